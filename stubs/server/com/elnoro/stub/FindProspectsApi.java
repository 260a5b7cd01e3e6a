package com.elnoro.stub;

import com.elnoro.stub.BackendServer.Request;
import com.elnoro.stub.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the find-prospects services: the vendor service's search parameters and add-to-list
 * (sales.vendor.example:8442/mv1/, type=dp&subtype=searchparameters and type=dpaddlisting, checked
 * by the user's lt; add-to-list replies in XML and puts the prospects into the user's listings in
 * the "listings" seed), the prospect directory (api.partner-directory.example/v2/prospects/search.json:
 * checks the API key and the HMAC signature, decrypts the AES query and runs it over the seed
 * prospects: distance from the point, categories, keyword, option flags, website, paging) and the
 * category filter (mw.service.example/bbonev1.0/user/fpcategories, by Bearer token). Seed:
 * stubs/seed/findprospects.json.
 */
final class FindProspectsApi {

    private FindProspectsApi() {
    }

    static void register(BackendServer server) {
        server.route("sales.vendor.example", "/mv1/", request -> vendor(server, request));
        server.route("api.partner-directory.example", "/v2/prospects/search.json", request -> search(server, request));
        server.route("mw.service.example", "/bbonev1.0/user/fpcategories", request -> categories(server, request));
    }

    private static JsonObject seed(BackendServer server) {
        return server.seed("findprospects");
    }

    private static Response vendor(BackendServer server, Request request) throws Exception {
        JsonObject user = server.userBy("lt", request.param("lt"));
        if ("dp".equals(request.param("type")) && "searchparameters".equals(request.param("subtype"))) {
            if (user == null) {
                return Response.status(401, "invalid lt");
            }
            JsonObject reply = new JsonObject();
            reply.add("results", seed(server).get("search_parameters"));
            return Response.json(reply);
        }
        if ("dpaddlisting".equals(request.param("type"))) {
            if (user == null) {
                return addResult(0, "Your session has expired. Please sign in again.", 0, 0);
            }
            String data = new String(Base64.getDecoder().decode(request.param("data")), StandardCharsets.UTF_8);
            return addListings(server, user, JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("listings"));
        }
        return Response.status(400, "unknown type");
    }

    /** Adds each prospect the user does not have yet to the user's listings. */
    private static Response addListings(BackendServer server, JsonObject user, JsonArray prospects) {
        JsonArray listings = server.seed("listings").getAsJsonArray("listings");
        int id = 0;
        for (JsonElement listing : listings) {
            id = Math.max(id, Integer.parseInt(listing.getAsJsonObject().get("id").getAsString()));
        }
        int added = 0;
        int failed = 0;
        for (JsonElement element : prospects) {
            JsonObject prospect = element.getAsJsonObject();
            if (ownerHas(server, user, text(prospect, "id"))) {
                failed++;
                continue;
            }
            JsonObject listing = new JsonObject();
            listing.addProperty("id", String.valueOf(++id));
            listing.addProperty("owner", text(user, "salesrep_id"));
            listing.addProperty("prospect_id", text(prospect, "id"));
            listing.addProperty("listing_name", text(prospect, "business_name"));
            listing.addProperty("laddresstitle", text(prospect, "business_name"));
            listing.addProperty("website", text(prospect, "website"));
            JsonArray address = new JsonArray();
            address.add(text(prospect, "street_address"));
            listing.add("address", address);
            listing.addProperty("city", text(prospect, "locality"));
            listing.addProperty("State", text(prospect, "region"));
            listing.addProperty("zip", text(prospect, "postal_code"));
            JsonArray phones = prospect.has("phone_numbers") ? prospect.getAsJsonArray("phone_numbers") : new JsonArray();
            listing.addProperty("phone", phones.size() > 0 ? phones.get(0).getAsString() : "");
            listing.addProperty("score", text(prospect, "opportunity_score"));
            listing.addProperty("score_color", scoreColor(text(prospect, "opportunity_score")));
            listing.addProperty("archivestatus", 0);
            listings.add(listing);
            added++;
        }
        String message = added + (added == 1 ? " prospect was" : " prospects were") + " added to your list"
                + (failed > 0 ? "; " + failed + " already there." : ".");
        return addResult(1, message, added, failed);
    }

