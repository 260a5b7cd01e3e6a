/*
 * Binds each account path to a handler when register is called; for the paths it marks as needing
 * a Bearer token, it first looks the user up from that token and replies 401 if none is found.
 * Handlers build their JSON replies from copies of the signin seed's sections, or read a page file
 * from disk. Changes are written onto the user object the server returns, or onto the seed's
 * password_resets array. Login either issues a new token for a password grant, or, when the body
 * is blank, reuses the token from the Authorization header.
 */
package com.elnoro.stub;

import com.elnoro.stub.BackendServer.Request;
import com.elnoro.stub.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the account side of the middleware: mw.service.example/bbonev1.0 user/login (password
 * grant, and Bearer re-validation with no body), user/settings, platforms, device/integrations,
 * prospect/categories, user/fpsettings, user/update and user/forgotpassword, and
 * mw.example/v1.0/user/changepassword, and the licence and privacy pages under /static/. It checks
 * passwords and Bearer tokens against the users seed, answers from stubs/seed/signin.json and the
 * pages stubs/seed/licence.html and privacy.html, and stores what requests change (passwords, the
 * licence flag, reset requests).
 */
final class SignInApi {

    private static final String MW = "mw.service.example";

    private SignInApi() {
    }

    interface UserHandler {
        Response handle(JsonObject user, Request request) throws Exception;
    }

    static void register(BackendServer server) {
        server.route(MW, "/bbonev1.0/user/login", request -> login(server, request));
        server.route(MW, "/bbonev1.0/user/forgotpassword", request -> forgotPassword(server, request));
        route(server, MW, "/bbonev1.0/user/settings", (user, request) -> settings(server, user));
        route(server, MW, "/bbonev1.0/platforms", (user, request) -> listed(server, "platforms", "platforms"));
        route(server, MW, "/bbonev1.0/device/integrations", (user, request) -> integrations(server, request));
        route(server, MW, "/bbonev1.0/prospect/categories", (user, request) -> categories(server));
        route(server, MW, "/bbonev1.0/user/fpsettings", (user, request) -> fpSettings(server));
        route(server, MW, "/bbonev1.0/user/update", (user, request) -> update(user, request));
        route(server, "mw.example", "/v1.0/user/changepassword", (user, request) -> changePassword(user, request));
        server.route(MW, "/static/licence.html", request -> page("licence.html"));
        server.route(MW, "/static/privacy.html", request -> page("privacy.html"));
    }

    /** Routes a path that needs a valid Bearer token: HTTP 401 without one. */
    private static void route(BackendServer server, String host, String path, UserHandler handler) {
        server.route(host, path, request -> {
            JsonObject user = server.userByToken(request);
            return user == null ? Response.status(401, "invalid or missing token") : handler.handle(user, request);
        });
    }

    private static JsonObject signin(BackendServer server) {
        return server.seed("signin");
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    /** A password login (data holds the credentials) or, with no body, a Bearer re-validation. */
    private static Response login(BackendServer server, Request request) {
        String token;
        JsonObject user;
        if (request.body.trim().isEmpty()) {
            user = server.userByToken(request);
            if (user == null) {
                return Response.message(401, "Your session has expired. Please sign in again.");
            }
            token = request.header("authorization").substring("Bearer ".length()).trim();
        } else {
            JsonObject data = request.data();
            user = server.userBy("username", text(data, "username"));
            if (!"password".equals(text(data, "grant_type")) || user == null
                    || !text(user, "password").equals(text(data, "password"))) {
                return Response.message(401, "The username or password you entered is incorrect.");
            }
            token = server.issueToken(user);
        }
        JsonObject config = user.deepCopy();
        config.remove("password");
        config.addProperty("status", 200);
        config.addProperty("message", "Login successful");
        config.addProperty("access_token", token);
        return Response.json(config);
    }

    private static Response settings(BackendServer server, JsonObject user) {
        JsonObject settings = signin(server).getAsJsonObject("settings").deepCopy();
        settings.add("features_status",
                signin(server).getAsJsonObject("features_status").get(text(user, "smb_user_type")));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("message", "");
        reply.add("settings", settings);
        return Response.json(reply);
    }

    /** {"status": 200, KEY: the seed's SEEDKEY}. */
    private static Response listed(BackendServer server, String key, String seedKey) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("message", "");
        reply.add(key, signin(server).get(seedKey));
        return Response.json(reply);
    }

    private static Response integrations(BackendServer server, Request request) {
        if (text(request.data(), "app_identifier") == null) {
            return Response.message(400, "app_identifier is required");
        }
        return listed(server, "integrationData", "integrations");
    }

    private static Response categories(BackendServer server) {
        JsonObject insert = new JsonObject();
        insert.add("insert", signin(server).get("categories"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("message", "");
        reply.add("categories", insert);
        return Response.json(reply);
    }

    private static Response fpSettings(BackendServer server) {
        JsonObject reply = signin(server).getAsJsonObject("fpsettings").deepCopy();
        reply.addProperty("status", 200);
        reply.addProperty("message", "");
        return Response.json(reply);
    }

    /** The HTML page stubs/seed/NAME. */
    private static Response page(String name) throws Exception {
        byte[] html = Files.readAllBytes(new File(new File(BackendServer.stubsDir(), "seed"), name).toPath());
        return new Response(200, "text/html", new String(html, StandardCharsets.UTF_8));
    }

    /** Stores the licence acceptance on the user. */
    private static Response update(JsonObject user, Request request) {
        String accepted = text(request.data(), "is_licence_agreement");
        if (!"1".equals(accepted) && !"0".equals(accepted)) {
            return Response.message(400, "Nothing to update.");
        }
        user.addProperty("is_licence_agreement", accepted);
        return Response.message(200, "Profile updated.");
    }

    /** Records a reset request for a known user. */
    private static Response forgotPassword(BackendServer server, Request request) {
        String username = text(request.data(), "username");
        if (server.userBy("username", username) == null) {
            return Response.message(400, "No account was found for " + username + ".");
        }
        JsonArray resets = signin(server).getAsJsonArray("password_resets");
        resets.add(username);
        return Response.message(200, "A new password has been sent to your email address.");
    }

    /** Checks the current password and stores the new one, so the next login needs it. */
    private static Response changePassword(JsonObject user, Request request) {
        JsonObject data = request.data();
        String newPassword = text(data, "newPassword");
        if (!text(user, "password").equals(text(data, "currentPassword"))) {
            return Response.message(400, "Your current password is incorrect.");
        }
        if (newPassword == null || newPassword.length() < 5) {
            return Response.message(400, "The new password must be at least 5 characters long.");
        }
        user.addProperty("password", newPassword);
        return Response.message(200, "Your password has been changed.");
    }
}
