/*
 * Turns small stored text values into app settings, reading each from its own file through
 * XmlStorage and falling back to a default when the file is absent or reads as null. Each getter
 * is independent and only reads, except shouldPromptRate, which writes an incremented counter on
 * every call. The rules differ per setting: some are on unless the value is exactly "1", and
 * others are off only for one exact value.
 */
package com.aldeto.chess;

public class AppSettings {

    public static String getThemeName() {
        // Returns "0" when Themes.xml is absent or reads as null; otherwise returns the stored
        // text unchanged, so callers must cope with any value.
        String colorName = "0";
        if (XmlStorage.exists("Themes.xml")) {
            colorName = XmlStorage.read("Themes.xml");
            if (colorName == null)
                colorName = "0";
        }
        return colorName;
    }

    public static boolean isViewEnabled(int widthPixels) {
        // Once View.xml exists, width no longer matters: any non-null value other than "0" turns
        // the view off, while "0" or null leaves it on. With no file, 800 pixels or less gives
        // false and 801 gives true.
        boolean view3D = true;
        if (XmlStorage.exists("View.xml")) {
            String stored = XmlStorage.read("View.xml");
            if (stored != null && !stored.equals("0")) {
                view3D = false;
            }
        } else {
            if (widthPixels <= 800) {
                view3D = false;
            }
        }
        return view3D;
    }

    public static boolean isHelperEnabled() {
        boolean helper = true; // default enabled
        if (XmlStorage.exists("Helper.xml")) {
            String stored = XmlStorage.read("Helper.xml");
            // Only "1" keeps the helper on; a null read keeps the default, and any other text such
            // as "0" or "2" turns it off.
            if (stored != null && !stored.equals("1")) {
                helper = false;
            }
        }
        return helper;
    }

    /**
     * Counts calls in Rate.xml and returns true only on the call that finds "2" stored, which is
     * the third call overall. An unreadable value counts as none stored. Non-numeric text makes
     * valueOf throw.
     */
    public static boolean shouldPromptRate() {
        boolean update = false;
        if (XmlStorage.exists("Rate.xml")) {
            String count = XmlStorage.read("Rate.xml");
            int c = 0;
            if (count != null) {
                c = Integer.valueOf(count);
            }
            c++;
            XmlStorage.write("Rate.xml", String.valueOf(c));
            // Compares the stored text, not the parsed number, so "02" parses to 2 but does not
            // trigger the prompt.
            if (count != null && count.equals("2")) {
                update = true;
            }
        } else {
            // The first call creates the counter at "1" and returns false.
            XmlStorage.write("Rate.xml", "1");
        }
        return update;
    }

    public static boolean isSoundEnabled() {
        boolean sound = true;
        if (XmlStorage.exists("Sound.xml")) {
            String stored = XmlStorage.read("Sound.xml");
            // The reverse rule of isHelperEnabled: only exactly "0" disables sound, so "2" leaves
            // it on.
            if (stored != null && stored.equals("0")) {
                sound = false;
            }
        }
        return sound;
    }

    public static boolean isMoveEnabled() {
        boolean showMove = true;
        if (XmlStorage.exists("Move.xml")) {
            String stored = XmlStorage.read("Move.xml");
            // Same rule as isHelperEnabled: stays on unless a non-null value other than "1" is
            // stored.
            if (stored != null && !stored.equals("1")) {
                showMove = false;
            }
        }
        return showMove;
    }

    public static boolean isHAEnabled() {
        // Off by default; only exactly "1" turns it on, and null or any other text leaves it off.
        boolean HA = false;
        if (XmlStorage.exists("HA.xml")) {
            String stored = XmlStorage.read("HA.xml");
            if (stored != null && stored.equals("1")) {
                HA = true;
            }
        }
        return HA;
    }
}
