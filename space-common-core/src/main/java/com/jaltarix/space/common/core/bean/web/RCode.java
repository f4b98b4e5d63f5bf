/*
 * Return codes, each pairing a numeric code with a user-facing message read through Lombok
 * getters.
 */
package com.jaltarix.space.common.core.bean.web;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 返回码
 */
@Getter
@AllArgsConstructor
public enum RCode {

    ACCESS_TOO_MANY(429, "访问过于频繁，请稍后再试");

    private final int code;

    private final String message;
}
