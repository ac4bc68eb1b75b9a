/*
 * Drives the two-step sign-in screen against the stub server. enter() types into the one shared
 * edit field and presses next, and the field's hint shows which step is up, phone or code. Tests
 * cover a good login that saves the token in the "main" preferences, errors for a short number and
 * a wrong code, and back from the code step.
 */
package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.article.UserSession;
import app.article.ui.MainTabsFragment;
import app.login.authorize.AuthorizeFragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

/** J2: phone, then the texted code; the token is saved and the tabs shown. */
public class LoginTest extends AppTest {

    private void enter(String text) {
        EditText edit = activity.findViewById(R.id.editText);
        edit.setText(text);
        activity.findViewById(R.id.btnNext).performClick();
    }

    private String hint() {
        TextInputLayout layout = activity.findViewById(R.id.textField);
        return String.valueOf(layout.getHint());
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void waitForCodeStep() {
        String code = activity.getString(R.string.VerificationCode);
        // The code step counts as reached only when the hint has changed to the code label and the
        // progress overlay is gone.
        waitFor("the code step", () -> code.equals(hint()) && !activity.findViewById(R.id.progressWrap).isShown());
    }

    @Test
    public void logsInWithTheTextedCode() {
        start();
        assertTrue(screen() instanceof AuthorizeFragment);
        enter("+993 61 234567");
        waitForCodeStep();
        // The stub keys codes by the number in digits with its plus, without the spaces typed on
        // screen.
        enter(server.codeFor("+99361234567"));
        waitFor("the tabs", () -> screen() instanceof MainTabsFragment);
        // The token kept in UserSession must equal the one stored under "token" in the "main"
        // preferences.
        assertEquals(UserSession.INSTANCE.getToken(), activity.getSharedPreferences("main", 0).getString("token", null));
        assertTrue(UserSession.INSTANCE.getToken() != null);
    }

    @Test
    public void wrongCodeAndRefusedNumberShowTheirErrors() {
        start();
        enter("+993 61 23");
        waitForText(activity.getString(R.string.InvalidPhoneNumber));
        assertEquals(activity.getString(R.string.PhoneNumber), hint());

        enter("+993 65 000002");
        waitForCodeStep();
        // The stub's real code is looked up and a different one entered, 1111 if the real code is
        // 0000, otherwise 0000, so the entry is always wrong.
        enter("0000".equals(server.codeFor("+99365000002")) ? "1111" : "0000");
        waitForText(activity.getString(R.string.InvalidCode));
        assertTrue(screen() instanceof AuthorizeFragment);
        // A wrong code leaves no token in the session.
        assertEquals(null, UserSession.INSTANCE.getToken());
    }

    @Test
    public void backOnTheCodeStepReturnsToThePhone() {
        start();
        enter("+993 61 234567");
        waitForCodeStep();
        // Back on the code step returns to the phone step and must not finish the activity.
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.PhoneNumber), hint());
        assertTrue(screen() instanceof AuthorizeFragment);
        assertTrue(!activity.isFinishing());
    }
}
