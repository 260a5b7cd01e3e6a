/*
 * Base for screens that edit one search option: it reads the option and the shared data store from
 * the intent, titles the screen with the option when there is one, and reports a cancel when the
 * user backs out.
 */
package com.elnoro.bbone.findprospects.view;

import android.os.Bundle;

import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.SearchOption;
import com.elnoro.bbone.view.activities.BaseActivity;

public class SearchOptionActivity extends BaseActivity {


    protected SearchOption searchOption;
    protected FPDataStore dataStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchOption = getIntent().getParcelableExtra("extra_search_parameter");
        dataStore = getIntent().getParcelableExtra("extra_fp_datastore");
        if (searchOption != null) {
            setTitle(searchOption.getTitle());
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out sets RESULT_CANCELED, so the caller's onActivityResult leaves the data store
        // unchanged.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
