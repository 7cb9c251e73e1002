/*
 * Draws an interactive chessboard view: a themed board image, frames for the selected square, the
 * checked king and highlighted targets, a drag cursor, up to six move-hint arrows, and the pieces.
 * Flat mode draws each piece as a pair of font glyphs; 3D mode draws tilted piece bitmaps placed
 * through a shared perspective matrix. onMeasure sizes the view and builds that matrix, which
 * squareFromEvent, drawPieceAt and onDraw then rely on. A move slides only after startAnimation
 * records it and setPosition clears its active flag; each frame then posts an invalidate about
 * every 20 ms until the end time passes or the shown position's hash changes. Subclasses supply
 * all pixel and square geometry through the abstract methods.
 */
package org.belmetro.droidfish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldeto.chess.AssetPaths;
import com.aldeto.chess.LayoutUtil;
import com.aldeto.chess.MainActivity;
import com.aldeto.chess.MenuActivity;
import com.aldeto.chess.R;
import com.aldeto.chess.XmlStorage;

import java.util.ArrayList;
import java.util.List;

import org.belmetro.droidfish.gamelogic.Move;
import org.belmetro.droidfish.gamelogic.MoveUtil;
import org.belmetro.droidfish.gamelogic.PieceUtil;
import org.belmetro.droidfish.gamelogic.Position;
import org.belmetro.droidfish.gamelogic.UndoInfo;

/**
 * Base view whose subclasses map file and rank indices 0..7 to pixels and back; squareFromEvent
 * rejects any index outside 0..7, so those mappings must agree with each other.
 */
public abstract class ChessBoard extends View {
    /**
     * Red frame drawn around lastSelection (the checked king) when it differs from the selected
     * square.
     */
    Paint hintPaint = new Paint();
    /**
     * Yellow frame drawn on highlighted target squares that hold a piece.
     */
    Paint highlightPaint = new Paint();
    /**
     * Green paint used both as the selection frame (STROKE) and as the dot on empty highlighted
     * targets (FILL), so every use sets its style first.
     */
    Paint markPaint = new Paint();

    /**
     * Board image, scaled to the screen width and turned 180 degrees when hints are off; while
     * null, onDraw skips the board image but still draws everything else.
     */
    Bitmap boardBitmap = null;
    /**
     * Piece bitmaps filled in by the theme loaders; drawPieceAt draws them only in 3D mode.
     */
    Bitmap whitePawn = null;
    Bitmap whiteRook = null;
    Bitmap whiteKing = null;
    Bitmap whiteQueen = null;
    Bitmap whiteBishop = null;
    Bitmap whiteKnight = null;
    Bitmap blackPawn = null;
    Bitmap blackRook = null;
    Bitmap blackKing = null;
    Bitmap blackQueen = null;
    Bitmap blackBishop = null;
    Bitmap blackKnight = null;

    /**
     * Perspective mapping built in onMeasure and shared by every instance, so the view measured
     * last sets it for all; it is null until the first measure.
     */
    static Matrix boardTransform = null;
    static Matrix savedTransform = null;
    static Paint bitmapPaint = new Paint();

    /**
     * Screen width, screen height and measured view side; boardSize exceeds baseSize only in 3D
     * mode.
     */
    int baseSize;
    int availableHeight;
    int boardSize;

    /**
     * Square framed with hintPaint, set by setPosition to the king of the side to move when it is
     * in check; -1 means none.
     */
    int lastSelection = -1;
    /**
     * Top-left pixel of the centred square board image, recomputed on every draw.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * When true, drawPieceAt turns some pieces 180 degrees (see the rot test there).
     */
    boolean rotated = false;

    /**
     * Created along with the view, so it posts the frame invalidates to the thread that built the
     * view.
     */
    private android.os.Handler handler = new android.os.Handler();

    /**
     * State of a single piece slide: the moving piece, plus an optional second piece (a captured
     * piece or a castling rook) drawn underneath it.
     */
    private final class Animation {
        /**
         * Set by startAnimation and cleared by setPosition; while set, the animation is held back
         * even if its timing is valid.
         */
        boolean active;
        /**
         * -1 means no timed animation, which is what remains after a zero-length move.
         */
        long startTime = -1;
        long endTime;
        long currentTime;
        /**
         * Hash of the position the slide belongs to; drawing stops as soon as the shown position
         * hashes differently.
         */
        long positionKey;
        int fromPiece;
        int fromSquare;
        int toSquare;
        /**
         * Square skipped by the static piece pass so the piece is not drawn twice while it slides.
         */
        int hiddenSquare;
        int secondPiece;
        int secondFrom;
        int secondTo;
        /**
         * Destination of the castling rook, also skipped by the static pass; -1 when no rook
         * moves.
         */
        int hiddenRookSquare;

        private boolean isAnimating() {
            // True only if setPosition has released the animation, a start time is set, the clock
            // from the last tick is before endTime and position still matches positionKey.
            return !active && (startTime >= 0) && (currentTime < endTime) && (positionKey == position.hashKey());
        }

        /** Advance one animation frame. */
        public final boolean tick() {
            // Reads the wall clock, so every later test in the frame uses the same time.
            currentTime = System.currentTimeMillis();
            return isAnimating();
        }

        /** Draw one component of the animation. */
        private void drawAnimatedPiece(Canvas canvas, int piece, int pieceFrom, int pieceTo, double tt) {
            // An EMPTY piece (no second piece) draws nothing.
            if (piece != PieceUtil.EMPTY) {
                float xf = fileToX(Position.getX(pieceFrom));
                float yf = rankToY(Position.getY(pieceFrom));
                float xt = fileToX(Position.getX(pieceTo));
                float yt = rankToY(Position.getY(pieceTo));
                // Linear interpolation: from x=100 to x=300 at tt=0.25 gives 100+round(50)=150.
                float x = xf + (int)Math.round((xt - xf) * tt);
                float y = yf + (int)Math.round((yt - yf) * tt);
                drawPieceAt(canvas, x, y, piece);
                
                // When the piece has reached its target pixel, refresh the clock so the next
                // isAnimating test can see that endTime has passed.
                if (xt == x && yt == y)
                tick();
            }
        }
        
        /** Draw all components of the animation. */
        public final void drawAnimation(Canvas canvas) {
            // Draws nothing and schedules no further frame once isAnimating is false, which is how
            // the frame loop ends.
            if (isAnimating()) {
                // Compute the relative amount of time before animation should terminate
                final double tt = (currentTime - startTime) / (double)(endTime - startTime);                     
                
                // Draw captured piece or castling rook
                drawAnimatedPiece(canvas, secondPiece, secondFrom, secondTo, tt);
                
                // Draw moved piece
                drawAnimatedPiece(canvas, fromPiece, fromSquare, toSquare, tt);
                
                // Post an "Invalidate" message in order
                // achieve the illusion of a moving piece
                final Runnable r = new Runnable() {
                    public void run() {
                        // Each invalidate runs onDraw again, which ticks and draws the next frame.
                        invalidate();
                    }
                };
                // Aims at one frame every 20 ms from the frame's tick: if 6 ms have passed the
                // delay is 14; if 25 ms have passed it is clamped to 1.
                long delay = 20 - (System.currentTimeMillis() - currentTime);
                if (delay < 1)
                    delay = 1;
                handler.postDelayed(r, delay);
            }
        }

