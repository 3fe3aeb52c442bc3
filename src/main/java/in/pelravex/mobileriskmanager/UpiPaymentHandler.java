package in.pelravex.mobileriskmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.FragmentListener;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.R;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.util.PayUUpiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpiPaymentHandler implements PayuNetworkAsyncTaskInterface {

    /**
     * Cleared by release; almost every UI or analytics step first checks it for null, finishing or
     * destroyed before using it.
     */
    public Activity activity;
    /**
     * Merchant parameter string in key=value&key=value form; PaymentUtils reads key, txnid and
     * amount from it, and initiatePayment posts it with extra fields appended.
     */
    public String paymentParams;
    /**
     * Selects the body format in sendTransactionStatus: token plus action when true, plain status
     * plus reason when false.
     */
    public boolean isUpiIntent;
    public PaymentUtils paymentHelper;
    /**
     * The activity or fragment cast to the listener; a host that does not implement
     * PaymentResponseListener fails with a ClassCastException in the constructor.
     */
    public PaymentResponseListener responseCallback;
    /**
     * Sent with intent-flow status posts; overwritten by the token in the _initiate reply.
     */
    public String token;
    /**
     * Created lazily by showProgressDialog and reused until a reply or release dismisses it and
     * clears the reference.
     */
    public PayUProgressDialog progressDialog;
    /**
     * Target of sendTransactionStatus; filled from the _initiate reply and mirrored into the
     * session, whose copy is the fallback while this is null.
     */
    public String returnUrl;
    public String merchantName, merchantVpa;
    public String referenceId, amount;
    public String intentUriData;
    /**
     * Appended to the 1022 error text when no UpiConfig is available.
     */
    public final String className = UpiPaymentHandler.class.getSimpleName();
    /**
     * Handed to the callback together with every command_request reply.
     */
    public String commandKey = "payu_command";
    /**
     * Null for activity hosts; when set, a VERIFY reply calls onPaymentFinished on it instead of
     * finishing the activity.
     */
    public FragmentListener fragmentListener;
    public String statusMessage;
    /**
     * At most one timeout is pending: startTimeoutTimer cancels the previous one and the VERIFY
     * reply cancels the current one.
     */
    public Timer timeoutTimer;
    public final PayUAnalytics analytics;

    /**
     * For an activity host, which must implement PaymentResponseListener; UPI_INTENT,
     * UPI_INTENT_TPV and TEZ_TPV all count as the intent flow here.
     */
    public UpiPaymentHandler(Activity activity, String paymentParams) {
        this.activity = activity;
        this.paymentParams = paymentParams;
        paymentHelper = new PaymentUtils();
        responseCallback = (PaymentResponseListener) activity;
        PaymentOption paymentOption = paymentHelper.getPaymentOption(paymentParams);
        isUpiIntent = paymentOption == PaymentOption.UPI_INTENT || paymentOption == PaymentOption.UPI_INTENT_TPV || paymentOption == PaymentOption.TEZ_TPV;
        analytics = AnalyticsLogger.getAnalytics(activity.getApplicationContext());

    }

    /**
     * Same as the activity constructor, but the fragment receives responses and fragmentListener
     * is told when the payment finishes.
     */
    public UpiPaymentHandler(Activity activity, String paymentParams, Fragment fragment, FragmentListener fragmentListener) {
        this.activity = activity;
        this.paymentParams = paymentParams;
        paymentHelper = new PaymentUtils();
        responseCallback = (PaymentResponseListener) fragment;
        this.fragmentListener = fragmentListener;
        PaymentOption paymentOption = paymentHelper.getPaymentOption(paymentParams);
        isUpiIntent = paymentOption == PaymentOption.UPI_INTENT || paymentOption == PaymentOption.UPI_INTENT_TPV || paymentOption == PaymentOption.TEZ_TPV;
        analytics = AnalyticsLogger.getAnalytics(activity.getApplicationContext());
    }

    /**
     * Token-carrying variant; here only UPI_INTENT counts as the intent flow, so for
     * UPI_INTENT_TPV and TEZ_TPV sendTransactionStatus posts the plain status body.
     */
    public UpiPaymentHandler(Activity activity, String paymentParams, String token) {
        this.activity = activity;
        this.paymentParams = paymentParams;
        this.token = token;
        paymentHelper = new PaymentUtils();
        responseCallback = (PaymentResponseListener) activity;
        isUpiIntent = paymentHelper.getPaymentOption(paymentParams) == PaymentOption.UPI_INTENT;
        analytics = AnalyticsLogger.getAnalytics(activity.getApplicationContext());

    }

    /**
     * Fragment variant of the token constructor, with the same single-option intent check.
     */
    public UpiPaymentHandler(Activity activity, String paymentParams, String token, Fragment fragment, FragmentListener fragmentListener) {
        this.activity = activity;
        this.paymentParams = paymentParams;
        this.token = token;
        paymentHelper = new PaymentUtils();
        responseCallback = (PaymentResponseListener) fragment;
        this.fragmentListener = fragmentListener;
        isUpiIntent = paymentHelper.getPaymentOption(paymentParams) == PaymentOption.UPI_INTENT;
        analytics = AnalyticsLogger.getAnalytics(activity.getApplicationContext());
    }

    /**
     * Sets only the activity and analytics; paymentParams, paymentHelper and responseCallback stay
     * null, so methods that parse parameters, build URIs or deliver responses rely on the other
     * constructors.
     */
    public UpiPaymentHandler(Context context) {
        activity = (Activity) context;
        analytics = AnalyticsLogger.getAnalytics(activity.getApplicationContext());
    }


    // Reads the given key from the "result" object of the response, "failure" if it is missing
    @NonNull
    public final String getPaymentStatus(String response, String paymentResponse) {
        // Also the result when the text is not valid JSON. The key is lower-cased before lookup,
        // so "Status" reads result.status: {"result":{"status":"success"}} gives "success", while
        // {"result":{}} gives "failure".
        String status = "failure";
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result")) {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                if (resultObject.has(paymentResponse.toLowerCase())) {
                    status = resultObject.getString(paymentResponse.toLowerCase());
                }
            }
        } catch (JSONException e) {
            AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "getPaymentStatus: " + e.getMessage());
        }
        return status;
    }

    //Parse apps list
    public final List<UpiAppInfo> parseAppList(JSONArray jsonArray) {
        // Stays null for a null or empty array, so callers get null rather than an empty list. An
        // element that is not an object is logged and skipped, and a missing name or package
        // becomes an empty string.
        List<UpiAppInfo> upiAppInfoList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            upiAppInfoList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    UpiAppInfo upiAppInfo = new UpiAppInfo(jsonObject.optString("name"), jsonObject.optString("package"));
                    upiAppInfoList.add(upiAppInfo);
                } catch (JSONException e) {
                    AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "parseAppResponse exception " + e.getMessage());
                }

            }
        }

        return upiAppInfoList;
    }

    /**
     * After this call the activity checks elsewhere turn dialog, launch and status work into
     * no-ops.
     */
    public void release() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        activity = null;
    }

    /**
     * Error 1025 with the given string resource goes out only while the activity is usable, but
     * the event is always logged and the callback is always told the option is unavailable.
     */
    public final void notifyDeviceNotSupported(@NonNull PaymentOption paymentOption, @NonNull PayUUPICallback upiCallback, int messageId) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            upiCallback.onUpiErrorReceived(1025, activity.getString(messageId));
        }
        logAnalytics("Status", "DEVICE_NOT_SUPPORTED_OR_MODULE_NOT_IMPORTED", PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));

        upiCallback.isPaymentOptionAvailable(false, paymentOption);
    }


    // Starts the non-UPI payment flow for the config's payment type
    public final void startPayment(UpiConfig upiConfig) {

        // The payment type is matched case-insensitively: "tez", "ppintent" and "sampay" each go
        // to their own handler, and any other type only has the launch event logged.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            logAnalytics("non_upi_flows", "launched", upiConfig.getMerchantKey(), upiConfig.getTransactionID());

        }
        switch (upiConfig.getPaymentType().toLowerCase()) {
            case "tez":
                PaymentOption paymentOption = PaymentOption.TEZ;
                AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Payment Started for TEZ >>> " + paymentOption.getPackageName());
                // GPay is attempted only when its module is present; otherwise error 1025 goes to
                // the session callback, if one is registered.
                boolean doesImportExists = PaymentUtils.isPaymentModuleImported(paymentOption);
                if (doesImportExists) {
                    TezPaymentHandler tezPaymentHandler = new TezPaymentHandler();
                    try {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            logAnalytics("makepayment", "handle_non_upi_tez", upiConfig.getMerchantKey(), upiConfig.getTransactionID());

                        }
                        tezPaymentHandler.makePayment(activity, upiConfig);
                    } catch (Exception e) {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            logAnalytics("makepayment_exception_0", "forget_to_call_checkForPaymentAvailability_paymentName-" + paymentOption.getPaymentName(), upiConfig.getMerchantKey(), upiConfig.getTransactionID());

                        }
                        UpiSessionHolder.SINGLETON.upiCallback.onUpiErrorReceived(1021, "Forget to call checkForPaymentAvailability " + paymentOption.getPaymentName());
                    }
                } else {
                    PayUUPICallback payUUPICallback = UpiSessionHolder.SINGLETON.upiCallback;
                    if (payUUPICallback != null) {
                        payUUPICallback.onUpiErrorReceived(1025, activity.getString(R.string.payu_gpay_module_is_not_imported));
                    }
                }
                break;
            case "ppintent":
                // Unlike tez, PhonePe is attempted without a module check, and its exceptions map
                // to the same 1021 error.
                paymentOption = PaymentOption.PHONEPE;
                AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Payment Started for PhonePe >>> " + paymentOption.getPackageName());
                PhonePePaymentHandler phonePePaymentHandler = new PhonePePaymentHandler();
                try {
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        logAnalytics("makepayment", "handle_non_upi_phone_pe", upiConfig.getMerchantKey(), upiConfig.getTransactionID());

                    }
                    phonePePaymentHandler.makePayment(activity, upiConfig);
                } catch (Exception e) {
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        logAnalytics("makepayment_exception", "forget_to_call_checkForPaymentAvailability_paymentName-" + paymentOption.getPaymentName(), upiConfig.getMerchantKey(), upiConfig.getTransactionID());

                    }
                    UpiSessionHolder.SINGLETON.upiCallback.onUpiErrorReceived(1021, "Forget to call checkForPaymentAvailability " + paymentOption.getPaymentName());
                }
                break;
            case "sampay":
                paymentOption = PaymentOption.SAMSUNGPAY;
                AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + " | Payment Started for SamPay >>> " + paymentOption.getPackageName());
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    // A launcher registered in the session takes precedence, with a new
                    // SamPayPaymentHandler as fallback; nothing is launched while the activity is
                    // unusable.
                    SamPayLauncher samPayLauncher = UpiSessionHolder.SINGLETON.samPayLauncher;
                    if (samPayLauncher == null)
                        new SamPayPaymentHandler().launch(activity, paymentParams);
                    else
                        samPayLauncher.launch(activity, paymentParams);
                }
                break;
        }
    }

    /**
     * Builds an ACTION_VIEW intent pinned to one UPI app package and starts it from the activity
     * with request code 101, so the result comes back through that activity.
     */
    public void launchPackageIntent(String packageName) {
        Intent upiPaymentIntent = new Intent();
        upiPaymentIntent.setPackage(packageName);
        AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Package name Generic Intent " + packageName);
        upiPaymentIntent.setAction(Intent.ACTION_VIEW);
        // The amount from the _initiate reply wins; an empty one falls back to the "amount"
        // parameter.
        String paymentAmount = TextUtils.isEmpty(amount) ? paymentHelper.getParamValue(paymentParams, "amount") : amount;
        Uri intentUri;
        if (intentUriData != null && intentUriData.length() > 0) {
            String upiuri = (intentUriData.startsWith("upi://") ? intentUriData : "upi://pay?" + intentUriData);
            intentUri = Uri.parse(upiuri);
            upiPaymentIntent.setData(intentUri);
        } else {
            // Fallback URI built from the stored merchant fields and the txnId parameter, with the
            // currency fixed to INR.
            String upiURI = paymentHelper.buildUpiUri(merchantVpa, merchantName, paymentAmount, paymentHelper.getParamValue(paymentParams, "txnId"), referenceId, "INR");
            intentUri = Uri.parse(upiURI);
            upiPaymentIntent.setData(intentUri);
        }

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            logAnalytics("intent_uri_to_psp_app", intentUri.toString(), PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));

            // resolveActivity returns null when no installed activity in that package handles the
            // URI; in that case only a failure event is logged and no timer starts.
            if (upiPaymentIntent.resolveActivity(activity.getPackageManager()) != null) {
                logAnalytics("makepayment", "_activity_started_&_requestCode_101", PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));
                activity.startActivityForResult(upiPaymentIntent, 101);
                // Armed only after a successful launch, so an unresolved intent never leads to a
                // timeout status post.
                startTimeoutTimer();
            } else {
                logAnalytics("makepayment", "activity_resolve_failed", PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));
            }
        } else {
            logAnalytics("makepayment", "activity_finished", PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));
        }
    }

    /*
     * This function launches upi intent from fragment
     * */
    public void launchIntentFromFragment(String packageName, Fragment fragment) {
        // Same URI rules as launchPackageIntent, but the result is delivered to the fragment.
        // requireActivity throws if the fragment is not attached, and the activity field is not
        // consulted before launching.
        Intent upiPaymentIntent = new Intent();
        upiPaymentIntent.setPackage(packageName);
        AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Package name Generic Intent " + packageName);
        upiPaymentIntent.setAction(Intent.ACTION_VIEW);
        String paymentAmount = TextUtils.isEmpty(amount) ? paymentHelper.getParamValue(paymentParams, "amount") : amount;
        Uri intentUri;
        if (intentUriData != null && intentUriData.length() > 0) {
            String upiuri = (intentUriData.startsWith("upi://") ? intentUriData : "upi://pay?" + intentUriData);
            intentUri = Uri.parse(upiuri);
            upiPaymentIntent.setData(intentUri);
        } else {
            String upiURI = paymentHelper.buildUpiUri(merchantVpa, merchantName, paymentAmount, paymentHelper.getParamValue(paymentParams, "txnId"), referenceId, "INR");
            intentUri = Uri.parse(upiURI);
            upiPaymentIntent.setData(intentUri);
        }
        logAnalytics("intent_uri_to_psp_app", intentUri.toString(), PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));
        if (upiPaymentIntent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
            logAnalytics("makepayment", "_activity_started_&_requestCode_101", PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));
            fragment.startActivityForResult(upiPaymentIntent, 101);
            startTimeoutTimer();
        } else {
            logAnalytics("makepayment", "activity_not_found", PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));
        }
    }

    /**
     * Any exception, including one from a null activity after release, is caught and only written
     * to the local log, so analytics never interrupts the payment flow.
     */
    public void logAnalytics(String category, String label, String key, String txnID) {
        try {
            if(analytics != null) {
                analytics.log(PaymentUtils.buildAnalyticsEvent(activity.getApplicationContext(), category, label, key, txnID));
            }
        } catch (Exception e) {
            AnalyticsLogger.log("Class analyticsLogging: " + category + " " + label + " " + e.getMessage());
        }

    }

    //Initiate Payment
    public void initiatePayment() {
        // Shown before posting; onPayuNetworkAsyncTaskResponse dismisses it when the _initiate
        // reply arrives.
        showProgressDialog();
        PayUNetworkAsyncTaskData taskData = new PayUNetworkAsyncTaskData();
        taskData.setHttpMethod("POST");
        // Requests the server-to-server flow. upiAppName is appended only when the parameters do
        // not already contain that name in any case, so for example "UPIAPPNAME=x" prevents the
        // append.
        String postData = paymentParams.concat("&txn_s2s_flow=2");
        if (!paymentParams.toUpperCase().contains("upiAppName".toUpperCase())) {
            postData = postData.concat("&upiAppName=" + PayUUpiUtil.getNameFromPackageName());
        }
        taskData.setPostData(postData);
        // The post URL comes from the shared session config; without it, error 1022 is reported
        // and no request is sent.
        UpiConfig upiConfig = UpiSessionHolder.SINGLETON.upiConfig;
        if (upiConfig != null) {
            String url = upiConfig.getPostUrl();
            taskData.setUrl(url);
            logAnalytics("initiatePayment_url", url, PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));
            logAnalytics("initiatePayment_post_data", taskData.getPostData(), PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));

            // The "_initiate" tag routes the reply to the matching case in
            // onPayuNetworkAsyncTaskResponse once the background request completes.
            new PayUNetworkAsyncTask(UpiPaymentHandler.this, "_initiate").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskData);

        } else {
            PayUUPICallback payUUPICallback = UpiSessionHolder.SINGLETON.upiCallback;
            if (payUUPICallback != null) {
                payUUPICallback.onUpiErrorReceived(1022, "UpiConfig must not be null! " + className);

                logAnalytics("initiatePayment_failed", "initiatePayment_is_not_initiated_&_requestCode_101", PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));
            } else {
                logAnalytics("initiatePayment_failed", "error_callback_failed_&_requestCode_101", PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));
            }
        }

    }

    /**
     * Posts the final status tagged "VERIFY". When neither this handler nor the session holds a
     * return URL, nothing is sent and no dialog appears.
     */
    public void sendTransactionStatus(String status, String errorReason) {
        String url = returnUrl;
        if (url == null)
            url = UpiSessionHolder.SINGLETON.returnUrl;
        if (url != null) {
            final PayUNetworkAsyncTaskData taskData = new PayUNetworkAsyncTaskData();
            showProgressDialog();
            String postData;
            // For the intent flow, status "cancel" gives token=T&action=cancelTxn&failureReason=R,
            // "failure" maps to failTxn, and any other status, including "success", maps to
            // finish. Otherwise the body is txnStatus=<status>&failureReason=R.
            if (!isUpiIntent) {
                postData = "txnStatus=" + status + "&failureReason=" + errorReason;
            } else {
                String action = "finish";
                if (status.equalsIgnoreCase("cancel")) {
                    action = "cancelTxn";
                } else if (status.equalsIgnoreCase("failure")) {
                    action = "failTxn";
                }
                postData = "token=" + token + "&" +
                        "action=" + action +
                        "&failureReason=" + errorReason;
            }
            // Non-success outcomes also log the reason as txn_error_reason. errorReason is trimmed
            // for both events, so callers pass a non-null reason.
            if (!status.equalsIgnoreCase("SUCCESS")) {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    logAnalytics("txn_error_reason", errorReason.trim(), PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));

                }
            }

            taskData.setHttpMethod("POST");
            taskData.setPostData(postData);
            taskData.setUrl(url);

            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                logAnalytics("txnStatus", errorReason.trim(), PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));

            }

            // The reply comes back in the VERIFY case, which reports the outcome and ends the
            // payment screen.
            new PayUNetworkAsyncTask(this, "VERIFY").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskData);

        }
    }

    /**
     * Reuses an existing dialog and always makes it non-cancelable. Default PayU styling is
     * applied only when the session has no custom progress view, and any exception while building
     * or showing the dialog is logged and swallowed.
     */
    public final void showProgressDialog() {

        try {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (progressDialog == null) {
                    progressDialog = new PayUProgressDialog(activity, UpiSessionHolder.SINGLETON.customProgressView);
                }

                progressDialog.setCancelable(false);

                if (UpiSessionHolder.SINGLETON.customProgressView == null) {
                    progressDialog.setPayUDialogSettings(activity);
                }

                if (progressDialog != null && !progressDialog.isShowing()) {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        progressDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "showProgressDialog exception: " + e.getMessage());
        }

    }


    /**
     * Replaces any earlier timer so only one timeout is pending. After 1,200,000 ms (20 minutes)
     * with no VERIFY reply, it posts status "failure" with reason "timeout", but only if the
     * activity is still usable.
     */
    public final void startTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        timeoutTimer = new Timer();
        // The Timer runs its task on a background thread, hence the hop to the UI thread before
        // sendTransactionStatus shows the dialog.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendTransactionStatus("failure", "timeout");
                        }
                    });
            }
        }, 1200000L);
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String txnType) {
        // Every reply first closes the dialog. Dismissing after its window is gone can throw
        // IllegalArgumentException or BadTokenException, which are only logged.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
                    if (e.getMessage() != null)
                        AnalyticsLogger.log("Caught Exception " + e.getMessage());
                }
            }
        }

        // A null response or tag skips all handling, so no callback fires for that reply.
        if (response != null && txnType != null) {
            switch (txnType) {
                case "_initiate":
                    AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "cbAsynTaskResponse: " + response);
                    try {
                        JSONObject responseresult = new JSONObject(response);
                        // optString turns missing keys into empty strings, so these fields are
                        // never null after a successful parse. returnUrl is also stored in the
                        // session so that sendTransactionStatus on a handler without its own URL
                        // can still post.
                        merchantName = responseresult.optString("merchantName");
                        intentUriData = responseresult.optString("intentURIData");
                        returnUrl = responseresult.optString("returnUrl");
                        UpiSessionHolder.SINGLETON.returnUrl = returnUrl;
                        merchantVpa = responseresult.optString("merchantVpa");
                        referenceId = responseresult.optString("referenceId");
                        amount = responseresult.optString("amount");
                        String txnId = responseresult.optString("txnId");
                        token = responseresult.optString("token");
                        String upiPushDisabled = responseresult.optString("upiPushDisabled");
                        String pushServiceUrl = responseresult.optString("pushServiceUrl");
                        String upiServicePollInterval = responseresult.optString("upiServicePollInterval");
                        String sdkUpiPushExpiry = responseresult.optString("sdkUpiPushExpiry");
                        String sdkUpiVerificationInterval = responseresult.optString("sdkUpiVerificationInterval");
                        String disableIntentSeamlessFailure = responseresult.optString("disableIntentSeamlessFailure");
                        String intentSdkCombineVerifyAndPayButton = responseresult.optString("intentSdkCombineVerifyAndPayButton");

                        JSONArray appsArray = responseresult.optJSONArray("apps");
                        List<UpiAppInfo> upiAppInfoList = parseAppList(appsArray);
                        String vpaRegex = responseresult.optString("vpaRegex");
                        String result = responseresult.optString("result");

                        String statusMessage = responseresult.optString("message");
                        // optInt yields 0 when "status" is absent or not numeric.
                        int status = responseresult.optInt("Status".toLowerCase());

                        // Joins the parsed values with "_|_" into one analytics label, in the
                        // order shown.
                        String analyticsResponse = merchantName + "_|_" + intentUriData + "_|_" + returnUrl + "_|_" + merchantVpa + "_|_" + referenceId + "_|_" + amount + "_|_" + token + "_|_" + txnId + "_|_" + upiPushDisabled + "_|_" + pushServiceUrl + "_|_" + upiServicePollInterval + "_|_" + sdkUpiPushExpiry + "_|_" + sdkUpiVerificationInterval + "_|_" + disableIntentSeamlessFailure + "_|_" + intentSdkCombineVerifyAndPayButton + "_|_" + result + "_|_" + result + "_|_" + statusMessage + "_|_" + status;

                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
                            logAnalytics("initiatePayment_response_payu_be", analyticsResponse, PaymentUtils.getParamsMap(paymentParams).get("key"), txnId);
                        UpiPaymentResponse upiPaymentResponse = new UpiPaymentResponse();
                        upiPaymentResponse.merchantName = merchantName;
                        upiPaymentResponse.merchantVpa = merchantVpa;
                        upiPaymentResponse.referenceId = referenceId;
                        upiPaymentResponse.returnUrl = returnUrl;
                        upiPaymentResponse.amount = amount;
                        upiPaymentResponse.token = token;
                        upiPaymentResponse.returnUrl = returnUrl;
                        // The combine flag is copied only when it is non-empty and not the literal
                        // text "null"; otherwise the response keeps its default value.
                        if (!TextUtils.isEmpty(intentSdkCombineVerifyAndPayButton) && !intentSdkCombineVerifyAndPayButton.equalsIgnoreCase("null")) {
                            upiPaymentResponse.intentSdkCombineVerifyAndPayButton = intentSdkCombineVerifyAndPayButton;
                        }
                        upiPaymentResponse.disableIntentSeamlessFailure = disableIntentSeamlessFailure;
                        upiPaymentResponse.txnId = txnId;
                        upiPaymentResponse.upiAppList = upiAppInfoList;
                        upiPaymentResponse.vpaRegex = vpaRegex;
                        SocketPaymentResponse socketPaymentResponse = new SocketPaymentResponse();
                        socketPaymentResponse.setUpiPushDisabled(upiPushDisabled);
                        socketPaymentResponse.setPushServiceUrl(pushServiceUrl);
                        socketPaymentResponse.setUpiServicePollInterval(upiServicePollInterval);
                        socketPaymentResponse.setSdkUpiPushExpiry(sdkUpiPushExpiry);
                        socketPaymentResponse.setSdkUpiVerificationInterval(sdkUpiVerificationInterval);

                        upiPaymentResponse.socketPaymentResponse = socketPaymentResponse;
                        upiPaymentResponse.result = result;
                        upiPaymentResponse.message = statusMessage;
                        upiPaymentResponse.status = status;

                        // On success the listener gets the populated response. A JSON parse
                        // failure instead delivers null, so listeners handle both cases.
                        responseCallback.onResponse(upiPaymentResponse);
                    } catch (JSONException e) {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
                            logAnalytics("payment_response_fields", "paymentResponse_null", PaymentUtils.getParamsMap(paymentParams).get("key"), PaymentUtils.getParamsMap(paymentParams).get("txnid"));
                        responseCallback.onResponse(null);
                        AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "onPayuNetworkAsyncTaskResponse: " + e.getMessage());

                    }
                    break;

                case "VERIFY":
                    // An empty verify result counts as a failure and is reported with null data.
                    String verifyResult = PaymentUtils.parseVerifyResult(response);
                    AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Verify Result " + verifyResult);
                    AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Verify Response " + response);

                    if (!TextUtils.isEmpty(verifyResult)) {
                        String status = getPaymentStatus(verifyResult, "Status");
                        String unmappedStatus = getPaymentStatus(verifyResult, "unmappedstatus");
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
                            logAnalytics("trnx_status_verify_payment_response", verifyResult, paymentHelper.getParamValue(paymentParams, "key"), paymentHelper.getParamValue(paymentParams, "txnId"));
                        // Only "success", in any letter case, counts as success; any other value,
                        // including the "failure" default for a missing key, goes to
                        // onPaymentFailure.
                        if (status.equalsIgnoreCase("success")) {
                            if (UpiSessionHolder.SINGLETON.upiCallback != null) {
                                UpiSessionHolder.SINGLETON.upiCallback.onPaymentSuccess(verifyResult, null);
                            }
                        } else {
                            if (UpiSessionHolder.SINGLETON.upiCallback != null) {
                                UpiSessionHolder.SINGLETON.upiCallback.onPaymentFailure(verifyResult, null);
                            }
                        }
                    } else {
                        AnalyticsLogger.log("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Status Failure PaymentHandler upisdk ");
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
                            logAnalytics("trnx_status_failure_transaction", "result_is_empty", paymentHelper.getParamValue(paymentParams, "key"), paymentHelper.getParamValue(paymentParams, "txnId"));
                        if (UpiSessionHolder.SINGLETON.upiCallback != null) {
                            UpiSessionHolder.SINGLETON.upiCallback.onPaymentFailure(null, null);
                        }
                    }

                    // Cancelling here stops the 20-minute timeout from posting a second status
                    // once the outcome is known.
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer.purge();
                    }
                    // A fragment host is told through fragmentListener; the activity is finished
                    // only when there is no listener.
                    if (fragmentListener != null) {
                        fragmentListener.onPaymentFinished();
                    }
                    else if(activity != null && !activity.isDestroyed() && !activity.isFinishing()){
                        activity.finish();
                    }
                    break;

                // Forwards the raw reply to the session callback together with commandKey.
                case "command_request":
                    if (UpiSessionHolder.SINGLETON.upiCallback != null) {
                        UpiSessionHolder.SINGLETON.upiCallback.onCommandResponse(response, commandKey);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
