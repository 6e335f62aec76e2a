/*
 * Base activity that the app's screens extend. onCreate fills the static screen fields WIDTH,
 * HEIGHT, inches and scale for every new instance. The first window-focus event then calls the
 * onFirstInit hook once per instance. isOnline is a static connectivity check that MainActivity
 * uses before opening the store.
 */
package com.selvinex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class MasterActivity extends AppCompatActivity {

    /**
     * Static fields shared by every activity; each onCreate overwrites them with the current
     * display values.
     */
    public static float WIDTH = 0;
    public static float HEIGHT = 0;
    public static double inches = 0.0D;
    public static float scale;

    boolean firstInit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstInit = true;
        getScreenSizeInInches(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus can change many times, and firstInit makes onFirstInit run only on the
        // first change after onCreate.
        if (firstInit) {
            firstInit = false;
            onFirstInit();
        }
    }

    protected void onFirstInit() {
    }

    public static boolean isOnline(Context context) {
        boolean ret = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no ConnectivityManager or no active network.
        if (cm != null) {
            if (cm.getActiveNetworkInfo() != null) {
                ret = cm.getActiveNetworkInfo().isConnected();
            }
        }
        return ret;

    }

    public static double getScreenSizeInInches(Context context) {
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        double densityDpi = dm.densityDpi;
        // wi and hi are the display's sides in inches, and the return value is the diagonal they
        // form.
        double wi = widthPixels / densityDpi;
        double hi = heightPixels / densityDpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        DisplayMetrics displayMetrics =
                context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // inches is computed from the resources' metrics; for example, 1080x2400 px at 440 dpi
        // gives sqrt(6926400) / 440 ≈ 5.98.
        inches = Math.sqrt(screenWidth * screenWidth + screenHeight *
                screenHeight) / displayMetrics.densityDpi;

        scale = displayMetrics.density;
        // A diagonal over 9 inches doubles the density and one over 6 multiplies it by 1.5; the
        // 5.98-inch example keeps its plain density.
        if (inches > 9) {
            scale *= 2f;
        } else if (inches > 6) {
            scale *= 1.5;
        }

        Display display = mWindowManager.getDefaultDisplay();
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        return Math.sqrt(x + y);
    }
}
