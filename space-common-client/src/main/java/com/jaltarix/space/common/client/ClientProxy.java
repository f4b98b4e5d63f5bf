/*
 * Builds one outgoing HTTP call step by step. The static post or get factory creates a proxy and
 * stores the ClientBean in ClientBeanContext for the calling thread, not in the proxy. The fluent
 * setters then fill the URI, headers, query variables, body and handler, and execute hands them to
 * RetryClient with the chosen IClient. AbstractClient.request reads the bean back from the
 * thread-local, so execute has to run on the thread that called the factory, or on a child started
 * after it. Otherwise it sees whatever bean that thread holds, or fails with a ServiceException
 * when there is none.
 */
package com.jaltarix.space.common.client;

import com.jaltarix.space.common.client.client.HttpClientClient;
import com.jaltarix.space.common.client.client.IClient;
import com.jaltarix.space.common.client.client.IClientReqHandler;
import com.jaltarix.space.common.client.client.RetryClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.ResponseEntity;

public class ClientProxy {

    private String method;

    private Map<String, Object> headers = new HashMap<>();

    private String uri;

    private Map<String, Object> uriVariables = new HashMap<>();

    private Map<String, Object> body = new HashMap<>();

    private IClientReqHandler clientReqHandler;

    /**
     * One pooled client shared by every proxy that is not given its own.
     */
    private static final IClient DEFAULT_CLIENT = new HttpClientClient();

    /**
     * Every proxy starts with the shared DEFAULT_CLIENT until client() replaces it.
     */
    private IClient iClient = DEFAULT_CLIENT;

    private ClientProxy() {
    }

    public static ClientProxy post(ClientBean clientBean) {
        ClientProxy clientProxy = new ClientProxy();
        clientProxy.method = "post";
        ClientBeanContext.set(clientBean);
        return clientProxy;
    }

    public static ClientProxy get(ClientBean clientBean) {
        ClientProxy clientProxy = new ClientProxy();
        clientProxy.method = "get";
        ClientBeanContext.set(clientBean);
        return clientProxy;
    }

    public ClientProxy uri(String uri) {
        this.uri = uri;
        return this;
    }

    public ClientProxy header(String key, String value) {
        this.headers.put(key, value);
        return this;
    }

    public ClientProxy header(Map<String, Object> headers) {
        this.headers.putAll(headers);
        return this;
    }

    /**
     * These entries are sent as query parameters by AbstractClient.request, not substituted into
     * placeholders in the uri.
     */
    public ClientProxy uriVariables(String key, String value) {
        this.uriVariables.put(key, value);
        return this;
    }

    public ClientProxy uriVariables(Map<String, Object> uriVariables) {
        this.uriVariables.putAll(uriVariables);
        return this;
    }

    public ClientProxy body(String key, String value) {
        this.body.put(key, value);
        return this;
    }

    public ClientProxy body(Map<String, Object> body) {
        this.body.putAll(body);
        return this;
    }

    /**
     * The handler only receives the proxy's current client when it has none, so client() must be
     * called before this method for the handler to pick up the replacement. A null handler throws
     * NullPointerException here.
     */
    public ClientProxy clientReqHandler(IClientReqHandler clientReqHandler) {
        this.clientReqHandler = clientReqHandler;
        if (clientReqHandler.getIClient() == null) {
            clientReqHandler.setIClient(iClient);
        }
        return this;
    }

    public ClientProxy client(IClient iClient) {
        this.iClient = iClient;
        return this;
    }


    public ResponseEntity<String> execute() {
        // Any method value other than "post" falls through to a GET, which sends no body even if
        // one was set.
        if (StringUtils.equals(method, "post")) {
            return RetryClient.post(iClient, uri, headers, uriVariables, body, String.class, clientReqHandler);
        }
        return RetryClient.get(iClient, uri, headers, uriVariables, String.class, clientReqHandler);
    }
}
