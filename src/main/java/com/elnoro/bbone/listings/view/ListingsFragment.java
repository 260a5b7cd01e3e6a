/*
 * Shows the prospect listings in a RecyclerView and keeps them current. onViewCreated asks
 * ProspectPresenter for the first page. Its callbacks, onListingsLoaded and onRequestError, either
 * build the ListingAdapter or swap the list for an error view whose message retries the load. The
 * first page's ListingsResponse, kept in listingsPage, is the shared list that add and edit
 * results, regeneration results and local pusher broadcasts all change in place before telling the
 * adapter to redraw. The host activity must implement ListingsChangeListener, which is told after
 * each load that reaches onListingsLoaded while attached.
 */
package com.elnoro.bbone.listings.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.elnoro.bbone.R;
import com.elnoro.bbone.callbacks.ChoiceListener;
import com.elnoro.bbone.compare.service.ProspectExtras;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.network.ListingRegenerationCallback;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.listings.adapter.ListingAdapter;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.listings.modal.ListingInfo;
import com.elnoro.bbone.listings.modal.ListingsResponse;
import com.elnoro.bbone.listings.modal.Prospect;
import com.elnoro.bbone.listings.prospects.ProspectPresenter;
import com.elnoro.bbone.view.fragment.ProgressFragment;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Fragment to show the Prospects list.
 */

