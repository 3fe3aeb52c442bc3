/*
 * Runs one UPI payment verification and reports its outcome to a listener, with a single shared
 * instance from getInstance until onTranscationCancelled clears it. startVerification stores the
 * activity, config and listener, then connects an event socket off the calling thread. Two Handler
 * tasks can run meanwhile: one re-emits a verification event every verificationInterval seconds,
 * the other posts the payment id to a finish endpoint whose reply comes back through
 * onPayuNetworkAsyncTaskResponse. Socket replies, polling replies and the finish reply all end in
 * handleResult, which reports failure, success or cancel and then clears the shared listener.
 * stopVerification tears down socket, tasks and polling together.
 */
package in.pelravex.mobileriskmanager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.FragmentListener;
import com.payu.socketverification.interfaces.IVerifyResponse;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.util.PayUNetworkConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class UpiVerificationHandler extends BaseFragment implements IVerifyResponse, PayuNetworkAsyncTaskInterface {

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    public static volatile UpiVerificationHandler INSTANCE = null;

    /**
     * Static, so it is shared by every instance; resetState sets it back to 0, and
     * startLongPolling acts only when it equals 4.
     */
    public static int errorCounter = 0;
    public SocketClient socket;
    public Activity activity;
    public PayUAnalytics analytics;
    public Handler verificationHandler;
    // emits the verification event on the UI thread and schedules itself again
    public Runnable verificationTimeoutTask = new Runnable() {
        @Override
        public void run() {

            // Skips the emit and stops rescheduling once the activity is finishing or destroyed,
            // so the loop ends with it.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // sdk call for upi verification
                        if (socket != null) {
                            socket.emit("upi-verification", verifyConfig.payuId);
                        }
                        if (verificationHandler != null && verificationTimeoutTask != null) {
                            // Reposts itself; example: verificationInterval 5 gives a 5000 ms gap.
                            // removePendingCallbacks nulls verificationHandler, which makes this
                            // check fail and ends the loop.
                            verificationHandler.postDelayed(verificationTimeoutTask, verifyConfig.verificationInterval * 1000L);
                        }
                    }
                });
            }

        }
    };
    public Handler finishHandler;
    // posts the payment id to the finish endpoint
    public Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            // Cancels the verification loop and any other pending run of this task before the
            // request goes out.
            removePendingCallbacks();
            final PayUNetworkAsyncTaskData taskData = new PayUNetworkAsyncTaskData();
            taskData.setHttpMethod("POST");
            JSONObject postData = new JSONObject();
            try {
                // The request body is {"payuId": ...}; on a JSONException the body is sent without
                // that key.
                postData.put("payuId", verifyConfig.payuId);
            } catch (JSONException e) {
                VerifyLogger.log("JSONException " + e.getMessage());
            }

            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                analytics.log(AnalyticsEventBuilder.buildEvent(activity.getApplicationContext(),
                        "upi_socket", "finish_using_http", null, sessionId, requestId, null));
            }

            taskData.setPostData(String.valueOf(postData));
            taskData.setContentType("application/json");
            taskData.setUrl(verifyConfig.baseUrl + "/upi/finish");
            // Request code "FINISH" tags the call; the reply arrives in
            // onPayuNetworkAsyncTaskResponse on this handler.
            new PayUNetworkAsyncTask(UpiVerificationHandler.this,
                    "FINISH").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskData);
        }
    };
    public LongPollingHandler longPolling;
    /**
     * Placeholder until startVerification replaces it with the caller's config.
     */
    public VerifyConfig verifyConfig = new VerifyConfig();
    public String sessionId;
    public IVerifyResponse verifyResponseListener;
    public FragmentListener fragmentListener;
    public String requestId;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * from each creating one.
     */
    public static UpiVerificationHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (UpiVerificationHandler.class) { // this is the double check lock
                if (INSTANCE == null) {
                    INSTANCE = new UpiVerificationHandler();
                }
            }

        }
        return INSTANCE;
    }

    /**
     * Starts a verification: connects the event socket at socketUrl (the initiate reply's push
     * service URL); the outcome goes to listener.
     */
    public void startVerification(Activity activity, String socketUrl, VerifyConfig config, PayUSocketEventListener listener) {
        // The Handlers below use the no-argument constructor, so they bind to the calling thread's
        // Looper; call this from a thread that has one, normally the UI thread.
        this.activity = activity;
        analytics = AnalyticsLogger.getAnalytics(activity.getApplicationContext());
        verifyConfig = config;
        verifyResponseListener = this;
        // The result listener lives in a holder singleton, not in this instance; handleResult and
        // the error paths read it from there and handleResult clears it.
        SocketListenerHolder.SINGLETON.listener = listener;
        verificationHandler = new Handler();
        finishHandler = new Handler();
        socket = new SocketClient(socketUrl);
        socket.on("connect", new UpiSocketEventHandler(this, SocketEvent.ON_CONNECT));
        socket.on("disconnect", new UpiSocketEventHandler(this, SocketEvent.ON_DISCONNECT));
        socket.on("connect_error", new UpiSocketEventHandler(this, SocketEvent.ON_CONNECT_ERROR));
        // The connect call runs on the socket event thread rather than the caller's thread.
        SocketEventThread.execute(new SocketConnectRunnable(socket));
    }

    public void disconnectSocket() {
        if (socket != null) {
            // Unsubscribes the three events registered in startVerification and the two update
            // events.
            socket.off("connect", new UpiSocketEventHandler(this, SocketEvent.ON_CONNECT));
            socket.off("disconnect", new UpiSocketEventHandler(this, SocketEvent.ON_DISCONNECT));
            socket.off("connect_error", new UpiSocketEventHandler(this, SocketEvent.ON_CONNECT_ERROR));
            socket.off("upi-update", new UpiSocketEventHandler(this, SocketEvent.ON_UPI_UPDATE));
            socket.off("upi-verification-response", new UpiSocketEventHandler(this, SocketEvent.ON_UPI_VERIFICATION_RESPONSE));

            // disconnect the socket on its event thread
            SocketEventThread.execute(new SocketDisconnectTask(socket));
            // The log entry is written only while the activity is alive, since it needs the
            // application context.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                analytics.log(AnalyticsEventBuilder.buildEvent(activity.getApplicationContext(), "upi_socket", "VerifyHandler_disconnectSocket", null, sessionId, requestId, null));
            }
        } else {
            VerifyLogger.log("Disconnect socket. Some fields are null");
        }
        // Runs whether or not a socket existed, so errorCounter and the progress dialog are always
        // reset.
        resetState();
    }

    
    /**
     * synchronized so results arriving from socket, polling and the finish reply are handled one
     * at a time.
     */
    public final synchronized void handleResult(String result, SocketEvent event) {
        // For ON_CONNECT, ON_DISCONNECT and FINISH no case matches and the analytics name stays
        // null.
        String analyticsPgName = null;
        switch (event) {
            case ON_CONNECT_ERROR:
                analyticsPgName = "socket_connection_error";
                break;
            case ON_UPI_UPDATE:
                analyticsPgName = "completed_via_update_event";
                break;
            case ON_UPI_VERIFICATION_RESPONSE:
                analyticsPgName = "completed_via_verification_response";
                break;
            case POLLING:
                analyticsPgName = "completed_via_long_polling";
                break;
            default:
                //ignore
                break;
        }
        resetState();

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {

            analytics.log(AnalyticsEventBuilder.buildEvent(activity.getApplicationContext(),
                    "upi_socket", analyticsPgName, null, sessionId, requestId, null));
        }
        if (!TextUtils.isEmpty(result)) {
            // Defaults to failure, so a missing result object, missing status key or unparseable
            // JSON all count as failure.
            String status = "failure";

            try {
                JSONObject jObj = new JSONObject(result);
                if (jObj.has("result")) {
                    JSONObject json = jObj.getJSONObject("result");
                    // The key looked up is the lowercase "status".
                    if (json.has("Status".toLowerCase())) {
                        status = json.getString("Status".toLowerCase());
                    }
                }


            } catch (JSONException e) {
                VerifyLogger.log("Version name " + e.getMessage());

            }
            // Any status other than failure, compared ignoring case, is reported as success.
            // Example: {"result":{"status":"SUCCESS"}} gives success; {"result":{}} gives failure.
            if (status.equalsIgnoreCase("failure")) {
                if(SocketListenerHolder.SINGLETON.listener !=null) {
                    SocketListenerHolder.SINGLETON.listener.getSocketResult(null, result, "failure", false);
                }
                stopVerification();

            } else {
                if(SocketListenerHolder.SINGLETON.listener !=null) {
                    SocketListenerHolder.SINGLETON.listener.getSocketResult(null, result, "success", false);
                }
                stopVerification();
            }

        } else {
            // An empty or null result is reported as cancel; then the fragment listener is told
            // the payment finished, or else the activity is closed.
            if(SocketListenerHolder.SINGLETON.listener !=null) {
                SocketListenerHolder.SINGLETON.listener.getSocketResult(null, result, "cancel", false);
            }
            stopVerification();
            if(fragmentListener != null){
                fragmentListener.onPaymentFinished();
            }else{
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
        }
        if(SocketListenerHolder.SINGLETON.listener !=null) {
            // Clearing the listener means any later result finds no one to notify.
            SocketListenerHolder.SINGLETON.listener = null;
        }
    }

    /**
     * Resets the shared error counter and hides the progress dialog while the activity is still
     * alive.
     */
    public final void resetState() {
        errorCounter = 0;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            hideProgressDialog(activity);
        }
    }

    

    /**
     * Order: socket first, then pending tasks, then polling; the polling reference is dropped so a
     * later startLongPolling builds a new one.
     */
    public void stopVerification() {
        disconnectSocket();
        removePendingCallbacks();
        if (longPolling != null) {
            longPolling.stopPolling();
            longPolling = null;
        }
    }

    public enum SocketEvent {
        ON_CONNECT, ON_CONNECT_ERROR, ON_DISCONNECT, ON_UPI_UPDATE, ON_UPI_VERIFICATION_RESPONSE, POLLING, FINISH
    }

    @Override
    public void getVerifyResponse(boolean isError, String result) {
        VerifyLogger.log("getVerifyResponse   " + result);
        // Polling replies are tagged POLLING so handleResult logs them as completed via long
        // polling.
        handleResult(result, SocketEvent.POLLING);

    }

    /**
     * Handlers are nulled after removing callbacks, so a task already running sees no handler and
     * does not reschedule; startVerification must create new ones before tasks can be posted
     * again.
     */
    public final void removePendingCallbacks() {
        if (verificationHandler != null && verificationTimeoutTask != null) {
            verificationHandler.removeCallbacks(verificationTimeoutTask);
        }
        if (finishHandler != null && finishTask != null) {
            finishHandler.removeCallbacks(finishTask);
        }
        finishHandler = null;
        verificationHandler = null;
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String result, String requestCode) {

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            analytics.log(AnalyticsEventBuilder.buildEvent(activity.getApplicationContext(),
                    "/upi/verify", "finish_using_http", null, sessionId, requestId, null));
        }
        try {
            // Verification stops before parsing, so a pending status ends the round with no result
            // reported.
            stopVerification();
            JSONObject obj = new JSONObject(result);
            if (obj.has("result")) {
                // Only a result outside the pending status list, lowercased first, is passed on as
                // a final answer.
                if (!PayUNetworkConstant.PENDING_STATUS_LIST.contains(obj.getString("result").toLowerCase())) {
                    handleResult(AnalyticsEventBuilder.formatResult(obj.getString("result")), SocketEvent.FINISH);
                }
            }
        } catch (JSONException e) {
            // The parse error is reported whenever a listener exists.
            if(SocketListenerHolder.SINGLETON.listener !=null){
                if(longPolling != null){
                    longPolling.stopPolling();
                }
                // Parse errors go to the listener as code 1003; polling is stopped first if it is
                // running.
                SocketListenerHolder.SINGLETON.listener.errorReceived(1003, e.getMessage());
            }
            disconnectSocket();
        }
    }


    public static void startLongPolling(UpiVerificationHandler upiVerificationHandler) {
        VerifyLogger.log("1 error counter " + errorCounter);

        // Acts only when errorCounter equals exactly 4; any other value does nothing.
        if (errorCounter == 4) {
            // The new polling handler is stored even when the activity check below fails.
            upiVerificationHandler.longPolling = new LongPollingHandler();


            if (upiVerificationHandler.activity != null && !upiVerificationHandler.activity.isFinishing() && !upiVerificationHandler.activity.isDestroyed()) {
                LongPollingHandler longPolling = upiVerificationHandler.longPolling;
                VerifyLogger.log("Start Long polling....");
                longPolling.analytics = upiVerificationHandler.analytics;
                // Polling replies go to the listener startVerification set, which is this handler,
                // so they reach getVerifyResponse.
                longPolling.verifyResponseListener = upiVerificationHandler.verifyResponseListener;
                longPolling.activity = upiVerificationHandler.activity;
                longPolling.verifyConfig = upiVerificationHandler.verifyConfig;
                longPolling.sessionId = upiVerificationHandler.sessionId;
                longPolling.requestId = upiVerificationHandler.requestId;
                longPolling.pollingHandler = new Handler();
                longPolling.requestData = longPolling.buildRequestData();
                longPolling.requestHandler = new Handler();
                longPolling.responseListener = longPolling;
                // First scheduled poll after pollingDelay seconds; example: 3 gives 3000 ms. A
                // VERIFY request is also sent at once below.
                longPolling.pollingHandler.postDelayed(longPolling.pollingRunnable,
                        Long.valueOf(upiVerificationHandler.verifyConfig.pollingDelay).longValue() * 1000L);
                if (longPolling.activity != null && !longPolling.activity.isFinishing() && !longPolling.activity.isDestroyed()) {

                    longPolling.logEvent(
                            "socket_disconnected", upiVerificationHandler.sessionId, upiVerificationHandler.requestId);

                }
                longPolling.sendRequest("VERIFY");

            }


        }
    }

    /**
     * Handles a socket payload: a result outside the pending list is formatted and passed to
     * handleResult with the event type; pending results are ignored.
     */
    public static void processSocketResponse(UpiVerificationHandler upiVerificationHandler, JSONObject json, SocketEvent eventType) {
        if (json.has("result")) {
            try {


                String status = json.getString("result");

                if (!PayUNetworkConstant.PENDING_STATUS_LIST.contains(status.toLowerCase())) {
                    upiVerificationHandler.handleResult(AnalyticsEventBuilder.formatResult(json.get("result").toString()), eventType);
                }
            } catch (JSONException e) {
                if(SocketListenerHolder.SINGLETON.listener !=null) {
                    // A JSONException reaches the listener as code 1003 with a "Parsing" prefix,
                    // while verification keeps running.
                    SocketListenerHolder.SINGLETON.listener.errorReceived(1003, "Parsing " + e.getMessage());
                }
                VerifyLogger.log("JSONException " + e.getMessage());

            }
        } else {
            // A payload without a result key is only logged.
            VerifyLogger.log("Result key not found in socket response...");
        }
    }

    @Override
    public void onTranscationCancelled() {
        // Stops socket, tasks and polling before notifying, so no further results arrive.
        stopVerification();

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            analytics.log(AnalyticsEventBuilder.buildEvent(activity.getApplicationContext(), "upi_socket", "VerifyHandler_onTranscationCancelled", null, sessionId, requestId, null));
        }
        if(SocketListenerHolder.SINGLETON.listener !=null) {
            SocketListenerHolder.SINGLETON.listener.transactionCancelled();
        }
        activity = null;
        // Dropping the shared instance makes the next getInstance call build a fresh handler.
        INSTANCE = null;
    }
}
