/*
 * One test that starts the sign-up/sign-in entry screen, checks its toolbar title and clicks both
 * buttons. Each click must start SignInActivity, one with the "action" extra "login" and the other
 * with "createAccount".
 */
package com.wellabex.weupdateyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.wellabex.weupdateyou.activity.SignInActivity;
import com.wellabex.weupdateyou.activity.SignUpSignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {

    @Test
    public void bothButtonsOpenSignInWithTheirAction() {
        SignUpSignInActivity activity = Robolectric.setupActivity(SignUpSignInActivity.class);
        assertEquals("WeUpdateYou", ((TextView) activity.findViewById(R.id.toolbar_title_first)).getText().toString());

        activity.findViewById(R.id.login_in_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call below sees only
        // the intent started by the second click.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("action"));

        activity.findViewById(R.id.create_account_btn).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("createAccount", create.getStringExtra("action"));
    }
}