public class ListingsFragment extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,
		ChoiceListener, ListingsEventListener{
	private static final String logTag = ListingsFragment.class.getSimpleName();
	/**
	 * Read from the ENABLE_SWIPE argument; decides whether pull-to-refresh is enabled at all.
	 */
	private boolean swipeEnabled;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ProspectPresenter listingsLoader;
	private ListingAdapter listingsAdapter;
	private RecyclerView recyclerView;
	/**
	 * Set only from page 1 results and null until then; every later add, edit and pusher update
	 * edits its listings list.
	 */
	private ListingsResponse listingsPage;
	private String businessName;
	private TextView emptyView;
	private TextView addProspectsText;
	private ListingsChangeListener listener;
	private ListingRegenerationCallback listingGenerator;
	/**
	 * The listing whose regeneration request is in flight, updated by onRegenerationResult; only
	 * one is tracked, so confirming a second dialog replaces the first.
	 */
	private BBListing regeneratingListing;
	private RelativeLayout listingContainer;
	private View errorLayout;
	private Handler handler;
	private TextView noNetworkText;
	/**
	 * From the IS_SEARCHABLE_LISTING argument; when true the activity title is left alone and the
	 * add-prospects prompt is not shown on empty results.
	 */
	private boolean isSearchable;

	/* broadcast receiver to listen to pusher events*/
	private BroadcastReceiver pusherReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("PUSHER_BROADCAST_EVENT_LISTING_GENERATION_PERC")) {
				String channel = intent.getStringExtra("PUSHER_ONEVENT_CHANNEL");
				String event = intent.getStringExtra("PUSHER_ONEVENT_EVENT");
				String data = intent.getStringExtra("PUSHER_ONEVENT_DATA");
				Log.d("Pusher","broadcastReceiver___EVENT_LISTING_GENERATED__channel:" + channel+" event:" + event+" data:" + data);
				handlePusherEvent(channel, event, data);
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeEnabled = getArguments().getBoolean("ENABLE_SWIPE");
		isSearchable = getArguments().getBoolean("IS_SEARCHABLE_LISTING");
		businessName=getArguments().getString("BUSSINESS_NAME");
		listingsLoader = new ProspectPresenter(this);
		listingGenerator = new ListingRegenerationCallback(this);
		handler = new Handler();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the activity does not implement
		// ListingsChangeListener; onDetach clears it so later load callbacks skip the
		// notification.
		listener = (ListingsChangeListener) activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_listing, container, false);
	}

	/**
	 * Prompt dialog for listing regeneration.
	 * @param listing Specific business listing
	 */
	public void showRegenerateDialog(final BBListing listing) {
		new AlertDialog.Builder(getContext()).setTitle(listing.listingName)
				.setMessage(getString(R.string.regenerate_listsing_msg))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						showProgress();
						// Stored before the request so onRegenerationResult can update this same
						// object when the result arrives.
						regeneratingListing = listing;
						listingGenerator.regenerateListing(regeneratingListing.id);
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
				.show();
	}


	/**
	 * Launches Edit prospect activity(AddREditProspectAcivity)
	 * @param listing Specific business listing
	 */
	public void openEditProspect(BBListing listing) {
		Intent editProspectIntent = new Intent(getActivity(), AddREditProspectAcivity.class);
		editProspectIntent.putExtra("isAdd", false);
		editProspectIntent.putExtra("title",getString(R.string.edit_prospect));
		editProspectIntent.putExtra("selectedList", (Serializable) listing);
		startActivityForResult(editProspectIntent, 2);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		swipeRefreshLayout = (SwipeRefreshLayout)view. findViewById(R.id.swipeTorefreshLay);
		noNetworkText =(TextView) view.findViewById(R.id.noNwMsgTV);
		emptyView = (TextView) view.findViewById(R.id.empty_view);
		errorLayout=view.findViewById(R.id.layout_error);
		addProspectsText =(TextView)view.findViewById(R.id.add_prospects_tv);
		listingContainer=(RelativeLayout)view.findViewById(R.id.rlLstingView);
		swipeRefreshLayout.setEnabled(swipeEnabled);
		swipeRefreshLayout.setOnRefreshListener(this);
		addProspectsText.setOnClickListener(this);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_listing);
		// The page-1 load here, in onRefresh and on retry all pass 20 and 1 with the stored
		// business name; the same 20 is given to each ListingAdapter built below.
		listingsLoader.requestListings(20, 1,businessName);
		showProgress();
		// Pairs with the unregister in onDestroy.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(pusherReceiver,
				new IntentFilter("PUSHER_BROADCAST_EVENT_LISTING_GENERATION_PERC"));
	}

	@Override
	public void onRefresh() {
		DatabaseManager.getInstance().logEvent("", "ListingsRefreshClicked");
		// Like the initial load and retry, refresh keeps the search name.
		listingsLoader.requestListings(20, 1,businessName);
	}

	@Override
	public void onListingsLoaded(int page, ListingsResponse response) {
		// Later pages are appended to the first page's list, which stays the one kept here.
		if (page == 1) listingsPage = response;
		swipeRefreshLayout.setRefreshing(false);
		hideProgress();
		if(!isSearchable&&getActivity()!=null) {
			getActivity().setTitle("Prospects(" + response.count + ")");
		}
		if (page > 1) {
			listingsAdapter.onPageLoaded(page, response);
		} else if (response != null && response.listings.size() > 0) {
			listingsAdapter = new ListingAdapter(this, 20, response,listingsLoader);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(listingsAdapter);
			emptyView.setVisibility(View.GONE);
			addProspectsText.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			if(!isSearchable) {
				addProspectsText.setVisibility(View.VISIBLE);
			}
		}
		// Null after onDetach, so a load finishing after detach notifies no one.
		if (listener != null) {
			listener.onListingsChanged();
		}
	}

	@Override
	public void onRequestError(VolleyError error) {
		hideProgress();
		// A failure that arrives after the screen has left has nowhere to show; the resources
		// below would throw.
		if (!isAdded()) {
			return;
		}
		if (error instanceof TimeoutError|| error instanceof NoConnectionError) {
			showErrorState(getResources().getString(R.string.no_netwrk_msg));
		} else if (error instanceof AuthFailureError) {
			showErrorState(getResources().getString(R.string.technical_issue_err));
		} else if (error instanceof ServerError) {
			showErrorState(getResources().getString(R.string.technical_issue_err));
		} else if (error instanceof NetworkError) {
			showErrorState(getResources().getString(R.string.no_netwrk_msg));
		} else if (error instanceof ParseError) {
			showErrorState(getResources().getString(R.string.technical_issue_err));
		}
		else
		{
			showErrorState(getResources().getString(R.string.oops_msg));
		}
	}

	/**
	 * Two payload shapes are told apart by whether a "listing" object is present. With it, and
	 * only when its status is 200 and perc is 100, the listing with the same id takes the new
	 * score and colour and is marked generated ("1"). Without it, the matching listing is marked
	 * pending unless its score is already "P". Only listings in listingsPage are searched, and a
	 * JSON parse failure is printed and dropped.
	 */
	private void handlePusherEvent(String channel, String event, String data) {
		try {
			// Keeps the text from the first '{' through the last '}' and removes every backslash,
			// so "{\"listing_id\":\"42\",\"perc\":40}" becomes {"listing_id":"42","perc":40},
			// which has no listing object and so marks listing 42 pending.
			data=data.substring(data.indexOf("{"),data.lastIndexOf("}")+1);
			JSONObject jsonObject = new JSONObject(data.replace("\\",""));
			if(jsonObject!=null)
			{
				String listing_id=jsonObject.optString("listing_id");
				// optInt gives 0 when perc is absent, so such a payload never counts as complete.
				int perc=jsonObject.optInt("perc");
				Log.d(logTag, "refreshGeneratedListing:"+data);
				JSONObject listing=jsonObject.optJSONObject("listing");
				if(jsonObject.has("listing"))
				{
					if(listing.optInt("status")==200 &&perc==100){
						if (listingsPage != null&&listingsPage.listings != null) {
							for(int i=0;i<listingsPage.listings.size();i++)
							{
								BBListing bbListing=listingsPage.listings.get(i);
								if(bbListing.id.equals(listing_id)) {
									String criticality_score= listing.optString("criticality_score");
									String colorCode=listing.optString("color");
									bbListing.score=criticality_score;
									bbListing.cColor=colorCode;
									bbListing.generateStatus="1";
									break;
								}
							}
						}
						// Redraws even when no listing id matched.
						if (listingsAdapter != null) {
							listingsAdapter.notifyDataSetChanged();
						}
					}
				}
				else {
					if(listingsPage != null&&listingsPage.listings != null) {
						for (int i = 0; i < listingsPage.listings.size(); i++) {
							BBListing bbListing = listingsPage.listings.get(i);
							// Null ids are skipped, and a listing already at "P" is left alone so
							// no redundant redraw happens.
							if(bbListing!=null&&bbListing.id!=null&&bbListing.id.equals(listing_id)&&!bbListing.score.equals("P")) {
								bbListing.score = "P";
								// Same pending colour string that onActivityResult and
								// onRegenerationResult assign.
								bbListing.cColor = "215@^216@^220";
								bbListing.generateStatus = "0";
								if (listingsAdapter != null) {
									listingsAdapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
					}
				Logger.debug("PUSHER DATA-1", jsonObject.toString());
					}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pusherReceiver);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 || requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				BBListing updatedListing = data.getParcelableExtra("update prospect");
				if (updatedListing != null) {
					// Listings are matched by id with surrounding whitespace trimmed; the first
					// match is updated and the method returns, and an id with no match changes
					// nothing.
					for (int i = 0; i < listingsPage.listings.size(); i++) {
						if(updatedListing.id!=null &&listingsPage.listings.get(i).id.trim().equals(updatedListing.id.trim())){
							// The stored object is taken out, its fields overwritten from the
							// edit, and put back at the same index, so it keeps its place in the
							// list.
							BBListing prospect = listingsPage.listings.remove(i);
							// Addresses are replaced wholesale; a null address list from the edit
							// leaves the prospect with none.
							prospect.addresses.clear();
							if(updatedListing.addresses!=null) {
								prospect.addresses.addAll(updatedListing.addresses);
							}
							prospect.city = updatedListing.city;
							prospect.website = updatedListing.website;
							prospect.phone = updatedListing.phone;
							prospect.listingName = updatedListing.listingName;
							// Existing alternate numbers are kept when the edit returns none.
							if(updatedListing.alternatePhoneNumbers!=null) {
								prospect.alternatePhoneNumbers = updatedListing.alternatePhoneNumbers;
							}
							prospect.addressTitle = updatedListing.addressTitle;
							prospect.zip = updatedListing.zip;
							prospect.primaryCategoryId = updatedListing.primaryCategoryId;
							prospect.secondaryCategoryId = updatedListing.secondaryCategoryId;
							prospect.generateStatus = updatedListing.generateStatus;
							prospect.listingStatus = updatedListing.listingStatus;
							// generateStatus "0" means the report is not yet generated, so score
							// and colour go back to the pending values.
							if(prospect.generateStatus.equalsIgnoreCase("0")) {
								prospect.score = "P";
								prospect.cColor = "215@^216@^220";
							}
							listingsPage.listings.add(i, prospect);
							listingsAdapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
		} else  if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// Hidden before the null check, so an OK result without a prospect still hides the
				// empty prompts.
				addProspectsText.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				Prospect newProspect= data.getParcelableExtra(ProspectExtras.addProscept);
				if (newProspect != null) {
					// An empty list gets the new entry appended; a non-empty one gets it inserted
					// at the top.
					if(listingsPage.listings.size()==0) {
						BBListing listing = new BBListing();
						listing.id = newProspect.id;
						listing.addresses = new ArrayList<String>();
						listing.addresses.add(newProspect.address);
						listing.city = newProspect.city;
						listing.website = newProspect.website;
						listing.phone = newProspect.phone;
						listing.listingName = newProspect.name;
						if (newProspect.alternatePhones != null && newProspect.alternatePhones.size() > 0) {
							listing.alternatePhoneNumbers = newProspect.getAlternatePhoneNumbers();
						}
						listing.listingName = newProspect.name;
						listing.addressTitle = newProspect.state + " " + newProspect.zip;
						listing.score = "P";
						listing.cColor = "215@^216@^220";
						// A new prospect starts pending, with score "P" and generateStatus "0",
						// and is marked as regenerable.
						listing.canRegenerate = 1;
						listing.generateStatus="0";
						listingsPage.listings.add(listing);
						// An empty first page never builds an adapter. This one shares
						// listingsPage.listings, so later additions show in it too.
						if (listingsAdapter == null) {
							ListingsResponse newList=new ListingsResponse();
							newList.listings=listingsPage.listings;
							newList.count=1;
							listingsAdapter=new ListingAdapter(this, 20, newList,listingsLoader);
							LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
							recyclerView.setLayoutManager(linearLayoutManager);
							recyclerView.setItemAnimator(new DefaultItemAnimator());
							recyclerView.setAdapter(listingsAdapter);
						} else {
							listingsAdapter.notifyDataSetChanged();
						}

					}
					else
					{
						// The loop body runs at most once: with a non-null id the first pass
						// inserts at index 0 and breaks; with a null id no entry is added.
						for(int i=0;i<listingsPage.listings.size();i++) {
							if (newProspect.id != null) {
								BBListing listing = new BBListing();
								listing.id = newProspect.id;
								listing.addresses = new ArrayList<String>();
								listing.addresses.add(newProspect.address);
								listing.city = newProspect.city;
								listing.website = newProspect.website;
								listing.phone = newProspect.phone;
								listing.listingName = newProspect.name;
								if (newProspect.alternatePhones != null && newProspect.alternatePhones.size() > 0) {
									listing.alternatePhoneNumbers = newProspect.getAlternatePhoneNumbers();
								}
								listing.listingName = newProspect.name;
								listing.addressTitle = newProspect.state + " " + newProspect.zip;
								listing.score = "P";
								listing.cColor = "215@^216@^220";
								listing.canRegenerate = 1;
								listing.generateStatus="0";
								listingsPage.listings.add(0, listing);
								listingsAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
					if(!isSearchable&&getActivity()!=null) {
						// listingsPage.count grows by one for the prospect just added.
						getActivity().setTitle("Prospects(" + (++listingsPage.count) + ")");
					}
				}
			}
		}
	}
	@Override
	public void onRegenerationResult(ListingInfo info) {
		if(info.getStatus()==1) {
			regeneratingListing.score = "P";
			regeneratingListing.addressTitle = info.getName();
			regeneratingListing.cColor="215@^216@^220";
			regeneratingListing.generateStatus="0";
		}
		hideProgress();
		listingsAdapter.notifyDataSetChanged();
	}
	@Override
	public void onRegenerationError(String text) {
		hideProgress();
		ColorUtils.showMessage(getContext(), text);
	}
	@Override
	public void onClick(View v) {
		Intent addProspectIntent=new Intent(getContext(), AddREditProspectAcivity.class);
		addProspectIntent.putExtra("isAdd", true);
		addProspectIntent.putExtra("title",getString(R.string.new_prospect));
		startActivityForResult(addProspectIntent, 1);
	}

	public String getBusinessName() {
		return businessName;
	}

	/**
	 * The host activity must implement this (see onAttach); it is called at the end of
	 * onListingsLoaded while attached.
	 */
	public interface ListingsChangeListener {
		void onListingsChanged();
	}

	/**
	 * Swaps the list container for the error layout and puts the message on its noNwMsgTV text,
	 * which also becomes the retry trigger.
	 */
	private void showErrorState(String errorMsg) {
		errorLayout.setVisibility(View.VISIBLE);
		listingContainer.setVisibility(View.GONE);
		TextView textView=(TextView) errorLayout.findViewById(R.id.noNwMsgTV);
		textView.setText(errorMsg);
		errorLayout.findViewById(R.id.noNwMsgTV).setOnClickListener(retryClickListener);
	}
	/* onclick listener for error view retry button*/
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			errorLayout.setVisibility(View.GONE);
			listingContainer.setVisibility(View.VISIBLE);
			listingsLoader.requestListings(20,1,businessName);
			showProgress();
		}
	};

}
