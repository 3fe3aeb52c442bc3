// Stand-in for the payment vendor core SDK's string helper (renamed library type StringUtils).
package in.pelravex.mobileriskmanager;

public final class StringUtils {
    private StringUtils() {
    }

    /** null stays null; anything else becomes its text. */
    public static String valueOf(Object value) {
        return value == null ? null : value.toString();
    }

    /** The number in the text, or 0 when there is none. */
    public static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
