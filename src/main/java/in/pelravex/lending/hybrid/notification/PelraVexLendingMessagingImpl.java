/*
 * Declares one callback through which an implementer supplies a non-null PendingIntent, kept
 * intact under code shrinking by @Keep.
 */
package in.pelravex.lending.hybrid.notification;

import android.app.PendingIntent;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface PelraVexLendingMessagingImpl {

    @NotNull
    public abstract PendingIntent getLendingIntent();
}
