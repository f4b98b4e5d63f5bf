/*
 * Unchecked exception carrying a business failure message.
 */
package com.jaltarix.space.common.core.exception;

/**
 * 业务异常
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }
}
