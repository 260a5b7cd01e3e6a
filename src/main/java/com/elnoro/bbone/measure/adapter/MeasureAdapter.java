/*
 * Builds the rows of a RecyclerView that shows a listing's measure report. Row 0 is a header built
 * from the BBListing given through setListing, and each later row shows one MeasureSection. A
 * section row is filled with subsections, a header grid, or plain element rows, depending on which
 * lists the section holds. The builder methods share the fields sectionKey, elementKey and
 * elementValueKey: each builder sets the key it knows right before calling createElementValueView.
 * That call passes the keys to checkBorderWithKey, which can change an element value's url or
 * image name before its view is made. Every row uses the same holder type and layout, so
 * bindSection first clears what a recycled holder still shows.
 */
package com.elnoro.bbone.measure.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.bbone.R;
import com.elnoro.bbone.analytics.EventTracker;
import com.elnoro.bbone.compare.service.ProspectExtras;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.measure.model.DetailValue;
import com.elnoro.bbone.measure.model.ElementValue;
import com.elnoro.bbone.measure.model.MeasureElement;
import com.elnoro.bbone.measure.model.MeasureHeader;
import com.elnoro.bbone.measure.model.MeasureSection;
import com.elnoro.bbone.measure.model.MeasureSubSection;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.util.Utils;
import com.elnoro.bbone.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-position view cache: every bind inflates or constructs all child views again from
 * the model lists.
 */
