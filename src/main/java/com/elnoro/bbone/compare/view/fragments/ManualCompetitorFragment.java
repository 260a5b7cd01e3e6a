/*
 * Form for adding a competitor by hand to the listing whose id arrives in the "selectedListing"
 * argument. Focusing any address field opens the location search with request code 1. The chosen
 * prediction goes to LocationPresenter, which fills the shared FPDataStore and then calls
 * showLocation to copy the resolved address into the fields. The add menu action builds a
 * Competitor from the fields and posts it through CompetitorService, and onSuccess or onError
 * handles the reply. The FPDataStore built in onCreate is shared by the presenter and the search
 * screen, so onCreate must run before any search.
 */
package com.elnoro.bbone.compare.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.modal.Competitor;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.model.BaseResponse;
import com.elnoro.bbone.model.LocationOption;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.findprospects.callbacks.LocationSearchView;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.SearchOptionElement;
import com.elnoro.bbone.findprospects.modal.location.Location;
import com.elnoro.bbone.findprospects.modal.location.Prediction;
import com.elnoro.bbone.findprospects.modal.query.Address;
import com.elnoro.bbone.findprospects.view.LocationSearchActivity;
import com.elnoro.bbone.findprospects.presenter.LocationPresenter;
import com.elnoro.bbone.compare.service.CompetitorService;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.view.activities.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ManualCompetitorFragment extends Fragment implements View.OnFocusChangeListener,
        ResponseCallback<String>, LocationSearchView{

    private static final String TAG = ManualCompetitorFragment.class.getSimpleName();
    private EditText etBusinessName;
    private EditText etWebsite;
    private EditText etStreet;
    private EditText etCity;
    private EditText etState;
    private EditText etZip;
    private EditText etPhone;
    private String selectedListingId;
    private CompetitorService competitorService;
    private LocationPresenter locationPresenter;
    private Prediction prediction;
    private FPDataStore dataStore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setHasOptionsMenu (true);
        // Requires arguments; the listing id is read as a String and sent with each add request.
        selectedListingId = getArguments().getString("selectedListing");

        competitorService = new CompetitorService ();
        dataStore = new FPDataStore();
        // The data store gets the session settings and, below, a selected radius element before
        // the presenter is built with it.
        dataStore.setSettings(SessionManager.getInstance ().getSettings());
        // Default search radius element, kept unless a stored location option has selected equal
        // to 1. If several such options exist, the last one wins. Inside the branch setSelected
        // always receives true.
        SearchOptionElement element = new SearchOptionElement ();
        element.setLabel ("50 milles");
        element.setRadiusValue(50);
        element.setSelected (true);

        for (LocationOption option : DatabaseManager.getInstance().loadRadiusSettings()) {
            if (option.getSelected() == 1) {
                element.setLabel(option.getDisplayValue());
                element.setRadiusValue(option.getRadiusValue());
                element.setSelected(option.getSelected() == 1);
            }
        }
            // Set before the LocationPresenter is created, so the presenter starts with the chosen
            // radius element.
            dataStore.setSelectedElement(element);

        locationPresenter = new LocationPresenter (this, dataStore);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu (menu, inflater);
        inflater.inflate (R.menu.menu_competatior_add, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Field values are sent as typed, with no checks; an empty field is sent as an empty
        // string.
        if (item.getItemId() == R.id.addCompetatior) {
            String name = etBusinessName.getText().toString();
            String website = etWebsite.getText().toString();
            String street = etStreet.getText().toString();
            String city = etCity.getText().toString();
            String state = etState.getText().toString();
            String zip = etZip.getText().toString();

            Competitor competitor = new Competitor();
            competitor.setName(name);
            competitor.setWebsite(website);
            competitor.setStreet(street);
            competitor.setCity(city);
            competitor.setState(state);
            competitor.setZip(zip);
            competitor.setPhone(etPhone.getText().toString());

            // The reply goes to onSuccess/onError below.
            competitorService.addCompetitor(selectedListingId, competitor, ManualCompetitorFragment.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate (R.layout.manual_competatior, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);

        etBusinessName = (EditText)view.findViewById(R.id.edittext_business_name);
        etWebsite = (EditText)view.findViewById(R.id.edittext_website);
        etStreet = (EditText)view.findViewById(R.id.edittext_street);
        etCity = (EditText)view.findViewById(R.id.edittext_city);
        etState = (EditText)view.findViewById(R.id.edittext_state);
        etZip = (EditText)view.findViewById(R.id.edittext_zip);
        etPhone = (EditText) view.findViewById(R.id.edittext_business_phone);

        // Address fields open the location search when focused
        etStreet.setOnFocusChangeListener(this);
        etCity.setOnFocusChangeListener(this);
        etState.setOnFocusChangeListener(this);
        etZip.setOnFocusChangeListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            Log.d(TAG,"Search is succesfully completed");
            ((BaseActivity) getActivity()).showProgress();
            // Shows the host's progress indicator, which showLocation hides after the address
            // fields are filled. The cast requires the host to be BaseActivity.
            prediction = data.getParcelableExtra("extra_location_prediction");
            locationPresenter.onPredictionSelected (prediction);

        }

    }

    /**
     * Status 200 closes the screen; any other status shows the reply's message.
     */
    @Override
    public void onSuccess(ApiResponse<String> response) {
        // The reply body is parsed with Gson into BaseResponse, which supplies the status and
        // message checked below.
        BaseResponse reply = new Gson().fromJson(response.data, BaseResponse.class);
        if (reply.getStatus() == 200) {
            // Closes the host activity, so the user returns to the screen that opened the add
            // form.
            getActivity().finish();
        } else {
            ColorUtils.showAlert(getContext(), reply.getMessage());
        }
    }

    @Override
    public void onError(RequestTag requestTag, VolleyError error) {
        // Any network error gets the same generic alert text; the error details are not shown.
        ColorUtils.showAlert(getContext(), getString(R.string.competitor_add_failed));
    }

    @Override
    public void showPredictions(List<Prediction> predictions) {

    }

    @Override
    public void showLocation(Location location) {

        // Fields are filled from the data store address rather than the Location argument. The
        // district holds the postal code.
        Address address = dataStore.getAddress();
        etStreet.setText(address.getStreet());
        etCity.setText(address.getLocality());
        etState.setText(address.getRegion());
        etZip.setText(address.getDistrict());
        ((BaseActivity)getActivity ()).hideProgress ();


    }

    @Override
    public void showStatus(int status) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus) {
                    final EditText searchEditText = (EditText) v;
                    Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
                    intent.putExtra("search word", searchEditText.getText().toString());
                    intent.putExtra("extra_fp_datastore", dataStore);
                    intent.putExtra("extra_fp_mode", "dp_public");
                    intent.putExtra("radius", 50);
                    intent.putParcelableArrayListExtra("prediction_list", new ArrayList<Prediction>());
                    startActivityForResult(intent, 1);
                }

    }
}
