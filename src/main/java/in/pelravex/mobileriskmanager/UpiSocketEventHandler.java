/*
 * Handles socket lifecycle and UPI events for a shared UpiVerificationHandler, switching to the
 * activity's UI thread and dispatching on the SocketEvent this instance was built with. On the
 * connect case it registers handlers for the two UPI server events, replaces the manager's
 * LongPollingHandler with one configured from the manager, and schedules the finish and
 * verification-timeout tasks. Connection errors lead to long polling or to an error result.
 * Disconnects queue a reconnect of the same socket. UPI payloads stop polling and go to
 * UpiVerificationHandler.processSocketResponse. Failures are logged to analytics and reported to
 * the listener in SocketListenerHolder with code 1003.
 */
package in.pelravex.mobileriskmanager;

import android.os.Handler;

import com.payu.socketverification.interfaces.PayUSocketEventListener;

import java.net.UnknownHostException;

import org.json.JSONObject;

public class UpiSocketEventHandler implements SocketClientInterface.Listener {
    public final UpiVerificationHandler manager;
    public final UpiVerificationHandler.SocketEvent event;
    /**
     * Per-instance flag, so repeated connect events on this handler register the UPI handlers only
     * once; each new handler instance starts unset.
     */
    private boolean listenersRegistered;

    public UpiSocketEventHandler(UpiVerificationHandler verificationHandler, UpiVerificationHandler.SocketEvent event) {
        this.manager = verificationHandler;
        this.event = event;
    }

