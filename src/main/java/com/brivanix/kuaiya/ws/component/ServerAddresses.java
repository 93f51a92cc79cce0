package com.brivanix.kuaiya.ws.component;

public final class ServerAddresses {

    /**
     * 服务接口域名地址
     */
    static public String getApiUrl() {
        // Fixed base URLs without a trailing slash; callers append their paths.
        return "http://api.service.example";
    }

    /**
     * 服务接口地址
     */
    static public String getIpUrl() {
        return "http://203.0.113.10";
    }

}
