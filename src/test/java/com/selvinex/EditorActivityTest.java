/*
 * Robolectric tests that drive EditorActivity in landscape, opened on a small red picture, through
 * taps on its views and direct calls to its listener methods. They check the shown pixels, saved
 * files, started intents, toasts and dialogs. Each test starts from the same setup, which runs
 * background tasks inline but leaves their results queued on the main looper, so idle() decides
 * when the results land. shownPixel reads the centre of the last picture in the image area.
 * assertFramedRed checks for a red centre inside a blue border, the look expected of every framed
 * result.
 */
package com.selvinex;

import static com.selvinex.Fixtures.GREEN;
import static com.selvinex.Fixtures.RED;
import static com.selvinex.Fixtures.idle;
import static com.selvinex.Fixtures.near;
import static org.junit.Assert.assertArrayEquals;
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
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvinex.aplication.template.R;
import com.selvinex.customComponents.ImageArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EditorActivityTest {
    private Application app;
    private ActivityController<EditorActivity> controller;
    private EditorActivity editor;

    @Before
    public void openEditorOnARedPicture() throws Exception {
        // The filter and save tasks run as soon as they are started; their results still come
        // through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Fixtures.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        // Storage is granted up front so that save writes without asking;
        // saveDeniedStorageExplainsAndAsksForItAgain revokes it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = Fixtures.file(new File(app.getCacheDir(), "red.png"), RED);
        // The editor reads the picture to open from the uriToFile extra, given as a URI string.
        Intent intent = new Intent(app, EditorActivity.class).putExtra("uriToFile", Uri.fromFile(picture).toString());
        controller = Robolectric.buildActivity(EditorActivity.class, intent).setup().windowFocusChanged(true);
        editor = controller.get();
        idle();
    }

    @Test
    public void showsThePictureInTheMiddleOfItsArea() {
        Bitmap shown = Fixtures.draw(editor.findViewById(R.id.picture));
        assertTrue(near(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), RED));
        View centerContainer = editor.findViewById(R.id.centerContainer);
        // The centre container takes 83 percent of the container's width, truncated: a 1000-pixel
        // container gives 830.
        assertEquals((int) (editor.findViewById(R.id.container).getWidth() * 0.83), centerContainer.getWidth());
    }

    @Test
    public void framesListOpensWithAdRowsAndDrawsTheTappedFrameOverThePicture() {
        RecyclerView list = editor.findViewById(R.id.framesList);
        // The filters list is opened first, so the next checks show that opening the frames list
        // hides it.
        editor.findViewById(R.id.filters).performClick();
        editor.findViewById(R.id.okvir).performClick();
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, editor.<View>findViewById(R.id.filtersList).getVisibility());
        // Four frames, with an ad row at index 2.
        assertEquals(5, list.getAdapter().getItemCount());
        View ad = list.findViewHolderForAdapterPosition(2).itemView;
        // An ad row is a quarter of MasterActivity.WIDTH wide, truncated: 1000 gives 250.
        assertEquals((int) (MasterActivity.WIDTH * 0.25), ad.getWidth());

        // Position 0 is a frame row, and the border check below requires that frame to draw in
        // blue.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFramedRed(Fixtures.draw(editor.findViewById(R.id.picture)));

        // A second tap on the same button closes the list again.
        editor.findViewById(R.id.okvir).performClick();
        idle();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void filtersReplaceEachOtherAndFilterZeroBringsTheOriginalBack() {
        RecyclerView list = editor.findViewById(R.id.filtersList);
        editor.findViewById(R.id.filters).performClick();
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Filters 0 to 20 and ad rows at 2, 9 and 16.
        assertEquals(24, list.getAdapter().getItemCount());

        // Position 1 holds filter 1, which turns the picture gray. Its result is still queued when
        // filter 6 is tapped, and the check below shows that this second tap was dropped.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        editor.onClickFilter(6);
        idle();
        int gray = shownPixel();
        assertTrue("the tap made while gray ran is dropped",
                Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));

        // Filter 6 halves each channel. The check shows that it starts from the untouched picture
        // rather than from the gray one.
        editor.onClickFilter(6);
        idle();
        assertTrue("half of the original, not of the gray",
                near(shownPixel(), Color.rgb(Color.red(RED) / 2, Color.green(RED) / 2, Color.blue(RED) / 2)));

        // Filter 0 restores the original picture.
        editor.onClickFilter(0);
        idle();
        assertTrue(near(shownPixel(), RED));
    }

    @Test
    public void saveWritesTheFramedPictureAndSaysSoOnceTheAdCloses() {
        List<Runnable> worker = new ArrayList<>();
        // Save tasks are collected rather than run, so a frame can be chosen between the save tap
        // and the save work.
        ShadowPausedAsyncTask.overrideExecutor(worker::add);
        editor.onClick("frame_blue");
        editor.findViewById(R.id.save).performClick();
        // Chosen after save started. The blue border in the saved file shows that this later red
        // frame does not reach it.
        editor.onClick("frame_red");
        worker.forEach(Runnable::run);
        // The save task has finished, but no message shows until the main looper runs its result.
        assertNull(ShadowToast.getTextOfLatestToast());
        idle();

        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name));
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
        assertFramedRed(BitmapFactory.decodeFile(saved[0].getPath()));
        assertEquals(app.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveDeniedStorageExplainsAndAsksForItAgain() {
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With the permission denied, the save tap requests write permission instead of saving.
        shadowOf(app).denyPermissions(write);
        editor.findViewById(R.id.save).performClick();
        ShadowActivity.PermissionsRequest first = shadowOf(editor).getLastRequestedPermission();
        assertArrayEquals(write, first.requestedPermissions);

        // With the rationale flag on, a denial is answered with an explaining dialog instead of
        // giving up.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
        editor.onRequestPermissionsResult(EditorActivity.REQUEST_EXTERNAL_STORAGE_CODE, write, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_storage_gallery), shadowOf(rationale).getMessage().toString());
        // The dialog's positive button asks for the permission a second time.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest second = shadowOf(editor).getLastRequestedPermission();
        assertNotSame(first, second);
        assertArrayEquals(write, second.requestedPermissions);

        // After a further denial, save must still respond to a tap, which the new request below
        // proves.
        editor.onRequestPermissionsResult(EditorActivity.REQUEST_EXTERNAL_STORAGE_CODE, write, new int[]{PackageManager.PERMISSION_DENIED});
        editor.findViewById(R.id.save).performClick();
        assertNotSame("save answers again after a denial", second, shadowOf(editor).getLastRequestedPermission());
    }

    @Test
    public void shareOffersTheFramedPictureAndAnswersAgainOnReturn() throws Exception {
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Share");
        // A matching ACTION_SEND handler is registered so the share is not refused for lack of an
        // app; shareWithNoAppToShareWithSaysSoAndAnswersAgain covers that refusal.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
        // A blue frame is chosen so that the shared file can be checked with assertFramedRed.
        editor.onClick("frame_blue");

        editor.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link part of the text is expected to contain the package name.
        assertTrue(text.contains(app.getString(R.string.message)) && text.contains(app.getPackageName()));
        // Reading the stream through the content resolver checks that the content URI resolves to
        // the written picture.
        try (InputStream in = app.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertFramedRed(BitmapFactory.decodeStream(in));
        }

        editor.findViewById(R.id.share).performClick();
        assertNull("a tap while the share runs does nothing", shadowOf(editor).getNextStartedActivity());
        // Pausing and resuming stands for returning from the picked app. After that, share must
        // work again.
        controller.pause().resume();
        idle();
        editor.findViewById(R.id.share).performClick();
        assertNotNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void shareWithNoAppToShareWithSaysSoAndAnswersAgain() {
        // No handler for ACTION_SEND is registered here, so share has nothing to start.
        editor.findViewById(R.id.share).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // clickOnSaveOrShare must be false again after the failure report.
        assertFalse(editor.clickOnSaveOrShare);
    }

    @Test
    public void backFinishesOnceTheExitAdCloses() {
        editor.onBackPressed();
        // Back does not finish at once. The activity finishes only after the queued work, named in
        // the test as the exit ad, runs.
        assertFalse(editor.isFinishing());
        idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cameraPhotoReplacesThePicture() throws Exception {
        editor.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The test plays the camera app, writing a green picture to the URI that the editor passed
        // in EXTRA_OUTPUT.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Fixtures.write(out, GREEN);
        }
        // The result carries no data intent, since the photo is already in the output file.
        shadowOf(editor).receiveResult(capture.intent, EditorActivity.RESULT_OK, null);
        assertTrue(near(shownPixel(), GREEN));
    }

    @Test
    public void galleryPickReplacesThePicture() throws Exception {
        editor.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(NewGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        File green = Fixtures.file(new File(app.getCacheDir(), "green.png"), GREEN);
        // Unlike the camera result, the gallery result carries the picked picture's URI as its
        // data.
        shadowOf(editor).receiveResult(pick.intent, EditorActivity.RESULT_OK, new Intent().setData(Uri.fromFile(green)));
        assertTrue(near(shownPixel(), GREEN));
    }

    private int shownPixel() {
        // Reads the last picture's bitmap b directly, so filter results are checked without any
        // drawing.
        Bitmap b = ((ImageArea) editor.findViewById(R.id.image)).getLastImage().b;
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void assertFramedRed(Bitmap picture) {
        assertTrue(near(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2), RED));
        // The border is sampled a fortieth of the width in from the left, at mid-height: a
        // 400-pixel-wide picture is sampled at x 10.
        int border = picture.getPixel(picture.getWidth() / 40, picture.getHeight() / 2);
        // Strong blue with little red. This holds for a blue frame and fails for the bare red
        // picture.
        assertTrue(Color.blue(border) > 180 && Color.red(border) < 80);
    }
}
