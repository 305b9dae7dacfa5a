// Stand-in for the app's own offers backend, which can't be had here: a small HTTP server on this
// machine (JDK only) that answers the app's requests from offers-data.txt beside it, computing each
// reply from the data and the query, and counting offer views and opened messages. Images are
// plain one-colour JPEG placeholders; unknown ids answer 404.
// Run alone: java stubs/server/OffersServer.java [port]  (the app's strings point at port 18080)

package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class OffersServer {
    public static final int PORT = 18080;
    public final Map<String, Integer> offerViews = new ConcurrentHashMap<>();
    public final Map<String, Integer> messageOpens = new ConcurrentHashMap<>();
    private final List<String[]> records = new ArrayList<>();
    private final HttpServer server;

    public OffersServer(int port) throws IOException {
        File data = new File("stubs/server/offers-data.txt");
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith("#"))
                records.add(line.split("\\|"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new OffersServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Offers server on http://localhost:" + (args.length > 0 ? args[0] : PORT));
    }

    private List<String[]> all(String kind) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : records)
            if (r[0].equals(kind))
                found.add(r);
        return found;
    }

    private String[] find(String kind, String id) {
        for (String[] r : all(kind))
            if (r[1].equals(id))
                return r;
        return null;
    }

    /** The offers of one store, or of every store of a category ("-1": every store). */
    private List<String[]> offers(String storeId, String categoryId) {
        List<String[]> found = new ArrayList<>();
        for (String[] offer : all("offer")) {
            String[] store = find("store", offer[2]);
            if (storeId != null ? offer[2].equals(storeId) : "-1".equals(categoryId) || store[2].equals(categoryId))
                found.add(offer);
        }
        return found;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return params;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/andr";
        StringBuilder reply = new StringBuilder();
        if (path.equals("/andr/config/config_my2.php")) {
            reply.append(all("config").get(0)[1]);
        } else if (path.equals("/andr/cats.php")) {
            List<String[]> cats = all("category");
            reply.append(cats.size());
            for (String[] c : cats)
                reply.append('#').append(c[1]).append('#').append(c[2]);
        } else if (path.equals("/andr/main_offers.php") || path.equals("/andr/ar2/main_offers.php")) {
            List<String[]> found = offers(null, path.contains("ar2") ? "-1" : q.get("c"));
            reply.append(found.size());
            for (String[] o : found)
                reply.append('#').append(String.join("#", o[1], o[6], base + "/thumbs/" + o[1] + ".jpg", o[3], o[7],
                        base + "/offers/" + o[1], o[2], find("store", o[2])[3], o[4], o[5]));
        } else if (path.equals("/andr/companies.php")) {
            int count = 0;
            for (String[] s : all("store"))
                if ("-1".equals(q.get("c")) || s[2].equals(q.get("c"))) {
                    reply.append(',').append(s[1]).append(',').append(s[3]);
                    count++;
                }
            reply.insert(0, count);
        } else if (path.equals("/andr/comp_offers.php")) {
            List<String[]> found = offers(q.get("md"), null);
            reply.append(found.size());
            for (String[] o : found)
                reply.append('#').append(String.join("#", o[1], o[6], o[1] + ".jpg", o[3], o[2],
                        base + "/thumbs/" + o[1] + ".jpg", o[5], base + "/offers/" + o[1], find("store", o[2])[3]));
        } else if (path.equals("/andr/offviews.php") && find("offer", q.get("d")) != null) {
            reply.append(offerViews.merge(q.get("d"), 1, Integer::sum));
        } else if (path.equals("/andr/incre_open_msg.php") && q.get("msg_id") != null) {
            reply.append(messageOpens.merge(q.get("msg_id"), 1, Integer::sum));
        } else {
            image(exchange, path);
            return;
        }
        send(exchange, 200, "text/plain; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** comps/STORE.jpg, thumbs/OFFER.jpg and offers/OFFER/NNNNN.jpg (five digits, 1 to the page count). */
    private void image(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.replaceFirst("\\.jpg$", "").split("/");
        Color color = null;
        if (parts.length == 4 && parts[2].equals("comps") && find("store", parts[3]) != null) {
            color = new Color(21, 101, 192);
        } else if (parts.length == 4 && parts[2].equals("thumbs") && find("offer", parts[3]) != null) {
            color = new Color(239, 108, 0);
        } else if (parts.length == 5 && parts[2].equals("offers") && find("offer", parts[3]) != null
                && parts[4].matches("\\d{5}") && Integer.parseInt(parts[4]) >= 1
                && Integer.parseInt(parts[4]) <= Integer.parseInt(find("offer", parts[3])[3])) {
            color = new Color(46, 125, 50);
        }
        if (color == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        send(exchange, 200, "image/jpeg", jpeg.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
