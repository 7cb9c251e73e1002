package org.belmetro.droidfish;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import org.belmetro.droidfish.gamelogic.Move;
import org.belmetro.droidfish.gamelogic.MoveUtil;
import org.belmetro.droidfish.gamelogic.PieceUtil;
import org.belmetro.droidfish.gamelogic.Position;

/**
 * The game screen's board. The board fills the centred square of side min(width, height), and a
 * square is an eighth of it.
 */
public class PlayBoard extends ChessBoard {

    public PlayBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float widthForSize(float targetSize) {
        // The whole board is eight squares each way.
        return targetSize * 8;
    }

    @Override
    protected float heightForSize(float targetSize) {
        return targetSize * 8;
    }

    @Override
    protected int getMaxWidthPercentage() {
        return 100;
    }

    @Override
    protected int getMaxHeightPercentage() {
        return 100;
    }

    @Override
    protected float fileToX(int file) {
        int f = flipped ? 7 - file : file;
        // Unflipped, file 0 is at the left; flipped, it is at the right.
        return marginX + f * squareSize;
    }

    @Override
    protected float rankToY(int rank) {
        // Rank 0 is drawn at the bottom unless flipped, since y grows downwards.
        int r = flipped ? rank : 7 - rank;
        return marginY + r * squareSize;
    }

    @Override
    protected int xToFile(int x) {
        // floor rather than a cast, so a point just left of the board gives -1, not file 0: -0.5
        // floors to -1 but casts to 0.
        int f = (int) Math.floor((x - marginX) / squareSize);
        return flipped ? 7 - f : f;
    }

    @Override
    protected int yToRank(int y) {
        int r = (int) Math.floor((y - marginY) / squareSize);
        return flipped ? r : 7 - r;
    }

    @Override
    protected int squareToFile(int square) {
        return Position.getX(square);
    }

    @Override
    protected int squareToRank(int square) {
        return Position.getY(square);
    }

    /** The trackball cursor is kept in files and ranks. */
    @Override
    protected int pointToSquare(int x, int y) {
        return Position.getSquare(x, y);
    }

    @Override
    protected int maxDragX() {
        return 7;
    }

    @Override
    protected int minDragY() {
        return 0;
    }

    @Override
    protected float toBoardWidth(float totalWidth) {
        return totalWidth / 8;
    }

    @Override
    protected float toBoardHeight(float totalHeight) {
        return totalHeight / 8;
    }

    @Override
    protected void computeLayout(int width, int height) {
        // Centres the eight squares; example: width 1080, height 1920, square 135 give marginX 0
        // and marginY 420.
        marginX = (width - 8 * squareSize) / 2;
        marginY = (height - 8 * squareSize) / 2;
    }

    /** This board draws nothing over the board image. */
    @Override
    protected void drawOverlay(Canvas canvas) {
    }

    /**
     * A tap on a piece of the side to move selects it and marks its legal moves; a tap on a marked
     * square returns that move, a pawn reaching the last rank becoming a queen. Any other tap
     * clears the selection and the marks.
     */
    @Override
    public Move moveFromSquare(int sq) {
        // A tap on a marked square counts only while a piece is selected; sq below 0 means no
        // square.
        if (sq >= 0 && selectedSquare >= 0 && highlightMoves != null) {
            for (Move m : highlightMoves) {
                if (m.to == sq) {
                    clearSelection();
                    return m;
                }
            }
        }
        int piece = sq >= 0 ? position.getPiece(sq) : PieceUtil.EMPTY;
        if (piece != PieceUtil.EMPTY && PieceUtil.isWhite(piece) == position.whiteMove) {
            ArrayList<Move> moves = new ArrayList<Move>();
            // Only queen promotions are marked, so a tap on the last rank returns one move, not
            // four.
            int queen = position.whiteMove ? PieceUtil.WQUEEN : PieceUtil.BQUEEN;
            for (Move m : MoveUtil.legalMoves(position))
                if (m.from == sq && (m.promoteTo == 0 || m.promoteTo == queen))
                    moves.add(m);
            setSelection(sq);
            highlightMoves = moves;
        } else {
            clearSelection();
        }
        return null;
    }

    private void clearSelection() {
        setSelection(-1);
        highlightMoves = null;
        invalidate();
    }
}
