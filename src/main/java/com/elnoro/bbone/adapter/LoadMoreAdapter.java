/*
 * Base RecyclerView adapter that can add a footer row after the data rows and asks the subclass
 * for more data when that row is reached. getItemCount adds one slot for the footer when hasFooter
 * is true. getItemViewType gives that last slot the view type -1 and, the first time it is asked
 * about it, sets loadingMore and calls onLoadMore. onCreateViewHolder and onBindViewHolder send
 * the -1 type and the last position to the footer hooks and everything else to the data hooks.
 * Subclasses call resetLoading once new data has arrived, so a later footer lookup can trigger
 * another load.
 */
package com.elnoro.bbone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadMoreAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final String TAG = LoadMoreAdapter.class.getSimpleName();

    /**
     * Flag indicate if Loading is in progress. So it wont trigger multiple request to the server
     */
    private boolean loadingMore;

    /**
     * Reset the Loading Status and refresh the List
     */
    protected void resetLoading() {
        // The flag is cleared before the refresh so that, if the footer is still last and shown,
        // the relayout can call onLoadMore again.
        loadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * Subclasses that override this must not return -1, which is reserved for the footer.
     */
    protected int getDataViewType() {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // With 20 data rows and a footer, getItemCount is 21 and only position 20 is the footer.
        if (hasFooter() && position == getItemCount() - 1) {
            if (!loadingMore) {
                loadingMore = true;
                onLoadMore();
            }
            return -1;
        } else {
            return getDataViewType();
        }
    }

    @Override
    public final T onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View view = onCreateFooterView(parent);
            // ViewHolder is abstract, so the footer gets an empty anonymous subclass cast to T;
            // onBindFooter is given only the position, never this holder.
            return (T) new RecyclerView.ViewHolder(view) {
            };
        } else {
            return onCreateDataViewHolder(parent, viewType);
        }
    }

    @Override
    public final void onBindViewHolder(T holder, int position) {
        if (hasFooter() && position == getItemCount() - 1) {
            onBindFooter(position);
        } else {
            onBindDataViewHolder(holder, position);
        }
    }


    protected abstract void onBindDataViewHolder(T holder, int position);

    protected abstract T onCreateDataViewHolder(ViewGroup parent, int viewType);

    protected abstract boolean hasFooter();

    protected abstract View onCreateFooterView(ViewGroup parent);

    protected abstract void onBindFooter(int position);

    protected abstract int getDataCount();

    protected abstract void onLoadMore();

    @Override
    public final int getItemCount() {
        int dataCount = getDataCount();
        if (hasFooter()) {
            return dataCount + 1;
        } else {
            return dataCount;
        }
    }


}
