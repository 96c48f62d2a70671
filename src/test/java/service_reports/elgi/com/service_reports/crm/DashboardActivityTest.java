/*
 * Drives the signed-in path end to end. A token saved in shared preferences makes LoginActivity go
 * straight to DashboardActivity. The dashboard shows the app version. Each of the four tiles opens
 * its screen with the expected extras and finishes the dashboard. Back then asks for confirmation
 * and closes the app.
 */
package service_reports.elgi.com.service_reports.crm;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.bean.Constants;
import service_reports.elgi.com.service_reports.crm.bean.ThreadDefine;
import service_reports.elgi.com.service_reports.crm.ui.DashboardActivity;
import service_reports.elgi.com.service_reports.crm.ui.EditReportActivity;
import service_reports.elgi.com.service_reports.crm.ui.LoginActivity;
import service_reports.elgi.com.service_reports.crm.ui.ReportCreateActivity;
import service_reports.elgi.com.service_reports.crm.ui.UploadReportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardActivityTest extends AppTestBase {

    @Test
    public void storedTokenOpensDashboardWhoseTilesOpenTheirScreens() throws Exception {
        // commit() writes synchronously, so the token is already stored when LoginActivity reads
        // it during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(Constants.AUTH_TOKEN, "token-1").commit();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one activity is started. A second launch, such as the login form's own
        // navigation, would fail this check.
        assertNull(shadowOf(login).getNextStartedActivity());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        assertEquals("Version 1.0", ((TextView) dashboard.findViewById(R.id.app_ver_txt)).getText().toString());

        // These three arrays are read in parallel by index. Upload and delete both open
        // UploadReportActivity and differ only in the "action" extra.
        int[] tiles = {R.id.report_create, R.id.upload_service_report, R.id.edit_service_report, R.id.delete_service_report};
        Class<?>[] screens = {ReportCreateActivity.class, UploadReportActivity.class, EditReportActivity.class, UploadReportActivity.class};
        String[] actions = {null, "upload", null, "delete"};
        for (int i = 0; i < tiles.length; i++) {
            // A fresh dashboard is built for each tile because a tile tap finishes its dashboard,
            // as checked at the end of the loop.
            DashboardActivity tileDashboard = Robolectric.setupActivity(DashboardActivity.class);
            tileDashboard.findViewById(tiles[i]).performClick();
            Intent opened = shadowOf(tileDashboard).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(actions[i], opened.getStringExtra("action"));
            // Only the create tile passes report_screen. For the other tiles the -1 default proves
            // the extra is absent.
            assertEquals(i == 0 ? ThreadDefine.TEMPLATE_SELECTION_VIEW : -1, opened.getIntExtra("report_screen", -1));
            assertTrue(tileDashboard.isFinishing());
        }

        // Back shows a confirmation dialog, and the dashboard finishes only after its OK button is
        // pressed.
        dashboard.onBackPressed();
        pressOk("Please OK to close the Service Report APP");
        assertTrue(dashboard.isFinishing());
    }
}
