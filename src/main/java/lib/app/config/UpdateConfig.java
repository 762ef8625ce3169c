package lib.app.config;

/**
 * 更新相关配置
 */
public class UpdateConfig {
    /** 下载记录 ContentProvider 的 authority，与 DownloadProvider 相同 */
    public static String appTag;
}
