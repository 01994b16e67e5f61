package app.config;

/**
 * 配置组
 */
public interface ConfigGroup {}
