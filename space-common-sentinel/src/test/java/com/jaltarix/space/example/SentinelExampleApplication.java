/*
 * Minimal Spring Boot web app exposing GET /hello, the endpoint the Sentinel tests rate-limit.
 */
package com.jaltarix.space.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Example host app: the platform's Sentinel support arrives only through auto-configuration.
 */
@SpringBootApplication
@RestController
public class SentinelExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(SentinelExampleApplication.class, args);
    }

    @GetMapping("/hello")
    public String hello() {
        // The Enabled test compares the unblocked response body against this literal.
        return "hello";
    }
}
