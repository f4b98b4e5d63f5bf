/*
 * Holds the service address plus the username and password used to log in.
 */
package com.jaltarix.space.common.client;

import lombok.Builder;
import lombok.Data;

/**
 * 客户端信息：服务地址与登录用户
 */
@Data
@Builder
public class ClientBean {

    private String uri;

    private String username;

    private String password;
}
