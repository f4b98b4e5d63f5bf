/*
 * Template for IClient implementations in which get and post both end in request. request takes
 * the base URI from the thread's ClientBean, appends uriVariables as query parameters and copies
 * the headers. It then lets the handler adjust both, builds a RequestEntity, passes it to the
 * subclass's doRequest, logs the call and finally runs reLogin. reLogin reports a successful
 * re-authentication by throwing ReAuthorizedException so that a retry layer can repeat the call. A
 * failed re-login is only logged, and the original response is returned. Spring reaches the doInit
 * hook through afterPropertiesSet.
 */
package com.jaltarix.space.common.client.client;

import com.alibaba.fastjson.JSONObject;
import com.jaltarix.space.common.client.ClientBean;
import com.jaltarix.space.common.client.ClientBeanContext;
import com.jaltarix.space.common.client.exception.FinallyAuthorizedException;
import com.jaltarix.space.common.client.exception.ReAuthorizedException;
import com.jaltarix.space.common.client.util.ComUtil;
import com.jaltarix.space.common.core.exception.ServiceException;

import java.net.URI;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public abstract class AbstractClient implements IClient, InitializingBean {

	private static final Logger log = LoggerFactory.getLogger(AbstractClient.class);

	@Override
	public void afterPropertiesSet() {
		doInit();
	}

	/**
	 * No-op hook that subclasses override to build their transport.
	 */
	protected void doInit() {
	}

	protected abstract <T> ResponseEntity<T> doRequest(RequestEntity<?> requestEntity, Class<T> returnClazz);

	@Override
	public void customizeReq(IClientReqHandler iClientReqHandler, final UriComponentsBuilder uriComponentsBuilder,
			HttpHeaders httpHeaders) {
		// With a null handler the request goes out exactly as the caller built it.
		if (iClientReqHandler != null) {
			iClientReqHandler.setHeader(httpHeaders);
			iClientReqHandler.setUrl(uriComponentsBuilder);
		}
	}

	@Override
	public <T> void reLogin(IClientReqHandler iClientReqHandler, ClientBean clientBean, ResponseEntity<T> response) {
		if (iClientReqHandler != null && iClientReqHandler.isReLogin(response)) {
			log.info(" ---------->   重新认证开始");
			try {
				// A false result throws FinallyAuthorizedException, but the catch below only logs
				// it, so the caller still gets the original response, for example a 401.
				// Exceptions thrown by doReLogin itself are logged the same way.
				if (iClientReqHandler.doReLogin(clientBean)) {
					log.info(" ---------->   重新认证成功");
					throw new ReAuthorizedException("用户登录成功，重试调用接口");
				} else {
					throw new FinallyAuthorizedException("用户登录失败，结束认证");
				}
			} catch (Exception e) {
				// 重试组件需要拦截此错误重试
				if (e instanceof ReAuthorizedException) {
					// Only this exception escapes, because it is the signal the retry component
					// intercepts.
					throw e;
				}
				log.error(" ---------->   重新认证失败 [{}]", e.getMessage(), e);
			}
		}
	}

    @Override
    public <T> ResponseEntity<T> get(String uriStr, Map<String, Object> headers, Map<String, Object> uriVariables,
                                     Class<T> returnClazz, IClientReqHandler iClientReqHandler) {
        return request(uriStr, HttpMethod.GET, headers, uriVariables, null, returnClazz, iClientReqHandler);
    }

    @Override
    public <T> ResponseEntity<T> post(String uriStr, Map<String, Object> headers, Map<String, Object> uriVariables,
                                      Map<String, Object> body, Class<T> returnClazz, IClientReqHandler iClientReqHandler) {
        return request(uriStr, HttpMethod.POST, headers, uriVariables, body, returnClazz, iClientReqHandler);
    }

	private <T> ResponseEntity<T> request(String uriStr, HttpMethod httpMethod, Map<String, Object> headers,
			Map<String, Object> uriVariables, Map<String, Object> body, Class<T> returnClazz,
			IClientReqHandler iClientReqHandler) {
		ClientBean clientBean = ClientBeanContext.get();
		// Fails before any network work when the thread has no ClientBean set.
		if (null == clientBean) {
			log.error("不能获取客户端信息");
			throw new ServiceException("请配置客户端信息");
		}
		// fromHttpUrl only accepts an absolute http or https URL, so the combined string must have
		// one of those schemes.
		final UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(ComUtil.url(clientBean.getUri(), uriStr));
		if (MapUtils.isNotEmpty(uriVariables)) {
			for (Map.Entry<String, ?> varEntry : uriVariables.entrySet()) {
				uriComponentsBuilder.queryParam(varEntry.getKey(), varEntry.getValue());
			}
		}
		HttpHeaders httpHeaders = new HttpHeaders();
		// headers must not be null, and neither may any value, since toString is called on each.
		// set replaces any earlier value for the same name.
		for (Map.Entry<String, Object> entry : headers.entrySet()) {
			httpHeaders.set(entry.getKey(), entry.getValue().toString());
		}
		// Runs after the caller's headers are copied, so the handler can overwrite them.
		customizeReq(iClientReqHandler, uriComponentsBuilder, httpHeaders);

		URI uri = uriComponentsBuilder.build().toUri();
		RequestEntity<?> requestEntity;
		if (httpMethod.equals(HttpMethod.POST)) {
			// A POST with a null or empty body map is sent with no body at all.
			if (MapUtils.isNotEmpty(body)) {
				requestEntity = RequestEntity.post(uri).headers(httpHeaders).body(body);
			} else {
				requestEntity = RequestEntity.post(uri).headers(httpHeaders).build();
			}
		} else {
			requestEntity = RequestEntity.get(uri).headers(httpHeaders).build();
		}
		printReqLog(uri.getPath(), httpMethod.name(), JSONObject.toJSONString(httpHeaders));
		ResponseEntity<T> response = doRequest(requestEntity, returnClazz);
		printResLog(uri.getPath(), String.valueOf(response.getStatusCode()));
		// Runs after the response has been logged, so a 401 shows up in the log even when this
		// call throws to trigger a retry.
		reLogin(iClientReqHandler, clientBean, response);
		return response;
	}

	/**
	 * 打印日志
	 *
	 * @param path
	 * @param httpMethod
	 * @param httpHeaders
	 */
	private void printReqLog(String path, String httpMethod, String httpHeaders) {
		log.info("请求地址 -> [{}], 请求类型 -> [{}], 请求头信息 -> [{}]", path, httpMethod, httpHeaders);
	}

	/**
	 * 打印返回日志
	 *
	 * @param path
	 * @param statusCode
	 */
	private void printResLog(String path, String statusCode) {
		log.info("请求结果：[{}], [{}]", path, statusCode);
	}
}
