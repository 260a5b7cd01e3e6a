/*
 * Lets the user enter one or more email addresses as tokens and send a report about a listing to
 * them. onCreate reads the listing and report type from the intent, seeds the suggestion list with
 * saved addresses and asks for contacts access. Once access is granted, each text change restarts
 * a contacts loader, and its results replace the suggestions through onContactsLoaded. The send
 * menu item validates the tokens, saves them, builds a JSON payload for the presenter, and shows a
 * progress indicator that onSuccess or onError hides.
 */
package com.elnoro.bbone.email.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.ContactEmailLoader;
import com.elnoro.bbone.database.ContactsResultListener;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.email.EmailContact;
import com.elnoro.bbone.email.adapter.EmailSuggestionAdapter;
import com.elnoro.bbone.email.presenter.EmailPresenter;
import com.elnoro.bbone.email.callback.EmailCallback;
import com.elnoro.bbone.email.tokenautocompletev2.TokenCompleteTextView;
import com.elnoro.bbone.email.view.EmailAutoCompletionTextView;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.utils.Theme;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.view.activities.BaseActivity;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailActivity extends BaseActivity implements ContactsResultListener, EmailCallback {

    private EmailAutoCompletionTextView emailView;
    private EmailSuggestionAdapter adapter;
    private BBListing listing;
    private String reportType;
    private EmailPresenter presenter;
    /**
     * One loader id is used for both initLoader and restartLoader, so each new query replaces the
     * running one.
     */
    private int loaderId = 1;
    /**
     * Starts empty, is replaced in onCreate by the saved addresses, and is later refilled in place
     * by onContactsLoaded; the adapter is built over this same vector.
     */
    private Vector<EmailContact> suggestions = new Vector<>();
    /**
     * Gates the contacts loader in afterTextChanged; set either when access is already held or
     * when the permission result grants it.
     */
    private boolean hasContactsPermission = false;
    private String tag = EmailActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_activity_with_token_auto_complete);
        Theme theme = SessionManager.getInstance().getTheme();
        // The listing's id is used for event logging and for the report request, so the starting
        // intent must carry it.
        listing = (BBListing) getIntent().getSerializableExtra("selectedListing");
        reportType = getIntent().getStringExtra("report_type");
        presenter = new EmailPresenter(this);

        emailView = (EmailAutoCompletionTextView) findViewById(R.id.emailAutoCompletionTextView);

        emailView.getBackground().setColorFilter(theme.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        suggestions = DatabaseManager.getInstance().loadEmails();
        adapter = new EmailSuggestionAdapter(this, R.layout.email_suggestion_list_item, suggestions);
        emailView.setAdapter(adapter);
        // A threshold of 1 makes suggestions appear after a single typed character.
        emailView.setThreshold(1);
        emailView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectDeselect);
        requestContactsPermission();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.new_message));
        emailView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Logger.d("onKey", "----" + keyCode);
                // The key action isn't checked, so a down and up pair for one press both arrive
                // here: the first stores the trimmed text in the view's tag, and the next checks
                // whether that text ended in ",," before clearing the tag again.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    String tag = (String) view.getTag();
                    if (tag != null) {
                        if (tag.endsWith(",,")) {
                            emailView.removePartialText();
                        }
                        view.setTag(null);
                    } else {
                        view.setTag(emailView.getText().toString().trim());
                    }

                }
                // Returning false lets the view still handle the key itself.
                return false;
            }
        });

        emailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    emailView.performCompletion();
                }

                return false;
            }
        });

        emailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (hasContactsPermission) {
                    Bundle bundle = new Bundle();
                    // Commas and spaces are stripped, so typing "ann, bo" queries "annbo".
                    bundle.putString("querystring", editable.toString().replaceAll(",", "").replace(" ", "").trim());
                    // The activity is passed as the ContactsResultListener, so loaded rows come
                    // back through onContactsLoaded.
                    EmailActivity.this.getSupportLoaderManager().restartLoader(loaderId, bundle, new ContactEmailLoader(EmailActivity.this, EmailActivity.this));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The 500 ms delay lets the view settle before the keyboard and drop-down are shown.
        emailView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!suggestions.isEmpty()) {
                    ColorUtils.showKeyboard(emailView);
                    emailView.showDropDown();
                } else {
                    emailView.dismissDropDown();
                }
            }
        }, 500);
    }


    public void requestContactsPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.READ_CONTACTS)) {
            }

            // Request code 1 must match the case handled in onRequestPermissionsResult.
            requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS},
                    1);
        } else {

            // With access already held, no loader starts here; the first text change starts it.
            hasContactsPermission = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_email_activity, menu);
        menu.findItem(R.id.sendEmail).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Cancelling logs an event against the listing before closing.
            DatabaseManager.getInstance().logEvent(listing.id, "EmailCancelClicked");
            this.finish();
            return true;
        } else if (id == R.id.sendEmail) {
            ColorUtils.hideKeyboard(emailView);
            if (!emailView.getText().toString().equals("")) {
                DatabaseManager.getInstance().logEvent(listing.id, "EmailSubmitClicked");
                // Completes any text still being typed so it is part of the token list read in
                // submitEmail.
                emailView.performCompletion();
                submitEmail();
                return true;
            } else {
                // The empty case falls through and returns whatever the base class gives for this
                // item.
                ColorUtils.showAlert(this, "Email field cannot be empty.");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // The whole sequence must match the platform email pattern, not just a part of it.
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    boolean validateAddresses(List<EmailContact> emails) {
        boolean isValid = false;
        StringBuilder invalidMailIds = new StringBuilder();
        if (emails != null && emails.size() > 0) {
            for (EmailContact email : emails) {
                if (!isValidEmail(email.getEmail())) {
                    if (invalidMailIds.length() == 0) {
                        invalidMailIds.append("\"").append(email.getEmail()).append("\"");
                    } else if (email.getEmail().length() > 0) {
                        invalidMailIds.append(",").append("\"").append(email.getEmail()).append("\"");
                    }
                }
            }

            if (invalidMailIds.length() > 0) {
                isValid = false;
                ColorUtils.showDialog(this, getResources().getString(R.string.invalid_address_title), invalidMailIds.toString() + " " + getResources().getString(R.string.invalid_address_msg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            } else {
                isValid = true;
                // Reversal changes the caller's list in place, so the JSON built in submitEmail
                // follows this reversed order too.
                Collections.reverse(emails);
                for (EmailContact contact : emails) {
                    // Each contact gets the current time in milliseconds as its id, and that id is
                    // then sent in the payload.
                    contact.setContactId(new Date().getTime());
                    DatabaseManager.getInstance().saveEmail(contact);
                }
            }
        }
        return isValid;
    }

    private void submitEmail() {
        List<EmailContact> emails = emailView.getObjects();

        if (validateAddresses(emails))
            try {
                // Builds {"email_addresses":[{"email":…,"id":…,"name":…}, …]}, one entry per
                // token.
                JSONObject parent = new JSONObject();
                JSONArray childArray = new JSONArray();
                for (EmailContact email : emails) {
                    JSONObject object = new JSONObject();
                    object.put("email", email.getEmail());
                    object.put("id", email.getContactId());
                    object.put("name", email.getName());
                    childArray.put(object);
                }
                parent.put("email_addresses", childArray);
                // Progress is shown only after the payload is built, so a JSONException leaves no
                // indicator to hide.
                showProgress();
                presenter.sendReport(listing.id, parent.toString(), reportType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    hasContactsPermission = true;
                    // Starts with a null bundle, before any query string exists.
                    this.getSupportLoaderManager().initLoader(loaderId, null, new ContactEmailLoader(this, this));
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onSuccess(String msg) {
        hideProgress();
        ColorUtils.showDialog(this, "", msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                // Closing the activity 300 ms after the dialog is cancelled gives the dialog time
                // to go away first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EmailActivity.this.finish();
                    }
                }, 300);
            }
        });
    }


    @Override
    public void onError(String message) {
        // On error the activity stays open so the user can correct the addresses and try again.
        ColorUtils.showDialog(this, "", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        hideProgress();
    }

    @Override
    public void onContactsLoaded(List<EmailContact> contacts) {
        // A null or empty result leaves the current suggestions and adapter untouched.
        if (contacts != null && contacts.size() > 0) {
            suggestions.clear();
            suggestions.addAll(contacts);
            // A new adapter is set over the refilled vector so the drop-down shows the new
            // contacts.
            adapter = new EmailSuggestionAdapter(this, R.layout.email_suggestion_list_item, suggestions);
            emailView.setAdapter(adapter);

            if (!suggestions.isEmpty()) {
                emailView.showDropDown();
            } else {
                emailView.dismissDropDown();
            }
        }
    }
}
