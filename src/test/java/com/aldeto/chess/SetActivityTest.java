/*
 * Checks the settings screen SetActivity, opened from the menu's settings button. Each control
 * must show its stored state and write its file when clicked. The second test stops the menu while
 * the settings are open, changes them and restarts the menu. It then expects the menu and the next
 * game to use the new values, which shows both read the files again on return.
 */
package com.aldeto.chess;

import static com.aldeto.chess.Screens.menu;
import static com.aldeto.chess.Screens.next;
import static com.aldeto.chess.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    private static boolean checked(SetActivity set, int id) {
        return ((CompoundButton) set.findViewById(id)).isChecked();
    }

    @Test
    public void eachControlWritesItsFileAndShowsItsState() {
        MenuActivity menu = menu().get();
        press(menu, R.string.menu_settings);
        SetActivity set = next(menu, SetActivity.class).get();
        // On a fresh start theme 0, helper, sound and move are checked and 3D is not.
        assertTrue(checked(set, R.id.set_theme_0));
        assertFalse(checked(set, R.id.set_3d));
        assertTrue(checked(set, R.id.set_helper));
        assertTrue(checked(set, R.id.set_sound));
        assertTrue(checked(set, R.id.set_move));

        int[] controls = { R.id.set_theme_3, R.id.set_3d, R.id.set_helper, R.id.set_sound, R.id.set_move };
        // One click on each control flips it. Picking theme 3 unchecks theme 0.
        for (int id : controls)
            set.findViewById(id).performClick();
        assertTrue(checked(set, R.id.set_theme_3));
        assertFalse(checked(set, R.id.set_theme_0));
        assertTrue(checked(set, R.id.set_3d));
        assertFalse(checked(set, R.id.set_helper));
        assertFalse(checked(set, R.id.set_sound));
        assertFalse(checked(set, R.id.set_move));
        assertEquals("3", XmlStorage.read("Themes.xml"));
        // Turning 3D on writes "0" to View.xml, the opposite of the other switches, where "0"
        // means off.
        assertEquals("0", XmlStorage.read("View.xml"));
        assertEquals("0", XmlStorage.read("Helper.xml"));
        assertEquals("0", XmlStorage.read("Sound.xml"));
        assertEquals("0", XmlStorage.read("Move.xml"));

        set.findViewById(R.id.set_3d).performClick();
        assertEquals("1", XmlStorage.read("View.xml"));
    }

    @Test
    public void changesTakeEffectBackOnTheMenuAndInTheNextGame() {
        ActivityController<MenuActivity> controller = menu();
        MenuActivity menu = controller.get();
        assertNotNull(menu.findViewById(R.id.titlel));
        press(menu, R.string.menu_settings);
        // The menu is paused and stopped while the settings are open, as Android does when it
        // starts another screen.
        controller.pause().stop();
        ActivityController<SetActivity> settings = next(menu, SetActivity.class);
        SetActivity set = settings.get();
        int[] controls = { R.id.set_theme_4, R.id.set_3d, R.id.set_helper, R.id.set_sound };
        for (int id : controls)
            set.findViewById(id).performClick();
        set.onBackPressed();
        assertTrue(set.isFinishing());
        settings.pause().stop().destroy();
        // The restarted menu must show the landscape layout with hsv2 and sound off, with no
        // rebuild of the menu.
        controller.restart().start().resume();

        assertTrue(MenuActivity.isLandscape);
        assertNull(menu.findViewById(R.id.titlel));
        assertNotNull(menu.findViewById(R.id.hsv2));
        assertFalse(MenuActivity.soundEnabled);

        press(menu, R.string.menu_play);
        next(menu, MainActivity.class);
        // The game opened next has 3D on, highlights off and black text after theme 4 was picked.
        assertTrue(MainActivity.use3dBoard);
        assertFalse(MainActivity.highlightsEnabled);
        assertEquals(Color.BLACK, MainActivity.textColor);
    }
}
