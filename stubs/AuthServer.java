/*
 * Stand-in for the platform's auth service, which cannot be had here; it is not that service.
 * JDK only. Run: java stubs/AuthServer.java <port> <token> <application names...>
 * GET /auth/application/list answers {"code":"70004",...} unless the "token" header equals the
 * token it was started with, and {"code":"0","data":[the names given]} when it does.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

public class AuthServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String token = args[1];
        String names = Arrays.stream(args, 2, args.length)
                .map(name -> "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"")
                .collect(Collectors.joining(","));
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/auth/application/list", exchange -> {
            String body = token.equals(exchange.getRequestHeaders().getFirst("token"))
                    ? "{\"code\":\"0\",\"data\":[" + names + "]}"
                    : "{\"code\":\"70004\",\"message\":\"token invalid\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("AuthServer listening on port " + port);
    }
}
