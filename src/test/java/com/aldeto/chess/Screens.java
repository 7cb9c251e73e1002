package com.aldeto.chess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.belmetro.droidfish.PlayBoard;
import org.belmetro.droidfish.gamelogic.Position;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts the screens as a user reaches them, draws them and taps them. */
public class Screens {

    /** Stores values in the app's files folder before the menu has started. */
    public static void store(String name, String value) {
        // XmlStorage writes under filesPath, which MenuActivity.onCreate has not set yet at this
        // point.
        MenuActivity.filesPath = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        XmlStorage.write(name, value);
    }

    public static ActivityController<MenuActivity> menu() {
        return Robolectric.buildActivity(MenuActivity.class).setup();
    }

    /** Opens the screen that the menu last started. */
    public static <T extends Activity> ActivityController<T> next(MenuActivity menu, Class<T> type) {
        // Robolectric removes the intent from its queue, so each started screen can be opened only
        // once.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Picks the level's button on the menu, presses Play and opens the game, drawn once. */
    public static MainActivity game(int levelButton) {
        MenuActivity menu = menu().get();
        menu.findViewById(levelButton).performClick();
        press(menu, R.string.menu_play);
        MainActivity game = next(menu, MainActivity.class).get();
        // The board is drawn once before tests tap it, as after its first frame.
        draw(game.findViewById(R.id.chessboard));
        return game;
    }

    /** Clicks the button that shows the string. */
    public static void press(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<View>();
        String text = activity.getString(textId);
        // findViewsWithText also matches text that merely contains the string, ignoring case, so
        // only exact matches are clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (((TextView) view).getText().toString().equals(text))
                view.performClick();
    }

    public static void draw(View view) {
        // The view must already have a size, because a bitmap of zero width or height cannot be
        // created.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    public static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Square index of a name such as "e2". */
    public static int sq(String name) {
        // File 'a' is x 0 and rank '1' is y 0, so "e2" gives getSquare(4, 1).
        return Position.getSquare(name.charAt(0) - 'a', name.charAt(1) - '1');
    }

    /** A finger down and up at a point of the view. */
    public static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the centre of each named square of a flat, unflipped board. */
    public static void tap(PlayBoard board, String... squares) {
        float size = board.squareSize;
        for (String name : squares) {
            int s = sq(name);
            tapAt(board, (board.getWidth() - 8 * size) / 2 + (Position.getX(s) + 0.5f) * size,
                    (board.getHeight() - 8 * size) / 2 + (7.5f - Position.getY(s)) * size);
        }
    }
}
