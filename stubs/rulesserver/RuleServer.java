package rulesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Stands in for the maker's rule server: serves rule files from a folder over HTTP on 127.0.0.1.
 * GET /rules/&lt;name&gt; answers &lt;folder&gt;/&lt;name&gt;.zip as application/zip, else
 * &lt;folder&gt;/&lt;name&gt;.json as application/json, else 404. Names the app asks for:
 * url_app_rules, express_rules, app_properties, base_config, product_rules, notification_rules,
 * and the picker rule packs that base_config's pickerUrlRules points at.
 * GET /rules/parity_shopping?url=&lt;page&gt; is computed from &lt;folder&gt;/products.tsv, one offer a
 * line: product name, shop, page URL and, where it has one, deeplink, tab-separated. The answer
 * names the first offer of the product that lists the page in another shop; else no product.
 * Run: java stubs/rulesserver/RuleServer.java &lt;folder&gt; [port, default 8765; 0 picks a free one]
 */
public final class RuleServer {
    private RuleServer() {
    }

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rules/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/rules/".length());
            if (name.equals("parity_shopping")) {
                String query = exchange.getRequestURI().getRawQuery();
                String url = query == null || !query.startsWith("url=") ? ""
                        : URLDecoder.decode(query.substring(4).split("&")[0], StandardCharsets.UTF_8);
                send(exchange, "application/json", parityShopping(new File(folder, "products.tsv"), url)
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(folder, name + ".zip");
            String type = "application/zip";
            if (!file.isFile()) {
                file = new File(folder, name + ".json");
                type = "application/json";
            }
            if (name.contains("/") || name.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            send(exchange, type, Files.readAllBytes(file.toPath()));
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to a page URL, in the shape of the app's ParityShoppingBean. */
    private static String parityShopping(File products, String url) throws IOException {
        List<String> lines = products.isFile() ? Files.readAllLines(products.toPath()) : List.of();
        for (String line : lines) {
            String[] asked = line.split("\t");
            if (asked.length > 2 && asked[2].equals(url)) {
                for (String other : lines) {
                    String[] offer = other.split("\t");
                    if (offer.length > 2 && offer[0].equals(asked[0]) && !offer[1].equals(asked[1])) {
                        return "{\"code\":200,\"value\":{\"product\":{\"p_name\":" + quote(offer[0])
                                + ",\"url\":" + quote(offer[2])
                                + (offer.length > 3 ? ",\"deeplink\":" + quote(offer[3]) : "") + "}}}";
                    }
                }
            }
        }
        return "{\"code\":200,\"value\":{}}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : ".");
        HttpServer server = start(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("Rule server serving " + folder.getAbsolutePath() + "; rule_server_url: http://127.0.0.1:"
                + server.getAddress().getPort() + "/");
    }
}
