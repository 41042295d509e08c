/*
 * Shows the network_error string resource as a long toast on the given context; it keeps no state
 * of its own.
 */
package galvitra.face.drawing;

import android.content.Context;
import android.widget.Toast;

/**
 * Holds the network-error message that the screens share.
 */
public class MainActivity {

    public static void showNetworkError(Context context) {
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
    }
}
