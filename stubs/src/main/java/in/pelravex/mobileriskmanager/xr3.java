// Stand-in for com.google.gson.JsonParseException (renamed); the Gson stand-in throws it for served Gson's errors.
package in.pelravex.mobileriskmanager;

public class xr3 extends RuntimeException {
    public xr3(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
