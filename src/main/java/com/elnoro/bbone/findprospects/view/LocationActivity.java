/*
 * Lets the user pick a search location and a radius, then returns them to the calling screen as an
 * activity result. A location comes either from the device's fused location (the current-location
 * row) or from LocationSearchActivity, started for a result. Both paths write the shared
 * prediction, currentLocationSelected and location fields. The Play services client exists only
 * after buildApiClient runs, which needs Play services and both location permissions. onConnected
 * and onLocationChanged fill lastLocation, and loadCurrentLocation reads it. Updates are removed
 * in onPause, the client is disconnected in onStop, and onStart calls loadCurrentLocation again,
 * which reconnects a built client.
 */
package com.elnoro.bbone.findprospects.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.adapters.RadiusAdapter;
import com.elnoro.bbone.findprospects.modal.SearchOptionElement;
import com.elnoro.bbone.findprospects.modal.location.Location;
import com.elnoro.bbone.findprospects.modal.location.Prediction;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the spinner, client-connection and fused-location listener interfaces itself, so
 * every Play services callback and every radius pick lands in this activity.
 */
public class LocationActivity extends SearchOptionActivity implements AdapterView.OnItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String TAG = LocationActivity.class.getSimpleName();

    /**
     * Stays null until buildApiClient runs, so loadCurrentLocation, onStop and stopLocationUpdates
     * check for null before using it.
     */
    private GoogleApiClient apiClient;
    /**
     * App-model coordinates sent back as extra_location_data. They are read from the intent only
     * when the current location was selected, and rebuilt by loadCurrentLocation whenever a device
     * fix exists.
     */
    private Location location;

    private ImageView locationSelectorIcon;

    private TextView locationEditText;
    private LinearLayout locationLayout, currentLocationLayout;
    /**
     * "dp_public" selects the public analytics event names and any other value selects the private
     * ones; it must be non-null because equals is called on it.
     */
    private String fpMode;
    /**
     * currentLocationSelected means the text shows a reverse-geocoded device position rather than
     * a search pick; it drives the selector icon and makes submit re-read the location.
     * locationCleared mirrors the search screen's result.
     */
    private boolean currentLocationSelected, locationCleared;
    private Spinner radiusSpinner;
    /**
     * Only written to and read from the saved instance state; the radius returned on submit comes
     * from radiusAdapter.
     */
    private SearchOptionElement selectedRadius;
    /**
     * The radius the caller passed in, used to choose the spinner's starting item.
     */
    private SearchOptionElement initialRadius;
    private ArrayList<SearchOptionElement> radiusOptions;
    private RadiusAdapter radiusAdapter;
    /**
     * The chosen place; null means nothing is chosen, which makes submit ask for a location.
     */
    private Prediction prediction;
    /**
     * Handed to LocationSearchActivity and back, and returned on submit without being changed
     * here.
     */
    private ArrayList<Prediction> predictionList;

    // Request code to use when launching the resolution activity
    private static final int REQUEST_RESOLVE_ERROR = 124;

    /**
     * Request code for the Play services error dialog, matched in onActivityResult.
     */
    private static int REQUEST_PLAY_SERVICES = 200;

    private static final int REQUEST_CHECK_SETTINGS = 100;

    /**
     * Set when a resolution or error dialog starts; nothing in this class sets it back to false,
     * so onConnectionFailed acts only on the first failure.
     */
    private boolean resolutionInProgress;

    /**
     * Latest platform fix, written by onConnected, loadCurrentLocation and onLocationChanged.
     */
    private android.location.Location lastLocation;
    private LocationRequest locationRequest;

    /**
     * Used by the denied-permission dialog: opens this app's settings page, then closes the
     * dialog.
     */
    private DialogInterface.OnClickListener settingsClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ColorUtils.openAppSettings(LocationActivity.this);
            dialog.cancel();
        }
    };

    /**
     * The dialog's other choice closes the screen without a result.
     */
    private DialogInterface.OnClickListener finishClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    /**
     * Pending answer of the location-settings check; its callback is set in checkLocationSettings.
     */
    private PendingResult<LocationSettingsResult> settingsResult;

    /**
     * Request code for LocationSearchActivity, matched in onActivityResult to read the chosen
     * place.
     */
    private int REQUEST_LOCATION_SEARCH = 300;

    /**
     * Location setup runs here only when Play services are available and both location permissions
     * are already held. Otherwise the client is built later in onRequestPermissionsResult, or in
     * onActivityResult once Play services are resolved, and those paths do not run the settings
     * check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_location_fragment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Because of the short-circuit, the permission check runs only when Play services are
        // available, and that check itself starts a permission request if anything is missing.
        if (checkPlayServices() && checkLocationPermissions()) {
            buildApiClient();
            createLocationRequest();
            // Needs both apiClient and locationRequest, so it must follow the two calls above.
            checkLocationSettings();
        }
        prediction = getIntent().getParcelableExtra("extra_location_prediction");
        selectedRadius = getIntent().getParcelableExtra("extra_location_radius");
        currentLocationSelected = getIntent().getBooleanExtra("extra_current_loc_selected", false);
        // Reads the same extra as selectedRadius; this copy chooses the spinner's start item and
        // the adapter's initial mark.
        initialRadius = getIntent().getParcelableExtra("extra_location_radius");
        predictionList = getIntent().getParcelableArrayListExtra("prediction_list");
        if (currentLocationSelected) {
            // Without this flag location stays null until loadCurrentLocation finds a fix.
            location = getIntent().getParcelableExtra("extra_location_data");
        }
        fpMode = getIntent().getStringExtra("extra_fp_mode");
        locationEditText = (TextView) findViewById(R.id.location_editText);
        locationLayout = (LinearLayout) findViewById(R.id.llLocation);
        currentLocationLayout = (LinearLayout) findViewById(R.id.llCurrentLocation);
        locationSelectorIcon = (ImageView) findViewById(R.id.ivLocationSelector);
        radiusSpinner = (Spinner) findViewById(R.id.location_radius_spinner);
        currentLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first means a failed fetch or a GPS prompt leaves the field empty.
                setLocationText("");
                if (fpMode.equals("dp_public")) {
                    DatabaseManager.getInstance().logEvent("", "FPPublicCurrentLocationSelected");
                } else {
                    DatabaseManager.getInstance().logEvent("", "FPPrivateCurrentLocationSelected");
                }
                // The GPS provider is checked first; if it is off, only the settings dialog is
                // offered and the selection state stays unchanged.
                if(isGpsEnabled()){
                    if (loadCurrentLocation()) {
                        locationSelectorIcon.setVisibility(View.VISIBLE);
                        prediction = new Prediction();
                        // A true return from loadCurrentLocation guarantees location was just
                        // built from a fix, so its coordinates are safe to geocode here.
                        prediction.setDescription(ColorUtils.reverseGeocode(LocationActivity.this, location.getLatitude(), location.getLongitude()));
                        setLocationText(prediction.getDescription());
                        currentLocationSelected = true;
                    } else {
                        locationSelectorIcon.setVisibility(View.INVISIBLE);
                        currentLocationSelected = false;
                        // Dropping the prediction makes a later submit ask the user to pick a
                        // location.
                        prediction = null;
                        Toast.makeText(LocationActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    showGpsDisabledDialog();
                }
                ColorUtils.hideKeyboard(locationEditText);
            }
        });
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LocationActivity.this, LocationSearchActivity.class);
                intent.putExtra("extra_current_loc_selected", currentLocationSelected);
                intent.putExtra("extra_location_prediction", prediction);
                intent.putExtra("extra_fp_datastore", dataStore);
                intent.putExtra("extra_fp_mode", fpMode);
                intent.putParcelableArrayListExtra("prediction_list", predictionList);
                // Sends the radius of the spinner's current item, not the adapter's stored
                // selection.
                intent.putExtra("radius", ((SearchOptionElement) radiusSpinner.getSelectedItem()).getRadiusValue());
                startActivityForResult(intent, REQUEST_LOCATION_SEARCH);
            }
        });
        // searchOption and dataStore come from SearchOptionActivity.
        radiusOptions = searchOption.getElements().getElements();

        // The adapter is given initialRadius so it can mark that choice in its views.
        radiusAdapter = new RadiusAdapter(this, radiusOptions, initialRadius);
        radiusAdapter.setDropDownViewResource(R.layout.raduis_item);
        radiusSpinner.setAdapter(radiusAdapter);
        radiusSpinner.setOnItemSelectedListener(this);
        // Selects the first option whose radius value equals the incoming one. For options 5, 10,
        // 25, 50 and an incoming 25 the index is 2. With no incoming radius the last option (index
        // 3) is chosen, and if nothing matches the spinner keeps its default item.
        if (initialRadius != null) {
            for (int i = 0; i < radiusOptions.size(); i++) {
                if (radiusOptions.get(i).getRadiusValue() == initialRadius.getRadiusValue()) {
                    radiusSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            radiusSpinner.setSelection(radiusOptions.size() - 1);
        }
        // onItemSelected, registered above, replaces this value with the element at the selected
        // position when it fires.
        radiusAdapter.setSelectedRadius(initialRadius);
        // Restores the incoming place text; the selector icon appears only when that place was the
        // device location.
        if (prediction != null) {
            locationEditText.setText(prediction.getDescription());
            if (currentLocationSelected) {
                locationSelectorIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only selectedRadius comes back from saved state; everything else is re-read from the
        // intent in onCreate.
        selectedRadius = savedInstanceState.getParcelable("extra_location_radius");
        Logger.debug("Method Traker", "onRestoreInstanceState");
        SharedPreferences preferences = BBOneApplication.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        // Resetting the first-denial flag on restore means the next denial finishes the screen
        // again instead of showing the settings dialog.
        if (BBOneApplication.getPreferences().getBoolean("is_permissin_denied_first_time ", false)) {
            editor.putBoolean("is_permissin_denied_first_time ", false);
            editor.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_location_radius", selectedRadius);
        Logger.debug("Method Traker", "onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // May start a permission request; when permissions are held, this connects a built but
        // disconnected client.
        if (checkLocationPermissions()) {
            loadCurrentLocation();
        }
        Logger.debug("Method Traker", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("Method Traker", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing updates here is balanced by onConnected and loadCurrentLocation, which request
        // them again.
        stopLocationUpdates();
        Logger.debug("Method Traker", "onPause");
    }

    @Override
    protected void onStop() {
        // Disconnecting here means the next loadCurrentLocation call must reconnect before it can
        // read new fixes.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        super.onStop();
        Logger.debug("Method Traker", "onStop");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fp_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.submit:
                ColorUtils.hideKeyboard(locationEditText);
                // Submit needs both a prediction and visible text; the dialog's button reopens the
                // search screen through the location row's click listener.
                if (prediction == null || locationEditText.getText().length() <= 0) {
                    ColorUtils.showConfirm(this, "", "Please select a location", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            locationLayout.performClick();
                        }
                    });
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_location_prediction", prediction);
                    // The radius comes from the adapter, which onItemSelected keeps current.
                    intent.putExtra("extra_location_radius", radiusAdapter.getSelectedRadius());
                    intent.putExtra("extra_current_loc_selected", currentLocationSelected);
                    intent.putParcelableArrayListExtra("prediction_list", predictionList);
                    intent.putExtra("extra_fp_datastore", dataStore);
                    boolean success = true;
                    // A current-location pick is re-read at submit. With no fix and GPS off, it
                    // still succeeds with whatever location holds, possibly the intent's copy.
                    // With no fix and GPS on, it fails and the selection is reset.
                    if (currentLocationSelected) {
                        if (loadCurrentLocation()) {
                            intent.putExtra("extra_location_data", location);
                        } else {
                            success = false;
                            if(!isGpsEnabled()){
                                intent.putExtra("extra_location_data", location);
                                success = true;
                            }
                        }
                    }
                    if (success) {
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        locationSelectorIcon.setVisibility(View.INVISIBLE);
                        locationEditText.setText("");
                        currentLocationSelected=false;
                        prediction=null;
                        Toast.makeText(this,"Please try again",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
        }
        // Every item, submit included, still goes through the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    private void showGpsDisabledDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can't be dismissed by back or an outside touch; it either opens the system
        // location-source settings or is cancelled.
        builder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Connects the client if needed, otherwise requests updates and reads the last known location.
     *
     * @return true when a location is available
     */
    boolean loadCurrentLocation() {
        // connect() only starts an asynchronous connection, so this call answers from the fix
        // already cached. For example, a first tap with no cached fix returns false, and a tap
        // after onConnected has run can return true.
        if (apiClient != null) {
            if (!apiClient.isConnected()) {
                apiClient.connect();
            } else {
                // On each call while connected, updates are registered again with this same
                // listener and the last fix is read at once.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                //request for the location
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            }

        }
        // Without a fix the previous location value is kept, and false is returned.
        if (lastLocation != null) {
            location = new Location();
            location.setLatitude(lastLocation.getLatitude());
            location.setLongitude(lastLocation.getLongitude());
        }
        return lastLocation != null;
    }

    void setLocationText(String s) {
        locationEditText.setText(s);
    }


    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Provides a simple way of getting a device's location and is well suited for
        // applications that do not require a fine-grained location and that do not need location
        // updates. Gets the best and most recent location currently available, which may be null
        // in rare cases when a location is not available.
        if (apiClient.isConnected()) {
            // Connection is when updates start and the first cached fix is taken;
            // loadCurrentLocation reads it on its next call.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            //request for the location
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        }
    }


    /**
     * Callback that fires when the location changes.
     */
    @Override
    public void onLocationChanged(android.location.Location location) {
        Logger.debug(TAG, "call onLocationChanged" + location.getLongitude() + "  " + location.getLatitude());
        // Each update replaces the cached fix that loadCurrentLocation turns into location.
        lastLocation = location;
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (!resolutionInProgress) {
            if (result.hasResolution()) {
                try {
                    resolutionInProgress = true;
                    // The outcome of this resolution returns through onActivityResult with
                    // REQUEST_RESOLVE_ERROR.
                    result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    apiClient.connect();
                }
            } else {
                // Show dialog using GooglePlayServicesUtil.getErrorDialog()
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, REQUEST_RESOLVE_ERROR);
                // getErrorDialog can return null, so the flag is still set even when nothing is
                // shown.
                if (errorDialog != null) {
                    errorDialog.show();
                }
                resolutionInProgress = true;
            }
        }
    }


    /**
     * Any non-zero availability code shows the Play services error dialog, if there is one, and
     * returns false; its outcome arrives under REQUEST_PLAY_SERVICES.
     */
    private boolean checkPlayServices() {
        // A zero code means available; any other code goes to the error dialog.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // 0 means Google Play Services are available
        if (resultCode != ConnectionResult.SUCCESS) {

            Dialog dialog =
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                            REQUEST_PLAY_SERVICES);
            // No dialog is returned for an error the user cannot resolve.
            if (dialog != null) {
                dialog.show();
            }

            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After RESULT_OK the client is built if needed and connected. A cancel falls through to
        // the toast and finish below, and any other result code returns without finishing.
        if (requestCode == REQUEST_PLAY_SERVICES) {
            switch (resultCode) {
                case RESULT_OK:
                    // onCreate built no client while Play services were unavailable
                    if (apiClient == null) {
                        buildApiClient();
                        createLocationRequest();
                    }
                    // Make sure the app is not already connected or attempting to connect
                    if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                        // Returning here skips the "must be installed" toast and finish.
                        apiClient.connect();
                        return;
                    }
                    break;
                case RESULT_CANCELED:
                    break;
                default:
                    return;
            }
            Toast.makeText(this,
                    "Google Play Services must be installed.",
                    Toast.LENGTH_SHORT).show();
            finish();
        } else if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case RESULT_OK:
                    // With the settings now met, a fix is read if permissions are held.
                    if (checkLocationPermissions()) {
                        loadCurrentLocation();
                    }
                    break;
                case RESULT_CANCELED:
                    break;
            }
        } else if (resultCode == REQUEST_RESOLVE_ERROR) {
            // nothing to do for a resolution result
        } else if (requestCode == REQUEST_LOCATION_SEARCH && resultCode == RESULT_OK) {
            // A cleared location wins over a returned prediction; with neither, the text and icon
            // stay as they were.
            currentLocationSelected = data.getBooleanExtra("extra_current_loc_selected", false);
            locationCleared = data.getBooleanExtra("isSelectedLocationCleared", false);
            prediction = data.getParcelableExtra("extra_location_prediction");
            predictionList = data.getParcelableArrayListExtra("prediction_list");
            if (locationCleared) {
                locationEditText.setText("");
                if (currentLocationSelected) {
                    locationSelectorIcon.setVisibility(View.INVISIBLE);
                }
            } else if (prediction != null) {
                locationEditText.setText(prediction.getDescription());
                if (currentLocationSelected) {
                    locationSelectorIcon.setVisibility(View.VISIBLE);
                } else {
                    locationSelectorIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildApiClient() {
        // The client is built but not connected; connection starts in loadCurrentLocation or
        // onActivityResult.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Sets up the location request.
     */
    protected void createLocationRequest() {
        // Asks for high-accuracy fixes about every 20000 ms, accepting them as often as every 5000
        // ms from other requesters.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(20000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    /**
     * Uses a {@link LocationSettingsRequest.Builder} to build
     * a {@link LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // setAlwaysShow asks for the enable-location dialog to be offered whenever the check
        // reports that the settings need a change.
        builder.setAlwaysShow(true);
        // The answer arrives asynchronously in the callback below.
        settingsResult = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        settingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case 0:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        if (checkLocationPermissions()) {
                            loadCurrentLocation();
                        }
                        break;
                    case 6:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(LocationActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }

        });
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        // Updates can be removed only while connected; otherwise nothing is registered with the
        // client.
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }


    /**
     * Returns true only when both permissions are held. Otherwise only the missing ones are
     * requested under code 1, and the answer arrives in onRequestPermissionsResult. For example,
     * with coarse granted and fine missing, only fine is requested and false is returned.
     */
    public boolean checkLocationPermissions() {
        int permissionCoarseLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        int permissionFineLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);


        List<String> permissions = new ArrayList<>();
        if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionFineLocation != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
        }
        return permissions.isEmpty();
    }

    /**
     * True if any one of the permissions should get a rationale.
     */
    public boolean shouldShowPermissionRationale(String[] permissions) {
        boolean result = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug("Method Traker", "onRequestPermissionsResult");
        switch (requestCode) {
            case 1: {
                // Counts the grants. With two permissions asked and one granted, 1 differs from 2,
                // so the denial branch runs.
                int totalPermission = 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Logger.debug("Permissions", "Permission Granted: " + permissions[i]);
                        totalPermission = totalPermission + 1;
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Logger.debug("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
                if (permissions.length == totalPermission) {
                    // all permission with request granted
                    buildApiClient();
                    createLocationRequest();
                } else {
                    boolean showRationale = shouldShowPermissionRationale(permissions);
                    SharedPreferences preferences = BBOneApplication.getPreferences();
                    SharedPreferences.Editor editor = preferences.edit();
                    // With no rationale and the flag unset, the flag is set and the screen closes.
                    // Once the flag is set, the dialog offers app settings or closing. When a
                    // rationale should be shown, the screen simply closes.
                    if (!showRationale) {
                        if (!BBOneApplication.getPreferences().getBoolean("is_permissin_denied_first_time ", false)) {
                            editor.putBoolean("is_permissin_denied_first_time ", true);
                            editor.commit();
                            finish();
                        } else {
                            ColorUtils.showPositiveNegativeDialog(LocationActivity.this, "",
                                    "Can't access  ", settingsClickListener, finishClickListener);
                        }
                    } else {
                        finish();
                    }
                }
                break;
            }
            default:
                // Other request codes are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //save selected item
        if (fpMode.equals("dp_public")) {
            DatabaseManager.getInstance().logEvent("", "FPPublicLocationMilesSelected");
            radiusAdapter.setSelectedRadius(radiusOptions.get(position));
        } else {
            DatabaseManager.getInstance().logEvent("", "FPPrivateLocationMilesSelected");
            radiusAdapter.setSelectedRadius(radiusOptions.get(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    boolean isGpsEnabled(){
        // Only the GPS provider is checked, so network-only location counts as disabled.
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
