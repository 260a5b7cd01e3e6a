/*
 * Lets the user pick a search location, either from place predictions fetched while typing or from
 * the device's current position, and hands the choice back to the calling screen as an activity
 * result. Each text change calls LocationPresenter.searchPlaces, and the predictions come back
 * through showPredictions into the LocationAdapter, which reports a tapped row through accept. A
 * GoogleApiClient is built only when Play services are available; ensureCurrentLocation connects
 * it, onConnected starts fused location updates that keep lastLocation fresh, and onPause and
 * onStop stop the updates and disconnect. The selection state is seeded from intent extras and
 * returned under the same extra keys, both by accept and by the Up button after a clear.
 */
package com.elnoro.bbone.findprospects.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Toast;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.adapters.LocationAdapter;
import com.elnoro.bbone.findprospects.callbacks.LocationSearchView;
import com.elnoro.bbone.findprospects.callbacks.PredictionFilter;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.location.Prediction;
import com.elnoro.bbone.findprospects.presenter.LocationPresenter;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.view.CleanableEditText;
import com.elnoro.bbone.view.activities.BaseActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchActivity extends BaseActivity implements TextWatcher, PredictionFilter, LocationSearchView,
GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
private static final String TAG = LocationSearchActivity.class.getSimpleName();




private RecyclerView recyclerView;
private LocationAdapter predictionAdapter;
private ArrayList<Prediction> predictions;
/**
 * True when the chosen location is the device's position rather than a named prediction; it is
 * given to the adapter and returned in the result.
 */
private boolean currentLocationSelected;
private Prediction selectedPrediction;
    private LocationPresenter locationPresenter;
private CleanableEditText searchEditText;
/**
 * Read from the "radius" extra with a default of 50, and passed unchanged to every place search.
 */
private int searchRadius;


private GoogleApiClient apiClient;
/**
 * Request code for the Play services error dialog shown by checkPlayServices.
 */
private static int playServicesRequestCode = 200;

/**
 * Newest fix from the fused provider, written by onConnected, onLocationChanged and
 * ensureCurrentLocation; while it is null, ensureCurrentLocation returns false and current
 * location cannot be chosen.
 */
private Location lastLocation;
/**
 * The app's own location model holding lastLocation's latitude and longitude, rebuilt each time
 * ensureCurrentLocation finds a fix; accept reverse-geocodes from it.
 */
private com.elnoro.bbone.findprospects.modal.location.Location currentLocation;
private LocationRequest locationRequest;
/**
 * Set once a connection failure has shown a resolution screen or error dialog, so later failures
 * open nothing more.
 */
private boolean resolutionInProgress;
private FPDataStore dataStore;
private String mode;
/**
 * Set when the user clears the text field and reset by accept; the Up button returns a result only
 * while it is true.
 */
private boolean selectedLocationCleared;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.location_search);

    final ActionBar actionBar = getSupportActionBar();

    // Show the up button in the action bar.
    actionBar.setDisplayHomeAsUpEnabled(true);

    // Without Play services apiClient stays null, so ensureCurrentLocation never connects and
    // choosing current location fails with the retry toast.
    if (checkPlayServices()) {
        buildApiClient();
        createLocationRequest();
    }


    // These extras are sent back under the same keys, so the caller receives the same shape of
    // data it sent.
    currentLocationSelected = getIntent().getBooleanExtra("extra_current_loc_selected", false);
    selectedPrediction = getIntent().getParcelableExtra("extra_location_prediction");
    searchRadius = getIntent().getIntExtra("radius", 50);
    dataStore = getIntent().getParcelableExtra("extra_fp_datastore");
    mode = getIntent().getStringExtra("extra_fp_mode");

    predictions = getIntent().getParcelableArrayListExtra("prediction_list");

        searchEditText = (CleanableEditText) findViewById(R.id.actvView);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    searchEditText.tintClearDrawable(0,0, Color.parseColor("#ffffff"),0);


    locationPresenter = new LocationPresenter(this, dataStore);
    LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
    // Tells the adapter whether the device has a GPS provider at all, whether or not it is
    // switched on; isGpsEnabled checks the switch separately.
    boolean hasGpsProvider = service
            .getAllProviders().contains(LocationManager.GPS_PROVIDER);
    predictionAdapter = new LocationAdapter(predictions, this, hasGpsProvider, currentLocationSelected);
    recyclerView.setLayoutManager(new LinearLayoutManager(LocationSearchActivity.this, LinearLayoutManager.VERTICAL, false));

    // Restores the earlier choice with the cursor at the end. This runs before the text watcher is
    // added at the end of onCreate, so the prefill starts no search.
    if (selectedPrediction != null) {
        searchEditText.setText(selectedPrediction.getDescription());
        searchEditText.setSelection(selectedPrediction.getDescription().length());
        predictionAdapter.setSelected(selectedPrediction);
        predictionAdapter.notifyDataSetChanged();
    }
    recyclerView.setAdapter(predictionAdapter);
    searchEditText.addTextChangedListener(this);


    // Clearing the field drops both kinds of selection and records the clear so the Up button can
    // report it.
    searchEditText.setOnClearTextListener(new CleanableEditText.OnClearTextListener() {
        @Override
        public void onClear() {
            predictionAdapter.setCurrentLocationSelected(false);
            selectedPrediction = null;
            predictionAdapter.setSelected(selectedPrediction);
            selectedLocationCleared = true;
        }
    });

}

