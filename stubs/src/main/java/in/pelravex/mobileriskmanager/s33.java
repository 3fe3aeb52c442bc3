// Stand-in for com.google.gson.Gson under its other renamed name; Gson does the work.
package in.pelravex.mobileriskmanager;

public class s33 extends Gson {
    public s33() {
        super();
    }
}
