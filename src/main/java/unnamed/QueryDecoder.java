package unnamed;

import java.net.URI;
import java.net.URLDecoder;
import java.util.Map;

public final class QueryDecoder {
    /**
     * Puts each name=value pair of the URI's query into map, both decoded. A pair without "="
     * gets an empty value.
     */
    public static void decodeQuery(URI uri, Map<String, String> map) {
        String query = uri.getRawQuery();
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
            }
        }
    }
}
