package org.belmetro.droidfish.gamelogic;

/** Piece codes as the board draws them: 0 empty, 1 to 6 the white pieces, 7 to 12 the black ones. */
public class PieceUtil {
    public static final int EMPTY = 0;
    public static final int WKING = 1;
    public static final int WQUEEN = 2;
    public static final int WROOK = 3;
    public static final int WBISHOP = 4;
    public static final int WKNIGHT = 5;
    public static final int WPAWN = 6;
    /**
     * Each black code is its white code plus 6; MoveUtil relies on this.
     */
    public static final int BKING = 7;
    public static final int BQUEEN = 8;
    public static final int BROOK = 9;
    public static final int BBISHOP = 10;
    public static final int BKNIGHT = 11;
    public static final int BPAWN = 12;

    /**
     * EMPTY, the black codes and -1 all give false.
     */
    public static boolean isWhite(int piece) {
        return piece >= WKING && piece <= WPAWN;
    }
}
