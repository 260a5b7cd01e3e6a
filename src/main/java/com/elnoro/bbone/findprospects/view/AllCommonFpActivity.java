/*
 * Multi-select screen for one search option, opened with any earlier selection and a mode in its
 * extras. SearchOptionAdapter keeps the chosen contents in a map keyed by the adapter, and the
 * screen reads that map back. Done returns the inherited searchOption's type name and the selected
 * contents as RESULT_OK. Reset clears every selection and is dimmed whenever nothing is selected.
 */
package com.elnoro.bbone.findprospects.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoro.bbone.R;
import com.elnoro.bbone.findprospects.adapters.SearchOptionAdapter;
import com.elnoro.bbone.findprospects.callbacks.ToggleListener;
import com.elnoro.bbone.findprospects.modal.SearchOptionElementContent;

import java.util.ArrayList;
import java.util.Collection;

public class AllCommonFpActivity extends SearchOptionActivity implements View.OnClickListener, ToggleListener {

    private RecyclerView recyclerView;
    private SearchOptionAdapter adapter;
    private LinearLayout resetLayout;

    /**
     * The earlier selection from the caller; it is replaced by an empty list when the extra is
     * missing, so it is never null after onCreate.
     */
    private ArrayList<SearchOptionElementContent> items;
    private String mode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_all_common_fragment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        items = getIntent().getParcelableArrayListExtra("extra_list_items");
        mode = getIntent().getExtras().get("extra_fp_mode").toString();
        if (items == null) {
            items = new ArrayList<>();
        }

        // Reset starts enabled only when the caller passed at least one selected item.
        boolean hasSelection = items.size() != 0;
        recyclerView = (RecyclerView) findViewById(R.id.rcvFPSubItem);
        resetLayout = (LinearLayout) findViewById(R.id.llReset);

        adapter = new SearchOptionAdapter(this, searchOption, items, mode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        resetLayout.setOnClickListener(this);
        setResetEnabled(hasSelection);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common_fp, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.done:
                // The map's values are copied into an ArrayList because
                // putParcelableArrayListExtra needs one; their order follows the map's iteration
                // order, and an empty selection still returns RESULT_OK with an empty list.
                ArrayList<SearchOptionElementContent> selected = new ArrayList<>();
                Collection<SearchOptionElementContent> elements = adapter.getSelectedContents().values();
                for(SearchOptionElementContent eachElement : elements){
                    selected.add(eachElement);
                }
                Intent intent = new Intent();
                // The type is sent as its enum constant name.
                intent.putExtra("extra_search_option_type", searchOption.getType().name());
                intent.putParcelableArrayListExtra("extra_search_option_data", selected);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llReset:
                // Reset clears the adapter's selection map in place, and each selected content's
                // checked flag, then disables itself until a selection exists again.
                setResetEnabled(false);
                for (SearchOptionElementContent content : adapter.getSelectedContents().values()) {
                    content.setChecked(false);
                }
                // Cleared only after the loop, because the loop iterates a view of this same map.
                adapter.getSelectedContents().clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Enables the Reset control, or disables and dims it.
     */
    @Override
    public void setResetEnabled(boolean enabled) {
        if (enabled) {
            resetLayout.setEnabled(true);
            ViewCompat.setAlpha(resetLayout, 1f);

        } else {
            resetLayout.setEnabled(false);
            ViewCompat.setAlpha(resetLayout, 0.3f);
        }
    }
}
