/*
 * Lists the search options for one find-prospects mode, opens an editor for the tapped option,
 * writes the edited value into the shared FPDataStore and reruns the prospect search.
 * onOptionClicked starts an editor with a request code per option kind (111 location, 222
 * categories, 333 keyword, 444 list). onActivityResult saves the old value in the previous*
 * fields, stores the new one and calls SearchPresenter.searchProspects, except for a named place,
 * which is handed to LocationPresenter.onPredictionSelected and searched from showLocation. A
 * successful search arrives in showListings, which enables the Search item and forwards results to
 * FindProspectsActivity; a failed one arrives in showPage, which restores the saved values.
 * requestCode, resultCode and resultData carry the last editor result between these callbacks.
 */
package com.elnoro.bbone.findprospects.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.adapters.SearchOptionsAdapter;
import com.elnoro.bbone.findprospects.callbacks.CountListener;
import com.elnoro.bbone.findprospects.callbacks.LocationSearchView;
import com.elnoro.bbone.findprospects.callbacks.SearchOptionsView;
import com.elnoro.bbone.findprospects.modal.Category;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.MainElementUiType;
import com.elnoro.bbone.findprospects.modal.SearchOption;
import com.elnoro.bbone.findprospects.modal.SearchOptionElement;
import com.elnoro.bbone.findprospects.modal.SearchOptionElementContent;
import com.elnoro.bbone.findprospects.modal.SearchOptionsResponse;
import com.elnoro.bbone.findprospects.modal.SearchOptionsType;
import com.elnoro.bbone.findprospects.modal.fpSettings.ListingsMeta;
import com.elnoro.bbone.findprospects.modal.fpSettings.ListingsPayload;
import com.elnoro.bbone.findprospects.modal.location.Location;
import com.elnoro.bbone.findprospects.modal.location.Prediction;
import com.elnoro.bbone.findprospects.modal.query.Address;
import com.elnoro.bbone.findprospects.modal.query.Geometry;
import com.elnoro.bbone.findprospects.presenter.LocationPresenter;
import com.elnoro.bbone.findprospects.presenter.SearchPresenter;
import com.elnoro.bbone.findprospects.view.AddToListActivity;
import com.elnoro.bbone.findprospects.view.AllCommonFpActivity;
import com.elnoro.bbone.findprospects.view.BusinessActivity;
import com.elnoro.bbone.findprospects.view.CategoriesActivity;
import com.elnoro.bbone.findprospects.view.FindProspectsActivity;
import com.elnoro.bbone.findprospects.view.LocationActivity;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.view.fragment.ProgressFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchParametersFragment extends ProgressFragment implements ViewPager.OnPageChangeListener, CountListener,
        SearchOptionsView, LocationSearchView {
    private static final String TAG = SearchParametersFragment.class.getSimpleName();

    /**
     * Options from the fragment arguments, shared by the adapter and the presenter;
     * onOptionClicked indexes it by the tapped row position.
     */
    private List<SearchOption> searchOptions;

    private RecyclerView recyclerView;
    private SearchPresenter presenter;

    private SearchOptionsAdapter adapter;
    private FPDataStore dataStore;
    private String mode;
    private MenuItem addItem;
    private LocationPresenter locationPresenter;
    private boolean addToListRequested;
    /**
     * Counts from the last successful search, set in showListings; it stays null until then, which
     * is why confirmSearch checks it.
     */
    private ListingsMeta listingsMeta;
    /**
     * DecimalFormat uses the last grouping interval, so this groups by three: 1234567 is shown as
     * "1,234,567".
     */
    private DecimalFormat decimalFormat;
    /**
     * requestCode, resultCode and resultData hold the last editor result so showPage knows what to
     * undo. showListings sets resultCode to canceled, after which showPage undoes nothing.
     */
    private int requestCode;
    private int resultCode;
    private Intent resultData;
    /**
     * The previous* fields hold store values from before the last editor result, written in
     * onActivityResult and put back in showPage.
     */
    private ArrayList<Category> previousCategories;
    private String previousBusinessName;
    private ArrayList<SearchOptionElementContent> previousContents;
    private Prediction previousPrediction;
    private boolean previousCurrentLocSelected;
    private Location previousLocation;
    private SearchOptionElement previousRadius;
    private Geometry previousGeometry;
    private Address previousAddress;

    /**
     * Last prediction list returned by the location screen, sent back to it on the next open so
     * earlier predictions show again; it starts empty.
     */
    private ArrayList<Prediction> predictions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        decimalFormat = new DecimalFormat("#,##,###");
        dataStore = bundle.getParcelable("extra_fp_datastore");
        mode = bundle.getString("extra_fp_mode");
        searchOptions = getArguments().getParcelableArrayList("extra_search_parameters");

        presenter = new SearchPresenter(this, dataStore, mode, searchOptions);
        locationPresenter = new LocationPresenter(this, dataStore);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_to_list, menu);
        addItem = menu.findItem(R.id.addtolist);
        // Reuses the add-to-list menu and titles its item Search.
        addItem.setTitle(getString(R.string.search));
        // Search is enabled only once a search has found listings. showListings enables it after
        // results arrive.
        addItem.setEnabled(presenter.getTotalListingsFound() != 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles every menu item alike and always returns true. With zero listings it only shows
        // a dialog; otherwise it opens AddToListActivity with the current store and mode.
        if (listingsMeta.getTotalListingsFound() == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setMessage(R.string.no_prospects_found_msg);

            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            alert.create().show();

        } else {
            DatabaseManager.getInstance().logEvent("", "FindProspectsSearchClicked");

            Intent intent = new Intent(getActivity(), AddToListActivity.class);
            intent.putExtra("extra_fp_datastore", dataStore);
            intent.putExtra("extra_fp_mode", mode);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dpsearchparameters, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchOptionsAdapter(dataStore, searchOptions, this);
        recyclerView.setAdapter(adapter);
    }

    public SearchPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onOptionClicked(int position) {
        SearchOption searchOption = searchOptions.get(position);
        Intent intent = null;
        int requestCode = -1;
        if (dataStore.getGeometry() == null && searchOption.getUiType() != MainElementUiType.LOCATION_TYPE) {
            ColorUtils.showMessage(getActivity(), getString(R.string.please_select_location));
            return;
        }
        switch (searchOption.getUiType()) {
            // The location editor gets the current prediction, radius and predictions; the stored
            // device location goes along only when current location is the active choice.
            case LOCATION_TYPE: {
                intent = new Intent(getActivity(), LocationActivity.class);
                intent.putExtra("extra_location_prediction", dataStore.getPrediction());
                intent.putExtra("extra_location_radius", dataStore.getSelectedElement());
                intent.putExtra("extra_current_loc_selected", dataStore.isCurrentLocationSelected());
                intent.putParcelableArrayListExtra("prediction_list", predictions);
                intent.putExtra("extra_fp_mode",mode);

                if (dataStore.isCurrentLocationSelected()) {

                    intent.putExtra("extra_location_data", dataStore.getLocation());


                }
                requestCode = 111;
                break;
            }
            case CATEGORIES_TYPE:
                intent = new Intent(getActivity(), CategoriesActivity.class);
                intent.putExtra("extra_fp_mode",mode);
                intent.putParcelableArrayListExtra("extra_categories", dataStore.getCategories());
                // The categories editor is opened with multiple selection allowed.
                intent.putExtra("multiple option", true);
                requestCode = 222;
                break;
            case KEYWORD_TYPE:
                intent = new Intent(getActivity(), BusinessActivity.class);
                intent.putExtra("extra_business_name", dataStore.getQuery());
                requestCode = 333;
                break;
            case LIST_TYPE:
                intent = new Intent(getActivity(), AllCommonFpActivity.class);
                intent.putExtra("extra_fp_mode",mode);
                // List options keep their chosen items per option type, so only this option's
                // items are sent.
                ArrayList<SearchOptionElementContent> contents = dataStore.getContents(searchOption.getType());
                intent.putParcelableArrayListExtra("extra_list_items", contents);
                requestCode = 444;
                break;


        }

        if(mode.equals("dp_public")){
            DatabaseManager.getInstance().logEvent("","FPPublicWithTypeClicked");
        }else{
            DatabaseManager.getInstance().logEvent("","FPPrivateWithTypeClicked");
        }
        // Every editor also receives the tapped option and the store, the extras
        // SearchOptionActivity reads in onCreate.
        intent.putExtra("extra_search_parameter", searchOptions.get(position));
        intent.putExtra("extra_fp_datastore", dataStore);
        startActivityForResult(intent, requestCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.resultData = data;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 111: {
                    // Radius, geometry and address are saved before any location change, so
                    // showPage can restore them if the search fails.
                    previousRadius = dataStore.getSelectedElement();
                    previousGeometry = dataStore.getGeometry();
                    previousAddress = dataStore.getAddress();
                    dataStore.setSelectedElement((SearchOptionElement) data.getParcelableExtra("extra_location_radius"));
                    boolean currentLocationSelected = data.getBooleanExtra("extra_current_loc_selected", false);

                    previousCurrentLocSelected = dataStore.isCurrentLocationSelected();
                    dataStore.setCurrentLocationSelected(currentLocationSelected);
                    predictions = data.getParcelableArrayListExtra("prediction_list");

                    // A current location is stored as returned and searched just below. A named
                    // place is passed to LocationPresenter instead, and the early return leaves
                    // the search to showLocation.
                    if (currentLocationSelected) {
                        previousLocation = dataStore.getLocation();
                        Location location = data.getParcelableExtra("extra_location_data");
                        dataStore.setLocation(location);
                        previousPrediction = dataStore.getPrediction();
                        Prediction prediction = data.getParcelableExtra("extra_location_prediction");
                        dataStore.setPrediction(prediction);
                    } else {
                        previousPrediction = dataStore.getPrediction();
                        Prediction prediction = data.getParcelableExtra("extra_location_prediction");
                        dataStore.setPrediction(prediction);
                        locationPresenter.onPredictionSelected(prediction);
                        return;
                    }
                    break;
                }
                case 222: {
                    previousCategories = dataStore.getCategories();
                    dataStore.setCategories(data.getParcelableArrayListExtra("extra_categories"));
                    break;
                }
                case 333: {
                    previousBusinessName = dataStore.getQuery();
                    dataStore.setQuery(data.getStringExtra("extra_business_name"));
                    break;
                }
                case 444: {
                    // The type comes back as an enum name; valueOf throws IllegalArgumentException
                    // for a name that matches no SearchOptionsType.
                    SearchOptionsType type = SearchOptionsType.valueOf(data.getStringExtra("extra_search_option_type"));
                    ArrayList<SearchOptionElementContent> contents = data.getParcelableArrayListExtra("extra_search_option_data");
                    // The old items for this type are saved before being replaced, for showPage to
                    // restore.
                    previousContents = dataStore.getContents(type);
                    dataStore.putContents(type, contents);
                    break;
                }
            }
            // Reruns the search with the new value. Its outcome arrives in showListings on success
            // or showPage on failure.
            presenter.searchProspects(1, 1);
        }

    }

    @Override
    public void showPage(int error) {
        dialog.dismiss();
        // Undoes the change recorded by the last onActivityResult. For a location result, the
        // location is restored only when current location was chosen, as only that path sets it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 111: {
                    dataStore.setSelectedElement(previousRadius);
                    dataStore.setCurrentLocationSelected(previousCurrentLocSelected);
                    dataStore.setGeometry(previousGeometry);
                    dataStore.setAddress(previousAddress);
                    if (resultData.getBooleanExtra("extra_current_loc_selected", false)) {
                        dataStore.setLocation(previousLocation);
                    }
                    dataStore.setPrediction(previousPrediction);
                    break;
                }
                case 222: {
                    dataStore.setCategories(previousCategories);
                    break;
                }
                case 333: {
                    dataStore.setQuery(previousBusinessName);
                    break;
                }
                case 444: {
                    SearchOptionsType type = SearchOptionsType.valueOf(resultData.getStringExtra("extra_search_option_type"));
                    dataStore.putContents(type, previousContents);
                    break;
                }
            }
        }
        if (error == 666) {
            Toast.makeText(getContext(), R.string.check_internet_msg, Toast.LENGTH_LONG).show();
        } else if (error == 777) {
            Toast.makeText(getContext(), R.string.technical_issue_err, Toast.LENGTH_LONG).show();
        }
        // Cleared so that a Search confirmation pending at the failure does not open the list
        // after a later, unrelated search.
        addToListRequested = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Logger.warning("onPageSelected", String.valueOf(position));
        if (position == 0) {
            DatabaseManager.getInstance().logEvent("", "FindProspectsPublicClicked");
        } else if (position == 1) {
            DatabaseManager.getInstance().logEvent("", "FindProspectsPrivateClicked");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showSearchOptions(SearchOptionsResponse searchOptions) {


    }

    @Override
    public void showError(int errorCode) {

    }

    @Override
    public void showListings(ListingsPayload listingsPayload, boolean hasLocation) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        hideProgress();
        // The change this search ran for has succeeded, so a later failed search undoes nothing.
        resultCode = Activity.RESULT_CANCELED;
        listingsMeta = listingsPayload.getMeta();
        addItem.setEnabled(true);
        Geometry geometry = dataStore.getGeometry();
        ((FindProspectsActivity) getActivity()).showListings(listingsPayload, geometry != null);

        // Zero results show the no-prospects dialog. Otherwise the list opens only when
        // confirmSearch asked for it, so ordinary reruns after an edit just update the counts.
        if (listingsMeta.getTotalListingsFound() == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setMessage(R.string.no_prospects_found_msg);

            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            alert.create().show();

        } else if (addToListRequested) {
            Intent intent = new Intent(getActivity(), AddToListActivity.class);
            intent.putExtra("extra_fp_datastore", dataStore);
            intent.putExtra("extra_fp_mode", mode);
            startActivity(intent);
        }
        addToListRequested = false;
    }

    public void confirmSearch() {
        // Asks only when a search has already found listings, showing the count formatted by
        // decimalFormat, for example 1234567 as "1,234,567".
        if (listingsMeta != null && listingsMeta.getTotalListingsFound() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.do_you_want_to_search_based_on_filter_msg, decimalFormat.format(listingsMeta.getTotalListingsFound())));
            builder.setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is set before searching, so showListings opens the list once fresh
                    // results arrive.
                    addToListRequested = true;
                    presenter.searchProspects(1, 1);
                    dialog.dismiss();
                    DatabaseManager.getInstance().logEvent("","FPTotalProspectsPopupSearch");
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DatabaseManager.getInstance().logEvent("","FPTotalProspectsPopupCancel");
                }
            });
            builder.show();
        }
    }

    @Override
    public void showPredictions(List<Prediction> predictions) {

    }

    @Override
    public void showLocation(Location location) {
        presenter.searchProspects(1, 1);
    }

    @Override
    public void showStatus(int error) {
        if (error == 666) {
            Toast.makeText(getContext(), R.string.check_internet_msg, Toast.LENGTH_LONG).show();
        } else if (error == 777) {
            Toast.makeText(getContext(), R.string.technical_issue_err, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), R.string.oops_msg, Toast.LENGTH_LONG).show();
        }
    }

}
