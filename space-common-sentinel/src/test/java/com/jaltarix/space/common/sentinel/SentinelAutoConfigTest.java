/*
 * Boots the example app twice. Enabled runs on a random port, installs a flow rule allowing one
 * request per second on /hello, and expects the second call to be answered with the
 * ACCESS_TOO_MANY JSON. Disabled turns Sentinel off by property and expects no
 * SentinelGatewayExceptionHandler bean in the context.
 */
package com.jaltarix.space.common.sentinel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.csp.sentinel.slots.block.RuleConstant;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRule;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRuleManager;
import com.alibaba.fastjson.JSONObject;
import com.jaltarix.space.common.core.bean.web.RCode;
import com.jaltarix.space.common.sentinel.handler.SentinelGatewayExceptionHandler;
import com.jaltarix.space.example.SentinelExampleApplication;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

class SentinelAutoConfigTest {

    @Nested
    @SpringBootTest(classes = SentinelExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
    class Enabled {

        @Autowired
        TestRestTemplate restTemplate;

        @Autowired
        Environment environment;

        @AfterEach
        void clearRules() {
            // FlowRuleManager holds rules statically, so they are reset after each test to keep
            // the limit from reaching other tests.
            FlowRuleManager.loadRules(Collections.emptyList());
        }

        @Test
        void blockedRequestGetsAccessTooManyJson() {
            // Checks that the context resolved spring.cloud.sentinel.eager to "true" before the
            // rule is exercised.
            assertEquals("true", environment.getProperty("spring.cloud.sentinel.eager"));
            // The resource name equals the request path, so the rule applies to the /hello
            // endpoint.
            FlowRule rule = new FlowRule("/hello");
            rule.setGrade(RuleConstant.FLOW_GRADE_QPS);
            // With a QPS limit of 1, the first call passes and the second, made in the same
            // second, is blocked.
            rule.setCount(1);
            FlowRuleManager.loadRules(List.of(rule));

            ResponseEntity<String> first = restTemplate.getForEntity("/hello", String.class);
            ResponseEntity<String> second = restTemplate.getForEntity("/hello", String.class);

            assertEquals("hello", first.getBody());
            // A blocked call must come back as JSON carrying the code and message of
            // RCode.ACCESS_TOO_MANY.
            assertTrue(MediaType.APPLICATION_JSON.isCompatibleWith(second.getHeaders().getContentType()));
            JSONObject body = JSONObject.parseObject(second.getBody());
            assertEquals(RCode.ACCESS_TOO_MANY.getCode(), body.getIntValue("code"));
            assertEquals(RCode.ACCESS_TOO_MANY.getMessage(), body.getString("message"));
        }
    }

    @Nested
    @SpringBootTest(classes = SentinelExampleApplication.class, properties = "spring.cloud.sentinel.enabled=false")
    class Disabled {

        @Autowired
        ApplicationContext context;

        @Test
        void noHandlerWhenSentinelIsOff() {
            // Zero bean names shows the handler is not registered when Sentinel is disabled.
            assertEquals(0, context.getBeanNamesForType(SentinelGatewayExceptionHandler.class).length);
        }
    }
}
