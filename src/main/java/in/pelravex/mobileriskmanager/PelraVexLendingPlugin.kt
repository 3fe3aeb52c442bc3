/*
 * Connects the Flutter engine to the lending SDK. Attaching to the engine stores the application
 * context, sets up the SDK's dependencies and opens the channel, so it must come before any call;
 * the lateinit context and channel depend on it. Attaching to an activity stores it and registers
 * a result listener. An "initSdk" call copies its arguments into a lending builder and starts the
 * journey from that activity for a result. The listener takes the matching result, reads the
 * journey result from the intent, or makes a fallback one, and sends it back as JSON.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import `in`.pelravex.lending.hybrid.PelraVexLending
import `in`.pelravex.lending.hybrid.ToolbarConfig
import `in`.pelravex.lending.hybrid.app.CoreApp
import `in`.pelravex.lending.hybrid.models.PelraVexJourneyResult
import java.util.UUID

/**
 * Bridges the "in.pelravex.lending/hybrid" channel to the lending journey. initSdk starts the
 * journey, and the outcome returns to Dart as "getJourneyResult".
 */
class PelraVexLendingPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private lateinit var channel: MethodChannel
    private var activity: Activity? = null
    private lateinit var context: Context

    companion object {
        /**
         * Intent extra key under which handleResult looks for the journey's parcelable result.
         */
        const val RESULT_KEY = "pelravex_result"

        /**
         * Sets up the lending SDK's dependency graph with the given context; the plugin calls it
         * on each engine attach.
         */
        fun initDependencies(context: Context) {
            CoreApp.initDi(context)
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        // Nothing else sets up the lending SDK's dependencies, which initSdk needs.
        initDependencies(context)
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "in.pelravex.lending/hybrid")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initSdk" -> {
                // The Dart-side keys are not uniform: "customerID", "token" and "advertising_id"
                // map to differently named values here.
                val env: String? = call.argument("env")
                val apiKey: String? = call.argument("apiKey")
                val customerId: String? = call.argument("customerID")
                val userToken: String? = call.argument("token")
                val toolbarTitle: String? = call.argument("toolbarTitle")
                val hidePoweredBy: Boolean? = call.argument("hidePoweredBy")
                val creditLineAmount: String? = call.argument("creditLineAmount")
                val appsflyerId: String? = call.argument("appsflyerId")
                val idfa: String? = call.argument("idfa")
                val advertisingId: String? = call.argument("advertising_id")
                startLending(
                    env,
                    apiKey,
                    customerId,
                    userToken,
                    toolbarTitle,
                    hidePoweredBy,
                    creditLineAmount,
                    appsflyerId,
                    idfa,
                    advertisingId,
                )
            }
        }
    }

    private fun startLending(
        env: String?,
        apiKey: String?,
        customerId: String?,
        userToken: String?,
        toolBarTitle: String?,
        hidePoweredBy: Boolean?,
        creditLineAmount: String?,
        appsflyerId: String?,
        idfa: String?,
        advertisingId: String?,
    ) {
        // A null argument leaves its setter uncalled instead of passing null to the builder.
        val lendingBuilder = PelraVexLending.Builder(context)
            .apply { if (env != null) setLendingEnvironment(env) }
            .apply { if (apiKey != null) setPelraVexApiKey(apiKey) }
            .apply { if (customerId != null) setCustomerId(customerId) }
            .apply { if (userToken != null) setUserToken(userToken) }
        // A blank or missing amount skips both the amount and the transaction id. Otherwise each
        // start gets a new random UUID, and toFloat throws NumberFormatException on text such as
        // "1,000".
        if (!creditLineAmount.isNullOrBlank()) {
            lendingBuilder.setCreditLineAmount(creditLineAmount.toFloat())
            lendingBuilder.setCreditLineTransactionId(UUID.randomUUID().toString())
        }
        // The toolbar is switched on only when a non-blank title is given.
        if (!toolBarTitle.isNullOrBlank()) {
            lendingBuilder.setToolBarConfig(ToolbarConfig(toolBarTitle))
            lendingBuilder.showToolbar(true)
        }
        // Null and false both leave hidePoweredBy uncalled.
        if (hidePoweredBy == true) {
            lendingBuilder.hidePoweredBy(true)
        }
        if (!appsflyerId.isNullOrBlank()) {
            lendingBuilder.setAppsflyerId(appsflyerId)
        }
        if (!idfa.isNullOrBlank()) {
            lendingBuilder.setIdfa(idfa)
        }
        if (!advertisingId.isNullOrBlank()) {
            lendingBuilder.setAdvertisingId(advertisingId)
        }
        val pelraVexLending = lendingBuilder.build()
        // With no attached activity the journey is not started and nothing is sent back to Dart.
        activity?.let {
            // The request code passed here must equal the one the result listener checks, or the
            // result is never handled.
            ActivityCompat.startActivityForResult(
                it,
                pelraVexLending.getLendingIntent(context),
                123,
                null
            )
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.getActivity()
        // The reattach callback is empty, so this is where the activity and the listener are set.
        binding.addActivityResultListener(object : PluginRegistry.ActivityResultListener {
            override fun onActivityResult(
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ): Boolean {
                // Only the journey's requestCode is handled and reported as consumed, whatever
                // its resultCode.
                if (requestCode != 123) return false
                handleResult(data)
                return true
            }
        })
    }

    private fun handleResult(data: Intent?) {
        val intent: Intent? = data
        val bundle: Bundle? = intent?.extras
        // Missing extras or a missing RESULT_KEY both give null here, which leads to the fallback
        // result.
        val result: PelraVexJourneyResult? = bundle?.getParcelable(RESULT_KEY)
        if (result != null) {
            sendResult(result)
        } else {
            // The fallback has two empty strings and a message, so Dart always gets a result for
            // this request code.
            sendResult(
                PelraVexJourneyResult(
                    "", "", "Something went wrong"
                )
            )
        }
    }

    private fun sendResult(pelraVexJourneyResult: PelraVexJourneyResult?) {
        // serializeNulls keeps null fields as explicit JSON nulls instead of leaving them out.
        val gson: Gson = GsonBuilder().serializeNulls().create()
        val response = gson.toJson(pelraVexJourneyResult)
        // The result is sent as one JSON string argument to the Dart method "getJourneyResult".
        channel?.invokeMethod("getJourneyResult", response)
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    }

    override fun onDetachedFromActivity() {
        // Once cleared, later "initSdk" calls build the journey but start nothing.
        activity = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removing the handler stops further Dart calls from reaching this plugin.
        channel?.setMethodCallHandler(null)
    }
}
