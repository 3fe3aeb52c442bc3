package `in`.pelravex.mobileriskmanager

import android.security.keystore.KeyGenParameterSpec
import android.util.Base64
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
import javax.crypto.Cipher
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric has no AndroidKeyStore: the test registers a small in-memory provider under that name
 * (a key store keeping secret keys by alias, and an AES key generator storing under the spec's alias).
 */
@RunWith(RobolectricTestRunner::class)
class KeystoreCipher2Test {

    private val keys = HashMap<String, Key>()

    inner class MemoryKeyStore : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?) =
            (keys[alias] as? SecretKey)?.let { KeyStore.SecretKeyEntry(it) }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    inner class MemoryAesKeyGenerator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: SecureRandom?) = Unit
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(16).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    private val provider = object : Provider("AndroidKeyStore", "1.0", "in-memory keystore for tests") {
        init {
            putService(object : Service(this, "KeyStore", "AndroidKeyStore", MemoryKeyStore::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = MemoryKeyStore()
            })
            putService(object : Service(this, "KeyGenerator", "AES", MemoryAesKeyGenerator::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = MemoryAesKeyGenerator()
            })
        }
    }

    @Before
    fun installKeyStore() {
        Security.addProvider(provider)
    }

    @After
    fun removeKeyStore() {
        Security.removeProvider(provider.name)
    }

    @Test
    fun decryptsIvPrefixedCipherTextWithTheStoredKey() {
        val context = RuntimeEnvironment.getApplication()
        val key = KeystoreCipher2.getKey(context)!!
        assertSame(key, KeystoreCipher2.getKey(context))

        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipherText = Cipher.getInstance("AES/CBC/PKCS7Padding")
            .apply { init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv)) }
            .doFinal("pan=4111 ₹".toByteArray(Charsets.UTF_8))
        val packed = Base64.encodeToString(iv + cipherText, Base64.DEFAULT)

        assertEquals("pan=4111 ₹", KeystoreCipher2.decrypt(context, packed))
        assertNull(KeystoreCipher2.decrypt(context, Base64.encodeToString(iv.copyOf(8), Base64.DEFAULT)))
    }
}
