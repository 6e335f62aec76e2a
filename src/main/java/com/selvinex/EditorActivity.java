/*
 * Runs the photo editor screen. It loads the picture named by the "uriToFile" extra into an
 * ImageArea, slides in horizontal frame and filter lists, and lets the user swap the picture
 * through the camera or a gallery activity, or save or share the composed picture view. onCreate
 * picks the layout and binds listeners, and onFirstInit sizes views from container's measured size
 * and fills both adapters. Boolean fields guard against double launches and overlapping filter
 * tasks. Interstitials are shown at random, with a percentage set per action in integer resources,
 * and interstitialClosed finishes a pending exit or shows the pending save message.
 */
package com.selvinex;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.Ragnarok.BitmapFilter;

import com.selvinex.adapters.AdapterWithNative;
import com.selvinex.adapters.FilterAdapter;
import com.selvinex.adapters.FrameAdapter;
import com.selvinex.aplication.template.R;
import com.selvinex.customComponents.ImageArea;
import com.selvinex.helpers.CameraHelper;
import com.selvinex.helpers.Constants;
import com.selvinex.helpers.filters.ImageFilters;
import com.selvinex.helpers.share.ShareManager;
import com.library.ads.AdsHelper;
import com.photoStudio.helpers.SavePictureHelper;
import com.start.application.basemodule.ads.IAdsListener;

import java.util.ArrayList;
import java.util.Random;

public class EditorActivity extends MasterActivity implements View.OnClickListener, ShareManager.IShareTaskStatus, FrameAdapter.FrameAdapterInterface, FilterAdapter.FilterAdapterInterface, IAdsListener {

    /**
     * Request code used for both storage permission requests (write for saving, read for the
     * gallery) and for the app settings screen opened after a permanent denial.
     */
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;

    /**
     * onClick compares the clicked view against these fields by identity; okvir toggles the frames
     * list and filters toggles the filters list.
     */
    private Button okvir, filters, camera_btn, gallery_btn, save_btn, share;
    private RelativeLayout picture, container;
    private ImageArea image;
    private ImageView frame;
    private RecyclerView framesList;
    private RecyclerView filtersList;
    /**
     * The adapters are built over frameListItems and filterListItems, and the lists are filled
     * only after the adapters are constructed.
     */
    FrameAdapter frameAdapter;
    FilterAdapter filterAdapter;

    /**
     * frame_on and filter_on record which list is slid in; galleryOpen, isCameraOn and
     * clickOnSaveOrShare each block a second launch of the same kind of action until its result
     * arrives.
     */
    boolean frame_on = false, filter_on = false, galleryOpen = false, clickOnSaveOrShare = false;
    /**
     * Holds the frame entries from Constants, with AdapterWithNative.NativeAdItem objects inserted
     * at the positions in nativePositionsForFrames.
     */
    private ArrayList<Object> frameListItems = new ArrayList<>();
    /**
     * Holds the Integer filter numbers 0 to 20, with NativeAdItem objects inserted at the
     * positions in nativePositionsForFilters.
     */
    private ArrayList<Object> filterListItems = new ArrayList<>();
    ArrayList<Integer> nativePositionsForFrames = new ArrayList<>();
    ArrayList<Integer> nativePositionsForFilters = new ArrayList<>();

    /**
     * Pending save message, set by InitTask.onPostExecute and cleared once a toast has shown it.
     */
    private String textForToastShow = "";
    /**
     * Set by onBackPressed when an interstitial is shown instead of leaving; interstitialClosed
     * then finishes the activity.
     */
    private boolean editorExit = false;
    CameraHelper cameraHelper;
    public boolean isCameraOn = false;
    /**
     * True from FilteringImage.onPreExecute until its onPostExecute or onCancelled, so
     * onClickFilter ignores taps in between.
     */
    boolean filterInProgress = false;

