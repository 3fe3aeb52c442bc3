/*
 * Extends the Flutter Firebase messaging service so incoming pushes and new tokens also reach
 * WebEngage, always after the Flutter handling has run first.
 */
package com.cyverex.loan.emi.payment.card.upi.mf

import com.google.firebase.messaging.RemoteMessage
import com.webengage.sdk.android.WebEngage

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingService

class MyFirebaseMessagingService : FlutterFirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data: Map<String, String>? = remoteMessage.getData()
        if (data != null) {
            // Only payloads whose source key equals webengage are passed to WebEngage; all others
            // get the Flutter handling alone.
            if (data.containsKey("source") && "webengage" == data["source"])
                WebEngage.get().receive(data)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        WebEngage.get().setRegistrationID(token)
    }
}
