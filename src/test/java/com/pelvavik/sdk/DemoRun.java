/*
 * Starts a BackendStandIn, builds YTSDKActivity under Robolectric with native graphics, and runs
 * the looper and background work for three seconds. It then walks the decor view, printing each
 * visible text view with its hint, and draws the same view into a PNG file.
 */
package com.pelvavik.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The demo's start (README): does the host's part and no more. It starts the backend stand-in,
 * launches YTSDKActivity, lets its background work run, prints what the screen shows and the
 * SDK's log lines, and writes target/demo.png. Run on its own (own JVM, native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoRun {

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log output to stdout, so the SDK's log lines appear next to the
        // screen dump.
        ShadowLog.stream = System.out;
        Backend.start();
        YTSDKActivity activity = Robolectric.buildActivity(YTSDKActivity.class).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // The condition depends only on the clock, so this just runs the looper and background
        // work for three seconds.
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        View root = activity.getWindow().getDecorView();
        System.out.println("=== screen ===");
        print(root);
        // Sized from the laid-out decor view; a zero width or height would make createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/demo.png");
        // FileOutputStream fails if the target directory does not exist; try-with-resources closes
        // the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
    }

    private static void print(View view) {
        // An invisible or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the class name and the text, adding the hint only when one is set.
            System.out.println(view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " (hint: " + text.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
