/*
 * STAND-IN for the payment server. The real server is a billing service and is not rebuilt here:
 * this small HTTP server on 127.0.0.1 answers the SDK's endpoints with JSON computed from the
 * requests and from what it has stored, so that the SDK's screens can run against it. It takes no
 * payment: verify and pay answer unpaid unless a test's own call to markPaid says otherwise.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.args=8080
 */
package paymentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PaymentServer {

    /** One request as received: method, path, decoded query and JSON body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final JsonObject body;

        Request(String method, String path, Map<String, String> query, JsonObject body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    /** The banks this server works with: id, title, drawable name, code and card prefix. */
    private static final String[][] BANKS = {
            {"1", "Bank Melli", "bank_melli", "017", "603799"},
            {"2", "Bank Mellat", "bank_mellat", "012", "610433"},
            {"3", "Bank Saderat", "bank_saderat", "019", "603769"},
    };

    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    public final Map<String, JsonObject> transactions = new ConcurrentHashMap<>();
    public final Map<String, List<JsonObject>> paymans = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Map<String, String> paidCards = new ConcurrentHashMap<>();
    private volatile Set<String> enabledMethods =
            new HashSet<>(Arrays.asList("innerPayment", "bankPortal", "wallet", "directDebit"));
    private final AtomicLong counter = new AtomicLong(1000);
    private final Gson gson = new Gson();
    private final HttpServer server;

    public PaymentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        PaymentServer paymentServer = new PaymentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        paymentServer.start();
        System.out.println("stand-in payment server on " + paymentServer.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Marks a transaction paid, as the bank would after a payment with that card (may be null). */
    public void markPaid(String transactionId, String card) {
        paidCards.put(transactionId, card == null ? "" : card);
    }

    /** The methods that new transactions enable: innerPayment, bankPortal, wallet, directDebit. */
    public void setEnabledMethods(String... methods) {
        enabledMethods = new HashSet<>(Arrays.asList(methods));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject body = null;
        if (exchange.getRequestBody() != null) {
            JsonElement element = gson.fromJson(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonElement.class);
            body = element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
        received.add(new Request(exchange.getRequestMethod(), path, query, body));

        JsonObject answer;
        if (path.startsWith("/portal/")) {
            send(exchange, 200, "text/html", "<html><body><p>Stand-in bank portal for transaction "
                    + path.substring("/portal/".length()) + ": no payment is taken here.</p></body></html>");
            return;
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            answer = status(405, "method not allowed");
        } else if (path.equals("/sdk/v3/send")) {
            answer = openTransaction(body, query.get("uid"));
        } else if (path.equals("/sdk/v3/verify")) {
            answer = verify(body);
        } else if (path.equals("/sdk/v3/directdebit")) {
            answer = directDebit(body, query.get("action"), query.get("uid"));
        } else if (path.equals("/sdk/v3/register")) {
            answer = register(body, query.get("cid"), query.get("uid"));
        } else if (path.equals("/sdk/v3/tracker")) {
            answer = track(body, query.get("uid"));
        } else {
            send(exchange, 404, "application/json", gson.toJson(status(404, "not found")));
            return;
        }
        send(exchange, 200, "application/json", gson.toJson(answer));
    }

    private JsonObject openTransaction(JsonObject body, String uid) {
        long amount = longOf(body, "amount");
        String appId = stringOf(body, "appId");
        if (appId.isEmpty() || amount <= 0 || longOf(body, "orderId") == 0 || uid == null) {
            return status(400, "amount, orderId, appId and uid are required");
        }
        String transactionId = String.valueOf(counter.incrementAndGet());
        JsonObject transaction = new JsonObject();
        transaction.addProperty("transactionId", transactionId);
        transaction.addProperty("orderId", String.valueOf(longOf(body, "orderId")));
        transaction.addProperty("amount", String.valueOf(amount));
        transaction.addProperty("phoneNumber", stringOf(body, "phoneNumber"));
        transaction.addProperty("uid", uid);
        // the merchant's terminal is named after its app and numbered from its key
        transaction.addProperty("terminalName", stringOf(body, "packageName"));
        transaction.addProperty("terminalNumber", String.valueOf(Math.abs(appId.hashCode() % 100000000)));
        transaction.addProperty("portalUrl", baseUrl() + "/portal/" + transactionId);
        for (String method : Arrays.asList("innerPayment", "bankPortal", "wallet", "directDebit")) {
            transaction.addProperty(method, enabledMethods.contains(method));
        }
        transactions.put(transactionId, transaction);
        JsonObject answer = status(200, "ok");
        answer.add("transaction", transaction);
        return answer;
    }

    private JsonObject verify(JsonObject body) {
        JsonObject transaction = transactions.get(stringOf(body, "transactionId"));
        if (transaction == null) {
            return status(404, "transaction not found");
        }
        String card = paidCards.get(stringOf(body, "transactionId"));
        JsonObject result = new JsonObject();
        result.addProperty("orderId", stringOf(transaction, "orderId"));
        result.addProperty("callbackId", stringOf(body, "rrn"));
        result.addProperty("card", card == null ? "" : card);
        result.add("terminal", terminal(transaction));
        result.add("bank", card == null ? null : bankOfCard(card));
        result.addProperty("verified", card != null);
        JsonObject answer = card != null ? status(200, "verified") : status(402, "not paid");
        answer.add("result", result);
        return answer;
    }

    private JsonObject directDebit(JsonObject body, String action, String uid) {
        if (uid == null) {
            return status(400, "uid is required");
        }
        List<JsonObject> userPaymans = paymans.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>()));
        if ("list".equals(action)) {
            JsonObject answer = status(200, "ok");
            answer.add("paymans", gson.toJsonTree(userPaymans));
            return answer;
        } else if ("bank_list".equals(action)) {
            JsonArray banks = new JsonArray();
            for (String[] bank : BANKS) {
                banks.add(bank(bank));
            }
            JsonObject answer = status(200, "ok");
            answer.add("banks", banks);
            return answer;
        } else if ("create".equals(action)) {
            JsonObject bank = null;
            for (String[] candidate : BANKS) {
                if (candidate[0].equals(stringOf(body, "bankId"))) {
                    bank = bank(candidate);
                }
            }
            if (bank == null || !transactions.containsKey(stringOf(body, "transactionId"))
                    || longOf(body, "dailyCount") <= 0 || longOf(body, "monthlyCount") <= 0) {
                return status(400, "bankId, transactionId and counts are required");
            }
            String paymanId = String.valueOf(counter.incrementAndGet());
            JsonObject payman = new JsonObject();
            payman.addProperty("paymanId", paymanId);
            payman.addProperty("paymanCode", "PM-" + paymanId);
            payman.add("bank", bank);
            for (String field : Arrays.asList("startDate", "endDate", "dailyCount", "monthlyCount")) {
                payman.addProperty(field, stringOf(body, field));
            }
            userPaymans.add(payman);
            JsonObject redirect = new JsonObject();
            redirect.addProperty("url", baseUrl() + "/portal/payman/" + paymanId);
            JsonObject answer = status(200, "ok");
            answer.add("redirect", redirect);
            return answer;
        } else if ("pay".equals(action)) {
            JsonObject transaction = transactions.get(stringOf(body, "transactionId"));
            JsonObject payman = null;
            synchronized (userPaymans) {
                for (JsonObject candidate : userPaymans) {
                    if (stringOf(candidate, "paymanCode").equals(stringOf(body, "paymanCode"))
                            && stringOf(candidate, "paymanId").equals(stringOf(body, "paymanId"))) {
                        payman = candidate;
                    }
                }
            }
            if (transaction == null || payman == null) {
                return status(404, "transaction or payman not found");
            }
            boolean paid = paidCards.containsKey(stringOf(transaction, "transactionId"));
            JsonObject payModel = new JsonObject();
            payModel.addProperty("transactionId", stringOf(transaction, "transactionId"));
            payModel.addProperty("orderId", stringOf(transaction, "orderId"));
            payModel.addProperty("transactionAmount", stringOf(transaction, "amount"));
            payModel.add("terminal", terminal(transaction));
            payModel.add("bank", payman.get("bank"));
            payModel.addProperty("paid", paid);
            JsonObject answer = paid ? status(200, "paid") : status(402, "not paid");
            answer.add("payModel", payModel);
            return answer;
        }
        return status(400, "unknown action " + action);
    }

    private JsonObject register(JsonObject body, String cid, String uid) {
        if (stringOf(body, "appId").isEmpty()) {
            return status(401, "appId is required");
        }
        JsonObject device = body.deepCopy();
        device.addProperty("uid", uid);
        devices.put(cid != null ? cid : stringOf(body, "requestId"), device);
        return status(200, "registered");
    }

    private JsonObject track(JsonObject body, String uid) {
        if (stringOf(body, "appId").isEmpty() || !body.has("events") || !body.get("events").isJsonArray()) {
            return status(400, "appId and events are required");
        }
        for (JsonElement event : body.getAsJsonArray("events")) {
            JsonObject stored = event.getAsJsonObject().deepCopy();
            stored.addProperty("uid", uid);
            events.add(stored);
        }
        return status(200, "tracked " + body.getAsJsonArray("events").size());
    }

    private JsonObject status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        status.addProperty("serverDate", System.currentTimeMillis() / 1000);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        return answer;
    }

    private static JsonObject terminal(JsonObject transaction) {
        JsonObject terminal = new JsonObject();
        terminal.addProperty("id", stringOf(transaction, "terminalNumber"));
        terminal.addProperty("title", stringOf(transaction, "terminalName"));
        return terminal;
    }

    private static JsonObject bank(String[] bank) {
        JsonObject model = new JsonObject();
        model.addProperty("id", bank[0]);
        model.addProperty("title", bank[1]);
        model.addProperty("image", bank[2]);
        model.addProperty("code", bank[3]);
        return model;
    }

    private static JsonObject bankOfCard(String card) {
        for (String[] bank : BANKS) {
            if (card.replace("-", "").startsWith(bank[4])) {
                return bank(bank);
            }
        }
        return null;
    }

    private static String stringOf(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static long longOf(JsonObject object, String name) {
        try {
            return Long.parseLong(stringOf(object, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
