/*
 * Supplies overridable base URLs for the risk and auth services, read from JVM system properties
 * with built-in fallbacks.
 */
package `in`.pelravex.mobileriskmanager

abstract class ApiConfig {

    /*
    * Base URL for APIs
    * */
    open fun riskManagerBaseUrl() = System.getProperty("pelravex.risk.url", "https://riskmanager.apis.example/v6/")
    open fun authBaseUrl() = System.getProperty("pelravex.auth.url", "https://auth.apis.example/v6/")

    companion object
}
