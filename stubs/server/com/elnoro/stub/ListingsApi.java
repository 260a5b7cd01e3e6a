/*
 * Every handler reads and changes the shared "listings" seed objects in place, so edits and new
 * prospects last for the server's lifetime; progress events run on one scheduler thread, and the
 * final scoring step locks on the server while it writes the listing.
 */
package com.elnoro.stub;

import com.elnoro.stub.BackendServer.Request;
import com.elnoro.stub.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the prospect (listing) services: the list, one listing's info and creating one
 * (mw.api.example/bbonev1.0/listing/...), the prospect form and the edit of a prospect
 * (sales.api.example:8442/v3.6/ and /mv2/, XML replies), regeneration
 * (sales.service.example:8442/v3.7/?type=regenerate) and the profile summary of the Measure tab
 * (mw.service.example/v1.0/profile/summary). Works on the "listings" seed: a sales rep sees the
 * listings they own, a customer their own listing. A regeneration (or a new prospect) scores the
 * listing from how complete it is and reports its progress as listing_generation_perc events on
 * the user's Pusher channel (see PusherServer).
 */
final class ListingsApi {

    static final String PENDING_COLOR = "215@^216@^220";
    private static final ScheduledExecutorService generator = Executors.newSingleThreadScheduledExecutor();

    private ListingsApi() {
    }

    static void register(BackendServer server) {
        server.route("mw.api.example", "/bbonev1.0/listing/list", request -> list(server, request));
        server.route("mw.api.example", "/bbonev1.0/listing/info", request -> info(server, request));
        server.route("mw.api.example", "/bbonev1.0/listing/create", request -> create(server, request));
        server.route("sales.api.example", "/v3.6/", request -> form(server, request));
        server.route("sales.api.example", "/mv2/", request -> edit(server, request));
        server.route("sales.service.example", "/v3.7/", request -> regenerate(server, request));
        server.route("mw.service.example", "/v1.0/profile/summary", request -> summary(server, request));
    }

