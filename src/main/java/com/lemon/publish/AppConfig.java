package com.lemon.publish;

/**
 * 发布相关配置
 */
public class AppConfig {
    /**
     * 包名
     */
    public static String packageName = "net.uuapps.play.doudizhu.huawei";
}
