/*
 * Lets a YAML resource act as a Spring property source. YamlPropertiesFactoryBean parses the
 * resource into flat Properties, which are wrapped in a PropertiesPropertySource.
 */
package com.jaltarix.space.common.core.yaml;

import java.util.Properties;

import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertySourceFactory;

/**
 * Lets {@code @PropertySource(factory = YamlPropertySourceFactory.class)} read a YAML file.
 */
public class YamlPropertySourceFactory implements PropertySourceFactory {

    @Override
    public PropertySource<?> createPropertySource(String name, EncodedResource resource) {
        YamlPropertiesFactoryBean factory = new YamlPropertiesFactoryBean();
        factory.setResources(resource.getResource());
        // Nested keys become dotted names, so cloud: sentinel: eager: true nested under spring
        // becomes spring.cloud.sentinel.eager.
        Properties properties = factory.getObject();
        // When no name is supplied, the resource's description is used as the source name.
        return new PropertiesPropertySource(name != null ? name : resource.getResource().getDescription(), properties);
    }
}
