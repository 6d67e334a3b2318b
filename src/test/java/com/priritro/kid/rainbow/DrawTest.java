/*
 * Robolectric tests for the drawing screen and what it stores. Each test drives FingerDrawActivity
 * from the menu with Flow's touch helpers, then reads the AppUID row back. It unzips the stroke
 * log or decodes the JPEG thumbnail and .alm photo. Columns are read by position: 0 _id, 1
 * Filename, 2 Image, 3 DrawFile, 4 BgImage, 5 BkResourceId. Ink in the live view is counted on its
 * stroke bitmap, where untouched pixels are 0.
 */
package com.priritro.kid.rainbow;

import static com.priritro.kid.rainbow.Flow.click;
import static com.priritro.kid.rainbow.Flow.ink;
import static com.priritro.kid.rainbow.Flow.log;
import static com.priritro.kid.rainbow.Flow.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawTest {

    /**
     * Two strokes and a tap, then save. The row's log starts with the scale and a white background
     * and holds W, B, S, M, T and P entries; BgImage is false, and the thumbnail shows the
     * strokes.
     */
    @Test
    public void drawingIsSavedWithItsStrokeLogAndThumbnail() throws Exception {
        Menu1Activity menu = Flow.startMenu();
        ActivityController<FingerDrawActivity> draw = Flow.drawAndSave(menu);
        assertTrue(draw.get().isFinishing());

        Cursor row = Flow.rows();
        assertEquals(1, row.getCount());
        row.moveToFirst();
        String log = log(row.getBlob(3));
        // The log is passed as the assertion message, so a failure prints the whole log.
        assertTrue(log, log.startsWith("V 1000\nf 255 255 255 255\n"));
        for (String line : new String[]{"\nW 12\n", "\nB 10\n", "\nS ", "\nM ", "\nT\n", "\nP "}) {
            assertTrue(line, log.contains(line));
        }
        assertEquals("false", row.getString(4));
        assertEquals(TWord.zimgBkResourceId, row.getInt(5));
        // More than 50 thumbnail pixels differ clearly from the background corner, so the strokes
        // reached the thumbnail.
        assertTrue(strokePixels(row.getBlob(2)) > 50);
    }

    /**
     * The picked picture is all blue, and the saved .alm photo must still decode as blue.
     */
    @Test
    public void photoDoodleKeepsThePickedPicture() throws Exception {
        Menu1Activity menu = Flow.startMenu();
        Flow.pickAndDraw(menu, Activity.RESULT_OK);
        assertTrue(globalC.imgFlg);

        Cursor row = Flow.rows();
        row.moveToFirst();
        assertEquals("true", row.getString(4));
        Bitmap background = BitmapFactory.decodeFile(globalC.mImgPath + "/" + row.getString(1) + ".alm");
        // The bounds on red and blue allow for JPEG loss instead of demanding an exact Color.BLUE.
        int p = background.getPixel(20, 20);
        assertTrue(Color.blue(p) > 240 && Color.red(p) < 16);
    }

    /**
     * A cancelled pick leaves imgFlg false, so BgImage is "false", yet the stroke still draws and
     * saves.
     */
    @Test
    public void cancelledPhotoPickStillDrawsAndSaves() throws Exception {
        Menu1Activity menu = Flow.startMenu();
        Flow.pickAndDraw(menu, Activity.RESULT_CANCELED);
        Cursor row = Flow.rows();
        row.moveToFirst();
        assertEquals("false", row.getString(4));
        assertTrue(strokePixels(row.getBlob(2)) > 50);
    }

    /**
     * Picking a colour closes the dialog, stores bgcolor and rewrites the log's f line, while the
     * strokes already drawn stay in the bitmap.
     */
    @Test
    public void colourPickerChangesTheBackgroundColourAndKeepsTheStrokes() {
        Menu1Activity menu = Flow.startMenu();
        click(menu, R.id.btnCanvasDraw);
        FingerDrawActivity draw = Flow.open(menu, FingerDrawActivity.class).get();
        stroke(TWord.drawView, 50, 50, 250, 200);

        click(draw, R.id.btnBgColor);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        GridView colours = (GridView) picker.findViewById(R.id.gridViewColors);
        // The colour grid offers 54 entries; item 13 is the one checked below.
        assertEquals(54, colours.getAdapter().getCount());
        shadowOf(colours).performItemClick(13);

        assertFalse(picker.isShowing());
        assertEquals(0xFFD5AE49, MenuTest.config(draw).getInt("bgcolor", 0));
        // The f line lists the colour's bytes from the high one down: 0xFF, 0xD5, 0xAE and 0x49
        // give 255 213 174 73.
        assertEquals("f 255 213 174 73", globalC.WriStr.toString().split("\n")[1]);
        assertTrue(ink(TWord.drawView.mBitmap) > 100);
    }

    /**
     * The eraser press logs B 0. A slightly longer stroke over the first one removes more than
     * three quarters of its ink, and the second press restores the earlier brush and logs it.
     */
    @Test
    public void eraserIsLoggedAndClearsPixels() {
        Menu1Activity menu = Flow.startMenu();
        click(menu, R.id.btnCanvasDraw);
        FingerDrawActivity draw = Flow.open(menu, FingerDrawActivity.class).get();
        stroke(TWord.drawView, 50, 100, 250, 100);
        int drawn = ink(TWord.drawView.mBitmap);
        int brush = TWord.drawView.BrushColor;

        // Ink is measured before erasing so that the drop can be compared with the drawn amount.
        click(draw, R.id.btnEraser);
        assertTrue(globalC.WriStr.toString().endsWith("B 0\n"));
        stroke(TWord.drawView, 40, 100, 260, 100);
        assertTrue(ink(TWord.drawView.mBitmap) < drawn / 4);
        // The auto brush change never leaves the eraser.
        assertEquals(0, TWord.drawView.BrushColor);

        click(draw, R.id.btnEraser);
        assertEquals(brush, TWord.drawView.BrushColor);
        assertTrue(globalC.WriStr.toString().endsWith("B " + brush + "\n"));
    }

    /**
     * Three taps move to brush 2, a shape brush. Forty moves of 4 pixels then log ten M entries,
     * one stamp for every four moves here.
     */
    @Test
    public void shapeBrushStampsOncePerSpacing() {
        Menu1Activity menu = Flow.startMenu();
        click(menu, R.id.btnCanvasDraw);
        Flow.open(menu, FingerDrawActivity.class);
        // Each tap moves the auto brush on: 10, 11, 1, then the first shape brush.
        for (int k = 0; k < 3; k++) Flow.tap(TWord.drawView, 20, 20);
        assertEquals(2, TWord.drawView.BrushColor);
        // Only log text after this offset is counted, which leaves out the header and the taps.
        int start = globalC.WriStr.length();

        Flow.touch(TWord.drawView, MotionEvent.ACTION_DOWN, 50, 100);
        for (int k = 1; k <= 40; k++) Flow.touch(TWord.drawView, MotionEvent.ACTION_MOVE, 50 + 4 * k, 100);
        Flow.touch(TWord.drawView, MotionEvent.ACTION_UP, 210, 100);
        // A limit of -1 keeps trailing empty parts, so the number of pieces minus one is the
        // number of M entries.
        assertEquals(10, globalC.WriStr.substring(start).split("\nM ", -1).length - 1);
    }

    /**
     * An E entry appended after a stroke makes the replay in redraw leave no ink at all.
     */
    @Test
    public void clearEntryInALogWipesTheStrokesBeforeIt() {
        Menu1Activity menu = Flow.startMenu();
        click(menu, R.id.btnCanvasDraw);
        Flow.open(menu, FingerDrawActivity.class);
        stroke(TWord.drawView, 50, 50, 250, 200);
        globalC.WriStr.append("E\n");

        TWord.drawView.redraw();
        assertEquals(0, ink(TWord.drawView.mBitmap));
    }

    /**
     * Redraw asks for confirmation, reopens the drawing, adds a stroke and saves. The same row
     * keeps its _id and Filename, its log holds three T entries, and its replay draws more ink
     * than before.
     */
    @Test
    public void redrawUpdatesTheSameDrawing() throws Exception {
        Menu1Activity menu = Flow.startMenu();
        Flow.drawAndSave(menu);
        Cursor before = Flow.rows();
        before.moveToFirst();
        GuessActivity guess = Flow.openNewest(menu);
        Flow.finishReplay(guess);
        int replayed = ink(guess.myView.mBitmap);

        click(guess, R.id.btnReDraw1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
        assertTrue(guess.isFinishing());
        FingerDrawActivity draw = Flow.open(guess, FingerDrawActivity.class).get();
        // The reopened screen replays the loaded log, so ink is present before the new stroke.
        assertTrue(ink(TWord.drawView.mBitmap) > 0);
        stroke(TWord.drawView, 50, 330, 250, 360);
        click(draw, R.id.btnSave);

        Cursor after = Flow.rows();
        assertEquals(1, after.getCount());
        after.moveToFirst();
        assertEquals(before.getInt(0), after.getInt(0));
        assertEquals(before.getString(1), after.getString(1));
        assertEquals(3, log(after.getBlob(3)).split("\nT\n", -1).length - 1);
        guess = Flow.openNewest(menu);
        Flow.finishReplay(guess);
        assertTrue(ink(guess.myView.mBitmap) > replayed);
    }

    /** Thumbnail pixels that stand out from its background corner. */
    private static int strokePixels(byte[] jpeg) {
        Bitmap thumb = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The corner pixel is taken as the background, since no stroke reaches (0, 0).
        int corner = thumb.getPixel(0, 0);
        int n = 0;
        for (int x = 0; x < thumb.getWidth(); x++) {
            for (int y = 0; y < thumb.getHeight(); y++) {
                int p = thumb.getPixel(x, y);
                // A pixel counts when its red, green and blue distances from the corner add up to
                // more than 90. For example, grey 200,200,200 against a white corner sums to 165
                // and counts.
                if (Math.abs(Color.red(p) - Color.red(corner)) + Math.abs(Color.green(p) - Color.green(corner))
                        + Math.abs(Color.blue(p) - Color.blue(corner)) > 90) n++;
            }
        }
        return n;
    }
}
