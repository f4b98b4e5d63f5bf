/*
 * Unchecked exception for client failures, so callers need not declare it; the four constructors
 * match RuntimeException's, allowing an optional message and cause.
 */
package com.jaltarix.space.common.client.exception;

/**
 * 客户端异常
 */
public class ClientException extends RuntimeException {

    public ClientException() {
        super();
    }

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientException(Throwable cause) {
        super(cause);
    }
}
