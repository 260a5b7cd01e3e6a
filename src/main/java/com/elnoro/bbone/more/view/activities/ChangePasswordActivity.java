/*
 * Collects the current, new and confirmation passwords, checks them on the device and, only when
 * every check passes, shows progress and passes the current and new password to
 * ChangePasswordPresenter. The presenter answers through onChangeSuccess, which hides progress and
 * closes the screen, or onChangeError, which hides progress and shows the given text. A submit can
 * start from the button or from the editor action of the confirmation field. The state that lives
 * across these calls is the presenter and the three input fields.
 */
package com.elnoro.bbone.more.view.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.util.MessageUtils;
import com.elnoro.bbone.more.presenter.ChangePasswordPresenter;
import com.elnoro.bbone.view.activities.BaseActivity;

import org.json.JSONException;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private ChangePasswordPresenter presenter;
    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard open so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_changepwd);
        // The presenter keeps this activity and calls onChangeSuccess or onChangeError on it when
        // the request ends.
        presenter = new ChangePasswordPresenter(this);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bindViews();


    }

    private void bindViews() {



        currentPasswordField = (EditText)findViewById(R.id.edt_currentPwd);
        // Password fields can otherwise fall back to a monospace font, so the default typeface is
        // set again before each field is masked with dots.
        currentPasswordField.setTypeface(Typeface.DEFAULT);
        currentPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordField = (EditText)findViewById(R.id.edt_newPwd);
        newPasswordField.setTypeface(Typeface.DEFAULT);
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField = (EditText)findViewById(R.id.edt_confirmPwd);
        confirmPasswordField.setTypeface(Typeface.DEFAULT);
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        submitButton = (Button)findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
        // Only the last field listens for the keyboard action, so pressing done there submits the
        // form.
        confirmPasswordField.setOnEditorActionListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View view) {
        int nId = view.getId();
        switch (nId) {

            case R.id.btnSubmit: {

                submit();
                break;

            }
        }
    }

    private void submit() {
        // validate your fields and call server API.

        DatabaseManager.getInstance().logEvent("", "ChangePasswordSubmitClicked");
        String currentPassword = currentPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();

        try {

            // The checks run in order and only the first failing one shows a message. For example,
            // current "abcd" with new "abcdef" and confirm "abcdeg" gets the five-character
            // message, not the mismatch one, because the length test comes first.
            if (currentPassword.equals("")) {
                MessageUtils.showMessage(ChangePasswordActivity.this, getString(R.string.currnt_pwd_cannot_b_blank));
            } else if (newPassword.equals("")) {
                MessageUtils.showMessage(ChangePasswordActivity.this, getString(R.string.nw_pwd_cannot_b_blank));
            } else if (confirmPassword.equals("")) {
                MessageUtils.showMessage(ChangePasswordActivity.this, getString(R.string.confm_pwd_cannot_b_blank));
            } else if (currentPassword.length() < 5 || newPassword.length() < 5 || confirmPassword.length() < 5) {
                MessageUtils.showMessage(ChangePasswordActivity.this, getString(R.string.your_pwd_atleast_five_char));

            } else if (!newPassword.equals(confirmPassword)) {

                MessageUtils.showMessage(ChangePasswordActivity.this, getString(R.string.new_conform_pwd_must_be_same));

            } else {
                // Progress is shown before the request starts and is hidden only by
                // onChangeSuccess or onChangeError.
                showProgress();
                presenter.changePassword(currentPassword,newPassword);
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Success closes the screen without showing the server message.
     */
    public void onChangeSuccess(String message) {

        hideProgress();

        finish();

    }

    public void onChangeError(String error) {
        hideProgress();
        MessageUtils.showMessage(ChangePasswordActivity.this,error);
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter key delivers a key-down and a key-up event; only one submits.
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            submit();
        }
        // Returning true marks the action as handled, so the keyboard does not also carry out its
        // default action.
        return true;
    }

}
