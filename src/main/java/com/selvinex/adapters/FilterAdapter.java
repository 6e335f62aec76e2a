/*
 * Shows each filter number from the list as a white label centred on a dark-gray square cell, and
 * passes the tapped number to the listener set with setFiterInterface. The ad rows come from
 * AdapterWithNative.
 */
package com.selvinex.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The editor's filter list: a square of the given size a filter, labelled with the filter's number,
 * with the ad rows that AdapterWithNative adds.
 */
public class FilterAdapter extends AdapterWithNative {

    public interface FilterAdapterInterface {
        void onClickFilter(int id);
    }

    /**
     * Side in pixels of each cell, used for both its width and its height.
     */
    private final int size;
    private FilterAdapterInterface filterAdapterInterface;

    /**
     * Filter entries in mDatas must be Integers, since bind casts them.
     */
    public FilterAdapter(Activity activity, int size, ArrayList<Object> mDatas) {
        super(activity, mDatas);
        this.size = size;
    }

    public void setFiterInterface(FilterAdapterInterface filterAdapterInterface) {
        this.filterAdapterInterface = filterAdapterInterface;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater from, ViewGroup parent, int viewType) {
        TextView filter = new TextView(mActivity);
        filter.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        filter.setGravity(Gravity.CENTER);
        filter.setTextColor(Color.WHITE);
        filter.setBackgroundColor(Color.DKGRAY);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
        return new RecyclerView.ViewHolder(filter) {
        };
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, int position) {
        // Final so that the click listener below captures this row's number, not whatever the
        // holder shows after it is rebound.
        final int id = (Integer) mData.get(position);
        ((TextView) holder.itemView).setText(String.valueOf(id));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setFiterInterface to have been called before any tap.
                filterAdapterInterface.onClickFilter(id);
            }
        });
    }
}
