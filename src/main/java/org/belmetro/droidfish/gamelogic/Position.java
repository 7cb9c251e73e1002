package org.belmetro.droidfish.gamelogic;

import java.util.Arrays;
import java.util.Random;

/**
 * A chess position: the piece on each square, the side to move, the castling rights and the en
 * passant square. Square = rank * 8 + file, with file 0 = a and rank 0 = the first rank.
 */
public class Position {
    /** Castling rights, one bit each in the castle mask. */
    public static final int A1_CASTLE = 1;
    public static final int H1_CASTLE = 2;
    public static final int A8_CASTLE = 4;
    public static final int H8_CASTLE = 8;

    /**
     * Indexed by piece code 0 to 12; hashKey never uses row 0, EMPTY.
     */
    private static final long[][] PIECE_KEYS = new long[13][64];
    private static final long[] CASTLE_KEYS = new long[16];
    private static final long[] EP_KEYS = new long[64];
    private static final long WHITE_MOVE_KEY;
    static {
        // Fixed seed, so every run gets the same keys and hash values.
        Random rnd = new Random(0x5eedL);
        for (long[] keys : PIECE_KEYS)
            for (int sq = 0; sq < 64; sq++)
                keys[sq] = rnd.nextLong();
        for (int i = 0; i < 16; i++)
            CASTLE_KEYS[i] = rnd.nextLong();
        for (int sq = 0; sq < 64; sq++)
            EP_KEYS[sq] = rnd.nextLong();
        WHITE_MOVE_KEY = rnd.nextLong();
    }

    private int[] squares = new int[64];
    public boolean whiteMove = true;
    private int castleMask = 0;
    /** The square a pawn skipped with a double step on the last move, or -1. */
    private int epSquare = -1;

    /** An empty board, white to move, no castling rights. */
    public Position() {
    }

    public Position(Position other) {
        // The square array is cloned, so changes to the copy don't reach the original.
        squares = other.squares.clone();
        whiteMove = other.whiteMove;
        castleMask = other.castleMask;
        epSquare = other.epSquare;
    }

    /** The standard start position. */
    public static Position startPosition() {
        Position pos = new Position();
        int[] back = { PieceUtil.WROOK, PieceUtil.WKNIGHT, PieceUtil.WBISHOP, PieceUtil.WQUEEN,
                PieceUtil.WKING, PieceUtil.WBISHOP, PieceUtil.WKNIGHT, PieceUtil.WROOK };
        for (int x = 0; x < 8; x++) {
            pos.setPiece(getSquare(x, 0), back[x]);
            pos.setPiece(getSquare(x, 1), PieceUtil.WPAWN);
            pos.setPiece(getSquare(x, 6), PieceUtil.BPAWN);
            pos.setPiece(getSquare(x, 7), back[x] + 6);
        }
        pos.castleMask = A1_CASTLE | H1_CASTLE | A8_CASTLE | H8_CASTLE;
        return pos;
    }

    public static int getSquare(int x, int y) {
        // Example: e4 is file 4, rank 3, so 3 * 8 + 4 = 28; getX gives 28 & 7 = 4 and getY gives
        // 28 >> 3 = 3.
        return y * 8 + x;
    }

    public static int getX(int square) {
        return square & 7;
    }

    public static int getY(int square) {
        return square >> 3;
    }

    public int getPiece(int square) {
        return squares[square];
    }

    public void setPiece(int square, int piece) {
        squares[square] = piece;
    }

    public int getCastleMask() {
        return castleMask;
    }

    public int getEpSquare() {
        return epSquare;
    }

    /** The square of the given side's king, or -1 when it has none. */
    public int getKingSq(boolean white) {
        int king = white ? PieceUtil.WKING : PieceUtil.BKING;
        for (int sq = 0; sq < 64; sq++)
            if (squares[sq] == king)
                return sq;
        return -1;
    }

    private static boolean isPawn(int piece) {
        return piece == PieceUtil.WPAWN || piece == PieceUtil.BPAWN;
    }

    private static boolean isKing(int piece) {
        return piece == PieceUtil.WKING || piece == PieceUtil.BKING;
    }

