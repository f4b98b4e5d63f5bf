/*
 * Exception type for a client call whose authentication has finally failed; its four constructors
 * only hand message and cause on to ClientException.
 */
package com.jaltarix.space.common.client.exception;

/**
 * 最终无法认证
 */
public class FinallyAuthorizedException extends ClientException {
    public FinallyAuthorizedException() {
    }

    public FinallyAuthorizedException(String message) {
        super(message);
    }

    public FinallyAuthorizedException(String message, Throwable cause) {
        super(message, cause);
    }

    public FinallyAuthorizedException(Throwable cause) {
        super(cause);
    }

}
