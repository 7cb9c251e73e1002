/*
 * Stand-in for the chess engine that plays the computer's side. The real engine is outside code
 * that can't be had here; this class only lets the game screen play against the computer. It
 * searches the legal moves with alpha-beta on material alone.
 */
package org.belmetro.droidfish.engine;

import java.util.ArrayList;

import org.belmetro.droidfish.gamelogic.Move;
import org.belmetro.droidfish.gamelogic.MoveUtil;
import org.belmetro.droidfish.gamelogic.Position;
import org.belmetro.droidfish.gamelogic.UndoInfo;

public class ComputerPlayer {
    /** Piece values by code: empty, then king, queen, rook, bishop, knight, pawn of each side. */
    private static final int[] VALUES = { 0, 0, 900, 500, 330, 320, 100, 0, -900, -500, -330, -320, -100 };
    private static final int MATE = 100000;

    /** The best legal move for the side to move, searched to the depth the difficulty sets. */
    public static Move findMove(Position pos, String difficulty) {
        int depth = 2;
        if ("begginer".equals(difficulty) || "easy".equals(difficulty))
            depth = 1;
        else if ("master".equals(difficulty) || "grandmaster".equals(difficulty))
            depth = 3;
        Position work = new Position(pos);
        Move best = null;
        int alpha = -MATE - 1;
        UndoInfo ui = new UndoInfo();
        for (Move m : MoveUtil.legalMoves(work)) {
            work.makeMove(m, ui);
            int score = -search(work, depth - 1, -MATE - 1, -alpha, 1);
            work.unMakeMove(m, ui);
            if (best == null || score > alpha) {
                alpha = score;
                best = m;
            }
        }
        return best;
    }

    /** Negamax score for the side to move; a nearer mate scores higher. */
    private static int search(Position pos, int depth, int alpha, int beta, int ply) {
        if (depth == 0)
            return material(pos);
        ArrayList<Move> moves = MoveUtil.legalMoves(pos);
        if (moves.isEmpty())
            return MoveUtil.inCheck(pos) ? -MATE + ply : 0;
        UndoInfo ui = new UndoInfo();
        for (Move m : moves) {
            pos.makeMove(m, ui);
            int score = -search(pos, depth - 1, -beta, -alpha, ply + 1);
            pos.unMakeMove(m, ui);
            if (score >= beta)
                return score;
            if (score > alpha)
                alpha = score;
        }
        return alpha;
    }

    private static int material(Position pos) {
        int sum = 0;
        for (int sq = 0; sq < 64; sq++)
            sum += VALUES[pos.getPiece(sq)];
        return pos.whiteMove ? sum : -sum;
    }
}
