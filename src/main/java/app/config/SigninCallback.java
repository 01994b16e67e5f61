/*
 * Marker interface with no methods, typed by a SigninEntity subtype.
 */
package app.config;

import cef.bho.activation.publish.entity.SigninEntity;

public interface SigninCallback<T extends SigninEntity> {}
