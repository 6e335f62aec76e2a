package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Small replacement for the open-source BitmapFilter library (not served by any registry here),
 * with the two styles that the editor calls. Each returns a new bitmap.
 */
public class BitmapFilter {
    /** Scan lines, as on an old TV screen. */
    public static final int TV_STYLE = 7;
    /** Dark pencil lines on white where the picture has edges. */
    public static final int SKETCH_STYLE = 17;

    public static Bitmap changeStyle(Bitmap bitmap, int styleNo) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int p = pixels[i];
                if (styleNo == TV_STYLE) {
                    // Every third row is dark; the others keep their colour.
                    out[i] = y % 3 == 0 ? Color.argb(Color.alpha(p), Color.red(p) / 4, Color.green(p) / 4, Color.blue(p) / 4) : p;
                } else if (styleNo == SKETCH_STYLE) {
                    // The larger brightness step to the right or below becomes the stroke.
                    int right = pixels[y * width + Math.min(x + 1, width - 1)];
                    int below = pixels[Math.min(y + 1, height - 1) * width + x];
                    int edge = Math.max(Math.abs(gray(p) - gray(right)), Math.abs(gray(p) - gray(below)));
                    int v = 255 - Math.min(255, edge * 4);
                    out[i] = Color.argb(Color.alpha(p), v, v, v);
                } else {
                    out[i] = p;
                }
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int gray(int p) {
        return (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11) / 100;
    }
}
