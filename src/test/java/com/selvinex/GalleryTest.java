/*
 * Checks the gallery picker under Robolectric. Two solid pictures are written to the public
 * Pictures and DCIM folders with different modification times, next to a text file. The activity
 * is built and its looper run, then the grid is checked for its count and its first cell is
 * tapped. That tap must finish the activity with RESULT_OK and the newer file's URI.
 */
package com.selvinex;

import static com.selvinex.Fixtures.GREEN;
import static com.selvinex.Fixtures.RED;
import static com.selvinex.Fixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvinex.aplication.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void listsThePicturesNewestFirstAndReturnsTheTappedOne() throws Exception {
        File older = Fixtures.file(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "older.png"), RED);
        // Times are in milliseconds. The newer file's larger time should put it at position 0,
        // although it lies one folder deeper, under Camera.
        older.setLastModified(1_000_000L);
        File newer = Fixtures.file(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/newer.png"), GREEN);
        newer.setLastModified(2_000_000L);
        // Not an image extension, so it must not be listed. The expected count stays 2, not 3.
        new File(older.getParentFile(), "notes.txt").createNewFile();

        NewGalleryActivity gallery = Robolectric.buildActivity(NewGalleryActivity.class).setup().get();
        // Runs main-looper work due within a second before the grid is looked up.
        idle();
        // The grid is taken as the first child of the gallery container.
        RecyclerView grid = (RecyclerView) gallery.<ViewGroup>findViewById(R.id.galleryContainer).getChildAt(0);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(gallery.isFinishing());
        assertEquals(NewGalleryActivity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(Uri.fromFile(newer), shadowOf(gallery).getResultIntent().getData());
    }
}
