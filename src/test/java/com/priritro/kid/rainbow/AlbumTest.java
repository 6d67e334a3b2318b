/*
 * Robolectric tests for the album and replay screens. Each test saves one or two drawings through
 * Flow, opens the newest from the album, and checks the replay, pause, quick replay, delete and
 * share. The tests depend on the static state the screens leave in globalC and TWord, such as
 * GuessCursor, DrawFileId and curFilename. They also depend on Flow's idle and wait helpers to let
 * the replay's posted steps run.
 */
package com.priritro.kid.rainbow;

import static com.priritro.kid.rainbow.Flow.click;
import static com.priritro.kid.rainbow.Flow.ink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Two saves give two rows, and the grid lists both with the newest first. Tapping an item
     * records its position and starts GuessActivity; the close button finishes the album.
     */
    @Test
    public void albumShowsNewestFirstAndATapOpensIt() {
        Menu1Activity menu = Flow.startMenu();
        Flow.drawAndSave(menu);
        Flow.drawAndSave(menu);

        click(menu, R.id.btnAlumBrowse);
        AlbumActivity album = Flow.open(menu, AlbumActivity.class).get();
        GridView grid = (GridView) album.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());
        // Column 0 is _id; the second save got 2, so cursor position 0 holds the latest drawing.
        TWord.GuessCursor.moveToPosition(0);
        assertEquals(2, TWord.GuessCursor.getInt(0));

        shadowOf(grid).performItemClick(0);
        assertEquals(0, MenuTest.config(album).getInt("Alum_Sel_Pos", -1));
        Intent guess = shadowOf(album).getNextStartedActivity();
        assertEquals(GuessActivity.class.getName(), guess.getComponent().getClassName());

        click(album, R.id.imgbtnClose);
        assertTrue(album.isFinishing());
    }

    /**
     * A finished replay has the newest row's id in DrawFileId, more than 100 inked pixels and the
     * replay-done image showing.
     */
    @Test
    public void replayDrawsTheSavedDrawing() {
        Menu1Activity menu = Flow.startMenu();
        Flow.drawAndSave(menu);
        GuessActivity guess = Flow.openNewest(menu);
        Flow.finishReplay(guess);

        Cursor newest = Flow.rows();
        newest.moveToFirst();
        assertEquals(newest.getInt(0), globalC.DrawFileId);
        assertTrue(guess.finishflg);
        assertTrue(ink(guess.myView.mBitmap) > 100);
        assertReplayImage(guess, R.drawable.guessreplay);
    }

    @Test
    public void touchPausesAndResumesTheReplay() {
        Menu1Activity menu = Flow.startMenu();
        Flow.drawAndSave(menu);
        GuessActivity guess = Flow.openNewest(menu);
        // At 400 ms of looper time the replay is partway through, so the touch lands mid-drawing.
        Flow.startReplay(guess, 400);

        Flow.touch(guess.myView, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(guess.pauseflg);
        assertReplayImage(guess, R.drawable.guesspause);
        // The pending step still runs one command before it sees the pause.
        Flow.idle(100);
        // ParserIndex is the replay's position in the parsed log, and it must stay put for 3 s
        // while paused.
        int paused = guess.ParserIndex;
        Flow.idle(3000);
        assertEquals(paused, guess.ParserIndex);

        // A second touch resumes the replay and hides the status image; once finished, the index
        // equals the parser length.
        Flow.touch(guess.myView, MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(guess.pauseflg);
        assertEquals(View.GONE, guess.img.getVisibility());
        Flow.finishReplay(guess);
        assertEquals(guess.parser.length, guess.ParserIndex);
    }

    /**
     * Quick replay reaches finishflg within 50 ms of looper time, while a normal replay at 400 ms
     * has not.
     */
    @Test
    public void quickReplayDrawsTheRestAtOnce() {
        Menu1Activity menu = Flow.startMenu();
        Flow.drawAndSave(menu);
        GuessActivity guess = Flow.openNewest(menu);
        Flow.startReplay(guess, 400);
        assertFalse(guess.finishflg);

        click(guess, R.id.btnQuickReplay1);
        Flow.idle(50);
        assertTrue(guess.finishflg);
        assertTrue(ink(guess.myView.mBitmap) > 100);
    }

    /**
     * A photo doodle leaves a row and a .alm file. Cancel in the confirm dialog keeps both, and
     * Yes removes both and closes the screen.
     */
    @Test
    public void deleteRemovesTheRowAndItsPhoto() throws Exception {
        Menu1Activity menu = Flow.startMenu();
        Flow.pickAndDraw(menu, Activity.RESULT_OK);
        Cursor row = Flow.rows();
        row.moveToFirst();
        // Column 1 is Filename, which also names the photo file.
        File photo = new File(globalC.mImgPath + "/" + row.getString(1) + ".alm");
        assertTrue(photo.exists());
        GuessActivity guess = Flow.openNewest(menu);
        Flow.finishReplay(guess);

        click(guess, R.id.btnDelete1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDailogCancel).performClick();
        assertEquals(1, Flow.rows().getCount());
        click(guess, R.id.btnDelete1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();

        assertTrue(guess.isFinishing());
        assertEquals(0, Flow.rows().getCount());
        assertFalse(photo.exists());
    }

    /**
     * External storage is marked mounted so that the shared picture can be written under
     * RainbowDoodle.
     */
    @Test
    public void shareWritesAPictureAndOffersIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Menu1Activity menu = Flow.startMenu();
        Flow.drawAndSave(menu);
        GuessActivity guess = Flow.openNewest(menu);
        Flow.startReplay(guess, 400);
        // The shared file is named after the opened drawing's curFilename with a .jpg extension.
        File jpeg = new File(Environment.getExternalStorageDirectory() + "/RainbowDoodle/" + globalC.curFilename + ".jpg");

        // Pressed during the replay: the chooser opens at once, the picture follows at its end.
        click(guess, R.id.btnShare1);
        Intent chooser = shadowOf(guess).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(jpeg), send.getParcelableExtra(Intent.EXTRA_STREAM));
        Flow.finishReplay(guess);
        Bitmap shared = BitmapFactory.decodeFile(jpeg.getPath());
        // The shared picture is the full view width, not the one-third thumbnail.
        assertEquals(guess.myView.getWidth(), shared.getWidth());

        // Pressed after the replay: the picture is written straight away.
        assertTrue(jpeg.delete());
        click(guess, R.id.btnShare1);
        assertTrue(jpeg.exists());

        // A picture that can't be written still leaves the screen and the chooser working.
        assertTrue(jpeg.delete() && jpeg.mkdir());
        click(guess, R.id.btnShare1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(guess).getNextStartedActivity().getAction());
    }

    /**
     * Checks that the status image is visible and was created from the given drawable resource.
     */
    private static void assertReplayImage(GuessActivity guess, int drawable) {
        assertEquals(View.VISIBLE, guess.img.getVisibility());
        assertEquals(drawable, shadowOf(guess.img.getBackground()).getCreatedFromResId());
    }
}
