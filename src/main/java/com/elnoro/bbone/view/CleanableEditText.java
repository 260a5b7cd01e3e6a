/*
 * An edit text that shows a clear icon on its right while it has text. It is its own TextWatcher,
 * so every text change, including the clearing tap, re-runs updateClearIcon, and an up-touch over
 * the icon's area empties the field and notifies the listener. The left, top and bottom drawables
 * are kept whenever the right one is swapped.
 */
package com.elnoro.bbone.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An edit text with a clear (x) icon at its right end while it holds text. A tap on the icon
 * empties the text and tells the OnClearTextListener.
 */
public class CleanableEditText extends AppCompatEditText implements TextWatcher {

    public interface OnClearTextListener {
        void onClear();
    }

    private final Drawable clearDrawable;
    private OnClearTextListener onClearTextListener;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mutate() gives this view its own drawable state, so tinting the icon does not change the
        // shared system drawable used elsewhere.
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel).mutate();
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
        // Called once here as well, so text set from the layout shows the icon from the start.
        updateClearIcon();
    }

    public void setOnClearTextListener(OnClearTextListener listener) {
        this.onClearTextListener = listener;
    }

    /** Tints the left, top, right and bottom drawables; 0 leaves that one as it is. */
    public void tintClearDrawable(int left, int top, int right, int bottom) {
        Drawable[] drawables = getCompoundDrawables();
        int[] colors = {left, top, right, bottom};
        for (int i = 0; i < 4; i++) {
            // Slot 2 always tints clearDrawable, even while it is hidden, so the tint is still
            // there when the icon comes back.
            Drawable drawable = i == 2 ? clearDrawable : drawables[i];
            // Because 0 means skip, a fully transparent colour can't be applied this way.
            if (drawable != null && colors[i] != 0) {
                drawable.setColorFilter(colors[i], PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon is present only while there is text. The tap zone is the icon's width plus the
        // right padding, measured from the right edge; for example, on a 300px view with 16px
        // padding and a 24px icon, that means x of 260 or more.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // setText fires onTextChanged, which hides the icon again.
            setText("");
            if (onClearTextListener != null) {
                onClearTextListener.onClear();
            }
            // The up event is consumed, so the base class does not move the cursor or open the
            // keyboard for this tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // The icon goes in the right slot only while length() is above zero; the other three slots
        // are put back as they were.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClearIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
