/*
 * STAND-IN, not the real services: a small plain replacement for the two outside services that
 * the app calls and that can't be had here, the account service (/mwaccounts/release/signup.jsp
 * and signin.jsp) and the conversation engine (/mwengine/greeting, qa, option and action).
 * Accounts and sessions live in memory; the engine knows a greeting, two options, one reminder
 * action and how to say that it has no medical knowledge.
 *
 * Run: java stubs/com/gallenia/stubs/ServiceStandIn.java [port]   (port 8080 when none is given)
 * The app names the hosts api.example and engine.example: point them here with the JVM settings
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>. The tests start it in-process.
 */
package com.gallenia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceStandIn {

    private static final Pattern AUTHORIZATION = Pattern.compile("Session (\\S+) Passcode .+");

    private final HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private ServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mwaccounts", this::accounts);
        server.createContext("/mwengine", this::engine);
        server.start();
    }

    public static ServiceStandIn start(int port) throws IOException {
        return new ServiceStandIn(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ServiceStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Service stand-in listening on 127.0.0.1:" + standIn.getPort());
    }

    private void accounts(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String email = query.get("email");
        String password = query.get("password");
        String path = exchange.getRequestURI().getPath();
        String reply;
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            reply = "{\"code\":102,\"message\":\"email and password are needed\"}";
        } else if (path.endsWith("/signup.jsp")) {
            boolean added = passwords.putIfAbsent(email, password) == null;
            reply = added ? "{\"code\":100}" : "{\"code\":101,\"message\":\"this email is taken\"}";
        } else if (path.endsWith("/signin.jsp") && password.equals(passwords.get(email))) {
            String session = UUID.randomUUID().toString();
            sessions.put(session, email);
            reply = "{\"code\":100,\"sessionId\":" + quote(session) + "}";
        } else if (path.endsWith("/signin.jsp")) {
            reply = "{\"code\":101,\"message\":\"bad email or password\"}";
        } else {
            send(exchange, 404, "{}");
            return;
        }
        send(exchange, 200, reply);
    }

    private void engine(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = AUTHORIZATION.matcher(header == null ? "" : header);
        String email = matcher.matches() ? sessions.get(matcher.group(1)) : null;
        if (email == null) {
            send(exchange, 401, "{\"code\":401,\"message\":\"unknown session\"}");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String dialogues;
        if (path.endsWith("/greeting")) {
            dialogues = dialogue(1, "{\"id\":\"greeting\",\"type\":\"greet\",\"answer\":"
                    + quote("Hello, " + email + "! I am your assistant. I listen and I answer. Ask me anything.") + "}")
                    + "," + dialogue(2, menu());
        } else if (path.endsWith("/qa")) {
            String question = query(exchange).get("question");
            dialogues = dialogue(1, "{\"id\":\"qa\",\"type\":\"question\",\"answer\":" + quote("You asked: "
                    + question + ". I have no medical knowledge, so I can't answer that.") + "}");
        } else if (path.endsWith("/option")) {
            dialogues = dialogue(1, chosen(field(body, "option")));
        } else if (path.endsWith("/action")) {
            dialogues = dialogue(1, "{\"id\":\"confirmation\",\"type\":\"confirmation\",\"answer\":" + quote("Done: "
                    + field(body, "name") + " (" + field(body, "action") + ") set to " + field(body, "answer") + ".") + "}");
        } else {
            send(exchange, 404, "{}");
            return;
        }
        send(exchange, 200, "{\"code\":100,\"status\":\"success\",\"message\":\"success\",\"input\":\"\","
                + "\"dialogues\":[" + dialogues + "]}");
    }

    private static String menu() {
        return "{\"id\":\"menu\",\"type\":\"question\",\"question\":\"What would you like to do?\","
                + "\"input\":\"simple_selection\",\"options\":["
                + option("about", "Who are you?", "about") + "," + option("reminder", "Set a reminder", "reminder") + "]}";
    }

    /** The dialogue that an option of the menu leads to. */
    private static String chosen(String option) {
        if ("about".equals(option)) {
            return "{\"id\":\"about\",\"type\":\"information\",\"answer\":\"I am a stand-in for the conversation engine.\"}";
        } else if ("reminder".equals(option)) {
            String action = quote("{\"name\":\"reminder\"}");
            return "{\"id\":\"reminder\",\"type\":\"request\",\"subtype\":\"action\",\"input\":\"keyboard\","
                    + "\"question\":\"When shall I remind you? Pick a time or type one.\",\"actions\":[{\"id\":\"set_reminder\","
                    + "\"type\":\"request\",\"action\":" + action + ",\"options\":["
                    + option("morning", "In the morning", "08:00") + "," + option("evening", "In the evening", "20:00") + "]}]}";
        }
        return "{\"id\":\"unknown\",\"type\":\"question_error\",\"answer\":" + quote("I don't know the option " + option + ".") + "}";
    }

    private static String option(String id, String label, String value) {
        return "{\"id\":" + quote(id) + ",\"text\":{\"en\":" + quote(label) + "},\"value\":" + quote(value) + "}";
    }

    private static String dialogue(int index, String dialogue) {
        return "{\"index\":" + index + ",\"dialogue\":" + dialogue + "}";
    }

    /** The string value of the first "name":"..." in a JSON text, unescaped, or null. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!matcher.find()) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        String raw = matcher.group(1);
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\\' && i + 1 < raw.length()) {
                c = raw.charAt(++i);
                if (c == 'u' && i + 4 < raw.length()) {
                    c = (char) Integer.parseInt(raw.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(text).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
