// Stand-in for the TTS web API (see the class comment below).
package ttsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the TTS web API that ame.project.claudiame.Core.Ai.TextToSpeech posts to (a hosted
 * speech-synthesis endpoint): a small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 for the
 * tests and the start run. It answers the request TextToSpeech sends
 * ({"data": [text, "Japanese", 0.8, 0.8, 1.1, false], ...}) with the reply TextToSpeech parses
 * ({"data":["Success","data:audio/wav;base64,..."]}): a 16-bit mono 44.1 kHz WAV computed from the
 * text, one tone burst per character, so its length follows the text. After setErrorStatus(code)
 * it answers with that HTTP status instead; a request without the text gets 400. Point the app at
 * it with System.setProperty("tts.url", server.url()).
 */
public final class TtsServer {
    public static final int SAMPLE_RATE = 44100;
    /** Silence before the first burst. */
    public static final double LEAD_SECONDS = 0.2;
    /** One character: a tone burst and a pause. */
    public static final double TONE_SECONDS = 0.08;
    public static final double PAUSE_SECONDS = 0.04;

    private HttpServer server;
    private volatile int errorStatus;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The endpoint for the system property tts.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/run/tts";
    }

    /** Answers every later request with this HTTP status; 0 answers normally again. */
    public void setErrorStatus(int status) {
        errorStatus = status;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (errorStatus != 0) {
                send(exchange, errorStatus, "{\"error\":\"status " + errorStatus + "\"}");
                return;
            }
            String text;
            try {
                JsonArray data = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data");
                text = data.get(0).getAsString();
            } catch (RuntimeException e) {
                send(exchange, 400, "{\"error\":\"no text in request\"}");
                return;
            }
            JsonArray reply = new JsonArray();
            reply.add("Success");
            reply.add("data:audio/wav;base64," + Base64.getEncoder().encodeToString(wav(text)));
            JsonObject answer = new JsonObject();
            answer.add("data", reply);
            answer.addProperty("is_generating", false);
            answer.addProperty("duration", seconds(text));
            send(exchange, 200, answer.toString());
        } finally {
            exchange.close();
        }
    }

    /** Length of the WAV for text, in seconds. */
    public static double seconds(String text) {
        int chars = text.codePointCount(0, text.length());
        return LEAD_SECONDS + chars * (TONE_SECONDS + PAUSE_SECONDS);
    }

    /** The speech of text: silence, then per character a tone (pitch from the character) and a pause. */
    public static byte[] wav(String text) {
        int lead = (int) (LEAD_SECONDS * SAMPLE_RATE);
        int tone = (int) (TONE_SECONDS * SAMPLE_RATE);
        int pause = (int) (PAUSE_SECONDS * SAMPLE_RATE);
        int[] codePoints = text.codePoints().toArray();
        short[] samples = new short[lead + codePoints.length * (tone + pause)];
        int at = lead;
        for (int c : codePoints) {
            double frequency = 180 + (c % 24) * 15;
            for (int i = 0; i < tone; i++) {
                samples[at + i] = (short) (12000 * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE));
            }
            at += tone + pause;
        }
        return encode(samples);
    }

    private static byte[] encode(short[] samples) {
        int dataBytes = samples.length * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataBytes);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, 36 + dataBytes, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, SAMPLE_RATE, 4);
        writeLe(out, SAMPLE_RATE * 2, 4);
        writeLe(out, 2, 2);
        writeLe(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, dataBytes, 4);
        for (short s : samples) {
            writeLe(out, s, 2);
        }
        return out.toByteArray();
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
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
