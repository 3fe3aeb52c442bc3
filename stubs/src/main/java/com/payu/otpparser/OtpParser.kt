// Stand-in for the payment vendor's OtpParser (com.payu.otpparser): one parser per activity, dropped when the activity's lifecycle ends; no SMS is read.
package com.payu.otpparser

import androidx.activity.ComponentActivity

class OtpParser private constructor(private val activity: ComponentActivity) {

    fun lifeCycleOnDestroy() {
        if (instance === this) instance = null
    }

    companion object {
        private var instance: OtpParser? = null

        @JvmStatic
        fun getInstance(activity: ComponentActivity): OtpParser? {
            if (instance?.activity !== activity) instance = OtpParser(activity)
            return instance
        }
    }
}
