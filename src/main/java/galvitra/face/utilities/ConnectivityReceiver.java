/*
 * Answers whether a network is active by asking the system ConnectivityManager through a static
 * context that Home sets at start.
 */
package galvitra.face.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection. Home hands it the application context when
 * the app starts.
 */
public class ConnectivityReceiver {

    public static Context context;

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a connection still being made
        // already counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
