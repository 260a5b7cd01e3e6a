/*
 * Callback that receives the merged contact list after each load.
 */
package com.elnoro.bbone.database;

import com.elnoro.bbone.email.EmailContact;

import java.util.List;

public interface  ContactsResultListener {
	void onContactsLoaded(List<EmailContact> contacts);
}
