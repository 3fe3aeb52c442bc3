// Stand-in for com.google.gson.JsonSyntaxException (renamed); thrown by the Gson stand-in for malformed JSON.
package in.pelravex.mobileriskmanager;

public class ls3 extends xr3 {
    public ls3(Throwable cause) {
        super(cause);
    }
}
