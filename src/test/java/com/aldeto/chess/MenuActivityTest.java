/*
 * Checks MenuActivity as Screens.menu builds it. The tests cover which layout it uses, which level
 * locks show for the count in LevelUnlocked.xml, which level starts selected, what the level and
 * mode buttons do, and which intents the menu buttons start. Values are written with Screens.store
 * before a menu is built, because the tests expect a new menu to show what the files hold.
 * Assertions read views, static MenuActivity fields and the files.
 */
package com.aldeto.chess;

import static com.aldeto.chess.Screens.idle;
import static com.aldeto.chess.Screens.menu;
import static com.aldeto.chess.Screens.press;
import static com.aldeto.chess.Screens.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * Only levels 2 to 7 have a lock view; levels 1 and 10 have none.
     */
    private static final int[] LOCKS = { R.id.lock2, R.id.lock3, R.id.lock4, R.id.lock5, R.id.lock6, R.id.lock7 };
    /**
     * Background colour of a selected button; unselected level buttons use black at alpha 200, and
     * unselected mode buttons black at alpha 180.
     */
    private static final int SELECTED = Color.argb(227, 0, 131, 0);

    private static int color(MenuActivity menu, int id) {
        return ((ColorDrawable) menu.findViewById(id).getBackground()).getColor();
    }

    private static String plan(MenuActivity menu) {
        return ((TextView) menu.findViewById(R.id.tx2)).getText().toString();
    }

    /** How many of levels 2 to 7 show their lock. */
    private static int locked(MenuActivity menu) {
        // A lock counts only while VISIBLE; an unlocked level leaves its lock INVISIBLE.
        int n = 0;
        for (int id : LOCKS)
            if (menu.findViewById(id).getVisibility() == View.VISIBLE)
                n++;
        return n;
    }

    @Test
    public void menuOpensWithTheLayoutAndLocksThatTheFilesSay() {
        MenuActivity menu = menu().get();
        assertNotNull(menu.findViewById(R.id.titlel));
        // On a fresh start all six locks show, button_l2 shows the locked text and the plan is
        // plan 0.
        assertEquals(6, locked(menu));
        assertEquals(menu.getString(R.string.menu_locked), ((TextView) menu.findViewById(R.id.button_l2)).getText());
        assertEquals(menu.getString(R.string.menu_level_plan_0), plan(menu));

        // View "0" picks the landscape layout, which has no titlel and asks for sensor landscape
        // orientation.
        store("View.xml", "0");
        store("LevelUnlocked.xml", "3");
        menu = menu().get();
        assertNull(menu.findViewById(R.id.titlel));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, menu.getRequestedOrientation());
        // A count of 3 opens levels 2 to 4, so three locks stay visible. button_l4 then shows the
        // label for level 3, one below its id.
        assertEquals(3, locked(menu));
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.lock4).getVisibility());
        assertEquals(menu.getString(R.string.menu_level_3), ((TextView) menu.findViewById(R.id.button_l4)).getText());
    }

    /** A folder in a value's place exists but can't be read. */
    @Test
    public void unreadableValuesOpenTheMenuWithTheDefaults() {
        // Level.xml is a plain file, while Sound.xml and LevelUnlocked.xml are folders that exist
        // but can't be read.
        store("Level.xml", "0");
        assertTrue(new File(MenuActivity.filesPath, "Sound.xml").mkdir());
        assertTrue(new File(MenuActivity.filesPath, "LevelUnlocked.xml").mkdir());
        MenuActivity menu = menu().get();
        assertTrue(MenuActivity.soundEnabled);
        assertEquals(6, locked(menu));
    }

    @Test
    public void lockStateFollowsEachUnlockedCount() {
        for (int count = 0; count <= 7; count++) {
            store("LevelUnlocked.xml", String.valueOf(count));
            MenuActivity menu = menu().get();
            // The number of locked levels is 6 minus the count, but never below 0, so a count of 7
            // gives 0. level4Unlocked turns true from a count of 3.
            assertEquals("count " + count, Math.max(0, 6 - count), locked(menu));
            assertEquals(count >= 3, menu.level4Unlocked);
        }
    }

    @Test
    public void tapOnAnOpenLevelSelectsItAndALockedOneFlashes() {
        store("LevelUnlocked.xml", "3");
        MenuActivity menu = menu().get();
        menu.findViewById(R.id.button_l3).performClick();
        assertEquals(SELECTED, color(menu, R.id.button_l3));
        assertEquals(Color.argb(200, 0, 0, 0), color(menu, R.id.button_l1));
        // Level 3 is saved as "2", the level value counted from zero, and the plan text follows
        // it.
        assertEquals("2", XmlStorage.read("Level.xml"));
        assertEquals(menu.getString(R.string.menu_level_plan_2), plan(menu));

        View lock = menu.findViewById(R.id.lock6);
        // A locked level swaps its lock image to lock2 and leaves the saved level alone. After 400
        // ms the image is back to lock, and a toast says the level is closed.
        menu.findViewById(R.id.button_l6).performClick();
        assertEquals(R.drawable.lock2, shadowOf(lock.getBackground()).getCreatedFromResId());
        assertEquals("2", XmlStorage.read("Level.xml"));
        idle(400);
        assertEquals(R.drawable.lock, shadowOf(lock.getBackground()).getCreatedFromResId());
        assertEquals(menu.getString(R.string.menu_level_close), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeSelectsTheSavedLevelOrTheHighestOpenOne() {
        // Each case is unlocked count, saved level and expected selection. A saved 5 with 3
        // unlocked falls back to 3, the highest open level, while 10 stays selected with nothing
        // unlocked.
        String[][] cases = { { "3", "2", "2" }, { "3", "5", "3" }, { "0", "10", "10" }, { "6", "6", "6" }, { "2", "2", "2" } };
        for (String[] c : cases) {
            store("LevelUnlocked.xml", c[0]);
            store("Level.xml", c[1]);
            MenuActivity menu = menu().get();
            assertEquals("unlocked " + c[0] + ", saved " + c[1], Integer.parseInt(c[2]), menu.selectedLevel);
        }
        MenuActivity menu = menu().get();
        // Clicking level 10 saves it, so the next menu starts with it selected and coloured.
        menu.findViewById(R.id.button_l10).performClick();
        menu = menu().get();
        assertEquals(10, menu.selectedLevel);
        assertEquals(SELECTED, color(menu, R.id.button_l10));
    }

    @Test
    public void singleAndMultiSwapTheirColours() {
        MenuActivity menu = menu().get();
        // Single and multi act as a pair: the clicked one takes the selected colour, and the other
        // goes back to black at alpha 180.
        menu.findViewById(R.id.button_multi).performClick();
        assertEquals(SELECTED, color(menu, R.id.button_multi));
        assertEquals(Color.argb(180, 0, 0, 0), color(menu, R.id.button_single));
        menu.findViewById(R.id.button_single).performClick();
        assertEquals(SELECTED, color(menu, R.id.button_single));
        assertEquals(Color.argb(180, 0, 0, 0), color(menu, R.id.button_multi));
    }

    @Test
    public void playStartsTheGameWithLevelModeAndDifficulty() {
        store("LevelUnlocked.xml", "6");
        MenuActivity menu = menu().get();
        // The level 6 button starts the game with level 5 and play mode 1. Level 10 starts it with
        // play mode 2. Both store the difficulty "master" in the default preferences.
        menu.findViewById(R.id.button_l6).performClick();
        press(menu, R.string.menu_play);
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(5, game.getIntExtra("level", -1));
        assertEquals(1, game.getIntExtra("playmode", -1));
        assertEquals("master", PreferenceManager.getDefaultSharedPreferences(menu).getString("difficulty", null));

        menu.findViewById(R.id.button_l10).performClick();
        press(menu, R.string.menu_play);
        game = shadowOf(menu).getNextStartedActivity();
        assertEquals(10, game.getIntExtra("level", -1));
        assertEquals(2, game.getIntExtra("playmode", -1));
        assertEquals("master", PreferenceManager.getDefaultSharedPreferences(menu).getString("difficulty", null));
    }

    @Test
    public void settingsShareRateAndBackLeaveTheMenu() {
        MenuActivity menu = menu().get();
        press(menu, R.string.menu_settings);
        assertEquals(SetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Share opens a chooser whose wrapped intent carries share_msg as its text.
        press(menu, R.string.menu_share);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(menu.getString(R.string.share_msg), share.getStringExtra(Intent.EXTRA_TEXT));

        press(menu, R.string.menu_rate);
        // Rate and prom open the same Play Store details page.
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("https://play.google.com/store/apps/details"));
        press(menu, R.string.menu_prom);
        assertEquals(rate.getData(), shadowOf(menu).getNextStartedActivity().getData());

        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void attachingTheWindowWritesHardwareAcceleration() {
        MenuActivity menu = menu().get();
        // HA.xml holds "1" or "0" to match whether the window's decor view is hardware
        // accelerated, and the static field agrees with AppSettings.
        assertEquals(menu.getWindow().getDecorView().isHardwareAccelerated() ? "1" : "0", XmlStorage.read("HA.xml"));
        assertEquals(MenuActivity.hardwareAccelerated, AppSettings.isHAEnabled());
    }
}
