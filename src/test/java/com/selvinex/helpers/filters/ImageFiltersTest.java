/*
 * Checks ImageFilters on small solid bitmaps. Each filter runs on a 9×9 picture of one colour, and
 * the top-left pixel is compared, within one per channel, to expected values. Blurs are checked by
 * how far a single white dot spreads on black, and snow by counting white pixels on a 100×100
 * black picture.
 */
package com.selvinex.helpers.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {
    /**
     * The three channels differ (200, 100, 50), so a filter that swapped or merged channels would
     * show in the result.
     */
    private static final int SOURCE = Color.rgb(200, 100, 50);

    @Test
    public void colourFiltersChangeEachPixelAsTheirNamesSay() {
        Bitmap src = solid(SOURCE);
        assertRgb(ImageFilters.changeToGray(src), 124, 124, 124);
        assertRgb(ImageFilters.createContrast(src, 80), 255, 38, 0);
        assertRgb(ImageFilters.changeToOld(src), 165, 147, 114);
        // Factors of 0.5 halve each channel: 200, 100, 50 become 100, 50, 25.
        assertRgb(ImageFilters.doColorFilter(src, 0.5, 0.5, 0.5), 100, 50, 25);
        assertRgb(ImageFilters.doGamma(src, 0.6, 0.6, 0.6), 170, 54, 17);
        assertRgb(ImageFilters.applyShadingFilter(src, Color.rgb(245, 245, 220)), 192, 96, 43);
        assertRgb(ImageFilters.boost(src, 2, 0.5f), 200, 150, 50);
        assertRgb(ImageFilters.boost(src, 3, 6.7f), 200, 100, 255);
        // A third of the way round the colour wheel: red becomes green.
        assertRgb(ImageFilters.tintImage(src, 120), 50, 200, 100);
        assertRgb(ImageFilters.createSepiaToningEffect(src, 1, 100, 80, 200), 224, 204, 255);
        // Fails if any filter above wrote into src instead of returning a new bitmap.
        assertEquals("the source stays as it was", SOURCE, src.getPixel(0, 0));
    }

    @Test
    public void blursSpreadAPointAsFarAsTheirRadius() {
        Bitmap dot = solid(Color.BLACK);
        dot.setPixel(4, 4, Color.WHITE);
        Bitmap blurred = ImageFilters.blurWithFilter(dot);
        // The dot itself dims and its right neighbour brightens, while the pixel two away stays
        // black, so this blur reaches exactly one pixel.
        assertTrue(Color.red(blurred.getPixel(4, 4)) < 255 && Color.red(blurred.getPixel(5, 4)) > 0);
        assertEquals(0, Color.red(blurred.getPixel(6, 4)));
        Bitmap fast = ImageFilters.fastblur(dot, 2);
        // With radius 2 the spread reaches row 6, two below the dot, but not row 7.
        assertTrue(Color.red(fast.getPixel(4, 6)) > 0);
        assertEquals(0, Color.red(fast.getPixel(4, 7)));
    }

    @Test
    public void snowWhitensAFewPixelsAndBlackDarkensTheDarkOnes() {
        Bitmap night = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        night.eraseColor(Color.BLACK);
        Bitmap snow = ImageFilters.applySnowEffect(night);
        int[] pixels = new int[100 * 100];
        snow.getPixels(pixels, 0, 100, 0, 0, 100, 100);
        int white = 0;
        for (int p : pixels) {
            white += p == Color.WHITE ? 1 : 0;
        }
        // About one pixel in twenty.
        assertTrue(white > 300 && white < 700);
        // Grey 30 is expected to go to black while grey 200 is left as it is.
        assertRgb(ImageFilters.applyBlackFilter(solid(Color.rgb(30, 30, 30))), 0, 0, 0);
        assertRgb(ImageFilters.applyBlackFilter(solid(Color.rgb(200, 200, 200))), 200, 200, 200);
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void assertRgb(Bitmap bitmap, int r, int g, int b) {
        // Only pixel (0,0) is read, since on a solid source every pixel is expected to come out
        // alike. The tolerance of 1 absorbs rounding.
        int p = bitmap.getPixel(0, 0);
        assertTrue(String.format("(%d, %d, %d) for (%d, %d, %d)", Color.red(p), Color.green(p), Color.blue(p), r, g, b),
                Math.abs(Color.red(p) - r) <= 1 && Math.abs(Color.green(p) - g) <= 1 && Math.abs(Color.blue(p) - b) <= 1);
    }
}