    private static Response list(BackendServer server, Request request) {
        JsonObject user = server.userByToken(request);
        if (user == null) {
            return Response.status(401, "invalid token");
        }
        JsonObject data = request.data();
        int limit = data.has("page_limit") ? data.get("page_limit").getAsInt() : 20;
        int page = data.has("page_no") ? data.get("page_no").getAsInt() : 1;
        JsonObject search = data.has("search") ? data.getAsJsonObject("search") : new JsonObject();
        String name = search.has("business_name") ? search.get("business_name").getAsString().toLowerCase(Locale.ROOT) : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject listing : visible(server, user)) {
            if (listing.get("listing_name").getAsString().toLowerCase(Locale.ROOT).contains(name)) {
                found.add(listing);
            }
        }
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < found.size() && i < page * limit; i++) {
            pageItems.add(found.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("message", "OK");
        reply.addProperty("listingscount", found.size());
        reply.add("listings", pageItems);
        return Response.json(reply);
    }

    private static Response info(BackendServer server, Request request) {
        JsonObject user = server.userByToken(request);
        if (user == null) {
            return Response.status(401, "invalid token");
        }
        JsonObject listing = find(server, user, text(request.data(), "listingid"));
        return listing == null ? Response.status(404, "no such listing") : Response.json(listing);
    }

    private static Response create(BackendServer server, Request request) {
        JsonObject user = server.userByToken(request);
        if (user == null) {
            return Response.status(401, "invalid token");
        }
        JsonObject data = request.data();
        if (text(data, "business").trim().isEmpty()) {
            return Response.message(400, "The business name is required");
        }
        JsonArray listings = server.seed("listings").getAsJsonArray("listings");
        int id = 0;
        for (JsonElement listing : listings) {
            id = Math.max(id, Integer.parseInt(listing.getAsJsonObject().get("id").getAsString()));
        }
        JsonObject listing = new JsonObject();
        listing.addProperty("id", String.valueOf(id + 1));
        listing.addProperty("owner", user.get("salesrep_id").getAsString());
        listing.addProperty("archivestatus", 0);
        listing.addProperty("can_edit", 1);
        listing.addProperty("can_regenerate", 1);
        List<String> phones = new ArrayList<>();
        if (data.has("alternate_phone_numbers")) {
            for (JsonElement phone : data.getAsJsonArray("alternate_phone_numbers")) {
                phones.add(phone.getAsJsonObject().get("phone").getAsString());
            }
        }
        JsonArray categories = data.has("categoryIds") ? data.getAsJsonArray("categoryIds") : new JsonArray();
        apply(listing, text(data, "business"), text(data, "address"), text(data, "city"), text(data, "state"),
                text(data, "zip"), text(data, "phone_no"), text(data, "website"), String.join("@^", phones),
                categories.size() > 0 ? categories.get(0).getAsString() : "",
                categories.size() > 1 ? categories.get(1).getAsString() : "");
        JsonObject contact = new JsonObject();
        contact.addProperty("contact_firstname", text(data, "first_name"));
        contact.addProperty("contact_name", text(data, "customer_name"));
        contact.addProperty("contact_title", text(data, "customer_title"));
        contact.addProperty("contact_phone", text(data, "contact_phone"));
        contact.addProperty("contact_mobile", text(data, "mobile"));
        contact.addProperty("contact_email", text(data, "email"));
        listing.add("contact", contact);
        listing.addProperty("keywords", text(data, "keywords"));
        listings.add(listing);
        startGeneration(server, user, listing);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("message", "Prospect created");
        reply.addProperty("listingid", listing.get("id").getAsString());
        return Response.json(reply);
    }

    /** type=addressfields: the prospect form with the listing's values (empty ones for a new prospect). */
    private static Response form(BackendServer server, Request request) throws Exception {
        JsonObject user = server.userBy("lt", request.param("lt"));
        if (user == null || !"addressfields".equals(decoded(request, "type"))) {
            return Response.status(403, "unknown lt or type");
        }
        String id = decoded(request, "listingid");
        JsonObject listing = id.isEmpty() ? new JsonObject() : find(server, user, id);
        if (listing == null) {
            return Response.status(404, "no such listing");
        }
        JsonObject contact = listing.has("contact") ? listing.getAsJsonObject("contact") : new JsonObject();
        StringBuilder xml = new StringBuilder("<result>");
        xml.append(element("primaryCategoryID", text(listing, "primaryCategoryID")));
        xml.append(element("secondaryCategoryID", text(listing, "secondaryCategoryID")));
        xml.append("<enable_status>");
        for (String field : new String[]{"business_name", "website", "business_phone", "contact_phone", "alternate_phone",
                "contact_name", "contact_title", "contact_firstname", "contact_email", "contact_mobile", "keywords", "category"}) {
            xml.append(element(field, "1"));
        }
        xml.append("</enable_status><addressfields>");
        List<String> address = new ArrayList<>();
        if (listing.has("address")) {
            for (JsonElement line : listing.getAsJsonArray("address")) {
                address.add(line.getAsString());
            }
        }
        xml.append(field("Address", "Street address", String.join(", ", address), "address", 1, "Please enter the street address", 1));
        xml.append(field("City", "City", text(listing, "city"), "city", 1, "Please enter the city", 0));
        xml.append(field("State", "State", text(listing, "State"), "state", 0, "", 0));
        xml.append(field("Zip", "Zip code", text(listing, "zip"), "zip", 0, "", 0));
        xml.append("</addressfields><project_contact_info>");
        for (String field : new String[]{"contact_firstname", "contact_name", "contact_title", "contact_phone", "contact_mobile", "contact_email"}) {
            xml.append(element(field, text(contact, field)));
        }
        xml.append("</project_contact_info><keywords>");
        for (String keyword : text(listing, "keywords").split(",")) {
            if (!keyword.trim().isEmpty()) {
                xml.append(element("keyword", keyword.trim()));
            }
        }
        xml.append("</keywords></result>");
        return Response.xml(xml.toString());
    }

    /** type=addlisting, subtype=edit: saves the prospect and answers with the listing as saved. */
    private static Response edit(BackendServer server, Request request) throws Exception {
        JsonObject user = server.userBy("lt", request.param("lt"));
        if (user == null || !"addlisting".equals(decoded(request, "type")) || !"edit".equals(decoded(request, "subtype"))) {
            return Response.status(403, "unknown lt or type");
        }
        JsonObject listing = find(server, user, decoded(request, "listingid"));
        if (listing == null) {
            return Response.xml("<result><status>404</status><message>No such prospect</message></result>");
        }
        if (decoded(request, "business").trim().isEmpty()) {
            return Response.xml("<result><status>400</status><message>The business name is required</message></result>");
        }
        apply(listing, decoded(request, "business"), request.param("address"), decoded(request, "city"),
                decoded(request, "state"), decoded(request, "zip"), decoded(request, "phone"), decoded(request, "website"),
                request.param("alternatephonenumbers"), decoded(request, "primaryCategoryID"), decoded(request, "secondaryCategoryID"));
        JsonObject contact = new JsonObject();
        contact.addProperty("contact_firstname", decoded(request, "first_name"));
        contact.addProperty("contact_name", decoded(request, "customer_name"));
        contact.addProperty("contact_title", decoded(request, "customer_title"));
        contact.addProperty("contact_phone", decoded(request, "customer_phone"));
        contact.addProperty("contact_mobile", decoded(request, "customer_mobile"));
        contact.addProperty("contact_email", decoded(request, "email"));
        listing.add("contact", contact);
        listing.addProperty("keywords", decoded(request, "keywords"));
        StringBuilder xml = new StringBuilder("<result><status>200</status><message>Prospect saved</message><listing>");
        xml.append(element("id", text(listing, "id")));
        xml.append(element("name", text(listing, "listing_name")));
        xml.append(element("website", text(listing, "website")));
        xml.append(element("phone", text(listing, "phone")));
        xml.append(element("alternatephonenumbers", text(listing, "alternatephonenumbers")));
        xml.append(element("state", text(listing, "State")));
        xml.append(element("zip", text(listing, "zip")));
        xml.append(element("laddresstitle", text(listing, "laddresstitle")));
        xml.append("<address>");
        JsonArray lines = listing.getAsJsonArray("address");
        for (int i = 0; i < lines.size(); i++) {
            xml.append(element("line" + (i + 1), lines.get(i).getAsString()));
        }
        xml.append("</address>");
        xml.append(element("status", "1"));
        xml.append(element("listing_status", "1"));
        xml.append(element("primaryCategoryID", text(listing, "primaryCategoryID")));
        xml.append(element("secondaryCategoryID", text(listing, "secondaryCategoryID")));
        xml.append("</listing></result>");
        return Response.xml(xml.toString());
    }

    private static Response regenerate(BackendServer server, Request request) {
        JsonObject user = server.userByToken(request);
        if (user == null || !"regenerate".equals(request.param("type")) || !text(user, "lt").equals(request.param("lt"))) {
            return Response.status(401, "invalid token, lt or type");
        }
        JsonObject listing = find(server, user, request.param("listingid"));
        if (listing == null || listing.get("can_regenerate").getAsInt() != 1 || "0".equals(text(listing, "generate_status"))) {
            return Response.xml("<result><status>0</status><messsage>This prospect can't be regenerated now</messsage></result>");
        }
        startGeneration(server, user, listing);
        return Response.xml("<result><status>1</status><messsage>Regeneration started</messsage>"
                + element("laddresstitle", text(listing, "laddresstitle"))
                + "<websiteedit_cnt>0</websiteedit_cnt><liked>0</liked></result>");
    }

    /** The Measure tab: the listing and sections made from what its profile holds. */
    private static Response summary(BackendServer server, Request request) {
        JsonObject user = server.userByToken(request);
        if (user == null) {
            return Response.status(401, "invalid token");
        }
        JsonObject listing = find(server, user, text(request.data(), "listingid"));
        if (listing == null) {
            return Response.status(404, "no such listing");
        }
        JsonArray sections = new JsonArray();
        JsonObject details = section("business_details", "Business details", text(listing, "score"), text(listing, "score_color"));
        details.getAsJsonArray("elements").add(element("website", "Website", text(listing, "website")));
        details.getAsJsonArray("elements").add(element("phone", "Phone", text(listing, "phone")));
        details.getAsJsonArray("elements").add(element("keywords", "Keywords", text(listing, "keywords")));
        sections.add(details);
        JsonObject directories = section("directories", "Directories", "", "");
        for (String title : new String[]{"Directory", "Listed", "Accurate"}) {
            JsonObject header = new JsonObject();
            header.addProperty("value", title);
            header.addProperty("value_uitype", "text");
            directories.getAsJsonArray("headers").add(header);
        }
        JsonArray presence = listing.has("directories") ? listing.getAsJsonArray("directories") : new JsonArray();
        for (JsonElement entry : presence) {
            JsonObject directory = entry.getAsJsonObject();
            JsonObject row = element(text(directory, "key"), text(directory, "name"), yesNo(directory, "listed"));
            row.getAsJsonArray("element_values").add(value(yesNo(directory, "accurate")));
            directories.getAsJsonArray("elements").add(row);
        }
        sections.add(directories);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("message", "OK");
        reply.add("listing", listing);
        reply.add("sections", sections);
        return Response.json(reply);
    }

    /**
     * Marks the listing pending, then reports 25, 50 and 75 percent and finally 100 with the new
     * score, which is stored on the listing.
     */
    private static void startGeneration(BackendServer server, JsonObject user, JsonObject listing) {
        listing.addProperty("score", "P");
        listing.addProperty("ccolor", PENDING_COLOR);
        listing.addProperty("generate_status", "0");
        String channel = "LIVE_PUSHER_CHANNEL_USER_" + userId(user);
        String id = listing.get("id").getAsString();
        for (int perc = 25; perc < 100; perc += 25) {
            JsonObject progress = new JsonObject();
            progress.addProperty("listing_id", id);
            progress.addProperty("perc", perc);
            generator.schedule(() -> PusherServer.publish(channel, "listing_generation_perc", progress.toString()),
                    perc * 8, TimeUnit.MILLISECONDS);
        }
        generator.schedule(() -> {
            JsonObject done = new JsonObject();
            synchronized (server) {
                int score = score(listing);
                String color = score >= 70 ? "76@^175@^80" : score >= 50 ? "255@^152@^0" : "244@^67@^54";
                listing.addProperty("score", String.valueOf(score));
                listing.addProperty("score_color", color);
                listing.addProperty("ccolor", color);
                listing.addProperty("generate_status", "1");
                JsonObject result = new JsonObject();
                result.addProperty("status", 200);
                result.addProperty("criticality_score", String.valueOf(score));
                result.addProperty("color", color);
                done.addProperty("listing_id", id);
                done.addProperty("perc", 100);
                done.add("listing", result);
            }
            PusherServer.publish(channel, "listing_generation_perc", done.toString());
        }, 800, TimeUnit.MILLISECONDS);
    }

    /** How complete the profile is: 30 plus points for each part it has. */
    static int score(JsonObject listing) {
        int score = 30;
        score += text(listing, "website").isEmpty() ? 0 : 20;
        score += text(listing, "phone").isEmpty() ? 0 : 15;
        score += text(listing, "zip").isEmpty() ? 0 : 10;
        score += text(listing, "keywords").isEmpty() ? 0 : 15;
        score += text(listing, "alternatephonenumbers").isEmpty() ? 0 : 10;
        return score;
    }

    /** The id that names the user's Pusher channel: the sales rep's id, or the customer's. */
    static String userId(JsonObject user) {
        return "customer".equals(text(user, "smb_user_type")) ? text(user, "customer_id") : text(user, "salesrep_id");
    }

    private static void apply(JsonObject listing, String business, String address, String city, String state, String zip,
                              String phone, String website, String alternatePhones, String primary, String secondary) {
        listing.addProperty("listing_name", business);
        JsonArray lines = new JsonArray();
        lines.add(address == null ? "" : address);
        listing.add("address", lines);
        listing.addProperty("laddresstitle", (state + " " + zip).trim());
        listing.addProperty("city", city);
        listing.addProperty("State", state);
        listing.addProperty("zip", zip);
        listing.addProperty("phone", phone);
        listing.addProperty("website", website);
        listing.addProperty("alternatephonenumbers", alternatePhones == null ? "" : alternatePhones);
        listing.addProperty("primaryCategoryID", primary);
        listing.addProperty("secondaryCategoryID", secondary);
    }

    private static List<JsonObject> visible(BackendServer server, JsonObject user) {
        List<JsonObject> own = new ArrayList<>();
        boolean customer = "customer".equals(text(user, "smb_user_type"));
        for (JsonElement element : server.seed("listings").getAsJsonArray("listings")) {
            JsonObject listing = element.getAsJsonObject();
            boolean mine = customer ? text(listing, "id").equals(text(user, "listing_id"))
                    : text(listing, "owner").equals(text(user, "salesrep_id"));
            if (mine && listing.get("archivestatus").getAsInt() == 0) {
                own.add(listing);
            }
        }
        return own;
    }

    private static JsonObject find(BackendServer server, JsonObject user, String id) {
        for (JsonObject listing : visible(server, user)) {
            if (text(listing, "id").equals(id)) {
                return listing;
            }
        }
        return null;
    }

    private static JsonObject section(String key, String name, String score, String color) {
        JsonObject section = new JsonObject();
        section.addProperty("key", key);
        section.addProperty("name", name);
        section.addProperty("score", score);
        section.addProperty("grade_color_rgb", color);
        section.addProperty("section_header_color", "227@^242@^253");
        section.add("elements", new JsonArray());
        section.add("headers", new JsonArray());
        return section;
    }

    private static JsonObject element(String key, String name, String text) {
        JsonObject element = new JsonObject();
        element.addProperty("key", key);
        element.addProperty("name", name);
        JsonArray values = new JsonArray();
        values.add(value(text.isEmpty() ? "Missing" : text));
        element.add("element_values", values);
        return element;
    }

    private static JsonObject value(String text) {
        JsonObject value = new JsonObject();
        value.addProperty("value", text);
        value.addProperty("value_uitype", "text");
        return value;
    }

    private static String yesNo(JsonObject object, String name) {
        return object.has(name) && object.get(name).getAsBoolean() ? "Yes" : "No";
    }

    private static String field(String name, String placeholder, String value, String parameter, int required,
                                String message, int search) {
        return "<field>" + element("fieldname", name) + element("field_placeholder", placeholder)
                + element("fieldvalue", value) + element("field_keyboard", "1")
                + element("field_requestparameter", parameter) + element("uitype", "1")
                + element("maxcharacters", "100") + element("validate_required", String.valueOf(required))
                + element("validate_msg", message) + element("search_field", String.valueOf(search))
                + element("selectionmode", "0") + "</field>";
    }

    private static String element(String name, String value) {
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    /** A parameter the app URL-encodes itself (ColorUtils.encode) before the form encoding. */
    private static String decoded(Request request, String name) throws Exception {
        String value = request.param(name);
        return value == null ? "" : URLDecoder.decode(value, "UTF-8");
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