        /** Returns whether a square is being animated. */
        public final boolean isAnimatingSquare(int square) {
            // Used by onDraw to leave the origin and rook destination squares empty in the static
            // pass.
            return isAnimating() && ((square == hiddenSquare) || (square == hiddenRookSquare));
        }
    }
    /**
     * One animation per view; a new startAnimation overwrites the previous one.
     */
    private Animation animation = new Animation();
    /**
     * Duration in ms of the last started animation, shared by all boards.
     */
    public static int animationDuration = 0;

    /**
     * Reset to null on each measure; not read elsewhere in this class.
     */
    private Rect clipRect = null;

    private TrackballListener trackballListener = null;

    /** Board state when board widget was last redrawn. */
    public Position position = new Position();
    /**
     * Square framed in green, or -1 for none.
     */
    public int selectedSquare = -1;
    /**
     * Set by every setSelection call, even when the square does not change.
     */
    public boolean selectionSet = false;

    /** Current drag position. */
    public float dragX = 0;
    /**
     * Drag cursor position in file and rank units rather than pixels; onDraw rounds it to a square
     * index.
     */
    public float dragY = 0;
    public boolean dragging = false;

    /** Size of a square. */
    public float squareSize = 0;

    /**
     * Board margins for subclasses to use in their geometry.
     */
    protected float marginX = 0;
    protected float marginY = 0;
    /**
     * -1 means "not yet computed"; drawPieceAt fills them in from the glyph bounds and onMeasure
     * resets them.
     */
    float labelOffsetY = -1;
    float labelOffsetX = -1;

    /**
     * Flips the direction of drag input and, together with rotated, decides which pieces are
     * turned.
     */
    public boolean flipped = false;
    public boolean drawLabels = false;

    public boolean flag = false;
    public boolean enabled = true;
    /**
     * Arrows to draw; only the first six are drawn, since there are six arrow paints.
     */
    List<Move> moveHints;
    /**
     * Static, so the same targets are marked on every board instance.
     */
    static public ArrayList<Move> highlightMoves;

    /**
     * When true, neither pieces nor hint arrows are drawn.
     */
    boolean blindMode = false;

    protected Paint auxPaint = new Paint();
    protected Paint auxPaint2 = new Paint();

    /**
     * Prepares all paints first; theme loading and font setup happen only outside the layout
     * editor.
     */
    public ChessBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Replaces the field initializer's paint with a semi-transparent red.
        hintPaint = new Paint();
        hintPaint.setAntiAlias(true);
        hintPaint.setColor(Color.argb(200, 220, 0, 20));

        highlightPaint.setColor(Color.argb(255, 249, 238, 77));
        highlightPaint.setAntiAlias(true);
        highlightPaint.setFilterBitmap(true);
        highlightPaint.setDither(true);

        markPaint.setColor(Color.argb(255, 52, 122, 27));
        markPaint.setAntiAlias(true);
        markPaint.setFilterBitmap(true);
        markPaint.setDither(true);

        // Stroke paints for highlight markers and the drag cursor; their widths are set at draw
        // time from squareSize.
        markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setAntiAlias(true);

        cursorPaint = new Paint();
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setAntiAlias(true);

        whiteTextPaint = new Paint();
        whiteTextPaint.setAntiAlias(true);

        darkTextPaint = new Paint();
        darkTextPaint.setAntiAlias(true);

        outlineTextPaint = new Paint();
        outlineTextPaint.setAntiAlias(true);

        smallTextPaint = new Paint();
        smallTextPaint.setAntiAlias(true);

        mediumTextPaint = new Paint();
        mediumTextPaint.setAntiAlias(true);
        // One fill paint per hint arrow, six in all, which caps how many arrows drawMoveHints
        // draws.
        arrowPaints = new ArrayList<Paint>();
        for (int i = 0; i < 6; i++) {
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            arrowPaints.add(p);
        }

