/*
 * Callback that receives either a result object, or a message with an int status code.
 */
package com.solbevio.code.listener;

public interface LoadDataCallback {

    void onSuccess(Object object);

    void onFailure(String msg, int statusCode);
}
