/*
 * Manual run that builds a server address and login data, sends one GET through ClientProxy with
 * the test request handler, and prints the returned ResponseEntity to standard output.
 */
package com.jaltarix.space.common.client.test;

import com.jaltarix.space.common.client.ClientBean;
import com.jaltarix.space.common.client.ClientProxy;

import org.springframework.http.ResponseEntity;

public class TestCase {
    public static void main(String[] args) {
        ClientBean clientBean = ClientBean.builder().uri("http://localhost:30011")
                .password("000000").username("admin").build();
        ResponseEntity clientResponse = ClientProxy.get(clientBean)
                .uri("auth/application/list")
                .clientReqHandler(new TestIClientReqHandler())
                .execute();
        System.out.println(clientResponse);
    }
}
