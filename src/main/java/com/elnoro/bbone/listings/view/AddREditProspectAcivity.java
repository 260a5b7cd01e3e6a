package com.elnoro.bbone.listings.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.service.ProspectExtras;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.callbacks.LocationSearchView;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.location.Location;
import com.elnoro.bbone.findprospects.modal.location.Prediction;
import com.elnoro.bbone.findprospects.presenter.LocationPresenter;
import com.elnoro.bbone.listings.adapter.CategoryAdapter;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.listings.modal.Category;
import com.elnoro.bbone.listings.modal.EditProspectResponse;
import com.elnoro.bbone.listings.modal.Prospect;
import com.elnoro.bbone.listings.modal.detail.DetailFlags;
import com.elnoro.bbone.listings.modal.detail.FormField;
import com.elnoro.bbone.listings.modal.detail.ListingDetail;
import com.elnoro.bbone.listings.prospects.ProspectPresenter;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.view.activities.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates a prospect ("isAdd") or edits the listing passed as "selectedList". The form comes from
 * the server: the address fields with their labels, values and rules, the contact details, the
 * keywords, the chosen category and which inputs may be changed. Typing in the address field
 * offers place predictions; picking one fills the address parts.
 */
public class AddREditProspectAcivity extends BaseActivity implements ProspectScreen, LocationSearchView,
        PredictionAdapter.OnPredictionSelectedListener {

    private boolean isAdd;
    private BBListing listing;
    private ProspectPresenter presenter;
    private ListingDetail detail;
    private Prospect prospect;
    private LocationPresenter locationPresenter;
    private CategoryAdapter categoryAdapter;
    private final List<Category> allCategories = new ArrayList<>();
    private final List<Category> selectedCategories = new ArrayList<>();
    private final List<EditText> addressInputs = new ArrayList<>();
    private EditText businessName, website, phone, alternatePhone, contactFirstName, contactName, contactTitle,
            contactPhone, contactMobile, contactEmail, keywords, categorySearch;
    private LinearLayout addressFields;
    private RecyclerView predictionsView, categoriesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_prospect);
        setTitle(getIntent().getStringExtra("title"));
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        listing = (BBListing) getIntent().getSerializableExtra("selectedList");

        businessName = (EditText) findViewById(R.id.etBusinessName);
        website = (EditText) findViewById(R.id.etWebsite);
        phone = (EditText) findViewById(R.id.etPhone);
        alternatePhone = (EditText) findViewById(R.id.etAlternatePhone);
        contactFirstName = (EditText) findViewById(R.id.etContactFirstName);
        contactName = (EditText) findViewById(R.id.etContactName);
        contactTitle = (EditText) findViewById(R.id.etContactTitle);
        contactPhone = (EditText) findViewById(R.id.etContactPhone);
        contactMobile = (EditText) findViewById(R.id.etContactMobile);
        contactEmail = (EditText) findViewById(R.id.etContactEmail);
        keywords = (EditText) findViewById(R.id.etKeywords);
        categorySearch = (EditText) findViewById(R.id.etCategorySearch);
        addressFields = (LinearLayout) findViewById(R.id.llAddressFields);
        predictionsView = (RecyclerView) findViewById(R.id.rvPredictions);
        predictionsView.setLayoutManager(new LinearLayoutManager(this));
        categoriesView = (RecyclerView) findViewById(R.id.rvCategories);
        categoriesView.setLayoutManager(new LinearLayoutManager(this));

        List<Category> stored = DatabaseManager.getInstance().loadCategories();
        if (stored != null) {
            allCategories.addAll(stored);
        }
        categoryAdapter = new CategoryAdapter(allCategories, selectedCategories);
        categoriesView.setAdapter(categoryAdapter);
        categorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter's filter reads its query back as a String.
                categoryAdapter.getFilter().filter(s.toString());
            }
        });

        // Place predictions need the find-prospects settings (the Places keys) of the session.
        if (SessionManager.getInstance().getProspectSettings() != null) {
            FPDataStore dataStore = new FPDataStore();
            dataStore.setSettings(SessionManager.getInstance().getProspectSettings());
            locationPresenter = new LocationPresenter(this, dataStore);
        }

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        if (!isAdd) {
            businessName.setText(listing.listingName);
            website.setText(listing.website);
            phone.setText(listing.phone);
            alternatePhone.setText(TextUtils.join(", ", listing.getAlternatePhones()));
        }
        presenter = new ProspectPresenter(this);
        showProgress();
        presenter.fetchProspect(isAdd ? "" : listing.id);
    }

    @Override
    public void onListingDetail(ListingDetail detail) {
        hideProgress();
        this.detail = detail;
        if (detail.contactInfo != null) {
            contactFirstName.setText(detail.contactInfo.contactFirstName);
            contactName.setText(detail.contactInfo.contactName);
            contactTitle.setText(detail.contactInfo.contactTitle);
            contactPhone.setText(detail.contactInfo.contactPhone);
            contactMobile.setText(detail.contactInfo.contactMobile);
            contactEmail.setText(detail.contactInfo.contactEmail);
        }
        if (detail.keywords != null) {
            keywords.setText(TextUtils.join(", ", detail.keywords.items));
        }
        DetailFlags flags = detail.enableStatus;
        if (flags != null) {
            businessName.setEnabled(flags.businessName == 1);
            website.setEnabled(flags.website == 1);
            phone.setEnabled(flags.businessPhone == 1);
            alternatePhone.setEnabled(flags.alternatePhone == 1);
            contactFirstName.setEnabled(flags.contactFirstName == 1);
            contactName.setEnabled(flags.contactName == 1);
            contactTitle.setEnabled(flags.contactTitle == 1);
            contactPhone.setEnabled(flags.contactPhone == 1);
            contactMobile.setEnabled(flags.contactMobile == 1);
            contactEmail.setEnabled(flags.contactEmail == 1);
            keywords.setEnabled(flags.keywords == 1);
            int categoryVisibility = flags.category == 1 ? View.VISIBLE : View.GONE;
            categorySearch.setVisibility(categoryVisibility);
            categoriesView.setVisibility(categoryVisibility);
        }
        for (Category category : allCategories) {
            if (String.valueOf(category.getId()).equals(detail.primaryCategoryId)) {
                selectedCategories.add(category);
            }
        }
        categoryAdapter.notifyDataSetChanged();

        addressFields.removeAllViews();
        addressInputs.clear();
        if (detail.addressFields != null) {
            for (FormField field : detail.addressFields.items) {
                addressFields.addView(createFieldInput(field));
            }
        }
    }

    /** One input of the address form, labelled, filled and limited as the field says. */
    private EditText createFieldInput(FormField field) {
        final EditText input = new EditText(this);
        input.setTag(field);
        input.setHint(TextUtils.isEmpty(field.placeholder) ? field.name : field.placeholder);
        input.setText(field.value);
        input.setInputType(field.keyboard == 2 ? InputType.TYPE_CLASS_NUMBER
                : field.keyboard == 3 ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        if (!TextUtils.isEmpty(field.maxCharacters) && TextUtils.isDigitsOnly(field.maxCharacters)) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(field.maxCharacters))});
        }
        if (field.searchField == 1) {
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (locationPresenter != null && input.hasFocus() && s.length() > 2) {
                        locationPresenter.searchPlaces(s.toString(), 1);
                    }
                }
            });
        }
        addressInputs.add(input);
        return input;
    }

    @Override
    public void showPredictions(List<Prediction> predictions) {
        predictionsView.setVisibility(View.VISIBLE);
        predictionsView.setAdapter(new PredictionAdapter(predictions, this));
    }

    /**
     * A prediction reads "street, city, state, country": its first three parts fill the fields
     * sent as address, city and state.
     */
    @Override
    public void onPredictionSelected(Prediction prediction) {
        List<String> parts = Arrays.asList(prediction.getDescription().split(",\\s*"));
        List<String> order = Arrays.asList("address", "city", "state");
        for (EditText input : addressInputs) {
            // Filled without focus, so the filling starts no new search.
            input.clearFocus();
            int part = order.indexOf(((FormField) input.getTag()).requestParameter);
            if (part >= 0 && part < parts.size()) {
                input.setText(parts.get(part));
            }
        }
        predictionsView.setVisibility(View.GONE);
    }

    @Override
    public void showLocation(Location location) {
    }

    @Override
    public void showStatus(int status) {
    }

    private void save() {
        if (detail == null) {
            return;
        }
        prospect = new Prospect();
        for (EditText input : addressInputs) {
            FormField field = (FormField) input.getTag();
            String value = input.getText().toString().trim();
            if (field.validateRequired == 1 && value.isEmpty()) {
                input.setError(field.validateMessage);
                return;
            }
            if ("address".equals(field.requestParameter)) {
                prospect.address = value;
            } else if ("city".equals(field.requestParameter)) {
                prospect.city = value;
            } else if ("state".equals(field.requestParameter)) {
                prospect.state = value;
            } else if ("zip".equals(field.requestParameter)) {
                prospect.zip = value;
            }
        }
        prospect.business = businessName.getText().toString().trim();
        prospect.name = prospect.business;
        prospect.website = website.getText().toString().trim();
        prospect.phone = phone.getText().toString().trim();
        prospect.alternatePhones = split(alternatePhone);
        prospect.firstName = contactFirstName.getText().toString().trim();
        prospect.customerName = contactName.getText().toString().trim();
        prospect.customerTitle = contactTitle.getText().toString().trim();
        prospect.customerPhone = contactPhone.getText().toString().trim();
        prospect.customerMobile = contactMobile.getText().toString().trim();
        prospect.email = contactEmail.getText().toString().trim();
        prospect.keywords = split(keywords);
        prospect.primaryCategoryId = selectedCategories.isEmpty() ? detail.primaryCategoryId
                : String.valueOf(selectedCategories.get(0).getId());
        prospect.secondaryCategoryId = detail.secondaryCategoryId;
        showProgress();
        if (isAdd) {
            presenter.addProspect(prospect);
        } else {
            prospect.listingId = listing.id;
            prospect.id = listing.id;
            presenter.editProspect(prospect);
        }
    }

    private static List<String> split(EditText input) {
        List<String> items = new ArrayList<>();
        for (String item : input.getText().toString().split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    @Override
    public void onProspectResult(JSONObject result) {
        hideProgress();
        if (result.optInt("status") == 200) {
            prospect.id = result.optString("listingid");
            setResult(RESULT_OK, new Intent().putExtra(ProspectExtras.addProscept, prospect));
            finish();
        } else {
            ColorUtils.showMessage(this, result.optString("message"));
        }
    }

    @Override
    public void onProspectEdited(EditProspectResponse response) {
        hideProgress();
        if (response.getCode() == 200 && response.getListing() != null) {
            BBListing saved = response.getListing();
            // The edit reply carries neither the city nor the generation state.
            saved.city = prospect.city;
            saved.generateStatus = listing.generateStatus;
            setResult(RESULT_OK, new Intent().putExtra("update prospect", (Parcelable) saved));
            finish();
        } else {
            ColorUtils.showMessage(this, response.getMessage());
        }
    }

    @Override
    public void onListingDetailError(VolleyError error) {
        showError(error);
    }

    @Override
    public void onProspectEditError(VolleyError error) {
        showError(error);
    }

    @Override
    public void onProspectResultError(VolleyError error) {
        showError(error);
    }

    private void showError(VolleyError error) {
        hideProgress();
        ColorUtils.showMessage(this, getString(RequestManager.errorCode(error) == 666 ? R.string.no_netwrk_msg : R.string.oops_msg));
    }
}
