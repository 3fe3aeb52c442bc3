// Stand-in for the UPI SDK's app entry (renamed library type): a UPI app's name and package, plain data.
package in.pelravex.mobileriskmanager;

public class UpiAppInfo {
    public final String name;
    public final String packageName;

    public UpiAppInfo(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }
}
