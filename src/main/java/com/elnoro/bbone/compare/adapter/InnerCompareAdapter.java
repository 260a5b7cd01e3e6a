/*
 * Builds the rows of one comparison section, one row per MeasureElement. The left side of a row
 * holds the element's icon and name; the right side holds one or two value cells, taken at
 * elementIndex and secondIndex. Each cell is drawn as an image, text, or text with image,
 * depending on the value's UI type. Icons are looked up by drawable name, with a fallback icon
 * when no drawable matches. An image value whose name ends in "withborder" becomes a tappable
 * link, unless its value key, element key or section key is listed in ProspectExtras.keywords; in
 * that case the suffix is removed and the image is plain. elementKey and elementValueKey are
 * rewritten during each bind, so those checks see the element currently being drawn.
 */
package com.elnoro.bbone.compare.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.service.ProspectExtras;
import com.elnoro.bbone.compare.modal.Competitor;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.measure.model.ElementValue;
import com.elnoro.bbone.measure.model.MeasureElement;
import com.elnoro.bbone.utils.AppUtils;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.view.TextImageView;

import java.util.List;

public class InnerCompareAdapter extends RecyclerView.Adapter {
    private List<MeasureElement> elements;
    private Context context;
    private List<Competitor> competitors;

    /**
     * These keys belong to the element and value currently being bound. They are overwritten on
     * every bind and read by stripBorderSuffix and applyAvailability.
     */
    private String elementKey = "";
    private String elementValueKey = "";
    private String sectionKey = "";
    /**
     * elementIndex and secondIndex index both an element's values list and the competitors list.
     * The defaults are 0 and 1, and SectionAdapter sets them before binding.
     */
    private int elementIndex = 0;
    private int secondIndex = 1;
    /**
     * Supplies the website that applyAvailability copies onto the values of the "availability"
     * element. It must be set before such an element is bound.
     */
    private BBListing listing;

    public InnerCompareAdapter(List<MeasureElement> items, Context context) {
        this.elements = items;
        this.context = context;
    }

