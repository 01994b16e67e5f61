/*
 * Lets a BaseRequest carry an explicit response Type given at construction. getRequestType returns
 * that Type and defers to BaseRequest only when it is null, while checkValid returns the same
 * result as BaseRequest's.
 */
package app.request;

import app.base.BaseRequest;
import app.network.RequestBuilder;

import java.lang.reflect.Type;

public class TypedRequest<T> extends BaseRequest<T> {

    public Type requestType = null;

    public TypedRequest(RequestBuilder.RequestTask<T> task, Type type) {
        super(task);
        this.requestType = type;
    }

    @Override
    public Type getRequestType() {
        if (requestType != null) {
            return requestType;
        }
        return super.getRequestType();
    }

    @Override
    public boolean checkValid() {
        if (!super.checkValid()) {
            return false;
        }
        return true;
    }
}
