// Stand-in for GsonConverterFactory under its other renamed name; a() is create().
package in.pelravex.mobileriskmanager;

public class v33 extends GsonConverterFactory {
    private v33() {
        super(new com.google.gson.Gson());
    }

    public static v33 a() {
        return new v33();
    }
}
