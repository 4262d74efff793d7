// Stand-in for the brand's API server that network/ApiClient (and network/FcmClient's push-send)
// talks to; the real server can't be had here. A small HTTP server on a free loopback port, for the
// start (app.StartApp) and the tests. Its state is in memory, loaded from stubs/server/data.json:
// brand settings, theme, stores, courses and schedules, members, pass cards and gates. Calls do the
// work the app expects of them: log-in checks the password, booking takes a seat and cancelling
// gives it back, the gate checks the QR token and records entry and exit.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One call as the handlers see it. */
    public static class Call {
        public final String method;
        public final Map<String, String> path = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final JsonObject body;
        public final String session;

        Call(String method, String rawQuery, String body, String session) {
            this.method = method;
            this.session = session == null ? "" : session;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
            JsonElement parsed = body == null || body.isEmpty() ? null : JsonParser.parseString(body);
            this.body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        public String param(String name) {
            return path.containsKey(name) ? path.get(name) : query.get(name);
        }

        public String text(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** What a handler answers: an HTTP status and a JSON body. */
    public static class Reply {
        final int status;
        final String json;

        Reply(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    interface Handler {
        Reply handle(Call call);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    final Backend backend;
    /** Every call served, "METHOD /path", in order: tests read it to see what the app asked. */
    public final List<String> calls = new ArrayList<>();

    private StubServer(JsonObject data) throws IOException {
        backend = new Backend(data);
        backend.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with the state in stubs/server/data.json. */
    public static StubServer start() throws IOException {
        return start(Paths.get("stubs/server/data.json"));
    }

    public static StubServer start(Path dataFile) throws IOException {
        return new StubServer(JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public Backend backend() {
        return backend;
    }

    void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    static Reply ok(Object body) {
        return new Reply(200, body instanceof JsonElement ? body.toString() : GSON.toJson(body));
    }

    /** An error in the shape of data.response.basic.ErrorResponse, which ErrorDialog shows (type 0: a toast of the title). */
    static Reply error(int status, int code, String title, String content) {
        return new Reply(status, result(code, title, content, 0).toString());
    }

    /**
     * Like error, as a dialog (type 1) with buttons given as title/androidAction pairs (actions as
     * app.util.ActionDispatcher reads them); without any, one "Confirm" button that closes it.
     */
    static Reply notice(int status, int code, String title, String content, String... buttons) {
        JsonObject body = result(code, title, content, 1);
        String[] pairs = buttons.length == 0 ? new String[]{"Confirm", "DISMISS"} : buttons;
        for (int i = 0; i < pairs.length; i += 2) {
            JsonObject button = new JsonObject();
            button.addProperty("title", pairs[i]);
            button.addProperty("androidAction", pairs[i + 1]);
            button.add("androidTargetView", JsonNull.INSTANCE);
            body.getAsJsonObject("message").getAsJsonArray("buttons").add(button);
        }
        return new Reply(status, body.toString());
    }

    /** The ErrorResponse shape; calls typed with it answer their success in it too (code 0). */
    static JsonObject result(int code, String title, String content, int type) {
        JsonObject message = new JsonObject();
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("type", type);
        message.add("buttons", new JsonArray());
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", code);
        body.add("message", message);
        return body;
    }

    /** An error in the shape of app.model2.ErrorResponse2 (plain message), which the gate, code and cancel calls read. */
    static Reply error2(int status, int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status == 401 ? "UNAUTHORIZED" : status == 403 ? "FORBIDDEN" : "BAD_REQUEST");
        body.addProperty("statusCode", status);
        body.addProperty("errorCode", code);
        body.addProperty("message", message);
        body.addProperty("timestamp", Backend.now());
        return new Reply(status, body.toString());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply = null;
        synchronized (this) {
            calls.add(method + " " + path);
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!route.method.equals(method) || !m.matches()) {
                    continue;
                }
                Call call = new Call(method, exchange.getRequestURI().getRawQuery(), body,
                        exchange.getRequestHeaders().getFirst("Authorization"));
                for (int i = 0; i < route.names.size(); i++) {
                    call.path.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
                }
                try {
                    reply = route.handler.handle(call);
                } catch (RuntimeException e) {
                    reply = error(500, 500, "Server error", String.valueOf(e));
                }
                break;
            }
        }
        if (reply == null) {
            reply = error(404, 404, "Not found", method + " " + path);
        }
        byte[] bytes = reply.json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