    /** Castling rights lost when a piece leaves or reaches the square. */
    private static int rightsOf(int square) {
        // Squares 4 and 60 are the king homes, so moving a king drops both of its rights;
        // capturing onto a rook corner drops that rook's right too.
        switch (square) {
        case 0:  return A1_CASTLE;
        case 4:  return A1_CASTLE | H1_CASTLE;
        case 7:  return H1_CASTLE;
        case 56: return A8_CASTLE;
        case 60: return A8_CASTLE | H8_CASTLE;
        case 63: return H8_CASTLE;
        default: return 0;
        }
    }

    public void makeMove(Move move, UndoInfo ui) {
        // Saved before anything changes, since unMakeMove restores these three values.
        ui.capturedPiece = squares[move.to];
        ui.castleMask = castleMask;
        ui.epSquare = epSquare;
        int p = squares[move.from];
        // An en passant capture lands on an empty square, so the taken pawn is cleared one rank
        // behind it.
        if (isPawn(p) && move.to == epSquare)
            squares[move.to + (whiteMove ? -8 : 8)] = PieceUtil.EMPTY;
        if (isKing(p) && Math.abs(move.to - move.from) == 2)
            moveCastlingRook(move, false);
        // promoteTo is a full piece code, already of the mover's colour.
        squares[move.to] = move.promoteTo != 0 ? move.promoteTo : p;
        squares[move.from] = PieceUtil.EMPTY;
        castleMask &= ~(rightsOf(move.from) | rightsOf(move.to));
        // Example: e2 to e4 is 12 to 28, a distance of 16, so epSquare becomes 20, e3.
        epSquare = (isPawn(p) && Math.abs(move.to - move.from) == 16) ? (move.from + move.to) / 2 : -1;
        whiteMove = !whiteMove;
    }

    /** Takes back a move made with makeMove, given the UndoInfo that it filled. */
    public void unMakeMove(Move move, UndoInfo ui) {
        // Flipped first, so in the steps below whiteMove names the side that made the move.
        whiteMove = !whiteMove;
        // A promoted piece turns back into the mover's pawn.
        int p = move.promoteTo != 0 ? (whiteMove ? PieceUtil.WPAWN : PieceUtil.BPAWN) : squares[move.to];
        squares[move.from] = p;
        squares[move.to] = ui.capturedPiece;
        // ui.epSquare is the value from before the move; the pawn put back belongs to the other
        // side.
        if (isPawn(p) && move.to == ui.epSquare)
            squares[move.to + (whiteMove ? -8 : 8)] = whiteMove ? PieceUtil.BPAWN : PieceUtil.WPAWN;
        if (isKing(p) && Math.abs(move.to - move.from) == 2)
            moveCastlingRook(move, true);
        castleMask = ui.castleMask;
        epSquare = ui.epSquare;
    }

    /** Moves the rook of a castling king's move, or moves it back when taking the move back. */
    private void moveCastlingRook(Move move, boolean back) {
        // Example: e1 to g1 (4 to 6) moves the rook from 7 to 5; e1 to c1 (4 to 2) moves it from 0
        // to 3.
        boolean kingSide = move.to > move.from;
        int rookHome = kingSide ? move.to + 1 : move.to - 2;
        int rookCastled = kingSide ? move.to - 1 : move.to + 1;
        int from = back ? rookCastled : rookHome;
        int to = back ? rookHome : rookCastled;
        squares[to] = squares[from];
        squares[from] = PieceUtil.EMPTY;
    }

    /** Zobrist key of the pieces, side to move, castling rights and en passant square. */
    public long hashKey() {
        long key = whiteMove ? WHITE_MOVE_KEY : 0;
        for (int sq = 0; sq < 64; sq++)
            if (squares[sq] != PieceUtil.EMPTY)
                key ^= PIECE_KEYS[squares[sq]][sq];
        // Always applied, even for mask 0; the mask runs 0 to 15, one key each.
        key ^= CASTLE_KEYS[castleMask];
        if (epSquare >= 0)
            key ^= EP_KEYS[epSquare];
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Position))
            return false;
        Position p = (Position) o;
        return whiteMove == p.whiteMove && castleMask == p.castleMask && epSquare == p.epSquare
                && Arrays.equals(squares, p.squares);
    }

    @Override
    public int hashCode() {
        long key = hashKey();
        // Folds the 64-bit key into 32 bits; equal positions give equal keys, so this agrees with
        // equals.
        return (int) (key ^ (key >>> 32));
    }
}
