/*
 * Turns XML response strings into model objects using Android's pull parser: one method builds a
 * ListingDetail describing an editable form, the other an EditProspectResponse carrying a status
 * code, a message and one BBListing. Both public methods work the same way. They require a result
 * root, loop over its children, and dispatch on each start tag's name, with nested loops for
 * grouped sections. readElementText, backed by readText, reads a leaf value, and skipElement
 * discards any subtree that is not recognised. Every handler leaves the parser on the end tag of
 * the element it consumed, which lets the surrounding loop's next() step to the following sibling.
 */
package com.elnoro.bbone.listings.parser;

import android.util.Xml;

import com.elnoro.bbone.utils.ListingTracker;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.listings.modal.EditProspectResponse;
import com.elnoro.bbone.listings.modal.detail.DetailFlags;
import com.elnoro.bbone.listings.modal.detail.DetailItemList;
import com.elnoro.bbone.listings.modal.detail.DetailSection;
import com.elnoro.bbone.listings.modal.detail.DetailSummary;
import com.elnoro.bbone.listings.modal.detail.FormField;
import com.elnoro.bbone.listings.modal.detail.ListingDetail;
import com.elnoro.bbone.listings.modal.detail.StringList;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no fields; each public method creates its own XmlPullParser from the input string, so no
 * parser position carries over between calls.
 */
