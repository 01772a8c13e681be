/*
 * STAND-IN for the ticket API server (it can't be had here). A small HTTPS server on
 * 127.0.0.1:443 that answers the three calls the app makes (Staff/Login, Event/VerifyCode,
 * Staff/ReserveTicketBySelf) and serves the images whose URLs its login answer gives. Its data
 * (staff accounts, one event, its channels, rounds and bookings) is standin/ticket-api-data.json;
 * every answer is computed from the request and that data. The build maps the app's host names to
 * this machine and trusts this server's certificate (target/test-tls.p12, made by android-res.sh).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TicketApiServer {

    public static final String SUCCESS = "0000";
    public static final String TOKEN_INVALID = "9001";
    public static final String LOGIN_FAILED = "9007";
    public static final String CODE_INVALID = "9003";
    public static final String CODE_USED = "9004";
    public static final String ROUND_FULL = "9005";
    public static final String CHANNEL_INVALID = "9006";
    public static final String ROUND_OVER = "9008";

    private static TicketApiServer instance;

    private final Gson gson = new Gson();
    private final HttpsServer server;
    private JsonObject event;
    private JsonArray staff;
    private final Set<String> tokens = new HashSet<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, Integer> placesTaken = new HashMap<>();
    private final List<String> hosts = new ArrayList<>();
    private int ticketCount;

    /** Starts the server once for this JVM, with its data as in the data file. */
    public static synchronized TicketApiServer start() throws Exception {
        if (instance == null) {
            instance = new TicketApiServer();
        }
        instance.reset();
        return instance;
    }

    private TicketApiServer() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "ticket-api-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/EventApi/", this::handle);
        server.start();
    }

    /** Reloads the data file: every booking unused, every round empty, no token issued. */
    public synchronized void reset() {
        try (InputStreamReader reader = new InputStreamReader(
                TicketApiServer.class.getResourceAsStream("ticket-api-data.json"), StandardCharsets.UTF_8)) {
            JsonObject data = gson.fromJson(reader, JsonObject.class);
            event = data.getAsJsonObject("event");
            staff = data.getAsJsonArray("staff");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
        usedCodes.clear();
        placesTaken.clear();
        hosts.clear();
        ticketCount = 0;
    }

    /** The event of the data, which a test may change before the app asks for it. */
    public JsonObject event() {
        return event;
    }

    /** The Host header of each request, in order. */
    public synchronized List<String> hosts() {
        return new ArrayList<>(hosts);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/EventApi/".length());
        String host = exchange.getRequestHeaders().getFirst("Host");
        synchronized (this) {
            hosts.add(host);
        }
        try {
            if (path.startsWith("images/") && "GET".equals(exchange.getRequestMethod())) {
                InputStream image = TicketApiServer.class.getResourceAsStream(path);
                if (image == null) {
                    send(exchange, 404, "image/png", new byte[0]);
                } else {
                    try (InputStream in = image) {
                        send(exchange, 200, "image/png", in.readAllBytes());
                    }
                }
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            String token = exchange.getRequestHeaders().getFirst("X-QueQEvent-StaffToken");
            JsonObject answer;
            synchronized (this) {
                switch (path) {
                    case "Staff/Login":
                        answer = login(body, host);
                        break;
                    case "Event/VerifyCode":
                        answer = verifyCode(token, body);
                        break;
                    case "Staff/ReserveTicketBySelf":
                        answer = reserve(token, body);
                        break;
                    default:
                        send(exchange, 404, "text/plain", new byte[0]);
                        return;
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Staff/Login: a matching account gets a new token, the event and its channels. */
    public synchronized JsonObject login(JsonObject request, String host) {
        for (JsonElement element : staff) {
            JsonObject account = element.getAsJsonObject();
            if (same(account, request, "login_name") && same(account, request, "password") && same(account, request, "board_token")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                String images = "https://" + host + "/EventApi/images/";
                JsonObject answer = result(SUCCESS, "success");
                answer.addProperty("token", token);
                answer.addProperty("event_code", text(event, "code"));
                answer.addProperty("event_name", text(event, "name"));
                answer.addProperty("location_name", text(event, "location"));
                answer.addProperty("title_selfservice", text(event, "title_selfservice"));
                answer.addProperty("verify_code_flag", event.get("verify_code_flag").getAsBoolean());
                answer.addProperty("barcode_length", event.get("barcode_length").getAsInt());
                answer.addProperty("img_path_logo", images + text(event, "logo"));
                answer.addProperty("img_path_footer", images + text(event, "footer"));
                answer.addProperty("img_path_printer", images + text(event, "logo"));
                JsonArray channels = new JsonArray();
                for (JsonElement c : event.getAsJsonArray("channels")) {
                    JsonObject channel = c.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("channel_key", text(channel, "key"));
                    item.addProperty("channel_name", text(channel, "name"));
                    item.addProperty("channel_img_path", images + text(channel, "picture"));
                    item.addProperty("barcode_length", channel.get("barcode_length").getAsInt());
                    item.addProperty("verify_code_flag", channel.get("verify_code_flag").getAsBoolean());
                    channels.add(item);
                }
                answer.add("lstChannel", channels);
                return answer;
            }
        }
        return result(LOGIN_FAILED, "Login name, password or station code is wrong");
    }

    /** Event/VerifyCode: whether the booking code can get a ticket on the channel now. */
    private JsonObject verifyCode(String token, JsonObject request) {
        JsonObject failure = check(token, text(request, "channel_key"));
        if (failure != null) {
            return failure;
        }
        JsonObject channel = channel(text(request, "channel_key"));
        Object found = booking(text(request, "code"), channel);
        if (found instanceof JsonObject && ((JsonObject) found).has("return_code")) {
            return (JsonObject) found;
        }
        JsonObject booking = (JsonObject) found;
        JsonObject answer = result(SUCCESS, "success");
        answer.addProperty("round_date", text(round(text(booking, "round")), "date"));
        answer.addProperty("is_avaliable", true);
        return answer;
    }

    /** Staff/ReserveTicketBySelf: takes the booking's places (or a walk-in place) and answers the ticket. */
    private JsonObject reserve(String token, JsonObject request) {
        JsonObject failure = check(token, text(request, "channel"));
        if (failure != null) {
            return failure;
        }
        if (!text(event, "code").equals(text(request, "event_code"))) {
            return result(CODE_INVALID, "Unknown event");
        }
        JsonObject channel = channel(text(request, "channel"));
        String code = text(request, "code");
        JsonObject round;
        int people;
        if (code.isEmpty() && channel.get("barcode_length").getAsInt() == 0) {
            people = 1;
            round = null;
            boolean anyOpen = false;
            for (JsonElement r : event.getAsJsonArray("rounds")) {
                JsonObject candidate = r.getAsJsonObject();
                if (!over(candidate)) {
                    anyOpen = true;
                    if (room(candidate) >= people) {
                        round = candidate;
                        break;
                    }
                }
            }
            if (round == null) {
                return anyOpen ? result(ROUND_FULL, "Every round is full") : result(ROUND_OVER, "No round left today");
            }
            code = String.format("W%05d", ticketCount + 1);
        } else {
            Object found = booking(code, channel);
            if (found instanceof JsonObject && ((JsonObject) found).has("return_code")) {
                return (JsonObject) found;
            }
            JsonObject booking = (JsonObject) found;
            people = booking.get("people").getAsInt();
            round = round(text(booking, "round"));
            usedCodes.add(code);
        }
        placesTaken.merge(text(round, "id"), people, Integer::sum);
        ticketCount++;
        LocalDateTime now = LocalDateTime.now();
        JsonObject answer = result(SUCCESS, "success");
        answer.addProperty("reserve_code", String.format("R%05d", ticketCount));
        answer.addProperty("event_name", text(event, "name"));
        answer.addProperty("board_location", text(event, "location"));
        answer.addProperty("round_date", text(round, "date"));
        answer.addProperty("round_time", text(round, "time"));
        answer.addProperty("full_round_time", text(round, "time"));
        answer.addProperty("amount_booking", people);
        answer.addProperty("code", code);
        answer.addProperty("reserve_date", now.toLocalDate().toString());
        answer.addProperty("reserve_time", now.toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm")));
        answer.addProperty("note", text(event, "note"));
        return answer;
    }

    /** The staff token and the channel; null when both are good. */
    private JsonObject check(String token, String channelKey) {
        if (token == null || !tokens.contains(token)) {
            return result(TOKEN_INVALID, "Token is invalid");
        }
        if (channel(channelKey) == null) {
            return result(CHANNEL_INVALID, "Channel is invalid");
        }
        return null;
    }

    /**
     * The channel that "Self_"+key names; "Self", or no channel at all, names the event's own
     * self-service channel, the one with an empty key.
     */
    private JsonObject channel(String channelKey) {
        for (JsonElement c : event.getAsJsonArray("channels")) {
            JsonObject channel = c.getAsJsonObject();
            String key = text(channel, "key");
            if ((channelKey.isEmpty() ? "Self" : channelKey).equals(key.isEmpty() ? "Self" : "Self_" + key)) {
                return channel;
            }
        }
        return null;
    }

    /** The booking that may get a ticket now, or the failure answer. */
    private Object booking(String code, JsonObject channel) {
        for (JsonElement b : event.getAsJsonArray("bookings")) {
            JsonObject booking = b.getAsJsonObject();
            if (text(booking, "code").equals(code)) {
                if (usedCodes.contains(code)) {
                    return result(CODE_USED, "This code has been used");
                }
                if (!text(booking, "channel").equals(text(channel, "key"))) {
                    return result(CHANNEL_INVALID, "This code is not for this channel");
                }
                JsonObject round = round(text(booking, "round"));
                if (over(round)) {
                    return result(ROUND_OVER, "The round is over");
                }
                if (room(round) < booking.get("people").getAsInt()) {
                    return result(ROUND_FULL, "The round is full");
                }
                return booking;
            }
        }
        return result(CODE_INVALID, "Unknown code");
    }

    private JsonObject round(String id) {
        for (JsonElement r : event.getAsJsonArray("rounds")) {
            if (text(r.getAsJsonObject(), "id").equals(id)) {
                return r.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no round " + id);
    }

    private static boolean over(JsonObject round) {
        return LocalDateTime.of(LocalDate.parse(text(round, "date")), LocalTime.parse(text(round, "time"))).isBefore(LocalDateTime.now());
    }

    private int room(JsonObject round) {
        return round.get("capacity").getAsInt() - placesTaken.getOrDefault(text(round, "id"), 0);
    }

    private static JsonObject result(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("return_code", code);
        answer.addProperty("return_message", message);
        return answer;
    }

    private static boolean same(JsonObject a, JsonObject b, String name) {
        return text(a, name).equals(text(b, name));
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
