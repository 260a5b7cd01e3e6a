/*
 * Token-entry field for email recipients built on TokenCompleteTextView. Typed text becomes an
 * EmailContact whose name and email are both the input, and each contact is drawn as a chip
 * inflated from a layout. Adding a contact whose email is already present first removes the
 * earlier token. When the drop-down closes after a chip was built, that contact is removed from
 * the suggestion list, and a new adapter is installed and shown, so chosen contacts stop appearing
 * as suggestions.
 */
package com.elnoro.bbone.email.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.email.EmailContact;
import com.elnoro.bbone.email.adapter.EmailSuggestionAdapter;
import com.elnoro.bbone.email.tokenautocompletev2.TokenCompleteTextView;

import java.util.Iterator;
import java.util.Vector;

public class EmailAutoCompletionTextView extends TokenCompleteTextView {

    /**
     * Contact whose chip was built most recently; dismissDropDown consumes it and sets it back to
     * null.
     */
    private EmailContact pendingContact;
    private final Context context;

    @Override
    protected Object buildObject(String userInput) {
        return buildContact(userInput);
    }

    @Override
    protected View buildView(Object object) {
        return createChipView((EmailContact) object);
    }

    public EmailAutoCompletionTextView(Context context) {
        super(context);
        this.context = context;
    }

    public EmailAutoCompletionTextView(Context context,
                                       AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected View createChipView(EmailContact contact) {
        this.pendingContact = contact;
        // Emails are compared with equals, so addresses that differ only in case count as
        // different contacts.
        EmailContact dupe = findMatchingContact(contact);
        if (dupe != null) {
            removeObject(dupe);
        }

        LinearLayout chip = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.contact_token,
                        (ViewGroup) EmailAutoCompletionTextView.this.getParent(),
                        false);
        TextView contactName = (TextView) chip.findViewById(R.id.nameTV);
        contactName.setText(contact.getName());
        // Each chip gets a new drawable from the shared constant state, so chips don't share one
        // mutable background.
        contactName.setBackgroundDrawable(tokenBackground.getConstantState()
                .newDrawable());
        contactName.setTextColor(tokenTextColor);
        return chip;
    }


    public void removePartialText() {
        Editable text = getText();
        // Deletes as many characters from the end of the text as getPartialText returns.
        text.replace(text.length() - getPartialText().length(),
                text.length(),
                "");
    }

    protected EmailContact buildContact(String userInput) {
        return new EmailContact(userInput, userInput);
    }

    private EmailContact findMatchingContact(EmailContact pendingContact) {
        EmailContact contact;
        for (Iterator<EmailContact> it = getObjects().iterator(); it.hasNext(); ) {
            contact = it.next();
            if (contact.getEmail()
                    .equals(pendingContact.getEmail()))
                return contact;
        }
        return null;
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        // Runs only when a chip was built since the last dismissal, the view is focusable and the
        // text holds more than whitespace.
        if (pendingContact != null && isFocusable() && getText().toString()
                .trim()
                .length() > 0) {
            EmailSuggestionAdapter adapter = (EmailSuggestionAdapter) getAdapter();
            Vector<EmailContact> suggestions = adapter.suggestions;
            // Removing from the shared Vector changes the list the new adapter is built on, so the
            // new adapter's copy and snapshot no longer contain the chosen contact.
            suggestions.remove(pendingContact);
            pendingContact = null;
            EmailSuggestionAdapter newAdapter = new EmailSuggestionAdapter(context,
                    R.layout.email_suggestion_list_item,
                    suggestions);
            setAdapter(newAdapter);
            // Reopens the drop-down so the remaining suggestions show right away.
            showDropDown();
        }
    }
}
