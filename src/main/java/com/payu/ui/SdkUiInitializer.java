/*
 * Keeps the API layer and merchant listener in static fields and starts the checkout activity, so
 * the checkout screens and helpers can read them without having them passed in. The fields are set
 * before the activity starts; a second open replaces both for every reader.
 */
package com.payu.ui;

import android.app.Activity;
import android.content.Intent;

import com.payu.checkoutpro.layers.PayUbizApiLayer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.view.activities.CheckoutActivity;

/** Holds the API layer and merchant listener of the open checkout, and opens the checkout screen. */
public final class SdkUiInitializer {
    /**
     * Read live by Utils and NetBankingAdapter; while it is null, those readers report no
     * standing-instruction params and ignore the Pay row.
     */
    public static PayUbizApiLayer apiLayer;
    public static PayUCheckoutProListener checkoutProListener;

    private SdkUiInitializer() {
    }

    public static PayUbizApiLayer getApiLayer() {
        return apiLayer;
    }

    /** Opens the checkout for a layer made by CheckoutProLauncher.createCheckoutLayer. */
    public static void open(Activity activity, PayUbizApiLayer layer, PayUCheckoutProListener listener) {
        apiLayer = layer;
        checkoutProListener = listener;
        // Started only after both fields are assigned, so the new activity can find the layer and
        // listener as soon as it is created.
        activity.startActivity(new Intent(activity, CheckoutActivity.class));
    }
}
