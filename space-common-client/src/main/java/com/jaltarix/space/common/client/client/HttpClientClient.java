/*
 * Concrete client that sends each request through a RestTemplate backed by a pooled Apache
 * HttpClient and installs NotThrowResponseErrorHandler as its error handler. The constructor
 * builds the template itself, so an instance created with new, such as ClientProxy's shared
 * default, works without Spring. The null check in doInit turns Spring's later afterPropertiesSet
 * call into a no-op, so no second connection pool is created.
 */
package com.jaltarix.space.common.client.client;

import com.jaltarix.space.common.client.exception.NotThrowResponseErrorHandler;

import lombok.SneakyThrows;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 使用http进行请求
 */
@Component
public class HttpClientClient extends AbstractClient {

    private static final Logger log = LoggerFactory.getLogger(HttpClientClient.class);

    private RestTemplate restTemplate;

    public HttpClientClient() {
		// Calls the overridable doInit before the object is fully constructed. This works here
		// only because doInit uses no fields other than restTemplate.
		doInit();
	}

    @Override
    protected void doInit() {
        // The constructor has already built it when Spring calls afterPropertiesSet.
        if (this.restTemplate != null) {
            return;
        }
        super.doInit();
        HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory(httpClient());
        this.restTemplate = new RestTemplate(clientHttpRequestFactory);
        this.restTemplate.setErrorHandler(new NotThrowResponseErrorHandler());
    }

    @Override
    protected <T> ResponseEntity<T> doRequest(RequestEntity<?> requestEntity, Class<T> returnClazz) {
        // exchange returns the mapped response. How error statuses reach the caller is decided by
        // the installed error handler.
        return this.restTemplate.exchange(requestEntity, returnClazz);
    }

    /**
     * SneakyThrows lets any checked exception from building the client propagate unchecked, which
     * is why httpClient declares no throws clause.
     */
    @SneakyThrows
    private HttpClient httpClient() {
        SSLConnectionSocketFactory sslConnectionSocketFactory = SSLConnectionSocketFactory.getSocketFactory();
        Registry<ConnectionSocketFactory> registry = RegistryBuilder
                .<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", sslConnectionSocketFactory)
                .build();

        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(registry);
        // 最大连接数
        connectionManager.setMaxTotal(5 * 100);
        // 单路由最大连接数
        connectionManager.setDefaultMaxPerRoute(5 * 60);

        // Values are in milliseconds: 20 s of socket inactivity, 10 s to connect, and 10 s to wait
        // for a free pooled connection.
        RequestConfig requestConfig = RequestConfig.custom()
                                                   .setSocketTimeout(20000)
                                                   .setConnectTimeout(10000)
                                                   .setConnectionRequestTimeout(10000)
                                                   .build();
        return HttpClientBuilder.create()
                                .setConnectionManager(connectionManager)
                                .setDefaultRequestConfig(requestConfig)
                                .build();
    }
}
