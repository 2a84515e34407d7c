/*
 * AuthStub: a plain stand-in for the sign-in service (Config.EXPO_PUBLIC_RORK_AUTH_URL), NOT the
 * real one. It runs on a loopback port and answers only the calls AuthManager makes, with sessions
 * kept in memory:
 *
 *   GET  /auth/{provider}/start?redirect_uri=URI[&expires_in=N][&error=MESSAGE]
 *        The browser step. Redirects (302) to URI?session=TOKEN&refresh=REFRESH&expires_in=N,
 *        or to URI?error=MESSAGE when asked to fail or the provider is not google/apple.
 *   GET  /auth/me   (Authorization: Bearer TOKEN)
 *        The account as JSON {"id","email","name","picture"}; 401 for an unknown or expired session.
 *   POST /auth/refresh   (form body refresh_token=REFRESH)
 *        A new session {"session","refresh","expires_in"}; the old refresh token is used up.
 *        401 for an unknown refresh token.
 *
 * Run: java stubs/AuthStub.java [port]   (default 8787, bound to 127.0.0.1)
 * Tests: AuthStub stub = AuthStub.start(0); stub.baseUrl(); ... stub.stop();
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthStub {
    /** Lifetime of a session in seconds unless the browser step asks for another. */
    public static final long DEFAULT_EXPIRES_IN = 3600;

    private record Session(String provider, long expiresAtMillis) {}

    private final HttpServer server;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Refresh token to provider. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private AuthStub(HttpServer server) {
        this.server = server;
    }

    /** Starts the stand-in on 127.0.0.1:port (0 picks a free port). */
    public static AuthStub start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AuthStub stub = new AuthStub(server);
        server.createContext("/auth/", stub::handle);
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What stockbrain.authUrl should be set to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AuthStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("Sign-in stand-in listening on " + stub.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && path.equals("/auth/me")) {
                me(exchange);
            } else if (method.equals("POST") && path.equals("/auth/refresh")) {
                refresh(exchange);
            } else if (method.equals("GET") && path.matches("/auth/[^/]+/start")) {
                start(exchange, path.split("/")[2]);
            } else {
                send(exchange, 404, "{\"error\":\"not found\"}");
            }
        } finally {
            exchange.close();
        }
    }

    private void start(HttpExchange exchange, String provider) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String redirect = query.get("redirect_uri");
        if (redirect == null || redirect.isBlank()) {
            send(exchange, 400, "{\"error\":\"redirect_uri is required\"}");
            return;
        }
        String error = query.get("error");
        if (error == null && !provider.equals("google") && !provider.equals("apple")) {
            error = "Unsupported provider: " + provider;
        }
        String params;
        if (error != null) {
            params = "error=" + encode(error);
        } else {
            long expiresIn = query.containsKey("expires_in")
                ? Long.parseLong(query.get("expires_in")) : DEFAULT_EXPIRES_IN;
            String[] tokens = issue(provider, expiresIn);
            params = "session=" + tokens[0] + "&refresh=" + tokens[1] + "&expires_in=" + expiresIn;
        }
        exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + params);
        exchange.sendResponseHeaders(302, -1);
    }

    private void me(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Session session = header != null && header.startsWith("Bearer ")
            ? sessions.get(header.substring("Bearer ".length()).trim()) : null;
        if (session == null || System.currentTimeMillis() >= session.expiresAtMillis()) {
            send(exchange, 401, "{\"error\":\"invalid session\"}");
            return;
        }
        String p = session.provider();
        String title = Character.toUpperCase(p.charAt(0)) + p.substring(1);
        send(exchange, 200, "{\"id\":\"stub-" + p + "\",\"email\":\"" + p + ".user@example.com\","
            + "\"name\":\"" + title + " User\",\"picture\":null}");
    }

    private void refresh(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String token = parseForm(body).get("refresh_token");
        String provider = token == null ? null : refreshTokens.remove(token);
        if (provider == null) {
            send(exchange, 401, "{\"error\":\"invalid refresh token\"}");
            return;
        }
        String[] tokens = issue(provider, DEFAULT_EXPIRES_IN);
        send(exchange, 200, "{\"session\":\"" + tokens[0] + "\",\"refresh\":\"" + tokens[1]
            + "\",\"expires_in\":" + DEFAULT_EXPIRES_IN + "}");
    }

    /** A new session and refresh token for the provider's account. */
    private String[] issue(String provider, long expiresIn) {
        String session = randomToken();
        String refresh = randomToken();
        sessions.put(session, new Session(provider, System.currentTimeMillis() + expiresIn * 1000));
        refreshTokens.put(refresh, provider);
        return new String[] {session, refresh};
    }

    private String randomToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Percent-encodes, with spaces as %20 so any URI parser reads them back. */
    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
