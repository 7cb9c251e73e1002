/*
 * Checks that AppSettings reads each setting from its own file in the app's files folder and falls
 * back to a default when the file is missing or can't be read. Before each test,
 * MenuActivity.filesPath is pointed at the Robolectric application's files folder. Values are then
 * written with Screens.store or XmlStorage.write and read back through the AppSettings getters.
 * The rate prompt is the one setting the getter both reads and writes.
 */
package com.aldeto.chess;

import static com.aldeto.chess.Screens.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    /**
     * The setting files that unreadableValuesGiveTheDefaults replaces with folders, one for each
     * value that AppSettings reads in these tests.
     */
    private static final String[] FILES = { "Themes.xml", "View.xml", "Helper.xml", "Rate.xml", "Sound.xml", "Move.xml", "HA.xml" };

    /** The folder that MenuActivity.onCreate sets. */
    @Before
    public void useAppFiles() {
        // filesPath is static, so each test sets it again before anything reads or writes a value.
        MenuActivity.filesPath = RuntimeEnvironment.getApplication().getFilesDir().getPath();
    }

    @Test
    public void missingValuesGiveTheDefaults() {
        assertEquals("0", AppSettings.getThemeName());
        // With no View.xml the result depends on the width argument: 800 gives false and 801 gives
        // true.
        assertFalse(AppSettings.isViewEnabled(800));
        assertTrue(AppSettings.isViewEnabled(801));
        assertTrue(AppSettings.isHelperEnabled());
        assertTrue(AppSettings.isSoundEnabled());
        assertTrue(AppSettings.isMoveEnabled());
        assertFalse(AppSettings.isHAEnabled());
    }

    @Test
    public void storedValuesAreRead() {
        store("Themes.xml", "3");
        store("View.xml", "0");
        store("Helper.xml", "0");
        store("Sound.xml", "0");
        store("Move.xml", "0");
        store("HA.xml", "1");
        assertEquals("3", AppSettings.getThemeName());
        // A stored "0" gives true even for a width of 100, so a stored value overrides the width
        // rule.
        assertTrue(AppSettings.isViewEnabled(100));
        assertFalse(AppSettings.isHelperEnabled());
        assertFalse(AppSettings.isSoundEnabled());
        assertFalse(AppSettings.isMoveEnabled());
        assertTrue(AppSettings.isHAEnabled());

        store("View.xml", "1");
        store("Helper.xml", "1");
        // A value that is neither "0" nor "1", here "yes", still reads as sound on.
        store("Sound.xml", "yes");
        store("Move.xml", "1");
        store("HA.xml", "0");
        assertFalse(AppSettings.isViewEnabled(2000));
        assertTrue(AppSettings.isHelperEnabled());
        assertTrue(AppSettings.isSoundEnabled());
        assertTrue(AppSettings.isMoveEnabled());
        assertFalse(AppSettings.isHAEnabled());
    }

    @Test
    public void rateIsPromptedOnTheThirdCallOnly() {
        // Starting with no Rate.xml, only the third call returns true, and four calls leave the
        // count at "4".
        assertFalse(AppSettings.shouldPromptRate());
        assertFalse(AppSettings.shouldPromptRate());
        assertTrue(AppSettings.shouldPromptRate());
        assertFalse(AppSettings.shouldPromptRate());
        assertEquals("4", XmlStorage.read("Rate.xml"));
    }

    /** A folder in a value's place exists but can't be read. */
    @Test
    public void unreadableValuesGiveTheDefaults() {
        for (String name : FILES)
            assertTrue(new File(MenuActivity.filesPath, name).mkdir());
        assertTrue(XmlStorage.exists("Themes.xml"));
        assertNull(XmlStorage.read("Themes.xml"));
        assertEquals("0", AppSettings.getThemeName());
        assertTrue(AppSettings.isViewEnabled(100));
        assertTrue(AppSettings.isHelperEnabled());
        assertTrue(AppSettings.isSoundEnabled());
        assertTrue(AppSettings.isMoveEnabled());
        assertFalse(AppSettings.isHAEnabled());
        assertFalse(AppSettings.shouldPromptRate());
    }

    @Test
    public void storageKeepsOneFilePerName() {
        assertFalse(XmlStorage.exists("Level.xml"));
        assertNull(XmlStorage.read("Level.xml"));
        // write stores the key as a plain file of that name directly in the files folder.
        XmlStorage.write("Level.xml", "4");
        assertEquals("4", XmlStorage.read("Level.xml"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Level.xml").isFile());
    }
}
