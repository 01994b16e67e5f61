/*
 * Wraps a signin task whose response is parsed as BaseRequestEntity<SigninEntity>. create asks
 * RequestFactory for a TYPE_SIGNIN task with no extra parameters and hands the caller's Type on to
 * TypedRequest, which falls back to BaseRequest's type when that Type is null.
 */
package app.request;

import app.network.RequestBuilder;
import app.network.ResponseHandler;

import cef.bho.activation.publish.entity.SigninEntity;

import com.heflash.library.base.entity.BaseRequestEntity;

import java.lang.reflect.Type;

public class SigninRequest extends TypedRequest<BaseRequestEntity<SigninEntity>> {

    public SigninRequest(RequestBuilder.RequestTask<BaseRequestEntity<SigninEntity>> requestTask, Type type) {
        super(requestTask, type);
    }

    public static SigninRequest create(ResponseHandler.ResponseCallback<BaseRequestEntity<SigninEntity>> callback,
                                       Type requestType) {
        return new SigninRequest(RequestFactory.createRequest(RequestFactory.TYPE_SIGNIN, null, callback), requestType);
    }
}
