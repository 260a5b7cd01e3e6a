/*
 * Password-reset screen: the user types a name, the submit button unlocks once the name is long
 * enough, and a tap sends it through the presenter. The presenter answers with the server response
 * or with an error code. A 200 response shows a confirmation dialog that closes the screen, a 400
 * shows the server's message, and error codes are shown as alerts.
 */
package com.elnoro.bbone.signin.view.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnoro.bbone.R;
import com.elnoro.bbone.model.BaseResponse;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.signin.contract.ForgotPasswordView;
import com.elnoro.bbone.signin.presenter.ForgotPasswordPresenter;
import com.elnoro.bbone.view.activities.BaseActivity;

public class ForgotPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ForgotPasswordView {

    private ForgotPasswordPresenter presenter;

    private EditText usernameField;

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the keyboard as soon as the screen shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        presenter = new ForgotPasswordPresenter(this);
        usernameField = (EditText) findViewById(R.id.edt_username);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        submitButton.setOnClickListener(this);
        usernameField.addTextChangedListener(this);

        // Submit starts disabled and dimmed until onTextChanged sees more than three characters.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.3f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                String username = usernameField.getText().toString();
                // Guards the empty case as well. Progress is shown before the request so that the
                // response or error callback can hide it.
                if(!TextUtils.isEmpty(username)) {
                    showProgress();
                    presenter.requestPasswordReset(username);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enabled only above three characters: "abcd" (4) enables it, while "abc" (3) keeps it
        // disabled at 0.3 alpha.
        submitButton.setEnabled(s.length() > 3);
        submitButton.setAlpha(s.length() > 3 ? 1.0f : 0.3f);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onForgotPasswordResponse(BaseResponse response) {
        hideProgress();
        // Progress is hidden first for every status; statuses other than 200 and 400 show nothing
        // else.
        if(response.getStatusCode() == 200) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.new_password_set_msg);
            // Ok dismisses the dialog and finishes the activity.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } else if(response.getStatusCode() == 400) {
            ColorUtils.showAlert(this, response.getMessage());
        }
    }

    @Override
    public void showError(int errorCode) {
        hideProgress();
        // 666 shows both a no-network toast and an internet-check alert, 777 shows a generic
        // alert, and other codes only hide progress.
        if(errorCode == 666) {
            Toast.makeText(this, R.string.no_netwrk_msg, Toast.LENGTH_LONG).show();
            ColorUtils.showAlert(this, getString(R.string.check_internet_msg));
        } else if(errorCode == 777) {
            ColorUtils.showAlert(this, getString(R.string.oops_msg));
        }
    }
}
