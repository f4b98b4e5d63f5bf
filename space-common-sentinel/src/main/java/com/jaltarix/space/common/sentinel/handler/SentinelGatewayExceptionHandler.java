/*
 * Answers requests blocked by Sentinel's Spring Web MVC adapter: it logs the block exception and
 * writes the too-many-requests result code to the servlet response.
 */
package com.jaltarix.space.common.sentinel.handler;

import com.alibaba.csp.sentinel.adapter.spring.webmvc.callback.BlockExceptionHandler;
import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.jaltarix.space.common.core.bean.web.RCode;
import com.jaltarix.space.common.core.util.WebUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

/**
 * handle requests blocked by sentinel
 *
 */
@Slf4j
public class SentinelGatewayExceptionHandler implements BlockExceptionHandler {

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response, BlockException e) throws Exception {
        // The exception is passed as the last argument, so each block is logged with its stack
        // trace.
        log.error("Blocked by Sentinel (flow limiting)", e);
        WebUtil.out(response, RCode.ACCESS_TOO_MANY);
    }

}