@Override
protected void onStart() {
    super.onStart();

    ColorUtils.showKeyboard(searchEditText);
    // Connecting or refreshing here gives the provider time to deliver a fix before the user taps
    // the current-location row.
    ensureCurrentLocation();
}


@Override
protected void onPause() {
    super.onPause();
    // Updates run only while the screen is in the foreground; onConnected starts them again after
    // a reconnect.
    stopLocationUpdates();
    Logger.warning("Method Tracker", "onPause");
}

@Override
protected void onStop() {
    if (apiClient != null && apiClient.isConnected()) {
        apiClient.disconnect();
    }
    super.onStop();
    Logger.warning("Method Tracker", "onStop");
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {

}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {

    // Fires for every typed or deleted character; the results arrive in showPredictions. Text
    // written through setSearchText does not reach here because the watcher is detached.
    locationPresenter.searchPlaces(s.toString(), searchRadius);


}

@Override
public void afterTextChanged(Editable s) {

}

@Override
public boolean accept(Prediction selectedPrediction, boolean currentLocSelected) {
    boolean retVal = true;
    currentLocationSelected = currentLocSelected;
    // A new pick overrides an earlier clear, so the result reports it as not cleared.
    selectedLocationCleared = false;
    this.selectedPrediction = selectedPrediction;

    if (currentLocSelected) {
        if (isGpsEnabled()) {
            if (ensureCurrentLocation()) {
                // currentLocation is not null here because ensureCurrentLocation returns true only
                // after building it from the fix.
                this.selectedPrediction.setDescription(ColorUtils.reverseGeocode(this, currentLocation.getLatitude(), currentLocation.getLongitude()));
                predictionAdapter.setSelected(this.selectedPrediction);
                predictionAdapter.notifyDataSetChanged();

            } else {
                this.selectedPrediction.setDescription("");

                Toast.makeText(LocationSearchActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                retVal = false;
            }
        } else {

            showGpsDisabledDialog();
            this.selectedPrediction.setDescription("");
            retVal = false;
        }
    }

    // The field shows the final description, which is empty after a failure, without starting a
    // new search.
    setSearchText(this.selectedPrediction.getDescription());

    if (retVal) {

        if (currentLocSelected) {
            // Any mode other than "dp_public" is logged as a private event.
            if (mode.equals("dp_public")) {
                DatabaseManager.getInstance().logEvent("","FPPublicCurrentLocationSelected");
            } else {
                DatabaseManager.getInstance().logEvent("","FPPrivateCurrentLocationSelected");
            }

        } else {
            if (mode.equals("dp_public")) {
                DatabaseManager.getInstance().logEvent("","FPPublicLocationNameSelected");
            } else {
                DatabaseManager.getInstance().logEvent("","FPPrivateLocationNameSelected");
            }
        }

        ColorUtils.hideKeyboard(searchEditText);
        // Carries the same keys that onCreate reads, plus the clear flag, so the caller can reopen
        // this screen in the same state.
        Intent data = new Intent();
        data.putExtra("isSelectedLocationCleared", selectedLocationCleared);
        data.putExtra("extra_current_loc_selected", currentLocationSelected);
        data.putExtra("extra_location_prediction", this.selectedPrediction);
        data.putParcelableArrayListExtra("prediction_list", predictions);
        setResult(RESULT_OK, data);
        finish();
    }

    return retVal;
}

@Override
public void showPredictions(List<Prediction> predictions) {

    // Keeps its own list, which accept and the Up button return as "prediction_list". The
    // selection is set again before the list so the highlight survives the refresh.
    this.predictions  = new ArrayList<>(predictions);
        predictionAdapter.setSelected(selectedPrediction);
        predictionAdapter.setPredictions(this.predictions);
        predictionAdapter.notifyDataSetChanged();
}

// Location service

@Override
public void showLocation(com.elnoro.bbone.findprospects.modal.location.Location location) {

}

@Override
public void showStatus(int status) {

}

@Override
public void onConnected(Bundle bundle) {
    // Starts updates as soon as the connection is up; getLastLocation can still give null until a
    // first fix arrives through onLocationChanged.
    if (apiClient.isConnected()) {
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
    }

}

@Override
public void onConnectionSuspended(int cause) {

}

@Override
public void onLocationChanged(Location location) {
    Logger.warning(TAG, "call onLocationChanged" + location.getLongitude() + "  " + location.getLatitude());
    lastLocation = location;
}

@Override
public void onConnectionFailed(ConnectionResult result) {
    // Only the first failure is handled. A resolvable one starts the resolution screen with
    // request code 124, and if that intent cannot be sent it retries connect; otherwise the error
    // dialog is shown when one exists.
    if (!resolutionInProgress) {
        if (result.hasResolution()) {
            try {
                resolutionInProgress = true;

                result.startResolutionForResult(this, 124);
            } catch (IntentSender.SendIntentException e) {
                apiClient.connect();
            }
        } else {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result
                    .getErrorCode(), this,
                    124);
            if (errorDialog != null) {
                errorDialog.show();
            }
            resolutionInProgress = true;
        }
    }
}


@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Up returns a result only after a clear, so the caller learns that the earlier location was
    // removed; otherwise no result is set here and false is returned.
    switch (item.getItemId()) {
        case android.R.id.home:
            ColorUtils.hideKeyboard(searchEditText);
           if(selectedLocationCleared){
               Intent data = new Intent();
               data.putExtra("isSelectedLocationCleared", selectedLocationCleared);
               data.putExtra("extra_current_loc_selected", currentLocationSelected);
               data.putExtra("extra_location_prediction", selectedPrediction);
               data.putParcelableArrayListExtra("prediction_list", predictions);
               setResult(RESULT_OK, data);
               finish();
           }
            break;

    }
    return false;
}