    @Override
    public void onEvent(final Object... args) {
        try {
            // Events that arrive while the activity is null, finishing or destroyed are dropped
            // without any handling.
            if (manager.activity != null && !manager.activity.isFinishing() && !manager.activity.isDestroyed()) {
                // Everything below touches manager state on the UI thread, which is also the
                // thread whose looper the new Handler in the connect case binds to.
                manager.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dispatch on the declaration order of the socket events
                        switch (event.ordinal()) {
                            case 0:
                                if (manager.socket != null) {
                                    // Rechecked inside the Runnable because the activity can
                                    // finish between posting and running.
                                    if (manager.activity != null && !manager.activity.isFinishing() && !manager.activity.isDestroyed()) {
                                        manager.analytics.log(AnalyticsEventBuilder.build(manager.activity.getApplicationContext(), "upi_socket", "socket_connected", null, manager.sessionId, manager.requestId, null));
                                    }
                                    if (!listenersRegistered) {
                                        listenersRegistered = true;
                                        // Each registered handler carries its own event, so when
                                        // the server emits it the same switch runs for that
                                        // event's ordinal.
                                        manager.socket.on("upi-update", new UpiSocketEventHandler(manager, UpiVerificationHandler.SocketEvent.ON_UPI_UPDATE));
                                        manager.socket.on("upi-verification-response", new UpiSocketEventHandler(manager, UpiVerificationHandler.SocketEvent.ON_UPI_VERIFICATION_RESPONSE));
                                    }

                                    // Each connect replaces any earlier poller with a fresh
                                    // one.
                                    if (manager.longPolling != null) {
                                        // The old poller is stopped before its reference is
                                        // overwritten, since afterwards it can no longer be
                                        // reached to stop it.
                                        manager.longPolling.stopPolling();
                                    }
                                    // The new poller is created even when the activity is gone,
                                    // but it is configured and started only when the activity is
                                    // live.
                                    manager.longPolling = new LongPollingHandler();
                                    if (manager.activity != null && !manager.activity.isFinishing() && !manager.activity.isDestroyed()) {
                                        LongPollingHandler poller = manager.longPolling;
                                        SocketLogger.log("Start short polling....");
                                        poller.analytics = manager.analytics;
                                        poller.verifyResponseListener = manager.verifyResponseListener;
                                        poller.activity = manager.activity;
                                        poller.verifyConfig = manager.verifyConfig;
                                        poller.sessionId = manager.sessionId;
                                        poller.requestId = manager.requestId;
                                        poller.requestData = poller.buildRequestData();
                                        // A no-argument Handler binds to the current thread's
                                        // looper, here the UI thread.
                                        poller.pollingHandler = new Handler();
                                        // The poller acts as its own response listener.
                                        poller.responseListener = poller;
                                        // The interval is in seconds and postDelayed takes
                                        // milliseconds: an interval of 5 gives a 5000 ms delay
                                        // before the first poll.
                                        poller.pollingHandler.postDelayed(poller.pollingRunnable, Long.valueOf(manager.verifyConfig.pollingInterval).longValue() * 1000L);
                                        if (poller.activity != null && !poller.activity.isFinishing() && !poller.activity.isDestroyed()) {
                                            poller.logEvent("socket_short_polling", manager.sessionId, manager.requestId);
                                        }
                                    }

                                    // Scheduling needs both handlers and both tasks; if any is
                                    // null, only a Null Handler message is logged and nothing is
                                    // posted.
                                    if (manager.finishHandler != null && manager.verificationHandler != null) {
                                        if (manager.finishTask != null && manager.verificationTimeoutTask != null) {
                                            // Delays are also seconds: a finishDelay of 30 posts
                                            // finishTask 30000 ms later, and verificationTimeout
                                            // is converted the same way for the timeout task.
                                            manager.finishHandler.postDelayed(manager.finishTask, manager.verifyConfig.finishDelay * 1000L);
                                            manager.verificationHandler.postDelayed(manager.verificationTimeoutTask, manager.verifyConfig.verificationTimeout * 1000L);
                                            SocketLogger.log("Socket connected...");
                                        } else {
                                            SocketLogger.log(getClass().getCanonicalName() + " Null Handler...");
                                        }
                                    } else {
                                        SocketLogger.log(getClass().getCanonicalName() + " Null Handler...");
                                    }
                                } else {
                                    SocketLogger.log(getClass().getCanonicalName() + " Socket is Null...");
                                }
                                break;

                            case 1:
                                if (manager.activity != null && !manager.activity.isFinishing() && !manager.activity.isDestroyed()) {
                                    manager.analytics.log(AnalyticsEventBuilder.build(manager.activity.getApplicationContext(), "upi_socket", "socket_connection_error", null, manager.sessionId, manager.requestId, null));
                                }

                                // Static counter, shared by all managers and handlers, counting
                                // every connection error.
                                UpiVerificationHandler.errorCounter++;
                                // Long polling starts unless the error is missing or an
                                // UnknownHostException and the network is also unavailable; only
                                // that combination reports ON_CONNECT_ERROR.
                                if (args != null && args.length > 0 && !(args[0] instanceof UnknownHostException)) {
                                    UpiVerificationHandler.startLongPolling(manager);
                                } else if (!AnalyticsEventBuilder.isNetworkAvailable(manager.activity)) {
                                    // No payload exists here, so the result carries null data.
                                    manager.handleResult(null, UpiVerificationHandler.SocketEvent.ON_CONNECT_ERROR);
                                } else {
                                    UpiVerificationHandler.startLongPolling(manager);
                                }
                                break;

                            case 2:
                                SocketLogger.log("Verify Handler Socket disconnected...");
                                if (manager.activity != null && !manager.activity.isFinishing() && !manager.activity.isDestroyed()) {
                                    manager.analytics.log(AnalyticsEventBuilder.build(manager.activity.getApplicationContext(), "upi_socket", "socket_disconnected", null, manager.sessionId, manager.requestId, null));
                                }

                                // Every disconnect queues a reconnect of the same socket through
                                // SocketEventLoop.
                                SocketEventLoop.exec(new SocketConnectRunnable(manager.socket));
                                break;

                            case 3:
                                if (manager.activity != null && !manager.activity.isFinishing() && !manager.activity.isDestroyed()) {
                                    // The analytics event name is the enum constant's name.
                                    manager.analytics.log(AnalyticsEventBuilder.build(manager.activity.getApplicationContext(), "upi_socket", UpiVerificationHandler.SocketEvent.ON_UPI_UPDATE.name(), null, manager.sessionId, manager.requestId, null));
                                }

                                try {
                                    // A null longPolling, a null or empty args, or a
                                    // non-JSONObject args[0] throws here or on the cast below and
                                    // is handled by the catch.
                                    LongPollingHandler poller = manager.longPolling;
                                    poller.stopPolling();
                                    if (poller.verifyResponseListener != null) {
                                        poller.verifyResponseListener = null;
                                    }
                                    JSONObject verifyObj = (JSONObject) args[0];
                                    SocketLogger.log("onUpiUpdateEvent " + verifyObj);

                                    // Polling has been stopped and the poller's listener cleared
                                    // before the socket payload is processed.
                                    UpiVerificationHandler.processSocketResponse(manager, verifyObj, UpiVerificationHandler.SocketEvent.ON_UPI_UPDATE);
                                } catch (Exception e) {
                                    if (manager.activity != null && !manager.activity.isFinishing() && !manager.activity.isDestroyed()) {
                                        manager.analytics.log(AnalyticsEventBuilder.build(manager.activity.getApplicationContext(), UpiVerificationHandler.SocketEvent.ON_UPI_UPDATE.name(), e.getMessage(), null, manager.sessionId, manager.requestId, null));
                                    }

                                    // The listener may be unset, so it is null-checked before
                                    // reporting.
                                    PayUSocketEventListener listener = SocketListenerHolder.SINGLETON.listener;
                                    if (listener != null) {
                                        listener.errorReceived(1003, "OnUpiUpdate " + e.getMessage());
                                    }
                                    SocketLogger.log("Exception onUpiUpdate " + e.getMessage() + getClass().getCanonicalName());
                                }
                                break;

                            case 4:
                                if (manager.activity != null && !manager.activity.isFinishing() && !manager.activity.isDestroyed()) {
                                    manager.analytics.log(AnalyticsEventBuilder.build(manager.activity.getApplicationContext(), "upi_socket", UpiVerificationHandler.SocketEvent.ON_UPI_VERIFICATION_RESPONSE.name(), null, manager.sessionId, manager.requestId, null));
                                }
                                try {
                                    // Same sequence and failure paths as the ON_UPI_UPDATE case,
                                    // for the verification response payload.
                                    LongPollingHandler poller = manager.longPolling;
                                    poller.stopPolling();
                                    if (poller.verifyResponseListener != null) {
                                        poller.verifyResponseListener = null;
                                    }

                                    JSONObject verificationResponse = (JSONObject) args[0];
                                    SocketLogger.log("onUpiVerificationResponseEvent " + verificationResponse);
                                    UpiVerificationHandler.processSocketResponse(manager, verificationResponse, UpiVerificationHandler.SocketEvent.ON_UPI_VERIFICATION_RESPONSE);
                                } catch (Exception e) {
                                    // Here the exception is logged before the analytics event, the
                                    // reverse of the ON_UPI_UPDATE case.
                                    SocketLogger.log("Exception onUpiVerification response  " + e.getMessage() + getClass().getCanonicalName());
                                    if (manager.activity != null && !manager.activity.isFinishing() && !manager.activity.isDestroyed()) {
                                        manager.analytics.log(AnalyticsEventBuilder.build(manager.activity.getApplicationContext(), UpiVerificationHandler.SocketEvent.ON_UPI_VERIFICATION_RESPONSE.name(), e.getMessage(), null, manager.sessionId, manager.requestId, null));
                                    }
                                    PayUSocketEventListener listener = SocketListenerHolder.SINGLETON.listener;
                                    if (listener != null) {
                                        listener.errorReceived(1003, "onUpiVerificationResponseEvent " + e.getMessage());
                                    }
                                }
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            // This catches exceptions thrown while posting; if onEvent already runs on the UI
            // thread, runOnUiThread runs the body at once, so exceptions from the body end up here
            // too.
            if (manager.activity != null && !manager.activity.isFinishing() && !manager.activity.isDestroyed()) {
                // Unlike the inner handlers, this path reads the listener without a null check.
                SocketListenerHolder.SINGLETON.listener.errorReceived(1003, "Server Error while finishing");
            }
        }
    }
}
