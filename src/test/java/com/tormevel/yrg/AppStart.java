/*
 * Starts the launcher's activity in Robolectric against the stub servers that AppTest started, and
 * lets the main looper run for three seconds. It then walks the window's view tree to print every
 * visible text, and draws the same root view into a PNG under target. The printed texts and the
 * picture both come from one root after the wait, so they show the same moment of the screen.
 */
package com.tormevel.yrg;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the app starts from its launcher activity against the stand-in servers,
 * prints the texts on the screen and saves a picture of it to target/screen.png. Run it with
 * mvn test -Dtest=AppStart (it is not part of the test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the manifest through the package manager, so a manifest
        // without a launcher entry leaves launch null and the println below fails.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("stand-in shop API: " + servers.api.url());
        System.out.println("launcher activity: " + launch.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        final long end = System.currentTimeMillis() + 3000;
        // waitFor keeps idling the main looper until the 3000 ms deadline passes, so replies and
        // posted work that arrive in that time are handled before the screen is read.
        waitFor(() -> System.currentTimeMillis() > end);
        final View root = activity.getWindow().getDecorView();
        final StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen of " + activity.getClass().getSimpleName() + ":" + texts);
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // gives a 1x1 picture instead of an exception.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE is skipped together with its whole
     * subtree, so INVISIBLE and GONE branches add no text.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
