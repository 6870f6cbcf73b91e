/*
 * A wallet request callback with empty defaults: the result type is read from the subclass's type
 * argument (new AbsNetCallback<QueryBankFormInfo>() {...} parses into QueryBankFormInfo); a
 * callback made without one (new NetCallback() {...}) hands its result from success on to its own
 * typed method (showInfo(FragmentActivity, QueryOrderInfo), or one that takes the reply model
 * alone), whose type is then taken. A failure is not handled by itself and the default failure
 * handling does nothing.
 */
package com.netease.epay.sdk.base.network;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public abstract class AbsNetCallback<T> implements INetCallback<T> {

    @Override
    public Type getResultType() {
        Class<?> cls = getClass();
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (!(argument instanceof TypeVariable)) {
                    return argument;
                }
            }
            cls = cls.getSuperclass();
        }
        for (Method method : getClass().getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 2 && params[0] == FragmentActivity.class && params[1] != Object.class
                    && !NewBaseResponse.class.isAssignableFrom(params[1]) && !method.isSynthetic()) {
                return params[1];
            }
        }
        // else a typed method that takes the result alone (onAddCardSuccess(AddCardInfo)): a
        // reply model of the SDK's model packages
        for (Method method : getClass().getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 1 && params[0].getName().startsWith("com.netease.epay.")
                    && params[0].getName().contains(".model.") && !method.isSynthetic()) {
                return params[0];
            }
        }
        return Object.class;
    }

    @Override
    public void onResponseArrived() {
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse response) {
        return false;
    }

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
    }
}
