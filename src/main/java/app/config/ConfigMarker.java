package app.config;

/**
 * 配置标记
 */
public interface ConfigMarker {}
