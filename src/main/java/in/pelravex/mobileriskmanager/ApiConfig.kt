package `in`.pelravex.mobileriskmanager

abstract class ApiConfig {

    /*
    * Base URL for APIs
    * */
    open fun riskManagerBaseUrl() = "https://riskmanager.apis.example/v6/"
    /**
     * Subclasses can override this URL; like the risk manager URL, it ends with a slash.
     */
    open fun authBaseUrl() = "https://auth.apis.example/v6/"

    companion object
}
