/*
 * Tests chess rules through MoveUtil.legalMoves, MoveUtil.inCheck, Position.makeMove and
 * unMakeMove, and Position.hashKey, writing squares and moves as coordinate text such as "e2e4".
 * Test positions come either from the start position with some squares cleared, or from an empty
 * Position with pieces placed one by one. The play helper changes the position it is given and
 * returns that same position, so tests copy with new Position(...) before branching from a shared
 * position. Several tests reach positions by different routes and then compare their equality and
 * their keys.
 */
package org.belmetro.droidfish.gamelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class RulesTest {

    /**
     * The letter minus 'a' is the file and the digit minus '1' is the rank, so "e4" becomes
     * getSquare(4, 3); the name is not range-checked.
     */
    private static int sq(String name) {
        return Position.getSquare(name.charAt(0) - 'a', name.charAt(1) - '1');
    }

    private static Move move(String m) {
        // The promotion piece is always 0, so promotion moves have to be built directly, as
        // pawnPromotesOnTheLastRank does.
        return new Move(sq(m.substring(0, 2)), sq(m.substring(2, 4)), 0);
    }

    /** Plays moves such as "e2e4", each of which must be legal. */
    private static Position play(Position pos, String... moves) {
        for (String m : moves) {
            // Legality is asserted before the move is made, with the move text as the failure
            // message. A fresh UndoInfo is passed because nothing is undone here.
            assertTrue(m, MoveUtil.legalMoves(pos).contains(move(m)));
            pos.makeMove(move(m), new UndoInfo());
        }
        return pos;
    }

    private static Position startWithout(String... squares) {
        Position pos = Position.startPosition();
        for (String s : squares)
            pos.setPiece(sq(s), PieceUtil.EMPTY);
        return pos;
    }

    @Test
    public void startPositionHasTwentyMoves() {
        assertEquals(20, MoveUtil.legalMoves(Position.startPosition()).size());
    }

    @Test
    public void castlingNeedsTheRightAndNoAttackedSquare() {
        Position open = startWithout("b1", "c1", "d1", "f1", "g1");
        List<Move> moves = MoveUtil.legalMoves(open);
        assertTrue(moves.contains(move("e1g1")));
        assertTrue(moves.contains(move("e1c1")));
        // Each castling side starts from its own copy, because play would otherwise change open.
        Position castled = play(new Position(open), "e1g1");
        assertEquals(PieceUtil.WROOK, castled.getPiece(sq("f1")));
        assertEquals(PieceUtil.EMPTY, castled.getPiece(sq("h1")));
        castled = play(new Position(open), "e1c1");
        assertEquals(PieceUtil.WROOK, castled.getPiece(sq("d1")));
        assertEquals(PieceUtil.EMPTY, castled.getPiece(sq("a1")));

        // A black rook on the open f-file attacks f1, which the king would cross.
        Position attacked = new Position(open);
        attacked.setPiece(sq("f2"), PieceUtil.EMPTY);
        attacked.setPiece(sq("f7"), PieceUtil.EMPTY);
        attacked.setPiece(sq("f8"), PieceUtil.BROOK);
        moves = MoveUtil.legalMoves(attacked);
        assertFalse(moves.contains(move("e1g1")));
        assertTrue(moves.contains(move("e1c1")));

        // The king and knight both return to their squares, so the board matches open, but the
        // castling rights are gone.
        Position kingMoved = play(new Position(open), "e1f1", "b8c6", "f1e1", "c6b8");
        moves = MoveUtil.legalMoves(kingMoved);
        assertFalse(moves.contains(move("e1g1")));
        assertFalse(moves.contains(move("e1c1")));
    }

    @Test
    public void enPassantOnlyRightAfterTheDoubleStep() {
        Position pos = play(Position.startPosition(), "e2e4", "a7a6", "e4e5", "d7d5");
        assertTrue(MoveUtil.legalMoves(pos).contains(move("e5d6")));
        Position taken = play(new Position(pos), "e5d6");
        assertEquals(PieceUtil.EMPTY, taken.getPiece(sq("d5")));
        assertEquals(PieceUtil.WPAWN, taken.getPiece(sq("d6")));

        // This changes pos itself, so after two quiet moves the en passant chance on d6 has
        // passed.
        play(pos, "h2h3", "h7h6");
        assertFalse(MoveUtil.legalMoves(pos).contains(move("e5d6")));
    }

    @Test
    public void pawnPromotesOnTheLastRank() {
        Position pos = new Position();
        pos.setPiece(sq("h1"), PieceUtil.WKING);
        pos.setPiece(sq("h8"), PieceUtil.BKING);
        pos.setPiece(sq("a7"), PieceUtil.WPAWN);
        // Only a7 can reach the last rank, so every move from it should be one of four promotion
        // pieces.
        int promotions = 0;
        for (Move m : MoveUtil.legalMoves(pos))
            if (m.from == sq("a7")) {
                assertEquals(sq("a8"), m.to);
                assertTrue(m.promoteTo != 0 && PieceUtil.isWhite(m.promoteTo));
                promotions++;
            }
        assertEquals(4, promotions);
        pos.makeMove(new Move(sq("a7"), sq("a8"), PieceUtil.WQUEEN), new UndoInfo());
        assertEquals(PieceUtil.WQUEEN, pos.getPiece(sq("a8")));
        // With b8 to g8 empty, the new queen gives check along the eighth rank to h8.
        assertTrue(MoveUtil.inCheck(pos));
    }

    @Test
    public void mateAndStalemateHaveNoLegalMove() {
        // White opens f3 and g4, and the queen mates from h4 along the open e1-h4 diagonal.
        Position mate = play(Position.startPosition(), "f2f3", "e7e5", "g2g4", "d8h4");
        assertTrue(MoveUtil.legalMoves(mate).isEmpty());
        assertTrue(MoveUtil.inCheck(mate));

        Position stalemate = new Position();
        stalemate.setPiece(sq("a8"), PieceUtil.BKING);
        stalemate.setPiece(sq("c7"), PieceUtil.WQUEEN);
        stalemate.setPiece(sq("e6"), PieceUtil.WKING);
        // Black is to move. The queen covers a7, b7 and b8 but does not attack a8.
        stalemate.whiteMove = false;
        assertTrue(MoveUtil.legalMoves(stalemate).isEmpty());
        assertFalse(MoveUtil.inCheck(stalemate));
    }

    @Test
    public void moveTakenBackGivesTheSamePositionAndKey() {
        Position promotion = new Position();
        promotion.setPiece(sq("e1"), PieceUtil.WKING);
        promotion.setPiece(sq("e8"), PieceUtil.BKING);
        promotion.setPiece(sq("b7"), PieceUtil.WPAWN);
        promotion.setPiece(sq("a8"), PieceUtil.BROOK);
        // The three positions allow castling, en passant and a promoting capture b7a8, so the undo
        // covers each special move.
        Position[] positions = { startWithout("b1", "c1", "d1", "f1", "g1"),
                play(Position.startPosition(), "e2e4", "a7a6", "e4e5", "d7d5"), promotion };
        for (Position pos : positions) {
            for (Move m : MoveUtil.legalMoves(pos)) {
                Position copy = new Position(pos);
                UndoInfo ui = new UndoInfo();
                copy.makeMove(m, ui);
                // Any legal move must change the key before it is undone.
                assertNotEquals(pos.hashKey(), copy.hashKey());
                copy.unMakeMove(m, ui);
                assertEquals(pos, copy);
                assertEquals(pos.hashKey(), copy.hashKey());
            }
        }
    }

    @Test
    public void keysFollowPiecesSideCastlingAndEnPassant() {
        // Both orders reach the same pieces with the same side to move.
        Position a = play(Position.startPosition(), "g1f3", "g8f6", "b1c3", "b8c6");
        Position b = play(Position.startPosition(), "b1c3", "b8c6", "g1f3", "g8f6");
        assertEquals(a, b);
        assertEquals(a.hashKey(), b.hashKey());

        Position side = new Position(a);
        side.whiteMove = false;
        assertNotEquals(a.hashKey(), side.hashKey());

        Position open = startWithout("f1", "g1");
        Position kingMoved = play(new Position(open), "e1f1", "b8c6", "f1e1", "c6b8");
        assertNotEquals(open, kingMoved);
        assertNotEquals(open.hashKey(), kingMoved.hashKey());

        Position withEp = play(Position.startPosition(), "e2e4");
        // The knight moves keep the pieces and the side to move the same as in withEp, so the only
        // difference left is the lost en passant chance on e3.
        Position withoutEp = play(Position.startPosition(), "e2e4", "g8f6", "g1f3", "f6g8", "f3g1");
        assertNotEquals(withEp, withoutEp);
        assertNotEquals(withEp.hashKey(), withoutEp.hashKey());
    }
}
