package ir.bravovik.pardone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import ir.bravovik.pardone.sharedPref.SharedPref;
import ir.bravovik.pardone.ui.MainActivity;
import ir.bravovik.pardone.utility.Utility;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part of a run: the stand-in backend, the device's ANDROID_ID, its default browser,
 * and an app state as fresh as a new install.
 */
public class Phone {

    /**
     * Written as the device's ANDROID_ID, so every run presents the same device id.
     */
    public static final String MAC = "device-1";

    public static BackendServer start() throws Exception {
        return start(new BackendServer());
    }

    public static BackendServer start(BackendServer server) throws Exception {
        // Set before any activity is built, because the server picks a free port each time and so
        // its URL changes per run.
        Utility.BaseUrl = server.url();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, MAC);
        // SharedPref keeps the first preferences it opens for the whole process.
        Field instance = SharedPref.class.getDeclaredField("dataUser");
        instance.setAccessible(true);
        // With the static field cleared, the next use opens preferences again instead of keeping
        // those from an earlier run in the same process.
        instance.set(null, null);
        return server;
    }

    /**
     * Starts the main screen as the launcher does and waits for its feed.
     */
    public static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.main_recyclerView);
        // Throws AssertionError through waitFor if the feed has no adapter or still shows progress
        // after about five seconds.
        waitFor(() -> feed.getAdapter() != null && main.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        return main;
    }

    /**
     * The feed's card at the given position, scrolled into view.
     */
    public static View card(Activity activity, int position) {
        return card((RecyclerView) activity.findViewById(R.id.main_recyclerView), position);
    }

    public static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Without running the main looper the scroll is not laid out, and the view holder below
        // would be null.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws NullPointerException when position has no laid-out view holder, for example past
        // the adapter's last item.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * Registers the package that answers http links, as a phone's default browser.
     */
    public static void browser(String packageName) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the http scheme is registered, so https links do not resolve to this package.
        filter.addDataScheme("http");
        // Resolution matches on the package and the filter; the ".Browser" class only names the
        // component.
        ComponentName browser = new ComponentName(packageName, packageName + ".Browser");
        packages().addActivityIfNotPresent(browser);
        packages().addIntentFilterForActivity(browser, filter);
    }

    /**
     * Runs the main looper until the condition holds, while the server and Glide answer.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms each, about five seconds. The real sleep lets the server and
        // Glide threads answer, and idleFor moves the looper's clock on.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
