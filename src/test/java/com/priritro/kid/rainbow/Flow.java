/*
 * Helpers that drive the app through Robolectric the way a user would. Touches go through
 * dispatchTouchEvent, and idle advances the main looper's clock so posted steps and delays run.
 * The replay helpers mix idle with real Thread.sleep because parser gets filled while the test
 * thread waits, not by advancing the looper. Results are read back from the AppUID table and from
 * the zipped stroke log.
 */
package com.priritro.kid.rainbow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.zip.ZipInputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Walks the app as a user does: each screen is started from the Intent that the screen before
 * it started, as Android would.
 */
class Flow {

    /**
     * Waits 6 s of looper time; MenuTest shows the splash gives way to the menu between 4 and 5.5
     * s.
     */
    static Menu1Activity startMenu() {
        Menu1Activity menu = Robolectric.buildActivity(Menu1Activity.class).setup().get();
        idle(6000);
        return menu;
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due; idle(0) runs only
     * tasks already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the screen that {@code from} asked for, with its window focused. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // Consumes the Intent that from recorded and checks that it targets screen before building
        // with it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // The explicit focus change triggers FingerDrawActivity's one-time scale and log setup.
        controller.windowFocusChanged(true);
        idle(0);
        return controller;
    }

    static void click(Activity screen, int id) {
        // performClick runs the listener directly, and idle(0) then runs whatever it posted.
        screen.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Sends one DOWN, ten evenly spaced MOVEs and an UP; from (50,50) to (250,200) the first move
     * lands at (70,65).
     */
    static void stroke(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        for (int k = 1; k <= 10; k++) {
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 10, y0 + (y1 - y0) * k / 10);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the event goes through the view's
        // normal dispatch.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Pixels of a stroke bitmap that hold ink. */
    static int ink(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                // 0 is fully transparent black, the value of an untouched pixel.
                if (b.getPixel(x, y) != 0) n++;
            }
        }
        return n;
    }

    /** From the menu: draw, two strokes and a tap, save. */
    static ActivityController<FingerDrawActivity> drawAndSave(Menu1Activity menu) {
        click(menu, R.id.btnCanvasDraw);
        ActivityController<FingerDrawActivity> draw = open(menu, FingerDrawActivity.class);
        stroke(TWord.drawView, 50, 50, 250, 200);
        stroke(TWord.drawView, 50, 250, 250, 300);
        tap(TWord.drawView, 100, 100);
        click(draw.get(), R.id.btnSave);
        return draw;
    }

    /** From the menu: album, first picture; its replay starts. */
    static GuessActivity openNewest(Menu1Activity menu) {
        click(menu, R.id.btnAlumBrowse);
        ActivityController<AlbumActivity> album = open(menu, AlbumActivity.class);
        shadowOf((GridView) album.get().findViewById(R.id.gridView1)).performItemClick(0);
        // Android stops the album before it lays out again; Robolectric keeps it laid out, and
        // the album's grid would read the cursor that GuessActivity closes.
        album.pause().stop().destroy();
        return open(album.get(), GuessActivity.class).get();
    }

    /** Waits for the drawing to be unpacked, then lets the replay run {@code ms}. */
    static void startReplay(GuessActivity guess, long ms) {
        // Polls up to 300 times, 5 ms each (about 1.5 s), until parser is set, and then lets the
        // replay run ms of looper time.
        for (int k = 0; k < 300 && guess.parser == null; k++) {
            sleep(5);
        }
        idle(ms);
    }

    static void finishReplay(GuessActivity guess) {
        // Up to 300 rounds of 100 ms looper time plus a 5 ms sleep. It returns without failing if
        // the replay never finishes and leaves that to the caller's asserts.
        for (int k = 0; k < 300 && !guess.finishflg; k++) {
            idle(100);
            sleep(5);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrows unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Photo doodle from the menu: the picker's answer, one stroke, save. */
    static FingerDrawActivity pickAndDraw(Menu1Activity menu, int result) throws Exception {
        click(menu, R.id.btnPhotoDoodle);
        FingerDrawActivity draw = Flow.open(menu, FingerDrawActivity.class).get();
        IntentForResult pick = shadowOf(draw).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // The picker's answer is a 40x40 all-blue PNG written to the cache directory and handed
        // over as a file Uri.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(draw.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivers result to onActivityResult under the picker's own request code; RESULT_CANCELED
        // is ignored there.
        shadowOf(draw).receiveResult(pick.intent, result, new Intent().setData(Uri.fromFile(file)));

        stroke(TWord.drawView, 50, 50, 250, 200);
        click(draw, R.id.btnSave);
        return draw;
    }

    static Cursor rows() {
        // Newest first by _id, so moveToFirst lands on the latest save.
        return DataBaseHelper.dbn.rawQuery("SELECT * FROM AppUID ORDER BY _id DESC", null);
    }

    /** The stroke log inside a saved drawing's zip. */
    static String log(byte[] zip) throws IOException {
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        // Fails unless the first entry is ICEdrawfile.db, and only that entry is read.
        assertEquals("ICEdrawfile.db", in.getNextEntry().getName());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        // Decoded with the platform default charset, the same one save used with getBytes.
        return out.toString();
    }
}
