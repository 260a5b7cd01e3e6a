/*
 * Answers Places autocomplete and details requests from the "findprospects" seed after checking
 * the key.
 */
package com.elnoro.stub;

import com.elnoro.stub.BackendServer.Request;
import com.elnoro.stub.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Stand-in for the Google Places web service (maps.googleapis.com/maps/api/place/autocomplete/json
 * and /details/json): checks the key against the accepted ones (REQUEST_DENIED otherwise), predicts
 * the seed places whose name or any word of it starts with the input, within the requested country,
 * and gives a place's address components and location by its reference. Seed: the "places" and
 * "places_keys" of stubs/seed/findprospects.json.
 */
final class PlacesApi {

    private PlacesApi() {
    }

    static void register(BackendServer server) {
        server.route("maps.googleapis.com", "/maps/api/place/autocomplete/json", request -> autocomplete(server, request));
        server.route("maps.googleapis.com", "/maps/api/place/details/json", request -> details(server, request));
    }

    private static Response autocomplete(BackendServer server, Request request) {
        JsonObject reply = checkKey(server, request);
        if (reply != null) {
            return Response.json(reply);
        }
        String input = value(request, "input").toLowerCase(Locale.ROOT);
        String components = value(request, "components");
        // Google's service accepts several countries joined by "|"; here everything after
        // "country:" is one code, so "us|country:pr" matches no place.
        String country = components.startsWith("country:") ? components.substring("country:".length()) : "";
        JsonArray predictions = new JsonArray();
        for (JsonElement element : places(server)) {
            JsonObject place = element.getAsJsonObject();
            String description = place.get("description").getAsString();
            int offset = matchOffset(description.toLowerCase(Locale.ROOT), input);
            // An empty input gives ZERO_RESULTS here, while Google answers a missing input with
            // INVALID_REQUEST.
            if (input.isEmpty() || offset < 0 || (!country.isEmpty() && !country.equalsIgnoreCase(place.get("country").getAsString()))) {
                continue;
            }
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", description);
            prediction.addProperty("id", place.get("place_id").getAsString());
            prediction.addProperty("place_id", place.get("place_id").getAsString());
            prediction.addProperty("reference", place.get("reference").getAsString());
            JsonObject matched = new JsonObject();
            matched.addProperty("length", input.length());
            matched.addProperty("offset", offset);
            JsonArray matchedSubstrings = new JsonArray();
            matchedSubstrings.add(matched);
            prediction.add("matched_substrings", matchedSubstrings);
            JsonArray terms = new JsonArray();
            int termOffset = 0;
            for (String term : description.split(", ")) {
                JsonObject each = new JsonObject();
                each.addProperty("offset", termOffset);
                each.addProperty("value", term);
                terms.add(each);
                termOffset += term.length() + 2;
            }
            prediction.add("terms", terms);
            prediction.add("types", place.get("types"));
            predictions.add(prediction);
        }
        reply = new JsonObject();
        reply.add("predictions", predictions);
        reply.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        return Response.json(reply);
    }

    /** Where the input starts the text or one of its words, or -1. */
    private static int matchOffset(String text, String input) {
        for (int at = text.indexOf(input); at >= 0; at = text.indexOf(input, at + 1)) {
            if (at == 0 || !Character.isLetterOrDigit(text.charAt(at - 1))) {
                return at;
            }
        }
        return -1;
    }

    private static Response details(BackendServer server, Request request) {
        JsonObject reply = checkKey(server, request);
        if (reply != null) {
            return Response.json(reply);
        }
        reply = new JsonObject();
        for (JsonElement element : places(server)) {
            JsonObject place = element.getAsJsonObject();
            // Only reference is looked up; a place_id parameter, which Google's details service
            // accepts, is ignored.
            if (place.get("reference").getAsString().equals(value(request, "reference"))) {
                JsonObject location = new JsonObject();
                location.add("lat", place.get("lat"));
                location.add("lng", place.get("lng"));
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject result = new JsonObject();
                result.add("address_components", place.get("address_components"));
                result.add("geometry", geometry);
                result.addProperty("formatted_address", place.get("description").getAsString());
                reply.add("result", result);
                reply.addProperty("status", "OK");
                return Response.json(reply);
            }
        }
        reply.addProperty("status", "NOT_FOUND");
        return Response.json(reply);
    }

    /** A REQUEST_DENIED answer for a missing or unknown key, or null when the key is accepted. */
    private static JsonObject checkKey(BackendServer server, Request request) {
        JsonArray keys = server.seed("findprospects").getAsJsonArray("places_keys");
        for (JsonElement key : keys) {
            if (key.getAsString().equals(request.param("key"))) {
                return null;
            }
        }
        JsonObject denied = new JsonObject();
        denied.addProperty("error_message", "The provided API key is invalid.");
        denied.add("predictions", new JsonArray());
        denied.addProperty("status", "REQUEST_DENIED");
        return denied;
    }

    private static JsonArray places(BackendServer server) {
        return server.seed("findprospects").getAsJsonArray("places");
    }

    private static String value(Request request, String name) {
        String value = request.param(name);
        return value == null ? "" : value;
    }
}
