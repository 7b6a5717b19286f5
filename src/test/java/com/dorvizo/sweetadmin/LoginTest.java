/*
 * Drives LoginActivity. Valid credentials start MainActivity. Empty fields are rejected before any
 * request is made, and a wrong password is rejected by the backend. The empty-field toasts are
 * checked at once, while the wrong-password toast has to be awaited.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvizo.sweetadmin.main.ui.activity.LoginActivity;
import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;
import com.dorvizo.sweetadmin.util.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void goodCredentialsReachMainActivity() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account, "casa01");
        type(login, R.id.et_password, "123456");
        click(login.findViewById(R.id.btn_login));
        // MainActivity is only started once the login answer arrives, so the test polls for it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).peekNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordGivesItsToast() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_account, "casa01");
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The account is still filled in from the step before, so this click reaches the backend
        // with only the password wrong.
        type(login, R.id.et_password, "654321");
        click(login.findViewById(R.id.btn_login));
        awaitToast("用户名或密码错误");
        // No activity was started, so a failed login leaves the user on the login screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
