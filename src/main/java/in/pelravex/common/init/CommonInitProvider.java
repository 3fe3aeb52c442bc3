/*
 * Keeps the application Context in a static field and installs the crash handler when the library
 * starts. initLibrary must run before requireContext, because until then the stored context is
 * null.
 */
package in.pelravex.common.init;

import android.content.Context;

import androidx.annotation.Keep;

import in.pelravex.mobileriskmanager.Internal;
import in.pelravex.mobileriskmanager.PublicApi;
import in.pelravex.mobileriskmanager.CrashHandler;
import in.pelravex.mobileriskmanager.MaybeNull;

import org.jetbrains.annotations.NotNull;

@Keep
public final class CommonInitProvider {

    @Internal @MaybeNull public static Context mContext;

    @NotNull
    public static final CommonInitProvider INSTANCE = new CommonInitProvider();

    private CommonInitProvider() {
        // Nothing
    }

    @PublicApi
    public static final void initLibrary(@NotNull Context context) {
        // The static field is written through INSTANCE, and a later call to initLibrary replaces
        // the stored context.
        INSTANCE.mContext = context;
        INSTANCE.setDefaultUncaughtExceptionHandler(context);
    }

    /**
     * A default handler installed earlier is kept: CrashHandler hands it each crash after the report.
     */
    private final void setDefaultUncaughtExceptionHandler(Context context) {
        // The context is handed to the crash handler first, ahead of installing it.
        CrashHandler.INSTANCE.setAppContext(context);
        CrashHandler.INSTANCE.installDefaultHandler();
    }

    @NotNull
    public static final Context requireContext() {
        return mContext;
    }
 }
