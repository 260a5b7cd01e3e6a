package com.elnoro.stub;

import com.elnoro.stub.BackendServer.Request;
import com.elnoro.stub.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Stand-in for the competition service (mw.service.example/appv1.0/competition, /search, /add):
 * it builds the comparison of a seed listing with its competitors from stubs/seed/compare.json
 * (section template, the directory of businesses, the competitors of each listing), searches the
 * directory by what + where, website or phone, and stores an added competitor so the next
 * comparison includes it. Every call needs a Bearer token the sign-in stand-in issued.
 */
final class CompareApi {

    private static final String PATH = "/appv1.0/competition";

    private CompareApi() {
    }

    static void register(BackendServer server) {
        server.route("mw.service.example", PATH, request -> authorised(server, request, () -> compare(server, request.data())));
        server.route("mw.service.example", PATH + "/search", request -> authorised(server, request, () -> search(server, request)));
        server.route("mw.service.example", PATH + "/add", request -> authorised(server, request, () -> add(server, request)));
    }

    private interface Call {
        Response run() throws Exception;
    }

    private static Response authorised(BackendServer server, Request request, Call call) throws Exception {
        if (server.userByToken(request) == null) {
            return Response.status(401, "a valid Bearer token is required");
        }
        return call.run();
    }

    private static JsonObject seed(BackendServer server) {
        return server.seed("compare");
    }

    private static JsonObject listing(BackendServer server, String id) {
        for (JsonElement listing : server.seed("listings").getAsJsonArray("listings")) {
            if (listing.getAsJsonObject().get("id").getAsString().equals(id)) {
                return listing.getAsJsonObject();
            }
        }
        return null;
    }

    /** The ids of the listing's competitors, created empty on first use. */
    private static JsonArray competitorIds(BackendServer server, String listingId) {
        JsonObject comparisons = seed(server).getAsJsonObject("comparisons");
        if (!comparisons.has(listingId)) {
            comparisons.add(listingId, new JsonArray());
        }
        return comparisons.getAsJsonArray(listingId);
    }

    private static JsonObject business(BackendServer server, String listingId) {
        JsonObject businesses = seed(server).getAsJsonObject("businesses");
        return businesses.has(listingId) ? businesses.getAsJsonObject(listingId) : new JsonObject();
    }

    private static int maxCount(BackendServer server, String listingId) {
        JsonObject business = business(server, listingId);
        return (business.has("competitor_max_count") ? business : seed(server)).get("competitor_max_count").getAsInt();
    }