    @Override
    protected void onFirstInit() {
        // Reads container's laid-out size, so it needs findViews to have run and the container to
        // be measured. Example: a 1000 px wide container gives the center area 830 px and full
        // height.
        findViewById(R.id.centerContainer).setLayoutParams(new RelativeLayout.LayoutParams((int) (container.getWidth() * 0.83), ViewGroup.LayoutParams.MATCH_PARENT));
        // Passes the view's current width and height to ImageArea's own setters.
        image.setWidth(image.getWidth());
        image.setHeight(image.getHeight());
        // Uri.parse throws on a null string, so the launching intent must carry "uriToFile".
        String picture_uri = getIntent().getStringExtra("uriToFile");

        image.addImage(Uri.parse(picture_uri), 1);

        framesList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Each item gets a quarter of the container height; with an 800 px container that is 200
        // px.
        frameAdapter = new FrameAdapter(this, (int) (container.getHeight() * 0.25f), frameListItems);
        frameAdapter.setFrameAdapterInterface(this);
        frameListItems.clear();
        frameListItems.addAll(Constants.getInstance().frames);


        boolean nativesForFrames = getResources().getBoolean(R.bool.nativesFrames);
        // Ad slots are computed and inserted only when the nativesFrames boolean resource is true.
        if (nativesForFrames) {
            nativePositionsForFrames.add(2);

            // after the first slot, a native ad position every sixth frame
            int valueToAdd = 3;
            // Worked example with 20 frames: valueToAdd runs from 3 while it stays below 19, and i
            // reaches 6 at valueToAdd 8 and 12 at valueToAdd 14, so the positions are 2, 8 and 14.
            for (int i = 1; valueToAdd < Constants.getInstance().frames.size() - 1; i++) {
                if (i % 6 == 0) {
                    nativePositionsForFrames.add(valueToAdd);
                }
                valueToAdd++;
            }

            // Positions are inserted in ascending order into the growing list, so each index
            // counts the ads already placed. The final ads sit at exactly 2, 8 and 14 with five
            // frames between them, and any position past the current size is skipped.
            for (int i = 0; i < nativePositionsForFrames.size(); i++) {
                if (nativePositionsForFrames.get(i) < frameListItems.size()) {
                    frameListItems.add(nativePositionsForFrames.get(i), new AdapterWithNative.NativeAdItem());
                }
            }
        }

        framesList.setAdapter(frameAdapter);

        filtersList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(this, (int) (container.getHeight() * 0.25f), filterListItems);
        filterAdapter.setFiterInterface(this);
        filterListItems.clear();
        // Filter numbers 0 to 20 match the cases in FilteringImage.setFilter.
        for (int i = 0; i < 21; i++) {
            filterListItems.add(i);
        }
        boolean nativesForFilters = getResources().getBoolean(R.bool.nativesFilters);
        if (nativesForFilters) {
            // With 21 filters, inserting at 2, 9 and 16 leaves the list at 24 entries, with six
            // filters between neighbouring ads.
            nativePositionsForFilters.add(2);
            nativePositionsForFilters.add(9);
            nativePositionsForFilters.add(16);

            for (int i = 0; i < nativePositionsForFilters.size(); i++) {
                if (nativePositionsForFilters.get(i) < filterListItems.size()) {
                    filterListItems.add(nativePositionsForFilters.get(i), new AdapterWithNative.NativeAdItem());
                }

            }
        }
        filtersList.setAdapter(filterAdapter);
    }

