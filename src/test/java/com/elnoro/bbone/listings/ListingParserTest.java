package com.elnoro.bbone.listings;

import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.listings.modal.detail.ListingDetail;
import com.elnoro.bbone.listings.parser.ListingParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ListingParserTest {

    @Test
    public void formReplySkipsWhatItDoesNotKnowAndKeepsTheSectionsAfterIt() throws Exception {
        ListingDetail detail = new ListingParser().parseFormResult("<result>"
                + "<banner><text>ignored</text></banner>"
                + "<primaryCategoryID>12</primaryCategoryID>"
                + "<enable_status><business_name>1</business_name><category>0</category></enable_status>"
                + "<partneradditionalfields><name>Partner</name><hint><a>x</a></hint>"
                + "<field><fieldname>Branch</fieldname><uitype></uitype></field></partneradditionalfields>"
                + "<project_contact_info><contact_name>Hal</contact_name><contact_title> </contact_title></project_contact_info>"
                + "<keywords><keyword>bread</keyword><keyword></keyword></keywords></result>");
        assertEquals("12", detail.primaryCategoryId);
        assertEquals(1, detail.enableStatus.businessName);
        assertEquals(0, detail.enableStatus.category);
        assertEquals("Branch", detail.partnerFields.fields.get(0).name);
        assertEquals("Hal", detail.contactInfo.contactName);
        assertNull(detail.contactInfo.contactTitle);
        assertEquals(Arrays.asList("bread", ""), detail.keywords.items);
    }

    @Test
    public void editReplyGivesTheSavedListing() throws Exception {
        BBListing listing = new ListingParser().parseEditProspectResponse("<result><status>200</status>"
                + "<listing><id>7</id><name>Tidewater</name><address><line2>Suite 4</line2><line1>5 Harbor Way</line1>"
                + "</address><status>active</status><listing_status>1</listing_status><liked>3</liked></listing></result>")
                .getListing();
        assertEquals("Tidewater", listing.listingName);
        assertEquals(Arrays.asList("Suite 4", "5 Harbor Way"), listing.addresses);
        assertEquals(1, listing.listingStatus);
    }
}
