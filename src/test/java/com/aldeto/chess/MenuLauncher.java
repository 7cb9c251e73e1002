/*
 * Builds MenuActivity with the same lifecycle steps Android runs when the app launches, then
 * prints the layout in use. For each level button it prints the label, whether it is locked and
 * whether it is selected, followed by the plan text.
 */
package com.aldeto.chess;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: builds MenuActivity as Android launches it and prints what the menu shows.
 * Run it with: mvn -B -q test -Dtest=MenuLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class MenuLauncher {
    /**
     * Parallel arrays by index: the button, its lock view (0 where the level has none) and the
     * selectedLevel value that the button stands for.
     */
    private static final int[] BUTTONS = { R.id.button_l1, R.id.button_l2, R.id.button_l3, R.id.button_l4,
            R.id.button_l5, R.id.button_l6, R.id.button_l7, R.id.button_l10 };
    private static final int[] LOCKS = { 0, R.id.lock2, R.id.lock3, R.id.lock4, R.id.lock5, R.id.lock6, R.id.lock7, 0 };
    private static final int[] LEVELS = { 0, 1, 2, 3, 4, 5, 6, 10 };

    @Test
    public void start() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).create().start().resume().visible().get();
        System.out.println("Menu (" + (MenuActivity.isLandscape ? "landscape" : "portrait") + " layout)");
        for (int i = 0; i < BUTTONS.length; i++) {
            Button button = menu.findViewById(BUTTONS[i]);
            // A 0 in LOCKS stops the check before any lookup, so levels 1 and 10 never show as
            // locked.
            boolean locked = LOCKS[i] != 0 && menu.findViewById(LOCKS[i]).getVisibility() == View.VISIBLE;
            boolean selected = menu.selectedLevel == LEVELS[i];
            System.out.println("  [" + (i + 1) + "] " + button.getText() + (locked ? "  (locked)" : "")
                    + (selected ? "  <- selected" : ""));
        }
        System.out.println("Plan: " + ((TextView) menu.findViewById(R.id.tx2)).getText());
    }
}