public class MeasureAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MeasureSection> sections;
    private BBListing listing;

    private Resources resources;
    /**
     * The three keys below describe the section, element and value now being built.
     * createElementValueView reads them through checkBorderWithKey, so they must be set before
     * each value view is created. They are reset on each call, not per row.
     */
    private String elementKey = "";
    private String elementValueKey = "";
    private String sectionKey = "";
    private String currentMethod = "";

    /**
     * Every position uses SectionViewHolder, because getItemViewType is not overridden and
     * onCreateViewHolder always builds that holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSection((SectionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    /**
     * The list is kept as given, not copied, and every position after 0 reads from it. The listing
     * for row 0 comes later through setListing.
     */
    public MeasureAdapter(Context context, List<MeasureSection> list) {
        this.context = context;
        resources = context.getResources();
        sections = list;
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView can add the row itself.
     */
    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.measure_item_layout, parent, false);
        return new SectionViewHolder(v);
    }

    /**
     * Position 0 is the listing header and position n shows sections.get(n - 1). For example, with
     * 3 sections, positions 1 to 3 map to indices 0 to 2, which matches getItemCount returning 4.
     */
    public void bindSection(SectionViewHolder holder, int position) {
        // Holders are recycled, so the views and the title click from an earlier bind are removed
        // first. The listing header sets no title click, so without clearing it that row would
        // keep a section's link.
        holder.elementsContainer.removeAllViews();
        holder.title.setOnClickListener(null);
        if (position == 0) {
            bindListingHeader(holder, listing);
        } else {
            // bindSectionHeader runs before any element is built because it sets sectionKey, which
            // checkBorderWithKey reads while value views are made.
            MeasureSection section = sections.get(position - 1);
            bindSectionHeader(holder, section);
            //add first line
            holder.elementsContainer.addView(createHorizontalLine());
            //add subsections
            if (!section.subSections.isEmpty()) {
                // Only one layout is used per section: subsections win over headers, and headers
                // win over plain elements. A section's own headers and elements are not shown when
                // it has subsections.
                addSubSections(holder, section);
            } else { //or allfirstlevel elements
                if (!section.headers.isEmpty()) {
                    holder.elementsContainer.addView(createSectionHeadersLayout(section));
                } else {
                    addSectionElements(holder, section);
                }
            }
        }
    }

    /**
     * Makes a one-line, ellipsized title for a subsection with the selectable ripple background. A
     * click opens the subsection url only when the url is non-empty.
     */
    private View createSubSectionTitleView(MeasureSubSection subSection) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView sectionTitleView = new TextView(context);
        sectionTitleView.setLayoutParams(layoutParams);
        sectionTitleView.setTextColor(resources.getColor(android.R.color.black));
        sectionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.section_header_font_size));
        sectionTitleView.setText(subSection.name);
        sectionTitleView.setMaxLines(1);
        sectionTitleView.setEllipsize(TextUtils.TruncateAt.END);

        setSelectableBackground(sectionTitleView);

        sectionTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subSection.url != null && subSection.url.length() > 0)
                    Utils.openLink(context, subSection.name, subSection.url);
            }
        });

        //left alignment
        sectionTitleView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_4), Utils.dpToPx(context, 8), Utils.dpToPx(context, 4), Utils.dpToPx(context, 8));

        return sectionTitleView;
    }

    /**
     * For each subsection, adds its title, then a divider, then either the header grid (when it
     * has headers) or plain element rows. This mirrors the section-level choice in bindSection.
     */
    private void addSubSections(SectionViewHolder holder, MeasureSection section) {

        for (MeasureSubSection subSection : section.subSections) {

            View subSectionView = createSubSectionTitleView(subSection);
            holder.elementsContainer.addView(subSectionView);

            holder.elementsContainer.addView(createHorizontalLine()); //add line

            if (!subSection.headers.isEmpty())
                holder.elementsContainer.addView(createSubSectionHeadersLayout(subSection));
            else
                addSubSectionElements(holder, subSection);

        }
    }

    /**
     * Element rows of a subsection. An element with detail values gets a hidden details table
     * placed after its divider, and a row click toggles the table between GONE and VISIBLE. Unlike
     * wrapWithDetails, this path does not swap the arrow drawable.
     */
    private void addSubSectionElements(SectionViewHolder holder, MeasureSubSection subSection) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int elementsSize = subSection.elements.size();
        for (int i = 0; i < elementsSize; i++) {
            MeasureElement element = subSection.elements.get(i);
            // The third argument makes the arrow visible for rows with details; rows without
            // details get a url click inside getDecoratedElementView instead.
            ViewGroup decoratedElementView = getDecoratedElementView(element, layoutParams, !element.detailValues.isEmpty());
            holder.elementsContainer.addView(decoratedElementView);
            //add line
            holder.elementsContainer.addView(createHorizontalLine()); //add line
            if (!element.detailValues.isEmpty()) {
                View details = createDetailsView(element);
                details.setVisibility(View.GONE);
                holder.elementsContainer.addView(details);
                decoratedElementView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (details.getVisibility() == View.GONE)
                            details.setVisibility(View.VISIBLE);
                        else if (details.getVisibility() == View.VISIBLE) {
                            details.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a grid: one header row, then one row per element, each inflated from header_layout
     * with a names column and a values column. Every header is put in the values column, so an
     * empty cell fills the names column above the element names.
     */
    private View createSubSectionHeadersLayout(MeasureSubSection subSection) {
        currentMethod = "addHeadersLayout(final SubSection subSection)";
        LinearLayout headersContainer = new LinearLayout(context);
        headersContainer.setOrientation(LinearLayout.VERTICAL);

        //vertical layers
        LinearLayout h_resources = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.header_layout, null);
        LinearLayout llResourceNames = (LinearLayout) h_resources.findViewById(R.id.llResourceNames);
        LinearLayout llResourceAvaliablities = (LinearLayout) h_resources.findViewById(R.id.llResourceAvaliablities);
        //empty cell above the element names
        TextView emptyNameCell = new TextView(context);
        emptyNameCell.setLayoutParams(new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT, 1));
        //4:8:4:8
        emptyNameCell.setPadding(Utils.dpToPx(context, 4), Utils.dpToPx(context, 8),
                Utils.dpToPx(context, 4), Utils.dpToPx(context, 8));
        emptyNameCell.setMaxLines(1);
        emptyNameCell.setEllipsize(TextUtils.TruncateAt.END);
        llResourceNames.addView(emptyNameCell);
        View view;
        MeasureHeader header;
        TextView tv;
        for (int j = 0; j < subSection.headers.size(); ++j) {
            header = subSection.headers.get(j);
            // "image" and "text_image" show a drawable looked up by name, and "text" shows a
            // trimmed text cell. "html" and any unknown type give no view, so that header takes no
            // column.
            switch (header.valueUiType) {
                case "image":
                    view = createImageView(header.imageName);
                    break;
                case "text_image":
                    TextImageView headerContainer = new TextImageView(context);
                    headerContainer.getTextView().setText(header.value);
                    // getIdentifier returns 0 for an unknown drawable name, and
                    // setImageResource(0) shows no image; there is no fallback here, unlike
                    // createImageView.
                    int headerResourceId = resources.getIdentifier(header.imageName, "drawable", context.getPackageName());
                    headerContainer.getImageView().setImageResource(headerResourceId);
                    view = headerContainer;
                    break;
                case "html":
                    view = null;
                    break;
                case "text":
                    view = createTextCell(header.value);
                    break;
                default:
                    view = null;
                    break;
            }

            // Dividers go between columns, not after the last header. With 3 headers the values
            // column holds h0, line, h1, line, h2.
            if (view != null) {
                view.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1));
                llResourceAvaliablities.addView(view);
                //add vertical line if necessary
                if ((subSection.headers.size() - 1) != j)
                    llResourceAvaliablities.addView(createVerticalLine());
            }
        }

        headersContainer.addView(h_resources);

        //names
        for (final MeasureElement element : subSection.elements) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.header_layout, null);
            LinearLayout llResourceNames_ = (LinearLayout) linearLayout.findViewById(R.id.llResourceNames);
            LinearLayout llResourceAvaliablities_ = (LinearLayout) linearLayout.findViewById(R.id.llResourceAvaliablities);
            tv = new TextView(context);
            tv.setLayoutParams(new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.MATCH_PARENT, 1));
            tv.setText(element.name);
            tv.setTextColor(resources.getColor(android.R.color.black));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.section_element_font_size));
            //4:8:4:8
            tv.setPadding(Utils.dpToPx(context, 4), Utils.dpToPx(context, 8),
                    Utils.dpToPx(context, 4), Utils.dpToPx(context, 8));
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            llResourceNames_.addView(tv);

            // elementKey is set again for each value because createElementValueView can run
            // between iterations and other builders also write this field.
            for (int j = 0; j < element.elementValues.size(); ++j) {
                elementKey = element.getKey();
                view = createElementValueView(element.elementValues.get(j));
                view.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1));
                llResourceAvaliablities_.addView(view);
                //add vertical line if necessary
                if ((element.elementValues.size() - 1) != j)
                    llResourceAvaliablities_.addView(createVerticalLine());
            }
            // The whole grid row opens the element url when one is set. The section-level grid
            // below sets no row click.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (element.url != null && element.url.length() > 0)
                        Utils.openLink(context, element.name, element.url);
                }
            });
            headersContainer.addView(linearLayout);
        }
        return headersContainer;
    }

    /**
     * add section headers
     */
    private View createSectionHeadersLayout(MeasureSection section) {

        // Same grid as the subsection version, except that the first header (index 0) goes into
        // the names column, wrap-sized and left-aligned, and there is no blank cell. The remaining
        // headers fill the values column with weight 1. For example, with headers [Name, A, B],
        // Name goes on the left and the right holds A, line, B.
        currentMethod = "addHeadersLayout(Section section)";
        LinearLayout headersContainer = new LinearLayout(context);
        headersContainer.setOrientation(LinearLayout.VERTICAL);

        //vertical layers
        LinearLayout h_resources = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.header_layout, null);
        LinearLayout llResourceNames = (LinearLayout) h_resources.findViewById(R.id.llResourceNames);
        LinearLayout llResourceAvaliablities = (LinearLayout) h_resources.findViewById(R.id.llResourceAvaliablities);
        View view;
        MeasureHeader header;
        int headersSize = section.headers.size();
        for (int i = 0; i < headersSize; i++) {
            header = section.headers.get(i);
            switch (header.valueUiType) {
                case "image":
                    view = createImageView(header.imageName);
                    break;
                case "text_image":
                    TextImageView headerContainer = new TextImageView(context);
                    //text
                    headerContainer.getTextView().setText(header.value);
                    //image
                    int headerResourceId = resources.getIdentifier(header.imageName, "drawable", context.getPackageName());
                    headerContainer.getImageView().setImageResource(headerResourceId);
                    //4:8:4:8
                    headerContainer.setPadding(Utils.dpToPx(context, 4), Utils.dpToPx(context, 8),
                            Utils.dpToPx(context, 4), Utils.dpToPx(context, 8));
                    view = headerContainer;
                    break;
                case "html":
                    view = null;
                    break;
                case "text":
                    view = createTextCell(header.value);
                    break;
                default:
                    view = null;
                    break;
            }
            if (view != null) {
                //first is always on left
                if (i == 0) {//resource
                    if (view instanceof TextView)
                        ((TextView) view).setGravity(Gravity.LEFT);
                    view.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    llResourceNames.addView(view);
                } else {
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    // A divider follows every value column except the last. Index 0 never gets one
                    // because it is in the other column.
                    llResourceAvaliablities.addView(view);
                    //add vertical line if necessary
                    if ((headersSize - 1) != i)
                        llResourceAvaliablities.addView(createVerticalLine());
                }
            }
        }
        headersContainer.addView(h_resources);
        //names
        for (final MeasureElement element : section.elements) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.header_layout, null);
            LinearLayout llResourceNames_ = (LinearLayout) linearLayout.findViewById(R.id.llResourceNames);
            LinearLayout llResourceAvaliablities_ = (LinearLayout) linearLayout.findViewById(R.id.llResourceAvaliablities);
            TextView elementNameTV = new TextView(context);
            elementNameTV.setLayoutParams(new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.MATCH_PARENT, 1));
            elementNameTV.setText(element.name);
            elementNameTV.setTextColor(resources.getColor(android.R.color.black));
            elementNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.section_element_font_size));
            //4:8:4:8
            elementNameTV.setPadding(Utils.dpToPx(context, 4), Utils.dpToPx(context, 8),
                    Utils.dpToPx(context, 4), Utils.dpToPx(context, 8));
            elementNameTV.setMaxLines(1);
            elementNameTV.setEllipsize(TextUtils.TruncateAt.END);
            llResourceNames_.addView(elementNameTV);

            for (int j = 0; j < element.elementValues.size(); ++j) {
                elementKey = element.getKey();
                view = createElementValueView(element.elementValues.get(j));
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                llResourceAvaliablities_.addView(view);
                //add vertical line if necessary
                if (j != (element.elementValues.size() - 1))
                    llResourceAvaliablities_.addView(createVerticalLine());
            }
            headersContainer.addView(linearLayout);
        }
        return headersContainer;
    }

    /**
     * Turns one ElementValue into a centred cell. checkBorderWithKey runs first, so any url it
     * sets or image-name suffix it strips applies to the view built here.
     */
    private ViewGroup createElementValueView(ElementValue elementValue) {
        //add keys to test
        elementValueKey = elementValue.valueKey;

        // Depends on elementKey and sectionKey, which the caller must set before this call.
        // elementValueKey is set just above.
        checkBorderWithKey(elementValue);

        View view;
        switch (elementValue.valueUiType) {
            case "image":
                view = createImageView(elementValue.imageName);
                // An empty image name gives no view, and so no click.
                if (view == null)
                    break;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link opens only if the image name still ends in "withborder" at
                        // click time. checkBorderWithKey removes that suffix when a key is
                        // registered, which turns the link off for those values.
                        if (!TextUtils.isEmpty(elementValue.imageName) &&
                                elementValue.imageName.endsWith("withborder")) {//has withborder
                            Utils.openUrl(context, Utils.buildUrl(elementValue.getUrl()));
                        }

                    }
                });
                break;
            case "text_image":
                TextImageView headerContainer = new TextImageView(context);
                //text
                headerContainer.getTextView().setText(elementValue.getValue());
                //image
                int headerResourceId = resources.getIdentifier(elementValue.imageName, "drawable", context.getPackageName());
                headerContainer.getImageView().setImageResource(headerResourceId);
                //4:8:4:8
                headerContainer.setPadding(Utils.dpToPx(context, 4), Utils.dpToPx(context, 8),
                        Utils.dpToPx(context, 4), Utils.dpToPx(context, 8));
                headerContainer.setOnClickListener(null);
                view = headerContainer;
                break;
            case "html":
                view = null;
                break;
            case "text":
                view = createTextCell(elementValue.getValue());
                break;
            default:
                view = null;
                break;
        }
        // Each cell is wrapped in a centred LinearLayout so its content sits in the middle of the
        // weighted column the caller gives it. A value with no view ("html", an unknown type or an
        // image with no name) leaves its cell empty.
        LinearLayout ll = new LinearLayout(context);
        if (view != null) {
            ll.addView(view);
        }
        ll.setGravity(Gravity.CENTER);
        return ll;
    }

    /**
     * Takes the row's last child as the disclosure arrow. In getDecoratedElementView the arrow is
     * always added last, because createImageView never returns null for a non-empty name. The row
     * and a hidden details table are stacked in a vertical wrapper, and a tap toggles the table.
     * If the last child is not an ImageView, the wrapper is returned empty and the row is not
     * shown.
     */
    private ViewGroup wrapWithDetails(SectionViewHolder holder, MeasureElement element, ViewGroup itemView) {
        final ImageView indicator;
        View view;

        view = itemView.getChildAt(itemView.getChildCount() - 1);

        LinearLayout ll = new LinearLayout(context);
        if (view instanceof ImageView) {
            indicator = (ImageView) view;

            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.addView(itemView);
            final View details = createDetailsView(element);
            details.setVisibility(View.GONE);
            ll.addView(details);
            // The arrow is stored as the tag so the listener can find it from the clicked view and
            // swap it between the down_arrow and left_arrow drawables.
            ll.setTag(indicator);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView indicator = (ImageView) v.getTag();
                    if (details.getVisibility() == View.GONE) {
                        indicator.setImageResource(resources.getIdentifier("down_arrow", "drawable", context.getPackageName()));
                        details.setVisibility(View.VISIBLE);
                    } else if (details.getVisibility() == View.VISIBLE) {
                        indicator.setImageResource(resources.getIdentifier("left_arrow", "drawable", context.getPackageName()));
                        details.setVisibility(View.GONE);
                    }
                    // Opening details logs an analytics event only for two specific element keys.
                    // The match ignores case.
                    if (element.key.equalsIgnoreCase("facebook_business_page") ||
                            element.key.equalsIgnoreCase("twitter_business_profile")) {
                        EventTracker.getInstance().trackEvent("", "kProfileFbOrTwitterDetailClicked");
                    }

                }
            });
        }
        return ll;
    }

    /**
     * add section elements, with a details view for elements that have details
     */
    void addSectionElements(SectionViewHolder holder, MeasureSection section) {
        // One params object is shared by every row, so all rows use the same match-width,
        // wrap-height settings.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup decoratedElementView;
        ViewGroup itemView;
        int elementsSize = section.elements.size();
        for (int i = 0; i < elementsSize; i++) {
            MeasureElement element = section.elements.get(i);
            decoratedElementView = getDecoratedElementView(element, layoutParams, !element.detailValues.isEmpty());

            if (!element.detailValues.isEmpty()) {
                //added details view with indicator pointing left
                itemView = wrapWithDetails(holder, element, decoratedElementView);
                holder.elementsContainer.addView(itemView);
                //add line
                holder.elementsContainer.addView(createHorizontalLine()); //add line
            } else {
                holder.elementsContainer.addView(decoratedElementView);
                //add line
                holder.elementsContainer.addView(createHorizontalLine()); //add line
            }

        }
    }

    /**
     * Builds a table with two rows: detail titles in the first and their values in the second.
     * Each DetailValue adds one weight-1 column to both rows. For example, 3 details give 3
     * columns, each about a third of the width, with white values on a black background.
     */
    private View createDetailsView(MeasureElement element) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setLayoutParams(layoutParams);
        tableLayout.setBackgroundColor(resources.getColor(android.R.color.black));

        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //this will 2 rows
        TableRow rKeysRow = new TableRow(context);
        rKeysRow.setLayoutParams(params);
        TableRow rValuesRow = new TableRow(context);
        rValuesRow.setLayoutParams(params);

        tableLayout.addView(rKeysRow);
        tableLayout.addView(rValuesRow);

        for (DetailValue e : element.detailValues) {
            TextView tv = new TextView(context);
            // The same weighted params object is reused for both the title and the value of a
            // column, so the two cells always get matching widths.
            TableRow.LayoutParams lp = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT, 1);
            tv.setLayoutParams(lp);
            tv.setText(e.title);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(resources.getColor(R.color.measure_folding_text));
            tv.setPadding(Utils.dpToPx(context, 4), Utils.dpToPx(context, 8), Utils.dpToPx(context, 4), Utils.dpToPx(context, 8));
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);

            rKeysRow.addView(tv);

            tv = new TextView(context);
            tv.setLayoutParams(lp);
            tv.setText(e.value);
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tv.setTextColor(resources.getColor(android.R.color.white));
            tv.setPadding(Utils.dpToPx(context, 4), Utils.dpToPx(context, 8), Utils.dpToPx(context, 4), Utils.dpToPx(context, 8));
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);

            rValuesRow.addView(tv);
        }
        return tableLayout;
    }

    // widget -----------------------------------------------------------------------------------------------------------------------------------------------
    private View createHorizontalLine() {
        // The divider is 1dp high and uses the theme's listDivider drawable. The TypedArray is
        // recycled once the drawable has been read.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(context, 1));
        View lineView = new View(context);
        lineView.setLayoutParams(layoutParams);
        //drawable line divider from the theme
        int[] attrs = new int[]{android.R.attr.listDivider};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable divider = ta.getDrawable(0);
        ta.recycle();
        lineView.setBackgroundDrawable(divider);
        return lineView;
    }

    private View createVerticalLine() {
        // A 1dp-wide column divider with 3dp margins on both sides. The margins are set on the
        // params object already given to the view, so they still take effect.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dpToPx(context, 1), ViewGroup.LayoutParams.MATCH_PARENT);
        View lineView = new View(context);
        lineView.setLayoutParams(layoutParams);
        int margin = 3;
        //drawable line divider from the theme
        int[] attrs = new int[]{android.R.attr.listDivider};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable divider = ta.getDrawable(0);
        ta.recycle();
        lineView.setBackgroundDrawable(divider);
        layoutParams.setMargins(Utils.dpToPx(context, margin), 0, Utils.dpToPx(context, margin), 0);
        return lineView;
    }

    /**
     * Returns null only for a null or empty name. A name with no matching drawable falls back to
     * R.drawable.ni, so callers that pass a fixed name, such as "left_arrow", always get a view.
     */
    ImageView createImageView(String imageName) {
        ImageView imageView = null;
        if (!TextUtils.isEmpty(imageName)) {
            int resId = resources.getIdentifier(imageName, "drawable", context.getPackageName());
            if(resId == 0)
                resId = R.drawable.ni;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView = new ImageView(context);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(resId);

            imageView.setPadding(Utils.dpToPx(context, 4), Utils.dpToPx(context, 8), Utils.dpToPx(context, 4), Utils.dpToPx(context, 8));
        }

        return imageView;
    }

    /**
     * Text is trimmed before display. A one-character value gets 13dp side padding instead of 4dp,
     * so a short mark such as "Y" fills a cell about as wide as longer text.
     */
    private TextView createTextCell(String cellHeaderValue) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView cellHeader = new TextView(context);
        cellHeader.setGravity(Gravity.CENTER);
        cellHeader.setLayoutParams(layoutParams);
        cellHeader.setText(cellHeaderValue.trim());
        if (cellHeaderValue.trim().length() == 1)
            cellHeader.setPadding(Utils.dpToPx(context, 13), Utils.dpToPx(context, 8), Utils.dpToPx(context, 13), Utils.dpToPx(context, 8));
        else
            cellHeader.setPadding(Utils.dpToPx(context, 4), Utils.dpToPx(context, 8), Utils.dpToPx(context, 4), Utils.dpToPx(context, 8));
        return cellHeader;
    }

    /**
     * Builds one horizontal element row: an optional icon and divider, the name (weight 1, so it
     * takes the free space), the first element value as an icon, and the arrow last. Callers rely
     * on that last position.
     */
    private ViewGroup getDecoratedElementView(MeasureElement element, LinearLayout.LayoutParams layoutParams, boolean hasDetails) {
        currentMethod = "getDecoratedElementView(final Element element, LinearLayout.LayoutParams layoutParams, boolean hasDetails)";
        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        setSelectableBackground(ll);
        ll.setLayoutParams(layoutParams);
        // element.image may be empty, and then the row starts directly with the name and no
        // leading divider.
        View iconImage = createImageView(element.image);
        if (iconImage != null) {
            ll.addView(iconImage);
            ll.addView(createVerticalLine());
        }
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        TextView elementTextView = new TextView(context);
        elementTextView.setLayoutParams(textParams);
        elementTextView.setText(element.name);
        // A non-empty textColor string is parsed through Utils.parseColor; otherwise the name is
        // black.
        if(!TextUtils.isEmpty(element.textColor))//associate color
            elementTextView.setTextColor(Utils.parseColor(element.textColor, false));
        else
            elementTextView.setTextColor(resources.getColor(android.R.color.black));
        elementTextView.setMaxLines(1);
        elementTextView.setEllipsize(TextUtils.TruncateAt.END);
        elementTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) resources.getDimension(R.dimen.section_element_font_size));
        elementTextView.setGravity(Gravity.CENTER_VERTICAL);

        elementTextView.setPadding(Utils.dpToPx(context, 4), Utils.dpToPx(context, 8),
                Utils.dpToPx(context, 4), Utils.dpToPx(context, 8));

        ll.addView(elementTextView);
        // Only the first value is shown in a plain row. elementKey is registered first so
        // checkBorderWithKey sees this element's key.
        if (!element.elementValues.isEmpty()) {//first values of element
            ElementValue icon = element.elementValues.get(0);
            elementKey = element.getKey(); //register element key

            View iconInfo = createElementValueView(icon);
            if (iconInfo != null) {
                iconInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.addView(iconInfo);
            }
        }
        ImageView arrow = createImageView("left_arrow");
        if (arrow != null) {
            if (hasDetails) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                // Without details the arrow is INVISIBLE rather than GONE, so it still takes space
                // and the value icons line up with rows that do have arrows. These rows open the
                // element url on click instead of toggling details.
                arrow.setVisibility(View.INVISIBLE);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (element.url != null && element.url.length() > 0)
                            Utils.openLink(context, element.name, element.url);
                    }
                });
            }
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            arrowParams.setMargins(Utils.dpToPx(context, 3), 0, Utils.dpToPx(context, 3), 0);
            arrow.setLayoutParams(arrowParams);
            ll.addView(arrow);
        }
        //add the total view indent to the left
        ll.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_4), 0, 0, 0);
        return ll;
    }

    /**
     * Fills the section title bar and sets sectionKey for the value views built after it. The
     * title click opens section.url when it is non-empty.
     */
    private void bindSectionHeader(SectionViewHolder holder, MeasureSection section) {
        SpannableStringBuilder spanTxt;
        // The score is shown only when both score and gradeColorRgb are non-empty. For example,
        // score "82" becomes "82  " in the grade color; otherwise the span covers an empty string.
        final String titleSpannerText = (!TextUtils.isEmpty(section.score) && !TextUtils.isEmpty(section.gradeColorRgb) ? section.score + "  " : "");
        sectionKey = section.getKey();

        spanTxt = new SpannableStringBuilder(titleSpannerText);
        spanTxt.setSpan(new ForegroundColorSpan(Utils.parseColor(section.gradeColorRgb, false)),
                0,
                titleSpannerText.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        holder.score.setText(spanTxt);
        holder.title.setText(section.name);

        // Score and title share the section's header color, so the bar looks like one piece.
        holder.score.setBackgroundColor(Utils.parseColor(section.sectionHeaderColor, false));
        holder.title.setBackgroundColor(Utils.parseColor(section.sectionHeaderColor, false));

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (section.url != null && section.url.length() > 0)
                    Utils.openLink(context, section.name, section.url);
            }
        });
    }

    /**
     * One extra item for the listing header at position 0.
     */
    @Override
    public int getItemCount() {
        //first plus header
        return sections.size() + 1;
    }

    /**
     * Holds the title, the score and the container that every bind clears and refills. Lookups
     * happen once, here, when the holder is created.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView score;
        public LinearLayout elementsContainer;

        public SectionViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.sectionHeader);
            score = (TextView) itemView.findViewById(R.id.tvScore);
            elementsContainer = (LinearLayout) itemView.findViewById(R.id.elementsContainer);
        }
    }


    /**
     * add listing header
     *
     * @param holder
     * @param listing
     */
    private void bindListingHeader(SectionViewHolder holder, BBListing listing) {
        if (listing != null) {
            // The listing score is colored with listing.scoreColor. When sections exist, the bar
            // takes the first section's header color so row 0 matches the rows below it.
            final String titleSpannerText = TextUtils.isEmpty(listing.score) ? "" : listing.score + "  ";
            holder.score.setText(createColoredText(titleSpannerText, Utils.parseColor(listing.scoreColor, false)));
            holder.title.setText(listing.listingName);

            if (sections.size() > 0) {
                holder.score.setBackgroundColor(Utils.parseColor(sections.get(0).sectionHeaderColor, false));
                holder.title.setBackgroundColor(Utils.parseColor(sections.get(0).sectionHeaderColor, false));
            }


            // Validity is computed once. It decides the blue text color and whether the phone and
            // website entries get a click.
            final boolean hasValidPhone = isValidPhone(listing.phone);
            final boolean hasValidUrl = isValidUrl(listing.website);

            // Entries that are blank after trimming are removed from listing.addresses itself, so
            // the change stays after the bind. Null entries are kept in the list but skipped when
            // the parts are joined.
            if (listing.addresses != null) {
                //to avoid empty addresses
                ArrayList<Integer> emptyAddressesIndexes = new ArrayList<>();
                for (int i = 0; i < listing.addresses.size(); ++i) {
                    if (listing.addresses.get(i) != null && TextUtils.isEmpty(listing.addresses.get(i).trim()))
                        emptyAddressesIndexes.add(i);
                }
                // Removed by position, from the last, so the earlier positions still hold.
                for (int i = emptyAddressesIndexes.size() - 1; i >= 0; --i)
                    listing.addresses.remove((int) emptyAddressesIndexes.get(i));

                String fullAddress = "";
                for (int i = 0; i < listing.addresses.size(); ++i) {
                    final String addressPart = listing.addresses.get(i);
                    //avoid null address or empty strings
                    if (addressPart != null) {
                        String trimmmedAddressPart = addressPart.trim();
                        // Parts are joined with newlines and there is no newline after the last
                        // one. For example, ["12 Main St", "  ", "Town"] becomes "12 Main
                        // St\nTown" once the blank part is gone.
                        if (listing.addresses.size() - 1 == i) {
                            if (trimmmedAddressPart.length() > 0) {
                                fullAddress += trimmmedAddressPart;
                            }
                        } else {
                            if (trimmmedAddressPart.length() > 0)
                                fullAddress += trimmmedAddressPart + "\n";
                        }
                    }
                }
                if (fullAddress != null && fullAddress.length() > 0) {
                    ViewGroup addressLayout = (ViewGroup) createHeaderChildView(R.drawable.profile_addressmark, fullAddress, false, 0);

                    holder.elementsContainer.addView(addressLayout);
                }
            }

            if (listing.phone != null
                    && listing.phone.length() > 0) {
                // A phone number shows even when it fails the pattern check, but only a valid one
                // is blue and dials on click. The click is set on the second child of the inflated
                // row.
                ViewGroup phoneLayout = (ViewGroup) createHeaderChildView(R.drawable.phone_icon, listing.phone, hasValidPhone, 0);
                holder.elementsContainer.addView(phoneLayout);
                if (hasValidPhone) {
                    phoneLayout.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dial(listing.phone);
                        }
                    });
                }
            }

            if (listing.website != null
                    && listing.website.length() > 0) {
                ViewGroup urlLayout = (ViewGroup) createHeaderChildView(R.drawable.globe, listing.website, hasValidUrl, 0);
                holder.elementsContainer.addView(urlLayout);
                // The website is checked again at click time, because listing is a shared object
                // that can change after bind. If it no longer matches, a short toast is shown
                // instead of opening it.
                if (hasValidUrl) {
                    urlLayout.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.getInstance().trackEvent("", "MeasureWebsiteClicked");

                            if (isValidUrl(listing.website)) {
                                openWebsite(listing.listingName, listing.website);
                            } else {
                                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * The span covers the whole text and is inclusive at both ends. An empty string gives an empty
     * span.
     */
    private SpannableStringBuilder createColoredText(String txt, int color) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(txt);
        spanTxt.setSpan(new ForegroundColorSpan(color),
                0,
                txt.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanTxt;
    }

    /**
     * ACTION_DIAL only pre-fills the dialer and does not place the call. The resolveActivity check
     * skips startActivity when no app can handle the intent.
     */
    public void dial(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The url goes through Utils.buildUrl before it is opened.
     */
    public void openWebsite(String name, String url) {
        Utils.openUrl(context, Utils.buildUrl(url));
    }


    /**
     * Resolves the app's selectableItemBackground attribute to a resource id. If the attribute is
     * missing, the id is 0 and setBackgroundResource(0) clears the background.
     */
    private void setSelectableBackground(View view) {
        int[] attrsArray = new int[]{
                R.attr.selectableItemBackground
        };
        TypedArray ta = context.obtainStyledAttributes(attrsArray);
        int backgroundResource = ta.getResourceId(0, 0);
        view.setBackgroundResource(backgroundResource);
    }

    /**
     * Edits the ElementValue in place, so later binds of the same value see the result. For the
     * "availability" element, the value's url becomes the listing website; this needs setListing
     * to have been called first. Otherwise, if the value, element or section key is in
     * ProspectExtras.keywords, every "withborder" in the image name is removed. For example,
     * "starwithborder" becomes "star", which also disables the image's link.
     */
    private void checkBorderWithKey(ElementValue element) {

        Logger.d("checkBorderWithKey", "register keys:" + ProspectExtras.keywords);
        Logger.d("checkBorderWithKey", "ELEMENT_VALUE_KEY:" + elementValueKey);
        Logger.d("checkBorderWithKey", "ELEMENTKEY:" + elementKey);
        Logger.d("checkBorderWithKey", "SECTION_KEY:" + sectionKey);
        if ("availability".equals(elementKey)) {
            element.setUrl(listing.website);
        }

        //no border when one of the keys is registered
        else if ((!TextUtils.isEmpty(elementValueKey) && ProspectExtras.keywords.contains(elementValueKey)) ||
                (!TextUtils.isEmpty(elementKey) && ProspectExtras.keywords.contains(elementKey)) ||
                (!TextUtils.isEmpty(sectionKey) && ProspectExtras.keywords.contains(sectionKey))) {

            if (element.imageName.endsWith("withborder"))//has withborder
                element.imageName = element.imageName.replace("withborder", "");
        }


    }

    private boolean isValidPhone(CharSequence target) {

        // The whole string must match Patterns.PHONE. A partial match does not count, and a missing
        // number is not valid.
        return target != null && Patterns.PHONE.matcher(target).matches();

    }

    /**
     * As with phones, the whole string must match Patterns.WEB_URL, and null is invalid.
     */
    private boolean isValidUrl(CharSequence target) {
        return target != null && Patterns.WEB_URL.matcher(target).matches();
    }

    /**
     * Inflates one icon-and-text row for the listing header. The icon drawable is set as the image
     * view's background, and selected rows get blue text. The callers in this class always pass 0
     * for horizontalPadding.
     */
    private View createHeaderChildView(int bgResourceId, String pointHeaderValue, boolean isSelectedHeader, int horizontalPadding) {
        View pointHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_measure_header_child, null);

        ImageView pointHeaderImageView = (ImageView) pointHeaderView.findViewById(R.id.ivChildHeader);
        TextView pointHeaderTextView = (TextView) pointHeaderView.findViewById(R.id.tvChildHeader);

        pointHeaderImageView.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        pointHeaderImageView.setBackgroundResource(bgResourceId);
        pointHeaderTextView.setText(pointHeaderValue);

        if (isSelectedHeader)
            pointHeaderTextView.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        else
            pointHeaderTextView.setTextColor(context.getResources().getColor(android.R.color.black));

        return pointHeaderView;
    }

    /**
     * Row 0 stays empty until a listing is set, and the "availability" handling in
     * checkBorderWithKey reads this field's website. Call this before the adapter binds.
     */
    public void setListing(BBListing listing) {
        this.listing = listing;
    }

}
