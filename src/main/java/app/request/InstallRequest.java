/*
 * Wraps an install task whose response is also parsed as BaseRequestEntity<DidEntity>. create asks
 * RequestFactory for a TYPE_INSTALL task with no extra parameters and hands the caller's Type on
 * to TypedRequest.
 */
package app.request;

import app.network.RequestBuilder;
import app.network.ResponseHandler;

import cef.bho.activation.publish.entity.DidEntity;

import com.heflash.library.base.entity.BaseRequestEntity;

import java.lang.reflect.Type;

public class InstallRequest extends TypedRequest<BaseRequestEntity<DidEntity>> {

    public InstallRequest(RequestBuilder.RequestTask<BaseRequestEntity<DidEntity>> requestTask, Type type) {
        super(requestTask, type);
    }

    public static InstallRequest create(ResponseHandler.ResponseCallback<BaseRequestEntity<DidEntity>> callback, Type requestType) {
        return new InstallRequest(RequestFactory.createRequest(RequestFactory.TYPE_INSTALL, null, callback), requestType);
    }
}
