/*
 * Lets a View stand in for a run of text. The span measures the view within the given maximum
 * width, reports that width as its size, grows the line's font metrics to fit the view's height,
 * and draws the view centred vertically.
 */
package com.elnoro.bbone.email.tokenautocompletev2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

public class ViewSpan extends ReplacementSpan  {

    protected View view;
    private int width = 0;

    public ViewSpan(View v, int width) {
        this.width = width;

        view = v;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Runs before every size and draw call. AT_MOST caps the width while height is unconstrained,
     * and layout at the origin makes getRight and getBottom equal the measured size.
     */
    private void measureView(){
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        measureView();
        canvas.save();
        final int transY = ((bottom - top) - view.getBottom()) / 2;

        canvas.translate(x, bottom - view.getBottom() - transY);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        measureView();

        if (fm != null) {
            final int HEIGHT = view.getMeasuredHeight();

            // The extra height is split with the odd pixel going below: d 5 adds 3 to descent and
            // bottom and 2 to ascent and top.
            final int d = HEIGHT - (fm.descent - fm.ascent);
            if (d > 0) {
                fm.descent += d - d/2;
                fm.ascent -= d/2;

                fm.bottom += d - d/2;
                fm.top -= d/2;
            }
        }

        return view.getRight();
    }
}
