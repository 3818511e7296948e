/*
 * Reports a request's outcome as a success or failure message, as DeleteMemoTask does.
 */
package com.belsario.minuts.bussiness.minuts.callback;

public interface ResultListener {
    void onSuccess(String message);
    void onFailure(String message);
}
