// Stand-in for the socket-verification poller (renamed library type): posts the payment id to {baseUrl}/upi/verify every pollingInterval seconds until the reply is no longer pending.
package in.pelravex.mobileriskmanager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.IVerifyResponse;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.util.PayUNetworkConstant;
import org.json.JSONException;
import org.json.JSONObject;

public class LongPollingHandler implements PayuNetworkAsyncTaskInterface {
    public PayUAnalytics analytics;
    public IVerifyResponse verifyResponseListener;
    public Activity activity;
    public VerifyConfig verifyConfig;
    public String sessionId;
    public String requestId;
    public Handler pollingHandler;
    public String requestData;
    public Handler requestHandler;
    public PayuNetworkAsyncTaskInterface responseListener;
    private volatile boolean stopped;

    public Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopped) return;
            sendRequest("POLL");
            if (pollingHandler != null) {
                pollingHandler.postDelayed(this, verifyConfig.pollingInterval * 1000L);
            }
        }
    };

    public String buildRequestData() {
        try {
            return new JSONObject().put("payuId", verifyConfig.payuId).put("sessionId", sessionId).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public void logEvent(String label, String sessionId, String requestId) {
        if (analytics != null && activity != null) {
            analytics.log(AnalyticsEventBuilder.buildEvent(activity.getApplicationContext(), "upi_socket", label, null, sessionId, requestId, null));
        }
    }

    public void sendRequest(String tag) {
        if (stopped) return;
        PayUNetworkAsyncTaskData taskData = new PayUNetworkAsyncTaskData();
        taskData.setHttpMethod("POST");
        taskData.setContentType("application/json");
        taskData.setPostData(requestData);
        taskData.setUrl(verifyConfig.baseUrl + "/upi/verify");
        new PayUNetworkAsyncTask(responseListener, tag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskData);
    }

    public void stopPolling() {
        stopped = true;
        if (pollingHandler != null) pollingHandler.removeCallbacks(pollingRunnable);
        pollingHandler = null;
        requestHandler = null;
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String requestType) {
        if (stopped || response == null) return;
        try {
            String result = new JSONObject(response).getString("result");
            if (PayUNetworkConstant.PENDING_STATUS_LIST.contains(result.toLowerCase())) return;
            IVerifyResponse listener = verifyResponseListener;
            stopPolling();
            if (listener != null) listener.getVerifyResponse(false, AnalyticsEventBuilder.formatResult(result));
        } catch (JSONException e) {
            VerifyLogger.log("Polling reply not understood: " + e.getMessage());
        }
    }
}
