/*
 * Supplies the fixed base address used to reach the log server.
 */
package com.oplus.log.server;

/**
 * @Description 日志服务配置类
 */
public class ServerConfig {

    public static String getUrl() {
        return "https://logs.example";
    }
}
