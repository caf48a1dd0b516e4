/*
 * Stand-in for com.amazonaws.mobile.client.results.Token of the AWS Mobile Client (Cognito
 * sign-in), which can't run here because its user pool service is not reachable from this machine.
 */
package com.amazonaws.mobile.client.results;

public class Token {
    private final String mTokenString;

    public Token(String tokenString) {
        mTokenString = tokenString;
    }

    public String getTokenString() {
        return mTokenString;
    }
}
