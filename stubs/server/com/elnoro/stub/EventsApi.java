package com.elnoro.stub;

import com.elnoro.stub.BackendServer.Request;
import com.elnoro.stub.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the usage-event collector (events.example:8442/webservices/events_v3.php): it
 * decodes the base64 jsonData array of a bulk upload and keeps every event in the "events" seed's
 * "received" list.
 */
final class EventsApi {

    private EventsApi() {
    }

    static void register(BackendServer server) {
        server.route("events.example", "/webservices/events_v3.php", request -> receive(server, request));
    }

    private static Response receive(BackendServer server, Request request) {
        String jsonData = request.param("jsonData");
        if (!"event".equals(request.param("type")) || !"ecbulk".equals(request.param("subtype")) || jsonData == null) {
            return Response.message(400, "type=event, subtype=ecbulk and jsonData are required");
        }
        JsonArray events = JsonParser.parseString(
                new String(Base64.getDecoder().decode(jsonData), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonArray received = server.seed("events").getAsJsonArray("received");
        for (JsonElement event : events) {
            received.add(event);
        }
        return Response.message(200, events.size() + " events stored");
    }
}
