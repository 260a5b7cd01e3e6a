/*
 * Keeps entered items as tokens in the text. A suggestion picked from the popup reaches addToken
 * through convertSelectionToString and replaceText, and performCompletion without a picked
 * suggestion turns the trimmed partial text into an object with buildObject. addToken replaces the
 * partial text with a short string covered by a TokenSpan that holds the object and its view;
 * getObjects and removeObject read those spans in text order. TokenWatcher notes the tokens each
 * edit cuts into before the edit and deletes what remains of them afterwards, with brokenTokens
 * carrying that list between the two callbacks.
 */
package com.elnoro.bbone.email.tokenautocompletev2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import com.elnoro.bbone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Text field holding its entries as tokens. Each token is the text ",, " in the Editable, drawn as
 * the view buildView returns for its object; the text typed after the last token is the partial
 * text. A token whose text is partly deleted is removed whole.
 */
public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    public enum TokenClickStyle {
        None, SelectDeselect
    }

    /**
     * Background and text colour for the token views; both have a selected state.
     */
    protected Drawable tokenBackground;
    protected ColorStateList tokenTextColor;

    private CharacterTokenizer tokenizer;
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;
    /**
     * Holds the suggestion picked from the popup between convertSelectionToString and replaceText;
     * it is null at all other times.
     */
    private T selectedObject;
    /**
     * Filled in beforeTextChanged and emptied in afterTextChanged of the same edit.
     */
    private final List<TokenSpan> brokenTokens = new ArrayList<>();

    public TokenCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Commas separate tokens, so findTokenStart finds the end of the last token before the
        // cursor, and terminateToken supplies the token text's ending.
        tokenizer = new CharacterTokenizer(new char[]{','});
        setTokenizer(tokenizer);
        tokenBackground = ContextCompat.getDrawable(context, R.drawable.email_token_background);
        tokenTextColor = ContextCompat.getColorStateList(context, R.color.email_token_text);
        // The watcher is added last, after the tokenizer is set, so every later edit is checked
        // for broken tokens.
        addTextChangedListener(new TokenWatcher());
    }

    /**
     * Turns text typed by the user into a token object.
     */
    protected abstract T buildObject(String completionText);

    /**
     * The view drawn in place of the token's text.
     */
    protected abstract View buildView(T object);

    public void setTokenClickStyle(TokenClickStyle style) {
        tokenClickStyle = style;
    }

    /**
     * The token objects in the order they appear in the text, as a new list.
     */
    public List<T> getObjects() {
        // Built from spans sorted by start offset, so the order matches the text and not the order
        // in which spans were stored.
        List<T> objects = new ArrayList<>();
        for (TokenSpan span : sortedSpans()) {
            objects.add(span.token);
        }
        return objects;
    }

    public void removeObject(T object) {
        // Iterates over a sorted array taken before any removal, so deleting text while looping
        // does not disturb it. Every span whose object equals the argument is removed, duplicates
        // included.
        for (TokenSpan span : sortedSpans()) {
            if (span.token.equals(object)) {
                removeToken(getText(), span);
            }
        }
    }

    /**
     * The text from the end of the last token before the cursor up to the cursor.
     */
    protected String getPartialText() {
        Editable text = getText();
        int end = getSelectionEnd();
        return text.subSequence(tokenizer.findTokenStart(text, end), end).toString();
    }

    /**
     * A suggestion chosen in the list becomes a token; otherwise the partial text does.
     */
    @Override
    public void performCompletion() {
        // With a suggestion highlighted in the open popup, the platform completion runs and ends
        // in replaceText. Otherwise a partial text that is empty after trimming adds nothing.
        if (isPopupShowing() && getListSelection() != ListView.INVALID_POSITION) {
            super.performCompletion();
            return;
        }
        String partial = getPartialText().trim();
        if (partial.length() > 0) {
            addToken(buildObject(partial));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // The picked item is kept here and an empty string is returned, so the platform inserts no
        // text and replaceText adds the item as a token instead.
        selectedObject = (T) selectedItem;
        return "";
    }

    @Override
    protected void replaceText(CharSequence text) {
        T object = selectedObject;
        // Cleared before use, so a later replaceText with no new pick adds nothing.
        selectedObject = null;
        if (object != null) {
            addToken(object);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift in SelectDeselect mode toggles a token. The first span that holds the
        // touched offset, with its start included and its end excluded, flips its view's selected
        // state. The event is then consumed, and invalidate redraws the change.
        if (tokenClickStyle == TokenClickStyle.SelectDeselect
                && event.getActionMasked() == MotionEvent.ACTION_UP) {
            Editable text = getText();
            int offset = getOffsetForPosition(event.getX(), event.getY());
            for (TokenSpan span : text.getSpans(offset, offset, TokenSpan.class)) {
                if (text.getSpanStart(span) <= offset && offset < text.getSpanEnd(span)) {
                    span.view.setSelected(!span.view.isSelected());
                    invalidate();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void addToken(T object) {
        // The view is built first: buildView may remove tokens and so move the partial text.
        View view = buildView(object);
        Editable text = getText();
        int end = getSelectionEnd();
        int start = tokenizer.findTokenStart(text, end);
        // Tokens are limited to the text area's width. Example: width 600 with 16 padding on each
        // side gives 568. Before layout the width is 0, so the screen width is used instead.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (maxWidth <= 0) {
            maxWidth = getResources().getDisplayMetrics().widthPixels;
        }
        SpannableStringBuilder token = new SpannableStringBuilder("," + tokenizer.terminateToken(""));
        // The span covers the whole token text with exclusive bounds, so text typed at either edge
        // stays outside the token.
        token.setSpan(new TokenSpan(view, object, maxWidth), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replaces the partial text between the token start and the cursor with the token. The
        // cursor then goes right after the token, so the next typing starts new partial text.
        text.replace(start, end, token);
        setSelection(start + token.length());
    }

    private void removeToken(Editable text, TokenSpan span) {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        // The span is removed before the delete, so the watcher's nested callbacks for this delete
        // no longer find it and do not queue it again.
        text.removeSpan(span);
        // getSpanStart and getSpanEnd give -1 for a span no longer attached, and an empty span has
        // nothing left to delete; in both cases only the span is dropped.
        if (start >= 0 && end > start) {
            text.delete(start, end);
        }
    }

    private TokenSpan[] sortedSpans() {
        final Editable text = getText();
        TokenSpan[] spans = text.getSpans(0, text.length(), TokenSpan.class);
        Arrays.sort(spans, new Comparator<TokenSpan>() {
            @Override
            public int compare(TokenSpan a, TokenSpan b) {
                // Subtraction is enough here because span offsets are non-negative and no longer
                // than the text.
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return spans;
    }

    /**
     * Pairs the token's object with the view and width limit handed to ViewSpan; the object is
     * what getObjects and removeObject return and match.
     */
    protected class TokenSpan extends ViewSpan {
        private final T token;

        TokenSpan(View view, T token, int maxWidth) {
            super(view, maxWidth);
            this.token = token;
        }
    }

    /**
     * Notes the tokens an edit cuts into, then removes the rest of their text after the edit.
     */
    private class TokenWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only edits that remove or replace characters are checked, so a pure insertion (count
            // 0) never breaks a token. A span counts as cut when it overlaps the replaced range;
            // one that only touches its edge does not. Example: a token at 0 to 3 and a deletion
            // at 2 of one character gives 0 < 3 and 3 > 2, so the token is queued.
            if (count > 0) {
                Spanned text = (Spanned) s;
                for (TokenSpan span : text.getSpans(start, start + count, TokenSpan.class)) {
                    if (text.getSpanStart(span) < start + count && text.getSpanEnd(span) > start) {
                        brokenTokens.add(span);
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // The list is copied and cleared before removing, because each removeToken deletes
            // text, which re-enters this watcher and may touch brokenTokens while the loop runs.
            List<TokenSpan> spans = new ArrayList<>(brokenTokens);
            brokenTokens.clear();
            for (TokenSpan span : spans) {
                removeToken(text, span);
            }
        }
    }
}
