/*
 * Checks the login screen without any network. The launch shows the form. The terms link opens
 * TermsActivity, whose back button finishes it. Pressing login first demands the terms checkbox
 * and then a username, and starts no activity while either is missing.
 */
package service_reports.elgi.com.service_reports.crm;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.ui.LoginActivity;
import service_reports.elgi.com.service_reports.crm.ui.TermsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void launchShowsLoginScreen() {
        // No token is stored, because AppTestBase clears it before each test, so the login form
        // stays up instead of forwarding to the dashboard.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.edt_username));
        assertNotNull((CheckBox) login.findViewById(R.id.checkedAgree));
        assertEquals("I accept the terms and conditions", ((TextView) login.findViewById(R.id.btnAgree)).getText().toString());
        assertEquals("LOGIN", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void termsLinkOpensTermsScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The label btnAgree is itself the link to the terms. The checkbox beside it is what
        // records the acceptance.
        login.findViewById(R.id.btnAgree).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), next.getComponent().getClassName());
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, next).setup().get();
        // The terms screen shows the terms_text string resource unchanged.
        assertEquals(login.getString(R.string.terms_text), ((TextView) terms.findViewById(R.id.terms_txt)).getText().toString());
        terms.findViewById(R.id.btn_terms_back).performClick();
        assertEquals(true, terms.isFinishing());
    }

    @Test
    public void loginFormChecksTermsThenUsername() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // With the checkbox unticked, a toast appears before the username is looked at.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.checkedAgree)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        EditText username = login.findViewById(R.id.edt_username);
        // Once the terms are accepted, an empty username sets an error on the field instead of
        // raising a toast.
        assertEquals("Please enter username", username.getError().toString());
        // A null result shows that neither failed attempt navigated anywhere.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
