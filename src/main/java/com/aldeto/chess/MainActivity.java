/*
 * Runs one game: it builds the start position, turns taps and trackball events on the board into
 * moves, and after each move updates the turn label and looks for check, mate and stalemate.
 * Against the computer, a move by White schedules Black's reply on the handler, and that reply
 * goes through the same playMove path. The static fields carry screen metrics, board options and
 * the info text for other classes to read.
 */
package com.aldeto.chess;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.belmetro.droidfish.ChessBoard;
import org.belmetro.droidfish.PlayBoard;
import org.belmetro.droidfish.engine.ComputerPlayer;
import org.belmetro.droidfish.gamelogic.Move;
import org.belmetro.droidfish.gamelogic.MoveUtil;
import org.belmetro.droidfish.gamelogic.Position;
import org.belmetro.droidfish.gamelogic.UndoInfo;

/**
 * The game screen. MenuActivity starts it with the extras "level" (0 to 6, or 10) and
 * "playmode" (1 against the computer, which plays Black; 2 for two players).
 */
public class MainActivity extends Activity {

    /**
     * These fields are public and static, so they hold the last values set by any instance;
     * onCreate refreshes the metrics, the options and infoShowing each time.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    public static boolean use3dBoard = false;
    public static boolean highlightsEnabled = true;
    public static boolean infoShowing = false;
    public static String infoText = "";
    public static int textColor = Color.WHITE;

    private PlayBoard board;
    private TextView turnText;
    private Position position;
    private int level;
    private int playmode;
    /**
     * Set once mate or stalemate is found; nothing in this class clears it.
     */
    private boolean gameOver = false;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The board's constructor scales its bitmaps to screenWidth, so the metrics come first.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
        use3dBoard = AppSettings.isViewEnabled(screenWidth);
        highlightsEnabled = AppSettings.isHelperEnabled();
        // Cleared here because the flag is static and could still be set from an earlier game.
        infoShowing = false;

        level = getIntent().getIntExtra("level", 0);
        playmode = getIntent().getIntExtra("playmode", 1);

        setContentView(R.layout.activity_main);
        board = (PlayBoard) findViewById(R.id.chessboard);
        turnText = (TextView) findViewById(R.id.turn);

        position = Position.startPosition();
        // The marks live in a static field of ChessBoard, so a new game clears any left over from
        // the last one.
        ChessBoard.highlightMoves = null;
        board.setPosition(position);

        board.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Acts only when the finger lifts; down and move events are consumed with no
                // effect.
                if (event.getAction() == MotionEvent.ACTION_UP && playerCanMove()) {
                    Move m = board.moveFromSquare(board.squareFromEvent(event));
                    if (m != null)
                        playMove(m);
                }
                return true;
            }
        });
        board.setOnTrackballListener(new ChessBoard.TrackballListener() {
            @Override
            public void onTrackball(MotionEvent event) {
                if (playerCanMove()) {
                    Move m = board.handleTouch(event);
                    if (m != null)
                        playMove(m);
                }
            }
        });
        showTurn();
    }

    @Override
    public void onPause() {
        super.onPause();
        InfoDialogHelper.dismissInfo();
    }

    private boolean computerToMove() {
        // Example: with playmode 1, White's move leaves whiteMove false, so this is true and taps
        // are ignored until the delayed reply is played.
        return playmode == 1 && !position.whiteMove;
    }

    private boolean playerCanMove() {
        return !infoShowing && !gameOver && !computerToMove();
    }

    private void playMove(Move m) {
        // The animation is started before makeMove changes the position.
        board.startAnimation(position, m, true);
        position.makeMove(m, new UndoInfo());
        board.setPosition(position);
        showTurn();
        checkGameEnd();
        if (!gameOver && computerToMove()) {
            // The computer answers once the player's move has been animated.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read on each reply, so a difficulty changed in the preferences applies from
                    // the next computer move.
                    String difficulty = PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                            .getString("difficulty", "begginer");
                    // After this reply whiteMove is true again, so the nested playMove schedules
                    // nothing more.
                    playMove(ComputerPlayer.findMove(position, difficulty));
                }
            }, ChessBoard.animationDuration);
        }
    }

    private void checkGameEnd() {
        boolean check = MoveUtil.inCheck(position);
        // No legal moves ends the game: with the king attacked it is mate, otherwise stalemate.
        if (MoveUtil.legalMoves(position).isEmpty()) {
            gameOver = true;
            if (check) {
                // whiteMove names the mated side, so White to move means Black wins.
                infoText = getString(position.whiteMove ? R.string.game_black_wins : R.string.game_white_wins);
                // Black mated while the computer plays Black means the player won.
                if (playmode == 1 && !position.whiteMove)
                    unlockNextLevel();
            } else {
                infoText = getString(R.string.game_stalemate);
            }
            InfoDialogHelper.showInfo(this);
        } else if (check) {
            infoText = getString(R.string.game_check);
            InfoDialogHelper.showInfoTimed(this);
        }
    }

    /** A win at level L (0 to 5) opens level L + 1 on the menu. */
    private void unlockNextLevel() {
        String stored = XmlStorage.exists("LevelUnlocked.xml") ? XmlStorage.read("LevelUnlocked.xml") : null;
        // A missing file counts as level 0 unlocked.
        int unlocked = stored != null ? Integer.valueOf(stored) : 0;
        // Example: a win at level 2 with "1" stored writes "3"; with "4" stored nothing changes;
        // levels 6 and 10 never write.
        if (level <= 5 && level + 1 > unlocked)
            XmlStorage.write("LevelUnlocked.xml", String.valueOf(level + 1));
    }

    private void showTurn() {
        turnText.setTextColor(textColor);
        turnText.setText(position.whiteMove ? R.string.game_white_to_move : R.string.game_black_to_move);
    }
}
