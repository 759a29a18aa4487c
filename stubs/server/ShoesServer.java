/*
 * Stand-in for the app's product server, which can't be had here: a small HTTP server on the plain
 * JDK that answers GetDataClient's two calls from products.tsv beside it, on this machine only.
 *
 *   java stubs/server/ShoesServer.java 8080 [stubs/server/products.tsv]
 *
 * Port 0 takes a free port. The first line printed names the address to give shoes.server.
 * t.php?cats=ID answers the category's first ten products, p.php?cats=ID&page=N its page N (from 1,
 * ten a page), both as [{"products":[...]}]; no cats means Shoes. A page past the last answers a
 * body that is not JSON, which the app takes as the end of the list.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoesServer {

    static final String SHOES = "679337011";
    static final int PAGE_SIZE = 10;

    /** Column names of the data file; the last one, "cats", lists the product's category ids. */
    static String[] columns;
    static final List<String[]> products = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        List<String> lines = Files.readAllLines(
                Path.of(args.length > 1 ? args[1] : "stubs/server/products.tsv"), StandardCharsets.UTF_8);
        columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) {
                products.add(line.split("\t", -1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(args.length > 0 ? args[0] : "8080")), 0);
        server.createContext("/", ShoesServer::handle);
        server.start();
        System.out.println("http://localhost:" + server.getAddress().getPort() + "/");
        System.out.println(products.size() + " products");
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            List<String[]> category = category(query.getOrDefault("cats", SHOES));
            if (path.equals("/v1/api/t.php")) {
                send(exchange, 200, json(category.subList(0, Math.min(PAGE_SIZE, category.size()))));
            } else if (path.equals("/v1/api/p.php")) {
                int page = Integer.parseInt(query.getOrDefault("page", "1"));
                int from = (page - 1) * PAGE_SIZE;
                if (page < 1) {
                    send(exchange, 400, "page counts from 1\n");
                } else if (page > 1 && from >= category.size()) {
                    send(exchange, 200, "\nEnd of list: page " + page + " is past the last page\n");
                } else {
                    send(exchange, 200, json(category.subList(from, Math.min(from + PAGE_SIZE, category.size()))));
                }
            } else {
                send(exchange, 404, "no such path: " + path + "\n");
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, "not a number: " + e.getMessage() + "\n");
        }
    }

    /** The products whose cats column holds the id, in the data file's order. */
    static List<String[]> category(String id) {
        Long.parseLong(id); // a cats that is not a number is a bad request
        List<String[]> found = new ArrayList<>();
        for (String[] product : products) {
            if (Arrays.asList(product[columns.length - 1].split(",")).contains(id)) {
                found.add(product);
            }
        }
        return found;
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** [{"products":[...]}], each product an object of every column but cats. */
    static String json(List<String[]> page) {
        StringBuilder json = new StringBuilder("[{\"products\":[");
        for (int i = 0; i < page.size(); i++) {
            json.append(i > 0 ? "," : "").append('{');
            for (int c = 0; c < columns.length - 1; c++) {
                json.append(c > 0 ? "," : "").append(quote(columns[c])).append(':').append(quote(page.get(i)[c]));
            }
            json.append('}');
        }
        return json.append("]}]").toString();
    }

    static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                quoted.append('\\').append(ch);
            } else if (ch < 0x20) {
                quoted.append(String.format("\\u%04x", (int) ch));
            } else {
                quoted.append(ch);
            }
        }
        return quoted.append('"').toString();
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("[") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
