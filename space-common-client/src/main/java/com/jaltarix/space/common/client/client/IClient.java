/*
 * Contract that AbstractClient implements. get and post perform the call and return the response.
 * customizeReq adjusts the URL and headers before sending, and reLogin inspects the response
 * afterwards and may trigger re-authentication through the handler.
 */
package com.jaltarix.space.common.client.client;

import com.jaltarix.space.common.client.ClientBean;

import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public interface IClient {

    void customizeReq(IClientReqHandler iClientReqHandler, UriComponentsBuilder uriComponentsBuilder, HttpHeaders httpHeaders);

    <T> void reLogin(IClientReqHandler iClientReqHandler, ClientBean clientBean, ResponseEntity<T> response);

    <T> ResponseEntity<T> get(String uriStr, Map<String, Object> headers, Map<String, Object> uriVariables,
                              Class<T> returnClazz, IClientReqHandler iClientReqHandler);

    <T> ResponseEntity<T> post(String uriStr, Map<String, Object> headers, Map<String, Object> uriVariables,
                               Map<String, Object> body, Class<T> returnClazz, IClientReqHandler iClientReqHandler);
}