        // The layout editor has no assets or stored theme, so fonts and bitmaps load only in a
        // running app.
        if (!isInEditMode()) {
            // All three piece text paints share the chess font from the app assets; the outline
            // paint draws white one-pixel strokes.
            Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/ChessCases.ttf");
            whiteTextPaint.setTypeface(typeFace);
            darkTextPaint.setTypeface(typeFace);
            outlineTextPaint.setTypeface(typeFace);
            outlineTextPaint.setStyle(Paint.Style.STROKE);
            outlineTextPaint.setStrokeWidth(1);
            outlineTextPaint.setColor(Color.WHITE);

            // Must run before the rotation below, which works on the bitmap the theme has just
            // loaded.
            loadSavedTheme();

            // With hints off the board image is turned 180 degrees; drawRotatedBitmap mirrors the
            // file index to match.
            if (!MenuActivity.hintsEnabled) {
                Matrix flip = new Matrix();
                flip.setRotate(180);
                if (boardBitmap != null) {
                    boardBitmap = Bitmap.createBitmap(boardBitmap, 0, 0,
                            boardBitmap.getWidth(),
                            boardBitmap.getHeight(),
                            flip, false);
                }
            }

            // The bitmap paint is static, so this setup is repeated for each new board.
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setDither(true);
        }
    }

    /**
     * Compute the widget width for a given square size.
     */
    protected abstract float widthForSize(float targetSize);

    /**
     * Compute the widget height for a given square size.
     */
    protected abstract float heightForSize(float targetSize);

    /**
     * Maximum widget width, as a percentage of screen size.
     */
    protected abstract int getMaxWidthPercentage();

    /**
     * Maximum widget height, as a percentage of screen size.
     */
    protected abstract int getMaxHeightPercentage();

    /**
     * Convert a file index to an x-pixel coordinate.
     */
    protected abstract float fileToX(int file);

    /**
     * Convert a rank index to an y-pixel coordinate.
     */
    protected abstract float rankToY(int rank);

    /**
     * Convert an x-pixel coordinate to a file index.
     */
    protected abstract int xToFile(int x);

    /**
     * Convert an y-pixel coordinate to a rank index.
     */
    protected abstract int yToRank(int y);

    /**
     * Convert a field index to a file index, depending on
     * if the board is flipped or not.
     */
    protected abstract int squareToFile(int square);

    /**
     * Convert a field index to a rank index, depending on
     * if the board is flipped or not.
     */
    protected abstract int squareToRank(int square);

    /**
     * Convert a point (x,y) to a field index, depending on
     * if the board is flipped or not.
     */
    protected abstract int pointToSquare(int x, int y);

    /**
     * Return the largest allowed dragX value.
     */
    protected abstract int maxDragX();

    /**
     * Return the smallest allowed dragY value.
     */
    protected abstract int minDragY();

    /**
     * Compute the size of one square, given the widget width.
     */
    protected abstract float toBoardWidth(float totalWidth);
    protected abstract float toBoardHeight(float totalHeight);

    /**
     * Compute things that depend on the actual widget size.
     * @param width Widget width
     * @param height Widget height
     */
    protected abstract void computeLayout(int width, int height);

    /**
     * Draw extra content on top of the board image.
     */
    protected abstract void drawOverlay(Canvas canvas);

    /**
     * Return the move, if any, that results from choosing the given square with the cursor.
     */
    protected abstract Move moveFromSquare(int endSq);

    /**
     * Convert a pixel position to a field index in 0..63.
     * @param event The event to get coordinates from
     * @return The square index of the square where the event occured,
     *         or -1 if not inside a square.
     */
    public int squareFromEvent(MotionEvent event) {
        // Uses raw view coordinates in flat mode.
        int xf = (int)event.getX();
        int yf = (int)event.getY();
        // In 3D the touch point is mapped back through the inverse of boardTransform into flat
        // board coordinates; this requires onMeasure to have built the matrix.
        if (MainActivity.use3dBoard) {
            Matrix inverse = new Matrix();
            boardTransform.invert(inverse);
            float[] pos = {event.getX(), event.getY()};
            inverse.mapPoints(pos);
            xf = (int)pos[0];
            yf = (int)pos[1];
        }
        // squareSize stays 0 until the first onDraw, so touches before then give -1.
        if (squareSize > 0) {
            int xSquare = xToFile(xf);
            int ySquare = yToRank(yf);
            if ((xSquare >= 0) && (xSquare < 8) && (ySquare >= 0) && (ySquare < 8)) {
                return Position.getSquare(xSquare, ySquare);
            }
        }
        return -1;
    }

    /**
     * Compute an event for a touch screen event.
     * @return A Move object if a complete move was specified, null otherwise
     *
     */
    public final Move handleTouch(MotionEvent event) {
        // Returns a move only on ACTION_DOWN while a drag cursor is active; every other action
        // moves the cursor and returns null.
        Move m = null;
        switch (event.getAction()) {
        // Completes the move at the rounded cursor square and snaps dragX and dragY to whole
        // squares.
        case MotionEvent.ACTION_DOWN: {
            invalidate();
            if (dragging) {
                int sq = pointToSquare(Math.round(dragX), Math.round(dragY));
                dragX = Math.round(dragX);
                dragY = Math.round(dragY);
                m = moveFromSquare(sq);
            }
        } break;
        // Every action other than ACTION_DOWN adds the event coordinates to the cursor, with x and
        // y signs reversed when flipped, and turns on the cursor.
        default: {
            dragging = true;
            // x adds and y subtracts, so a positive y input lowers the rank index.
            dragX += (flipped ? -1 : 1) * event.getX();
            dragY -= (flipped ? -1 : 1) * event.getY();
            // Keeps the cursor inside the file range 0..maxDragX() and the rank range
            // minDragY()..7.
            if (dragX < 0) dragX = 0;
            if (dragX > maxDragX()) dragX = maxDragX();
            if (dragY < minDragY()) dragY = minDragY();
            if (dragY > 7) dragY = 7;
            invalidate();
        } break;
        }
        return m;
    }

    /**
     * Start a move animation.
     * @param move   The move being played.
     * @param forward True if move should be animated forward, false for reverse animation.
     *                The animation is done by drawing a move animation over a background position.
     *                If forward is false, the move p represents a forward move that
     *                should be animated in the reverse direction.
     */
    public final void startAnimation(Position p, Move move, boolean forward) {
        // Clears the start time first, so a zero-length move leaves no timed animation behind.
        animation.startTime = -1;
        // Holds the slide back until setPosition installs the position it belongs to.
        animation.active = true;
        // For forward play, the slide is keyed to the position after the move, built by applying
        // it to a copy of p.
        if (forward) {
            Position nextPos = new Position(p);
            UndoInfo ps = new UndoInfo();
            nextPos.makeMove(move, ps);
            animation.positionKey = nextPos.hashKey();
        } else {
            // For reverse play, p itself is the position the slide is keyed to.
            animation.positionKey = p.hashKey();
        }
        int dx = Position.getX(move.to) - Position.getX(move.from);
        int dy = Position.getY(move.to) - Position.getY(move.from);
        // Duration grows with the fourth root of the distance times 250 ms: a two-square pawn push
        // gives sqrt(2)*250 = 354 ms, a knight move 5^(1/4)*250 = 374 ms, and from==to gives 0.
        animationDuration = (int)Math.round(Math.sqrt(Math.sqrt(dx * dx + dy * dy)) * 250);
        // Only a non-zero distance sets times and pieces; otherwise startTime stays -1 and nothing
        // slides.
        if (animationDuration > 0) {
            animation.startTime = System.currentTimeMillis();
            animation.endTime = animation.startTime + animationDuration;

            // Animate second piece (rook when castling or captured piece)
            animation.secondPiece = PieceUtil.EMPTY;
            // Defaults mean "no second piece, no hidden rook square".
            animation.secondFrom = -1;
            animation.secondTo = -1;
            animation.hiddenRookSquare = -1;
            // Forward: the piece on move.from in p slides to move.to, and move.to is hidden in the
            // static pass.
            if (forward) {
                // Animate piece being captured
                int mp = p.getPiece(move.from);
                animation.fromPiece = mp;
                animation.fromSquare = move.from;
                animation.toSquare = move.to;
                animation.hiddenSquare = animation.toSquare;
                int cp = p.getPiece(move.to);
                // A captured piece is "animated" from move.to to move.to, so it stays put
                // underneath the sliding piece until the slide ends.
                if (cp != PieceUtil.EMPTY) {
                    animation.secondPiece = cp;
                    animation.secondFrom = move.to;
                    animation.secondTo = move.to;
                } else if ((mp == PieceUtil.WKING) || (mp == PieceUtil.BKING)) {
                    // Castling is recognised as a king moving two squares either way on an empty
                    // target.
                    boolean wtm = PieceUtil.isWhite(mp);
                    // King 4 to 6: the rook slides from 7 to 5, and 5 is hidden.
                    if (move.to == move.from + 2) { // O-O
                        animation.secondPiece = wtm ? PieceUtil.WROOK : PieceUtil.BROOK;
                        animation.secondFrom = move.to + 1;
                        animation.secondTo = move.to - 1;
                        animation.hiddenRookSquare = animation.secondTo;
                    } else if (move.to == move.from - 2) { // O-O-O
                        // King 4 to 2: the rook slides from 0 to 3, and 3 is hidden.
                        animation.secondPiece = wtm ? PieceUtil.WROOK : PieceUtil.BROOK;
                        animation.secondFrom = move.to - 2;
                        animation.secondTo = move.to + 1;
                        animation.hiddenRookSquare = animation.secondTo;
                    }
                }
            } else {
                // Reverse: the piece slides from move.to back to move.from, and no captured piece
                // is drawn.
                int mp = p.getPiece(move.from);
                animation.fromPiece = mp;
                // For a promotion, the sliding piece is drawn as a pawn of the same colour.
                if (move.promoteTo != 0) {
                    animation.fromPiece = PieceUtil.isWhite(animation.fromPiece) ? PieceUtil.WPAWN : PieceUtil.BPAWN;
                }
                // The hidden square is move.from, where the piece arrives.
                animation.fromSquare = move.to;
                animation.toSquare = move.from;
                animation.hiddenSquare = animation.toSquare;
                // Reverse castling runs the rook the other way: king 4 to 6 gives a rook from 5 to
                // 7.
                if ((mp == PieceUtil.WKING) || (mp == PieceUtil.BKING)) {
                    boolean wtm = PieceUtil.isWhite(mp);
                    if (move.to == move.from + 2) { // O-O
                        animation.secondPiece = wtm ? PieceUtil.WROOK : PieceUtil.BROOK;
                        animation.secondFrom = move.to - 1;
                        animation.secondTo = move.to + 1;
                        animation.hiddenRookSquare = animation.secondTo;
                    } else if (move.to == move.from - 2) { // O-O-O
                        // King 4 to 2 gives a rook from 3 back to 0.
                        animation.secondPiece = wtm ? PieceUtil.WROOK : PieceUtil.BROOK;
                        animation.secondFrom = move.to + 1;
                        animation.secondTo = move.to - 2;
                        animation.hiddenRookSquare = animation.secondTo;
                    }
                }
            }
        }
    }

    /**
     * Default theme: the board comes from a drawable and is scaled to a screen-width square
     * without filtering, unlike the asset-based themes.
     */
    public void loadResourceTheme() {
        boardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.board800x800);
        // The board is square, with side MainActivity.screenWidth.
        boardBitmap = Bitmap.createScaledBitmap(boardBitmap, MainActivity.screenWidth, MainActivity.screenWidth, false);
        boardBitmap = LayoutUtil.prepareBoardBitmap(boardBitmap);
        darkTextPaint.setColor(Color.argb(255, 79, 42, 20));
        whiteTextPaint.setColor(Color.argb(255, 255, 255, 255));
        whitePawn = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.pawn));
        whiteRook = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.rook));
        whiteKing = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.king));
        whiteQueen = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.queen));
        whiteBishop = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bishop));
        whiteKnight = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.knight));

        blackPawn = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bpawn));
        // Black pieces start as drawables and are then recoloured through LayoutUtil.adjustColors;
        // each theme passes its own three values.
        blackPawn = LayoutUtil.adjustColors(blackPawn, 1f, -50f, 0.8f);
        blackRook = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.brook));
        blackRook = LayoutUtil.adjustColors(blackRook, 1f, -50f, 0.8f);
        blackKing = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bking));
        blackKing = LayoutUtil.adjustColors(blackKing, 1f, -50f, 0.8f);
        blackQueen = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bqueen));
        blackQueen = LayoutUtil.adjustColors(blackQueen, 1f, -50f, 0.8f);
        blackBishop = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bbishop));
        blackBishop = LayoutUtil.adjustColors(blackBishop, 1f, -50f, 0.8f);
        blackKnight = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bknight));
        blackKnight = LayoutUtil.adjustColors(blackKnight, 1f, -50f, 0.8f);
    }
    
    /**
     * Same as the default theme, except the board image is loaded from the asset board directory
     * and scaled with filtering.
     */
    public void loadPlainTheme() {
        boardBitmap = LayoutUtil.loadAssetBitmap(this.getContext(), AssetPaths.boardDir, "board800x800.jpg");
        boardBitmap = Bitmap.createScaledBitmap(boardBitmap, MainActivity.screenWidth, MainActivity.screenWidth, true);
        boardBitmap = LayoutUtil.prepareBoardBitmap(boardBitmap);
        darkTextPaint.setColor(Color.argb(255, 79, 42, 20));
        whiteTextPaint.setColor(Color.WHITE);
        whitePawn = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.pawn));
        whiteRook = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.rook));
        whiteKing = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.king));
        whiteQueen = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.queen));
        whiteBishop = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bishop));
        whiteKnight = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.knight));

        blackPawn = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bpawn));
        blackPawn = LayoutUtil.adjustColors(blackPawn, 1f, -50f, 0.8f);
        blackRook = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.brook));
        blackRook = LayoutUtil.adjustColors(blackRook, 1f, -50f, 0.8f);
        blackKing = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bking));
        blackKing = LayoutUtil.adjustColors(blackKing, 1f, -50f, 0.8f);
        blackQueen = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bqueen));
        blackQueen = LayoutUtil.adjustColors(blackQueen, 1f, -50f, 0.8f);
        blackBishop = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bbishop));
        blackBishop = LayoutUtil.adjustColors(blackBishop, 1f, -50f, 0.8f);
        blackKnight = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bknight));
        blackKnight = LayoutUtil.adjustColors(blackKnight, 1f, -50f, 0.8f);
    }

    /**
     * Asset board with black label text and black pieces recoloured with a different set of
     * values.
     */
    public void loadClassicTheme() {
        boardBitmap = LayoutUtil.loadAssetBitmap(this.getContext(), AssetPaths.boardDir, "board800x800.jpg");
        boardBitmap = Bitmap.createScaledBitmap(boardBitmap, MainActivity.screenWidth, MainActivity.screenWidth, true);
        boardBitmap = LayoutUtil.prepareBoardBitmap(boardBitmap);
        darkTextPaint.setColor(Color.BLACK);
        whiteTextPaint.setColor(Color.WHITE);
        whitePawn = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.pawn));
        whiteRook = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.rook));
        whiteKing = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.king));
        whiteQueen = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.queen));
        whiteBishop = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bishop));
        whiteKnight = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.knight));

        blackPawn = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bpawn));
        blackPawn = LayoutUtil.adjustColors(blackPawn, 1.2f, -90f, 0.0f);
        blackRook = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.brook));
        blackRook = LayoutUtil.adjustColors(blackRook, 1.2f, -90f, 0.0f);
        blackKing = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bking));
        blackKing = LayoutUtil.adjustColors(blackKing, 1.2f, -90f, 0.0f);
        blackQueen = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bqueen));
        blackQueen = LayoutUtil.adjustColors(blackQueen, 1.2f, -90f, 0.0f);
        blackBishop = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bbishop));
        blackBishop = LayoutUtil.adjustColors(blackBishop, 1.2f, -90f, 0.0f);
        blackKnight = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bknight));
        blackKnight = LayoutUtil.adjustColors(blackKnight, 1.2f, -90f, 0.0f);
    }

    /**
     * Recolours white pieces as well as black ones and also sets the shared
     * MainActivity.textColor.
     */
    public void loadDarkTheme() {
        boardBitmap = LayoutUtil.loadAssetBitmap(this.getContext(), AssetPaths.boardDir, "board800x800.jpg");
        boardBitmap = Bitmap.createScaledBitmap(boardBitmap, MainActivity.screenWidth, MainActivity.screenWidth, true);
        boardBitmap = LayoutUtil.prepareBoardBitmap(boardBitmap);
        darkTextPaint.setColor(Color.BLACK);
        whiteTextPaint.setColor(Color.WHITE);
        // A global colour change that persists after this board is gone.
        MainActivity.textColor = Color.BLACK;
        whitePawn = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.pawn));
        whitePawn = LayoutUtil.adjustColors(whitePawn, 1f, 30f, 0.5f);
        whiteRook = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.rook));
        whiteRook = LayoutUtil.adjustColors(whiteRook, 1f, 30f, 0.5f);
        whiteKing = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.king));
        whiteKing = LayoutUtil.adjustColors(whiteKing, 1f, 30f, 0.5f);
        whiteQueen = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.queen));
        whiteQueen = LayoutUtil.adjustColors(whiteQueen, 1f, 30f, 0.5f);
        whiteBishop = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bishop));
        whiteBishop = LayoutUtil.adjustColors(whiteBishop, 1f, 30f, 0.5f);
        whiteKnight = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.knight));
        whiteKnight = LayoutUtil.adjustColors(whiteKnight, 1f, 30f, 0.5f);

        blackPawn = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bpawn));
        blackPawn = LayoutUtil.adjustColors(blackPawn, 1.2f, -100f, 0.0f);
        blackRook = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.brook));
        blackRook = LayoutUtil.adjustColors(blackRook, 1.2f, -100f, 0.0f);
        blackKing = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bking));
        blackKing = LayoutUtil.adjustColors(blackKing, 1.2f, -100f, 0.0f);
        blackQueen = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bqueen));
        blackQueen = LayoutUtil.adjustColors(blackQueen, 1.2f, -100f, 0.0f);
        blackBishop = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bbishop));
        blackBishop = LayoutUtil.adjustColors(blackBishop, 1.2f, -100f, 0.0f);
        blackKnight = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bknight));
        blackKnight = LayoutUtil.adjustColors(blackKnight, 1.2f, -100f, 0.0f);
    }

    /**
     * Same recolouring as the plain theme, with a cream colour for the white label text.
     */
    public void loadWalnutTheme() {
        boardBitmap = LayoutUtil.loadAssetBitmap(this.getContext(), AssetPaths.boardDir, "board800x800.jpg");
        boardBitmap = Bitmap.createScaledBitmap(boardBitmap, MainActivity.screenWidth, MainActivity.screenWidth, true);
        boardBitmap = LayoutUtil.prepareBoardBitmap(boardBitmap);
        darkTextPaint.setColor(Color.argb(255, 79, 42, 20));
        whiteTextPaint.setColor(Color.argb(255, 255, 245, 201));
        whitePawn = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.pawn));
        whiteRook = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.rook));
        whiteKing = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.king));
        whiteQueen = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.queen));
        whiteBishop = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bishop));
        whiteKnight = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.knight));

        blackPawn = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bpawn));
        blackPawn = LayoutUtil.adjustColors(blackPawn, 1f, -50f, 0.8f);
        blackRook = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.brook));
        blackRook = LayoutUtil.adjustColors(blackRook, 1f, -50f, 0.8f);
        blackKing = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bking));
        blackKing = LayoutUtil.adjustColors(blackKing, 1f, -50f, 0.8f);
        blackQueen = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bqueen));
        blackQueen = LayoutUtil.adjustColors(blackQueen, 1f, -50f, 0.8f);
        blackBishop = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bbishop));
        blackBishop = LayoutUtil.adjustColors(blackBishop, 1f, -50f, 0.8f);
        blackKnight = LayoutUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bknight));
        blackKnight = LayoutUtil.adjustColors(blackKnight, 1f, -50f, 0.8f);
    }

    /** Load the theme stored in Themes.xml, or the default theme if none is stored. */
    public void loadSavedTheme() {
        // Themes.xml holds a theme id "0" to "4"; any other value loads nothing, so the board and
        // piece bitmaps stay as they were (null on first load).
        if (XmlStorage.exists("Themes.xml")) {
            String theme = XmlStorage.read("Themes.xml");
            // Id mapping: 0 default, 1 plain, 2 classic, 3 walnut, 4 dark.
            if (theme.equals("0")) {
                loadResourceTheme();
            } else if (theme.equals("1")) {
                loadPlainTheme();
            } else if (theme.equals("2")) {
                loadClassicTheme();
            } else if (theme.equals("3")) {
                loadWalnutTheme();
            } else if (theme.equals("4")) {
                loadDarkTheme();
            }
        } else {
            // Without a stored theme the default theme is used.
            loadResourceTheme();
        }
    }


    /**
     * Flat-mode piece paints: white glyphs, dark glyphs and a white outline, all sized to
     * squareSize in onDraw.
     */
    private Paint whiteTextPaint;
    private Paint darkTextPaint;
    private Paint outlineTextPaint;
    private Paint smallTextPaint;
    private Paint mediumTextPaint;

   /**
    * Draws a piece bitmap stretched into destRect, leaning by an amount that depends on its file.
    */
   public static void drawRotatedBitmap(Canvas canvas, Bitmap bitmap, int file, int rank, RectF destRect, boolean offset, Paint paint) {
	   
	   // Reads destRect's corners, which drawPieceAt computes from the perspective-mapped square.
	   float left = destRect.left;
	   float top = destRect.top;
	   float right = destRect.right;
	   float bottom = destRect.bottom;

	   Matrix matrix = new Matrix();

	   // Maps the four bitmap corners onto destRect's corners, stretching the whole bitmap to fill
	   // the rectangle.
	   float[] dst = {left, top, right, top, right, bottom, left, bottom};
	   float[] src = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
	   matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
	   
	   // Tilt the piece depending on its file; the file index is mirrored
	   // when the board is drawn rotated by 180 degrees
	   if(!MenuActivity.hintsEnabled){
		  // Mirrors the file when the board is drawn turned by 180 degrees, so the tilt follows
		  // the on-screen column.
		  file = 7-file;
	   }
	   // Outer files lean most: files 0,1,2 turn by -10, -5 and -2.5 degrees, 5,6,7 by the same
	   // amounts positive, and 3 and 4 stay upright; preRotate turns about the bitmap centre
	   // before the stretch.
	   if(file==0){
		matrix.preRotate(-10, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	   }
	   if(file==1){
		matrix.preRotate(-5, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	   }
	   if(file==2){
		matrix.preRotate(-2.5f, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	   }
	   if(file==5){
		matrix.preRotate(2.5f, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	   }
	   if(file==6){
		matrix.preRotate(5, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	   }
	   if(file==7){
		matrix.preRotate(10, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	   }
	   if (bitmap != null) {
		canvas.drawBitmap(bitmap, matrix, paint);
	   }
   }
	

   /** Draw a piece at an arbitrary location. */
   protected final void drawPieceAt(Canvas canvas, float x, float y, int piece) {
        // In blind mode no piece is drawn, including sliding ones.
        if (blindMode)
            return;
        Bitmap bitmap = null;
        RectF destRect = null;

        String whiteLabel = null;
        String blackLabel = null;
        boolean isBlack = false;
        boolean rotate = false;
        // Each non-empty piece gets two font glyphs and a bitmap; rook, bishop, knight and pawn
        // also set rotate, which drawRotatedBitmap takes but does not read.
        switch (piece) {
        case PieceUtil.EMPTY: break;
        case PieceUtil.WKING:   whiteLabel = "k"; blackLabel = "H"; bitmap = whiteKing; break;
        case PieceUtil.WQUEEN:  whiteLabel = "l"; blackLabel = "I"; bitmap = whiteQueen; break;
        case PieceUtil.WROOK:   whiteLabel = "m"; blackLabel = "J"; bitmap = whiteRook; rotate = true; break;
        case PieceUtil.WBISHOP: whiteLabel = "n"; blackLabel = "K"; bitmap = whiteBishop; rotate = true; break;
        case PieceUtil.WKNIGHT: whiteLabel = "o"; blackLabel = "L"; bitmap = whiteKnight; rotate = true; break;
        case PieceUtil.WPAWN:   whiteLabel = "p"; blackLabel = "M"; bitmap = whitePawn; rotate = true; break;
        case PieceUtil.BKING:   whiteLabel = "q"; blackLabel = "N"; bitmap = blackKing; isBlack = true; break;
        case PieceUtil.BQUEEN:  whiteLabel = "r"; blackLabel = "O"; bitmap = blackQueen; isBlack = true; break;
        case PieceUtil.BROOK:   whiteLabel = "s"; blackLabel = "P"; bitmap = blackRook; isBlack = true; rotate = true; break;
        case PieceUtil.BBISHOP: whiteLabel = "t"; blackLabel = "Q"; bitmap = blackBishop; isBlack = true; rotate = true; break;
        case PieceUtil.BKNIGHT: whiteLabel = "u"; blackLabel = "R"; bitmap = blackKnight; isBlack = true; rotate = true; break;
        case PieceUtil.BPAWN:   whiteLabel = "v"; blackLabel = "S"; bitmap = blackPawn; isBlack = true; rotate = true; break;
        }
        // Only set for non-empty pieces, so EMPTY draws nothing.
        if (blackLabel != null) {
            // Computes the offsets once per size from a reference glyph's bounds, centring the
            // glyph in the square; onMeasure resets them.
            if (labelOffsetX < 0) {
                Rect r = new Rect();
                darkTextPaint.getTextBounds("H", 0, 1, r);
                labelOffsetX = (squareSize - (r.left + r.right)) / 2;
                labelOffsetY = (squareSize - (r.bottom + r.top)) / 2;
            }

            // Turns the piece 180 degrees about its square's centre when rotated is on and its
            // colour differs from the flip state; for example, with flipped false, black pieces
            // turn.
            boolean rot = rotated & (isBlack ^ flipped);
            if (rot) {
                canvas.save();
                canvas.rotate(180, x + .5f * squareSize, y + .5f * squareSize);
            }
            
            // 3D: maps the glyph origin and the point one square further through boardTransform,
            // and uses the mapped height to size the piece.
            if (MainActivity.use3dBoard) {
                float[] coord = {labelOffsetX + x, labelOffsetY + y};
                boardTransform.mapPoints(coord);
                float[] coord2 = {labelOffsetX + x + squareSize , labelOffsetY + y + squareSize};
                boardTransform.mapPoints(coord2);
                float baseX = (int) (coord[0]);
                float baseY = (int) (coord[1]);
                // height
                int height = (int) ((int) coord2[1] - baseY);
                // Keeps 70% of 1.1 squares plus 30% of the mapped height: with squareSize 100 and
                // mapped height 80, 110-(30*0.3) gives 101. The rectangle is square, rests on the
                // mapped base and is shifted left by half the shortfall, here 4.5.
                int adjustedHeight = (int) (squareSize * 1.1f - (squareSize * 1.1f - height) * 0.3f);
                destRect = new RectF(baseX - (0.5f * (squareSize * 1.1f - adjustedHeight)),
                        baseY - adjustedHeight,
                        baseX + adjustedHeight - (0.5f * (squareSize * 1.1f - adjustedHeight)),
                        baseY);

            } else {
                // Flat mode draws both glyphs at the same origin, the white glyph first and the
                // dark glyph on top.
                canvas.drawText(whiteLabel, labelOffsetX + x, labelOffsetY + y, whiteTextPaint);
                canvas.drawText(blackLabel, labelOffsetX + x, labelOffsetY + y, darkTextPaint);
                // Each black piece also gets the white outline over its dark glyph.
                if (blackLabel.equals("S") || blackLabel.equals("O")|| blackLabel.equals("P")
                        || blackLabel.equals("Q")|| blackLabel.equals("R")|| blackLabel.equals("N")){
                    canvas.drawText(blackLabel, labelOffsetX + x, labelOffsetY + y, outlineTextPaint);
                }
            }
            // The file is taken from the pixel x and is used only by drawRotatedBitmap for the
            // tilt.
            int pixelX = (int) x;
            int file = xToFile(pixelX);
            int rank = yToRank(pixelX);
            // Only 3D mode draws bitmaps, and only when the theme has loaded one.
            if (MainActivity.use3dBoard && bitmap != null) {
                drawRotatedBitmap(canvas, bitmap, file, rank, destRect, rotate, null);
            }

            // Pairs with the save above, so the turn affects only this piece.
            if (rot) {
                canvas.restore();
            }
        }
    }

    /** Draw the chess board. */
    @Override
    protected void onDraw(Canvas canvas) {
        // The layout editor gets an empty view, since no assets are loaded there.
        if (isInEditMode()) {
            return;
        }
        // In 3D every layer up to the highlight markers is drawn in flat board coordinates through
        // the perspective matrix.
        if (MainActivity.use3dBoard) {
            canvas.concat(boardTransform);
        }
        
        // Ticks once per frame; every later animation check in the frame uses this clock.
        boolean animActive = animation.tick();
        int w = getWidth();
        int h = getHeight();

        // The square size fits both dimensions, and text sizes follow it: full size for pieces, a
        // quarter and a third for smaller text.
        squareSize = Math.min(toBoardWidth(w), toBoardHeight(h));
        darkTextPaint.setTextSize(squareSize);
        whiteTextPaint.setTextSize(squareSize);
        outlineTextPaint.setTextSize(squareSize);
        smallTextPaint.setTextSize(squareSize / 4);
        mediumTextPaint.setTextSize(squareSize / 3);

        // Runs after squareSize is known, since subclass layout may depend on it.
        computeLayout(w, h);

        // The board image fills the largest centred square: in a 1080x1300 view it is 1080 wide,
        // starting at offsetY 110.
        int bW = Math.min(w, h);
        offsetX = (w - bW) / 2;
        offsetY = (h - bW) / 2;
        RectF boardDest = new RectF(offsetX, offsetY, offsetX + bW, offsetY + bW);
        if (boardBitmap != null) {
            canvas.drawBitmap(boardBitmap, null, boardDest, bitmapPaint);
        }

        // Subclass content is drawn above the board image and below frames and pieces.
        drawOverlay(canvas);
        
        // Frames are hidden while a piece is sliding.
        if (!animActive) {
            if (selectedSquare != -1) {
                int file = squareToFile(selectedSquare);
                int rank = squareToRank(selectedSquare);
                float x = fileToX(file);
                float y = rankToY(rank);
                RectF squareRect = new RectF(x, y, x + squareSize, y + squareSize);
                // The stroke is a fifteenth of the square and inset by half its width so it stays
                // inside the square: a 135 px square gives a 9 px stroke inset by 4.5.
                float strokeW = (squareRect.right - squareRect.left) / 15;
                markPaint.setStyle(Paint.Style.STROKE);
                markPaint.setStrokeWidth(strokeW);
    
                canvas.drawRect(new RectF(squareRect.left + strokeW / 2,
                        squareRect.top + strokeW / 2,
                        squareRect.right - strokeW / 2,
                        squareRect.bottom - strokeW / 2), markPaint);
            }
        }
        
        if (!animActive) {
            // The check frame is drawn only when highlights are on and it is not the selected
            // square.
            if (lastSelection != -1 && selectedSquare != lastSelection) {
                if (MainActivity.highlightsEnabled) {
                    int file = squareToFile(lastSelection);
                    int rank = squareToRank(lastSelection);
                    float x = fileToX(file);
                    float y = rankToY(rank);
                    RectF squareRect = new RectF(x, y, x + squareSize, y + squareSize);
                    float strokeW = (squareRect.right - squareRect.left) / 15;
                    hintPaint.setStyle(Paint.Style.STROKE);
                    hintPaint.setStrokeWidth(strokeW);
                    canvas.drawRect(new RectF(squareRect.left + strokeW / 2,
                            squareRect.top + strokeW / 2,
                            squareRect.right - strokeW / 2,
                            squareRect.bottom - strokeW / 2), hintPaint);
                }
            }
        }

        // The cursor square comes from the rounded dragX and dragY, drawn with a stroke of
        // squareSize/16.
        if (dragging) {
            int xMin = Math.round(dragX);
            int yMin = Math.round(dragY);
            float x = fileToX(xMin);
            float y = rankToY(yMin);
            cursorPaint.setStrokeWidth(squareSize / 16);
            canvas.drawRect(x, y, x + squareSize, y + squareSize, cursorPaint);
        }

        // Arrows are also hidden while a piece is sliding.
        if (!animActive)
        drawMoveHints(canvas);

        // Target markers are drawn even during animation, while highlights are enabled.
        if (highlightMoves != null && MainActivity.highlightsEnabled) {
            for (Move m : highlightMoves) {
                int file = squareToFile(m.to);
                int rank = squareToRank(m.to);
                markerPaint.setStrokeWidth(squareSize / 16);
                float x = fileToX(file);
                float y = rankToY(rank);
                RectF squareRect = new RectF(x, y, x + squareSize, y + squareSize);

                // An empty target gets a filled dot one tenth of the square wide; an occupied
                // target gets a yellow frame.
                if(position.getPiece(m.to) == PieceUtil.EMPTY){
                    markPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(squareRect.centerX(), squareRect.centerY(), squareRect.width()/10, markPaint);
                } else{
                    float squareWidth = (squareRect.right - squareRect.left) / 15;
                    highlightPaint.setStyle(Paint.Style.STROKE);
                    highlightPaint.setStrokeWidth(squareWidth);

                    canvas.drawRect(new RectF(squareRect.left + squareWidth / 2,
                            squareRect.top + squareWidth / 2,
                            squareRect.right - squareWidth / 2,
                            squareRect.bottom - squareWidth / 2), highlightPaint);
                }
            }
        }

        // Applying the inverse matrix undoes the perspective, so pieces are drawn in screen
        // coordinates; drawPieceAt applies boardTransform itself.
        if (MainActivity.use3dBoard) {
            Matrix invertMatrix = new Matrix();
            boardTransform.invert(invertMatrix);
            canvas.concat(invertMatrix);
        }

        // The two loops visit squares in opposite rank order; in 3D a piece can be taller than its
        // square, so the order decides which piece paints over which.
        if (MenuActivity.hintsEnabled) {
            for (int f = 0; f < 8; f++) {
                for (int r = 7; r >= 0; r--) {
                    float x = fileToX(f);
                    float y = rankToY(r);
                    int square = Position.getSquare(f, r);
                    // Squares involved in the slide are skipped so only the moving copy is seen.
                    if (!(animActive && animation.isAnimatingSquare(square))) {
                        int piece = position.getPiece(square);
                        drawPieceAt(canvas, x, y, piece);
                    }
                }
            }
        } else{
            for (int f = 0; f < 8; f++) {
                for (int r = 0; r < 8; r++) {
                    float x = fileToX(f);
                    float y = rankToY(r);
                    int square = Position.getSquare(f, r);
                    if (!(animActive && animation.isAnimatingSquare(square))){
                        int piece = position.getPiece(square);
                        drawPieceAt(canvas, x, y, piece);
                    }
                }
            }
        }

        // The sliding pieces are drawn last, on top of everything, and schedule the next frame.
        animation.drawAnimation(canvas);
    }

    private final void drawMoveHints(Canvas canvas) {
        // Arrows are built along the x axis from the origin, then rotated and moved to the source
        // square's centre.
        if ((moveHints == null) || blindMode)
            return;

        final float d = squareSize / 2;
        final float arrowHalfWidth = squareSize / 8;
        final double arrowAngle = 35 * Math.PI / 180;
        final int nPaints = arrowPaints.size();
        final int nMoves = moveHints.size();
        // Only min(6, hints) arrows are drawn; arrow i always uses paint i.
        final int nLoop = Math.min(nPaints, nMoves);
        for (int i = 0; i < nLoop; i++) {
            Move m = moveHints.get(i);
            if (m == null)
                continue;
            // Null entries and zero-length moves are skipped but still use up a paint slot.
            if (m.from == m.to) continue;
            float x0 = fileToX(Position.getX(m.from)) + d;
            float y0 = rankToY(Position.getY(m.from)) + d;
            float x1 = fileToX(Position.getX(m.to)) + d;
            float y1 = rankToY(Position.getY(m.to)) + d;

            // With squareSize 100 and a one-square move: d=50, half width 12.5, length 112.5, barb
            // at (71.5, -28.7), 35 degrees back from the tip.
            float arrowLength1 = (float)(Math.hypot(x1 - x0, y1 - y0) + arrowHalfWidth);
            float hx1 = (float)(arrowLength1 - d * Math.cos(arrowAngle));
            float hy1 = (float)(0 - d * Math.sin(arrowAngle));
            float hx0 = (float)(hx1 - arrowHalfWidth * Math.sin(arrowAngle));
            float hy0 = (float)(hy1 + arrowHalfWidth * Math.cos(arrowAngle));

            // The shaft is half an arrow half-width across at the head and half that at the tail;
            // ex is where the shaft edge meets the barb's inner side.
            float ey = -arrowHalfWidth / 2;
            float ex = (float)((ey - hy0) / Math.tan(arrowAngle) + hx0);
            
            // Outline: tip, upper barb, shaft edge, tail, then the mirror points, closed back to
            // the tip.
            Path path = new Path();
            path.moveTo(arrowLength1, 0);
            path.lineTo(hx1, hy1);
            path.lineTo(ex, ey);
            path.lineTo(0, ey / 2);
            path.lineTo(0, -ey / 2);
            path.lineTo(ex, -ey);
            path.lineTo(hx1, -hy1);
            path.close();
            
            Matrix matrix = new Matrix();
            // atan2 of the screen delta gives the direction, so arrows follow fileToX and rankToY,
            // including when flipped.
            double angle = Math.atan2(y1 - y0, x1 - x0);
            matrix.postRotate((float)(angle * 180 / Math.PI));
            matrix.postTranslate(x0, y0);            
            path.transform(matrix);
            
            // Each index has its own paint so earlier hints can be told apart from later ones.
            canvas.drawPath(path, arrowPaints.get(i));
        }
    }

    /**
     * Created in the constructor; declared here with the other paints.
     */
    private Paint markerPaint;
    private Paint cursorPaint;
    private ArrayList<Paint> arrowPaints;

    /**
     * The view's size is taken from the screen dimensions, not from the measure specs.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();
        float squareW = Math.min(toBoardWidth(w), toBoardHeight(h));
        // New dimensions invalidate the cached glyph offsets, which drawPieceAt recomputes.
        labelOffsetY = -1;
        labelOffsetX = -1;
        clipRect = null;
        if (h > w) {
            float maxH = getMaxHeightPercentage() * h / 100;
            Math.min(heightForSize(squareW), maxH);
        } else {
            float maxW = getMaxWidthPercentage() * w / 100;
            Math.min(widthForSize(squareW), maxW);
        }
        // In flat mode the view is a screen-width square.
        baseSize = MainActivity.screenWidth;
        availableHeight = MainActivity.screenHeight;
        boardSize = baseSize;
        if (MainActivity.use3dBoard) {
            // 3D adds 27%: a 1080 base gives 1080+291=1371, kept if 1371+342 fits the height; with
            // a 1600 height it becomes (1600-1080)/2+1080=1340.
            boardSize = baseSize + (int) (0.27f * baseSize);
            
            if (boardSize + boardSize / 4 > availableHeight) {
                boardSize = (availableHeight - baseSize) / 2 + baseSize;
            }
        }

        // The view is square with side boardSize.
        setMeasuredDimension(boardSize, boardSize);

        // Perspective mapping from the flat board to the tilted 3D view
        boardTransform = new Matrix();
        // With base 1080 and board 1371, the board is drawn between y=41.4 and y=1035 (1371/30 is
        // integer division, 45).
        float topMargin = baseSize - boardSize / 1.32f;
        float botMargin = baseSize - boardSize / 30;
        float[] dst = {0, topMargin, boardSize, topMargin, boardSize, botMargin, 0, botMargin};
        // The source top edge reaches boardSize/6.25 past each side and is pulled in to the full
        // width, so the far rank is narrower on screen than the near one.
        float[] src = {-boardSize / 6.25f, 0, boardSize + boardSize / 6.25f, 0, boardSize, boardSize, 0, boardSize};
        boardTransform.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Returns true only when a listener is registered to take the event.
        boolean retVal = false;
        if (trackballListener != null) {
            trackballListener.onTrackball(event);
            retVal = true;
        }
        return retVal;
    }

    /** Listener for trackball events. */
    public static class TrackballListener {
        /**
         * Default listener does nothing; callers override onTrackball.
         */
        public void onTrackball(MotionEvent ev) {}
    }

    /**
     * The setters below redraw only when the value actually changes.
     */
    public final void setBlindMode(boolean blindMode) {
        if (this.blindMode != blindMode) {
            this.blindMode = blindMode;
            invalidate();
        }
    }

    public final void setDrawSquareLabels(boolean drawSquareLabels) {
        if (this.drawLabels != drawSquareLabels) {
            this.drawLabels = drawSquareLabels;
            invalidate();
        }
    }

    public final void setFlipped(boolean flipped) {
        if (this.flipped != flipped) {
            this.flipped = flipped;
            invalidate();
        }
    }

    public final void setMoveHints(List<Move> moveHints) {
        // Null-safe comparison: two nulls are equal, a null and a list differ, and otherwise
        // List.equals decides.
        if (!((this.moveHints == null || moveHints == null) ? (this.moveHints == moveHints) : this.moveHints.equals(moveHints))) {
            this.moveHints = moveHints;
            invalidate();
        }
    }

    public final void setOnTrackballListener(TrackballListener listener) {
        this.trackballListener = listener;
    }

    /**
     * Also releases any animation started for this position, which is why setPosition must follow
     * startAnimation.
     */
    public final void setPosition(Position pos) {
        // Once released, the animation plays only if the new position's hash matches positionKey.
        animation.active = false;
        if (!position.equals(pos)) {
            lastSelection = -1;
            // A new position resets the check frame and sets it to the king of the side to move
            // when that king is in check.
            if (MoveUtil.inCheck(pos)) {
                lastSelection = pos.getKingSq(pos.whiteMove);
            }
            // Stores a copy, so later changes to pos do not reach the view.
            position = new Position(pos);
        }
        invalidate();
    }
    
    /**
     * Redraws even when the value is unchanged.
     */
    public void setRotate(boolean rotate) {
	rotated = rotate;
	invalidate();
    }

    /**
     * Marks that a selection was made even if the square is the same.
     */
    public final void setSelection(int square) {
        if (square != selectedSquare) {
            selectedSquare = square;
            invalidate();
        }
        selectionSet = true;
    }
}
