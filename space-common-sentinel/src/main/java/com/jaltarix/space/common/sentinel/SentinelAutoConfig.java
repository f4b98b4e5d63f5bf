/*
 * Turns on Sentinel support unless spring.cloud.sentinel.enabled is set to false, and loads
 * default settings from a classpath YAML file through the YAML property source factory. Building
 * the configuration records a bootstrap log entry, and servlet web applications also get the
 * handler that answers blocked requests.
 */
package com.jaltarix.space.common.sentinel;

import com.jaltarix.space.common.core.support.bootlog.BootstrapLogContext;
import com.jaltarix.space.common.core.yaml.YamlPropertySourceFactory;
import com.jaltarix.space.common.sentinel.handler.SentinelGatewayExceptionHandler;

import lombok.extern.slf4j.Slf4j;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Slf4j
@Configuration
@PropertySource(value = {"classpath:space-default-sentinel.yml"}, factory = YamlPropertySourceFactory.class)
@ConditionalOnProperty(name = "spring.cloud.sentinel.enabled", matchIfMissing = true)
public class SentinelAutoConfig {

    public SentinelAutoConfig() {
        // Runs only when the property condition passes, so this entry appears only when Sentinel
        // is active.
        BootstrapLogContext.put("sentinel", "开启sentinel功能");
    }

    @Bean
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
    public SentinelGatewayExceptionHandler sentinelGatewayExceptionHandler() {
        return new SentinelGatewayExceptionHandler();
    }

}
