/*
 * ArrayAdapter that shows a filtered copy of its source list. The displayed data starts as a copy,
 * and an inner Filter tests each item against the typed text through the subclass's matches
 * method. The filter keeps its own snapshot of the source, refreshed on every notifyDataSetChanged
 * or notifyDataSetInvalidated call, and publishes results by clearing and refilling the displayed
 * data.
 */
package com.elnoro.bbone.email.filter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public abstract class FilteringArrayAdapter<T> extends ArrayAdapter<T> {

  private Filter filter;
  /**
   * The caller's list; edits to it reach the drop-down only through the filter's snapshot, which
   * the notify methods refresh.
   */
  private List<T> items;

  public FilteringArrayAdapter(final Context context, final int textViewResourceId, final List<T> objects) {
    this(context, textViewResourceId, 0, objects);
  }

  public FilteringArrayAdapter(final Context context, final int resource, final int textViewResourceId, final List<T> objects) {
    // Passing a copy lets publishResults clear and refill the displayed items without emptying the
    // caller's list.
    super(context, resource, textViewResourceId, new ArrayList<T>(objects));

    this.items = objects;
  }

  /**
   * getFilter is called so the filter exists; its snapshot is refreshed from the source list
   * before listeners are told.
   */
  @Override
  public void notifyDataSetChanged() {
    ((ItemFilter)getFilter()).setItems(items);

    super.notifyDataSetChanged();
  }

  @Override
  public void notifyDataSetInvalidated() {
    ((ItemFilter)getFilter()).setItems(items);

    super.notifyDataSetInvalidated();
  }

  @Override
  public Filter getFilter() {
    if (filter == null) {
      filter = new ItemFilter(items);
    }

    return filter;
  }

  protected abstract boolean matches(T item, String filter);

  private class ItemFilter extends Filter {

    /**
     * performFiltering runs off the UI thread, so it reads this copy rather than the live list,
     * once per pass. setItems swaps it under a lock.
     */
    private volatile ArrayList<T> snapshot;

    public ItemFilter(final List<T> items) {
      setItems(items);
    }

    public void setItems(final List<T> items) {
      synchronized (this) {
        snapshot = new ArrayList<T>(items);
      }
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults results = new FilterResults();
      ArrayList<T> current = snapshot;

      // Null or empty text shows the whole snapshot unfiltered.
      if ((constraint == null) || (constraint.length() <= 0)) {
        results.values = current;
        results.count = current.size();
      } else {
        String matcher = constraint.toString();
        ArrayList<T> matches = new ArrayList<T>();
        for (T item : current) {
          if (matches(item, matcher)) {
            matches.add(item);
          }
        }
        results.count = matches.size();
        results.values = matches;
      }

      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      clear();
      // Zero matches invalidates the data set instead of reporting an empty change.
      if (results.count > 0) {
        addAll((ArrayList<T>)results.values);
        notifyDataSetChanged();
      } else {
        notifyDataSetInvalidated();
      }
    }
  }
}
