/*
 * Drives UploadReportActivity under Robolectric against two local mock servers. One is a CRM on
 * port 8086 that issues a token, answers work-order lookups and accepts report posts. The other is
 * a backend on 8085 that checks the user token. Each test saves reports through ReportCreateTest
 * and opens the activity with an "action" extra of "upload" or "delete". It then taps a report
 * with pick and checks the message shown, the rows left in ServiceReportDAO, and the order and
 * content of the requests each server recorded.
 */
package service_reports.elgi.com.service_reports.crm;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.bean.Constants;
import service_reports.elgi.com.service_reports.crm.bean.ThreadDefine;
import service_reports.elgi.com.service_reports.crm.dao.ServiceReportDAO;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;
import service_reports.elgi.com.service_reports.crm.data.allfabs_dto;
import service_reports.elgi.com.service_reports.crm.data.signature_dto;
import service_reports.elgi.com.service_reports.crm.ui.DashboardActivity;
import service_reports.elgi.com.service_reports.crm.ui.UploadReportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadReportActivityTest extends AppTestBase {

    /**
     * Builds the activity with the given action extra and runs it through setup. It is therefore
     * created, started and resumed, with its report list already filled, by the time the caller
     * gets it.
     */
    static UploadReportActivity open(String action) {
        return Robolectric.buildActivity(UploadReportActivity.class, new Intent().putExtra("action", action)).setup().get();
    }

    /** Taps the report in the list and, on its detail view, the UPLOAD or DELETE button. */
    static void pick(UploadReportActivity upload, String callTrackNo) {
        ListView list = upload.findViewById(R.id.service_report_list);
        // The position comes from the names the list shows, and getChildAt indexes only on-screen
        // children, so this relies on the wanted row being visible.
        int position = ReportCreateTest.listed(upload).indexOf(callTrackNo);
        list.performItemClick(list.getChildAt(position), position, position);
        // Letting queued work run after each click lets the detail view appear before its button
        // is looked up, and lets the upload or delete finish before the caller asserts.
        ReportCreateTest.idle();
        upload.findViewById(R.id.btnWhat).performClick();
        ReportCreateTest.idle();
    }

    @Before
    public void dealerEngineerSignedIn() {
        // commit writes synchronously, so the token, contact id C-2001 and non-ELGI-user flag are
        // in place before any activity reads them; C-2001 is the contact the CRM stub matches work
        // orders against.
        RuntimeEnvironment.getApplication().getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(Constants.AUTH_TOKEN, "user-token").putString("contact_id", "C-2001").putBoolean("ISELGIUSER", false).commit();
        ReportCreateTest.syncTemplates();
    }

    /** The CRM: signs in with a password grant; CT-2001 is the dealer engineer's open call. */
    static String crm(RecordedRequest request) throws Exception {
        // A token is issued only for a password grant, and any other token request gets null from
        // this handler. The body is cloned so that reading it here leaves it unread for assertions
        // that take the request later.
        if (request.getPath().equals("/common/oauth2/token")) {
            return request.getBody().clone().readUtf8().contains("grant_type=password") ? "{\"access_token\":\"crm-token\"}" : null;
        }
        // The query is percent-encoded, so it is decoded before the filter text is matched.
        String filter = URLDecoder.decode(request.getPath(), "UTF-8");
        if (request.getPath().startsWith("/api/data/v9.1/msdyn_workorders?")) {
            // A work order is returned only when the filter asks for both contact C-2001 and
            // CT-2001. For any other call, such as CT-3001, the empty value list stands for a call
            // owned by someone else.
            boolean mine = filter.contains("_elgi_dealeremployee_value eq 'C-2001'") && filter.contains("msdyn_name eq 'CT-2001'");
            return mine ? "{\"value\":[{\"msdyn_name\":\"CT-2001\"}]}" : "{\"value\":[]}";
        }
        if (request.getPath().equals("/api/data/v9.1/elgi_SReport")) {
            // The posted report carries its header as a JSON string inside JSON, so it is parsed
            // twice; only a CT-2001 header gets Success.
            String header = new JSONObject(request.getBody().clone().readUtf8()).getString("Header");
            return "{\"outparam\":\"" + (new JSONObject(header).getString("msdyn_name").equals("CT-2001") ? "Success" : "Failure") + "\"}";
        }
        return null;
    }

    static String backend(RecordedRequest request) throws Exception {
        // Answers 200 only when the posted token equals the one stored in preferences before each
        // test, and 401 otherwise.
        boolean issued = new JSONObject(request.getBody().clone().readUtf8()).getString("token").equals("user-token");
        return "{\"status_code\":\"" + (issued ? "200" : "401") + "\"}";
    }

    @Test
    public void closedReportOfOwnCallIsUploadedAndRemoved() throws Exception {
        // MockWebServer records requests in arrival order, so the takeRequest calls below check
        // the sequence: CRM token, work-order lookup, backend header call, then the report post.
        MockWebServer crm = serve(8086, UploadReportActivityTest::crm);
        MockWebServer backend = serve(8085, UploadReportActivityTest::backend);
        ReportCreateTest.createReport("CT-2001", "closed", "100", "150");
        UploadReportActivity upload = open("upload");
        pick(upload, "CT-2001");

        // After the success message the report's main and detail rows are gone, and the list, now
        // empty, brings up the no-reports message.
        pressOk("Service Report upload successful");
        ServiceReportDAO reports = ReportCreateTest.reports();
        assertTrue(reports.getServiceReportMain("CT-2001").isEmpty());
        assertTrue(reports.getServiceReportDetails("CT-2001").isEmpty());
        pressOk("There are no Service Reports to be uploaded");

        assertEquals("/common/oauth2/token", crm.takeRequest().getPath());
        RecordedRequest workorders = crm.takeRequest();
        assertTrue(workorders.getPath().startsWith("/api/data/v9.1/msdyn_workorders?"));
        assertEquals("crm-token", workorders.getHeader("Authorization"));
        assertEquals("/servicereport-headers", backend.takeRequest().getPath());
        // This last body is read directly, since the handler read only a clone of it.
        JSONObject report = new JSONObject(crm.takeRequest().getBody().readUtf8());
        assertEquals("CT-2001", new JSONObject(report.getString("Header")).getString("elgi_calltrackingnumber"));
        // The posted Tasks value list must hold the two tasks of the report createReport built.
        assertEquals(2, new JSONObject(report.getString("Tasks")).getJSONArray("value").length());
    }

    @Test
    public void uploadRefusesBlankFieldsAndFallingHmr() throws Exception {
        // A blank last createReport value is rejected with the blank-field message.
        ReportCreateTest.createReport("CT-2001", "closed", "100", "");
        ReportCreateTest.createReport("CT-2002", "closed", "200", "150");
        pick(open("upload"), "CT-2001");
        assertEquals("Total HMR, Site Person name and Phone Number cannot be blank", ShadowToast.getTextOfLatestToast());
        // A third value of 200 followed by 150 gets the HMR order message.
        pick(open("upload"), "CT-2002");
        assertEquals("Total HMR must be greater than or equal to the previous Total HMR value", ShadowToast.getTextOfLatestToast());
        // A blank third value with 150 also gets the HMR order message, not the blank-field one.
        ReportCreateTest.createReport("CT-2003", "closed", "", "150");
        pick(open("upload"), "CT-2003");
        assertEquals("Total HMR must be greater than or equal to the previous Total HMR value", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromDetailViewShowsOnlyTheList() throws Exception {
        ReportCreateTest.createReport("CT-2001", "closed", "100", "150");
        UploadReportActivity upload = open("upload");
        ListView list = upload.findViewById(R.id.service_report_list);
        // Opens the detail view. Both the on-screen back button and the system back must leave a
        // single child in the content frame and the list unchanged.
        list.performItemClick(list.getChildAt(0), 0, 0);
        upload.findViewById(R.id.btn_back).performClick();
        ViewGroup frame = upload.findViewById(R.id.content_frame);
        assertEquals(1, frame.getChildCount());
        assertEquals(Arrays.asList("CT-2001"), ReportCreateTest.listed(upload));

        // The list is looked up again so the second tap goes to the list now in the frame.
        list = upload.findViewById(R.id.service_report_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        upload.onBackPressed();
        assertEquals(1, frame.getChildCount());
        assertEquals(Arrays.asList("CT-2001"), ReportCreateTest.listed(upload));
    }

    @Test
    public void uploadStopsWhenCallIsSomeoneElsesOrSignInIsRefused() throws Exception {
        // CT-3001 is not among the CRM stub's work orders, so the ownership check fails after
        // sign-in.
        MockWebServer crm = serve(8086, UploadReportActivityTest::crm);
        serve(8085, UploadReportActivityTest::backend);
        ReportCreateTest.createReport("CT-3001", "closed", "100", "150");
        UploadReportActivity upload = open("upload");
        pick(upload, "CT-3001");
        pressOk("The call track number is assigned to a different engineer and so upload is not possibe");
        // The activity returns to the list, and the report keeps all 52 rows createReport stored
        // for it.
        assertEquals(1, ((ViewGroup) upload.findViewById(R.id.content_frame)).getChildCount());
        assertEquals(52, ReportCreateTest.reports().getServiceReportMain("CT-3001").size());

        // The replacement CRM answers every request with null, so no token is received and the
        // upload stops with the token message, again leaving the 52 rows.
        crm.shutdown();
        serve(8086, request -> null);
        pick(open("upload"), "CT-3001");
        pressOk("Access Token from CRM not received");
        assertEquals(52, ReportCreateTest.reports().getServiceReportMain("CT-3001").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deleteListsEveryReportAndRemovesAllItsRows() throws Exception {
        // CT-1 is open and CT-2 closed; delete mode must list both.
        ReportCreateTest.createReport("CT-1", "open", "100", "150");
        ReportCreateTest.createReport("CT-2", "closed", "100", "150");
        allfabs_dto fab = new allfabs_dto();
        fab.setCallTrackNum("CT-2");
        fab.setFabNo("FAB-9");
        ServiceReportDAO reports = ReportCreateTest.reports();
        reports.createFabs(new ArrayList<>(Arrays.asList(fab)));
        // The first main row's value is kept as the report id, which keys the signature lookup
        // asserted after deletion.
        String reportId = reports.getServiceReportMain("CT-2").get(0).getValueText();
        // CT-2 keeps one task, and a stored signature that is not an image.
        ArrayList<ServiceActionDTO> tasks = reports.getServiceReportDetails("CT-2");
        reports.deleteTableDetailDataByCallTrackNo("CT-2");
        reports.createDetail(new ArrayList<>(tasks.subList(0, 1)));
        reports.deleteTableSignatureDataCallTrackNo("CT-2");
        signature_dto signature = new signature_dto();
        signature.setCallTrackNum("CT-2");
        signature.setServiceReportId(reportId);
        signature.setServiceReportSignature("c2lnbg==");
        reports.createSignature(new ArrayList<>(Arrays.asList(signature)));

        UploadReportActivity delete = open("delete");
        assertEquals(Arrays.asList("CT-1", "CT-2"), ReportCreateTest.listed(delete));
        // Deleting CT-2 must clear its main, detail, fab and signature rows and drop it from the
        // list, leaving CT-1.
        pick(delete, "CT-2");

        assertTrue(reports.getServiceReportMain("CT-2").isEmpty());
        assertTrue(reports.getServiceReportDetails("CT-2").isEmpty());
        assertTrue(reports.getAllFabNosByCallTrackNo("CT-2").isEmpty());
        assertTrue(reports.getServiceReportSignature(reportId).isEmpty());
        assertEquals(Arrays.asList("CT-1"), ReportCreateTest.listed(delete));
    }

    @Test
    public void withNoSavedReportUploadAndDeleteLeadBackToDashboard() throws Exception {
        // Both modes run in one test. With no saved reports the activity shows a message naming
        // the action, then starts the dashboard and finishes.
        for (String action : new String[]{"upload", "delete"}) {
            UploadReportActivity upload = open(action);
            pressOk("There are no Service Reports to be " + (action.equals("upload") ? "uploaded" : "deleted"));
            Intent next = shadowOf(upload).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(upload.isFinishing());
        }
    }
}
