package ir.bravovik.pardone;

import static ir.bravovik.pardone.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import backend.BackendServer;

import com.google.firebase.messaging.FirebaseMessaging;

import ir.bravovik.pardone.firebase.MyFireBaseService;
import ir.bravovik.pardone.netWork.Provider;
import ir.bravovik.pardone.ui.ContentActivity;
import ir.bravovik.pardone.ui.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        server = Phone.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void differentPushTokenIsSentOnceAndStored() throws Exception {
        Phone.main();
        // The first launch sends the token, and the server stores it.
        waitFor(() -> server.count("set_token") == 1);
        String stored = new Provider().getService().getBaseInfo(Phone.MAC).execute().body().getDetails().getToken();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), stored);

        Phone.main();
        // Gives any repeated request time to arrive before the count is checked. The stored token
        // now matches, so none is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, server.count("set_token"));
    }

    @Test
    public void dataMessageBecomesCustomNotificationWithDownloadedImages() throws Exception {
        // The banner image URL points at the test server, so both image downloads can succeed.
        String image = server.data().getAsJsonObject("banner").get("banner").getAsString();
        // Data fields arrive as intent extras. icon_url feeds the icon and images feeds the big
        // picture.
        Notification notification = receive(new Intent()
                .putExtra("from", "sender")
                .putExtra("title", "New season")
                .putExtra("description", "Starts next week")
                .putExtra("id", "12")
                .putExtra("icon_url", image)
                .putExtra("images", image));

        assertEquals("pardone", notification.getChannelId());
        assertEquals(R.layout.notification_view, notification.contentView.getLayoutId());
        // Inflates the expanded layout so its text and image views can be inspected.
        View big = notification.bigContentView.apply(context, new FrameLayout(context));
        assertEquals("New season", Phone.text(big, R.id.txtTitle));
        assertEquals("Starts next week", Phone.text(big, R.id.txtDescription));
        ImageView bigImage = big.findViewById(R.id.bigImage);
        assertEquals(View.VISIBLE, bigImage.getVisibility());
        assertNotNull(bigImage.getDrawable());
    }

    @Test
    public void tapOpensContentElseLinkElseMainAndEmptyMessagePostsNothing() throws Exception {
        // Tap target priority: an id opens ContentActivity, otherwise a link opens as data,
        // otherwise MainActivity opens.
        Intent content = shadowOf(receive(new Intent().putExtra("title", "t").putExtra("id", "14")).contentIntent).getSavedIntent();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("14", content.getStringExtra("id_content"));
        // A second id must reach its own intent. This fails if an earlier pending intent is reused
        // unchanged.
        Intent next = shadowOf(receive(new Intent().putExtra("title", "t").putExtra("id", "15")).contentIntent).getSavedIntent();
        assertEquals("15", next.getStringExtra("id_content"));

        Notification linked = receive(new Intent().putExtra("title", "t").putExtra("link", "https://example.org/offers"));
        assertEquals("https://example.org/offers", shadowOf(linked.contentIntent).getSavedIntent().getDataString());
        View big = linked.bigContentView.apply(context, new FrameLayout(context));
        // Without an images extra, the big picture is hidden.
        assertEquals(View.GONE, big.findViewById(R.id.bigImage).getVisibility());

        Intent main = shadowOf(receive(new Intent().putExtra("title", "t")).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        notifications.cancelAll();
        // A message with no fields must post nothing. Since there is nothing to wait for, a fixed
        // sleep stands in before checking.
        Robolectric.buildService(MyFireBaseService.class, new Intent().putExtra("from", "sender")).create().startCommand(0, 1);
        Thread.sleep(500);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /**
     * Delivers a message intent to the service as the platform does and returns its notification.
     */
    private Notification receive(Intent message) throws InterruptedException {
        // Cleared first so that the single notification returned comes from this message.
        notifications.cancelAll();
        Robolectric.buildService(MyFireBaseService.class, message).create().startCommand(0, 1);
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        return shadowOf(notifications).getAllNotifications().get(0);
    }
}
