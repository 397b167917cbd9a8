package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

// Stand-in for the maker's app-link server: serves /stub/server/app_link/<name>.json at GET /app_link/<name>/,
// with the apps' icons (/stub/server/app_icon/<app>.png) at GET /app_icon/<app>.png on this same server.
public class AppLinkServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                InputStream in = null;
                if ("GET".equals(exchange.getRequestMethod()) && path.matches("/app_link/\\w+/"))
                    in = AppLinkServer.class.getResourceAsStream("/stub/server" + path.substring(0, path.length() - 1) + ".json");
                else if ("GET".equals(exchange.getRequestMethod()) && path.matches("/app_icon/\\w+\\.png"))
                    in = AppLinkServer.class.getResourceAsStream("/stub/server" + path);
                if (in == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                ByteArrayOutputStream read = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    read.write(buffer, 0, n);
                in.close();
                byte[] body = read.toByteArray();
                if (path.startsWith("/app_link/")) // an icon's path becomes its address on the server that was asked
                    body = read.toString("UTF-8").replace("\"app_icon\":\"/",
                            "\"app_icon\":\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }
}