void setSearchText(String text) {
    // The watcher is detached while the text is set, so text put in by the program does not start
    // a place search. text must not be null, since its length positions the cursor.
    searchEditText.removeTextChangedListener(this);
    searchEditText.setText(text);
    searchEditText.setSelection(text.length());
    searchEditText.addTextChangedListener(this);
}

/**
 * Returns true only when Play services report SUCCESS; onCreate builds the client and location
 * request only in that case.
 */
private boolean checkPlayServices() {
    int resultCode = GooglePlayServicesUtil
            .isGooglePlayServicesAvailable(this);
    if (resultCode != ConnectionResult.SUCCESS) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                playServicesRequestCode);
        // No dialog is returned for an error the user cannot resolve.
        if (dialog != null) {
            dialog.show();
        }
        return false;
    }
    return true;
}

/**
 * Only builds the client with this activity as both listener types; the connection is started
 * later by ensureCurrentLocation.
 */
protected synchronized void buildApiClient() {
    apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
}

/**
 * Asks for high-accuracy fixes every 20000 ms, accepting them as often as every 5000 ms.
 */
protected void createLocationRequest() {
    locationRequest = new LocationRequest();
    locationRequest
            .setInterval(20000);
    locationRequest
            .setFastestInterval(5000);
    locationRequest
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
}


protected void stopLocationUpdates() {
    // Updates can only be removed from a connected client; after a disconnect nothing is
    // registered, so nothing needs removing.
    if (apiClient != null && apiClient.isConnected()) {

        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient,this);


    }

}


boolean ensureCurrentLocation() {
    // When the client is not yet connected, connect only starts the connection, so this call can
    // succeed only with a fix received earlier. When it is connected, updates are requested again
    // and the last fix is reread.
    if (apiClient != null) {
        if (!apiClient.isConnected()) {
            apiClient.connect();
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        }

    }
    // Returns true only with a fix, after copying its coordinates into currentLocation for accept
    // to use.
    if (lastLocation != null) {

        currentLocation = new com.elnoro.bbone.findprospects.modal.location.Location();
        currentLocation.setLatitude(lastLocation.getLatitude());
        currentLocation.setLongitude(lastLocation.getLongitude());
    }
    return (lastLocation != null);
}

/**
 * Offers the system location settings screen; Cancel only closes the dialog, and accept has
 * already returned false.
 */
private void showGpsDisabledDialog() {
    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
    builder.setMessage("GPS is disabled in your device. Would you like to enable it?")
            .setCancelable(false)
            .setPositiveButton("Goto Settings Page To Enable GPS",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent callGPSSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                        }
                    });
    builder.setNegativeButton("Cancel",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
    AlertDialog alert = builder.create();
    alert.show();
}

boolean isGpsEnabled() {
    // Checks whether GPS is switched on, not only whether the device has it as onCreate does.
    LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
    return service
            .isProviderEnabled(LocationManager.GPS_PROVIDER);
}



}
