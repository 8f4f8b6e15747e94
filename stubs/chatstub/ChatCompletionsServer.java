// Stand-in for the OpenAI chat completions service (see the class comment below).
package chatstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the OpenAI chat completions service: a small HTTP server (JDK com.sun.net.httpserver)
 * on this machine's loopback address, for the tests and the start run. POST /v1/chat/completions
 * answers in the service's JSON shape (choices[0].message.content) with a reply that ChatReplies
 * computes from the request's messages. start() sets the system property openai.url, which the
 * app's OpenAI reads where it builds its request; stop() clears it. A request without a bearer key
 * gets 401, and failNext(status) answers the next request with that error status.
 */
public final class ChatCompletionsServer {
    public static final String PATH = "/v1/chat/completions";
    private HttpServer server;
    private final AtomicInteger failStatus = new AtomicInteger();
    private final AtomicInteger served = new AtomicInteger();

    /** Starts on a free port and returns the endpoint URL, also set as openai.url. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + PATH;
        System.setProperty("openai.url", url);
        return url;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("openai.url");
    }

    /** The next request is answered with this HTTP error status. */
    public void failNext(int status) {
        failStatus.set(status);
    }

    /** How many requests were answered with a reply. */
    public int served() {
        return served.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            int fail = failStatus.getAndSet(0);
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error("Method not allowed", "invalid_request_error"));
            } else if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                send(exchange, 401, error("You didn't provide an API key.", "invalid_request_error"));
            } else if (fail != 0) {
                send(exchange, fail, error("The server had an error while processing your request.", "server_error"));
            } else {
                JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                send(exchange, 200, completion(request));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error("Could not parse the JSON body: " + e.getMessage(), "invalid_request_error"));
        }
    }

    private String completion(JsonObject request) {
        StringBuilder system = new StringBuilder();
        List<String> users = new ArrayList<>();
        List<String> replies = new ArrayList<>();
        String message = "";
        JsonArray messages = request.getAsJsonArray("messages");
        for (int i = 0; i < messages.size(); i++) {
            JsonObject m = messages.get(i).getAsJsonObject();
            String role = m.get("role").getAsString();
            // Content sent as an array of parts, which OpenAI accepts, throws here and is answered
            // with 400.
            String content = m.get("content").getAsString();
            if (role.equals("system")) {
                system.append(content).append(' ');
            } else if (role.equals("assistant")) {
                if (replies.size() < users.size()) replies.add(content);
            } else if (i == messages.size() - 1) {
                message = content;
            } else if (replies.size() == users.size()) {
                users.add(content);
            }
        }
        JsonElement max = request.get("max_tokens");
        // max_tokens caps words, not tokens, and a missing one means 4096 words.
        String reply = ChatReplies.reply(message, users, replies, system.toString(), max == null ? 4096 : max.getAsInt());
        int n = served.incrementAndGet();

        JsonObject answer = new JsonObject();
        answer.addProperty("role", "assistant");
        answer.addProperty("content", reply);
        JsonObject choice = new JsonObject();
        choice.addProperty("index", 0);
        choice.add("message", answer);
        choice.addProperty("finish_reason", "stop");
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject usage = new JsonObject();
        // Usage counts whitespace-separated words, not tokens as OpenAI counts them. With no
        // system text, "Hi there friend" gives 3.
        int promptTokens = (system + message).split("\\s+").length;
        int replyTokens = reply.split("\\s+").length;
        usage.addProperty("prompt_tokens", promptTokens);
        usage.addProperty("completion_tokens", replyTokens);
        usage.addProperty("total_tokens", promptTokens + replyTokens);
        JsonObject body = new JsonObject();
        body.addProperty("id", "chatcmpl-" + n);
        body.addProperty("object", "chat.completion");
        body.addProperty("created", System.currentTimeMillis() / 1000);
        body.addProperty("model", request.has("model") ? request.get("model").getAsString() : "");
        body.add("choices", choices);
        body.add("usage", usage);
        return body.toString();
    }

    private static String error(String message, String type) {
        JsonObject detail = new JsonObject();
        detail.addProperty("message", message);
        detail.addProperty("type", type);
        JsonObject body = new JsonObject();
        body.add("error", detail);
        return body.toString();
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
