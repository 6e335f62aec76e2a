/*
 * Drives MainActivity under Robolectric through its home-screen flows: the splash and banner, the
 * privacy link, and the more-apps store link with its offline and no-store cases. It also covers
 * the gallery button with its storage request, rationale and settings dialogs, and the camera
 * button with its capture result. Each test starts from a fresh activity built in launch, acts
 * through clicks, permission callbacks and results fed back through the activity shadow, then
 * reads the shadow's queues of started activities and requested permissions.
 */
package com.selvinex;

import static com.selvinex.Fixtures.GREEN;
import static com.selvinex.Fixtures.idle;
import static com.selvinex.Fixtures.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvinex.aplication.template.R;
import com.selvinex.helpers.CameraHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * One array serves both as the grant to the shadow application and as the permissions argument
     * of onRequestPermissionsResult, so the two always agree.
     */
    private static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void launch() throws Exception {
        // Runs before the activity is built, so any FileProvider lookup in this test resolves
        // roots under this test's own data folder.
        Fixtures.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        // The controller is kept, not only the activity, so tests can pause, resume and recreate
        // it.
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        home = controller.get();
    }

    @Test
    public void splashCoversTheHomeScreenForTenSecondsAndTheBannerShows() {
        ViewGroup content = home.findViewById(android.R.id.content);
        // 9900 ms is just under ten seconds, so the splash cover is still the second child of the
        // content view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertEquals(2, content.getChildCount());
        // One more second takes the clock to 10.9 s, past the splash's end, leaving only the
        // layout and a filled banner container.
        idle();
        assertEquals(1, content.getChildCount());
        assertEquals(1, home.<ViewGroup>findViewById(R.id.bannerView).getChildCount());
    }

    @Test
    public void privacyLinkIsUnderlinedAndOpensThePolicy() {
        TextView link = home.findViewById(R.id.privacyPolicyTextView);
        // The underline is expected as a paint flag on the view, so an underline made with a text
        // span would fail this check.
        assertTrue((link.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        link.performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link is expected to open the privacyUrl string resource as ACTION_VIEW data.
        assertEquals(app.getString(R.string.privacyUrl), view.getDataString());
    }

    @Test
    public void moreAppsOpensTheStoreOnceAndWarnsWhenOffline() {
        home.findViewById(R.id.apps).performClick();
        // The expected URI is a store search by publisher, built from the moreAppsNalog string.
        assertEquals("market://search?q=pub:" + app.getString(R.string.moreAppsNalog),
                shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.apps).performClick();
        // getNextStartedActivity removes the intent it returns, so null here means the second tap
        // started nothing new.
        assertNull("a tap while another flow runs is ignored", shadowOf(home).getNextStartedActivity());

        // The pause and resume stand for the return from the store. After them, the next tap is
        // expected to be handled again.
        controller.pause().resume();
        // A null active network is how this test sets up the offline case.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.apps).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.apps).performClick();
        // Two toasts are expected. The second tap must reach the offline check again, which it
        // would not if the first toast left the buttons locked.
        assertEquals("the buttons answer again after the toast", 2, ShadowToast.shownToastCount());
    }

    @Test
    public void moreAppsWithNoStoreAppLeavesTheButtonsWorking() {
        // With checkActivities on, starting an intent that no activity resolves throws, which
        // stands for a device with no store app. It is turned off before the gallery tap so that
        // tap is unaffected.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.apps).performClick();
        shadowOf(app).checkActivities(false);
        home.findViewById(R.id.gallery).performClick();
        // The gallery tap reaching the permission request shows the failed store launch left the
        // buttons working.
        assertEquals(MainActivity.REQUEST_EXTERNAL_STORAGE_CODE, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void galleryAsksForStorageThenHandsThePickToTheEditor() {
        home.findViewById(R.id.gallery).performClick();
        assertEquals(MainActivity.REQUEST_EXTERNAL_STORAGE_CODE, shadowOf(home).getLastRequestedPermission().requestCode);
        // The grant goes to the shadow before the callback, since the callback alone does not
        // change what a permission check reports.
        shadowOf(app).grantPermissions(READ);
        home.onRequestPermissionsResult(MainActivity.REQUEST_EXTERNAL_STORAGE_CODE, READ, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(NewGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // receiveResult pairs the result with the pending request by its intent. The file URI
        // given as data must reach the editor unchanged, as the uriToFile string extra.
        shadowOf(home).receiveResult(pick.intent, MainActivity.RESULT_OK, new Intent().setData(Uri.parse("file:///picture.png")));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("file:///picture.png", edit.getStringExtra("uriToFile"));
    }

    @Test
    public void deniedStorageAsksAgainOrLeadsToSettingsAndBack() {
        home.findViewById(R.id.gallery).performClick();
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        // With rationale on, a denial should bring up the explaining dialog. With it off, as set
        // below, the denial should lead to the settings dialog instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ[0], true);
        home.onRequestPermissionsResult(MainActivity.REQUEST_EXTERNAL_STORAGE_CODE, READ, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_storage_gallery), shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the dialog button run before the permission queue is read.
        idle();
        // assertNotSame compares the request objects, so a fresh request passes even when its code
        // and permissions equal the first one's.
        assertNotSame(first, shadowOf(home).getLastRequestedPermission());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ[0], false);
        home.onRequestPermissionsResult(MainActivity.REQUEST_EXTERNAL_STORAGE_CODE, READ, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_storage_gallery_settings), shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult toSettings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.intent.getAction());

        // Granting before the settings result stands for the user turning storage on in the system
        // screen. A cancelled result must still lead on to the gallery.
        shadowOf(app).grantPermissions(READ);
        shadowOf(home).receiveResult(toSettings.intent, MainActivity.RESULT_CANCELED, null);
        assertEquals(NewGalleryActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void cameraPhotoOpensTheEditorAndSurvivesRecreation() throws Exception {
        shadowOf(app).grantPermissions(READ);
        home.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The photo is written through the content resolver to the EXTRA_OUTPUT URI, as a camera
        // app would, so the result intent carries no data.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Fixtures.write(out, GREEN);
        }
        shadowOf(home).receiveResult(capture.intent, MainActivity.RESULT_OK, null);

        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        // The extra must equal the static CameraHelper.uriString. The picture read back from it
        // need only be near GREEN, since compression may shift channels.
        assertEquals(CameraHelper.uriString, edit.getStringExtra("uriToFile"));
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(CameraHelper.uriString))) {
            assertTrue(near(BitmapFactory.decodeStream(in).getPixel(0, 0), GREEN));
        }
        // recreate destroys and rebuilds the activity, and controller.get() then returns the new
        // instance, whose helper must still hold the bitmap.
        controller.recreate();
        assertNotNull(controller.get().cameraHelper.mImageBitmap);
    }

    @Test
    public void cancelledPhotoDeletesItsFileAndOpensNothing() {
        shadowOf(app).grantPermissions(READ);
        home.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(home).getNextStartedActivity();
        // The file already exists once the capture starts, before any result, so a cancel has
        // something to delete.
        File photo = home.cameraHelper.output;
        assertTrue(photo.exists());
        shadowOf(home).receiveResult(capture, MainActivity.RESULT_CANCELED, null);
        assertFalse(photo.exists());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
