package app.config;

import cef.bho.activation.publish.entity.DidEntity;

/**
 * 配置回调
 */
public interface DidCallback<T extends DidEntity> {}
