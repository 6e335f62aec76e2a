/*
 * Adapter for a RecyclerView whose list mixes regular entries with ad-slot and empty-slot marker
 * objects, choosing each row's view type from the entry's class. Ad and empty rows get holders
 * built around a bare RelativeLayout. Regular rows are created by createViewHolder and filled by
 * bind, which subclasses override. Each ad holder requests a native ad as it is constructed and
 * places the returned view into its row once the ad is ready.
 */
package com.selvinex.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvinex.MasterActivity;
import com.library.ads.AdsHelper;
import com.library.ads.R;
import com.start.application.basemodule.ads.INativeListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Activity mActivity;

    /**
     * Keeps the caller's list reference rather than a copy, so the caller's changes show up in
     * getItemCount and getItemViewType.
     */
    ArrayList<Object> mData;

    AdapterWithNative(Activity activity, ArrayList<Object> mDatas) {
        mActivity = activity;
        mData = mDatas;


    }

    /**
     * Codes 1 and 2 are taken by AD and EMPTY, so types returned by a subclass's getItem must
     * avoid them.
     */
    private final int ITEM = 0;
    private final int EMPTY = 2;
    private final int AD = 1;

    @Override
    public int getItemViewType(int position) {

        // Marker classes are checked first, so getItem is consulted only for entries that are
        // neither marker.
        if (mData.get(position) instanceof NativeAdItem) {
            return AD;
        } else if (mData.get(position) instanceof EmptyItem) {
            return EMPTY;
        }
        return getItem(position);

    }

    // Subclasses override this to supply their own view types for regular items
    public int getItem(int position) {
        return ITEM;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if (viewType == AD) {
            // The parent is not used here; the ad row starts as an empty RelativeLayout that the
            // ad callback fills later.
            holder = new NativeHolder(new RelativeLayout(mActivity));
        } else if (viewType == EMPTY) {
            holder = new EmptyHolder(new RelativeLayout(mActivity));
        } else {

            holder = createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Ad and empty rows are never passed to bind; an ad row's content comes only from its
        // holder's own request.
        if (getItemViewType(position) != AD && getItemViewType(position) != EMPTY) {
            bind(holder,position);
        }
    }

    public RecyclerView.ViewHolder createViewHolder(LayoutInflater from, ViewGroup parent, int viewType) {
        return null;
    }

    public void bind(RecyclerView.ViewHolder holder, int position) {

    }

    public class NativeHolder extends RecyclerView.ViewHolder {
        NativeHolder(@NonNull View itemView) {
            super(itemView);

            // The ad view goes into this wrapper, which is cleared first so repeated callbacks
            // leave a single ad.
            RelativeLayout relativeLayout = new RelativeLayout(mActivity);
            View adLayout = LayoutInflater.from(mActivity).inflate(R.layout.native_ad_square, null);



            // The request runs once per holder, not per bind, so a recycled ad holder keeps the ad
            // it first received.
            AdsHelper.Companion.getInstance().requestNativeAd(new INativeListener() {
                @Override
                public void onNativeAdsReady(@NonNull List<?> list) {

                }

                @Override
                public void onNativeReady(@NonNull View view) {
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    // The row is a quarter of MasterActivity.WIDTH wide; for example, 1080 gives
                    // 270 pixels.
                    params.width = (int)(MasterActivity.WIDTH * 0.25);
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                    itemView.setLayoutParams(params);
                    itemView.setBackgroundColor(Color.WHITE);

                    // Both layers are emptied before adding, so the row ends up showing only the
                    // wrapper with this ad.
                    relativeLayout.removeAllViews();
                    relativeLayout.addView(view);
                    ((RelativeLayout) itemView).removeAllViews();
                    ((RelativeLayout) itemView).addView(relativeLayout);

                }

                // If no ad arrives, the row stays an empty RelativeLayout.
                @Override
                public void onNativeNotReady() {
                }
            }, adLayout);

        }
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Marker objects placed in the data list to reserve a native-ad row.
     */
    public static class NativeAdItem {

    }

    /**
     * Marker objects placed in the data list to reserve a blank row that is never bound.
     */
    public static class EmptyItem {

    }
}
