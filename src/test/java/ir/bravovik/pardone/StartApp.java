/*
 * Phone.start has to run before Phone.main, so that the base URL, ANDROID_ID and cleared
 * preferences are in place when MainActivity first reads them. The finished screen is then drawn
 * into a bitmap, and the drawer and feed are read back as text.
 */
package ir.bravovik.pardone;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import ir.bravovik.pardone.ui.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start, not a test: launches MainActivity as a phone's launcher does
 * against the stand-in backend, prints what the main screen shows and saves it as
 * target/main-screen.png. Run with `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = Phone.start();
        Phone.browser("com.android.chrome");
        MainActivity main = Phone.main();
        // Phone.main returns as soon as the feed appears. This extra second of looper time lets
        // work still posted to the main looper run before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = main.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup() having laid out
        // the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory and needs an existing target folder. PNG
        // is lossless, so the quality argument of 100 has no effect.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Version: " + Phone.text(main, R.id.main_navigation_drawer_layout_textView_version));
        ViewGroup menus = main.findViewById(R.id.main_navigation_drawer_layout_recyclerView);
        // getChildCount counts only attached child views, so drawer menus that are not laid out
        // are not printed.
        for (int i = 0; i < menus.getChildCount(); i++) {
            System.out.println("Menu: " + ((TextView) menus.getChildAt(i)).getText());
        }
        RecyclerView feed = main.findViewById(R.id.main_recyclerView);
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            // Phone.card scrolls first because findViewHolderForAdapterPosition finds no holder
            // for a position that is not laid out.
            View card = Phone.card(main, i);
            boolean isNew = card.findViewById(R.id.message_layout_textView_isNew).getVisibility() == View.VISIBLE;
            System.out.println("Card: " + Phone.text(card, R.id.message_layout_textView_title) + (isNew ? " [new]" : ""));
        }
        System.out.println("Screen saved: target/main-screen.png");
        server.stop();
    }
}
