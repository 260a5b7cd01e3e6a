package com.elnoro.stub;

import com.elnoro.stub.BackendServer.Request;
import com.elnoro.stub.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the report mailer (mw.reports.example/api/v1.0/emailreport/email): it checks the
 * Bearer token and that the listing belongs to the user, keeps each request in the "email" seed's
 * "sent" list and answers with a message naming the recipient count.
 */
final class EmailApi {

    private EmailApi() {
    }

    static void register(BackendServer server) {
        server.route("mw.reports.example", "/api/v1.0/emailreport/email", request -> send(server, request));
    }

    private static Response send(BackendServer server, Request request) {
        JsonObject user = server.userByToken(request);
        if (user == null || !"POST".equals(request.method)) {
            return Response.status(401, "a valid Bearer token is required");
        }
        JsonObject data = request.data();
        JsonObject listing = listing(server, data.has("listingid") ? data.get("listingid").getAsString() : null);
        if (listing == null || !listing.get("owner").getAsString().equals(user.get("salesrep_id").getAsString())) {
            return Response.status(404, "no such listing for this user");
        }
        // The app sends the addresses as a JSON text {"email_addresses": [{email, id, name}]}.
        JsonElement addresses = data.get("email_addresses");
        JsonArray recipients = new JsonArray();
        if (addresses != null) {
            JsonObject wrapper = addresses.isJsonPrimitive()
                    ? JsonParser.parseString(addresses.getAsString()).getAsJsonObject() : addresses.getAsJsonObject();
            for (JsonElement address : wrapper.getAsJsonArray("email_addresses")) {
                String email = address.getAsJsonObject().get("email").getAsString();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return Response.status(400, "invalid address " + email);
                }
                recipients.add(email);
            }
        }
        if (recipients.size() == 0) {
            return Response.status(400, "no recipients");
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("user", user.get("username").getAsString());
        sent.addProperty("listingid", listing.get("id").getAsString());
        sent.add("report_type", data.get("report_type"));
        sent.add("recipients", recipients);
        // No mail goes out here: the request is only appended to the email seed's sent list. The
        // reply still says the report was sent, naming the listing and the number of recipients.
        server.seed("email").getAsJsonArray("sent").add(sent);
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "The " + listing.get("listing_name").getAsString() + " report was sent to "
                + recipients.size() + (recipients.size() == 1 ? " recipient." : " recipients."));
        return Response.json(reply);
    }

    private static JsonObject listing(BackendServer server, String id) {
        for (JsonElement listing : server.seed("listings").getAsJsonArray("listings")) {
            if (listing.getAsJsonObject().get("id").getAsString().equals(id)) {
                return listing.getAsJsonObject();
            }
        }
        return null;
    }
}
