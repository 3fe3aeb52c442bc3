/*
 * Checked exception that wraps a cause and carries an integer code, returned by getCode.
 */
package in.pelravex.mobileriskmanager;

public class CodedException extends Exception {

    private final int code;

    public CodedException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