    private static String scoreColor(String score) {
        int value = score.isEmpty() ? 0 : Integer.parseInt(score);
        return value >= 60 ? "76@^175@^80" : value >= 40 ? "255@^152@^0" : "244@^67@^54";
    }

    private static Response addResult(int status, String message, int added, int failed) {
        return Response.xml("<result><status>" + status + "</status><message>" + message + "</message><listings_added>"
                + added + "</listings_added><listings_failed>" + failed + "</listings_failed></result>");
    }

    /** True when the user already has a listing made from this prospect. */
    private static boolean ownerHas(BackendServer server, JsonObject user, String prospectId) {
        for (JsonElement element : server.seed("listings").getAsJsonArray("listings")) {
            JsonObject listing = element.getAsJsonObject();
            if (prospectId.equals(text(listing, "prospect_id")) && text(listing, "owner").equals(text(user, "salesrep_id"))) {
                return true;
            }
        }
        return false;
    }

    private static Response search(BackendServer server, Request request) throws Exception {
        JsonObject seed = seed(server);
        if (!text(seed, "api_key").equals(request.param("key")) || server.userBy("partner_id", request.param("partner_id")) == null) {
            return Response.status(403, "unknown key or partner");
        }
        String data = request.param("data");
        String signingKey = text(seed, "signing_key");
        if (data == null || request.param("signature") == null
                || !MessageDigest.isEqual(sign(data, signingKey), Base64.getDecoder().decode(request.param("signature")))) {
            return Response.status(401, "bad signature");
        }
        JsonObject query = JsonParser.parseString(decrypt(data, signingKey)).getAsJsonObject();
        JsonObject filter = query.getAsJsonObject("_query");
        JsonObject params = query.getAsJsonObject("_params");
        JsonObject user = userById(server, text(params, "user_id"));

        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("prospects")) {
            JsonObject prospect = element.getAsJsonObject();
            if (matches(prospect, filter, params)) {
                found.add(prospect);
            }
        }
        int limit = params.has("limit") ? params.get("limit").getAsInt() : 1;
        int page = params.has("page") ? params.get("page").getAsInt() : 1;
        JsonArray listings = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < found.size() && i < page * limit; i++) {
            JsonObject listing = found.get(i).deepCopy();
            listing.remove("category_ids");
            listing.remove("flags");
            listing.addProperty("bb_added", user != null && ownerHas(server, user, text(listing, "id")));
            listings.add(listing);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("total_listings_found", found.size());
        meta.addProperty("status", "OK");
        meta.addProperty("current_page", page);
        meta.addProperty("listings_returned", listings.size());
        meta.addProperty("request_timestamp", System.currentTimeMillis() / 1000.0);
        meta.addProperty("query_processed_time", "0.01s");
        JsonObject results = new JsonObject();
        results.add("listings", listings);
        results.add("meta", meta);
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return Response.json(reply);
    }

    private static boolean matches(JsonObject prospect, JsonObject filter, JsonObject params) {
        String source = text(params, "listing_source");
        if (!source.isEmpty() && !prospect.getAsJsonArray("listing_source").toString().contains("\"" + source + "\"")) {
            return false;
        }
        if (filter.has("geometry")) {
            JsonObject near = filter.getAsJsonObject("geometry").getAsJsonObject("$nearSphere");
            JsonArray point = near.getAsJsonObject("$geometry").getAsJsonArray("coordinates");
            double metres = distance(point.get(1).getAsDouble(), point.get(0).getAsDouble(),
                    prospect.get("latitude").getAsDouble(), prospect.get("longitude").getAsDouble());
            if (metres > near.get("$maxDistance").getAsDouble()) {
                return false;
            }
        } else if (params.has("address")) {
            String locality = text(params.getAsJsonObject("address"), "locality");
            if (!locality.isEmpty() && !locality.equalsIgnoreCase(text(prospect, "locality"))) {
                return false;
            }
        }
        if (filter.has("category_ids")) {
            boolean any = false;
            for (JsonElement id : filter.getAsJsonObject("category_ids").getAsJsonArray("$in")) {
                any |= prospect.getAsJsonArray("category_ids").contains(id);
            }
            if (!any) {
                return false;
            }
        }
        String keyword = text(params, "keyword").toLowerCase(Locale.ROOT);
        if (!text(prospect, "business_name").toLowerCase(Locale.ROOT).contains(keyword)) {
            return false;
        }
        if (params.has("website") && (params.get("website").getAsInt() == 1) == text(prospect, "website").isEmpty()) {
            return false;
        }
        return !filter.has("$and") || flagsMatch(prospect.getAsJsonObject("flags"), filter.getAsJsonArray("$and"));
    }

    /** Every {flag: 0|1} object (or nested {"$and": [...]}) must match the prospect's flags. */
    private static boolean flagsMatch(JsonObject flags, JsonArray conditions) {
        for (JsonElement element : conditions) {
            for (Map.Entry<String, JsonElement> condition : element.getAsJsonObject().entrySet()) {
                if (condition.getKey().equals("$and")) {
                    if (!flagsMatch(flags, condition.getValue().getAsJsonArray())) {
                        return false;
                    }
                } else {
                    int own = flags.has(condition.getKey()) ? flags.get(condition.getKey()).getAsInt() : 0;
                    if (own != condition.getValue().getAsInt()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static byte[] sign(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    /** data is Base64 of a 16-byte IV and the AES/CBC ciphertext, keyed by SHA-256(key)[0..16). */
    private static String decrypt(String data, String key) throws Exception {
        byte[] payload = Base64.getDecoder().decode(data);
        byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(payload, 0, 16));
        return new String(cipher.doFinal(payload, 16, payload.length - 16), StandardCharsets.UTF_8);
    }

    private static Response categories(BackendServer server, Request request) {
        JsonObject user = server.userByToken(request);
        if (user == null) {
            return Response.status(401, "invalid token");
        }
        String country = text(request.data(), "country_code");
        JsonArray publicCategories = new JsonArray();
        JsonArray privateCategories = new JsonArray();
        for (JsonElement element : seed(server).getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (inUse(server, category.get("category_id"), "dp_public", country)) {
                publicCategories.add(category);
            }
            if (inUse(server, category.get("category_id"), "dp_private", country)) {
                privateCategories.add(category);
            }
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("public_count", publicCategories.size());
        meta.addProperty("private_count", privateCategories.size());
        JsonObject results = new JsonObject();
        results.add("public_categories", publicCategories);
        results.add("private_categories", privateCategories);
        results.add("meta", meta);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("message", "OK");
        reply.add("results", results);
        return Response.json(reply);
    }

    /** True when some prospect of this source (and country, when given) has the category. */
    private static boolean inUse(BackendServer server, JsonElement categoryId, String source, String country) {
        for (JsonElement element : seed(server).getAsJsonArray("prospects")) {
            JsonObject prospect = element.getAsJsonObject();
            if (prospect.getAsJsonArray("category_ids").contains(categoryId)
                    && prospect.getAsJsonArray("listing_source").toString().contains("\"" + source + "\"")
                    && (country.isEmpty() || country.equalsIgnoreCase(text(prospect, "country_code")))) {
                return true;
            }
        }
        return false;
    }

    /** The seed user whose salesrep, customer or user name is this id. */
    private static JsonObject userById(BackendServer server, String id) {
        for (String field : new String[]{"salesrep_id", "customer_id", "username"}) {
            JsonObject user = server.userBy(field, id);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
