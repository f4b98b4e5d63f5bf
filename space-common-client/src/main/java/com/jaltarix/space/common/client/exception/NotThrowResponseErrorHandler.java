/*
 * Response error handler that treats every HTTP status as success, so 4xx and 5xx responses reach
 * the caller as ordinary responses for it to inspect.
 */
package com.jaltarix.space.common.client.exception;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * 任何 http 响应状态都不视为错误，不会抛出异常
 */
public class NotThrowResponseErrorHandler implements ResponseErrorHandler {
    private static final Logger log = LoggerFactory.getLogger(NotThrowResponseErrorHandler.class);

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        // Returning false keeps Spring from calling handleError below for any status.
        return false;
    }

    @Override
    public void handleError(ClientHttpResponse clientHttpResponse) throws IOException {
    }
}
