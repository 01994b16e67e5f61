/*
 * Marker interface with no methods, typed by a DidEntity subtype.
 */
package app.config;

import cef.bho.activation.publish.entity.DidEntity;

public interface DidResultHandler<T extends DidEntity> {}
