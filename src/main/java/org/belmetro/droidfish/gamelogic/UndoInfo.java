package org.belmetro.droidfish.gamelogic;

/** What Position.makeMove keeps so that unMakeMove can take the move back exactly. */
public class UndoInfo {
    /**
     * Package-private, so only classes in the gamelogic package can read or write these fields.
     */
    int capturedPiece;
    int castleMask;
    int epSquare;
}
