// Stand-in for the payment vendor's NFCActivity (com.payu.nfc.view): there is no card reader here, so the screen closes at once.
package com.payu.nfc.view

import android.app.Activity
import android.os.Bundle

class NFCActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
