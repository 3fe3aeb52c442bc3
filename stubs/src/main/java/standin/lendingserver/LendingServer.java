// Stand-in for the remote lending API server: a small HTTP server on 127.0.0.1 that keeps customers, consents, sessions and loans.
package standin.lendingserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers v1/user/config, getModules, getUserDetails, legalLogs, clientSession and v1/loan/eSignLoan
 * from what it holds: customers are known by their token, each request must carry the API key,
 * a session needs a recorded consent and a location, and only a customer's own loan can be signed.
 * Start it, then point the SDK at {@link #baseUrl()} with the system property {@value #BASE_URL_PROPERTY}.
 */
public final class LendingServer {
    public static final String BASE_URL_PROPERTY = "pelravex.lending.baseUrl";

    /** One customer of the lender. */
    public static final class Customer {
        public final String customerId;
        public final String token;
        public final String name;
        public final String mobile;
        public final String email;
        public final String pan;
        public String deviceConnect = "sync";
        public final List<JsonObject> consents = new ArrayList<>();
        public final List<String> sessions = new ArrayList<>();
        public final Map<String, JsonObject> loans = new LinkedHashMap<>();
        public JsonObject lastSessionRequest;

        Customer(String customerId, String token, String name, String mobile, String email, String pan) {
            this.customerId = customerId;
            this.token = token;
            this.name = name;
            this.mobile = mobile;
            this.email = email;
            this.pan = pan;
        }

        /** The journey step the customer is on, from what the server has seen. */
        String currentModule() {
            for (JsonObject loan : loans.values()) {
                if (loan.has("signedAt")) return "DISBURSAL";
            }
            if (!loans.isEmpty()) return "ESIGN";
            return sessions.isEmpty() ? "PRELOAN" : "WEBVIEW";
        }
    }

    private final String apiKey;
    private final Gson gson = new Gson();
    private final Map<String, Customer> customersByToken = new LinkedHashMap<>();
    private HttpServer server;

    public LendingServer(String apiKey) {
        this.apiKey = apiKey;
    }

    public synchronized Customer addCustomer(String customerId, String token, String name, String mobile,
                                             String email, String pan) {
        Customer customer = new Customer(customerId, token, name, mobile, email, pan);
        customersByToken.put(token, customer);
        return customer;
    }

    /** Opens a loan application for the customer and returns its id. */
    public synchronized String openLoan(String customerId, int amount) {
        Customer customer = byCustomerId(customerId);
        String loanId = "LA" + (1000 + countLoans() + 1);
        JsonObject loan = new JsonObject();
        loan.addProperty("amount", amount);
        customer.loans.put(loanId, loan);
        return loanId;
    }

    public synchronized Customer customer(String customerId) {
        return byCustomerId(customerId);
    }

    public LendingServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, error(e.toString()));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.startsWith("/session/")) {
            sendPage(exchange, path.substring("/session/".length()));
            return;
        }
        if (method.equals("GET") && (path.equals("/profile") || path.equals("/faq"))) {
            sendMenuPage(exchange, path);
            return;
        }
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
            send(exchange, 401, error("Invalid API key"));
            return;
        }
        Customer customer = customersByToken.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        if (customer == null) {
            send(exchange, 401, error("Session expired, please login again"));
            return;
        }
        String route = method + " " + path;
        switch (route) {
            case "GET /v1/user/config": {
                JsonObject data = new JsonObject();
                data.addProperty("deviceConnect", customer.deviceConnect);
                send(exchange, 200, ok(data));
                return;
            }
            case "GET /v1/user/getModules":
                send(exchange, 200, ok(modules(customer, exchange.getRequestURI().getQuery())));
                return;
            case "GET /v1/user/getUserDetails":
                send(exchange, 200, ok(userDetails(customer)));
                return;
            case "POST /v1/user/legalLogs":
                legalLogs(exchange, customer, body(exchange));
                return;
            case "POST /v1/user/clientSession":
                clientSession(exchange, customer, body(exchange));
                return;
            case "POST /v1/loan/eSignLoan":
                eSignLoan(exchange, customer, body(exchange));
                return;
            default:
                send(exchange, 404, error("Not found: " + route));
        }
    }

    private JsonObject modules(Customer customer, String query) {
        String module = customer.currentModule();
        JsonObject current = new JsonObject();
        current.addProperty("actionText", module.equals("PRELOAN") ? "Start" : "Continue");
        current.addProperty("description", "Step " + module.toLowerCase());
        current.addProperty("moduleName", module);
        current.addProperty("state", "PENDING");
        current.addProperty("title", module);
        JsonObject data = new JsonObject();
        data.add("currentModule", current);
        data.addProperty("loanType", "CREDIT_LINE");
        data.addProperty("moduleType", "WEBVIEW");
        data.addProperty("showHelp", true);
        data.addProperty("platformName", query != null && query.contains("sdkVersion=hybrid") ? "hybrid" : "web");
        data.add("stepper", new com.google.gson.JsonArray());
        return data;
    }

    private JsonObject userDetails(Customer customer) {
        JsonObject data = new JsonObject();
        data.addProperty("name", customer.name);
        data.addProperty("mobile", customer.mobile);
        data.addProperty("email", customer.email);
        data.addProperty("pan", customer.pan);
        data.addProperty("gender", 0);
        data.addProperty("uniqueID", customer.customerId);
        data.addProperty("allowPANEdit", customer.pan == null);
        data.addProperty("allowThirdGender", true);
        return data;
    }

    private void legalLogs(HttpExchange exchange, Customer customer, JsonObject request) throws IOException {
        String consent = string(request, "consentText");
        if (consent == null || consent.isEmpty() || consent.equals("null")) {
            send(exchange, 400, error("Consent text is required"));
            return;
        }
        customer.consents.add(request);
        send(exchange, 200, ok(message("Consent recorded")));
    }

    private void clientSession(HttpExchange exchange, Customer customer, JsonObject request) throws IOException {
        if (!customer.customerId.equals(string(request, "customerID"))) {
            send(exchange, 403, error("Customer does not match the token"));
            return;
        }
        if (customer.consents.isEmpty()) {
            send(exchange, 400, error("Consent has not been recorded"));
            return;
        }
        JsonObject location = request.has("location") && request.get("location").isJsonObject()
                ? request.getAsJsonObject("location") : null;
        if (location == null || !location.has("latitude") || !location.has("longitude")) {
            send(exchange, 400, error("Location is required"));
            return;
        }
        String sessionId = UUID.randomUUID().toString();
        customer.sessions.add(sessionId);
        customer.lastSessionRequest = request;
        JsonObject data = new JsonObject();
        data.addProperty("url", baseUrl() + "/session/" + sessionId + "?source=" + string(request, "source"));
        send(exchange, 200, ok(data));
    }

    private void eSignLoan(HttpExchange exchange, Customer customer, JsonObject request) throws IOException {
        JsonObject loan = customer.loans.get(String.valueOf(string(request, "loanApplicationID")));
        if (loan == null) {
            send(exchange, 400, error("Loan application not found"));
            return;
        }
        if (loan.has("signedAt")) {
            send(exchange, 409, error("Loan is already signed"));
            return;
        }
        try {
            Double.parseDouble(string(request, "lat"));
            Double.parseDouble(string(request, "lon"));
        } catch (NullPointerException | NumberFormatException e) {
            send(exchange, 400, error("Location is required to sign the loan"));
            return;
        }
        loan.addProperty("signedAt", System.currentTimeMillis());
        loan.add("signLocation", request);
        send(exchange, 200, ok(message("Loan signed")));
    }

    private void sendPage(HttpExchange exchange, String sessionId) throws IOException {
        for (Customer customer : customersByToken.values()) {
            if (customer.sessions.contains(sessionId)) {
                exchange.getResponseHeaders().set("Set-Cookie", "session=" + sessionId + "; Path=/");
                sendHtml(exchange, "<h1>Loan journey of " + customer.name + "</h1>");
                return;
            }
        }
        send(exchange, 404, error("Unknown session"));
    }

    /** The session host's profile and FAQ pages, for the customer whose session cookie comes with them. */
    private void sendMenuPage(HttpExchange exchange, String path) throws IOException {
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        for (Customer customer : customersByToken.values()) {
            for (String sessionId : customer.sessions) {
                if (!cookie.contains("session=" + sessionId)) continue;
                sendHtml(exchange, path.equals("/profile")
                        ? "<h1>Profile</h1><p>" + customer.name + ", " + customer.mobile + ", " + customer.email + "</p>"
                        : "<h1>FAQ</h1><p>" + customer.name + ", your journey is at step " + customer.currentModule() + ".</p>");
                return;
            }
        }
        send(exchange, 401, error("No session"));
    }

    private void sendHtml(HttpExchange exchange, String body) throws IOException {
        byte[] page = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        exchange.getResponseBody().write(page);
    }

    private Customer byCustomerId(String customerId) {
        for (Customer customer : customersByToken.values()) {
            if (customer.customerId.equals(customerId)) return customer;
        }
        throw new IllegalArgumentException("Unknown customer " + customerId);
    }

    private int countLoans() {
        int count = 0;
        for (Customer customer : customersByToken.values()) count += customer.loans.size();
        return count;
    }

    private JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("msg", text);
        return message;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        envelope.addProperty("error", "");
        envelope.addProperty("status", true);
        return envelope;
    }

    private static JsonObject error(String text) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("error", text);
        envelope.addProperty("status", false);
        return envelope;
    }

    private void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
