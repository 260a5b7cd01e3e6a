/*
 * Looks up device contact email rows that match a query, puts them after the matching addresses
 * stored in the app database, and hands the merged list to a listener. onCreateLoader saves the
 * LIKE pattern in a field and builds the query. onLoadFinished then passes the rows to
 * populateContacts, which reads that same field.
 */
package com.elnoro.bbone.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.elnoro.bbone.email.EmailContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactEmailLoader implements LoaderManager.LoaderCallbacks<Cursor>{
	private final Context context;
	private String queryString;
	/**
	 * Reused for every load: it is cleared, then filled with the stored matches first and the
	 * device rows after them.
	 */
	private final List<EmailContact> contacts;
	private  final ContactsResultListener listener;
	/**
	 * Column order matters because populateContacts reads the name at index 2 and the address at
	 * index 3. Phone.NUMBER names the data1 column, and on email rows that column holds the
	 * address.
	 */
	private static final String[] PROJECTION =
		{ Contacts._ID,
				Contacts.LOOKUP_KEY,
				(Build.VERSION.SDK_INT >= 11) ? Contacts.DISPLAY_NAME_PRIMARY : Contacts.DISPLAY_NAME,
				Phone.NUMBER,
		};

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		populateContacts(loader,cursor);
	}
	public ContactEmailLoader(Context context,
			ContactsResultListener listener) {
		this.context = context;
		this.listener=listener;
		this.contacts=new ArrayList<EmailContact>();
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		queryString="";
		if (bundle != null) {
			queryString = bundle.getString("querystring");
			// A non-empty query is wrapped for a substring match, so "ann" becomes "%ann%". An
			// empty one is left as it is.
			if (!queryString.isEmpty()) {
				queryString = "%" + queryString + "%";
			}
		}
		
		// Email rows whose display name or address matches the query
		return new CursorLoader(context,Data.CONTENT_URI,PROJECTION,
				"(" + Contacts.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?) AND " + Phone.NUMBER + " IS NOT NULL AND " + 
						ContactsContract.Data.MIMETYPE + " = '" +  ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'"
						,new String[] {queryString,queryString},null);
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	public void populateContacts(Loader<Cursor> loader, Cursor cursor) {
		DatabaseUtils.dumpCursor(cursor);
		contacts.clear();
		List<EmailContact> storedContacts=DatabaseManager.getInstance().searchEmails(queryString);
		contacts.addAll(storedContacts);
		Set<String> seenEmails=collectEmails(storedContacts);
		// The loader hands the same cursor over again when the screen starts anew, its position then
		// past the end, so the rows are read from the top.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			
			String displayName = cursor.getString(2);
			String email = cursor.getString(3);
			// The set starts with the stored addresses, so an address found both stored and on the
			// device is kept once, as the stored entry. A repeated device row is dropped as well:
			// stored a@x with rows a@x, b@y, b@y gives a@x, b@y.
			EmailContact emailContact=new EmailContact(displayName,email);
			// Skip addresses already present
			if (!seenEmails.add(emailContact.getEmail())) {	
				continue;
			}
			
			contacts.add(emailContact);
		}

		// The listener gets a copy, so clearing contacts on the next load leaves a list it already
		// received unchanged.
		listener.onContactsLoaded(new ArrayList<EmailContact>(contacts));
		
	}
	public Set<String> collectEmails(List<EmailContact> results) {
		Set<String> emailSet=new HashSet<String>();
		for(EmailContact emailContact:results)	{
			emailSet.add(emailContact.getEmail());
		}
		
		return emailSet;
	}
}
