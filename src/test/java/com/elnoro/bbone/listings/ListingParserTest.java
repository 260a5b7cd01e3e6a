/*
 * Checks ListingParser.parseFormResult on small XML replies: which elements become ListingDetail
 * fields, and whether the result survives Java serialization. The first test surrounds known
 * sections with unknown ones. The second writes a parsed detail to a byte stream and reads it
 * back.
 */
package com.elnoro.bbone.listings;

import com.elnoro.bbone.listings.modal.detail.ListingDetail;
import com.elnoro.bbone.listings.parser.ListingParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ListingParserTest {

    /**
     * The stand-in's form reply has no partner section: an unknown child there must be skipped
     * whole, or the sections after it are lost.
     */
    @Test
    public void formReplySkipsWhatItDoesNotKnowAndKeepsTheSectionsAfterIt() throws Exception {
        // The banner and partneradditionalfields' nested hint are unknown. The hint and its child
        // must be skipped whole so that the field after it, and every section that follows, still
        // parse.
        ListingDetail detail = new ListingParser().parseFormResult("<result>"
                + "<banner><text>ignored</text></banner>"
                + "<primaryCategoryID>12</primaryCategoryID>"
                + "<enable_status><business_name>1</business_name><category>0</category></enable_status>"
                + "<partneradditionalfields><name>Partner</name><hint><a>x</a></hint>"
                + "<field><fieldname>Branch</fieldname><uitype></uitype></field></partneradditionalfields>"
                + "<project_contact_info><contact_name>Hal</contact_name><contact_title> </contact_title></project_contact_info>"
                + "<keywords><keyword>bread</keyword><keyword></keyword></keywords></result>");
        assertEquals("12", detail.primaryCategoryId);
        // Enable-status flags are read as integers from their text, so "1" gives 1 and "0" gives
        // 0.
        assertEquals(1, detail.enableStatus.businessName);
        assertEquals(0, detail.enableStatus.category);
        assertEquals("Branch", detail.partnerFields.fields.get(0).name);
        assertEquals("Hal", detail.contactInfo.contactName);
        // A title holding only a space comes back null, while the empty keyword is kept as "".
        assertNull(detail.contactInfo.contactTitle);
        assertEquals(Arrays.asList("bread", ""), detail.keywords.items);
    }

    /** A parsed form, flags and all, can go into a bundle as a Serializable. */
    @Test
    public void formWithItsFlagsSerializes() throws Exception {
        ListingDetail detail = new ListingParser().parseFormResult(
                "<result><enable_status><website>1</website></enable_status></result>");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The round trip throws NotSerializableException if any nested object, such as the
        // enable-status flags, is not Serializable.
        new ObjectOutputStream(bytes).writeObject(detail);
        ListingDetail copy = (ListingDetail) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(1, copy.enableStatus.website);
    }
}
