/*
 * Registers a JCA provider named AndroidKeyStore that serves a KeyStore and an AES KeyGenerator,
 * both backed by one map of keys in the companion object. A KeyGenParameterSpec passed to the
 * generator names the alias, and generating a key stores it in the map under that alias. The
 * KeyStore side reads, lists and deletes from the same map. Certificates and raw byte keys are not
 * kept, and load and store do nothing, so a KeyStore.load call succeeds without a stream.
 */
package `in`.pelravex.common.auth

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Robolectric has no Android keystore: this provider stands in for it in tests, keeping AES keys in
 * memory under the "AndroidKeyStore" name that androidx.security asks for.
 */
class SoftwareAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory keystore for tests") {
    init {
        // The service entries name the classes by their JVM names, and the security framework
        // creates them by reflection, so both need public no-argument constructors.
        put("KeyStore.AndroidKeyStore", Spi::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    companion object {
        /**
         * Lives in the companion, so keys outlast uninstall and every provider instance: a key
         * generated in one test is still found in the next.
         */
        val keys: MutableMap<String, Key> = Collections.synchronizedMap(HashMap())

        fun install() {
            // Security.addProvider appends the provider at the lowest priority, and does nothing
            // if a provider with this name is already installed.
            Security.addProvider(SoftwareAndroidKeyStore())
        }

        fun uninstall() {
            Security.removeProvider("AndroidKeyStore")
        }
    }

    class Spi : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            (keys[alias] as? SecretKey)?.let { KeyStore.SecretKeyEntry(it) }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineLoad(param: KeyStore.LoadStoreParameter?) {}
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Any spec other than a KeyGenParameterSpec fails this cast. An init without a spec
            // leaves the alias as it was, starting from the empty string.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also { keys[alias] = it }
    }
}
