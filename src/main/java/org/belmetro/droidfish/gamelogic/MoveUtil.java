/*
 * Finds the legal moves of a position in two passes: pseudoLegalMoves lists moves by each piece's
 * rules, then legalMoves plays each one on a copy and keeps it only if the mover's king is not
 * attacked afterwards. isAttacked looks outward from the target square for each kind of attacker,
 * and it serves both the king test and castling. pieceAt returns -1 off the board, which the loops
 * treat as a stop.
 */
package org.belmetro.droidfish.gamelogic;

import java.util.ArrayList;

/** Move generation and attack tests. */
public class MoveUtil {
    /**
     * Steps are (file, rank) offsets; the knight and king lists are taken one step, while the
     * direction lists are repeated by slidingAttack and addSlides.
     */
    private static final int[][] KNIGHT_STEPS = { {1, 2}, {2, 1}, {2, -1}, {1, -2}, {-1, -2}, {-2, -1}, {-2, 1}, {-1, 2} };
    private static final int[][] KING_STEPS = { {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1} };
    private static final int[][] ROOK_DIRS = { {1, 0}, {-1, 0}, {0, 1}, {0, -1} };
    private static final int[][] BISHOP_DIRS = { {1, 1}, {1, -1}, {-1, 1}, {-1, -1} };

    /** Is the king of the side to move attacked? */
    public static boolean inCheck(Position pos) {
        int kingSq = pos.getKingSq(pos.whiteMove);
        return kingSq >= 0 && isAttacked(pos, kingSq, !pos.whiteMove);
    }

    /** Is the square attacked by a piece of the given side? */
    public static boolean isAttacked(Position pos, int square, boolean byWhite) {
        int x = Position.getX(square);
        int y = Position.getY(square);
        int pawn = byWhite ? PieceUtil.WPAWN : PieceUtil.BPAWN;
        // A pawn attacks one rank forward, so a White attacker of (x, y) stands on rank y - 1: e4
        // (4, 3) is hit from d3 or f3.
        int pawnY = byWhite ? y - 1 : y + 1;
        if (pieceAt(pos, x - 1, pawnY) == pawn || pieceAt(pos, x + 1, pawnY) == pawn)
            return true;
        // Adding 6 turns a White code into the Black one, as WKNIGHT 5 into BKNIGHT 11.
        int offset = byWhite ? 0 : 6;
        for (int[] d : KNIGHT_STEPS)
            if (pieceAt(pos, x + d[0], y + d[1]) == PieceUtil.WKNIGHT + offset)
                return true;
        for (int[] d : KING_STEPS)
            if (pieceAt(pos, x + d[0], y + d[1]) == PieceUtil.WKING + offset)
                return true;
        return slidingAttack(pos, x, y, ROOK_DIRS, PieceUtil.WROOK + offset, PieceUtil.WQUEEN + offset)
                || slidingAttack(pos, x, y, BISHOP_DIRS, PieceUtil.WBISHOP + offset, PieceUtil.WQUEEN + offset);
    }

    private static boolean slidingAttack(Position pos, int x, int y, int[][] dirs, int slider, int queen) {
        for (int[] d : dirs) {
            int p = PieceUtil.EMPTY;
            // The loop runs while squares are empty; the first piece or the edge (-1) ends the
            // ray, so a blocker hides any slider behind it.
            for (int i = 1; p == PieceUtil.EMPTY; i++) {
                p = pieceAt(pos, x + i * d[0], y + i * d[1]);
                if (p == slider || p == queen)
                    return true;
            }
        }
        return false;
    }

    /** The piece on (x, y), or -1 off the board. */
    private static int pieceAt(Position pos, int x, int y) {
        if (x < 0 || x > 7 || y < 0 || y > 7)
            return -1;
        return pos.getPiece(Position.getSquare(x, y));
    }

    /** Every legal move of the side to move. */
    public static ArrayList<Move> legalMoves(Position pos) {
        ArrayList<Move> legal = new ArrayList<Move>();
        // Moves are tried on a copy, so pos is never changed, and one UndoInfo serves them all
        // because each move is taken back before the next.
        Position work = new Position(pos);
        UndoInfo ui = new UndoInfo();
        for (Move m : pseudoLegalMoves(pos)) {
            work.makeMove(m, ui);
            // makeMove has flipped whiteMove, so the mover's king is !work.whiteMove and the
            // attackers are the work.whiteMove side; a side with no king keeps all its moves.
            int kingSq = work.getKingSq(!work.whiteMove);
            if (kingSq < 0 || !isAttacked(work, kingSq, work.whiteMove))
                legal.add(m);
            work.unMakeMove(m, ui);
        }
        return legal;
    }

