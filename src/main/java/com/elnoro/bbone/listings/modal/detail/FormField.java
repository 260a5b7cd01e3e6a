package com.elnoro.bbone.listings.modal.detail;

import java.io.Serializable;

/**
 * One input of the prospect form: its label, current value, keyboard, the request parameter it
 * is sent as, and its validation rule.
 */
public class FormField implements Serializable {

    public String name;
    public String placeholder;
    public String value;
    public int keyboard;
    public String requestParameter;
    public int uiType;
    public String maxCharacters;
    public int validateRequired;
    public String validateMessage;
    public int searchField;
    public int selectionMode;

}