    public InnerCompareViewHolder createInnerHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_inner_comapre, parent, false);
        return new InnerCompareViewHolder(v);
    }


    public void bindInner(InnerCompareViewHolder holder, int position) {
        // Both containers are cleared first because a recycled holder still holds the views from
        // its previous bind. Without this, icons and cells would pile up in the row.
        holder.namesLayout.removeAllViews();
        holder.availabilityLayout.removeAllViews();
        addElement(holder.namesLayout, elements.get(position));
        addElementPair(holder.availabilityLayout, elements.get(position));
        // On tap, the element is looked up again by position, and the info dialog appears only
        // when its description is non-null and non-empty.
        holder.elementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeasureElement element = elements.get(position);

                if (element.getDescription() != null && element.getDescription().length() > 0) {
                    AppUtils.showInfoDialog(context, element.getName(), element.getDescription());
                }
            }
        });
    }

    public void setCompetitors(List<Competitor> competitors) {
        this.competitors = competitors;
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    void addDivider(LinearLayout layout) {
        // Vertical divider 1dp wide and match-parent high, drawn with the theme's listDivider. The
        // TypedArray is recycled once the drawable is read.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 1), ViewGroup.LayoutParams.MATCH_PARENT);
        View dividerView = new View(context);
        dividerView.setLayoutParams(params);
        int[] attr = {
                android.R.attr.listDivider
        };
        TypedArray arr =
                context.obtainStyledAttributes(attr);
        final Drawable divider = arr.getDrawable(0);
        arr.recycle();
        dividerView.setBackgroundDrawable(divider);
        layout.addView(dividerView);
    }


    /**
     * Turns an image name into a drawable resource id, looked up by name in the app's package.
     * getIdentifier returns 0 when no drawable has that name, and R.drawable.ni is used instead.
     * For example, "yellow-pages" is first renamed to "sensis_yp_audit" and then looked up. The
     * name must be non-null because equals is called on it.
     */
    private int resolveIconId(String imageName){

        // Drawable resource names cannot contain hyphens, so these two hyphenated names are mapped
        // to underscore names before the lookup.
        if( imageName.equals("city-search" )){
            imageName = "city_search";
        }else if (imageName.equals("yellow-pages")){
            imageName="sensis_yp_audit";
        }
        int resId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        if(resId == 0){
            resId = R.drawable.ni;
        }
        return resId;
    }

    /**
     * Fills the left side of a row: an optional icon at weight 0.2, followed by a divider, then
     * the name at weight 0.8. Either part is skipped when its string is null or empty.
     * TableRow.LayoutParams extends LinearLayout.LayoutParams, so the zero width plus weight still
     * share the LinearLayout's width.
     */
    void addElement(LinearLayout layout, MeasureElement element) {
        if (element.getImage() != null && element.getImage().length() > 0) {
            ImageView imageView = new ImageView(context);
            int resId = resolveIconId(element.getImage());
            imageView.setImageDrawable(context.getResources().getDrawable(resId));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2F);
            imageView.setLayoutParams(params);
            imageView.setPadding(0, AppUtils.dpToPx(context, 8.0F), 0, AppUtils.dpToPx(context, 8.0F));
            layout.addView(imageView);
            addDivider(layout);
        }
        if (element.getName() != null && element.getName().length() > 0) {
            TextView textView = new TextView(context);
            textView.setId(0);
            textView.setTextSize(15.0F);
            textView.setText(element.getName());
            TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8F);
            textView.setLayoutParams(params);
            if (element.getTextColor() != null) {
                textView.setTextColor(AppUtils.parseColor(element.getTextColor(), false));
            }
            // Long names stay on one line and are cut with an ellipsis at the end.
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(AppUtils.dpToPx(context, 5.0F), AppUtils.dpToPx(context, 10.0F), AppUtils.dpToPx(context, 5.0F), AppUtils.dpToPx(context, 10.0F));
            layout.addView(textView);
        }
    }


    /**
     * With two or more values, the values at elementIndex and secondIndex each get half the width
     * (0.5), with a divider between them. With one value, the value at elementIndex fills the
     * whole width (1.0). For example, with indices 0 and 1 and three values, values 0 and 1 are
     * shown and value 2 is not. The competitors list must hold entries at the same indices,
     * because each cell reads a competitor name from it.
     */
    void addElementPair(LinearLayout layout, MeasureElement element) {
        // Set before any cell is drawn, because stripBorderSuffix and applyAvailability read this
        // field during this call.
        elementKey = element.getKey();
        if (element.getElementValues().size() > 1) {
            addSubElement(element.getElementValues().get(getElementIndex()), layout, competitors.get(getElementIndex()).getName(), 0.5F);
            // This runs after the first cell's click handler is attached. That still works because
            // the handler reads the URL from the same ElementValue at tap time. Only the value at
            // elementIndex gets the listing's website.
            applyAvailability(element.getElementValues().get(getElementIndex()));
            addDivider(layout);
            addSubElement(element.getElementValues().get(getSecondIndex()), layout, competitors.get(getSecondIndex()).getName(), 0.5F);
        } else {
            addSubElement(element.getElementValues().get(getElementIndex()), layout, competitors.get(getElementIndex()).getName(), 1.0F);
        }
    }

    /**
     * Draws one value cell, choosing its form by the value's UI type, compared case-insensitively:
     * "image", "text" or "text_image". Any other type, including null, adds no view, so that side
     * of the row stays empty.
     */
    private void addSubElement(ElementValue elementValue, LinearLayout layout, String name, float weight) {

        if (elementValue.getValueUiType() != null && "image".equalsIgnoreCase(elementValue.getValueUiType())) {
            final ImageView imageView = createImageView(context,weight);
            Resources resources = context.getResources();
            // The suffix is stripped before the icon is resolved, so the first bind and every
            // later one draw the same image.
            elementValueKey = elementValue.valueKey;
            stripBorderSuffix(elementValue);
            int resourceId = resolveIconId(elementValue.getImageName());
            imageView.setImageDrawable(resources.getDrawable(resourceId));
            imageView.setPadding(0, AppUtils.dpToPx(context, 8.0F), 0, AppUtils.dpToPx(context, 8.0F));
            layout.addView(imageView);
            // Only a name that still ends in "withborder" after stripping gets a click handler.
            // The handler takes the value from the view's tag and opens its URL after passing it
            // through formatUrl.
            if(elementValue.getImageName().endsWith("withborder")){
                imageView.setTag(elementValue);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ElementValue elementValue = (ElementValue) imageView.getTag();
                        AppUtils.openUrl(context, AppUtils.formatUrl(elementValue.getUrl()));
                    }
                });
            }
        } else if (elementValue.getValueUiType() != null && "text".equalsIgnoreCase(elementValue.getValueUiType())) {
            TextView subTextView = createTextView(context,weight);
            // Text cells show the value's short code, not its value field.
            subTextView.setText(elementValue.getShortCode());
            subTextView.setPadding(0, AppUtils.dpToPx(context, 8.0F), 0, AppUtils.dpToPx(context, 8.0F));
            layout.addView(subTextView);
        } else if (elementValue.getValueUiType() != null && "text_image".equalsIgnoreCase(elementValue.getValueUiType())) {
            final TextImageView textImageView = createTextImageView(context);
            textImageView.getTextView().setText(elementValue.getValue());
            Resources resources = context.getResources();

            int resId = resolveIconId(elementValue.getImageName());
            textImageView.getImageView().setImageDrawable(resources.getDrawable(resId));
            textImageView.setPadding(0, AppUtils.dpToPx(context, 8.0F), 0, AppUtils.dpToPx(context, 8.0F));
            // The TextImageView is wrap_content, so it is wrapped in a vertical LinearLayout that
            // carries the weight and centres it inside the cell.
            LinearLayout layoutWithGravity = new LinearLayout(context);
            layoutWithGravity.setGravity(Gravity.CENTER);
            layoutWithGravity.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
            layoutWithGravity.setLayoutParams(params);
            LinearLayout.LayoutParams paramsElement = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutWithGravity.addView(textImageView, paramsElement);
            layout.addView(layoutWithGravity);
            // Removes any click handler from this cell.
            textImageView.setOnClickListener(null);
        }
    }

    /**
     * Builds an image cell whose width is a weight share of the row (width 0). It shows its
     * drawable centred and unscaled.
     */
    private ImageView createImageView(Context context, float weight) {
        ImageView imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return imageView;
    }

    private TextImageView createTextImageView(Context context) {
        final TextImageView textImageView = new TextImageView(this.context);
        textImageView.getImageView().setScaleType(ImageView.ScaleType.CENTER);
        textImageView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textImageView;
    }

    /**
     * Builds a centred text cell whose width is a weight share of the row. Its raw-pixel padding
     * is replaced by the dp padding that addSubElement sets afterwards.
     */
    private TextView createTextView(Context context, float weight) {
        TextView subTextView = new TextView(this.context);
        subTextView.setTextSize(15.0F);
        subTextView.setGravity(Gravity.CENTER);
        subTextView.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        subTextView.setPadding(10, 10, 10, 10);
        return subTextView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInnerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInner((InnerCompareViewHolder) holder, position);
    }


    /**
     * namesLayout receives the icon and name, availabilityLayout receives the value cells, and
     * elementLayout is the tap target for the description dialog.
     */
    public static class InnerCompareViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout namesLayout;
        public LinearLayout availabilityLayout;
        private final LinearLayout elementLayout;

        public InnerCompareViewHolder(View itemView) {
            super(itemView);

            namesLayout = (LinearLayout) itemView.findViewById(R.id.llResourceNames);
            availabilityLayout = (LinearLayout) itemView.findViewById(R.id.llResourceAvaliablities);
            elementLayout = (LinearLayout) itemView.findViewById(R.id.llElement);

        }


    }

    public int getElementIndex() {
        return elementIndex;
    }

    /**
     * Selects both the first shown value and the competitor whose name labels it.
     */
    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    /**
     * Used only when an element has more than one value.
     */
    public void setSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }



    public BBListing getListing() {
        return listing;
    }

    public void setListing(BBListing listing) {
        this.listing = listing;
    }

    /**
     * Checked by stripBorderSuffix for every image value in this section, so a listed section key
     * strips borders from all of them.
     */
    public void setSectionKey(String sectionKey) {
       this.sectionKey = sectionKey;
    }

    /**
     * Removes every "withborder" in imageName when any non-empty key (value, element or section)
     * is in ProspectExtras.keywords, e.g. "x_withborder" becomes "x_". elementKey and
     * elementValueKey are taken from the element and value currently being bound.
     */
    void stripBorderSuffix(ElementValue elementValue) {
        Logger.d("checkBorderWithKey","register keys:"+ ProspectExtras.keywords);
        Logger.d("checkBorderWithKey","ELEMENT_VALUE_KEY:"+elementValueKey);
        Logger.d("checkBorderWithKey","ELEMENTKEY:"+elementKey);
        Logger.d("checkBorderWithKey","SECTION_KEY:"+sectionKey);
        if (((!TextUtils.isEmpty(elementValueKey) && ProspectExtras.keywords.contains( elementValueKey))||
                (!TextUtils.isEmpty(elementKey) && ProspectExtras.keywords.contains( elementKey))||
                (!TextUtils.isEmpty(sectionKey) && ProspectExtras.keywords.contains( sectionKey)))
                && elementValue.imageName.endsWith("withborder")) {
            elementValue.imageName = elementValue.imageName.replace("withborder", "");
        }
    }

    /**
     * Only for the element keyed "availability", the value's URL is overwritten with the listing's
     * website, so tapping its bordered image opens that site. getListing() must be non-null
     * whenever such an element is bound.
     */
    void applyAvailability( ElementValue elementValue)
    {
        if("availability".equals(elementKey))
        {
            elementValue.setUrl(getListing().website);
        }
    }

}
