/*
 * Receives an asynchronous request's result: either the value or the failure's exception.
 */
package com.valdanor.feedadvert;

public interface RequestCallback<T> {
    void onSuccess(T t);
    void onFailure(Exception e);
}
