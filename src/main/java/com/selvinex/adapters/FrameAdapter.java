/*
 * Shows each frame drawable name from the list as an image on a light-gray square cell, and passes
 * the tapped name to the listener set with setFrameAdapterInterface. The ad rows come from
 * AdapterWithNative.
 */
package com.selvinex.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The editor's frame list: a square of the given size a frame, showing its drawable, with the ad
 * rows that AdapterWithNative adds.
 */
public class FrameAdapter extends AdapterWithNative {

    public interface FrameAdapterInterface {
        void onClick(String id);
    }

    /**
     * Side in pixels of each square cell.
     */
    private final int size;
    private FrameAdapterInterface frameAdapterInterface;

    /**
     * Frame entries in mDatas must be Strings naming drawables, since bind casts them and looks
     * them up.
     */
    public FrameAdapter(Activity activity, int size, ArrayList<Object> mDatas) {
        super(activity, mDatas);
        this.size = size;
    }

    public void setFrameAdapterInterface(FrameAdapterInterface frameAdapterInterface) {
        this.frameAdapterInterface = frameAdapterInterface;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater from, ViewGroup parent, int viewType) {
        ImageView frame = new ImageView(mActivity);
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        frame.setBackgroundColor(Color.LTGRAY);
        // An empty anonymous subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, int position) {
        // The drawable is looked up by name at each bind. getIdentifier returns 0 when no drawable
        // in this package has that name.
        final String name = (String) mData.get(position);
        ((ImageView) holder.itemView).setImageResource(
                mActivity.getResources().getIdentifier(name, "drawable", mActivity.getPackageName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the drawable name, not a resource id. setFrameAdapterInterface must have
                // been called before any tap.
                frameAdapterInterface.onClick(name);
            }
        });
    }
}
