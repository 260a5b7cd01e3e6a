/*
 * RecyclerView adapter for a paged list of listings built on LoadMoreAdapter, which shows a
 * loading footer while more pages remain. When the footer is reached, onLoadMore derives the next
 * page number and asks the ProspectPresenter for it. The fragment then hands the page to
 * onPageLoaded, which appends it, recomputes whether more remain and calls resetLoading. Each row
 * opens HomeActivity on click, and on long press shows a context menu whose regenerate and edit
 * items are checked against the listing's flags before the fragment is called.
 */
package com.elnoro.bbone.listings.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.adapter.LoadMoreAdapter;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.listings.modal.ListingsResponse;
import com.elnoro.bbone.listings.prospects.ProspectPresenter;
import com.elnoro.bbone.listings.view.ListingsFragment;
import com.elnoro.bbone.view.activities.HomeActivity;

import java.util.List;

public class ListingAdapter extends LoadMoreAdapter
{
    private static final String TAG = ListingAdapter.class.getSimpleName();

    /**
     * Sent as the page limit and used to derive the next page number.
     */
    private final int pageSize;
    /**
     * Supplies the business-name search and opens the regenerate and edit screens.
     */
    private final ListingsFragment listener;
    /**
     * Taken from the first response by reference and grown in place by onPageLoaded.
     */
    private List<BBListing> listings;
    /**
     * True while the loaded count differs from the server total; this drives the footer.
     */
    private boolean hasMore;

    private ProspectPresenter loader;

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return createListingHolder(parent, viewType);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindListingHolder((ListingViewHolder) holder, position);
    }

    public ListingAdapter(ListingsFragment listener, int pageSize, ListingsResponse response, ProspectPresenter loader)
    {
        this.listener = listener;
        this.pageSize = pageSize;
        this.listings = response.listings;
        // Example: a total of 45 with 20 loaded gives true, so the footer appears.
        this.hasMore = response.listings.size() != response.count;
        this.loader = loader;
    }

    @Override
    protected int getDataCount()
    {
        return listings.size();
    }

    protected ListingViewHolder createListingHolder(ViewGroup parent,
                                                    int viewType) {
        View view =
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.listing_item, parent, false);
        return new ListingViewHolder(view);
    }

    protected void bindListingHolder(ListingViewHolder holder, int position) {
        BBListing listing = listings.get(position);
        holder.divider.setTag(position);
        // The last data row hides its divider.
        holder.bindListing(listing, position == getDataCount() - 1);
    }

    @Override
    protected boolean hasFooter() {
        return hasMore;
    }

    @Override
    protected void onLoadMore() {
        Log.d(TAG, "startNextItemRequest......");
        // With 40 loaded and pageSize 20, integer division gives 40/20+1, so page 3 is requested.
        int pageNo = listings.size() / pageSize + 1;
        loader.requestListings(pageSize, pageNo, listener.getBusinessName());

        // Records an analytics event with an empty id.
        DatabaseManager.getInstance().logEvent("","LoadMoreClicked");
    }

    @Override
    protected View onCreateFooterView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_list_item,
                parent, false);
    }

    @Override
    protected void onBindFooter(int pos) {
        // the loading footer needs no binding
    }

    /**
     * Example: after 40 loaded plus a final page of 5 against a total of 45, hasMore turns false
     * and the footer goes away.
     */
    public void onPageLoaded(int page, ListingsResponse response)
    {
        listings.addAll(response.listings);
        this.hasMore = response.count != this.listings.size();
        // setting the load is done must be called
        resetLoading();
    }


    public class ListingViewHolder  extends RecyclerView.ViewHolder
                                    implements
                                    MenuItem.OnMenuItemClickListener,View.OnClickListener, View.OnCreateContextMenuListener
    {

        TextView scoreText, nameText, addressText;
        View divider;

        public ListingViewHolder(View itemView) {
            super(itemView);

            scoreText = (TextView)itemView.findViewById(R.id.tv_listing_score);
            nameText = (TextView)itemView.findViewById(R.id.tv_listingName);
            addressText = (TextView)itemView.findViewById(R.id.tv_address);
            divider = itemView.findViewById(R.id.view_line);
        }

        /**
         * Every view property is set on each bind because holders are recycled.
         */
        public void bindListing(BBListing remoteListing, boolean isLast){
            scoreText.setText(remoteListing.score);
            scoreText.setTextColor(ColorUtils.getColor(remoteListing.cColor, false));
            nameText.setText(remoteListing.listingName);
            addressText.setText(remoteListing.addressTitle);
            // The trimmed address is written back into the listing; an address of only spaces
            // counts as empty.
            remoteListing.addressTitle = remoteListing.addressTitle.trim();
            if (remoteListing.addressTitle.length()>0)
            {
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(remoteListing.addressTitle);
                // A recycled row may carry the padding of the branch below.
                nameText.setPadding(0, 0, 0, 0);
            }
            else
            {
                addressText.setVisibility(View.GONE);
                // With no address, the name gets 10 px of top and bottom padding to fill the row.
                nameText.setPadding(0, 10, 0,10);
            }
            divider.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
            // Listeners are attached on each bind; both handlers read the holder's current
            // position.
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);

        }

        @Override
        public void onClick(View view) {
            // Logs the click, then opens HomeActivity with the listing id, the listing itself
            // (BBListing must be Parcelable) and a home flag, using request code 3. The context
            // must be an Activity.
            if (view == itemView) {
                DatabaseManager.getInstance().logEvent(listings.get(getLayoutPosition()).id,"ListingClicked");

                Intent intent = new Intent(view.getContext(), HomeActivity.class);
                intent.putExtra("SelectedList", listings.get(getLayoutPosition()).id);
                intent.putExtra("LISTING", (Parcelable) listings.get(getLayoutPosition()));
                intent.putExtra("EnableHome",true);
                ((Activity) view.getContext()).startActivityForResult(intent, 3);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Only the regenerate and edit items get this holder as their click listener.
            Activity activity = (Activity)itemView.getContext();
            activity.getMenuInflater().inflate(R.menu.menu_listing_contextual, menu);
            menu.findItem(R.id.regenerate).setOnMenuItemClickListener(this);
            menu.findItem(R.id.edit).setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            BBListing listing = listings.get(getLayoutPosition());

            // The checks run in a fixed order: canEdit 0 blocks first, then canRegenerate 1 with
            // generateStatus "0" blocks. Example: canEdit 1, canRegenerate 1, status "0" shows
            // no_regenerate. The edit branch uses the same order with its own messages.
            if(item.getItemId() == R.id.regenerate) {
                if (listing.canEdit == 0) {
                    ColorUtils.showMessage(itemView.getContext(),itemView.getContext().getString(R.string.no_monitor_regenerate));
                } else if (listing.canRegenerate == 1 && listing.generateStatus.equals("0")) {
                    ColorUtils.showMessage(itemView.getContext(),itemView.getContext().getString(R.string.no_regenerate));
                } else {
                    listener.showRegenerateDialog(listings.get(getLayoutPosition()));
                }
            } else if(item.getItemId() == R.id.edit) {
                if (listing.canEdit == 0) {
                    ColorUtils.showMessage(itemView.getContext(),itemView.getContext().getString(R.string.no_monitor));
                } else if (listing.canRegenerate == 1 && listing.generateStatus.equals("0")) {
                    ColorUtils.showMessage(itemView.getContext(),itemView.getContext().getString(R.string.no_regenerate_edit));
                } else {
                    listener.openEditProspect(listing);
                }
            }

            // Returns true for any item, so the menu click counts as handled.
            return true;
        }
    }
}
