// Stand-in for the remote chat server the chat module calls: a small HTTP server on 127.0.0.1 that checks the access tokens it issued and keeps live-chat session expiries.
package standin.chatserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToIntFunction;

/**
 * Point the module at it with {@code SdkParams.setTitle(server.baseUrl())}.
 * Answers {"status": n}: 200 for a token it issued to that bot, 401 otherwise;
 * 200 while a session lasts, 410 once it has expired, 404 for a session it never opened.
 * A request that is not a JSON POST or lacks the field gets HTTP 400/405/415.
 */
public class ChatServer {

    private final HttpServer server;
    private final Map<String, String> botOfToken = new ConcurrentHashMap<>();
    private final Map<String, Long> sessionExpiry = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ChatServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/chat/verify-access-token/", exchange -> answer(exchange, "access_token", this::verifyToken));
        server.createContext("/livechat/get-livechat-session-expire/", exchange -> answer(exchange, "livechat_session_id", this::sessionStatus));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Issues a fresh access token for the bot. */
    public String issueToken(String botId) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        botOfToken.put(token.toString(), botId);
        return token.toString();
    }

    /** Opens (or renews) a live-chat session that lasts the given time from now. */
    public void openSession(String sessionId, long lifetimeMillis) {
        sessionExpiry.put(sessionId, System.currentTimeMillis() + lifetimeMillis);
    }

    public void stop() {
        server.stop(0);
    }

    private int verifyToken(JsonObject body) {
        String bot = botOfToken.get(body.get("access_token").getAsString());
        JsonElement botId = body.get("bot_id");
        return bot != null && botId != null && bot.equals(botId.getAsString()) ? 200 : 401;
    }

    private int sessionStatus(JsonObject body) {
        Long expiry = sessionExpiry.get(body.get("livechat_session_id").getAsString());
        if (expiry == null) return 404;
        return System.currentTimeMillis() < expiry ? 200 : 410;
    }

    private void answer(HttpExchange exchange, String requiredField, ToIntFunction<JsonObject> handler) throws IOException {
        int code = 200;
        String reply;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
            reply = "{\"error\":\"POST only\"}";
        } else if (type == null || !type.startsWith("application/json")) {
            code = 415;
            reply = "{\"error\":\"JSON only\"}";
        } else {
            JsonObject body = null;
            try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement parsed = JsonParser.parseReader(in);
                if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.has(requiredField) || body.get(requiredField).isJsonNull()) {
                code = 400;
                reply = "{\"error\":\"" + requiredField + " missing\"}";
            } else {
                reply = "{\"status\":" + handler.applyAsInt(body) + "}";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
