package com.selvinex.helpers.filters;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;
import java.util.Random;

/**
 * The editor's picture filters. Each leaves its source as it is and returns a new bitmap.
 */
public class ImageFilters {

    private interface PixelOp {
        int apply(int pixel);
    }

    public static Bitmap changeToGray(Bitmap src) {
        return map(src, p -> {
            int l = luminance(p);
            return argb(p, l, l, l);
        });
    }

    /** value is in percent: 0 leaves the picture as it is, 100 makes its contrast four times as high. */
    public static Bitmap createContrast(Bitmap src, double value) {
        final double contrast = Math.pow((100 + value) / 100, 2);
        return map(src, p -> argb(p, contrast(Color.red(p), contrast), contrast(Color.green(p), contrast),
                contrast(Color.blue(p), contrast)));
    }

    public static Bitmap blurWithFilter(Bitmap src) {
        return convolve(src, new int[]{1, 2, 1});
    }

    /** An old photo's brown tone. */
    public static Bitmap changeToOld(Bitmap src) {
        return map(src, p -> {
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            return argb(p, 0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b,
                    0.272 * r + 0.534 * g + 0.131 * b);
        });
    }

    /** Multiplies each channel by its factor. */
    public static Bitmap doColorFilter(Bitmap src, double red, double green, double blue) {
        return map(src, p -> argb(p, Color.red(p) * red, Color.green(p) * green, Color.blue(p) * blue));
    }

    /** A gamma below 1 darkens that channel, above 1 lightens it. */
    public static Bitmap doGamma(Bitmap src, double red, double green, double blue) {
        return map(src, p -> argb(p, gamma(Color.red(p), red), gamma(Color.green(p), green),
                gamma(Color.blue(p), blue)));
    }

    /** A box blur over radius pixels on each side. */
    public static Bitmap fastblur(Bitmap src, int radius) {
        int[] kernel = new int[2 * radius + 1];
        Arrays.fill(kernel, 1);
        return convolve(src, kernel);
    }

    /** Tints the picture with the colour by scaling each channel by the colour's own. */
    public static Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
        return map(src, p -> argb(p, Color.red(p) * Color.red(shadingColor) / 255.0,
                Color.green(p) * Color.green(shadingColor) / 255.0, Color.blue(p) * Color.blue(shadingColor) / 255.0));
    }

    /** Raises one channel (1 red, 2 green, 3 blue) by percent, given as a fraction: 0.5 is 50%. */
    public static Bitmap boost(Bitmap src, int type, float percent) {
        final double f = 1 + percent;
        return map(src, p -> argb(p, Color.red(p) * (type == 1 ? f : 1), Color.green(p) * (type == 2 ? f : 1),
                Color.blue(p) * (type == 3 ? f : 1)));
    }

    /** Turns every hue by degree degrees around the colour wheel; grays stay gray. */
    public static Bitmap tintImage(Bitmap src, int degree) {
        double rad = Math.toRadians(degree);
        final double same = Math.cos(rad) + (1 - Math.cos(rad)) / 3;
        final double next = (1 - Math.cos(rad)) / 3 - Math.sqrt(1.0 / 3) * Math.sin(rad);
        final double prev = (1 - Math.cos(rad)) / 3 + Math.sqrt(1.0 / 3) * Math.sin(rad);
        return map(src, p -> {
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            return argb(p, same * r + next * g + prev * b, prev * r + same * g + next * b, next * r + prev * g + same * b);
        });
    }

    /** The picture in gray, with depth times each channel value added. */
    public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        return map(src, p -> {
            int l = luminance(p);
            return argb(p, l + depth * red, l + depth * green, l + depth * blue);
        });
    }

    /** White flakes on about one pixel in twenty. */
    public static Bitmap applySnowEffect(Bitmap src) {
        final Random random = new Random();
        return map(src, p -> random.nextInt(20) == 0 ? argb(p, 255, 255, 255) : p);
    }

    /** Dark parts turn black, at a threshold that varies from pixel to pixel. */
    public static Bitmap applyBlackFilter(Bitmap src) {
        final Random random = new Random();
        return map(src, p -> luminance(p) < 64 + random.nextInt(64) ? argb(p, 0, 0, 0) : p);
    }

    private static Bitmap map(Bitmap src, PixelOp op) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = op.apply(pixels[i]);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Blurs with the weights along each row, then along each column. */
    private static Bitmap convolve(Bitmap src, int[] kernel) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = pass(pass(pixels, width, height, kernel, true), width, height, kernel, false);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int[] pass(int[] in, int width, int height, int[] kernel, boolean alongRow) {
        int[] out = new int[in.length];
        int radius = kernel.length / 2, total = 0;
        for (int k : kernel) {
            total += k;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = -radius; j <= radius; j++) {
                    int xx = alongRow ? Math.min(width - 1, Math.max(0, x + j)) : x;
                    int yy = alongRow ? y : Math.min(height - 1, Math.max(0, y + j));
                    int p = in[yy * width + xx], k = kernel[j + radius];
                    a += Color.alpha(p) * k;
                    r += Color.red(p) * k;
                    g += Color.green(p) * k;
                    b += Color.blue(p) * k;
                }
                out[y * width + x] = Color.argb(a / total, r / total, g / total, b / total);
            }
        }
        return out;
    }

    private static int luminance(int p) {
        return (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
    }

    private static double contrast(int channel, double contrast) {
        return ((channel / 255.0 - 0.5) * contrast + 0.5) * 255;
    }

    private static double gamma(int channel, double gamma) {
        return 255 * Math.pow(channel / 255.0, 1 / gamma);
    }

    private static int argb(int p, double r, double g, double b) {
        return Color.argb(Color.alpha(p), clamp(r), clamp(g), clamp(b));
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
