/*
 * Test request handler whose token field links its methods: setHeader sends the current token,
 * isReLogin checks the response body, and doReLogin replaces the token, so later headers carry the
 * new value.
 */
package com.jaltarix.space.common.client.test;

import com.alibaba.fastjson.JSONObject;
import com.jaltarix.space.common.client.ClientBean;
import com.jaltarix.space.common.client.client.IClientReqHandler;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class TestIClientReqHandler extends IClientReqHandler<String> {
    /**
     * Empty until doReLogin runs; shared by every request made through this instance.
     */
    private String token = "";
    @Override
    public void setUrl(UriComponentsBuilder uriComponentsBuilder) {
        super.setUrl(uriComponentsBuilder);
    }

    @Override
    public void setHeader(HttpHeaders httpHeaders) {
        httpHeaders.set("token", token);
    }

    @Override
    public boolean isReLogin(ResponseEntity<String> response) {
        // Expects a JSON body; only a code field equal to 70004 asks for re-login. An empty body does not.
        JSONObject jsonObject = JSONObject.parseObject(response.getBody());
        // getString yields the code as text, so a numeric or string 70004 both match; a body that
        // is not JSON makes parseObject throw.
        if (jsonObject != null && StringUtils.equals(jsonObject.getString("code"),"70004")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean doReLogin(ClientBean clientBean) {
        // 测试用：直接设置固定 token
        this.token = "YOUR_TOKEN";
        return true;
    }
}
