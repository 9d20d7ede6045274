package ir.bravovik.pardone;

import static ir.bravovik.pardone.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import ir.bravovik.pardone.ui.ContentActivity;
import ir.bravovik.pardone.ui.NotificationActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns once the adapter is set, which means the first page has arrived.
     */
    private static NotificationActivity open() throws InterruptedException {
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = notifications.findViewById(R.id.notification_recyclerView);
        waitFor(() -> list.getAdapter() != null);
        return notifications;
    }

    private static View card(NotificationActivity notifications, int position) {
        return Phone.card((RecyclerView) notifications.findViewById(R.id.notification_recyclerView), position);
    }

    @Test
    public void firstPageThenPagingUpToTheTotalAndBackCloses() throws Exception {
        NotificationActivity notifications = open();
        RecyclerView list = notifications.findViewById(R.id.notification_recyclerView);
        // the first page's last card fits on the screen, so binding it loads the next page
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Card 3 is the only card of the second page, and 4 is the total.
        assertEquals("Workshop", Phone.text(card(notifications, 3), R.id.message_layout_textView_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only one paging request is made, because the total is reached.
        assertEquals(1, server.count("get_more_list_notifications"));

        notifications.findViewById(R.id.notification_imageView_back).performClick();
        assertTrue(notifications.isFinishing());
    }

    @Test
    public void cardOpensItsContentElseItsLink() throws Exception {
        NotificationActivity notifications = open();

        // Card 0 has a content id and opens content 12.
        card(notifications, 0).performClick();
        Intent content = shadowOf(notifications).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("12", content.getStringExtra("id_content"));

        // Card 1 opens its link in a view intent instead of content.
        card(notifications, 1).performClick();
        Intent link = shadowOf(notifications).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.data().getAsJsonArray("notifications").get(1).getAsJsonObject().get("link").getAsString(), link.getDataString());
    }

    @Test
    public void networkDialogRetryLoadsTheFirstPage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(notifications.checkNetworkDialog.getDialog());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        notifications.checkNetworkDialog.getDialog().findViewById(R.id.check_network_dialog_layout_imageView_wifi).performClick();
        RecyclerView list = notifications.findViewById(R.id.notification_recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // The retry loads the first page exactly once; the offline open requested nothing.
        assertEquals(1, server.count("get_list_notifications"));
    }
}
