/*
 * Builds intents for action strings and pins each one to this app's own package with setPackage,
 * so the action can only resolve to components this app declares. openHybridIntent is the public
 * entry point. It goes through internalIntentWithNewTask, which sets the package and adds no
 * flags.
 */
package `in`.pelravex.lending.hybrid.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.Keep

@Keep
object Actions {

    private fun internalIntent(context: Context, action: String) =
        Intent(action).setPackage(context.packageName)

    /**
     * CLEAR_TOP brings an existing instance of the target forward and finishes the activities
     * above it. FORWARD_RESULT passes the result back to the caller's caller. The bundle's extras
     * are copied into the intent.
     */
    private fun internalIntentWithClearTop(
        context: Context,
        action: String,
        bundle: Bundle = Bundle()
    ) =
        Intent(action)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            .setPackage(context.packageName)
            .putExtras(bundle)

    private fun internalIntentWithClearTopState(context: Context, action: String, state: String) =
        Intent(action)
            .putExtra("state", state)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            .setPackage(context.packageName)

    private fun internalIntentWithNewTask(context: Context, action: String) =
        Intent(action).setPackage(context.packageName)

    fun openHybridIntent(context: Context) =
        internalIntentWithNewTask(context, "in.pelravex.lending.hybrid.open")

}