public class ListingParser {
    /**
     * Sections missing from the input leave the matching ListingDetail fields as the ListingDetail
     * constructor set them. A repeated top-level section replaces the earlier one, because each
     * branch creates a fresh object and assigns it. Malformed XML surfaces as
     * XmlPullParserException, and bad text in fields read with Integer.parseInt surfaces as
     * NumberFormatException.
     */
    public ListingDetail parseFormResult(String input)
            throws IOException, XmlPullParserException {
        final XmlPullParser xmlParser = Xml.newPullParser();
        // With namespace processing off, getName returns the raw tag name including any prefix, so
        // a prefixed element such as x:keywords matches no branch below and is skipped.
        xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        xmlParser.setInput(new StringReader(input));
        // nextTag steps from the document start to the first start tag, passing whitespace;
        // require then throws XmlPullParserException when the root is anything other than result.
        xmlParser.nextTag();
        xmlParser.require(XmlPullParser.START_TAG, null, "result");
        final ListingDetail result = new ListingDetail();
        // The loop stops on the first END_TAG it meets at this level, which is the root's own
        // closing tag, because every branch consumes its child through that child's end tag. Text
        // and other non-start events between children are passed over by the continue.
        while (xmlParser.next () != XmlPullParser.END_TAG) {
            if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = xmlParser.getName ();
            if (tagName.equals("primaryCategoryID")) {
                // readElementText leaves the parser on the closing primaryCategoryID tag, so the
                // loop's next call to next() moves to the following sibling.
                result.primaryCategoryId = readElementText(xmlParser, xmlParser.getName());
            } else if (tagName.equals("secondaryCategoryID")) {
                result.secondaryCategoryId = readElementText(xmlParser, xmlParser.getName());
            } else if (tagName.equals("enable_status")) {
                // Each flag's text goes through Integer.parseInt. An empty element gives "" and a
                // whitespace-only one gives null, and both make parseInt throw
                // NumberFormatException. Unlisted children are skipped, so extra flags in the
                // response do not stop the parse.
                final DetailFlags flags = new DetailFlags();
                // The name was just compared, so this check pins the start-tag position the nested
                // loop relies on rather than filtering anything.
                xmlParser.require(XmlPullParser.START_TAG, null, "enable_status");
                // Ends on the closing enable_status tag, leaving the outer loop to advance past
                // it.
                while (xmlParser.next() != XmlPullParser.END_TAG) {
                    if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = xmlParser.getName();
                    if (name.equals("business_name")) {
                        flags.businessName = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("website")) {
                        flags.website = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("business_phone")) {
                        flags.businessPhone = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("contact_phone")) {
                        flags.contactPhone = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("alternate_phone")) {
                        flags.alternatePhone = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("contact_name")) {
                        flags.contactName = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("contact_title")) {
                        flags.contactTitle = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("contact_firstname")) {
                        flags.contactFirstName = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("contact_email")) {
                        flags.contactEmail = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("contact_mobile")) {
                        flags.contactMobile = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("keywords")) {
                        flags.keywords = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("category")) {
                        flags.category = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else {
                        skipElement(xmlParser);
                    }
                }
                result.enableStatus = flags;
            } else if (tagName.equals("addressfields")) {
                // Each field child becomes one FormField appended to addr.items in document order;
                // duplicates are kept, so two identical field elements give two entries.
                final DetailItemList addr = new DetailItemList();
                xmlParser.require(XmlPullParser.START_TAG, null, "addressfields");
                while (xmlParser.next() != XmlPullParser.END_TAG) {
                    if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = xmlParser.getName();
                    if (name.equals("field")) {
                        xmlParser.require(XmlPullParser.START_TAG, null, "field");
                        FormField item = new FormField();
                        // Inner loop over one field's children; a repeated child such as two
                        // fieldvalue elements keeps only the last value, since each assignment
                        // overwrites.
                        while (xmlParser.next() != XmlPullParser.END_TAG) {
                            if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
                                continue;
                            }
                            String fieldName = xmlParser.getName();
                            if (fieldName.equals("fieldname")) {
                                item.name = readElementText(xmlParser, xmlParser.getName());
                            } else if (fieldName.equals("field_placeholder")) {
                                item.placeholder = readElementText(xmlParser, xmlParser.getName());
                            } else if (fieldName.equals("fieldvalue")) {
                                item.value = readElementText(xmlParser, xmlParser.getName());
                            }  else if (fieldName.equals("field_keyboard")) {
                                // field_keyboard, uitype, validate_required, search_field and
                                // selectionmode are parsed with Integer.parseInt here. For
                                // example, an empty uitype element throws NumberFormatException
                                // and aborts the whole parse. maxcharacters stays a String.
                                item.keyboard = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                            } else if (fieldName.equals("field_requestparameter")) {
                                item.requestParameter = readElementText(xmlParser, xmlParser.getName());
                            } else if (fieldName.equals("uitype")) {
                                item.uiType = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                            } else if (fieldName.equals("maxcharacters")) {
                                item.maxCharacters = readElementText(xmlParser, xmlParser.getName());
                            } else if (fieldName.equals("validate_required")) {
                                item.validateRequired = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                            } else if (fieldName.equals("validate_msg")) {
                                item.validateMessage = readElementText(xmlParser, xmlParser.getName());
                            } else if (fieldName.equals("search_field")) {
                                item.searchField = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                            } else if (fieldName.equals("selectionmode")) {
                                item.selectionMode = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                            } else {
                                skipElement(xmlParser);
                            }
                        }
                        // The item is added only once its closing tag is reached, so a field whose
                        // children fail to parse is never added; the exception leaves the method
                        // instead.
                        addr.items.add(item);
                    } else {
                        skipElement(xmlParser);
                    }
                }
                result.addressFields = addr;
            } else if (tagName.equals("project_contact_info")) {
                // Contact values stay as raw strings; unlike enable_status, which uses several of
                // the same tag names, nothing here is converted to a number.
                final DetailSummary summary = new DetailSummary();
                xmlParser.require(XmlPullParser.START_TAG, null, "project_contact_info");
                while (xmlParser.next() != XmlPullParser.END_TAG) {
                    if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = xmlParser.getName();
                    if (name.equals("contact_firstname")) {
                        summary.contactFirstName = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("contact_name")) {
                        summary.contactName = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("contact_title")) {
                        summary.contactTitle = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("contact_phone")) {
                        summary.contactPhone = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("contact_mobile")) {
                        summary.contactMobile = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("contact_email")) {
                        summary.contactEmail = readElementText(xmlParser, xmlParser.getName());
                    } else {
                        skipElement(xmlParser);
                    }
                }
                result.contactInfo = summary;
            } else if (tagName.equals("partneradditionalfields")) {
                xmlParser.require(XmlPullParser.START_TAG, null, "partneradditionalfields");
                // The section collects a single name and any number of field entries, appended in
                // order. The field children use the same tag names as in addressfields.
                final DetailSection section = new DetailSection();
                while (xmlParser.next() != XmlPullParser.END_TAG) {
                    if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = xmlParser.getName();
                    if (name.equals("name")) {
                        section.name = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("field")) {
                        final FormField field = new FormField();
                        xmlParser.require(XmlPullParser.START_TAG, null, "field");
                        while (xmlParser.next() != XmlPullParser.END_TAG) {
                            if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
                                continue;
                            }
                            String fieldName = xmlParser.getName();
                            if (fieldName.equals("fieldname")) {
                                field.name = readElementText(xmlParser, xmlParser.getName());
                            } else if (fieldName.equals("field_placeholder")) {
                                field.placeholder = readElementText(xmlParser, xmlParser.getName());
                            } else if (fieldName.equals("field_keyboard")) {
                                // In this section field_keyboard and uitype go through
                                // ListingTracker.toInt rather than Integer.parseInt, while
                                // validate_required, search_field and selectionmode still use
                                // Integer.parseInt.
                                field.keyboard = ListingTracker.toInt(readElementText(xmlParser, xmlParser.getName()));
                            } else if (fieldName.equals("field_requestparameter")) {
                                field.requestParameter = readElementText(xmlParser, xmlParser.getName());
                            } else if (fieldName.equals("uitype")) {
                                field.uiType = ListingTracker.toInt(readElementText(xmlParser, xmlParser.getName()));
                            } else if (fieldName.equals("maxcharacters")) {
                                field.maxCharacters = readElementText(xmlParser, xmlParser.getName());
                            } else if (fieldName.equals("validate_required")) {
                                field.validateRequired = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                            } else if (fieldName.equals("validate_msg")) {
                                field.validateMessage = readElementText(xmlParser, xmlParser.getName());
                            } else if (fieldName.equals("search_field")) {
                                field.searchField = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                            } else if (fieldName.equals("selectionmode")) {
                                field.selectionMode = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                            } else if (fieldName.equals("fieldvalue")) {
                                field.value = readElementText(xmlParser, xmlParser.getName());
                            } else {
                                skipElement(xmlParser);
                            }
                        }
                        section.fields.add(field);
                    } else {
                        skipElement(xmlParser);
                    }
                }
                result.partnerFields = section;
            } else if (tagName.equals("keywords")) {
                // Collects every keyword child's text in order; a whitespace-only keyword adds
                // null and an empty one adds "".
                final StringList keywords = new StringList();
                xmlParser.require(XmlPullParser.START_TAG, null, "keywords");
                while (xmlParser.next() != XmlPullParser.END_TAG) {
                    if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = xmlParser.getName();
                    if (name.equals("keyword")) {
                        keywords.items.add(readElementText(xmlParser, xmlParser.getName()));
                    } else {
                        skipElement(xmlParser);
                    }
                }
                result.keywords = keywords;
            } else {
                // Any other top-level element is passed over together with its whole subtree.
                skipElement(xmlParser);
            }
        }
        return result;
    }

    // Reads the text content of the current element; whitespace-only content yields null.
    private String readText(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        // Starts as "" so that an element with no text event, such as an empty or self-closing
        // tag, returns the empty string; next() then lands directly on the END_TAG that
        // readElementText checks.
        String result = "";
        // If the first event after the start tag is a nested START_TAG, result stays "" and the
        // parser is left on that child, so the END_TAG check in readElementText throws.
        int type = xmlParser.next ();
        if (type == XmlPullParser.TEXT) {
            // Whitespace-only text gives null rather than "", so an empty element yields "" while
            // a blank one yields null.
            if (xmlParser.isWhitespace()) {
                // nextTag moves from the text to the next tag; if that is a child start tag rather
                // than the closing tag, readElementText's END_TAG check throws.
                xmlParser.nextTag();
                result = null;
            } else {
                // getText is read before nextTag because advancing replaces the current event and
                // its text.
                result = xmlParser.getText();
                xmlParser.nextTag();
            }
        }
        return result;
    }

    /**
     * Precondition: the parser sits on a start tag named nodeName; postcondition: it sits on the
     * matching end tag. Example: a zip element holding 12345 returns "12345", an empty zip element
     * returns "", and one holding only spaces returns null. Any other position makes require throw
     * XmlPullParserException.
     */
    protected String readElementText(XmlPullParser xmlParser, String nodeName) throws IOException, XmlPullParserException {
        xmlParser.require(XmlPullParser.START_TAG, null, nodeName);
        String result = readText (xmlParser);
        xmlParser.require(XmlPullParser.END_TAG, null, nodeName);
        return result;
    }

    /**
     * Consumes the current element and everything inside it, leaving the parser on its end tag
     * just as readElementText does, so callers' loops continue with the next sibling.
     */
    protected void skipElement(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // depth counts open elements starting from the one being skipped. For a containing an
        // empty b and then c with text, it goes 1, 2 at b's start, 1 at b's end, 2 at c, 1 at c's
        // end, and 0 at a's end, where the loop stops. Text events fall through the switch without
        // changing depth.
        int depth = 1;
        while (depth != 0) {
            switch (xmlParser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Expects the same <result> root as parseFormResult. A top-level status element is parsed as
     * the integer response code. The status inside listing is read leniently with
     * ListingTracker.toInt.
     */
    public EditProspectResponse parseEditProspectResponse(String input) throws IOException, XmlPullParserException {
        // Starts empty; an input with no status, message or listing child leaves those values as
        // EditProspectResponse's constructor set them.
        final EditProspectResponse response = new EditProspectResponse();
        final XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        xmlParser.setInput(new StringReader(input));
        xmlParser.nextTag();
        xmlParser.require(XmlPullParser.START_TAG, null, "result");
        while (xmlParser.next () != XmlPullParser.END_TAG) {
            if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = xmlParser.getName ();
            if (tagName.equals("status")) {
                // The top-level status goes through Integer.parseInt, so an empty or non-numeric
                // status element throws NumberFormatException; an absent one simply leaves the
                // code unset.
                response.setCode(Integer.parseInt(readElementText(xmlParser, xmlParser.getName())));
            } else if (tagName.equals("message")) {
                response.setMessage(readElementText(xmlParser, xmlParser.getName()));
            } else if (tagName.equals("listing")) {
                // A second listing element creates a fresh BBListing, and setListing is called
                // again with it.
                final BBListing listing = new BBListing();
                xmlParser.require(XmlPullParser.START_TAG, null, "listing");
                while (xmlParser.next() != XmlPullParser.END_TAG) {
                    if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = xmlParser.getName();
                    if (name.equals("id")) {
                        listing.id = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("name")) {
                        listing.listingName = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("website")) {
                        listing.website = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("phone")) {
                        listing.phone = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("alternatephonenumbers")) {
                        listing.alternatePhoneNumbers = readElementText(xmlParser, xmlParser.getName());
                    }  else if (name.equals("state")) {
                        listing.state = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("zip")) {
                        listing.zip = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("laddresstitle")) {
                        listing.addressTitle = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("address")) {
                        xmlParser.require(XmlPullParser.START_TAG, null, "address");
                        // Address lines are appended in the order they appear, not by their
                        // number. For example, line2 B followed by line1 A gives [B, A], and two
                        // line1 elements give two entries.
                        ArrayList<String> address = new ArrayList<String>();
                        while (xmlParser.next() != XmlPullParser.END_TAG) {
                            if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
                                continue;
                            }
                            String lineName = xmlParser.getName();
                            if (lineName.equals("line1")) {
                                address.add(readElementText(xmlParser, xmlParser.getName()));
                            } else if (lineName.equals("line2")) {
                                address.add(readElementText(xmlParser, xmlParser.getName()));
                            } else if (lineName.equals("line3")) {
                                address.add(readElementText(xmlParser, xmlParser.getName()));
                            } else {
                                skipElement(xmlParser);
                            }
                        }
                        // A listing with no address element leaves listing.addresses as BBListing
                        // initialises it. An address element with no recognised lines gives an
                        // empty list.
                        listing.addresses = address;
                    } else if (name.equals("status")) {
                        listing.status = ListingTracker.toInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("listing_status")) {
                        // Unlike status just above, listing_status goes through Integer.parseInt,
                        // so an empty or non-numeric value throws NumberFormatException and ends
                        // the whole parse.
                        listing.listingStatus = Integer.parseInt(readElementText(xmlParser, xmlParser.getName()));
                    } else if (name.equals("liked") || name.equals("websiteedit_cnt")) {
                        // ignored fields
                        skipElement(xmlParser);
                    } else if (name.equals("primaryCategoryID")) {
                        listing.primaryCategoryId = readElementText(xmlParser, xmlParser.getName());
                    } else if (name.equals("secondaryCategoryID")) {
                        listing.secondaryCategoryId = readElementText(xmlParser, xmlParser.getName());
                    } else {
                        skipElement(xmlParser);
                    }
                }
                // The listing is set only after its closing tag is reached, so an exception part
                // way through escapes the method before any listing is attached.
                response.setListing(listing);
            } else {
                skipElement(xmlParser);
            }
        }
        // The returned response reflects the last status, message and listing seen, since each
        // later element of the same name calls its setter again.
        return response;
    }
}
