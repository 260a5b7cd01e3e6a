/*
 * Replacement span that draws a TextView through ViewSpan. setCount updates both the text field
 * and the view, so a count of 3 reads "+3".
 */
package com.elnoro.bbone.email.tokenautocompletev2;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class OverflowCountSpan extends ViewSpan {
    public String text= "";

    public OverflowCountSpan(int count, Context context, int textColor, int textSize, int width) {

        super(new TextView(context), width);

        TextView tv = (TextView) view;
        tv.setTextColor(textColor);
        // textSize is taken as raw pixels.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        setCount(count);
    }

    public void setCount(int count){
        this.text = "+" + count;
        ((TextView) (view)).setText(text);
    }
}