    /** Moves that follow the pieces' rules but may leave the own king in check. */
    private static ArrayList<Move> pseudoLegalMoves(Position pos) {
        ArrayList<Move> moves = new ArrayList<Move>();
        boolean white = pos.whiteMove;
        for (int sq = 0; sq < 64; sq++) {
            int p = pos.getPiece(sq);
            if (p == PieceUtil.EMPTY || PieceUtil.isWhite(p) != white)
                continue;
            int x = Position.getX(sq);
            int y = Position.getY(sq);
            // Black codes 7 to 12 minus 6 land on the White cases, so both colours share one
            // switch.
            switch (white ? p : p - 6) {
            case PieceUtil.WKING:
                addSteps(pos, moves, sq, KING_STEPS);
                addCastling(pos, moves, sq);
                break;
            case PieceUtil.WQUEEN:
                addSlides(pos, moves, sq, ROOK_DIRS);
                addSlides(pos, moves, sq, BISHOP_DIRS);
                break;
            case PieceUtil.WROOK:
                addSlides(pos, moves, sq, ROOK_DIRS);
                break;
            case PieceUtil.WBISHOP:
                addSlides(pos, moves, sq, BISHOP_DIRS);
                break;
            case PieceUtil.WKNIGHT:
                addSteps(pos, moves, sq, KNIGHT_STEPS);
                break;
            case PieceUtil.WPAWN:
                int dy = white ? 1 : -1;
                if (pieceAt(pos, x, y + dy) == PieceUtil.EMPTY) {
                    addPawnMove(moves, sq, Position.getSquare(x, y + dy), white);
                    // The double step needs the start rank and both squares ahead to be empty; the
                    // near square is already tested by the enclosing if.
                    boolean onStart = y == (white ? 1 : 6);
                    if (onStart && pieceAt(pos, x, y + 2 * dy) == PieceUtil.EMPTY)
                        moves.add(new Move(sq, Position.getSquare(x, y + 2 * dy), 0));
                }
                for (int dx = -1; dx <= 1; dx += 2) {
                    int target = pieceAt(pos, x + dx, y + dy);
                    if (target < 0)
                        continue;
                    int to = Position.getSquare(x + dx, y + dy);
                    // The en passant square is empty yet counts as a capture; an epSquare of -1
                    // never matches a square.
                    if ((target != PieceUtil.EMPTY && PieceUtil.isWhite(target) != white) || to == pos.getEpSquare())
                        addPawnMove(moves, sq, to, white);
                }
                break;
            }
        }
        return moves;
    }

    private static void addPawnMove(ArrayList<Move> moves, int from, int to, boolean white) {
        int lastRank = white ? 7 : 0;
        // Reaching the last rank gives four moves, one per piece: a White pawn to e8 yields
        // promoteTo 2, 3, 4 and 5.
        if (Position.getY(to) != lastRank) {
            moves.add(new Move(from, to, 0));
            return;
        }
        int offset = white ? 0 : 6;
        moves.add(new Move(from, to, PieceUtil.WQUEEN + offset));
        moves.add(new Move(from, to, PieceUtil.WROOK + offset));
        moves.add(new Move(from, to, PieceUtil.WBISHOP + offset));
        moves.add(new Move(from, to, PieceUtil.WKNIGHT + offset));
    }

    private static void addSteps(Position pos, ArrayList<Move> moves, int sq, int[][] steps) {
        int x = Position.getX(sq);
        int y = Position.getY(sq);
        for (int[] d : steps) {
            int target = pieceAt(pos, x + d[0], y + d[1]);
            // Empty or enemy squares are taken; -1 off the board fails both tests.
            if (target == PieceUtil.EMPTY || (target > 0 && PieceUtil.isWhite(target) != pos.whiteMove))
                moves.add(new Move(sq, Position.getSquare(x + d[0], y + d[1]), 0));
        }
    }

    private static void addSlides(Position pos, ArrayList<Move> moves, int sq, int[][] dirs) {
        int x = Position.getX(sq);
        int y = Position.getY(sq);
        for (int[] d : dirs) {
            for (int i = 1; ; i++) {
                int target = pieceAt(pos, x + i * d[0], y + i * d[1]);
                // A ray stops at the edge or before an own piece, and right after taking an enemy
                // piece.
                if (target < 0 || (target != PieceUtil.EMPTY && PieceUtil.isWhite(target) == pos.whiteMove))
                    break;
                moves.add(new Move(sq, Position.getSquare(x + i * d[0], y + i * d[1]), 0));
                if (target != PieceUtil.EMPTY)
                    break;
            }
        }
    }

    /** Castling, only with the right kept and the king not in, through or into check. */
    private static void addCastling(Position pos, ArrayList<Move> moves, int kingSq) {
        boolean white = pos.whiteMove;
        // 4 is e1 and 60 is e8; castling is only tried with the king on that square and not in
        // check.
        int home = white ? 4 : 60;
        int mask = pos.getCastleMask();
        if (kingSq != home || isAttacked(pos, home, !white))
            return;
        // The mask bit stands for the rook: Position.makeMove clears it when a piece leaves or
        // lands on that rook's or king's home square.
        if ((mask & (white ? Position.H1_CASTLE : Position.H8_CASTLE)) != 0
                && pos.getPiece(home + 1) == PieceUtil.EMPTY && pos.getPiece(home + 2) == PieceUtil.EMPTY
                && !isAttacked(pos, home + 1, !white) && !isAttacked(pos, home + 2, !white))
            moves.add(new Move(home, home + 2, 0));
        // The queen side needs three empty squares but only the two the king crosses must be free
        // of attack; the target home - 2 is the two-square king move that Position.makeMove reads
        // as castling.
        if ((mask & (white ? Position.A1_CASTLE : Position.A8_CASTLE)) != 0
                && pos.getPiece(home - 1) == PieceUtil.EMPTY && pos.getPiece(home - 2) == PieceUtil.EMPTY
                && pos.getPiece(home - 3) == PieceUtil.EMPTY
                && !isAttacked(pos, home - 1, !white) && !isAttacked(pos, home - 2, !white))
            moves.add(new Move(home, home - 2, 0));
    }
}
