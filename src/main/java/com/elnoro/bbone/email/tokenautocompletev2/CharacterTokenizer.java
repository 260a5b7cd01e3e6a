/*
 * Splits the text of a MultiAutoCompleteTextView into tokens at any of a configured set of
 * separator characters, and appends a separator when a completed token is committed.
 */
package com.elnoro.bbone.email.tokenautocompletev2;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    ArrayList<Character> separators;
    CharacterTokenizer(char[] sep){
        separators = new ArrayList<Character>(sep.length);
        for(char c : sep) {
            separators.add(c);
        }

    }

    public int findTokenStart(CharSequence text, int cursor) {

        int i = cursor;

        // Walks back to just after the nearest separator, then skips leading spaces. For "a, bo"
        // with cursor 5 and separator ',', it stops at 2 and returns 3.
        while(i > 0 && !separators.contains(text.charAt(i - 1)))
            i--;

        while(i < cursor && text.charAt(i) == ' ')
            i++;

        return i;
    }

    /**
     * Returns the index of the first separator at or after the cursor, or the text length if there
     * is none.
     */
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        while(i < len) {
            if (separators.contains(text.charAt(i)))
                return i;

            else
                i++;
        }

        return len;
    }

    public CharSequence terminateToken(CharSequence text) {

        int i = text.length();

        while(i > 0 && text.charAt(i - 1) == ' ')
            i--;

        // Text that already ends in a separator, ignoring trailing spaces, is returned unchanged.
        if (i > 0 && separators.contains(text.charAt(i - 1)))
            return text;

        else {
            if (text instanceof Spanned) {
                SpannableString sp;
                // When space is the first separator the second one is appended instead, so with
                // separators ' ' and ',' the token "bob" becomes "bob, ".
                if (separators.size() > 1 && separators.get(0) == ' ')
                    sp = new SpannableString(text.toString() +  separators.get(1) + " ");
                else
                    sp = new SpannableString(text.toString() +  separators.get(0) + " ");

                // Copies the original spans onto the new text so that styling on the token
                // survives.
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            }
            else {
                if (separators.size() > 1 && separators.get(0) == ' ')
                    return text.toString() + separators.get(1) + " ";
                else
                    return text.toString() + separators.get(0) + " ";

            }
        }

    }
}
