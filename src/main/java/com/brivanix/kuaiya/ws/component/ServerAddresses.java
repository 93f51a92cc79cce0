package com.brivanix.kuaiya.ws.component;

public final class ServerAddresses {

    /**
     * 服务接口域名地址
     */
    static public String getApiUrl() {
        // Base URLs without a trailing slash; callers append their paths. The system properties
        // ws.api.url / ws.ip.url point them elsewhere.
        return System.getProperty("ws.api.url", "http://api.service.example");
    }

    /**
     * 服务接口地址
     */
    static public String getIpUrl() {
        return System.getProperty("ws.ip.url", "http://203.0.113.10");
    }

}
