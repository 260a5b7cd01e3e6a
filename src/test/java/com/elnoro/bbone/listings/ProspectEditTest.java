/*
 * Tests of adding and editing prospects through AddREditProspectAcivity as started from the list.
 * openForm builds the form from the intent the list started and waits for the address fields the
 * form loads; save taps Save, waits for the form to finish and hands its result to the list with
 * receiveResult, since the tests build each activity on its own and nothing carries the result
 * between them. Assertions check the updated row, the title count, and what BackendServer stored.
 */
package com.elnoro.bbone.listings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.listings.view.AddREditProspectAcivity;
import com.elnoro.bbone.listings.view.ListingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elnoro.bbone.listings.ListingsSupport.contextAction;
import static com.elnoro.bbone.listings.ListingsSupport.name;
import static com.elnoro.bbone.listings.ListingsSupport.openList;
import static com.elnoro.bbone.listings.ListingsSupport.row;
import static com.elnoro.bbone.listings.ListingsSupport.score;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProspectEditTest {

    /** The add/edit screen the list started, with its form loaded from the server. */
    private static AddREditProspectAcivity openForm(Activity list) throws Exception {
        // peek leaves the intent queued, so save can take it later with
        // getNextStartedActivityForResult and send the result back for that same request.
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddREditProspectAcivity form = Robolectric.buildActivity(AddREditProspectAcivity.class, intent).setup().get();
        LinearLayout address = (LinearLayout) form.findViewById(R.id.llAddressFields);
        // Four address fields mean the form has loaded; the tests use child 0 as the street, 1 as
        // the city and 3 as the postal code.
        waitUntil(() -> address.getChildCount() == 4);
        return form;
    }

    /** Saves the form and hands its result back to the list, as Android does. */
    private static void save(Activity list, AddREditProspectAcivity form) throws Exception {
        form.findViewById(R.id.btnSave).performClick();
        // The form finishes only after the save went through, so the result code and intent are
        // read after this wait.
        waitUntil(form::isFinishing);
        ShadowActivity shadowForm = shadowOf(form);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // receiveResult calls the list's onActivityResult with the form's result code and data,
        // which is how the row and title get updated.
        shadowOf(list).receiveResult(started.intent, shadowForm.getResultCode(), shadowForm.getResultIntent());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void newProspectFromTheEmptyListAppearsPending() throws Exception {
        ListingActivity activity = openList();
        // A name that matches no listing leaves the list empty, which is when add_prospects_tv
        // appears.
        ListingsSupport.showFragment(activity, false, "Nothing by this name");
        View add = activity.findViewById(R.id.add_prospects_tv);
        waitUntil(add::isShown);
        add.performClick();

        AddREditProspectAcivity form = openForm(activity);
        assertEquals(activity.getString(R.string.new_prospect), form.getTitle().toString());
        type(form, R.id.etBusinessName, "Tidewater Canoes");
        type(form, R.id.etWebsite, "tidewatercanoes.example");
        // Saving without a street must fail validation, and the error sits on the first address
        // field.
        form.findViewById(R.id.btnSave).performClick();
        LinearLayout address = (LinearLayout) form.findViewById(R.id.llAddressFields);
        assertEquals("Please enter the street address", ((EditText) address.getChildAt(0)).getError().toString());

        EditText street = (EditText) address.getChildAt(0);
        // The field is focused before the partial street is typed, and the wait expects two
        // predictions for it.
        street.requestFocus();
        street.setText("100 Mar");
        RecyclerView predictions = (RecyclerView) form.findViewById(R.id.rvPredictions);
        waitUntil(() -> predictions.getAdapter() != null && predictions.getAdapter().getItemCount() == 2);
        // Picking the first prediction fills the other address fields, shown by the city; the
        // postal code is still typed by hand.
        row(predictions, 0).performClick();
        assertEquals("Portsmouth", ((EditText) address.getChildAt(1)).getText().toString());
        ((EditText) address.getChildAt(3)).setText("03801");

        // The category search narrows to one match, and choosing it is what makes the stored
        // primaryCategoryID "1".
        type(form, R.id.etCategorySearch, "bak");
        RecyclerView categories = (RecyclerView) form.findViewById(R.id.rvCategories);
        waitUntil(() -> categories.getAdapter().getItemCount() == 1);
        row(categories, 0).performClick();
        save(activity, form);
        assertEquals("Tidewater Canoes", name(row(activity, 0)));
        // The new prospect has no score yet and shows "P"; the title count is 1 because the list
        // shows only this name's results.
        assertEquals("P", score(row(activity, 0)));
        assertEquals("Prospects(1)", activity.getTitle().toString());
        JsonObject saved = ListingsSupport.stored("Tidewater Canoes");
        // The stored street is the full address from the chosen prediction, not the "100 Mar" that
        // was typed.
        assertEquals("100 Market Street", saved.getAsJsonArray("address").get(0).getAsString());
        assertEquals("1", saved.get("primaryCategoryID").getAsString());
    }

    @Test
    public void editFillsTheFormFromTheServerAndUpdatesTheRow() throws Exception {
        ListingActivity activity = openList();
        // Editing row 0 opens the form filled with that listing's values from the server.
        contextAction(row(activity, 0), R.id.edit);
        AddREditProspectAcivity form = openForm(activity);
        assertEquals("Harbor Bakery", ((EditText) form.findViewById(R.id.etBusinessName)).getText().toString());
        assertEquals("Hal Baker", ((EditText) form.findViewById(R.id.etContactName)).getText().toString());
        LinearLayout address = (LinearLayout) form.findViewById(R.id.llAddressFields);
        assertEquals("12 Quay Street", ((EditText) address.getChildAt(0)).getText().toString());

        ((EditText) address.getChildAt(3)).setText("03802");
        save(activity, form);
        TextView addressTitle = (TextView) row(activity, 0).findViewById(R.id.tv_address);
        assertEquals("NH 03802", addressTitle.getText().toString());
    }

    @Test
    public void regenerateShowsPendingThenTheNewScoreFromTheLiveEvents() throws Exception {
        ListingActivity activity = openList();
        // Row 2 cannot be edited; choosing edit there only shows the no_monitor toast.
        contextAction(row(activity, 2), R.id.edit);
        assertEquals(activity.getString(R.string.no_monitor), ShadowToast.getTextOfLatestToast());

        contextAction(row(activity, 1), R.id.regenerate);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming regeneration turns row 1's score into "P"; asking again while it is pending
        // is refused with the no_regenerate toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "P".equals(score(row(activity, 1))));
        contextAction(row(activity, 1), R.id.regenerate);
        assertEquals(activity.getString(R.string.no_regenerate), ShadowToast.getTextOfLatestToast());

        // The new score arrives through live events on the channel openList waited on, replacing
        // "P" with 75.
        waitUntil(() -> !"P".equals(score(row(activity, 1))));
        assertEquals("75", score(row(activity, 1)));
    }
}
