// Stand-in for the socket-verification debug logger (renamed library type): writes to logcat.
package in.pelravex.mobileriskmanager;

import android.util.Log;

public class VerifyLogger {
    public static void log(String message) {
        Log.d("UpiVerification", String.valueOf(message));
    }
}
