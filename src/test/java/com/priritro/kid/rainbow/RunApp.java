/*
 * Starts Menu1Activity under Robolectric and lets queued main-looper work run for six seconds. It
 * then checks that the main menu layout is visible, draws the whole window into a 480x800 bitmap
 * and saves it as a PNG. main runs this same test through JUnit, so the project can be launched as
 * a plain program.
 */
package com.priritro.kid.rainbow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches Menu1Activity as Android does, lets the splash timer run out, and writes a
 * picture of the screen to target/menu.png. Run it with mvn -q test-compile exec:java.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /**
     * JUnitCore runs the one test, and the TextListener prints its results; the exit status is 0
     * only if the test passed.
     */
    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        // Robolectric leaves a non-daemon thread behind, so the exit is explicit.
        System.exit(core.run(RunApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Menu1Activity menu = Robolectric.buildActivity(Menu1Activity.class).setup().get();
        // Advances the paused main looper's clock by six seconds, running every task posted with a
        // delay up to that; a later task would not have run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layMainMenu).getVisibility());

        View screen = menu.getWindow().getDecorView();
        // Robolectric never lays out the window by itself, so without this measure and layout the
        // decor view has no size and draws nothing; EXACTLY forces 480x800.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // Same size as the layout, so the canvas covers the whole view.
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Relative to the working directory; if target does not exist, FileOutputStream throws.
        File png = new File("target/menu.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality of 100 is ignored.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("The menu is showing: " + png);
    }
}
