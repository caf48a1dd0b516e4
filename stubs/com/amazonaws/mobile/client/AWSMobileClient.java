/*
 * Stand-in for com.amazonaws.mobile.client.AWSMobileClient (the AWS Mobile Client over a Cognito
 * user pool), which can't run here because the user pool service is not reachable from this
 * machine. It is a plain sign-in service on this device:
 * - users live in the app's own preferences file "aws_mobile_client_users", each password as a
 *   salted PBKDF2 hash that sign-in checks for real; a new user can sign in at once (confirming
 *   the address happens outside the app);
 * - sign-in issues a JWT-shaped id token, base64url(header) + "." + base64url(payload) + ".", with
 *   the payload {"email": user, "sub": user, "iat": epoch seconds, "jti": random id}, reissued by
 *   getTokens after an hour;
 * - a password-reset code would reach the user by mail: it is logged and kept in the same file
 *   under "reset_code.<user name>", where a run reads it;
 * - failures use the real Cognito exception classes; the password rules are the ones the app's
 *   forms check (8 characters or more, a lower-case letter, an upper-case letter and a digit).
 * adminDeleteUser removes a user from the pool, as the operator's server does with the real
 * pool when an account is deleted; the backend stand-in calls it.
 * isSignedIn() throws NullPointerException until initialize has run in this process. Every call
 * answers on the calling thread, and getTokens always answers.
 */
