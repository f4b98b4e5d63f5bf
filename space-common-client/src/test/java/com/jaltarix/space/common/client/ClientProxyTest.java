/*
 * Tests the HTTP client against a real loopback server. Before each test, startServer opens
 * HttpServer on a free port and builds a ClientBean aimed at it. The handler records every request
 * as a Seen, then replies through the replaceable answer function. Each test therefore sets answer
 * first, sends requests through ClientProxy, and checks both the response and seen. TokenHandler
 * stands in for the re-login hook so tests can count logins and see which token each attempt
 * carried. After each test the server stops and ClientBeanContext is cleared, so nothing carries
 * over to the next test.
 */
package com.jaltarix.space.common.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltarix.space.common.client.client.HttpClientClient;
import com.jaltarix.space.common.client.client.IClientReqHandler;
import com.jaltarix.space.common.client.exception.RetryClientException;
import com.jaltarix.space.common.client.util.ComUtil;
import com.jaltarix.space.common.core.exception.ServiceException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class ClientProxyTest {

    /** What the server saw of one request. */
    record Seen(String method, String path, String query, Headers headers, String body, int clientPort) {
    }

    /** The status and body the server answers with. */
    record Reply(int status, String body) {
    }

    /**
     * Created fresh in startServer for every test and stopped in stopServer.
     */
    private HttpServer server;

    /**
     * Synchronized because handle runs on the server's thread while the test thread reads the
     * list.
     */
    private final List<Seen> seen = Collections.synchronizedList(new ArrayList<>());

    /** Answers each request with a status and a body; 200 and "ok" unless a test says otherwise. */
    private Function<Seen, Reply> answer = s -> new Reply(200, "ok");

    /**
     * Rebuilt per test because the port changes each time.
     */
    private ClientBean clientBean;

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 lets the OS pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The root context receives every path, so one handler sees all requests.
        server.createContext("/", this::handle);
        server.start();
        // Built from the port actually bound, with a trailing slash; tests pass paths both with a
        // leading slash ("/api/items") and without ("a").
        clientBean = ClientBean.builder().uri("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .username("admin").password("000000").build();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
        // Empties any bean held in ClientBeanContext; callWithoutClientBeanFails also clears it
        // itself before its check.
        ClientBeanContext.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The remote port identifies the client socket, which proxiesShareOnePooledConnection
        // compares across two requests.
        Seen s = new Seen(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getQuery(), exchange.getRequestHeaders(),
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                exchange.getRemoteAddress().getPort());
        seen.add(s);
        // The request is recorded before answer runs, so seen holds it even when the reply is an
        // error.
        Reply reply = answer.apply(s);
        byte[] bytes = reply.body().getBytes(StandardCharsets.UTF_8);
        // The exact length is sent; a length of 0 would switch HttpServer to chunked encoding, but
        // every reply here has a non-empty body.
        exchange.sendResponseHeaders(reply.status(), bytes.length);
        // Closing the body stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends a "token" header and re-logs in on 401 (the default rule) by taking the token "<username>-new". */
    static class TokenHandler extends IClientReqHandler<String> {
        /**
         * Starts as "old" so the first request carries a token the reLogin test's server rejects.
         */
        String token = "old";
        final boolean loginSucceeds;
        /**
         * Counts doReLogin calls so tests can assert how many logins happened.
         */
        int logins;

        TokenHandler(boolean loginSucceeds) {
            this.loginSucceeds = loginSucceeds;
        }

        @Override
        public void setHeader(HttpHeaders httpHeaders) {
            // set replaces any earlier value, so a retry carries only the current token.
            httpHeaders.set("token", token);
        }

        @Override
        public boolean doReLogin(ClientBean clientBean) {
            logins++;
            // With username "admin" this gives "admin-new", the one token
            // reLoginRetriesOnceWithNewHeader accepts.
            token = clientBean.getUsername() + "-new";
            // The tests expect true to trigger one retry and false to return the first 401 without
            // retrying.
            return loginSucceeds;
        }
    }

    @Test
    void getJoinsUriSendsHeadersAndQueryAndReturnsBody() {
        // uriVariables("id", "5") is expected to arrive as the query "id=5".
        ResponseEntity<String> response = ClientProxy.get(clientBean).uri("/api/items")
                .header("X-Trace", "t1").uriVariables("id", "5").execute();

        assertEquals(HttpStatus.OK, response.getStatusCode());
        assertEquals("ok", response.getBody());
        Seen s = seen.get(0);
        assertEquals("GET", s.method());
        assertEquals("/api/items", s.path());
        assertEquals("id=5", s.query());
        assertEquals("t1", s.headers().getFirst("X-Trace"));
    }

    @Test
    void proxiesShareOnePooledConnection() {
        ClientProxy.get(clientBean).uri("a").execute();
        ClientProxy.get(clientBean).uri("b").execute();
        // The same client port for both requests means the second reused the first request's TCP
        // connection.
        assertEquals(seen.get(0).clientPort(), seen.get(1).clientPort());
    }

    @Test
    void errorStatusComesBackAsResponse() {
        // A 500 is expected back as a response, not thrown.
        answer = s -> new Reply(500, "boom");
        ResponseEntity<String> response = ClientProxy.get(clientBean).uri("fail").execute();
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, response.getStatusCode());
        assertEquals("boom", response.getBody());
    }

    @Test
    void postSendsJsonBodyAndEmptyBodyAsNone() {
        ClientProxy.post(clientBean).uri("save").body("name", "n1").execute();
        // With no body, the request is expected to arrive with an empty body and no Content-Type
        // header.
        ClientProxy.post(clientBean).uri("save").execute();

        assertEquals("POST", seen.get(0).method());
        assertTrue(seen.get(0).headers().getFirst("Content-Type").startsWith("application/json"));
        assertEquals("{\"name\":\"n1\"}", seen.get(0).body());
        assertEquals("POST", seen.get(1).method());
        assertEquals("", seen.get(1).body());
        assertNull(seen.get(1).headers().getFirst("Content-Type"));
    }

    @Test
    void reLoginRetriesOnceWithNewHeader() {
        // Trace: the first request sends "old" and gets 401. Re-login sets "admin-new", and the
        // retry gets 200 "data", giving two recorded requests.
        answer = s -> "admin-new".equals(s.headers().getFirst("token")) ? new Reply(200, "data") : new Reply(401, "no");
        TokenHandler handler = new TokenHandler(true);

        ResponseEntity<String> response = ClientProxy.get(clientBean).uri("list").clientReqHandler(handler).execute();

        assertEquals("data", response.getBody());
        assertEquals(1, handler.logins);
        assertEquals(List.of("old", "admin-new"), seen.stream().map(s -> s.headers().getFirst("token")).toList());
    }

    @Test
    void reLoginNeededAgainOnRetryFails() {
        // Every attempt gets 401. Re-login succeeds, the retry also gets 401, and that second
        // failure must throw rather than lead to a third request.
        answer = s -> new Reply(401, "no");
        TokenHandler handler = new TokenHandler(true);

        assertThrows(RetryClientException.class,
                () -> ClientProxy.get(clientBean).uri("list").clientReqHandler(handler).execute());
        assertEquals(2, seen.size());
    }

    @Test
    void failedReLoginReturnsFirstAnswerWithoutRetry() {
        // Login fails, so the first 401 comes back unchanged after one request.
        answer = s -> new Reply(401, "no");
        TokenHandler handler = new TokenHandler(false);

        ResponseEntity<String> response = ClientProxy.get(clientBean).uri("list").clientReqHandler(handler).execute();

        assertEquals(HttpStatus.UNAUTHORIZED, response.getStatusCode());
        assertEquals(1, seen.size());
    }

    @Test
    void callWithoutClientBeanFails() {
        ClientBeanContext.clear();
        // Calling HttpClientClient directly with no bean in the context must fail with
        // ServiceException before anything is sent, as the empty seen confirms.
        assertThrows(ServiceException.class,
                () -> new HttpClientClient().get("list", Map.of(), Map.of(), String.class, null));
        assertTrue(seen.isEmpty());
    }

    @Test
    void comUtilJoinsUrlAndRoundTripsBasic() {
        // url must join base and path with exactly one slash, whether the base ends in one or the
        // path starts with one.
        assertEquals("http://h/a/b", ComUtil.url("http://h/", "/a/b"));
        assertEquals("http://h/a", ComUtil.url("http://h", "a"));
        // An empty base or a null path must throw.
        assertThrows(RuntimeException.class, () -> ComUtil.url("", "a"));
        assertThrows(RuntimeException.class, () -> ComUtil.url("http://h", null));
        assertEquals("admin:000000", ComUtil.decodeBasic(ComUtil.encoderBasic("admin", "000000")));
        // decodeBasic must accept the value with or without the "Basic " prefix.
        assertEquals("admin:000000", ComUtil.decodeBasic("Basic " + ComUtil.encoderBasic("admin", "000000")));
    }
}
