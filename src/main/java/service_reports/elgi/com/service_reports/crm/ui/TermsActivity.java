/*
 * Shows the terms layout; its back button finishes the screen and returns to whichever screen
 * opened it.
 */
package service_reports.elgi.com.service_reports.crm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import service_reports.elgi.com.service_reports.R;

/**
 * Shows the terms and conditions that the login screen asks the user to accept.
 */
public class TermsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the window feature cannot be set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_terms);
        findViewById(R.id.btn_terms_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
