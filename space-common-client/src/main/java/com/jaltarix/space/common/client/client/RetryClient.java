/*
 * Sends a GET or POST through the given IClient inside one shared RetryTemplate, so that a request
 * is repeated once after a successful re-login. AbstractClient.reLogin signals that case by
 * throwing ReAuthorizedException, which is the only exception the policy retries. Once attempts
 * stop, the recovery callback turns the last exception into a RetryClientException. If re-login
 * fails, reLogin only logs the error, so the failing response is returned as a normal result and
 * is not retried.
 */
package com.jaltarix.space.common.client.client;

import com.jaltarix.space.common.client.exception.ReAuthorizedException;
import com.jaltarix.space.common.client.exception.RetryClientException;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.retry.RecoveryCallback;
import org.springframework.retry.RetryCallback;
import org.springframework.retry.RetryContext;
import org.springframework.retry.backoff.ExponentialBackOffPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;

/**
 * 如果返回的结果是401，重新认证成功后触发重试
 */
public class RetryClient {

    private static final Logger log = LoggerFactory.getLogger(RetryClient.class);

    /**
     * A single static template serves every call; each execute() keeps its own retry context, so
     * attempt counts do not leak between requests.
     */
    private static final RetryTemplate retryTemplate = new RetryTemplate();

    static {
        // 重试策略
        retryTemplate.setBackOffPolicy(new ExponentialBackOffPolicy());
        // Two attempts in total: the first call plus one retry. Only ReAuthorizedException is
        // retried. The default exponential backoff waits 100 ms before the retry.
        SimpleRetryPolicy retryPolicy = new SimpleRetryPolicy(2, Collections.singletonMap(ReAuthorizedException.class, true));
        retryTemplate.setRetryPolicy(retryPolicy);
    }

    public static <T> ResponseEntity<T> get(IClient iClient, String uriStr, Map<String, Object> headers, Map<String, Object> uriVariables,
                                            Class<T> returnClazz, IClientReqHandler clientReqHandler) {
        // A null body marks the GET path; AbstractClient then builds a request without a body.
        return request(iClient, uriStr, HttpMethod.GET, headers, uriVariables, null, returnClazz, clientReqHandler);
    }

    public static <T> ResponseEntity<T> post(IClient iClient, String uriStr, Map<String, Object> headers,
                                             Map<String, Object> uriVariables,
                                             Map<String, Object> body, Class<T> returnClazz,
                                             IClientReqHandler clientReqHandler) {
        return request(iClient, uriStr, HttpMethod.POST, headers, uriVariables, body, returnClazz, clientReqHandler);
    }

    private static <T> ResponseEntity<T> request(IClient iClient, String uriStr, HttpMethod httpMethod, Map<String, Object> headers,
                                                 Map<String, Object> uriVariables, Map<String, Object> body, Class<T> returnClazz,
                                                 IClientReqHandler clientReqHandler) {

        // The callback runs on the calling thread, so the ClientBean in ClientBeanContext is still
        // visible to every attempt.
        return retryTemplate.execute(new RetryCallback<ResponseEntity<T>, ReAuthorizedException>() {
            @Override
            public ResponseEntity<T> doWithRetry(RetryContext retryContext) throws ReAuthorizedException {

                // The count is 0 on the first attempt and 1 on the retry.
                if (retryContext.getRetryCount() > 0) {
                    log.info("第{}次重试调用开始", retryContext.getRetryCount());
                }

                // The method is chosen again inside the callback, so the retry repeats exactly the
                // same call with the same maps and handler.
                if (httpMethod.equals(HttpMethod.POST)) {
                    return iClient.post(uriStr, headers, uriVariables, body, returnClazz, clientReqHandler);
                }
                return iClient.get(uriStr, headers, uriVariables, returnClazz, clientReqHandler);
            }
        }, new RecoveryCallback<ResponseEntity<T>>() {
            @Override
            public ResponseEntity<T> recover(RetryContext retryContext) throws Exception {
                // For example, a 401, a successful re-login, a retry, then another 401 and another
                // successful re-login throws a second ReAuthorizedException. That is attempt 2 of
                // 2, so control lands here.
                log.warn("重试调用失败， 错误信息：{}", retryContext.getLastThrowable());
                // Only the message is kept; the cause and its stack trace are not attached to the
                // new exception.
                throw new RetryClientException(retryContext.getLastThrowable().getMessage());
            }
        });
    }
}
