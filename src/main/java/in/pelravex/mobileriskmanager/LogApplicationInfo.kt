/*
 * An internal value holder of app and device details for logging. As a data class it still gets
 * generated equals, hashCode and copy, while its toString is written by hand.
 */
package `in`.pelravex.mobileriskmanager

internal data class LogApplicationInfo constructor(
    val appId: String,
    val deviceModel: String,
    val sessionSdkVersion: String,
    val osVersion: String,
    val logEnvironment: LogEnvironment,
    val androidAppInfo: AndroidAppInfo
) {
    /**
     * Hand-written so the output starts with "ApplicationInfo" and lists the fields in constructor
     * order.
     */
    override fun toString(): String {
        return "ApplicationInfo(appId=" + appId + ", deviceModel=" + deviceModel + ", sessionSdkVersion=" +
            sessionSdkVersion + ", osVersion=" + osVersion + ", logEnvironment=" + logEnvironment +
            ", androidAppInfo=" + androidAppInfo + ")"
    }
}
