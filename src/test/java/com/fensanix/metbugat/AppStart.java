package com.fensanix.metbugat;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start (README): the launcher activity against the stub API server, left to load; then a
 * screenshot (target/screenshots/start.png) and the texts on screen, printed. With no token saved
 * it is the login screen (J1).
 */
public class AppStart extends AppTest {

    @Test
    public void startsOnTheLoginScreen() throws Exception {
        start();
        waitForText(activity.getString(R.string.CodeWillBeSentToPhoneNumber));
        System.out.println("Screenshot: " + screenshot(activity.getWindow().getDecorView(), "start"));
        for (String text : screenTexts()) {
            System.out.println("On screen: " + text);
        }
        assertTrue(showsText(activity.getString(R.string.PhoneNumber)));
    }
}
