package com.fenvenex.shadow.base;

import com.mooc.network.core.HttpResponse;
import com.mooc.network.core.Request;

import java.io.IOException;
import java.util.Map;

/**
 * 执行一次网络请求并返回原始响应
 */
public interface HttpStack {
    /**
     * Called on a pool thread; the response's status and content are read after it returns.
     */
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException;
}
