package com.elnoro.bbone.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A report cell: an icon with its text beside it.
 */
public class TextImageView extends LinearLayout {

    private final TextView mtvText;
    private final ImageView mtvImage;

    public TextImageView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mtvImage = new ImageView(context);
        mtvText = new TextView(context);
        mtvText.setPadding(Math.round(4 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(mtvImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mtvText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getMtvText() {
        return mtvText;
    }

    public ImageView getMtvImage() {
        return mtvImage;
    }
}
