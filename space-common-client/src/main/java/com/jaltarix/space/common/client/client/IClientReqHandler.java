/*
 * Per-request hook. Subclasses may override setUrl and setHeader to alter a request and must
 * implement doReLogin. By default only a 401 response triggers re-login, and Lombok supplies the
 * iClient accessors ClientProxy uses.
 */
package com.jaltarix.space.common.client.client;

import com.jaltarix.space.common.client.ClientBean;

import lombok.Data;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

@Data
public abstract class IClientReqHandler<T> {

    protected IClient iClient;

    public void setUrl(UriComponentsBuilder uriComponentsBuilder) {

    }

    public void setHeader(HttpHeaders httpHeaders) {

    }

    public boolean isReLogin(ResponseEntity<T> response) {
        return response.getStatusCode().equals(HttpStatus.UNAUTHORIZED);
    }

    public abstract boolean doReLogin(ClientBean clientBean);
}
