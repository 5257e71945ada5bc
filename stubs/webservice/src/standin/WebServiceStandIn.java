/*
 * Stand-in for the app's web service (not the real server): a small HTTP server on 127.0.0.1 that
 * answers the SOAP 1.1 operations the screens call (GetAllBhajan, GetBhajanRows, GetAllAudioBhajan)
 * from bhajans.tsv, and serves the texts (and their E, H and G translations) and sample.mp3 that
 * those rows point at. Run: java stubs/webservice/src/standin/WebServiceStandIn.java [PORT [DIR]]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class WebServiceStandIn {

    public static final int DEFAULT_PORT = 18765;

    private final List<String[]> rows = new ArrayList<>();
    private final byte[] mp3;

    private WebServiceStandIn(File dir) throws IOException {
        for (String line : Files.readAllLines(new File(dir, "bhajans.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
        mp3 = Files.readAllBytes(new File(dir, "sample.mp3").toPath());
    }

    public static HttpServer start(int port, File dir) throws IOException {
        final WebServiceStandIn standIn = new WebServiceStandIn(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                standIn.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/webservice");
        start(port, dir);
        System.out.println("web-service stand-in on http://127.0.0.1:" + port + "/granthamrut/webservice2.asmx");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/granthamrut/";
        String name = path.substring(path.lastIndexOf('/') + 1);
        if ("POST".equals(exchange.getRequestMethod())) {
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            String operation = action == null ? "" : action.replace("\"", "").substring(action.replace("\"", "").lastIndexOf('/') + 1);
            String result = answer(operation, base);
            if (result == null) {
                send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown operation "
                        + escape(operation) + "</faultstring></soap:Fault>"));
            } else {
                send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>"
                        + escape(result) + "</" + operation + "Result></" + operation + "Response>"));
            }
            return;
        }
        for (String[] row : rows) {
            if (path.startsWith("/granthamrut/audio/") && name.equals(row[5])) {
                send(exchange, 200, "audio/mpeg", mp3);
                return;
            }
            if (path.startsWith("/granthamrut/bhajan/") && name.endsWith(row[4])) {
                String language = name.substring(0, name.length() - row[4].length());
                int flag = "E".equals(language) ? 6 : "H".equals(language) ? 7 : "G".equals(language) ? 8 : language.isEmpty() ? 0 : -1;
                if (flag == 0 || flag > 0 && "1".equals(row[flag])) {
                    String text = "<html><head><meta charset=\"utf-8\"></head><body><h2>" + escape(row[3]) + "</h2><p>" + escape(row[2])
                            + (language.isEmpty() ? "" : " (" + language + ")") + "</p></body></html>";
                    send(exchange, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The JSON string an operation returns, or null for an unknown operation. */
    private String answer(String operation, String base) {
        if ("GetBhajanRows".equals(operation)) {
            return "{\"pList\":[{\"Count\":" + rows.size() + "}]}";
        }
        boolean audioOnly = "GetAllAudioBhajan".equals(operation);
        if (!audioOnly && !"GetAllBhajan".equals(operation)) {
            return null;
        }
        StringBuilder json = new StringBuilder("{\"pList\":[");
        for (String[] row : rows) {
            if (audioOnly && row[5].isEmpty()) {
                continue;
            }
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"BhajanId\":").append(row[0])
                    .append(",\"BhajanName\":\"").append(row[2])
                    .append("\",\"BhajanNameGuj\":\"").append(row[3])
                    .append("\",\"BhajanFile\":\"").append(base).append("bhajan/").append(row[4])
                    .append("\",\"BhajanAudioFile\":\"").append(row[5].isEmpty() ? "" : base + "audio/" + row[5])
                    .append("\",\"BhajanCatId\":").append(row[1])
                    .append(",\"IsEng\":").append(row[6])
                    .append(",\"IsHnd\":").append(row[7])
                    .append(",\"IsGer\":").append(row[8]).append('}');
        }
        return json.append("]}").toString();
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
