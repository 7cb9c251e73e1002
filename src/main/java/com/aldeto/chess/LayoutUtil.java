package com.aldeto.chess;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/** Layout sizes, backgrounds and bitmap helpers shared by the screens and the board. */
public class LayoutUtil {

    /** Sets the menu background for the orientation in use. */
    public static void applyBackground(Activity activity, RelativeLayout layout, boolean isLandscape) {
        layout.setBackgroundResource(isLandscape ? R.drawable.menu_bg_land : R.drawable.menu_bg);
    }

    /** The info dialog's width: four fifths of the shorter screen side, at most 400 dp. */
    public static int getDialogWidth(Context context, int width, int height, float density) {
        // Example: 1080 by 1920 pixels at density 3 gives min(864, 1200) = 864 pixels; context is
        // not read.
        return (int) Math.min(Math.min(width, height) * 0.8f, 400 * density);
    }

    /** Centres the dialog's section horizontally and puts its top a third of the way down. */
    public static void applyDialogLayout(RelativeLayout.LayoutParams params, int width, int height, float density, int dialogWidth) {
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Example: height 1920 and dialog width 864 give (1920 - 864) / 3 = 352; a dialog wider
        // than the height gets 0, not a negative margin.
        params.topMargin = Math.max(0, (height - dialogWidth) / 3);
        params.leftMargin = (int) (8 * density);
        params.rightMargin = (int) (8 * density);
    }

    /** A board bitmap in the ARGB_8888 format that the board draws with. */
    public static Bitmap prepareBoardBitmap(Bitmap bitmap) {
        // The copy is immutable, and the bitmap passed in is left as it is.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * A BitmapDrawable's own bitmap is returned, not a copy; any other drawable is drawn at its
     * intrinsic size, which must be positive.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A copy of the bitmap with its colours changed: each channel scaled by contrast and shifted
     * by brightness (in 0 to 255 units), after the saturation is set (0 grey, 1 unchanged).
     */
    public static Bitmap adjustColors(Bitmap bitmap, float contrast, float brightness, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        // postConcat applies contrast and brightness after the saturation change; the last row
        // keeps alpha as it is.
        matrix.postConcat(new ColorMatrix(new float[] {
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0 }));
        // Example: with contrast 1.2 and brightness 10, a channel of 200 becomes 250; results are
        // clamped to 0 to 255.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** Decodes assets/dir/name, or returns null when it can't be read. */
    public static Bitmap loadAssetBitmap(Context context, String dir, String name) {
        try (InputStream in = context.getAssets().open(dir + "/" + name)) {
            // decodeStream also returns null for data it can't decode; the stream is closed either
            // way.
            return BitmapFactory.decodeStream(in);
        } catch (IOException ex) {
            return null;
        }
    }
}
