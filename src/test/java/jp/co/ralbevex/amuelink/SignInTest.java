/*
 * Exercises AccountWrapper sign-up and sign-in through AWSMobileClient in the Robolectric sandbox.
 * It also checks that SettingsUtil does not keep the mail address as plain text. Callback answers
 * are collected in Answer. await idles the main looper once and then requires the answer to have
 * arrived.
 */
package jp.co.ralbevex.amuelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ralbevex.amuelink.model.aws.AccountWrapper;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String MAIL = "parent@example.com";

    /** Records the one answer of a call, delivered on the main looper. */
    private static class Answer<T> implements Callback<T> {
        /**
         * Set by either callback; error stays null on success, so a null error means the call
         * succeeded.
         */
        boolean answered;
        Exception error;

        @Override
        public void onResult(T result) {
            answered = true;
        }

        @Override
        public void onError(Exception e) {
            answered = true;
            error = e;
        }
    }

    private static <T> Answer<T> await(Answer<T> answer) {
        // A single idle, without a polling loop, so the answer must already be posted to the main
        // looper when await is called.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer.answered);
        return answer;
    }

    @Test
    public void wrongPasswordIsRefusedAndRightOneSignsIn() {
        Context context = RuntimeEnvironment.getApplication();
        AccountWrapper account = AccountWrapper.getInstance();
        // initialize must run before signUp and signIn use the client.
        account.initialize(context, null);
        Answer<SignUpResult> signUp = new Answer<>();
        account.signUp(context, MAIL, "Passw0rd", signUp, false);
        assertNull(await(signUp).error);

        Answer<Void> wrong = new Answer<>();
        account.signIn(context, MAIL, "Wr0ngPassword", wrong, false);
        // A wrong password fails with NotAuthorizedException and leaves the account signed out.
        assertTrue(await(wrong).error instanceof NotAuthorizedException);
        assertFalse(account.isSignedIn());

        Answer<Void> right = new Answer<>();
        account.signIn(context, MAIL, "Passw0rd", right, false);
        // The right password then succeeds on the same wrapper.
        assertNull(await(right).error);
        assertTrue(account.isSignedIn());
    }

    @Test
    public void mailAddressIsStoredEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsUtil.setMailAddress(context, MAIL);

        assertEquals(MAIL, SettingsUtil.getMailAddress(context));
        String stored = context.getSharedPreferences("GpsWatching", Context.MODE_PRIVATE)
                .getString("mail_address", null);
        assertNotNull(stored);
        assertFalse(stored.contains(MAIL));
    }
}
