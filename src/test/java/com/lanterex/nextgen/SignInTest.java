/*
 * Runs the third-party sign-in flow of LanteRex under Robolectric and checks the native login
 * callbacks. The signin.account system property sets the account a provider signs in with and is
 * cleared after each test; without it, each provider fails with its own code. Provider codes 0, 1
 * and 2 match google.com, apple.com and facebook.com. Each step is followed by settle so posted
 * work and started screens are handled.
 */
package com.lanterex.nextgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

import nativegame.NativeCalls;
import nativegame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private LanteRex app;

    @Before
    public void launch() {
        NativeCalls.clear();
        app = NativeGame.launch();
    }

    @After
    public void forgetAccount() {
        System.clearProperty("signin.account");
    }

    private void signIn(int provider) {
        app.Start3rdPartySignIn(provider);
        NativeGame.settle();
    }

    /**
     * Shared with the other test classes. Returns true when any view whose content description
     * matches "Loading" is currently shown.
     */
    static boolean loadingShown(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Loading", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.stream().anyMatch(View::isShown);
    }

    @Test
    public void startWithoutSignedInUserTellsNativeNothing() {
        // With no signed-in user, launching registers the activity as the context and calls
        // nothing native.
        assertEquals(app, LanteRex.getContext());
        assertEquals(List.of(), NativeCalls.received);
    }

    @Test
    public void eachProviderSignsInWithATokenForItsAccount() {
        System.setProperty("signin.account", "alice@example.com");
        String[] providers = {"google.com", "apple.com", "facebook.com"};
        for (int code = 0; code < 3; code++) {
            NativeCalls.clear();
            signIn(code);
            assertEquals(1, NativeCalls.received.size());
            assertTrue(NativeCalls.received.get(0), NativeCalls.received.get(0)
                    .startsWith("nativeOnLoginSuccessful(1, id-token:" + providers[code] + ":alice@example.com:"));
            assertEquals(false, loadingShown(app));
        }
    }

    @Test
    public void restartRestoresTheUserUntilSignOut() {
        System.setProperty("signin.account", "alice@example.com");
        signIn(0);
        String first = NativeCalls.received.get(0);
        NativeCalls.clear();
        app = NativeGame.restart();
        String restored = NativeCalls.received.get(0);
        assertTrue(restored, restored.startsWith("nativeOnLoginSuccessful(0, id-token:google.com:alice@example.com:"));
        // Even with the first argument made equal, the restored token differs, so restart fetches
        // a fresh token.
        assertNotEquals(first.replace("(1,", "(0,"), restored);

        app.SignOut();
        NativeCalls.clear();
        // After SignOut, a restart restores nobody and sends no callback.
        NativeGame.restart();
        assertEquals(List.of(), NativeCalls.received);
    }

    @Test
    public void providersTheUserBacksOutOfReportTheirCodes() {
        for (int code = 0; code < 3; code++) {
            signIn(code);
            assertEquals(false, loadingShown(app));
        }
        // Without an account, code 0 fails with 4, code 1 with 2, and code 2 with 5.
        assertEquals(List.of("nativeOnLoginFail(4)", "nativeOnLoginFail(2)", "nativeOnLoginFail(5)"), NativeCalls.received);
    }

    @Test
    public void brokenStepsReportTheirCodes() {
        System.setProperty("signin.account", "alice@example.com");
        signIn(1);
        // The user is kept past sign-out, so the token queries below run on a user that is no
        // longer current.
        FirebaseUser signedOut = FirebaseAuth.getInstance().getCurrentUser();
        app.SignOut();
        NativeGame.settle();
        NativeCalls.clear();

        // Starting an intent sender now throws, so the code 0 sign-in below fails.
        shadowOf(app).setThrowIntentSenderException(true);
        signIn(0);
        app.onActivityResult(2, Activity.RESULT_CANCELED, null);
        app.SignInWithCredential(null);
        app.QueryUserToken(0, signedOut);
        NativeGame.settle();
        app.QueryUserToken(1, signedOut);
        NativeGame.settle();
        app.QueryUserToken(1, null);
        // The codes arrive in call order. This assertion runs before the settle below, so it sees
        // only callbacks already delivered.
        assertEquals(List.of("nativeOnLoginFail(3)", "nativeOnLoginFail(8)", "nativeOnLoginFail(10)",
                "nativeOnLoginFail(11)", "nativeOnLoginFail(12)"), NativeCalls.received);
        NativeGame.settle();
        assertEquals(false, loadingShown(app));
    }
}
