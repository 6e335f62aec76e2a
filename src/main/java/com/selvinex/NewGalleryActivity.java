/*
 * Single-image picker that MainActivity starts with request code 1. onCreate puts a
 * GalleryFragment into galleryContainer that shows images only, in 4 columns and with single
 * select. A native ad unit is added to the fragment only when the nativesGallery bool resource is
 * true. When the user picks an image, singleImageSelected returns its content URI as the activity
 * result and closes the screen. MainActivity then reads that URI in onActivityResult and opens the
 * editor.
 */
package com.selvinex;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.webelinxgallerylib.controllers.GalleryBuilder;
import com.example.webelinxgallerylib.data.CustomItem;
import com.example.webelinxgallerylib.data.Type;
import com.example.webelinxgallerylib.data.UniversalItem;
import com.example.webelinxgallerylib.data.UniversalMediaItem;
import com.example.webelinxgallerylib.fragments.GalleryFragment;
import com.example.webelinxgallerylib.fragments.GalleryListener;
import com.example.webelinxgallerylibext.utils.NativeAdsCreator;
import com.selvinex.aplication.template.R;
import com.library.ads.AdsHelper;

import java.util.ArrayList;

public class NewGalleryActivity extends MasterActivity implements GalleryListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        if (getString(R.string.adMob_banner_gallery_activity).equalsIgnoreCase("ON")) {
            boolean smartBanner = getString(R.string.smartBanner).equalsIgnoreCase("YES");
            // Loads the banner only when the gallery banner string resource equals "ON", ignoring
            // case.
            AdsHelper.Companion.getInstance().loadBanner(findViewById(R.id.bannerView), null, smartBanner);
        }

        NativeAdsCreator.Companion.getInstance().init(this);

        String prefix = AdsHelper.Companion.getPrefix();

        // The native ad unit id is found by resource name, the ads prefix plus "adNative", and is
        // read even when native ads are turned off.
        int resId = getApplicationContext().getResources().getIdentifier(prefix + "adNative", "string",
                getPackageName());
        String adNativeId = getString(resId);

        GalleryFragment fragment = null;

        // Both builders share the same settings; the only difference is whether the native ad id
        // is passed.
        if (getResources().getBoolean(R.bool.nativesGallery)) {
            fragment = new GalleryBuilder()
                    .with(this)
                    .setNativeAdId(adNativeId)
                    .setSpanCount(4)
                    .setSingleSelect()
                    .setType(Type.IMAGE)
                    .showFolders(false)
                    .createGalleryFragment(this);
        } else {
            fragment = new GalleryBuilder()
                    .with(this)
                    .setSpanCount(4)
                    .setSingleSelect()
                    .setType(Type.IMAGE)
                    .showFolders(false)
                    .createGalleryFragment(this);
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace puts the fragment into galleryContainer in place of whatever that container
        // holds.
        transaction.replace(R.id.galleryContainer, fragment);
        transaction.commit();
    }

    /**
     * These multi-selection callbacks are empty because the fragment is built with
     * setSingleSelect, and this activity returns its result only from singleImageSelected.
     */
    @Override
    public void selectionDone(ArrayList<UniversalItem> dataList) {

    }

    @Override
    public void maxSelectionReached() {

    }

    @Override
    public void singleImageSelected(UniversalItem item) {
        // A data Intent goes back with RESULT_OK every time, but it holds a URI only for a
        // UniversalMediaItem; otherwise MainActivity gets a null URI and opens nothing.
        Intent data = new Intent();
        if (item instanceof UniversalMediaItem) {
            data.setData(((UniversalMediaItem) item).getContentUri());
        }
        setResult(RESULT_OK, data);
        // Closing the screen sends the result to MainActivity.onActivityResult.
        finish();
    }

    @Override
    public void selectedImagesChanges(ArrayList<UniversalItem> dataList) {
    }

    @Override
    public void customItemSelected(CustomItem item) {
    }
}
