/*
 * Exception type signalling that the client must authenticate again; its four constructors only
 * pass message and cause on to ClientException.
 */
package com.jaltarix.space.common.client.exception;

/**
 * 需要重新认证
 */
public class ReAuthorizedException extends ClientException {
    public ReAuthorizedException() {
        super();
    }

    public ReAuthorizedException(String message) {
        super(message);
    }

    public ReAuthorizedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReAuthorizedException(Throwable cause) {
        super(cause);
    }

}
