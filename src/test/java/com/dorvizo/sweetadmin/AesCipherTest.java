/*
 * Checks that saved passwords are stored encrypted and come back intact, both directly through
 * AesCipher and through a login followed by a fresh login screen.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorvizo.sweetadmin.main.ui.activity.LoginActivity;
import com.dorvizo.sweetadmin.util.AesCipher;
import com.dorvizo.sweetadmin.util.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.Security;

public class AesCipherTest extends AppTest {

    @Test
    public void savedPasswordRoundTrip() throws Exception {
        String saved = AesCipher.encrypt("123456");
        // The ciphertext must be one or more pairs of upper-case hex digits.
        assertTrue(saved, saved.matches("([0-9A-F]{2})+"));
        assertNotEquals("123456", saved);
        assertEquals("123456", AesCipher.decrypt(saved));

        // Android 7 and later have no "Crypto" provider.
        Security.removeProvider("Crypto");
        // After removal, only the round trip is checked, not equality with the earlier ciphertext.
        String later = AesCipher.encrypt("123456");
        assertNotEquals("123456", later);
        assertEquals("123456", AesCipher.decrypt(later));
    }

    @Test
    public void loginScreenOffersTheSavedAccountAndPassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account, "casa01");
        type(login, R.id.et_password, "123456");
        click(login.findViewById(R.id.btn_login));
        PrefsStore store = PrefsStore.getInstance(login);
        // A non-empty token shows that the login reply has arrived.
        await(() -> store.getToken() != null && !store.getToken().isEmpty());
        assertNotEquals("123456", store.getEncodedPassword());
        // Neither PrefsStore nor the saveInfo preferences file may hold the password as typed.
        assertNotEquals("123456", login.getSharedPreferences("saveInfo", 0).getString("password", ""));
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("casa01", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
        // The fresh screen shows the password decrypted back to what was typed.
        assertEquals("123456", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }
}
