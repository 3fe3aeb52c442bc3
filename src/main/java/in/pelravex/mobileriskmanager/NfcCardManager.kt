/*
 * Downloads a card list text file and parses it into CardRepository2.issuersByAtr, a map from ATR
 * keys to issuer names. The shared status field is written by the download callbacks and read by
 * isNfcReady, so loadSmartCardList must report success before NFC counts as ready. Launching the
 * NFC reading activity stores the result callback in NfcSdk first. The permission dialog sends the
 * user to system NFC settings when NFC is off.
 */
package `in`.pelravex.mobileriskmanager

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.provider.Settings
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.payu.nfc.view.NFCActivity
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

object NfcCardManager {
    /**
     * Starts as FAILED, so isNfcReady returns false until a download callback reports success.
     */
    private var status = CardListStatus.FAILED

    @JvmStatic
    fun loadSmartCardList(context: Context) {
        // The list URL comes from a system property, with a built-in default when the property is
        // unset.
        DownloadTask(context, object : DownloadTask.DownloadListener {
            override fun onDownloaded(file: File?) {
                try {
                    // Success is recorded before the file is read, so status stays SUCCESS even if
                    // reading later throws.
                    status = CardListStatus.SUCCESS
                    val logger = CardRepository2.logger
                    // These are declared outside the loop, so the most recent entry header carries
                    // across lines and each following tab-indented line is attached to it.
                    var currentATR: String? = null
                    var key: String? = null
                    FileInputStream(file)
                        .use { fileInputStream ->
                            InputStreamReader(fileInputStream, "UTF-8").use { inputStreamReader ->
                                BufferedReader(
                                    inputStreamReader
                                ).use { reader ->
                                    var lineIndex = 0
                                    // Lines starting with # are skipped, as are blank lines and
                                    // lines containing http. A line starting with 3 opens a new
                                    // entry, a tab-indented line names the issuer of the current
                                    // entry, and any other line is logged as unexpected.
                                    while (true) {
                                        val line = reader.readLine() ?: break
                                        lineIndex++
                                        if (line.startsWith("#") || line.trim { it <= ' ' }
                                                .isEmpty() || line.contains("http")) {
                                            continue
                                        }
                                        if (line.startsWith("\t")) {
                                            // A tab line seen before any entry header is not
                                            // stored and falls through to the warning.
                                            if (key != null) {
                                                val issuer =
                                                    line.replace("\t", "").trim { it <= ' ' }
                                                // A later issuer line under the same key overwrites
                                                // the earlier one, so only the last issuer per entry
                                                // is kept.
                                                CardRepository2.issuersByAtr[key] = issuer
                                                continue
                                            }
                                        } else if (line.startsWith("3")) {
                                            // Start a new smartcard list entry.
                                            currentATR = TextUtils2.removeSpaces(
                                                line.uppercase(Locale.getDefault())
                                            )
                                                .replace("9000$".toRegex(), "")
                                            // The key is the uppercased line after
                                            // TextUtils2.removeSpaces, with one trailing 9000
                                            // removed if present; a 9000 anywhere else in the line
                                            // stays.
                                            key = currentATR
                                            continue
                                        }
                                        logger.warn(
                                            ("Encountered unexpected line in atr list:"
                                                    + " currentATR=" + currentATR + " Line(" + lineIndex + ") = "
                                                    + line)
                                        )
                                    }
                                }
                            }
                        }
                } catch (e: IOException) {
                    // A read failure surfaces as an unchecked exception thrown from the callback,
                    // and status is not changed.
                    throw RuntimeException(e)
                }
            }

            override fun onCancelled() {
                // A cancelled download sets IN_PROGRESS, which isNfcReady also treats as not
                // ready.
                status = CardListStatus.IN_PROGRESS
            }

            override fun onError(message: String?) {
                status = CardListStatus.FAILED
            }
        }).execute(System.getProperty("payu.smartcard.list.url", "https://web-assets.payu.in/sdkAssets/smartcard_list.txt"))
    }

    @JvmStatic
    fun startNfcActivity(context: Context?, apiResultCallback: ApiResultCallback) {
        if (context != null) {
            // The callback goes into shared NfcSdk state before the activity starts; a null
            // context starts nothing and leaves the callback unset.
            NfcSdk.callback = apiResultCallback
            context.startActivity(Intent(context, NFCActivity::class.java))
        }
    }

    @JvmStatic
    fun isNfcReady(context: Context?): Boolean {
        // Needs both an NFC adapter on the device and a successful list download; whether NFC is
        // switched on is checked separately by isNfcEnabled.
        return NfcAdapter.getDefaultAdapter(context) != null && status === CardListStatus.SUCCESS
    }

    /**
     * Displays a permission dialog to the user with an option to allow or deny.
     */
    @JvmStatic
    fun showNfcPermissionDialog(context: Context?) {
        showPermissionDialog(context,
            "Allow NFC Access",
            "This app needs access to NFC to read card details.",
            {
                // Allow opens system NFC settings only when NFC is off; Deny does nothing.
                if (!isNfcEnabled(context)) {
                    val intent = Intent(Settings.ACTION_NFC_SETTINGS)
                    context?.startActivity(intent)
                }
            }, {})
    }

    /**
     * Generic function to show a permission dialog.
     *
     * @param context         The context used to create the dialog.
     * @param title           Title of the dialog.
     * @param message         Message to be displayed in the dialog.
     * @param onAllow         Callback to be executed when the user taps the allow button.
     * @param onDeny          Callback to be executed when the user taps the deny button.
     */
    fun showPermissionDialog(
        context: Context?,
        title: String,
        message: String,
        onAllow: () -> Unit,
        onDeny: () -> Unit
    ) {
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.permission_dialog_layout, null)

        val dialogTitle = dialogView.findViewById<AppCompatTextView>(R.id.dialogTitle)
        val dialogMessage = dialogView.findViewById<AppCompatTextView>(R.id.dialogMessage)

        dialogTitle.text = title
        dialogMessage.text = message

        // Not cancelable, so the dialog closes only through one of its two buttons.
        val builder =
            AlertDialog.Builder(context, R.style.PermissionDialogTheme)
                .setView(dialogView).setPositiveButton("Allow") { _, _ ->
                    onAllow()
                }.setNegativeButton("Don't Allow") { _, _ ->
                    onDeny()
                }.setCancelable(false)
        builder.create().show()
    }

    /**
     * Checks if NFC is enabled on the device.
     *
     * @param context The context to access system services.
     * @return true if NFC is enabled, false otherwise.
     */
    @JvmStatic
    fun isNfcEnabled(context: Context?): Boolean {
        val adapter = NfcAdapter.getDefaultAdapter(context)
        return adapter != null && adapter.isEnabled
    }
}
