/*
 * Picks categories for the search filter, opened with any earlier selection in "extra_categories"
 * and a mode. The category tree comes from the filter cached in SessionManager, or is fetched
 * through FindProspectsPresenter and cached in showResults; the mode then selects the public or
 * the private list. The selection list from the intent is handed to CategoryFilterAdapter, and
 * Done and Reset act on that same list object. The search item filters the adapter, and the search
 * and Done items appear only after an adapter exists.
 */
package com.elnoro.bbone.findprospects.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.bbone.R;
import com.elnoro.bbone.findprospects.adapters.CategoryFilterAdapter;
import com.elnoro.bbone.findprospects.callbacks.ToggleListener;
import com.elnoro.bbone.findprospects.modal.Category;
import com.elnoro.bbone.findprospects.modal.CategoriesMeta;
import com.elnoro.bbone.findprospects.modal.CategoriesResult;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.ResultsResponse;
import com.elnoro.bbone.findprospects.presenter.FindProspectsPresenter;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.DialogUtils;
import com.elnoro.bbone.util.MarginDecoration;
import com.elnoro.bbone.utils.SessionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CategoriesActivity extends SearchOptionActivity implements MenuItemCompat.OnActionExpandListener,
        SearchView.OnQueryTextListener, View.OnClickListener, ToggleListener, CategoryCallback {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private CategoryFilterAdapter adapter;

    private ProgressDialog loadingDialog;
    private MenuItem doneItem, searchItem;
    private SearchView searchView;
    private FindProspectsPresenter presenter;
    private LinearLayout footer;
    /**
     * Selection list shared with the adapter; never null after onCreate.
     */
    private ArrayList<Category> categories;
    private String mode;
    private boolean hasCategories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_categories_fragment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("CATEGORY_TITLE");
        if (title != null) {
            getSupportActionBar().setTitle(title);
        }
        mode = getIntent().getStringExtra("extra_fp_mode");
        categories = getIntent().getParcelableArrayListExtra("extra_categories");
        if(categories == null){
            categories = new ArrayList<>();
        }

        boolean hasSelection = categories.size() != 0;
        hasCategories = categories.size() > 0;

        // The inherited data store is created when absent, and its settings are always refreshed
        // from the session before the presenter is built.
        if (dataStore == null) {
            dataStore = new FPDataStore();
        }
        dataStore.setSettings(SessionManager.getInstance().getProspectSettings());
        presenter = new FindProspectsPresenter(this, dataStore);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        footer = (LinearLayout) findViewById(R.id.llReset);

        ResultsResponse response = SessionManager.getInstance().getProspectFilter();
        // With no cached filter, a loading dialog is shown and a fetch starts, and the result
        // comes back through showResults or showError; otherwise the cached data is shown at once.
        if (response == null) {
            loadingDialog = DialogUtils.showLoading(this);
            presenter.fetchProspects();
        }
        else {
            showCategories(response);
        }

        footer.setVisibility(View.VISIBLE);
        footer.setOnClickListener(this);
        setResetEnabled(hasSelection);
    }

    /**
     * Registered on each adapter built in showCategories; it swaps between the list and the empty
     * view whenever the adapter reports a change, such as after filtering.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (adapter.getItemCount() > 0) {
                emptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                footer.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categories, menu);
        searchItem = menu.findItem(R.id.search);
        doneItem = menu.findItem(R.id.done);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchItem.setIcon(R.drawable.abc_ic_search_api_material);
        searchItem.getIcon().setColorFilter(Color.WHITE,  PorterDuff.Mode.SRC_ATOP);
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // Sets a custom cursor on the search field through reflection on a hidden TextView field;
        // any failure is ignored and the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.color_cursor);  // sets a custom cursor drawable on the search field
        } catch (Exception e) {
        }
        searchView.setOnQueryTextListener(this);

        // Hidden until showCategories has built an adapter; its invalidateOptionsMenu call reruns
        // this method.
        searchItem.setVisible(adapter != null);
        doneItem.setVisible(adapter != null);
        doneItem.setEnabled(true);
        return true;
    }

    @Override
    public void onBackPressed(){
        // Back always ends with RESULT_CANCELED instead of returning a selection.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                if (categories != null) {
                    Intent intent = new Intent();
                    // The extra is added only for a non-empty selection, so an empty selection
                    // returns RESULT_OK with no categories extra.
                    if(categories.size()>0) {
                        intent.putParcelableArrayListExtra("extra_categories", categories);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelectionChanged(boolean hasSelection) {

    }

    @Override
    public void showResults(ResultsResponse response) {
        SessionManager.getInstance().setProspectFilter(response);
        // loadingDialog is set only when onCreate started a fetch, which is the path that leads
        // here.
        loadingDialog.dismiss();
        showCategories(response);
    }

    /**
     * The local list shadows the field: it holds the categories available for the mode, while
     * this.categories is the selection passed to the adapter.
     */
    void showCategories(ResultsResponse response) {
        CategoriesResult categoriesResult = response.getResults();
        CategoriesMeta meta = categoriesResult.getMeta();
        List<Category> categories = null;
        // Example: in private mode with a private count of 0, categories stays null and the empty
        // view replaces the list and footer.
        if (mode.equals("dp_public") && meta.getPublicCount() > 0) {
            categories = categoriesResult.getPublicCategories();
        }
        else if (mode.equals("dp_private") && meta.getPrivateCount() > 0) {
            categories = categoriesResult.getPrivateCategories();
        }

        if (categories != null && categories.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            adapter = new CategoryFilterAdapter(this, categories, this.categories, mode);
            adapter.registerAdapterDataObserver(adapterObserver);
            adapter.setListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            int extra = ColorUtils.dpToPx(this, 1);
            recyclerView.addItemDecoration(new MarginDecoration(0, extra, 0, extra));
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            footer.setVisibility(View.INVISIBLE);
        }
        ActivityCompat.invalidateOptionsMenu(this);
    }

    @Override
    public void showError(int errorCode) {
        if(errorCode == 666) {
            Toast.makeText(this, R.string.no_netwrk_msg, Toast.LENGTH_LONG).show();
        } else if(errorCode == 777) {
            Toast.makeText(this, R.string.technical_issue_err, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.oops_msg, Toast.LENGTH_LONG).show();
        }
        DialogUtils.dismissProgress(loadingDialog);
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false lets SearchView handle the submit itself; filtering already follows
        // every keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // The adapter exists here because the search item is shown only once an adapter has been
        // built.
        adapter.getFilter().filter(s);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing the search clears the filter so the full category list returns.
        adapter.getFilter().filter("");
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llReset:
                setResetEnabled(false);
                // Empties the list the adapter shares, so the redraw shows nothing checked and a
                // later Done returns no categories.
                categories.clear();
                // No adapter exists when the cached filter has no categories for this mode.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void setResetEnabled(boolean enabled) {
        if (enabled) {
            footer.setEnabled(true);
            ViewCompat.setAlpha(footer, 1f);

        } else {
            footer.setEnabled(false);
            ViewCompat.setAlpha(footer, 0.3f);
        }
    }
}
