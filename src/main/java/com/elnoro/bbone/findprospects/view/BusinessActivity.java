/*
 * Edits a business-name filter, prefilled from the "extra_business_name" extra. Done returns the
 * trimmed text as RESULT_OK when it differs from the original, and RESULT_CANCELED when nothing
 * changed. A text watcher enables Done only while the field holds at least one character.
 */
package com.elnoro.bbone.findprospects.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.elnoro.bbone.R;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.utils.Theme;
import com.elnoro.bbone.view.CleanableEditText;

public class BusinessActivity extends SearchOptionActivity implements TextWatcher, View.OnClickListener, CleanableEditText.OnClearTextListener {

    private CleanableEditText nameEdit;
    private Button doneButton;
    /**
     * The name passed in by the caller; it may be null or empty, and Done compares against it.
     */
    private String originalName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_business_fragment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nameEdit = (CleanableEditText) findViewById(R.id.edtBusinessName);
        doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        nameEdit.setOnClearTextListener(this);

        originalName = getIntent().getStringExtra("extra_business_name");
        if (!TextUtils.isEmpty(originalName)) {
            nameEdit.setText(originalName);
            // Puts the cursor after the prefilled text.
            nameEdit.setSelection(nameEdit.getText().length());
        }
        // Registered after the prefill, so setting the initial text does not trigger
        // onTextChanged.
        nameEdit.addTextChangedListener(this);
        Theme theme = SessionManager.getInstance().getTheme();
        doneButton.setBackgroundColor(theme.getButtonColor());
        ColorUtils.showKeyboard(nameEdit);
    }

    @Override
    public void onClick(View v) {
        String text = nameEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.done:
                // Example: original "Acme" and input "Acme  " trim to an equal value, so the
                // result is canceled; original "Acme" with an empty field returns OK with "",
                // which clears the name; with a null original, text.equals never matches.
                if ((TextUtils.isEmpty(text) && TextUtils.isEmpty(originalName)) || text.equals(originalName)) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                else{
                    ColorUtils.hideKeyboard(v);
                    Intent intent = new Intent();
                    intent.putExtra("extra_business_name", text);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the untrimmed length, so whitespace alone enables Done, and that text is returned
        // trimmed to "".
        doneButton.setEnabled(s.length() > 0);
        doneButton.setAlpha(s.length() > 0 ? 1.0f : 0.3f);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClear() {

    }
}
