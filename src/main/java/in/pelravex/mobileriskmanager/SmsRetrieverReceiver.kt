/*
 * Turns two kinds of broadcast into calls on one SmsRetrieverListener. For SmsRetriever's
 * retrieved action it reads the status: timeout calls onTimeout, and success hands the consent
 * intent to onConsentRequired so the caller can ask the user to share the message. Any other
 * action is treated as a raw SMS delivery, whose PDU parts are decoded and joined into one body
 * for onSmsReceived.
 */
package `in`.pelravex.mobileriskmanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.SmsMessage
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsRetrieverReceiver constructor(private var listener: SmsRetrieverListener) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent!!.action == SmsRetriever.SMS_RETRIEVED_ACTION) {
            val extras = intent.extras
            val smsRetrieverStatus = extras!![SmsRetriever.EXTRA_STATUS] as Status
            Logger.instance.log("smsRetrieverStatus -" + smsRetrieverStatus.statusCode)
            // Status codes other than TIMEOUT and SUCCESS reach no listener method.
            when (smsRetrieverStatus.statusCode) {
                CommonStatusCodes.TIMEOUT -> {
                    listener.onTimeout()
                }
                CommonStatusCodes.SUCCESS -> {
                    val smsMessageIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                    listener.onConsentRequired(smsMessageIntent)
                }
            }
        } else {
            val bundle = intent.extras        //Extracts the data from the Bundle
            val pdus: Array<Any> = bundle!!.get("pdus") as Array<Any>   // raw PDUs of the received message parts
            val msgs: Array<SmsMessage?> = arrayOfNulls(pdus.size)
            var message = ""
            for (i in msgs.indices) {
                // From API 23 the broadcast's format string (3GPP or 3GPP2) is passed so each PDU
                // is decoded in the format it was sent in.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    var format = bundle.getString("format")
                    msgs[i] = SmsMessage.createFromPdu(pdus[i] as ByteArray,format)
                }else{
                    msgs[i] = SmsMessage.createFromPdu(pdus[i] as ByteArray)
                }
                // A long message arrives as several PDUs, so appending each part's body in order
                // rebuilds the full text.
                message += msgs[i]?.messageBody
            }

            listener.onSmsReceived(message)
        }
    }

    interface SmsRetrieverListener {
        fun onSmsReceived(sms:String?)
        fun onConsentRequired(sms:Intent?)
        fun onTimeout()
    }
}
