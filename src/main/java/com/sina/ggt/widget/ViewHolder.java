/*
 * Wraps one item view. get reuses a passed view or inflates a new one, and the createViewHolder
 * overloads build on it or on the constructor. getView caches each child lookup in a SparseArray
 * by id, and setText builds on getView, returning this for chaining. The stored position is
 * separate from RecyclerView's own position and changes only through get or updatePosition.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder of CommonAdapter: finds each child view once and keeps it by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Child views by id. A missing id stores null, so it is searched again on the next call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;
    private final View mConvertView;
    /**
     * Set by get, or by updatePosition; createViewHolder with a layout id leaves it at -1.
     */
    private int mPosition;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
    }

    /**
     * A holder for convertView, or for a new view inflated from layoutId into parent (not
     * attached) when convertView is null.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        View itemView = convertView;
        if (itemView == null) {
            // attachToRoot is false, so the parent supplies layout params only and the
            // RecyclerView attaches the view itself.
            itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        ViewHolder holder = new ViewHolder(context, itemView);
        holder.mPosition = position;
        return holder;
    }

    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        return get(context, null, parent, layoutId, -1);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public Context getContext() {
        return mContext;
    }

    public int getItemPosition() {
        return mPosition;
    }

    public void updatePosition(int position) {
        mPosition = position;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // The view with this id must be a TextView or a subclass of it.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
}
