/*
 * Stand-in for the app's three hosts, which can't be had here: the character server
 * (chardata.example), the sound server (sound.example) and the translator (translate.example).
 * One local HTTP server on a free loopback port answers for all three; start() points the JVM's
 * http.proxyHost/http.proxyPort at it, so the app's own URLs reach it unchanged.
 * Its data: chars.json (a handful of characters) and glossary.tsv (a small glossary) beside it.
 */
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * handle routes by Host header and path: an unmatched route gets 404, and any exception while
 * building the answer gets 400. Character and sound queries arrive as hex AES/CBC cipher text with
 * zero padding. charData reads the decrypted decimal code point and builds JSON with one generated
 * PNG per image per style, plus definitions, which goes back as Base64 cipher text. Sound replies
 * are WAV tones at 300 + 80 Hz per trailing tone digit (tone 3 gives 540 Hz), else 440 Hz.
 * translate takes the glossary's first row as language headers; stop() clears the proxy properties
 * start() set.
 */
public class HostServer {
    /** The key shared with the app: its pass key padded to 16 bytes as the app pads it. */
    private static final byte[] KEY = "HanziPassKeyLDER".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
    private static final String[] STYLES = {"seal", "bronze", "oracle"};
    private static final Color[] STYLE_COLORS = {new Color(0xC62828), new Color(0xEF6C00), new Color(0x2E7D32)};

    private final HttpServer server;
    private final JSONObject chars;
    private final List<String[]> glossary = new ArrayList<>();

    private HostServer() throws Exception {
        chars = new JSONObject(read("chars.json"));
        for (String line : read("glossary.tsv").split("\n")) {
            glossary.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server and sends the JVM's HTTP traffic to it. */
    public static HostServer start() throws Exception {
        HostServer s = new HostServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + s.server.getAddress().getPort());
        return s;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private static String read(String name) throws IOException {
        try (InputStream in = HostServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "text/plain; charset=utf-8";
        try {
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
            Map<String, String> q = query(uri.getRawQuery());
            if (host.equals("chardata.example") && uri.getPath().endsWith("/WUJSBroker.php")) {
                decrypt(q.get("DATARETRIEVERNAME"));
                body = encrypt(charData(decrypt(q.get("CHARCD"))));
            } else if (host.equals("sound.example") && uri.getPath().endsWith("/WUJSSndBroker.php")) {
                String pinyin = decrypt(q.get("PINYIN")).split("\\|")[0];
                char tone = pinyin.charAt(pinyin.length() - 1);
                body = wav(Character.isDigit(tone) ? 300 + 80 * (tone - '0') : 440, 400);
                type = "audio/wav";
            } else if (host.equals("translate.example") && uri.getPath().equals("/translate")) {
                body = translate(q.get("text"), q.get("to")).getBytes(StandardCharsets.UTF_8);
            } else if (host.equals("translate.example") && uri.getPath().equals("/speak")) {
                body = wav(440, 100 * q.get("text").length());
                type = "audio/wav";
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    // ---------------------------------------------------------------- AES/CBC with zero padding

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return c;
    }

    /** Hex cipher text to its text, trailing zero bytes dropped. */
    static String decrypt(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(data);
        int n = plain.length;
        while (n > 0 && plain[n - 1] == 0) {
            n--;
        }
        return new String(plain, 0, n, StandardCharsets.UTF_8);
    }

    /** Text to Base64 of its cipher text, zero padded to whole blocks. */
    static byte[] encrypt(String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        return Base64.getEncoder().encode(cipher(Cipher.ENCRYPT_MODE).doFinal(padded));
    }

    // ---------------------------------------------------------------- the character server

    private String charData(String code) throws Exception {
        String ch = new String(Character.toChars(Integer.parseInt(code.trim())));
        JSONObject out = new JSONObject();
        if (!chars.has(ch)) {
            return out.put("parameter", new JSONObject().put("dataError", "-1")).toString();
        }
        JSONObject data = chars.getJSONObject(ch);
        out.put("parameter", new JSONObject().put("dataError", "0"));
        out.put("char", data.getJSONObject("char").put("CHARCD", code).put("CN_CHAR", ch));
        for (int s = 0; s < STYLES.length; s++) {
            JSONArray rows = new JSONArray();
            int n = data.getJSONObject("images").getInt(STYLES[s]);
            for (int seq = 0; seq < n; seq++) {
                rows.put(new JSONObject().put("CHARCD", code).put("CN_CHAR", ch).put("SID", "" + (s + 1))
                        .put("CID", STYLES[s] + seq).put("SEQ", "" + seq).put("IMG", png(STYLE_COLORS[s], seq)));
            }
            out.put(STYLES[s], rows);
        }
        JSONArray defs = data.getJSONArray("defind");
        for (int i = 0; i < defs.length(); i++) {
            defs.getJSONObject(i).put("CHARCD", code).put("CN_CHAR", ch).put("SEQ", "" + i);
        }
        out.put("defind", defs);
        return out.toString();
    }

    /** A plain solid shape in the style's colour, one more side of it for each later image. */
    private static String png(Color color, int seq) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 64);
        g.setColor(color);
        int sides = 3 + seq;
        int[] xs = new int[sides];
        int[] ys = new int[sides];
        for (int i = 0; i < sides; i++) {
            xs[i] = (int) (32 + 26 * Math.sin(2 * Math.PI * i / sides));
            ys[i] = (int) (32 - 26 * Math.cos(2 * Math.PI * i / sides));
        }
        g.fillPolygon(xs, ys, sides);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ---------------------------------------------------------------- sound and translator

    /** A mono 8 kHz 8-bit WAV tone. */
    private static byte[] wav(int hz, int millis) {
        int n = 8 * millis;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n, 4);
        for (int i = 0; i < n; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(v >> (8 * i));
        }
    }

    /**
     * Word by word, or, for text without spaces, the longest known entry at each place; unknown
     * words stay as they are.
     */
    String translate(String text, String to) {
        int col = Arrays.asList(glossary.get(0)).indexOf(to);
        if (col < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        if (text.trim().contains(" ")) {
            for (String word : text.trim().split("\\s+")) {
                String t = lookup(word, col);
                out.append(out.length() > 0 ? " " : "").append(t == null ? word : t);
            }
            return out.toString();
        }
        for (int i = 0; i < text.length(); ) {
            int end = text.length();
            String t = null;
            while (end > i && (t = lookup(text.substring(i, end), col)) == null) {
                end--;
            }
            if (t == null) {
                out.append(text.charAt(i++));
            } else {
                out.append(t);
                i = end;
            }
        }
        return out.toString();
    }

    private String lookup(String word, int col) {
        for (String[] row : glossary.subList(1, glossary.size())) {
            for (String w : row) {
                if (w.equalsIgnoreCase(word)) {
                    return row[col];
                }
            }
        }
        return null;
    }
}
