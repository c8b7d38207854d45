// Stand-in for the report server that HttpManager's start report goes to, which can't be had here.
// Takes GET /report/device on 127.0.0.1, prints each report and answers 200 with a JSON body made from it.
// Start: java stubs/report-server/ReportServer.java [port]   (default 9001)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportServer {
    private static final AtomicInteger received = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9001;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/report/device", ReportServer::report);
        server.start();
        System.out.println("report server on http://127.0.0.1:" + port + "/report/device");
    }

    private static void report(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int count = received.incrementAndGet();
        System.out.println("report #" + count + " " + exchange.getRequestMethod() + " event=" + query.get("event")
                + " cid=" + query.get("cid") + " aid=" + query.get("aid") + " dev_id=" + query.get("dev_id")
                + " dev_name=" + query.get("dev_name") + " token=" + exchange.getRequestHeaders().getFirst("token"));
        byte[] body = ("{\"code\":0,\"event\":\"" + query.get("event") + "\",\"received\":" + count + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
