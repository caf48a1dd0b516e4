/*
 * Stand-in for com.amazonaws.mobile.client.UserState of the AWS Mobile Client (Cognito sign-in),
 * which can't run here because its user pool service is not reachable from this machine.
 * Only the states the project switches on.
 */
package com.amazonaws.mobile.client;

public enum UserState {
    SIGNED_IN,
    SIGNED_OUT,
    SIGNED_OUT_FEDERATED_TOKENS_INVALID,
    SIGNED_OUT_USER_POOLS_TOKENS_INVALID
}
