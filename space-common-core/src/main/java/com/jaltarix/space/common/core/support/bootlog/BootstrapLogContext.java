package com.jaltarix.space.common.core.support.bootlog;

import lombok.extern.slf4j.Slf4j;

/**
 * Records, at info level, each platform feature that was switched on while the application boots.
 */
@Slf4j
public class BootstrapLogContext {

    public static void put(String key, String message) {
        log.info("[{}] {}", key, message);
    }
}
