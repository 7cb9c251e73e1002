/*
 * Checks that PlayBoard maps screen points to squares on a flat, flipped or 3D board, and that
 * every theme loads its bitmaps. It also checks that selecting a square marks only the legal moves
 * of the side to move. Squares are named through Screens.sq. Screen points come from fileToX and
 * rankToY, and in 3D they also pass through the shared ChessBoard.boardTransform. squareFromEvent
 * turns a point back into a square and returns -1 off the board.
 */
package org.belmetro.droidfish;

import static com.aldeto.chess.Screens.draw;
import static com.aldeto.chess.Screens.game;
import static com.aldeto.chess.Screens.sq;
import static com.aldeto.chess.Screens.store;
import static com.aldeto.chess.Screens.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.aldeto.chess.MainActivity;
import com.aldeto.chess.R;

import java.util.Arrays;
import java.util.HashSet;

import org.belmetro.droidfish.gamelogic.Move;
import org.belmetro.droidfish.gamelogic.PieceUtil;
import org.belmetro.droidfish.gamelogic.Position;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayBoardTest {

    private static PlayBoard board() {
        return game(R.id.button_l10).findViewById(R.id.chessboard);
    }

    /** The square's centre on the screen, through the 3D perspective when it is on. */
    private static float[] centre(PlayBoard board, int square) {
        // fileToX and rankToY give a square's top-left corner, so half a square is added to reach
        // its centre.
        float[] point = { board.fileToX(Position.getX(square)) + board.squareSize / 2,
                board.rankToY(Position.getY(square)) + board.squareSize / 2 };
        if (MainActivity.use3dBoard)
            ChessBoard.boardTransform.mapPoints(point);
        return point;
    }

    private static int squareAt(PlayBoard board, float[] point) {
        long now = SystemClock.uptimeMillis();
        return board.squareFromEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
    }

    private static void assertEverySquareFound(PlayBoard board) {
        for (int s = 0; s < 64; s++)
            assertEquals(s, squareAt(board, centre(board, s)));
    }

    @Test
    public void tapFindsItsSquareFlatAndFlipped() {
        PlayBoard board = board();
        // On an unflipped board the top-left corner is a8 and the bottom-right is h1. A point left
        // of the board gives -1.
        assertEquals(sq("a8"), squareAt(board, new float[] { 1, 1 }));
        assertEquals(sq("h1"), squareAt(board, new float[] { board.getWidth() - 1, board.getHeight() - 1 }));
        assertEquals(-1, squareAt(board, new float[] { -5, 1 }));
        assertEverySquareFound(board);

        board.setFlipped(true);
        draw(board);
        // Once flipped and drawn again, the top-left corner becomes h1.
        assertEquals(sq("h1"), squareAt(board, new float[] { 1, 1 }));
        assertEverySquareFound(board);
    }

    @Test
    public void tapFindsItsSquareIn3d() {
        store("View.xml", "0");
        PlayBoard board = board();
        assertTrue(MainActivity.use3dBoard);
        // In the 3D view a1 lies lower on the screen than a8.
        assertTrue(centre(board, sq("a1"))[1] > centre(board, sq("a8"))[1]);
        assertEverySquareFound(board);

        HashSet<Integer> onScreen = new HashSet<Integer>();
        // x runs over the whole screen width, measured from the board's left edge, so it can be
        // negative. All 64 squares must be hit by some pixel once the -1 of off-board points is
        // removed.
        for (int x = -board.getLeft(); x < MainActivity.screenWidth - board.getLeft(); x++)
            for (int y = 0; y < board.getHeight(); y++)
                onScreen.add(squareAt(board, new float[] { x, y }));
        onScreen.remove(-1);
        assertEquals(64, onScreen.size());

        float[] e2 = centre(board, sq("e2"));
        // A real tap at the projected centre of e2 selects e2.
        tapAt(board, e2[0], e2[1]);
        assertEquals(sq("e2"), board.selectedSquare);
    }

    @Test
    public void eachStoredThemeLoadsTheBoardAndPieces() {
        for (int theme = 0; theme <= 4; theme++) {
            store("Themes.xml", String.valueOf(theme));
            PlayBoard board = board();
            // Each of themes 0 to 4 gives a board bitmap as wide as the screen and loads the piece
            // bitmaps. Theme 4, stored last, sets the text colour to black.
            assertEquals(MainActivity.screenWidth, board.boardBitmap.getWidth());
            assertTrue(board.whiteKnight != null && board.blackQueen != null && board.blackPawn != null);
        }
        assertEquals(Color.BLACK, MainActivity.textColor);
    }

    @Test
    public void selectionMarksTheLegalMovesOfTheSideToMove() {
        PlayBoard board = board();
        // Selecting a square returns null. A tap on a highlighted target returns the move and
        // clears the selection.
        assertNull(board.moveFromSquare(sq("g1")));
        assertEquals(sq("g1"), board.selectedSquare);
        assertEquals(new HashSet<Move>(Arrays.asList(new Move(sq("g1"), sq("f3"), 0), new Move(sq("g1"), sq("h3"), 0))),
                new HashSet<Move>(ChessBoard.highlightMoves));
        assertEquals(new Move(sq("g1"), sq("h3"), 0), board.moveFromSquare(sq("h3")));
        assertEquals(-1, board.selectedSquare);

        board.moveFromSquare(sq("b1"));
        // A tap on a black piece while white is to move returns null and clears both the selection
        // and the highlights.
        assertNull(board.moveFromSquare(sq("e7")));
        assertEquals(-1, board.selectedSquare);
        assertNull(ChessBoard.highlightMoves);

        Position promotion = new Position();
        promotion.setPiece(sq("h1"), PieceUtil.WKING);
        promotion.setPiece(sq("h8"), PieceUtil.BKING);
        promotion.setPiece(sq("a7"), PieceUtil.WPAWN);
        board.setPosition(promotion);
        board.moveFromSquare(sq("a7"));
        // The a7 pawn gets a single highlight, and the move it returns promotes to a white queen.
        assertEquals(1, ChessBoard.highlightMoves.size());
        assertEquals(new Move(sq("a7"), sq("a8"), PieceUtil.WQUEEN), board.moveFromSquare(sq("a8")));
    }
}
