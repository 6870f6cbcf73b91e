/*
 * A wallet request callback with empty defaults: the result type is read from the subclass's type
 * argument (new AbsNetCallback<QueryBankFormInfo>() {...} parses into QueryBankFormInfo), a
 * failure is not handled by itself and the default failure handling does nothing.
 */
package com.netease.epay.sdk.base.network;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AbsNetCallback<T> implements INetCallback<T> {

    @Override
    public Type getResultType() {
        Class<?> cls = getClass();
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            cls = cls.getSuperclass();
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
