/*
 * Stand-in for com.amazonaws.mobile.client.results.SignUpResult of the AWS Mobile Client (Cognito
 * sign-in), which can't run here because its user pool service is not reachable from this machine.
 * The project only needs the answer to arrive; it reads no field of it.
 */
package com.amazonaws.mobile.client.results;

public class SignUpResult {
}
