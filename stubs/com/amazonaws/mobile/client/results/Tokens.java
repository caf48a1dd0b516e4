/*
 * Stand-in for com.amazonaws.mobile.client.results.Tokens of the AWS Mobile Client (Cognito
 * sign-in), which can't run here because its user pool service is not reachable from this machine.
 * The project reads only the id token.
 */
package com.amazonaws.mobile.client.results;

public class Tokens {
    private final Token mIdToken;

    public Tokens(String idToken) {
        mIdToken = new Token(idToken);
    }

    public Token getIdToken() {
        return mIdToken;
    }
}