    private void findViews() {
        container = findViewById(R.id.container);
        picture = findViewById(R.id.picture);
        image = findViewById(R.id.image);
        frame = findViewById(R.id.Frame);
        framesList = findViewById(R.id.framesList);
        filtersList = findViewById(R.id.filtersList);
        filters = findViewById(R.id.filters);
        camera_btn = findViewById(R.id.camera);
        gallery_btn = findViewById(R.id.gallery);
        save_btn = findViewById(R.id.save);
        share = findViewById(R.id.share);
        okvir = findViewById(R.id.okvir);


        filters.setOnClickListener(this);
        camera_btn.setOnClickListener(this);
        gallery_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        share.setOnClickListener(this);
        okvir.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Opening either list closes the other first, so at most one list is slid in at a time and
        // its flag and button drawable stay in step.
        if (v == filters) {
            if (!filter_on) {
                filters.setBackgroundResource(getResources().getIdentifier("button_filters_click", "drawable", getPackageName()));
                filter_on = true;
                if (frame_on) {
                    closeList(framesList);
                    okvir.setBackgroundResource(getResources().getIdentifier("button_frame_select", "drawable", getPackageName()));
                    frame_on = false;
                }
                openList(filtersList);
            } else {
                filters.setBackgroundResource(getResources().getIdentifier("button_filters", "drawable", getPackageName()));
                filter_on = false;
                closeList(filtersList);

                // nextInt(100) gives 0 to 99, so the resource acts as a percentage. A value of 30
                // shows the ad for draws 0 to 29, 0 never shows it, and 100 always does.
                if (getResources().getInteger(R.integer.interstitial_frequency_change_filter) > new Random().nextInt(100)) {
                    AdsHelper.Companion.getInstance().showAd("click", this);
                }
            }
        } else if (v == camera_btn) {
            // isCameraOn and galleryOpen stop a second tap from starting another picker while one
            // is open. onActivityResult clears them for request codes 1313 and 1, and a storage
            // denial clears galleryOpen.
            if (!isCameraOn && !galleryOpen) {
                isCameraOn = true;
                Log.i("TAG", "kamera");
                // 1313 is the request code that onActivityResult matches for the camera result.
                cameraHelper.dispatchTakePictureIntent(1313);
            }
        } else if (v == gallery_btn) {
            if (!galleryOpen && !isCameraOn) {
                galleryOpen = true;
                Log.i("TAG", "galerija");
                // The flag is set before the permission check, so it is cleared either by
                // onActivityResult with code 1 or by a permission denial.
                checkPermissionGalleryAndRun();
            }
        } else if (v == save_btn) {
            // Repeated save or share is blocked until InitTask finishes or is cancelled, until
            // onShareTaskFinished runs, or until the storage permission is denied.
            if (!clickOnSaveOrShare) {
                clickOnSaveOrShare = true;
                Log.i("TAG", "Cuva sliku");
                // Saves at once if write permission is held; otherwise the save resumes from
                // onRequestPermissionsResult.
                checkPermissionAndRun();
            }
        } else if (v == share) {
            if (!clickOnSaveOrShare) {
                clickOnSaveOrShare = true;
                Log.i("TAG", "share");
                // The bitmap is captured here on the UI thread, and getViewBitmap returns null
                // when no drawing cache can be built. clickOnSaveOrShare is released by
                // onShareTaskFinished.
                ShareManager.getInstance().initShareManager(this, getBitmapForShare(), "https://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.message), getString(R.string.title));
                ShareManager.getInstance().shareViaSocialNetworks();
            }
        } else if (v == okvir) {
            // Mirrors the filters branch, with the frames list and the frame button drawables.
            if (!frame_on) {
                okvir.setBackgroundResource(getResources().getIdentifier("button_frame_select_click", "drawable", getPackageName()));
                frame_on = true;
                if (filter_on) {
                    closeList(filtersList);
                    filter_on = false;
                    filters.setBackgroundResource(getResources().getIdentifier("button_filters", "drawable", getPackageName()));
                }
                openList(framesList);
            } else {
                okvir.setBackgroundResource(getResources().getIdentifier("button_frame_select", "drawable", getPackageName()));
                frame_on = false;
                closeList(framesList);
                // Uses the same percentage roll as the filters branch, with its own frequency
                // resource.
                if (getResources().getInteger(R.integer.interstitial_frequency_change_frame) > new Random().nextInt(100)) {
                    AdsHelper.Companion.getInstance().showAd("click", this);
                }
            }
        }
    }

    /**
     * Slides the list in from the right by animating translationX from its width to 0 over 500 ms.
     * With a 300 px wide list it moves 300 to 0. The list is made visible when the animation
     * starts so it can be seen while moving.
     */
    private void openList(final RecyclerView list) {
        final ObjectAnimator oa = ObjectAnimator.ofFloat(list, "translationX", list.getWidth(), 0);
        oa.setDuration(500);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                list.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();
    }

    /**
     * Reverse of openList: translationX goes from 0 to the width, and the list becomes GONE only
     * at the end, so it stays visible while sliding out and then takes no layout space.
     */
    private void closeList(final RecyclerView list) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(list, "translationX", 0, list.getWidth());
        oa.setDuration(500);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                list.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen by the singleColumnDesign string, compared to "YES" ignoring case;
        // both layouts force landscape.
        if (getString(R.string.singleColumnDesign).equalsIgnoreCase("YES")) {
            setContentView(R.layout.editor_second);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setContentView(R.layout.activity_editor);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        findViews();

        // Drawing caches are enabled here so getViewBitmap can capture these views for saving and
        // sharing.
        picture.setDrawingCacheEnabled(true);
        image.setDrawingCacheEnabled(true);

        Constants.getInstance().listRaw("frame_", getApplicationContext());
        // cameraHelper launches the capture in onClick and handles the result for request 1313.
        cameraHelper = new CameraHelper(this);

        // The banner loads only when this string equals "ON" ignoring case, and the smart flag
        // comes from the smartBanner string being "YES".
        if (getString(R.string.adMob_banner_editor_activity).equalsIgnoreCase("ON")) {
            boolean smartBanner = "YES".equalsIgnoreCase(getString(R.string.smartBanner));
            AdsHelper.Companion.getInstance().loadBanner(findViewById(R.id.bannerView), null, smartBanner);

        }
    }

    public void checkPermissionAndRun() {
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            saveAs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array leaves both guard flags as they were and shows nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_CODE: {
                if (grantResults.length > 0) {
                    // On a grant, saveAs runs at once.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        switch (requestCode) {
                            case REQUEST_EXTERNAL_STORAGE_CODE:
                                saveAs();
                                break;
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // Clearing both guards lets the save, share and gallery buttons work again
                        // after a denial.
                        clickOnSaveOrShare = false;
                        galleryOpen = false;
                        switch (requestCode) {
                            case REQUEST_EXTERNAL_STORAGE_CODE:
                                // When the rationale may be shown, the dialog offers to ask again.
                                // When it is false, which is the case once the system no longer
                                // shows the prompt, the dialog sends the user to the app's
                                // settings page.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                {
                                    AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
                                    alert_box.setTitle(getString(R.string.permission_denied));
                                    alert_box.setMessage(getString(R.string.permission_storage_gallery));
                                    alert_box.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface p1, int p2) {
                                            ActivityCompat.requestPermissions(EditorActivity.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    REQUEST_EXTERNAL_STORAGE_CODE);
                                        }
                                    });
                                    alert_box.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface p1, int p2) {

                                        }
                                    });
                                    alert_box.show();
                                } else {
                                    AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
                                    alert_box.setTitle(getString(R.string.permission_denied));
                                    alert_box.setMessage(getString(R.string.permission_storage_gallery_settings));
                                    alert_box.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface p1, int p2) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            // onActivityResult has no branch for this code, so
                                            // returning from settings only runs onResume, which
                                            // finishes the activity if read permission is still
                                            // missing.
                                            startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                                        }
                                    });
                                    alert_box.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface p1, int p2) {

                                        }
                                    });
                                    alert_box.show();
                                }
                                break;
                        }
                    }
                }
                break;
            }
        }
    }

    private void saveAs() {
        // THREAD_POOL_EXECUTOR runs the save on the parallel pool, not on the serial executor that
        // plain execute uses, as FilteringImage does.
        new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Bitmap getBitmapForShare() {
        return getViewBitmap(picture);
    }


    /**
     * Clears focus and pressed state so the capture shows no highlight. It turns caching on and
     * sets a transparent background of 0 for view and image, builds the caches, takes a bitmap
     * from the view's cache, and then restores each saved setting.
     */
    private Bitmap getViewBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);

        image.clearFocus();
        image.setPressed(false);

        boolean willNotCache1 = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        boolean willNotCache2 = image.willNotCacheDrawing();
        image.setWillNotCacheDrawing(false);

        int color1 = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        int color2 = image.getDrawingCacheBackgroundColor();
        image.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-zero background color is discarded so that buildDrawingCache
        // rebuilds it with the transparent background.
        if (color1 != 0) {
            view.destroyDrawingCache();
        }


        if (color2 != 0) {
            image.destroyDrawingCache();
        }

        view.buildDrawingCache();
        image.buildDrawingCache();

        Bitmap cacheBitmap1 = view.getDrawingCache();
        // When no cache could be built, it returns null before the saved settings are restored.
        if (cacheBitmap1 == null) {
            return null;
        }
        // The bitmap is taken before destroyDrawingCache releases the view's cache.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap1);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache1);
        view.setDrawingCacheBackgroundColor(color1);

        image.destroyDrawingCache();
        image.setWillNotCacheDrawing(willNotCache2);
        image.setDrawingCacheBackgroundColor(color2);

        return bitmap;
    }


    /**
     * Saves the composed picture and shows its message, through interstitialClosed when an
     * interstitial follows. It always reports true.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Filled in doInBackground and handed to textForToastShow in onPostExecute.
         */
        String textForToast = "";
        /**
         * Set in onPreExecute on the UI thread and read in doInBackground.
         */
        Bitmap bitmap;

        @Override
        protected Boolean doInBackground(Void... params) {
            // Requests a garbage collection before the save allocates memory for the file.
            System.gc();
            saveImage(bitmap);
            textForToast = getString(R.string.messageSaved);
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Each progress-bar step is guarded because the layout in use may have no view with
            // that id.
            if (findViewById(R.id.progressBar) != null) {
                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }
            // The views are captured here on the UI thread; doInBackground only writes the file.
            bitmap = getBitmapForShare();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (findViewById(R.id.progressBar) != null) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
            // When an interstitial follows, interstitialClosed shows the saved message once it
            // closes; otherwise it is shown here.
            textForToastShow = textForToast;
            // The guard is released before the ad roll, so save and share can be used again even
            // while an interstitial is showing.
            clickOnSaveOrShare = false;

            if (getResources().getInteger(R.integer.interstitial_frequency_save) > new Random().nextInt(100)) {
                AdsHelper.Companion.getInstance().showAd("click", EditorActivity.this);
            } else {
                Toast.makeText(EditorActivity.this, textForToastShow, Toast.LENGTH_SHORT).show();
                textForToastShow = "";
            }

        }

        @Override
        protected void onCancelled() {
            if (findViewById(R.id.progressBar) != null) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }

            clickOnSaveOrShare = false;
        }
    }

    public void openGallery() {
        Intent myIntent = new Intent(this, NewGalleryActivity.class);
        // Request code 1 is matched in onActivityResult for the picked image.
        startActivityForResult(myIntent, 1);
    }

    /**
     * Uses read permission under the same request code as saving, so the answer arrives in the
     * same handler.
     */
    public void checkPermissionGalleryAndRun() {
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            openGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // isCameraOn is cleared for every camera result, so the buttons unlock whether the capture
        // succeeded or not.
        if (requestCode == 1313) {
            isCameraOn = false;
            if (resultCode == RESULT_OK) {
                cameraHelper.handleBigCameraPhoto();
                // Replaces only the last image in the ImageArea with the one at
                // CameraHelper.uriString, whereas a gallery pick removes all images.
                image.removeLastImage();
                image.addImage(Uri.parse(CameraHelper.uriString), 1);
                if (getResources().getInteger(R.integer.interstitial_frequency_change_picture) > new Random().nextInt(100)) {
                    AdsHelper.Companion.getInstance().showAd("click", this);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, the file object held in cameraHelper.output is deleted if it was set.
                if (cameraHelper.output != null) {
                    cameraHelper.output.delete();
                }
            }
        }

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Only a non-null uri replaces the picture; an OK result without one leaves the
                // image unchanged.
                Uri uri = data.getData();
                if (uri != null) {
                    image.removeAllImages();
                    image.addImage(uri, 1);

                    image.invalidate();
                    picture.invalidate();
                    if (getResources().getInteger(R.integer.interstitial_frequency_change_picture) > new Random().nextInt(100)) {
                        AdsHelper.Companion.getInstance().showAd("click", this);
                    }
                }
            }
            // Cleared for every gallery result, including cancel.
            galleryOpen = false;
        }
    }

    @Override
    public void onShareTaskFinished(boolean shareSuccessful, String packageName) {
        if (!shareSuccessful) {
            // On failure the toast text is the packageName string passed back by ShareManager.
            Toast.makeText(this, packageName, Toast.LENGTH_SHORT).show();
        }
        // Releases the guard that the share button set in onClick.
        this.clickOnSaveOrShare = false;
        if (getResources().getInteger(R.integer.interstitial_frequency_share) > new Random().nextInt(100)) {
            AdsHelper.Companion.getInstance().showAd("click", this);
        }

    }

    public void saveImage(Bitmap b) {
        // The current time in milliseconds, as a string, is passed as the image name and the app
        // name as the next argument.
        SavePictureHelper.INSTANCE.saveImage(
                this,
                String.valueOf(System.currentTimeMillis()),
                getString(R.string.app_name),
                b
        );
    }

    @Override
    public void onClick(String id) {
        // The frame is found by drawable name. getIdentifier returns 0 for an unknown name, and
        // setBackgroundResource(0) removes the background.
        frame.setBackgroundResource(getResources().getIdentifier(id, "drawable", getPackageName()));
    }

    @Override
    public void onClickFilter(int id) {
        if (!filterInProgress) {
            // execute runs onPreExecute at once on this thread, so filterInProgress is already
            // true before the next tap is handled.
            new FilteringImage(this).execute(id);
        }
    }

    @Override
    public void interstitialLoaded(String actionName) {

    }

    @Override
    public void interstitialError(String actionName) {

    }

    @Override
    public void interstitialClosed(String actionName) {
        // finish is only requested here, so the pending save message below is still shown.
        if (editorExit) {
            finish();
        }
        // Shows the save message that InitTask left for after the interstitial and clears it so it
        // appears once.
        if (textForToastShow != null && !textForToastShow.equals("")) {
            Toast.makeText(this, textForToastShow, Toast.LENGTH_SHORT).show();
            textForToastShow = "";
        }

        if (!textForToastShow.equals("")) {
            Toast.makeText(getApplicationContext(), textForToastShow, Toast.LENGTH_SHORT).show();
            textForToastShow = "";
        }


    }

    @Override
    public void onBackPressed() {
        // Uses the same percentage roll; exit is deferred only when showAd reports true, and
        // otherwise the normal back action runs.
        if (getResources().getInteger(R.integer.interstitial_frequency_editor_exit) > new Random().nextInt(100)) {
            if (AdsHelper.Companion.getInstance().showAd("click", this)) {
                editorExit = true;
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The editor closes whenever read permission is missing on resume; otherwise ShareManager
        // gets its resume call.
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            finish();
        } else {
            ShareManager.getInstance().onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each filter starts from the unfiltered copy stored on the last image, so filters replace one
     * another rather than stacking. For example, applying 1 and then 2 gives contrast on the
     * original, not on the gray result, and 0 restores the original.
     */
    private class FilteringImage extends AsyncTask<Integer, Void, String> {
        Bitmap filteredBitmap;
        Context context;

        /**
         * currImage is the ImageArea's last image, taken in onPreExecute; its b bitmap is replaced
         * in onPostExecute.
         */
        ImageArea.Img currImage;
        Bitmap nativeBitmap;

        FilteringImage(Context ctx) {
            this.context = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            filterInProgress = true;
            currImage = image.getLastImage();

            // The first filter on an image stores a mutable copy of its current bitmap as the
            // unfiltered original, and later runs reuse it.
            if (currImage.nativeBitmap == null) {
                currImage.nativeBitmap = currImage.b.copy(currImage.b.getConfig(), true);
            }

            // The filter works on a fresh copy, so recycling nativeBitmap afterwards leaves the
            // stored original intact.
            nativeBitmap = currImage.nativeBitmap.copy(currImage.nativeBitmap.getConfig(), true);

            if (findViewById(R.id.progressBar) != null) {
                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The result is copied into the image before filteredBitmap is recycled below. The
            // drawable is rebuilt so the view draws the new bitmap.
            currImage.b = filteredBitmap.copy(filteredBitmap.getConfig(), true);
            currImage.drawable = new BitmapDrawable(getResources(), currImage.b);
            image.invalidate();
            if (findViewById(R.id.progressBar) != null) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
            if (filteredBitmap != null) {
                // For filter 0 and unknown numbers, filteredBitmap and nativeBitmap are the same
                // object, and calling recycle on an already recycled bitmap has no effect.
                filteredBitmap.recycle();
            }
            filteredBitmap = null;

            if (nativeBitmap != null) {
                nativeBitmap.recycle();
            }
            nativeBitmap = null;

            filterInProgress = false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled run leaves currImage unchanged and only frees the working bitmaps and
            // releases the guard.
            if (filteredBitmap != null) {
                filteredBitmap.recycle();
            }
            filteredBitmap = null;

            if (nativeBitmap != null) {
                nativeBitmap.recycle();
            }
            nativeBitmap = null;

            filterInProgress = false;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // params[0] is the filter number that onClickFilter passed to execute.
            int filterNumber = params[0];
            filteredBitmap = setFilter(filterNumber);
            return null;
        }

        /**
         * Runs on the worker thread over nativeBitmap. Numbers 0 to 20 match the list filled in
         * onFirstInit, and 0 or any other number returns nativeBitmap unchanged.
         */
        public Bitmap setFilter(int filter) {

            switch (filter) {
                case 0:
                    return nativeBitmap;
                case 1:
                    return ImageFilters.changeToGray(nativeBitmap);
                case 2:
                    return ImageFilters.createContrast(nativeBitmap, 80);
                case 3:
                    return BitmapFilter.changeStyle(nativeBitmap, 17);
                case 4:
                    return ImageFilters.blurWithFilter(nativeBitmap);
                case 5:
                    return ImageFilters.changeToOld(nativeBitmap);
                case 6:
                    return ImageFilters.doColorFilter(nativeBitmap, 0.5, 0.5, 0.5);
                case 7:
                    return ImageFilters.doGamma(nativeBitmap, 0.6, 0.6, 0.6);
                case 8:
                    return ImageFilters.fastblur(nativeBitmap, 5);
                case 9:
                    return ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.Beige));
                case 10:
                    return ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.Bisque));
                case 11:
                    return ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.DarkSeaGreen));
                case 12:
                    return ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.BurlyWood));
                case 13:
                    return ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.DarkKhaki));
                case 14:
                    return ImageFilters.boost(nativeBitmap, 2, 0.5f);
                case 15:
                    return ImageFilters.tintImage(nativeBitmap, 50);
                case 16:
                    return ImageFilters.boost(nativeBitmap, 3, 6.7f);
                case 17:
                    return ImageFilters.createSepiaToningEffect(nativeBitmap, 1, 100, 80, 200);
                case 18:
                    return ImageFilters.applySnowEffect(nativeBitmap);
                case 19:
                    return ImageFilters.applyBlackFilter(nativeBitmap);
                case 20:
                    return BitmapFilter.changeStyle(nativeBitmap, 7);
            }
            return nativeBitmap;
        }
    }
}
