/*
 * Home screen that lets the user pick an image from the in-app gallery or take a photo, then opens
 * EditorActivity with that image's URI string. A tap goes through onClick to
 * checkPermissionAndRun, which needs READ_EXTERNAL_STORAGE for both choices. If that permission is
 * missing, the flow continues in onRequestPermissionsResult, or after a trip to system settings in
 * onActivityResult. openGallery or openCamera then starts a sub-activity, and its result comes
 * back to onActivityResult, which calls openEditActivity. The field clickedOnGallery carries the
 * user's choice across these asynchronous steps, and canClick blocks a second flow from starting
 * while one is running.
 */
package com.selvinex;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvinex.aplication.template.R;
import com.selvinex.helpers.CameraHelper;
import com.library.ads.AdsHelper;
import com.library.utils.LoaderHelper;
import com.start.application.basemodule.utils.LoaderBase;

public class MainActivity extends MasterActivity implements View.OnClickListener {
    private ImageView gallery;
    private ImageView camera;
    private ImageView apps;
    private RelativeLayout rlNativeAdHolder;
    /**
     * Blocks repeated taps from starting a second flow; reset in onResume and onActivityResult, and
     * in onClick when the apps button starts nothing.
     */
    boolean canClick = true;
    CameraHelper cameraHelper;
    /**
     * URI string of the image most recently returned by the camera or the gallery, passed on to
     * the editor.
     */
    String currentUriString;

    /**
     * Set to EditorActivity each time an image result opens the editor.
     */
    Class<?> activityToStart;
    /**
     * Used as the request code for the permission request and also for the app-settings screen, so
     * onActivityResult can recheck the permission when the user comes back from settings.
     */
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;
    /**
     * Cleared when a camera result (request code 1313) arrives.
     */
    public boolean isCameraOn = false;

    /**
     * True for the gallery choice and false for the camera choice; read after a permission grant
     * or a return from settings to decide which flow to resume.
     */
    public boolean clickedOnGallery = false;

