/*
 * Stand-in for the cocktail mail service that EmailSender asks: it answers
 * GET /cocktail/send.php?cuid=N&email=ADDRESS, also when a proxied request line carries the whole
 * URL, with a body of one integer, as showEmailResult reads it:
 * 0 once the message is written to the outbox folder, 1 when the address is no address, 2 when
 * cuid names no cocktail in the cocktail.csv given. It sends no real mail.
 *
 * Run: java stubs/CocktailMailService.java PORT OUTBOX_DIR COCKTAIL_CSV
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CocktailMailService {
    private final Path outbox;
    private final Map<Integer, String> cocktails = new HashMap<>();
    private int sent;

    CocktailMailService(Path outbox, Path cocktailCsv) throws IOException {
        this.outbox = outbox;
        List<String> lines = Files.readAllLines(cocktailCsv, StandardCharsets.UTF_8);
        // The first line is the record count; each record starts with uid and name.
        for (String line : lines.subList(1, lines.size())) {
            int comma = line.indexOf(',');
            if (comma > 0) {
                String rest = line.substring(comma + 1);
                String name = rest.startsWith("\"") ? rest.substring(1, rest.indexOf('"', 1)) : rest.split(",", 2)[0];
                cocktails.put(Integer.valueOf(line.substring(0, comma).trim()), name.trim());
            }
        }
    }

    synchronized int send(String cuid, String email) throws IOException {
        int at = email == null ? -1 : email.indexOf('@');
        if (at < 0 || at != email.lastIndexOf('@') || email.indexOf('.', at) < 0 || email.contains(" ")) {
            return 1;
        }
        String name;
        try {
            name = cocktails.get(Integer.valueOf(cuid));
        } catch (NumberFormatException e) {
            name = null;
        }
        if (name == null) {
            return 2;
        }
        sent++;
        String message = "To: " + email + "\nCocktail: " + name + " (uid " + Integer.valueOf(cuid) + ")\n";
        Files.write(outbox.resolve("message-" + sent + ".txt"), message.getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        byte[] body = String.valueOf(send(query.get("cuid"), query.get("email"))).getBytes(StandardCharsets.US_ASCII);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Path outbox = Files.createDirectories(Paths.get(args[1]));
        CocktailMailService service = new CocktailMailService(outbox, Paths.get(args[2]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/cocktail/send.php", service::handle);
        server.start();
        System.out.println("Cocktail mail service stand-in on port " + args[0] + ", outbox " + outbox);
    }
}
