/*
 * Callback that receives either a result object with its declared type, or an error string with an
 * int code.
 */
package com.solbevio.code.listener;

import java.lang.reflect.Type;

public interface ApiImplListener {

    void onSuccess(Object object, Type returnType);

    void onFailure(String errorEvent, int errorType);

}
