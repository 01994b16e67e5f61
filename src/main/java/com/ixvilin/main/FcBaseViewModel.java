package com.ixvilin.main;

import core.UnitValue;

import coroutine.ContinuationRef;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.ViewModel;

/**
 * Base ViewModel that receives UI actions of type T. Subclasses must implement dispatchAction.
 * dispatchSuspendAction does nothing unless a subclass overrides it.
 */
@StabilityInferred(parameters = 0)
public abstract class FcBaseViewModel<T> extends ViewModel {
    public static final int $stable = 0;

    // Default body of dispatchSuspendAction: completes at once without doing anything.
    public static Object dispatchSuspendAction$suspendImpl(FcBaseViewModel model, Object t, ContinuationRef continuationRef) {
        return UnitValue.INSTANCE;
    }

    public abstract void dispatchAction(T t);

    public Object dispatchSuspendAction(T t, ContinuationRef<? super UnitValue> continuationRef) {
        return dispatchSuspendAction$suspendImpl(this, t, continuationRef);
    }
}
