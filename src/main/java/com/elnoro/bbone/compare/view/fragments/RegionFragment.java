/*
 * Searches for competitors by what and where. onCreate builds an FPDataStore holding the prospect
 * settings and a chosen radius, plus a LocationPresenter that shares that store and reports back
 * through the LocationSearchView callbacks. Focusing the where field opens LocationSearchActivity
 * with request code 1, and the returned prediction's description is written into the field. The
 * add menu item opens SearchActivity with both texts, the listing id and search type 1.
 */
package com.elnoro.bbone.compare.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.view.activities.SearchActivity;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.callbacks.LocationSearchView;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.SearchOptionElement;
import com.elnoro.bbone.findprospects.modal.location.Location;
import com.elnoro.bbone.findprospects.modal.location.Prediction;
import com.elnoro.bbone.findprospects.modal.query.Address;
import com.elnoro.bbone.findprospects.presenter.LocationPresenter;
import com.elnoro.bbone.findprospects.view.LocationSearchActivity;
import com.elnoro.bbone.model.LocationOption;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.view.activities.BaseActivity;
import com.elnoro.bbone.view.fragment.ProgressFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Find Competitror search by Area/Region
 */

public class RegionFragment extends ProgressFragment implements View.OnFocusChangeListener,
        LocationSearchView {
    private static final String TAG = RegionFragment.class.getSimpleName();

    private EditText whatEditText;
    private EditText whereEditText;

    private String listingId;

    private FPDataStore dataStore;
    private LocationPresenter presenter;
    /**
     * Set from a successful location search; the where field shows this prediction's description.
     */
    private Prediction selectedPrediction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        listingId = getArguments().getString("listing_id");

        dataStore = new FPDataStore();
        dataStore.setSettings(SessionManager.getInstance().getProspectSettings());

        // Default radius element, used when no stored option is marked selected: label "50
        // milles", radius 50.
        SearchOptionElement searchOptionElement = new SearchOptionElement();
        searchOptionElement.setLabel("50 milles");
        searchOptionElement.setRadiusValue(50);
        searchOptionElement.setSelected(true);
        // load it from db
        List<LocationOption> locationOptions = DatabaseManager.getInstance().loadRadiusSettings();
        // Every option with selected == 1 overwrites the element, so if several are marked the
        // last one in list order wins; with none marked the default of 50 stays. Example: [{"25",
        // 25, 0}, {"100", 100, 1}] gives label "100" and radius 100.
        for (LocationOption locationOption : locationOptions) {
            // load the element which is previously selected
            if (locationOption.getSelected() == 1) {
                searchOptionElement.setLabel(locationOption.getDisplayValue());
                searchOptionElement.setRadiusValue(locationOption.getRadiusValue());
                // Always sets true here, because this branch runs only when selected is 1.
                searchOptionElement.setSelected(locationOption.getSelected() == 1);
            }
        }
        dataStore.setSelectedElement(searchOptionElement);

        // The presenter gets this same store instance, and showLocation later reads the address
        // from it.
        presenter = new LocationPresenter(this, dataStore);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.region_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        whatEditText = (EditText) view.findViewById(R.id.whatEdtText);
        whereEditText = (EditText) view.findViewById(R.id.whereEdtText);
        // Only the where field starts a location search; the what field is plain text input.
        whereEditText.setOnFocusChangeListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_competatior_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addCompetatior) {
            // Both texts are sent exactly as typed, empty strings included.
            String what = whatEditText.getText().toString();
            String where = whereEditText.getText().toString();
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("listing_id", listingId);
            intent.putExtra("EXTRA_REGION_WHAT", what);
            intent.putExtra("EXTRA_REGION_WHERE", where);
            // Type code 1 marks an area search, against 2 for website and 3 for phone.
            intent.putExtra("EXTRA_ST", 1);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs only when the field gains focus, so leaving the field starts no search.
        if (hasFocus) {
            EditText editText = (EditText) v;
            String searchWord = editText.getText().toString();
            Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
            // The current text seeds the search. The data store, a fixed radius of 50 and an empty
            // prediction list are sent along as extras.
            intent.putExtra("search word", searchWord);
            intent.putExtra("extra_fp_datastore", dataStore);
            intent.putExtra("extra_fp_mode", "dp_public");
            intent.putExtra("radius", 50);
            intent.putParcelableArrayListExtra("prediction_list", new ArrayList<Prediction>());
            // Request code 1 is the value onActivityResult switches on.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * To show the location selected from the search screen
     *
     * @param requestCode The request code.
     * @param resultCode  A code which defines the result of the request
     * @param data        Search results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: {
                // A cancelled search leaves the where text unchanged; on success the prediction
                // extra must be present.
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "Search is succesfully completed");
                    selectedPrediction = data.getParcelableExtra("extra_location_prediction");
                    whereEditText.setText(selectedPrediction.getDescription());
                }
                break;
            }
        }
    }


    /**
     * Left empty: predictions from the presenter are not displayed on this screen.
     */
    @Override
    public void showPredictions(List<Prediction> predictionList) {

    }

    @Override
    public void showLocation(Location location) {
        ((BaseActivity) getActivity()).hideProgress();
        // Takes the district from the shared data store's address, not from the location argument.
        Address address = dataStore.getAddress();
        whereEditText.setText(address.getDistrict());
    }


    @Override
    public void showStatus(int status) {

    }
}
