/*
 * Exception type signalling that a client call should be retried; its four constructors only pass
 * message and cause on to ClientException.
 */
package com.jaltarix.space.common.client.exception;

/**
 * 重试
 */
public class RetryClientException extends ClientException {
    public RetryClientException() {
        super();
    }

    public RetryClientException(String message) {
        super(message);
    }

    public RetryClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public RetryClientException(Throwable cause) {
        super(cause);
    }

}
