package translateservice;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the web translation service that tX.doGoogleTranslate asks. It runs on this
 * machine; the JVM's http.proxyHost and http.proxyPort send the app's requests to it, so the
 * app's own URL stays. There is no dictionary: the "translation" of q into tl is the text in upper
 * case behind the target language, "[fr] HELLO", answered in the array format the app parses.
 */
public final class TranslateServer {
    private final HttpServer server;

    public TranslateServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translate_a/t", exchange -> {
            String target = "";
            String text = "";
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                if (kv[0].equals("tl")) {
                    target = value;
                } else if (kv[0].equals("q")) {
                    text = value;
                }
            }
            String translated = "[" + target + "] " + text.toUpperCase();
            byte[] body = ("[[[\"" + escape(translated) + "\",\"" + escape(text) + "\",\"\",\"\"]],,\"en\"]\n")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    /** Points the JVM's HTTP proxy settings at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }
}
