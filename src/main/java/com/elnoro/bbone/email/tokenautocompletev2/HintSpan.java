/*
 * TextAppearanceSpan subclass that adds nothing to its parent; having its own type lets hint
 * styling be told apart from other appearance spans.
 */
package com.elnoro.bbone.email.tokenautocompletev2;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

/**
 * Text appearance span used to style hint text.
 */
public class HintSpan extends TextAppearanceSpan {

    public HintSpan(final String fontFamilyName, final int style, final int textSize, final ColorStateList textColor, final ColorStateList textColorLink) {

        super(fontFamilyName, style, textSize, textColor, textColorLink);
    }
}
