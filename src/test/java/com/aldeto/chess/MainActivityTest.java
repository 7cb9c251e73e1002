/*
 * Plays the game screen MainActivity as a user would. Screens.game opens the game from the menu's
 * level button, and the tests tap squares on the PlayBoard. idle advances the main looper so that
 * the computer's reply and the timed info dialog can run. Level 1 plays against the computer,
 * while level 10 lets two players take turns. Checks read board.position, the selected square, the
 * static ChessBoard.highlightMoves and MainActivity.infoShowing, and the turn text.
 */
package com.aldeto.chess;

import static com.aldeto.chess.Screens.game;
import static com.aldeto.chess.Screens.idle;
import static com.aldeto.chess.Screens.sq;
import static com.aldeto.chess.Screens.store;
import static com.aldeto.chess.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.belmetro.droidfish.ChessBoard;
import org.belmetro.droidfish.PlayBoard;
import org.belmetro.droidfish.gamelogic.Move;
import org.belmetro.droidfish.gamelogic.MoveUtil;
import org.belmetro.droidfish.gamelogic.PieceUtil;
import org.belmetro.droidfish.gamelogic.Position;
import org.belmetro.droidfish.gamelogic.UndoInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static PlayBoard board(MainActivity game) {
        return game.findViewById(R.id.chessboard);
    }

    private static String turn(MainActivity game) {
        return ((TextView) game.findViewById(R.id.turn)).getText().toString();
    }

    /** Plays the player's move by taps, then lets the computer answer. */
    private static void playAndWait(PlayBoard board, String from, String to) {
        tap(board, from, to);
        // The tests count 2000 ms of looper time as enough for the computer's answer to arrive.
        idle(2000);
    }

    @Test
    public void gameStartsInTheStartPosition() {
        MainActivity game = game(R.id.button_l1);
        assertEquals(Position.startPosition(), board(game).position);
        assertEquals(game.getString(R.string.game_white_to_move), turn(game));
        assertEquals(MainActivity.textColor, ((TextView) game.findViewById(R.id.turn)).getCurrentTextColor());
        assertEquals(320, MainActivity.screenWidth);
        assertFalse(MainActivity.use3dBoard);
        assertTrue(MainActivity.highlightsEnabled);
    }

    @Test
    public void tapTapPlaysAMoveAndTheComputerAnswersLegally() {
        PlayBoard board = board(game(R.id.button_l1));
        tap(board, "e2");
        assertEquals(sq("e2"), board.selectedSquare);
        // Selecting e2 in the start position highlights its two targets, e3 and e4.
        assertEquals(2, ChessBoard.highlightMoves.size());
        tap(board, "e4");
        // A copy is taken so that later changes to board.position can't alter the position the
        // computer answered.
        Position afterPlayer = new Position(board.position);
        assertEquals(PieceUtil.WPAWN, afterPlayer.getPiece(sq("e4")));
        assertFalse(afterPlayer.whiteMove);
        assertEquals(-1, board.selectedSquare);
        assertNull(ChessBoard.highlightMoves);

        // While it is the computer's turn, tapping a black piece selects nothing.
        tap(board, "d7");
        assertEquals(-1, board.selectedSquare);
        idle(2000);
        assertTrue(board.position.whiteMove);
        boolean legal = false;
        // The computer's reply is found legal if any legal move from afterPlayer, played on a
        // fresh copy, gives the board's position.
        for (Move m : MoveUtil.legalMoves(afterPlayer)) {
            Position p = new Position(afterPlayer);
            p.makeMove(m, new UndoInfo());
            legal |= p.equals(board.position);
        }
        assertTrue(legal);
    }

    @Test
    public void twoPlayersTakeTurns() {
        MainActivity game = game(R.id.button_l10);
        PlayBoard board = board(game);
        tap(board, "e2", "e4");
        assertEquals(game.getString(R.string.game_black_to_move), turn(game));
        // In two-player mode no reply comes, so black is still to move after the idle.
        idle(2000);
        assertFalse(board.position.whiteMove);
        tap(board, "e7", "e5");
        assertEquals(PieceUtil.BPAWN, board.position.getPiece(sq("e5")));
        assertEquals(game.getString(R.string.game_white_to_move), turn(game));
    }

    @Test
    public void emptySquaresIllegalTargetsAndOpenInfoChangeNothing() {
        PlayBoard board = board(game(R.id.button_l10));
        tap(board, "e4");
        assertEquals(-1, board.selectedSquare);
        // A tap on an illegal target clears the selection and the highlights instead of moving.
        tap(board, "e2", "e5");
        assertEquals(-1, board.selectedSquare);
        assertNull(ChessBoard.highlightMoves);
        tap(board, "g1", "g3");
        assertEquals(Position.startPosition(), board.position);

        // While infoShowing is true the board ignores taps.
        MainActivity.infoShowing = true;
        tap(board, "e2");
        assertEquals(-1, board.selectedSquare);
    }

    @Test
    public void checkShowsTheTimedInfo() {
        MainActivity game = game(R.id.button_l10);
        // After e4 f6 Qh5 black is in check; the info text is set at once, and the dialog opens
        // only after 200 ms.
        tap(board(game), "e2", "e4", "f7", "f6", "d1", "h5");
        assertEquals(game.getString(R.string.game_check), MainActivity.infoText);
        assertTrue(MainActivity.infoShowing);
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(MainActivity.infoText, ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        // After 1500 more ms the dialog has closed and infoShowing is false, so black can answer
        // with g6.
        idle(1500);
        assertFalse(dialog.isShowing());
        assertFalse(MainActivity.infoShowing);
        tap(board(game), "g7", "g6");
        assertEquals(PieceUtil.BPAWN, board(game).position.getPiece(sq("g6")));
    }

    /** Leaving the game within 200 ms of a check must not open the timed info. */
    @Test
    public void checkThenBackShowsNoInfo() {
        MainActivity game = game(R.id.button_l10);
        tap(board(game), "e2", "e4", "f7", "f6", "d1", "h5");
        // Leaving before the 200 ms have passed means any dialog that exists must not be showing.
        game.onBackPressed();
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void mateEndsTheGameAndOpensTheNextLevel() {
        MainActivity game = game(R.id.button_l1);
        PlayBoard board = board(game);
        // e3, Qf3, Bc4 and Qxf7 mate, provided the level 1 computer's replies leave f7 open.
        playAndWait(board, "e2", "e3");
        playAndWait(board, "d1", "f3");
        playAndWait(board, "f1", "c4");
        playAndWait(board, "f3", "f7");
        assertTrue(MoveUtil.legalMoves(board.position).isEmpty());
        assertEquals(game.getString(R.string.game_white_wins), MainActivity.infoText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Winning level 1 stores an unlocked count of "1".
        assertEquals("1", XmlStorage.read("LevelUnlocked.xml"));

        // Cancelling the result dialog clears infoShowing once the looper has run.
        dialog.cancel();
        idle(10);
        assertFalse(MainActivity.infoShowing);
        Position end = new Position(board.position);
        // After the game has ended, taps neither select nor move.
        tap(board, "e8");
        assertEquals(-1, board.selectedSquare);
        assertEquals(end, board.position);
        // A new menu reads the saved count of 1.
        assertEquals(1, Screens.menu().get().unlockedLevel);
    }

    @Test
    public void trackballMovesTheCursorAndPlays() {
        PlayBoard board = board(game(R.id.button_l10));
        long now = SystemClock.uptimeMillis();
        // A trackball move of 4 and -1 leaves the cursor on e2, which the press then selects. A
        // move of 0 and -2 goes two ranks up, so the next press plays e2 to e4.
        board.dispatchTrackballEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 4, -1, 0));
        board.dispatchTrackballEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(sq("e2"), board.selectedSquare);
        board.dispatchTrackballEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, -2, 0));
        board.dispatchTrackballEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(PieceUtil.WPAWN, board.position.getPiece(sq("e4")));
        assertFalse(board.position.whiteMove);
    }
}
