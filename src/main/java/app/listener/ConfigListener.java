package app.listener;

import app.config.AppConfig;

/**
 * 配置就绪监听
 */
public interface ConfigListener {
    /**
     * 配置就绪回调
     */
    void onConfigReady(AppConfig config);
}
