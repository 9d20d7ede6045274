package ir.bravovik.pardone;

import static ir.bravovik.pardone.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import ir.bravovik.pardone.sharedPref.SharedPref;
import ir.bravovik.pardone.ui.ContentActivity;
import ir.bravovik.pardone.ui.MainActivity;
import ir.bravovik.pardone.ui.NotificationActivity;
import ir.bravovik.pardone.utility.Utility;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Phone.start();
        // Every test starts from a main screen whose feed has loaded.
        main = Phone.main();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuIconOpensHalfWidthDrawerWhoseEntriesOpenContentOrNotificationsAndBackCloses() throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.main_drawer);
        main.findViewById(R.id.main_imageView_menu).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The drawer is half the screen width in pixels, using integer division.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels / 2,
                main.findViewById(R.id.main_navigationView).getLayoutParams().width);

        RecyclerView menus = main.findViewById(R.id.main_navigation_drawer_layout_recyclerView);
        // The second entry opens content 2, and the third opens the notifications screen.
        menus.getChildAt(1).performClick();
        Intent content = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("2", content.getStringExtra("id_content"));
        menus.getChildAt(2).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back with the drawer open closes the drawer instead of finishing the activity.
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    /**
     * Runs the drawer's slide as the frames that draw it would.
     */
    private static void slide(DrawerLayout drawer) {
        // Sixty 16 ms frames, about one second, drive the drawer's scroll until the slide settles.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void firstSiteTapShowsNoteWhoseButtonOpensSiteInChrome() {
        // With Chrome as default, the first site tap shows the note dialog and stores "1" for
        // note.
        Phone.browser("com.android.chrome");
        main.findViewById(R.id.main_linearLayout_site).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", SharedPref.getInstance(main).getData("note"));

        main.noteDialog.getDialog().findViewById(R.id.note_dialog_layout_relativeLayout_site).performClick();
        assertEquals(Utility.SiteUrl, shadowOf(main).getNextStartedActivity().getDataString());

        // Once the note is seen, a Chrome default opens the given URL directly.
        main.checkDefaultBrowser("https://example.org/page");
        assertEquals("https://example.org/page", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void laterSiteTapOpensSiteWithoutDefaultBrowser() {
        // A resolver of "android" means no default browser is chosen. With the note already seen,
        // the site opens directly and no note dialog is created.
        Phone.browser("android");
        SharedPref.getInstance(main).saveData("note", "1");
        main.findViewById(R.id.main_linearLayout_site).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Utility.SiteUrl, shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(null, main.noteDialog.getDialog());
    }

    @Test
    public void otherBrowserShowsIntroWhoseButtonsOpenIntroContentOrSite() {
        // A default browser other than Chrome shows the intro dialog on every tap.
        Phone.browser("org.example.browser");
        SharedPref.getInstance(main).saveData("note", "1");
        main.findViewById(R.id.main_linearLayout_site).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.introDialog.getDialog().findViewById(R.id.intro_dialog_layout_relativeLayout_intro).performClick();
        // The intro button opens content 1.
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("id_content"));

        main.findViewById(R.id.main_linearLayout_site).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.introDialog.getDialog().findViewById(R.id.intro_dialog_layout_relativeLayout_site).performClick();
        assertEquals(Utility.SiteUrl, shadowOf(main).getNextStartedActivity().getDataString());

        // The site button opens whatever URL was passed in, not only the site.
        main.checkDefaultBrowser("https://example.org/page");
        shadowOf(Looper.getMainLooper()).idle();
        main.introDialog.getDialog().findViewById(R.id.intro_dialog_layout_relativeLayout_site).performClick();
        assertEquals("https://example.org/page", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void showMoreClearsTheNewMarkAndOpensTheContent() {
        View longCard = Phone.card(main, 1);
        longCard.findViewById(R.id.message_layout_textView_showMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("12", shadowOf(main).getNextStartedActivity().getStringExtra("id_content"));
        // Card 1 is bound again to confirm its new mark was cleared.
        assertEquals(View.GONE, Phone.card(main, 1).findViewById(R.id.message_layout_textView_isNew).getVisibility());
    }
}
