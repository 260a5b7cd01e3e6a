/*
 * Serializable value holding a display name and an email address, plus a numeric id that stays
 * zero under the two-argument constructor until setContactId is called.
 */
package com.elnoro.bbone.email;

import java.io.Serializable;

public class EmailContact implements Serializable {

    private long contactId;
    private String name;
    private String email;

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getContactId() {
        return contactId;
    }

    /**
     * Typed-in addresses are built with the same string as both name and email.
     */
    public EmailContact(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public EmailContact(long contactId, String name, String email) {
        this.name = name;
        this.email = email;
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

}