    private void findViews() {
        gallery = findViewById(R.id.gallery);
        camera = findViewById(R.id.camera);
        apps = findViewById(R.id.apps);

        rlNativeAdHolder = findViewById(R.id.rlNativeAdHolder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final TextView textView = findViewById(R.id.privacyPolicyTextView);
        // ORs in the underline flag so the paint's existing flags are kept.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setText(getString(R.string.privacyText));
        textView.setTextColor(ContextCompat.getColor(this, R.color.privacyTextColor));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String privacyUrl = getString(R.string.privacyUrl);
                // An empty privacyUrl resource makes the link do nothing; if no app can open the
                // URL, the exception is caught and the tap has no visible effect.
                if (privacyUrl.length() > 0) {
                    try {
                        Intent browserIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(privacyUrl));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        findViews();

        // The native ad holder stays hidden on this screen.
        rlNativeAdHolder.setVisibility(View.GONE);

        gallery.setOnClickListener(this);
        camera.setOnClickListener(this);
        apps.setOnClickListener(this);

        cameraHelper = new CameraHelper(this);

        // The banner loads only when the resource string equals "ON", ignoring case; smartBanner
        // is true only for "YES".
        if (getString(R.string.adMob_banner_main_activity).equalsIgnoreCase("ON")) {
            boolean smartBanner = getString(R.string.smartBanner).equalsIgnoreCase("YES");
            AdsHelper.Companion.getInstance().loadBanner(findViewById(R.id.bannerView), null, smartBanner);
        }
        // Shows a loader overlay on the content root using the splash bitmap; its finish callback
        // does nothing.
        LoaderHelper loader =
                new LoaderHelper(this, findViewById(android.R.id.content),
                        BitmapFactory.decodeResource(getResources(), R.drawable.loading_splash), 10000L,
                        LoaderBase.ProgressType.MIX, new LoaderBase.IPublicLoaderListener() {
                    @Override
                    public void onLoaderFinished() {
                    }
                });
        loader.showLoader();
    }

    @Override
    public void onClick(View v) {
        // Sets canClick to false before dispatching, so later taps are ignored until the activity
        // resumes or gets a result, or until the apps button starts nothing.
        if (canClick) {
            canClick = false;
            switch (v.getId()) {
                case R.id.gallery:
                    // The choice is recorded before the permission check, because the check may
                    // finish later in a callback that reads this flag.
                    clickedOnGallery = true;
                    checkPermissionAndRun();
                    break;
                case R.id.camera:
                    clickedOnGallery = false;
                    checkPermissionAndRun();
                    break;
                case R.id.apps:
                    // Neither the offline case nor a missing store app leaves this screen, so
                    // onResume would not run to re-enable taps; canClick is reset here instead.
                    if (isOnline(this)) {
                        Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
                        // Searches the store for the publisher name held in the moreAppsNalog
                        // string resource.
                        moreAppsIntent.setData(Uri.parse("market://search?q=pub:" + getString(R.string.moreAppsNalog)));
                        try {
                            startActivity(moreAppsIntent);
                        } catch (ActivityNotFoundException e) {
                            canClick = true;
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
                        canClick = true;
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from any activity this screen started re-enables taps.
        canClick = true;
    }

    public void openCamera() {
        clickedOnGallery = false;
        // 1313 is the request code that onActivityResult matches to handle the photo.
        cameraHelper.dispatchTakePictureIntent(1313);
    }

    public void openGallery() {
        Intent galleryIntent = new Intent(this, NewGalleryActivity.class);
        // Request code 1 marks the gallery result in onActivityResult; the flag is cleared only
        // after the activity has been started.
        startActivityForResult(galleryIntent, 1);
        clickedOnGallery = false;
    }

    public void checkPermissionAndRun() {
        // Both the gallery and the camera are gated on the storage permission; when it is missing,
        // the choice resumes in onRequestPermissionsResult instead of here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new
                    String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            if (clickedOnGallery) {
                openGallery();
            } else {
                openCamera();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        // Only one permission is ever requested, so only grantResults[0] is read; an empty array,
        // which comes from an interrupted request, changes nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (reqCode == REQUEST_EXTERNAL_STORAGE_CODE) {
                    if (clickedOnGallery) {
                        openGallery();
                    } else {
                        openCamera();
                    }
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (reqCode == REQUEST_EXTERNAL_STORAGE_CODE) {
                    // A true rationale means the user can still be asked, so the Yes button
                    // repeats the request; otherwise the dialog sends the user to the app's
                    // settings page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery));
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(MainActivity.this, new
                                        String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // Started for a result with the same code, so onActivityResult can
                                // check the permission on return and open the gallery or camera
                                // the user chose.
                                startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }

    /**
     * The editor receives the image as a string extra under the key "uriToFile".
     */
    public void openEditActivity(Class<?> className, String uriToFile) {
        Intent photoIntent = new Intent(this, className);
        photoIntent.putExtra("uriToFile", uriToFile);
        startActivity(photoIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result re-enables taps, including a cancelled camera or gallery.
        canClick = true;
        // Return from the settings screen: the chosen flow resumes only if the user actually
        // granted the permission there.
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            if (clickedOnGallery) {
                openGallery();
            } else {
                openCamera();
            }
        }

        if (requestCode == 1313) {
            isCameraOn = false;
            if (resultCode == RESULT_OK) {
                // handleBigCameraPhoto runs before CameraHelper.uriString is read, and the static
                // value is copied into this screen's field.
                cameraHelper.handleBigCameraPhoto();
                currentUriString = CameraHelper.uriString;
                activityToStart = EditorActivity.class;
                openEditActivity(EditorActivity.class, currentUriString);
            } else if (resultCode == RESULT_CANCELED && cameraHelper.output != null) {
                // On cancel, cameraHelper.output is deleted when it was set.
                cameraHelper.output.delete();
            }
        }
        // For a gallery result, NewGalleryActivity sets a URI only for UniversalMediaItem
        // selections, so any other selection returns a null URI and the editor is not opened.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                currentUriString = uri.toString();
                activityToStart = EditorActivity.class;
                openEditActivity(EditorActivity.class, currentUriString);
            }
        }
    }

    //    ================= Used for restoring state on recreate() ========
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves cameraHelper's bitmap under "viewbitmap", plus a boolean that is true when that
        // bitmap is non-null.
        outState.putParcelable("viewbitmap", cameraHelper.mImageBitmap);
        if (cameraHelper.mImageBitmap != null) {
            outState.putBoolean("imageviewvisibility", true);
        } else {
            outState.putBoolean("imageviewvisibility", false);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already built a new CameraHelper by this point, so the saved bitmap is
        // copied into that new instance.
        cameraHelper.mImageBitmap = savedInstanceState.getParcelable("viewbitmap");
    }
}
