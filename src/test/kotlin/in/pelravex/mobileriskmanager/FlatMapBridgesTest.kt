/*
 * Tests how a merchant's flat map of payment fields becomes form-encoded post data through
 * PaymentRequestBuilder, and becomes custom-browser settings through BrowserConfigBuilder. The
 * payment() helper supplies one base map, and each test overrides only the entries it needs. The
 * tests read the builder's response code and result string. A code of 0 carries the post data, and
 * 5001 carries an error message. The card test recomputes the SHA-512 hash itself, which shows the
 * builder signs the fields with the salt when the merchant sends no hash of its own.
 */
package `in`.pelravex.mobileriskmanager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URLDecoder
import java.security.MessageDigest

/** A merchant's flat map becomes payment post data or custom-browser settings. */
class FlatMapBridgesTest {

    /**
     * The extra entries are added after the base entries, so any key in extra replaces the base
     * value. For example, passing an empty "hashes" map removes the merchant's ready-made "signed"
     * payment hash.
     */
    private fun payment(extra: Map<String, Any?> = emptyMap()) = hashMapOf<String, Any?>(
        "key" to "mkey", "transaction_id" to "TX5", "amount" to "99.00", "product_info" to "EMI",
        "first_name" to "Asha", "email" to "a@b.in", "android_surl" to "https://m.invalid/s",
        "android_furl" to "https://m.invalid/f", "bank_code" to "HDFB", "hashes" to hashMapOf("payment" to "signed")
    ).apply { putAll(extra) }

    @Test
    fun paymentMapBecomesPostDataWithTheMerchantsHash() {
        // Code 0 is the success code. The result is the post data as key=value pairs joined by
        // "&", and the merchant's keys are renamed, so transaction_id appears as txnid and
        // bank_code as bankcode.
        val response = PaymentRequestBuilder(payment()).buildPaymentParams("salt")
        assertEquals(0, response.code)
        assertTrue(response.result!!.contains("txnid=TX5"))
        assertTrue(response.result!!.contains("bankcode=HDFB"))
        // When hashes.payment is present, its value is posted as the hash unchanged, whatever salt
        // is given.
        assertTrue(response.result!!.contains("hash=signed"))
    }

    @Test
    fun paymentWithoutAdditionalParamsPostsEmptyUserFields() {
        // The post data is split on "&" so that each field can be matched whole rather than by
        // substring.
        val post = PaymentRequestBuilder(payment()).buildPaymentParams("salt").result!!.split("&")
        // Without additional_param, all five user-defined fields are still sent, empty and in the
        // order udf1 to udf5.
        assertEquals(listOf("udf1=", "udf2=", "udf3=", "udf4=", "udf5="), post.filter { it.startsWith("udf") })
    }

    @Test
    fun cardMapBecomesPostDataWithTheCardAndTheDocumentedHash() {
        val response = PaymentRequestBuilder(payment(mapOf("hashes" to hashMapOf<String, Any?>(),
            "additional_param" to hashMapOf("udf1" to "loan-7"), "payment_code" to "CC", "card_number" to "4111111111111111",
            "name_on_card" to "Asha K", "cvv" to "123", "expiry_month" to "12", "expiry_year" to "2030", "store_card" to "1")))
            .buildPaymentParams("salt")
        // Each pair is split at its first "=", and the value is URL-decoded, because the post data
        // is form-encoded and "Asha K" is sent with its space escaped.
        val post = response.result!!.split("&").associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        // Only pg, store_card and the cc fields are compared. This shows that payment_code becomes
        // pg, card_number becomes ccnum, name_on_card becomes ccname, and the expiry fields become
        // ccexpmon and ccexpyr.
        assertEquals(mapOf("pg" to "CC", "ccnum" to "4111111111111111", "ccname" to "Asha K", "ccvv" to "123",
            "ccexpmon" to "12", "ccexpyr" to "2030", "store_card" to "1"), post.filterKeys { it in setOf("pg", "store_card") || it.startsWith("cc") })
        // key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3|udf4|udf5||||||salt
        val hashText = "mkey|TX5|99.00|EMI|Asha|a@b.in|loan-7||||||||||salt"
        // The digest is written as lowercase hex, two digits per byte, which gives 128 characters
        // for SHA-512 and matches the builder's encoding.
        val hash = MessageDigest.getInstance("SHA-512").digest(hashText.toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(hash, post["hash"])
    }

    @Test
    fun standingInstructionWithoutDetailsIsRejected() {
        // When si is "1" but there are no standing-instruction details, the builder refuses the
        // request with an error instead of building post data.
        val response = PaymentRequestBuilder(payment(mapOf("si_params" to hashMapOf<String, Any?>("si" to "1"))))
            .buildPaymentParams("salt")
        assertEquals(5001, response.code)
        assertEquals("Invalid standing instructions details", response.result)
    }

    @Test
    fun browserConfigNeedsKeyAndCarriesItsSettings() {
        // The cb_config values are strings, and the builder parses merchant_response_timeout from
        // "30" into the Int 30.
        val built = BrowserConfigBuilder(hashMapOf("key" to "mkey", "transaction_id" to "TX5",
            "cb_config" to hashMapOf<String, Any>("url" to "https://m.invalid/pay", "merchant_response_timeout" to "30"))).build()
        assertTrue(built.isValid)
        assertEquals("https://m.invalid/pay", built.browserConfig.postURL)
        assertEquals(30, built.browserConfig.merchantResponseTimeout)

        // When the key is missing, the config is marked invalid and its error message names the
        // missing parameter.
        val missing = BrowserConfigBuilder(hashMapOf("transaction_id" to "TX5")).build()
        assertFalse(missing.isValid)
        assertEquals("Mandatory param key is missing", missing.errorMessage)
    }
}
