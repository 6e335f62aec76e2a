package com.selvinex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the host's part and no more. Launches MainActivity as the launcher would, lets
 * the splash run out and writes target/screens/home.png. Given -Dpicture=FILE it also opens
 * EditorActivity in landscape on that picture, as MainActivity does after a pick, and writes
 * target/screens/editor.png. Run it with mvn test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        screenshot(home, "home.png");

        String picture = System.getProperty("picture");
        if (picture != null) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RuntimeEnvironment.setQualifiers("+land");
            Intent intent = new Intent(app, EditorActivity.class)
                    .putExtra("uriToFile", Uri.fromFile(new File(picture)).toString());
            Activity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().windowFocusChanged(true).get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            screenshot(editor, "editor.png");
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        Bitmap bitmap = Fixtures.draw(activity.getWindow().getDecorView());
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written: " + file.getAbsolutePath());
    }
}
