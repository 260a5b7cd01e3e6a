/*
 * Lays out an image and a text side by side, centred vertically, both sized to their content.
 * Callers fill the cell through the two getters.
 */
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

    private final TextView textView;
    private final ImageView imageView;

    public TextImageView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        textView = new TextView(context);
        // A 4dp gap before the text, converted with the screen density; at density 3.0 it is 12px.
        textView.setPadding(Math.round(4 * getResources().getDisplayMetrics().density), 0, 0, 0);
        // The image is added first, so it sits on the left of the text.
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
