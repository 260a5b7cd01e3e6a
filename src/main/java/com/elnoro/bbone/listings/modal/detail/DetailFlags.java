/*
 * Holds integer flags for a listing's states and for which prospect-form fields may be edited. The
 * is* methods turn the state flags into booleans by comparing one field with expectedValue, so a
 * flag reads true only when it equals exactly 1; values such as 0, 2 or -1 all read false. The
 * form-field flags and other have no accessor and are read directly.
 */
package com.elnoro.bbone.listings.modal.detail;

import java.io.Serializable;

public class DetailFlags implements Serializable {

    /**
     * These state flags default to 0, so a flag the server leaves out reads false.
     */
    public int draft;
    public int pending;
    public int active;
    public int paused;
    public int closed;
    public int archived;
    public int deleted;
    public int review;
    public int approved;
    public int rejected;
    public int expired;
    public int other;

    // Per-field enable flags of the prospect form (<enable_status>): 1 lets the user edit it.
    public int businessName;
    public int website;
    public int businessPhone;
    public int contactPhone;
    public int alternatePhone;
    public int contactName;
    public int contactTitle;
    public int contactFirstName;
    public int contactEmail;
    public int contactMobile;
    public int keywords;
    public int category;

    // A flag counts as set when it holds this value.
    private int expectedValue = 1;

    public boolean isDraft() {
        return draft == expectedValue;
    }

    public boolean isPending() {
        return pending == expectedValue;
    }

    public boolean isActive() {
        return active == expectedValue;
    }

    public boolean isPaused() {
        return paused == expectedValue;
    }

    public boolean isClosed() {
        return closed == expectedValue;
    }

    public boolean isArchived() {
        return archived == expectedValue;
    }

    public boolean isDeleted() {
        return deleted == expectedValue;
    }

    /**
     * Reads the review field.
     */
    public boolean isInReview() {
        return review == expectedValue;
    }

    public boolean isApproved() {
        return approved == expectedValue;
    }

    public boolean isRejected() {
        return rejected == expectedValue;
    }

    public boolean isExpired() {
        return expired == expectedValue;
    }
}
