package com.selvinex.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The editor's picture area: draws its pictures, each scaled to fit the area and centred.
 */
public class ImageArea extends View {

    /** One picture: b is what is shown, nativeBitmap an untouched copy that filters start from. */
    public static class Img {
        public Bitmap b;
        public Bitmap nativeBitmap;
        public Drawable drawable;
    }

    private final ArrayList<Img> images = new ArrayList<>();
    private int areaWidth, areaHeight;

    public ImageArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidth(int width) {
        areaWidth = width;
    }

    public void setHeight(int height) {
        areaHeight = height;
    }

    /** Decodes the picture with sampleSize as the decoder's sample size and adds it, fitted to the area. */
    public void addImage(Uri uri, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap decoded;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e("ImageArea", "cannot read " + uri, e);
            return;
        }
        if (decoded == null) {
            Log.e("ImageArea", "not a picture: " + uri);
            return;
        }
        float scale = Math.min((float) areaWidth / decoded.getWidth(), (float) areaHeight / decoded.getHeight());
        Img img = new Img();
        img.b = Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
                Math.max(1, Math.round(decoded.getHeight() * scale)), true);
        img.drawable = new BitmapDrawable(getResources(), img.b);
        images.add(img);
        invalidate();
    }

    public void removeLastImage() {
        if (!images.isEmpty()) {
            images.remove(images.size() - 1);
            invalidate();
        }
    }

    public void removeAllImages() {
        images.clear();
        invalidate();
    }

    public Img getLastImage() {
        return images.isEmpty() ? null : images.get(images.size() - 1);
    }

    /**
     * Each picture's place follows from its bitmap's size, so a filtered drawable of the same size
     * draws where the old one did, and the pictures stay centred when the view's size changes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Img img : images) {
            float scale = Math.min((float) getWidth() / img.b.getWidth(), (float) getHeight() / img.b.getHeight());
            int w = Math.round(img.b.getWidth() * scale), h = Math.round(img.b.getHeight() * scale);
            int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
            img.drawable.setBounds(left, top, left + w, top + h);
            img.drawable.draw(canvas);
        }
    }
}
