/*
 * Collects a phone number. When the add item in the options menu is tapped, it opens
 * SearchActivity with that number, the listing id from the arguments and search type 3. The menu
 * appears only because onCreate calls setHasOptionsMenu(true). The text field is found in
 * onViewCreated, so the menu handler relies on the view already existing.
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
 * Find Competitor search by phone number
 */

public class PhoneFragment extends ProgressFragment {

    private EditText phoneEditText;
    private String listingId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments() must be non-null; an absent "listing_id" sends null on to SearchActivity.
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
            // Read at tap time with no check, so an empty field sends an empty string.
            String phone = phoneEditText.getText().toString();
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("listing_id", listingId);
            intent.putExtra("EXTRA_PHONE", phone);
            // Type code 3 marks a phone search; the region and website fragments send 1 and 2 with
            // the same extras layout.
            intent.putExtra("EXTRA_ST", 3);
            startActivity(intent);
            // Returning true consumes the tap so the superclass does not handle it too.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_compitator, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneEditText = (EditText) view.findViewById(R.id.phonenoEditText);
    }
}
