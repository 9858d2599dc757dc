/*
 * Launches MainActivity as the launcher would while HostServer answers requests. The screen is 360
 * by 640 dp at xhdpi, and native graphics mode gives real drawing. Once queued work has run, the
 * decor view is drawn into a bitmap, and then the view tree's visible texts are printed. The
 * server is stopped in finally even if a step throws.
 */
package com.alvedor.chinese;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hosts.HostServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: MainActivity from its launcher intent, with the stand-in hosts running.
 * It renders the screen to target/main-screen.png and prints the texts shown. Run it with
 * mvn test -Dtest=StartApp (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HostServer server = HostServer.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            // Running queued main-thread work first means the drawing shows the screen after
            // startup has settled.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View root = main.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                // PNG is lossless, so the quality argument has no effect.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/main-screen.png");
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first, skipping a view that is not visible along with all of its
     * children. A TextView with text prints its text, and any other view with a content
     * description prints it in brackets. Groups then recurse into each child.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        } else if (v.getContentDescription() != null) {
            System.out.println("  [" + v.getContentDescription() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
