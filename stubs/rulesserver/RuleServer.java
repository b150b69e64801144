package rulesserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stands in for the maker's rule server: serves rule files from a folder over HTTP on 127.0.0.1.
 * GET /rules/&lt;name&gt; answers &lt;folder&gt;/&lt;name&gt;.zip as application/zip, else
 * &lt;folder&gt;/&lt;name&gt;.json as application/json, else 404. Names the app asks for:
 * url_app_rules, express_rules, app_properties, base_config, product_rules, notification_rules,
 * and the picker rule packs that base_config's pickerUrlRules points at.
 * Run: java stubs/rulesserver/RuleServer.java &lt;folder&gt; [port, default 8765; 0 picks a free one]
 */
public final class RuleServer {
    private RuleServer() {
    }

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rules/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/rules/".length());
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
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : ".");
        HttpServer server = start(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("Rule server on http://127.0.0.1:" + server.getAddress().getPort()
                + "/rules/ serving " + folder.getAbsolutePath());
    }
}
