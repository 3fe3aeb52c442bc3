// Stand-ins for the Play-services auth API names AuthApis registers (API descriptor with client key and builder, credentials and sign-in APIs): a plain sign-in-service stand-in, no Google service behind it.
package `in`.pelravex.mobileriskmanager

/** An API a client connects to: its name, how its client is built, and the key the client is found by. */
class ServiceApi<O>(val name: String, val clientBuilder: ClientBuilder, val clientKey: ClientKey<*>) {
    class ClientKey<C>

    abstract class ClientBuilder
}

/** Options of the credentials API. */
class CredentialsOptions

interface CredentialsClientApi

interface SignInApi

class SignInApiImpl : SignInApi

class CredentialsClientBuilder : ServiceApi.ClientBuilder()

class GoogleSignInClientBuilder : ServiceApi.ClientBuilder()

object CredentialsApiHolder {
    @JvmField
    val api = ServiceApi<CredentialsOptions>("Auth.CREDENTIALS_API", CredentialsClientBuilder(), ServiceApi.ClientKey<Any>())

    @JvmField
    val clientApi = object : CredentialsClientApi {}
}
