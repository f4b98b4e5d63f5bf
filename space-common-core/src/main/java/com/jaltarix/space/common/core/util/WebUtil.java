/*
 * Writes a return code to a servlet response as a JSON object with "code" and "message" fields.
 */
package com.jaltarix.space.common.core.util;

import com.alibaba.fastjson.JSONObject;
import com.jaltarix.space.common.core.bean.web.RCode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

public class WebUtil {

    /**
     * 以 JSON 输出返回码
     */
    public static void out(HttpServletResponse response, RCode rCode) throws IOException {
        JSONObject body = new JSONObject();
        body.put("code", rCode.getCode());
        body.put("message", rCode.getMessage());
        // Content type and encoding are set before getWriter, because the writer's charset is
        // fixed when it is first obtained; ACCESS_TOO_MANY yields code 429 plus its message.
        response.setContentType("application/json");
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.getWriter().write(body.toJSONString());
    }
}
