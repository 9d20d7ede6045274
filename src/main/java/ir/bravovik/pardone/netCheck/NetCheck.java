package ir.bravovik.pardone.netCheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network before a request starts.
 */
public class NetCheck {

    private Context context;

    public NetCheck(Context context) {
        this.context = context;
    }

    public boolean NetStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network counts as offline. So does one that exists but is not yet
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
