package service_reports.elgi.com.service_reports.crm;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import service_reports.elgi.com.service_reports.crm.ui.DashboardActivity;
import service_reports.elgi.com.service_reports.crm.ui.UploadReportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadReportActivityTest extends AppTestBase {

    static UploadReportActivity open(String action) {
        return Robolectric.buildActivity(UploadReportActivity.class, new Intent().putExtra("action", action)).setup().get();
    }

    @Test
    public void withNoSavedReportUploadAndDeleteLeadBackToDashboard() throws Exception {
        for (String action : new String[]{"upload", "delete"}) {
            UploadReportActivity upload = open(action);
            pressOk("There are no Service Reports to be " + (action.equals("upload") ? "uploaded" : "deleted"));
            Intent next = shadowOf(upload).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(upload.isFinishing());
        }
    }
}
