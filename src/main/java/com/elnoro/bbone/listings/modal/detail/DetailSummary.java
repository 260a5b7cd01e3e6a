package com.elnoro.bbone.listings.modal.detail;

import java.io.Serializable;

/**
 * Contact details of a prospect, read from the project_contact_info section of the form reply.
 */
public class DetailSummary implements Serializable {

    public String contactFirstName;
    public String contactName;
    public String contactTitle;
    public String contactPhone;
    public String contactMobile;
    public String contactEmail;

}
