/*
 * Collects a website address. When the add menu item is tapped, it opens SearchActivity with that
 * address, the listing id from the arguments and search type 2. onCreate turns on the options menu
 * and reads the id. onViewCreated finds the text field the menu handler reads, so the handler
 * depends on the view existing.
 */
package com.elnoro.bbone.compare.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.view.activities.SearchActivity;
import com.elnoro.bbone.view.fragment.ProgressFragment;

/**
 * Find Competitor search by website
 */

public class WebsiteFragment extends ProgressFragment {

    private EditText websiteEditText;
    private String listingId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the add item does not appear.
        setHasOptionsMenu(true);
        listingId = getArguments().getString("listing_id");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_competatior_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addCompetatior) {
            // Taken as typed with no check, so an empty field sends an empty string.
            String website = websiteEditText.getText().toString();
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("listing_id", listingId);
            intent.putExtra("EXTRA_WEBSITE", website);
            // Type code 2 marks a website search; region uses 1 and phone uses 3.
            intent.putExtra("EXTRA_ST", 2);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.website_compitator, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        websiteEditText = (EditText) view.findViewById(R.id.websiteEditText);
    }
}
