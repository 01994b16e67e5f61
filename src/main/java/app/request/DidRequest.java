/*
 * Wraps a DID task whose response is parsed as BaseRequestEntity<DidEntity>. create asks
 * RequestFactory for a TYPE_DID task with no extra parameters and passes the caller's Type on to
 * TypedRequest.
 */
package app.request;

import app.network.RequestBuilder;
import app.network.ResponseHandler;

import cef.bho.activation.publish.entity.DidEntity;

import com.heflash.library.base.entity.BaseRequestEntity;

import java.lang.reflect.Type;

public class DidRequest extends TypedRequest<BaseRequestEntity<DidEntity>> {

    public DidRequest(RequestBuilder.RequestTask<BaseRequestEntity<DidEntity>> requestTask, Type type) {
        super(requestTask, type);
    }

    public static DidRequest create(ResponseHandler.ResponseCallback<BaseRequestEntity<DidEntity>> callback, Type requestType) {
        return new DidRequest(RequestFactory.createRequest(RequestFactory.TYPE_DID, null, callback), requestType);
    }
}
