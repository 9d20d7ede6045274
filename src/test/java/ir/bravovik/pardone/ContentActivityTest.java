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
import android.widget.ImageView;

import backend.BackendServer;

import ir.bravovik.pardone.ui.ContentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh backend, and tearDown stops it so the next test can start its
        // own.
        server = Phone.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns once the progress layout is gone. That means the request has finished, whether it
     * succeeded or failed.
     */
    private static ContentActivity open(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("id_content", id);
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        waitFor(() -> content.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        return content;
    }

    @Test
    public void contentWithTitlePicturesAfterAndVideoShowsThemAllAndBackCloses() throws Exception {
        ContentActivity content = open("12");

        assertEquals(View.VISIBLE, content.findViewById(R.id.content_textView_title).getVisibility());
        assertEquals("New season", Phone.text(content, R.id.content_textView_title));
        // This content's description comes after the pictures. So the upper slot stays empty and
        // the text lands in the lower one.
        assertEquals("", Phone.text(content, R.id.content_textView_description1));
        assertEquals("The new season starts next week.", Phone.text(content, R.id.content_textView_description2));
        ImageView second = content.findViewById(R.id.content_imageView_image2);
        // Pictures load asynchronously, so the check waits for a drawable before looking at
        // visibility.
        waitFor(() -> second.getDrawable() != null);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.content_imageView_image3).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.content_andExoPlayerView).getVisibility());

        content.findViewById(R.id.content_imageView_back).performClick();
        assertTrue(content.isFinishing());
    }

    @Test
    public void untitledContentShowsDescriptionAboveAndNoPictureOrPlayer() throws Exception {
        ContentActivity content = open("2");

        assertEquals(View.GONE, content.findViewById(R.id.content_textView_title).getVisibility());
        assertEquals("A small team publishing notices.", Phone.text(content, R.id.content_textView_description1));
        assertEquals(View.GONE, content.findViewById(R.id.content_imageView_image1).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.content_andExoPlayerView).getVisibility());
    }

    @Test
    public void unknownContentShowsTheServerMessage() throws Exception {
        // An unknown id must show the server's message as a toast rather than any content.
        open("99");
        assertEquals("no content with id 99", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkDialogRetryAsksForTheSameContent() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ContentActivity content = open("14");
        // Runs posted main-thread work so the network dialog actually gets shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(content.checkNetworkDialog.getDialog());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        content.checkNetworkDialog.getDialog().findViewById(R.id.check_network_dialog_layout_imageView_wifi).performClick();
        // Exactly one request: the offline open sent none, and the retry sent one for id 14.
        waitFor(() -> server.count("get_info_content") == 1);
        waitFor(() -> Phone.text(content, R.id.content_textView_title).equals("Price list"));
    }
}
