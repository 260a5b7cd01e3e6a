/*
 * Drop-down adapter for email suggestions. FilteringArrayAdapter picks the contacts that pass
 * matches for the typed text, and getView renders each one as a name row over an email row. The
 * public suggestions field exposes the list passed in, so the text view can remove chosen contacts
 * and rebuild the adapter.
 */
package com.elnoro.bbone.email.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.email.EmailContact;
import com.elnoro.bbone.email.filter.FilteringArrayAdapter;

import java.util.List;
import java.util.Vector;

public class EmailSuggestionAdapter extends FilteringArrayAdapter<EmailContact> {

  public Vector<EmailContact> suggestions;

  public EmailSuggestionAdapter(Context context,
                                int resource,
                                List<EmailContact> objects) {
    super(context, resource, objects);
    // The caller must pass a Vector, because any other List fails this cast with
    // ClassCastException; the field is the same list object the filter snapshots from.
    suggestions = (Vector<EmailContact>) objects;
  }

  /**
   * Case-insensitive prefix test on either field, so "ma" matches a name "Maria" or an email
   * beginning with "MA".
   */
  @Override
  protected boolean matches(EmailContact item, String prefix) {
    String filterableString = item.getName().toLowerCase();
    return filterableString.startsWith(prefix.toLowerCase())
           || item.getEmail().toLowerCase().startsWith(prefix.toLowerCase());
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Rows come from the filtered items, not the full suggestion list
    EmailContact suggestion = getItem(position);
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      convertView = inflater.inflate(R.layout.email_suggestion_list_item,
                                     parent,
                                     false);
    }

    TextView nameTV = (TextView) convertView.findViewById(R.id.nameTV);
    TextView emailTV = (TextView) convertView.findViewById(R.id.emailTV);
    // Typed-in contacts carry the address as their name, so the name row is hidden to avoid
    // showing it twice; the explicit VISIBLE resets recycled rows.
    if (suggestion.getName().equals(suggestion.getEmail())) {
      nameTV.setVisibility(View.GONE);
    } else {
      nameTV.setVisibility(View.VISIBLE);
    }
    nameTV.setText(suggestion.getName());
    emailTV.setText(suggestion.getEmail());
    return convertView;
  }
}
