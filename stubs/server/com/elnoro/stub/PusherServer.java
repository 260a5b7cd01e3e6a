package com.elnoro.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.SSLSocketChannel2;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.DefaultSSLWebSocketServerFactory;
import com.pusher.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLEngine;

/**
 * Stand-in for the Pusher websocket service (wss://ws.pusherapp.com/app/KEY, where
 * pusher-java-client 1.x connects by default; stubs/hosts maps the host to 127.0.0.2). It speaks
 * the few protocol frames the client needs: pusher:connection_established on open,
 * pusher_internal:subscription_succeeded for pusher:subscribe, pusher:pong for pusher:ping, and
 * channel events, which the other stand-ins publish with {@link #publish}.
 */
public final class PusherServer extends WebSocketServer {

    private static PusherServer instance;

    private final AtomicInteger socketIds = new AtomicInteger(1000);
    private final Map<WebSocket, Set<String>> subscriptions = new HashMap<>();

    private PusherServer(InetSocketAddress address) {
        super(address);
    }

    /** Starts the websocket server on 127.0.0.2:443 once per JVM. */
    static synchronized void register(BackendServer server) throws Exception {
        if (instance == null) {
            PusherServer pusher = new PusherServer(new InetSocketAddress("127.0.0.2", 443));
            pusher.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(BackendServer.sslContext()) {
                @Override
                public ByteChannel wrapChannel(SocketChannel channel, SelectionKey key) throws IOException {
                    // The websocket library's TLS channel can stall in a TLS 1.3 handshake: speak 1.2.
                    SSLEngine engine = sslcontext.createSSLEngine();
                    engine.setUseClientMode(false);
                    engine.setEnabledProtocols(new String[]{"TLSv1.2"});
                    return new SSLSocketChannel2(channel, engine, exec, key);
                }
            });
            pusher.start();
            instance = pusher;
        }
    }

    /** Sends EVENT with DATA (a JSON text) to every client subscribed to CHANNEL. */
    public static void publish(String channel, String event, String data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        frame.addProperty("channel", channel);
        frame.addProperty("data", data);
        synchronized (instance.subscriptions) {
            for (Map.Entry<WebSocket, Set<String>> client : instance.subscriptions.entrySet()) {
                if (client.getValue().contains(channel) && client.getKey().isOpen()) {
                    client.getKey().send(frame.toString());
                }
            }
        }
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        synchronized (subscriptions) {
            subscriptions.put(socket, new HashSet<String>());
        }
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", socketIds.incrementAndGet() + ".1");
        data.addProperty("activity_timeout", 120);
        socket.send(frame("pusher:connection_established", null, data.toString()));
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        // Events other than subscribe, unsubscribe and ping, client- events included, are dropped,
        // whereas Pusher relays client- events to a channel's other subscribers when the app
        // allows them.
        String event = frame.get("event").getAsString();
        if ("pusher:subscribe".equals(event)) {
            // Any channel is subscribed, with no check of the auth field, unlike Pusher, which
            // refuses private- and presence- channels that lack a valid signature.
            String channel = frame.getAsJsonObject("data").get("channel").getAsString();
            synchronized (subscriptions) {
                subscriptions.get(socket).add(channel);
            }
            // The data is always an empty object, whereas Pusher sends the member list here for
            // presence- channels.
            socket.send(frame("pusher_internal:subscription_succeeded", channel, "{}"));
        } else if ("pusher:unsubscribe".equals(event)) {
            synchronized (subscriptions) {
                subscriptions.get(socket).remove(frame.getAsJsonObject("data").get("channel").getAsString());
            }
        } else if ("pusher:ping".equals(event)) {
            socket.send(frame("pusher:pong", null, "{}"));
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        synchronized (subscriptions) {
            subscriptions.remove(socket);
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        e.printStackTrace();
    }

    private static String frame(String event, String channel, String data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        if (channel != null) {
            frame.addProperty("channel", channel);
        }
        frame.addProperty("data", data);
        return frame.toString();
    }
}
