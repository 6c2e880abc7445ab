/*
 * Drives the friend features end to end through their activities under Robolectric. Users are
 * created with TestSupport.signUp and switched between by writing their token to the UserToken
 * preference. They then send invitations, answer them, load the friends tab and open a friend's
 * scores. Each step that starts a request is followed by finishBackgroundWork, so dialogs and
 * lists are checked only after the background task and its main-looper callback have run.
 * ServiceStandIn is started before every test, and one test sets its unavailable flag to check the
 * error dialogs and that the buttons can be pressed again.
 */
package com.rennoza.android.golfhandicap;

import static com.rennoza.android.golfhandicap.TestSupport.clickRow;
import static com.rennoza.android.golfhandicap.TestSupport.contentList;
import static com.rennoza.android.golfhandicap.TestSupport.finishBackgroundWork;
import static com.rennoza.android.golfhandicap.TestSupport.latestDialogMessage;
import static com.rennoza.android.golfhandicap.TestSupport.latestDialogTitle;
import static com.rennoza.android.golfhandicap.TestSupport.prefs;
import static com.rennoza.android.golfhandicap.TestSupport.rowText;
import static com.rennoza.android.golfhandicap.TestSupport.signUp;
import static com.rennoza.android.golfhandicap.TestSupport.startedActivity;
import static com.rennoza.android.golfhandicap.TestSupport.storeScore;
import static com.rennoza.android.golfhandicap.TestSupport.type;
import static com.rennoza.android.golfhandicap.TestSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Before
    public void startService() {
        ServiceStandIn.start();
    }

    private static void logInAs(String token) {
        // signUp leaves the new user's token under this key, so writing another token switches the
        // user that the next activity acts for; commit writes at once, so the value is in place
        // before that activity is built.
        prefs().edit().putString("UserToken", token).commit();
    }

    private static void invite(String inviterToken, String inviteeEmail) {
        logInAs(inviterToken);
        // setup() takes the activity through create, start and resume, so its text fields exist
        // before they are typed into.
        FriendInviteActivity activity = Robolectric.buildActivity(FriendInviteActivity.class).setup().get();
        type(activity, R.id.etEmail, inviteeEmail);
        type(activity, R.id.etFirstName, "Invited");
        type(activity, R.id.etLastName, "Friend");
        // Calls the send handler directly instead of clicking, then waits for the request so that
        // its result dialog is the latest one.
        activity.sendInvitation(new View(activity));
        finishBackgroundWork();
    }

    private static FriendInvitationsActivity invitationsOf(String token) {
        logInAs(token);
        FriendInvitationsActivity activity = Robolectric.buildActivity(FriendInvitationsActivity.class).setup().get();
        // The invitation list loads in the background, so its rows can only be counted after this
        // wait.
        finishBackgroundWork();
        return activity;
    }

    /** Opens the invitation at the list position and accepts or declines it. */
    private static void answer(FriendInvitationsActivity invitations, int position, boolean accept) {
        // Tapping a row starts FriendInvitationActionActivity with an intent, which
        // startedActivity builds after checking its class.
        clickRow(invitations.getListView(), position);
        FriendInvitationActionActivity action = startedActivity(invitations, FriendInvitationActionActivity.class);
        if (accept) {
            action.accept(new View(action));
        } else {
            action.decline(new View(action));
        }
        finishBackgroundWork();
        // Accept and decline both report success in a dialog titled Successful, so a failed
        // request fails the test here.
        assertEquals("Successful", latestDialogTitle());
    }

    private static HandicapMainActivity friendsTabOf(String token) {
        logInAs(token);
        // Drawer position 3 is the Friends section, as MainActivityTest's title list shows; its
        // list loads in the background, hence the wait.
        HandicapMainActivity main = MainActivityTest.launch();
        MainActivityTest.pick(main, 3);
        finishBackgroundWork();
        return main;
    }

    @Test
    public void inviteAFriend() {
        String inviter = signUp(uniqueEmail("inviter"), "secret");
        String email = uniqueEmail("invitee");
        signUp(email, "secret");
        invite(inviter, email);
        assertEquals("Successful", latestDialogTitle());
    }

    @Test
    public void acceptOneInvitationAndDeclineAnother() {
        String firstEmail = uniqueEmail("first");
        String first = signUp(firstEmail, "secret");
        String second = signUp(uniqueEmail("second"), "secret");
        String email = uniqueEmail("invitee");
        String invitee = signUp(email, "secret");
        invite(first, email);
        invite(second, email);

        FriendInvitationsActivity invitations = invitationsOf(invitee);
        // The list holds one row more than there are invitations: two invitations give a count of
        // 3, and row 1 shows the first inviter, so row 0 is not an invitation.
        assertEquals(3, invitations.getListView().getCount());
        assertEquals(firstEmail, rowText(invitations.getListView(), 1, R.id.friendInvitationEmail));
        // Both answers go through the same activity, which is not rebuilt between the two calls.
        answer(invitations, 1, true);
        answer(invitations, 2, false);

        // A freshly built list keeps only the extra row once both invitations are answered. The
        // friends list counts 2 for its single friend, the accepted first inviter, whose name
        // signUp built from "First " + email and "Last".
        assertEquals(1, invitationsOf(invitee).getListView().getCount());
        ListView friends = contentList(friendsTabOf(invitee));
        assertEquals(2, friends.getCount());
        assertEquals("First " + firstEmail + " Last", rowText(friends, 1, R.id.friendName));
    }

    @Test
    public void failedRequestsAreToldAndCanBeTriedAgain() {
        String email = uniqueEmail("invitee");
        String invitee = signUp(email, "secret");
        invite(signUp(uniqueEmail("inviter"), "secret"), email);
        FriendInvitationsActivity invitations = invitationsOf(invitee);
        clickRow(invitations.getListView(), 1);
        FriendInvitationActionActivity action = startedActivity(invitations, FriendInvitationActionActivity.class);
        // The flag is static and shared with later tests, so it is cleared in finally even when an
        // assertion fails.
        ServiceStandIn.unavailable = true;
        try {
            int[] buttons = {R.id.btnAccept, R.id.btnDecline};
            String[] messages = {"The invitation could not be accepted. Please try again.",
                    "The invitation could not be declined. Please try again."};
            // Accept and decline are checked in turn on the same screen: each failure shows its
            // own message and leaves its button enabled, so the request can be tried again.
            for (int i = 0; i < 2; i++) {
                action.findViewById(buttons[i]).performClick();
                finishBackgroundWork();
                assertEquals(messages[i], latestDialogMessage());
                assertTrue(action.findViewById(buttons[i]).isEnabled());
            }

            // Still logged in as the invitee; typing only the email is enough to reach the request
            // and its failure message.
            FriendInviteActivity inviteScreen = Robolectric.buildActivity(FriendInviteActivity.class).setup().get();
            type(inviteScreen, R.id.etEmail, uniqueEmail("friend"));
            inviteScreen.findViewById(R.id.btnSendInvitation).performClick();
            finishBackgroundWork();
            assertEquals("The invitation could not be sent. Please try again.", latestDialogMessage());
            assertTrue(inviteScreen.findViewById(R.id.btnSendInvitation).isEnabled());

            // Loading the friends tab fails as well, and its message becomes the latest dialog.
            friendsTabOf(invitee);
            assertEquals("Your friends could not be loaded. Please try again.", latestDialogMessage());
        } finally {
            ServiceStandIn.unavailable = false;
        }
    }

    @Test
    public void theScoreListUploadsScoresThatFriendsSee() {
        String golferEmail = uniqueEmail("golfer");
        String golfer = signUp(golferEmail, "secret");
        String email = uniqueEmail("me");
        String me = signUp(email, "secret");
        invite(golfer, email);
        // Accepting makes golfer a friend of me.
        answer(invitationsOf(me), 1, true);

        for (int day = 1; day <= 5; day++) {
            // Each round is 82 on a 72 rating at slope 113, a differential of 10. With five rounds
            // the lowest one counts unadjusted, so the handicap the friend sees is 10.0.
            storeScore("18 Holes", 82, 72f, 113, day);
        }
        logInAs(golfer);
        // Launching the main screen as golfer is the only step between storing these local scores
        // and the friend seeing them, so that launch is what sends them under golfer's token.
        MainActivityTest.launch();

        HandicapMainActivity main = friendsTabOf(me);
        ListView friends = contentList(main);
        assertEquals("10.0", rowText(friends, 1, R.id.friendHandicap));
        clickRow(friends, 1);
        FriendScoresActivity scores = startedActivity(main, FriendScoresActivity.class);
        // All five scores are listed, and here row 0 is already a score, unlike the friends list,
        // whose friend is at row 1.
        assertEquals(5, scores.getListView().getCount());
        assertEquals("Test Course", rowText(scores.getListView(), 0, R.id.friendCourseName));
    }
}
