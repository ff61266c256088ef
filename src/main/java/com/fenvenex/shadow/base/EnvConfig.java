package com.fenvenex.shadow.base;

/**
 * 运行环境：服务端地址、网络栈和调试开关
 */
public interface EnvConfig {
    UrlConfig getUrlConfig();

    /**
     * Every request from BaseService.enqueue goes through this stack; returning null makes each
     * request fail.
     */
    HttpStack getHttpStack();

    boolean isDebug();
}