package com.amazonaws.mobile.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.Tokens;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class AWSMobileClient {
    private static final String TAG = "AWSMobileClient";
    private static final String PREFS_NAME = "aws_mobile_client_users";
    private static final String KEY_USER = "user.";
    private static final String KEY_RESET_CODE = "reset_code.";
    private static final String KEY_SIGNED_IN_USER = "signed_in_user";
    private static final String KEY_ID_TOKEN = "id_token";
    private static final String KEY_ID_TOKEN_IAT = "id_token_iat";
    private static final long TOKEN_LIFETIME_SECONDS = 60 * 60;
    private static final int HASH_ITERATIONS = 10000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static AWSMobileClient sInstance;

    // Null until initialize: every call before it fails with NullPointerException.
    private SharedPreferences mPrefs;
    // The user of the last forgotPassword, whom confirmForgotPassword acts on.
    private String mForgotPasswordUser;

    private interface Work<R> {
        R run() throws Exception;
    }

    private AWSMobileClient() {
    }

    public static synchronized AWSMobileClient getInstance() {
        if (sInstance == null) {
            sInstance = new AWSMobileClient();
        }
        return sInstance;
    }

    public void initialize(Context context, Callback<UserState> callback) {
        synchronized (this) {
            mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        if (callback != null) {
            answer(callback, () -> isSignedIn() ? UserState.SIGNED_IN : UserState.SIGNED_OUT);
        }
    }

    public synchronized boolean isSignedIn() {
        return mPrefs.getString(KEY_SIGNED_IN_USER, null) != null;
    }

    public void signUp(String username, String password, Callback<SignUpResult> callback) {
        answer(callback, () -> {
            if (mPrefs.contains(KEY_USER + username)) {
                throw new UsernameExistsException("User already exists");
            }
            checkPasswordPolicy(password);
            mPrefs.edit().putString(KEY_USER + username, hash(password, newSalt())).commit();
            Log.i(TAG, "signed up " + username);
            return new SignUpResult();
        });
    }

    public void signIn(String username, String password, Callback<Void> callback) {
        answer(callback, () -> {
            if (!passwordMatches(username, password)) {
                throw new NotAuthorizedException("Incorrect username or password.");
            }
            mPrefs.edit().putString(KEY_SIGNED_IN_USER, username).commit();
            issueIdToken(username);
            Log.i(TAG, "signed in " + username);
            return null;
        });
    }

    public void forgotPassword(String username, Callback<ForgotPasswordResult> callback) {
        answer(callback, () -> {
            mForgotPasswordUser = username;
            // As a pool that hides which users exist, an unknown user gets the same answer but no
            // code, so the confirmation then fails.
            if (mPrefs.contains(KEY_USER + username)) {
                String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
                mPrefs.edit().putString(KEY_RESET_CODE + username, code).commit();
                Log.i(TAG, "password reset code for " + username + ": " + code);
            } else {
                Log.i(TAG, "password reset asked for unknown user " + username);
            }
            return new ForgotPasswordResult();
        });
    }

    public void confirmForgotPassword(String password, String forgotPasswordCode,
                                      Callback<ForgotPasswordResult> callback) {
        answer(callback, () -> {
            String username = mForgotPasswordUser;
            String code = username == null ? null : mPrefs.getString(KEY_RESET_CODE + username, null);
            if (code == null || !code.equals(forgotPasswordCode)) {
                throw new CodeMismatchException("Invalid verification code provided, please try again.");
            }
            checkPasswordPolicy(password);
            mPrefs.edit()
                    .putString(KEY_USER + username, hash(password, newSalt()))
                    .remove(KEY_RESET_CODE + username)
                    .commit();
            mForgotPasswordUser = null;
            Log.i(TAG, "password reset for " + username);
            return new ForgotPasswordResult();
        });
    }

    public void changePassword(String oldPassword, String newPassword, Callback<Void> callback) {
        answer(callback, () -> {
            String username = mPrefs.getString(KEY_SIGNED_IN_USER, null);
            if (username == null) {
                throw new Exception("changePassword requires a signed-in user");
            }
            if (!passwordMatches(username, oldPassword)) {
                throw new NotAuthorizedException("Incorrect username or password.");
            }
            checkPasswordPolicy(newPassword);
            mPrefs.edit().putString(KEY_USER + username, hash(newPassword, newSalt())).commit();
            Log.i(TAG, "password changed for " + username);
            return null;
        });
    }

    public synchronized void signOut() {
        mPrefs.edit()
                .remove(KEY_SIGNED_IN_USER)
                .remove(KEY_ID_TOKEN)
                .remove(KEY_ID_TOKEN_IAT)
                .commit();
        Log.i(TAG, "signed out");
    }

    public synchronized void adminDeleteUser(String username) {
        mPrefs.edit().remove(KEY_USER + username).remove(KEY_RESET_CODE + username).commit();
        Log.i(TAG, "deleted " + username);
    }

    public void getTokens(Callback<Tokens> callback) {
        answer(callback, () -> {
            String username = mPrefs.getString(KEY_SIGNED_IN_USER, null);
            if (username == null) {
                throw new Exception("getTokens does not support retrieving tokens while signed-out");
            }
            long now = System.currentTimeMillis() / 1000;
            if (now - mPrefs.getLong(KEY_ID_TOKEN_IAT, 0) >= TOKEN_LIFETIME_SECONDS) {
                issueIdToken(username);
            }
            return new Tokens(mPrefs.getString(KEY_ID_TOKEN, null));
        });
    }

    /**
     * Runs the work under this client's lock, then answers outside it: onError with whatever the
     * work threw, else onResult.
     */
    private <R> void answer(Callback<R> callback, Work<R> work) {
        R result;
        try {
            synchronized (this) {
                result = work.run();
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onResult(result);
    }

    private void issueIdToken(String username) throws Exception {
        long iat = System.currentTimeMillis() / 1000;
        JSONObject payload = new JSONObject();
        payload.put("email", username);
        payload.put("sub", username);
        payload.put("iat", iat);
        payload.put("jti", UUID.randomUUID().toString());
        String token = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(payload.toString()) + ".";
        mPrefs.edit().putString(KEY_ID_TOKEN, token).putLong(KEY_ID_TOKEN_IAT, iat).commit();
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static void checkPasswordPolicy(String password) {
        if (password == null || password.length() < 8) {
            throw new InvalidPasswordException("Password did not conform with policy: Password not long enough");
        }
        if (!password.matches(".*[a-z].*")) {
            throw new InvalidPasswordException("Password did not conform with policy: Password must have lowercase characters");
        }
        if (!password.matches(".*[A-Z].*")) {
            throw new InvalidPasswordException("Password did not conform with policy: Password must have uppercase characters");
        }
        if (!password.matches(".*[0-9].*")) {
            throw new InvalidPasswordException("Password did not conform with policy: Password must have numeric characters");
        }
    }

    private boolean passwordMatches(String username, String password) throws Exception {
        String stored = mPrefs.getString(KEY_USER + username, null);
        if (stored == null || password == null) {
            return false;
        }
        byte[] salt = Base64.decode(stored.substring(0, stored.indexOf(':')), Base64.NO_WRAP);
        return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                hash(password, salt).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] newSalt() {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        return salt;
    }

    /**
     * "salt:hash", both Base64, the hash PBKDF2 with HMAC-SHA256 over the password and salt.
     */
    private static String hash(String password, byte[] salt) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, HASH_ITERATIONS, 256);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
    }
}
