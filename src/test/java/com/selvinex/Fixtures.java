package com.selvinex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** What the tests share: small solid pictures, a look at the colours that come out, the looper. */
final class Fixtures {
    static final int RED = Color.rgb(200, 40, 30);
    static final int GREEN = Color.rgb(30, 180, 60);

    static File file(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            write(out, color);
        }
        return file;
    }

    static void write(OutputStream out, int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** True when each channel is within 24 of the colour's (JPEG and scaling move them a little). */
    static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) <= 24
                && Math.abs(Color.green(pixel) - Color.green(color)) <= 24
                && Math.abs(Color.blue(pixel) - Color.blue(color)) <= 24;
    }

    /** Runs what the main looper has due within the next second (animations, posted ad callbacks). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * FileProvider keeps its roots in a static cache, while each test has its own data folder:
     * the cache is emptied so that the provider reads this test's folders.
     */
    static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
