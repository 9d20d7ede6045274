package ir.bravovik.pardone;

import static ir.bravovik.pardone.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ir.bravovik.pardone.netWork.Provider;
import ir.bravovik.pardone.sharedPref.SharedPref;
import ir.bravovik.pardone.ui.MainActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void versionNotAboveTheInstalledOneShowsMainLayoutWithVersionText() throws Exception {
        // Installed code 2 against server version 2: equal is not newer, so no update dialog
        // appears and the feed shows.
        Phone.packages().getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).setLongVersionCode(2);
        server.data().getAsJsonObject("details").addProperty("version", "2");
        MainActivity main = Phone.main();

        assertEquals(View.VISIBLE, main.findViewById(R.id.main_linearLayout_mainLayout).getVisibility());
        assertEquals("1.0", Phone.text(main, R.id.main_navigation_drawer_layout_textView_version));
        assertFalse(main.updateDialog.dialog.isShowing());
    }

    @Test
    public void newerVersionShowsUpdateDialogWhoseButtonOpensLinkAndMessageDialogExits() throws Exception {
        JsonObject details = server.data().getAsJsonObject("details");
        details.addProperty("version", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.updateDialog.dialog.isShowing());

        assertEquals(details.get("text").getAsString(), main.updateDialog.message.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.main_linearLayout_mainLayout).getVisibility());
        // While an update is pending, the feed is never requested.
        assertEquals(0, server.count("get_banner"));

        main.updateDialog.dialog.findViewById(R.id.update_dialog_layout_relativeLayout_download).performClick();
        waitFor(() -> main.messageDialog.getDialog() != null);
        // The download button opens the update link and then shows the message dialog.
        assertEquals(details.get("link").getAsString(), shadowOf(main).getNextStartedActivity().getDataString());

        main.messageDialog.getDialog().findViewById(R.id.message_dialog_layout_relativeLayout_exit).performClick();
        // Exit in the message dialog finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void feedShowsBannerMenusAndCards() throws Exception {
        MainActivity main = Phone.main();
        ImageView banner = main.findViewById(R.id.main_imageView_banner);
        waitFor(() -> banner.getDrawable() != null);
        banner.performClick();
        assertEquals(server.data().getAsJsonObject("banner").get("link_banner").getAsString(),
                shadowOf(main).getNextStartedActivity().getDataString());

        RecyclerView menus = main.findViewById(R.id.main_navigation_drawer_layout_recyclerView);
        // All three entries are in the adapter, but rows exist only after the drawer opens and
        // lays them out.
        assertEquals(3, menus.getAdapter().getItemCount());
        main.findViewById(R.id.main_imageView_menu).performClick();
        waitFor(() -> menus.getChildCount() == 3);
        assertEquals("How to use", ((TextView) menus.getChildAt(0)).getText().toString());
        // The third entry is the one that opens NotificationActivity.
        assertEquals("اعلان ها", ((TextView) menus.getChildAt(2)).getText().toString());

        // a new short card without pictures, then an unseen long card with pictures
        View shortCard = Phone.card(main, 0);
        assertEquals("Office hours", Phone.text(shortCard, R.id.message_layout_textView_title));
        assertEquals(View.VISIBLE, shortCard.findViewById(R.id.message_layout_textView_isNew).getVisibility());
        assertEquals(View.GONE, shortCard.findViewById(R.id.message_layout_textView_showMore).getVisibility());
        assertEquals(View.GONE, shortCard.findViewById(R.id.message_layout_linearLayout_haveImage).getVisibility());
        View longCard = Phone.card(main, 1);
        // A long card gets show more and the picture marker that the short card lacks.
        assertEquals(View.VISIBLE, longCard.findViewById(R.id.message_layout_textView_showMore).getVisibility());
        assertEquals(View.VISIBLE, longCard.findViewById(R.id.message_layout_linearLayout_haveImage).getVisibility());
    }

    @Test
    public void bindingLastCardLoadsNextPagesUntilTheTotal() throws Exception {
        MainActivity main = Phone.main();
        RecyclerView feed = main.findViewById(R.id.main_recyclerView);
        // The first page holds 3 cards.
        assertEquals(3, feed.getAdapter().getItemCount());

        // Binding the last card asks for the next page, first from 3 to 6 and then from 6 to 7.
        // Since 7 is the total, no third request follows.
        for (int total : new int[] {6, 7}) {
            Phone.card(main, feed.getAdapter().getItemCount() - 1);
            waitFor(() -> feed.getAdapter().getItemCount() == total);
        }
        assertEquals("First notice", Phone.text(Phone.card(main, 6), R.id.message_layout_textView_title));
        // Time for any extra page request to arrive before the count asserts exactly two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, server.count("get_more_list_contents"));
    }

    @Test
    public void newShortCardsAmongFirstThreeAreReportedSeenAfterEightSeconds() throws Exception {
        MainActivity main = Phone.main();
        // Seven unread contents before anything is reported.
        assertEquals(7, unread());

        // Seen reports go out eight seconds after the feed shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor(() -> server.count("set_seen_content") == 1);
        shadowOf(Looper.getMainLooper()).idle();

        // Only new short cards among the first three are reported, taking the count from 7 to 5.
        // The long card 1 keeps its new mark.
        assertEquals(5, unread());
        assertEquals(View.GONE, Phone.card(main, 0).findViewById(R.id.message_layout_textView_isNew).getVisibility());
        assertEquals(View.VISIBLE, Phone.card(main, 1).findViewById(R.id.message_layout_textView_isNew).getVisibility());
    }

    @Test
    public void installIsReportedUntilServerRecordsIt() throws Exception {
        Phone.main();
        // The flag becomes "1" once the server answers success.
        waitFor(() -> SharedPref.getInstance(RuntimeEnvironment.getApplication()).getData("install").equals("1"));
        Phone.main();
        // The second launch sees the stored flag and sends nothing.
        assertEquals(1, server.count("set_counter_install"));
    }

    @Test
    public void installAnsweredDuplicateIsStoredAndOtherStatusIsSentAgain() throws Exception {
        server.stop();
        // The first answer is forced to "failed", so nothing is stored. The next launch reports
        // again, and that "duplicate" answer is stored.
        server = Phone.start(new BackendServer() {
            @Override
            protected JsonElement answer(String endpoint, Map<String, String> form) {
                JsonElement answer = super.answer(endpoint, form);
                if (endpoint.equals("set_counter_install") && count(endpoint) == 1) {
                    answer.getAsJsonObject().addProperty("status", "failed");
                }
                return answer;
            }
        });
        Phone.main();
        waitFor(() -> server.count("set_counter_install") == 1);
        Phone.main();
        waitFor(() -> SharedPref.getInstance(RuntimeEnvironment.getApplication()).getData("install").equals("1"));
        Phone.main();
        // The third launch finds the flag and sends nothing, for two requests in all.
        assertEquals(2, server.count("set_counter_install"));
    }

    @Test
    public void everyResumeAppliesTheUnreadCountToTheLauncherBadge() throws Exception {
        // A home activity and a badge receiver are registered so the badge broadcast has somewhere
        // to go.
        ComponentName launcher = new ComponentName("org.example.launcher", "org.example.launcher.Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName badge = new ComponentName("org.example.launcher", "org.example.launcher.Badge");
        Phone.packages().addActivityIfNotPresent(launcher);
        Phone.packages().addIntentFilterForActivity(launcher, home);
        Phone.packages().addReceiverIfNotPresent(badge);
        Phone.packages().addIntentFilterForReceiver(badge, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        // Setup resumes once and pause/resume resumes again, giving two unread requests and two
        // badge broadcasts.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        waitFor(() -> server.count("get_counter_unview") == 2 && badges() == 2);
        // The second broadcast carries the count from the second resume, which is 7.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1);
        assertEquals(7, last.getIntExtra("badge_count", -1));
    }

    @Test
    public void withoutNetworkTheNetworkDialogShowsAndItsWifiIconRetries() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.checkNetworkDialog.getDialog());
        // Without a network, no request starts at all.
        assertEquals(0, server.count("get_base_info"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.checkNetworkDialog.getDialog().findViewById(R.id.check_network_dialog_layout_imageView_wifi).performClick();
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.main_recyclerView)).getAdapter() != null);
        assertEquals(1, server.count("get_base_info"));
    }

    @Test
    public void serverErrorShowsItsMessageAndFailureOnlyUnlocks() throws Exception {
        // An empty device id makes the server answer with an error message, which must appear as a
        // toast.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("id_mac is required", ShadowToast.getTextOfLatestToast());
        assertUnlocked(main);

        ShadowToast.reset();
        // With the server stopped the call fails. Loading is unlocked, but no toast is shown.
        server.stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> offline.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        assertUnlocked(offline);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static void assertUnlocked(MainActivity main) {
        assertEquals(View.GONE, main.findViewById(R.id.progress_layout).getVisibility());
        // The touch-blocking window flag must be cleared as well, not only the progress view
        // hidden.
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private static int badges() {
        // Counts only broadcasts carrying a badge count, ignoring any others.
        return (int) shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> intent.hasExtra("badge_count")).count();
    }

    private static int unread() throws Exception {
        // Asks the server directly, independent of what the UI shows.
        return new Provider().getService().counterUnread(Phone.MAC).execute().body().getCounter();
    }
}
