/*
 * Stand-in for com.amazonaws.mobile.client.Callback of the AWS Mobile Client (Cognito sign-in),
 * which can't run here because its user pool service is not reachable from this machine.
 * The project uses this one interface for every asynchronous answer.
 */
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
