/*
 * Drives the account screens under Robolectric against ServiceStandIn: sign-up, log-in, log-out,
 * the password reminder, the profile change, and the refusals for empty fields and for an
 * unavailable service. Each test makes its own address with uniqueEmail, so accounts left by
 * earlier tests don't collide. Most tests check the outcome through the latest toast and the
 * stored preferences. Every click that reaches the service is followed by finishBackgroundWork
 * before anything is asserted. Tests that set the static ServiceStandIn.unavailable reset it in a
 * finally block, so the flag never leaks into later tests.
 */
package com.rennoza.android.golfhandicap;

import static com.rennoza.android.golfhandicap.TestSupport.finishBackgroundWork;
import static com.rennoza.android.golfhandicap.TestSupport.prefs;
import static com.rennoza.android.golfhandicap.TestSupport.signUp;
import static com.rennoza.android.golfhandicap.TestSupport.startedActivity;
import static com.rennoza.android.golfhandicap.TestSupport.type;
import static com.rennoza.android.golfhandicap.TestSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test, so each one starts with ServiceStandIn started whatever the test
     * order.
     */
    @Before
    public void startService() {
        ServiceStandIn.start();
    }

    /**
     * Fills the form of a fresh LoginActivity and clicks log-in; callers read toasts and
     * preferences only after finishBackgroundWork has returned here.
     */
    private static LoginActivity logIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.etEmail, email);
        type(activity, R.id.etPassword, password);
        activity.findViewById(R.id.btnLogin).performClick();
        finishBackgroundWork();
        return activity;
    }

    @Test
    public void signUpStoresTheTokenAndName() {
        String email = uniqueEmail("new");
        String token = signUp(email, "secret");
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(36, token.length());
        assertEquals("First " + email, prefs().getString("FirstName", ""));
    }

    @Test
    public void signUpWithATakenLoginNameKeepsNoNewToken() {
        String email = uniqueEmail("taken");
        String token = signUp(email, "secret");
        // Upper-casing the address still counts as the taken name: the second sign-up must hand
        // back the first token, so a name differing only in case gets no account of its own.
        assertEquals(token, signUp(email.toUpperCase(), "other"));
        assertEquals("This login name is already taken", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInThenLogOutFromBackupRestore() {
        String email = uniqueEmail("login");
        signUp(email, "secret");
        // Blanking the token first means the 36-character check below can only pass if logging in
        // stored a token again.
        prefs().edit().putString("UserToken", "").commit();

        LoginActivity login = logIn(email, "secret");
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(36, prefs().getString("UserToken", "").length());
        HandicapMainActivity main = startedActivity(login, HandicapMainActivity.class);

        // Drawer entry 4 is the screen with the log-out button, the same entry BackupTest opens as
        // backup and restore.
        MainActivityTest.pick(main, 4);
        finishBackgroundWork();
        main.findViewById(R.id.btnLogout).performClick();
        // The default here is null, so the key must still exist and hold the empty string;
        // removing the key would fail this check.
        assertEquals("", prefs().getString("UserToken", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordStoresNoToken() {
        String email = uniqueEmail("wrong");
        signUp(email, "secret");
        prefs().edit().putString("UserToken", "").commit();

        LoginActivity login = logIn(email, "not-it");
        assertEquals("Invalid login name or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("UserToken", ""));
        // After a refused log-in the button must be enabled again so the user can retry.
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void forgotPasswordAsksTheService() {
        String email = uniqueEmail("forgot");
        signUp(email, "secret");
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(activity, R.id.etEmail, email);
        activity.findViewById(R.id.btnEmailPassword).performClick();
        finishBackgroundWork();
        assertEquals("Your password has been emailed to you", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeProfileNeedsTheOldPassword() {
        signUp(uniqueEmail("profile"), "secret");
        ChangeProfileActivity activity = Robolectric.buildActivity(ChangeProfileActivity.class).setup().get();
        type(activity, R.id.etFirstName, "Renamed");
        type(activity, R.id.etOldPassword, "wrong");
        type(activity, R.id.etNewPassword, "newpass");
        activity.findViewById(R.id.btnSaveChanges).performClick();
        finishBackgroundWork();
        assertEquals("Unknown user or wrong old password", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.etOldPassword, "secret");
        activity.findViewById(R.id.btnSaveChanges).performClick();
        finishBackgroundWork();
        assertEquals("Profile is updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Renamed", prefs().getString("FirstName", ""));
    }

    @Test
    public void eachFormTellsOfARequestThatFailed() {
        ServiceStandIn.unavailable = true;
        try {
            LoginActivity login = logIn(uniqueEmail("down"), "secret");
            assertEquals("Login failed. Please try again.", ShadowToast.getTextOfLatestToast());
            assertTrue(login.findViewById(R.id.btnLogin).isEnabled());

            signUp(uniqueEmail("down"), "secret");
            assertEquals("Sign up failed. Please try again.", ShadowToast.getTextOfLatestToast());
            // A failed sign-up must not move on to another screen, so no activity is queued on the
            // application.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            ChangeProfileActivity profile = Robolectric.buildActivity(ChangeProfileActivity.class).setup().get();
            type(profile, R.id.etOldPassword, "secret");
            type(profile, R.id.etNewPassword, "newpass");
            profile.findViewById(R.id.btnSaveChanges).performClick();
            finishBackgroundWork();
            assertEquals("The profile could not be saved. Please try again.", ShadowToast.getTextOfLatestToast());
        } finally {
            ServiceStandIn.unavailable = false;
        }
    }

    @Test
    public void eachFormRefusesAnEmptyRequiredField() throws Exception {
        // Parallel arrays: handlers[i] is the public click handler of screens[i], called by
        // reflection with a fresh View and nothing typed, so every required field is empty.
        Class<?>[] screens = {LoginActivity.class, SignUpActivity.class, ForgetPasswordActivity.class,
                ChangeProfileActivity.class, FriendInviteActivity.class};
        String[] handlers = {"login", "signUp", "emailPassword", "saveChanges", "sendInvitation"};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            View button = new View(activity);
            screens[i].getMethod(handlers[i], View.class).invoke(activity, button);
            // Only ChangeProfileActivity, at index 3, takes no email, so its refusal leaves out
            // the email part.
            String rules = i == 3 ? "Please check all validation rules."
                    : "Please check all validation rules and make sure email address is valid";
            // The handler name is the assertion message, so a failure says which screen broke.
            assertEquals(handlers[i], rules, ShadowToast.getTextOfLatestToast());
            // The View passed in as the clicked button must be left enabled after a refusal.
            assertTrue(button.isEnabled());
        }
    }
}