    private static JsonObject directoryEntry(BackendServer server, String id) {
        for (JsonElement entry : seed(server).getAsJsonArray("directory")) {
            if (entry.getAsJsonObject().get("id").getAsString().equals(id)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String scoreColor(String score) {
        int value;
        try {
            value = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            return "215@^216@^220";
        }
        return value >= 70 ? "76@^175@^80" : value >= 40 ? "255@^152@^0" : "244@^67@^54";
    }

    private static JsonObject address(String street, String city, String state, String zip) {
        JsonObject address = new JsonObject();
        address.addProperty("line1", street);
        address.addProperty("line2", (city + ", " + state + " " + zip).trim());
        return address;
    }

    /**
     * One compare entry: id, name, score, score_color, address, website, phone and the keys of the
     * directories it is found on (kept for building the values, not sent).
     */
    private static JsonObject entry(String id, String name, String score, String color, JsonObject address,
                                    String website, String phone, JsonArray found) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("name", name);
        entry.addProperty("score", score);
        entry.addProperty("score_color", color);
        entry.add("address", address);
        entry.addProperty("website", website);
        entry.addProperty("phone", phone);
        entry.add("found", found);
        return entry;
    }

    private static Response compare(BackendServer server, JsonObject data) {
        String listingId = text(data, "listingid");
        JsonObject listing = listing(server, listingId);
        if (listing == null) {
            return Response.message(404, "No listing " + listingId);
        }
        JsonObject business = business(server, listingId);
        JsonArray entries = new JsonArray();
        JsonArray lines = listing.getAsJsonArray("address");
        entries.add(entry(listingId, text(listing, "listing_name"), text(listing, "score"), text(listing, "score_color"),
                address(lines == null || lines.size() == 0 ? "" : lines.get(0).getAsString(), text(listing, "city"),
                        text(listing, "State"), text(listing, "zip")),
                text(listing, "website"), text(listing, "phone"),
                business.has("found") ? business.getAsJsonArray("found") : new JsonArray()));
        for (JsonElement id : competitorIds(server, listingId)) {
            JsonObject c = directoryEntry(server, id.getAsString());
            entries.add(entry(text(c, "id"), text(c, "name"), text(c, "score"), scoreColor(text(c, "score")),
                    address(text(c, "street"), text(c, "city"), text(c, "state"), text(c, "zip")),
                    text(c, "website"), text(c, "phone"), c.getAsJsonArray("found")));
        }
        JsonArray sections = new JsonArray();
        for (JsonElement template : seed(server).getAsJsonArray("sections")) {
            JsonObject section = template.getAsJsonObject().deepCopy();
            for (JsonElement element : section.getAsJsonArray("elements")) {
                JsonObject e = element.getAsJsonObject();
                String kind = text(e, "kind");
                e.remove("kind");
                JsonArray values = new JsonArray();
                for (JsonElement en : entries) {
                    values.add(value(kind, text(e, "key"), en.getAsJsonObject()));
                }
                e.add("element_values", values);
            }
            sections.add(section);
        }
        for (JsonElement en : entries) {
            en.getAsJsonObject().remove("found");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("competitor_max_count", maxCount(server, listingId));
        reply.add("competitors", entries);
        reply.add("sections", sections);
        return Response.json(reply);
    }

    /** The cell of one element for one entry, by the element's kind in the section template. */
    private static JsonObject value(String kind, String key, JsonObject entry) {
        JsonObject value = new JsonObject();
        if ("listed".equals(kind)) {
            boolean found = entry.getAsJsonArray("found").contains(new com.google.gson.JsonPrimitive(key));
            value.addProperty("value_uitype", "image");
            value.addProperty("value", found ? "Yes" : "No");
            value.addProperty("image_name", found ? "listed_withborder" : "not_listed");
            if (found) {
                value.addProperty("url", key + ".example/biz/" + text(entry, "id"));
            }
        } else if ("website".equals(kind)) {
            boolean has = !text(entry, "website").isEmpty();
            value.addProperty("value_uitype", "image");
            value.addProperty("image_name", has ? "listed_withborder" : "not_listed");
            value.addProperty("url", text(entry, "website"));
        } else if ("phone".equals(kind)) {
            boolean has = !text(entry, "phone").isEmpty();
            value.addProperty("value_uitype", "text");
            value.addProperty("value", text(entry, "phone"));
            value.addProperty("short_code", has ? "Yes" : "No");
        } else {
            value.addProperty("value_uitype", "text_image");
            value.addProperty("value", text(entry, "score"));
            value.addProperty("image_name", "listed_");
        }
        return value;
    }

    private static String plain(String website) {
        return website.toLowerCase(Locale.ROOT).replaceFirst("^https?://", "").replaceFirst("^www\\.", "")
                .replaceAll("/+$", "");
    }

    private static String digits(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT).trim());
    }

    private static JsonObject user(BackendServer server, Request request) {
        return server.userByToken(request);
    }

    /** A bblt, when sent, must be the token user's own. */
    private static boolean bbltMismatch(BackendServer server, Request request, JsonObject data) {
        return data.has("bblt") && !text(data, "bblt").equals(text(user(server, request), "bblt"));
    }

    private static Response search(BackendServer server, Request request) {
        JsonObject data = request.data();
        JsonObject reply = new JsonObject();
        String listingId = text(data, "listingid");
        if (bbltMismatch(server, request, data)) {
            return searchReply(reply, "401", "Your session has expired, sign in again");
        }
        if (listing(server, listingId) == null) {
            return searchReply(reply, "404", "No listing " + listingId);
        }
        int type = data.has("st") ? data.get("st").getAsInt() : 0;
        String what = text(data, "what"), where = text(data, "where");
        String website = plain(text(data, "website")), phone = digits(text(data, "phone"));
        if (type == 1 && (what.trim().isEmpty() || where.trim().isEmpty())
                || type == 2 && website.isEmpty() || type == 3 && phone.isEmpty() || type < 1 || type > 3) {
            return searchReply(reply, "400", type == 1 ? "Enter what and where" : type == 2 ? "Enter a website" : "Enter a phone number");
        }
        String place = where.split(",")[0];
        JsonArray taken = competitorIds(server, listingId);
        JsonArray items = new JsonArray();
        for (JsonElement element : seed(server).getAsJsonArray("directory")) {
            JsonObject c = element.getAsJsonObject();
            boolean match = type == 1 ? (contains(text(c, "category"), what) || contains(text(c, "name"), what))
                    && (contains(text(c, "city"), place) || contains(text(c, "zip"), place))
                    : type == 2 ? !text(c, "website").isEmpty() && plain(text(c, "website")).equals(website)
                    : digits(text(c, "phone")).endsWith(phone);
            if (match && !taken.contains(c.get("id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("a", text(c, "phone"));
                item.add("b", address(text(c, "street"), text(c, "city"), text(c, "state"), text(c, "zip")));
                item.addProperty("c", text(c, "name"));
                item.addProperty("d", text(c, "website"));
                items.add(item);
            }
        }
        reply.add("c", items);
        return items.size() == 0 ? searchReply(reply, "404", "No businesses found")
                : searchReply(reply, "200", "Found " + items.size());
    }

    private static Response searchReply(JsonObject reply, String status, String message) {
        reply.addProperty("a", status);
        reply.addProperty("b", message);
        return Response.json(reply);
    }

    /**
     * Adds the business to the listing's competitors: a directory business with the same website
     * or name and phone, else a new directory entry from the request. Refused once the listing
     * has no slot left (competitor_max_count - entries - 1, the business itself being an entry).
     */
    private static Response add(BackendServer server, Request request) {
        JsonObject data = request.data();
        String listingId = text(data, "listingid");
        if (bbltMismatch(server, request, data)) {
            return Response.message(401, "Your session has expired, sign in again");
        }
        if (listing(server, listingId) == null) {
            return Response.message(404, "No listing " + listingId);
        }
        String name = text(data, "business").trim();
        if (name.isEmpty()) {
            return Response.message(400, "Enter the business name");
        }
        JsonArray taken = competitorIds(server, listingId);
        if (maxCount(server, listingId) - (taken.size() + 1) - 1 <= 0) {
            return Response.message(403, "No more competitors can be added to this listing");
        }
        String website = plain(text(data, "website"));
        JsonObject found = null;
        for (JsonElement element : seed(server).getAsJsonArray("directory")) {
            JsonObject c = element.getAsJsonObject();
            if (!website.isEmpty() && plain(text(c, "website")).equals(website)
                    || text(c, "name").equalsIgnoreCase(name) && digits(text(c, "phone")).equals(digits(text(data, "phone")))) {
                found = c;
            }
        }
        if (found == null) {
            JsonArray directory = seed(server).getAsJsonArray("directory");
            found = new JsonObject();
            found.addProperty("id", "c-" + (900 + directory.size()));
            found.addProperty("name", name);
            found.addProperty("phone", text(data, "phone"));
            found.addProperty("website", text(data, "website"));
            found.addProperty("street", text(data, "address"));
            found.addProperty("city", text(data, "city"));
            found.addProperty("state", text(data, "state"));
            found.addProperty("zip", text(data, "zip"));
            found.addProperty("score", "0");
            found.add("found", new JsonArray());
            directory.add(found);
        }
        if (taken.contains(found.get("id"))) {
            return Response.message(409, name + " is already a competitor");
        }
        taken.add(found.get("id"));
        return Response.message(200, name + " added");
    }
}
