/*
 * Robolectric tests for the start menu. They cover the first launch copying the album database and
 * showing a splash before the menu, and keeping or replacing that database on later launches. They
 * check the music, more-apps, ad, about and back buttons through the preferences they write, the
 * drawables they show and the store Intents they start. config opens the app's Config preferences,
 * and assertStorePage checks the next launch against a market details link.
 */
package com.priritro.kid.rainbow;

import static com.priritro.kid.rainbow.Flow.click;
import static com.priritro.kid.rainbow.Flow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * The database file exists as soon as the menu is set up, with AppUID empty. At 4 s the splash
     * still shows, and by 5.5 s the menu has replaced it.
     */
    @Test
    public void startCopiesTheAlbumAndShowsTheSplashThenTheMenu() {
        Menu1Activity menu = Robolectric.buildActivity(Menu1Activity.class).setup().get();
        assertTrue(menu.getDatabasePath("zICEapp.db").exists());
        assertEquals(0, Flow.rows().getCount());
        idle(4000);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.imgSplash).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.layMainMenu).getVisibility());
        idle(1500);
        assertEquals(View.GONE, menu.findViewById(R.id.imgSplash).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layMainMenu).getVisibility());
    }

    /**
     * A second start keeps the saved row, while a database without the AppUID table is replaced on
     * the next start and leaves zero rows.
     */
    @Test
    public void startKeepsAGoodAlbumAndReplacesABrokenOne() {
        Flow.drawAndSave(Flow.startMenu());
        Flow.startMenu();
        assertEquals(1, Flow.rows().getCount());

        File db = RuntimeEnvironment.getApplication().getDatabasePath("zICEapp.db");
        // The open handle is closed first so that the file can be deleted and recreated holding
        // only table Other.
        DataBaseHelper.dbn.close();
        assertTrue(db.delete());
        SQLiteDatabase broken = SQLiteDatabase.openOrCreateDatabase(db, null);
        broken.execSQL("CREATE TABLE Other(x)");
        broken.close();
        Flow.startMenu();
        assertEquals(0, Flow.rows().getCount());
    }

    /**
     * Turning music off stores 0, shows music_off and keeps the next click silent. Turning it back
     * on stores 1, shows music_on and plays the click.
     */
    @Test
    public void musicButtonTurnsSoundOffAndOn() {
        Menu1Activity menu = Flow.startMenu();
        ImageButton music = (ImageButton) menu.findViewById(R.id.btnMusicOnOff);

        click(menu, R.id.btnMusicOnOff);
        assertEquals(0, config(menu).getInt("Music", -1));
        assertEquals(R.drawable.music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
        click(menu, R.id.btnAbout);
        assertFalse(shadowOf(TWord.soundPool).wasResourcePlayed(R.raw.click));

        click(menu, R.id.btnMusicOnOff);
        assertEquals(1, config(menu).getInt("Music", -1));
        assertEquals(R.drawable.music_on, shadowOf(music.getDrawable()).getCreatedFromResId());
        assertTrue(shadowOf(TWord.soundPool).wasResourcePlayed(R.raw.click));
    }

    /**
     * The more-apps list has nine rows, and rows 3 and 8 open the store pages of their own package
     * ids.
     */
    @Test
    public void moreAppsRowOpensItsStorePage() {
        Menu1Activity menu = Flow.startMenu();
        click(menu, R.id.btnMoreGame);
        AdvActivity adv = Flow.open(menu, AdvActivity.class).get();
        ListView list = (ListView) adv.findViewById(R.id.listView1);
        assertEquals(9, list.getAdapter().getCount());

        shadowOf(list).performItemClick(3);
        assertStorePage(adv, "com.priritro.kid.rainbow");
        shadowOf(list).performItemClick(8);
        assertStorePage(adv, "com.priritro.kiddrawuguesseng");
    }

    /**
     * Each start shows the next app in the ad slot and opens its store page.
     */
    @Test
    public void adSlotRotatesOnEachStartAndOpensItsStorePage() {
        Menu1Activity menu = Flow.startMenu();
        View adv = menu.findViewById(R.id.imgbtnAdv);
        assertEquals(View.VISIBLE, adv.getVisibility());
        assertEquals(R.drawable.kidspainteng, shadowOf(adv.getBackground()).getCreatedFromResId());
        click(menu, R.id.imgbtnAdv);
        assertStorePage(menu, "com.example.kid.paint");

        Menu1Activity again = Flow.startMenu();
        click(again, R.id.imgbtnAdv);
        assertStorePage(again, "com.example.draw.paintpad");

        // With adv stored as 3 before a start, the slot is hidden.
        config(menu).edit().putInt("adv", 3).commit();
        assertEquals(View.INVISIBLE, Flow.startMenu().findViewById(R.id.imgbtnAdv).getVisibility());
    }

    /**
     * About opens InfoActivity with str_info as its content and also shows a dialog. Rate opens
     * the store page and closes the dialog, and Close shuts a second one.
     */
    @Test
    public void aboutOpensTheInfoScreenAndTheAboutDialog() {
        Menu1Activity menu = Flow.startMenu();
        click(menu, R.id.btnAbout);
        InfoActivity info = Flow.open(menu, InfoActivity.class).get();
        ViewGroup content = (ViewGroup) info.findViewById(android.R.id.content);
        assertEquals(info.getString(R.string.str_info), ((TextView) content.getChildAt(0)).getText().toString());

        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.btnRate).performClick();
        assertStorePage(menu, "com.example.kid.rainbow");
        assertFalse(about.isShowing());

        click(menu, R.id.btnAbout);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btnClose).performClick();
        assertFalse(second.isShowing());
    }

    /**
     * Back is consumed and asks with str_confirmexit; Cancel keeps the menu, and Yes finishes it.
     */
    @Test
    public void backAsksBeforeLeaving() {
        Menu1Activity menu = Flow.startMenu();
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.str_confirmexit),
                ((TextView) ask.findViewById(R.id.txtDialogTitle)).getText().toString());
        ask.findViewById(R.id.btnDailogCancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(menu.isFinishing());

        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
        assertTrue(menu.isFinishing());
    }

    /**
     * Same file name and mode as the Config preferences that FingerDrawActivity uses.
     */
    static android.content.SharedPreferences config(Context c) {
        return c.getSharedPreferences("Config", Context.MODE_PRIVATE);
    }

    /**
     * Consumes the next started Intent, so each call checks one new launch.
     */
    static void assertStorePage(Activity from, String id) {
        Intent store = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + id, store.getDataString());
    }
}
