package com.selvinex.helpers;

import android.content.Context;

import com.selvinex.aplication.template.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/**
 * App-wide lists, filled at run time from the app's resources.
 */
public class Constants {
    private static Constants instance;

    /** Names of the frame drawables, in name order; filled by listRaw. */
    public ArrayList<String> frames = new ArrayList<>();

    public static Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    /** Fills frames anew with the names of the app's drawables that start with prefix. */
    public void listRaw(String prefix, Context context) {
        frames.clear();
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith(prefix)) {
                frames.add(field.getName());
            }
        }
        Collections.sort(frames);
    }
}
