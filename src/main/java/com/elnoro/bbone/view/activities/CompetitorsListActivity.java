/*
 * Lists the competitors from the "competitors" extra, leaving out entry 0. The adapter is given
 * the rest of the list and the row to mark, worked out from "position". The list must hold at
 * least the business entry.
 */
package com.elnoro.bbone.view.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.adapter.CompetitorListAdapter;
import com.elnoro.bbone.compare.modal.Competitor;

import java.util.ArrayList;

/**
 * Lets the user pick the competitor to compare with. Entry 0 of "competitors" is the business
 * itself and is not listed, so row n stands for entry n + 1; the adapter returns the row.
 */
public class CompetitorsListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitors_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ArrayList<Competitor> competitors = getIntent().getParcelableArrayListExtra("competitors");
        // "position" counts in the full list, so the default of 1 is the first competitor.
        int position = getIntent().getIntExtra("position", 1);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvCompetitors);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The offset keeps rows and entries aligned: position 3 becomes row 2, which shows entry
        // 3.
        recyclerView.setAdapter(new CompetitorListAdapter(this,
                competitors.subList(1, competitors.size()), position - 1));
    }
}
