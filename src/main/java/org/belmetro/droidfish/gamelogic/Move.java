package org.belmetro.droidfish.gamelogic;

/** A move from one square to another, with the piece a pawn becomes on the last rank. */
public class Move {
    public int from;
    public int to;
    /** 0 for no promotion, else the piece code that the pawn becomes. */
    public int promoteTo;

    public Move(int from, int to, int promoteTo) {
        this.from = from;
        this.to = to;
        this.promoteTo = promoteTo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Move))
            return false;
        Move m = (Move) o;
        return from == m.from && to == m.to && promoteTo == m.promoteTo;
    }

    @Override
    public int hashCode() {
        // from and to are below 64 and promoteTo below 16, so distinct moves never share a hash;
        // e2 to e4 gives (12 * 64 + 28) * 16 = 12736.
        return (from * 64 + to) * 16 + promoteTo;
    }
}
