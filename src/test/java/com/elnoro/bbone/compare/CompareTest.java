package com.elnoro.bbone.compare;

import android.support.v7.widget.RecyclerView;

import com.elnoro.bbone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Compare tab: the prospect against one competitor, section by section. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest extends CompareSession {

    @Test
    public void tabShowsTheProspectTheFirstCompetitorAndTheSections() throws Exception {
        openCompare("1001");
        assertEquals("Harbor Bakery", text(R.id.tvListingName));
        assertEquals("72", text(R.id.tvListingCriticality));
        assertEquals("12 Quay Street, Portsmouth, NH 03801", text(R.id.tvListingAddress));
        assertEquals("Quayside Loaves", text(R.id.tvCompetitorName));
        assertEquals("64", text(R.id.tvCompetitorCriticality));
        RecyclerView sections = (RecyclerView) view(R.id.recyclerView);
        assertEquals(3, sections.getAdapter().getItemCount());
        RecyclerView elements = (RecyclerView) row(sections, 0).findViewById(R.id.rcvInnerCompare);
        assertEquals(3, elements.getAdapter().getItemCount());
    }

    @Test
    public void statusOtherThan200EndsTheSpinnerWithAMessage() throws Exception {
        openCompare("4040");
        assertFalse(shown(R.id.pbLoader));
        assertTrue(shown(R.id.tvNoCompetitors));
        assertEquals(compare.getString(R.string.compare_load_failed), text(R.id.tvNoCompetitors));
    }
}
