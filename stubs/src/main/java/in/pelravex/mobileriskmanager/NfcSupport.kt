// Stand-ins for the NFC card-reading library's helpers (renamed library types): logger factory, ATR registry, text/file helpers, SDK callback holder, list status.
package `in`.pelravex.mobileriskmanager

import android.util.Log
import java.io.File

object LoggerFactory {
    class ClassLogger(private val tag: String) {
        fun warn(message: String) {
            Log.w(tag, message)
        }

        fun error(message: String) {
            Log.e(tag, message)
        }
    }

    @JvmStatic
    fun getLogger(type: Class<*>): ClassLogger = ClassLogger(type.simpleName)
}

/** Names the ATR list's log source. */
object AtrRegistry

/** The ATR (answer-to-reset, upper-case hex) → card issuer table read from the smart-card list. */
object CardRepository2 {
    val logger = LoggerFactory.getLogger(CardRepository2::class.java)
    val issuersByAtr: MutableMap<String?, String> = HashMap()
}

object TextUtils2 {
    @JvmStatic
    fun removeSpaces(text: String): String = text.replace(" ", "")
}

object FileHelper {
    @JvmStatic
    fun deleteFile(file: File?) {
        file?.delete()
    }
}

object NfcSdk {
    @JvmStatic
    var callback: ApiResultCallback? = null
}

enum class CardListStatus { SUCCESS, FAILED, IN_PROGRESS }
