package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's two servers, coords-service.example and feedback.example, which can't
 * be had here. The app reaches it through the JVM's HTTP proxy settings (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT), so its URLs stay; requests are told apart by path.
 * POST /share keeps the place (the JSON body) under a new code and answers {"code": ...};
 * GET /share?code=C answers the place of C, or 404; POST /feedback appends the body as a line to
 * the feedback file and answers {}.
 * Run: java stubs/StubServer.java PORT [FEEDBACK_FILE]
 */
public class StubServer {
    final Map<String, String> places = new ConcurrentHashMap<>();
    final String feedbackFile;
    final HttpServer server;
    private final Random random = new Random();

    public StubServer(int port, String feedbackFile) throws IOException {
        this.feedbackFile = feedbackFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/share", this::share);
        server.createContext("/feedback", this::feedback);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void share(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equals("POST")) {
            String code;
            do {
                code = String.valueOf(100000 + random.nextInt(900000));
            } while (places.putIfAbsent(code, body(ex)) != null);
            answer(ex, 200, "{\"code\":\"" + code + "\"}");
            return;
        }
        String query = ex.getRequestURI().getQuery();
        String place = query == null ? null : places.get(query.replaceFirst("^code=", ""));
        answer(ex, place == null ? 404 : 200, place == null ? "{}" : place);
    }

    private void feedback(HttpExchange ex) throws IOException {
        String line = body(ex).replace('\n', ' ');
        synchronized (this) {
            try (Writer w = new FileWriter(feedbackFile, StandardCharsets.UTF_8, true)) {
                w.write(line + "\n");
            }
        }
        answer(ex, 200, "{}");
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        String file = args.length > 1 ? args[1] : "feedback.jsonl";
        StubServer stub = new StubServer(Integer.parseInt(args[0]), file);
        System.out.println("Stand-in server on 127.0.0.1:" + stub.port() + ", feedback in " + file);
    }
}
