/*
 * Drives viewModel.walletStep from a countdown ticking every 300 ms, ending at 100.
 */
package `in`.pelravex.mobileriskmanager

import android.os.CountDownTimer

internal class ProgressTimer(
    millisInFuture: Long, private val viewModel: CheckoutViewModel,
) : CountDownTimer(millisInFuture, 300) {

    override fun onTick(millisUntilFinished: Long) {
        // Example: 9000 ms left gives 30, so walletStep becomes 70.
        val percent = (millisUntilFinished / 300).toInt()
        viewModel.walletStep.value = 100 - percent
    }

    override fun onFinish() {
        viewModel.walletStep.value = 100
    }
}
