/*
 * Drives ReportCreateActivity and EditReportActivity through their steps as an engineer would,
 * with helpers shared with UploadReportActivityTest. syncTemplates seeds the template, task and
 * mapping tables. createReport fills the selection step, the header fields, the task answers and a
 * signature, then confirms the saved dialog. The tests check the stored header rows, the task rows
 * and the signature. They also check which list an open or closed report appears in, how template
 * selection refuses bad input, and that editing keeps new answers while the signature stays
 * unchanged.
 */
package service_reports.elgi.com.service_reports.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.bean.ThreadDefine;
import service_reports.elgi.com.service_reports.crm.dao.DAOFactory;
import service_reports.elgi.com.service_reports.crm.dao.ServiceReportDAO;
import service_reports.elgi.com.service_reports.crm.dao.ServiceTaskDAO;
import service_reports.elgi.com.service_reports.crm.dao.ServiceTemplateDAO;
import service_reports.elgi.com.service_reports.crm.dao.TemplateTaskMappingDAO;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTemplateDTO;
import service_reports.elgi.com.service_reports.crm.data.TemplateTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.dataHolder;
import service_reports.elgi.com.service_reports.crm.data.report_main_dto;
import service_reports.elgi.com.service_reports.crm.ui.DashboardActivity;
import service_reports.elgi.com.service_reports.crm.ui.EditReportActivity;
import service_reports.elgi.com.service_reports.crm.ui.ReportCreateActivity;
import service_reports.elgi.com.service_reports.crm.ui.UploadReportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportCreateTest extends AppTestBase {

    /**
     * The factory picks the DAO by the DTO class, so the result is cast to the matching DAO type.
     */
    static ServiceReportDAO reports() {
        return (ServiceReportDAO) DAOFactory.createObjectDAO(RuntimeEnvironment.getApplication(), report_main_dto.class);
    }

    /** What a sync stores: Schedule Service with two tasks, Commissioning with none. */
    static void syncTemplates() {
        // Template ids come from the name's length: "Schedule Service" has 16 characters and
        // becomes TPL-16, and "Commissioning" has 13 and becomes TPL-13.
        ArrayList<ServiceTemplateDTO> templates = new ArrayList<>();
        for (String name : new String[]{"Schedule Service", "Commissioning"}) {
            ServiceTemplateDTO template = new ServiceTemplateDTO();
            template.setTemplateId("TPL-" + name.length());
            template.setTemplateName(name);
            templates.add(template);
        }
        ((ServiceTemplateDAO) DAOFactory.createObjectDAO(RuntimeEnvironment.getApplication(), ServiceTemplateDTO.class)).create(templates);
        // Task ids are built the same way: "Check the oil level" becomes TSK-19 and "Clean the air
        // filter" becomes TSK-20.
        ArrayList<ServiceTaskDTO> tasks = new ArrayList<>();
        for (String name : new String[]{"Check the oil level", "Clean the air filter"}) {
            ServiceTaskDTO task = new ServiceTaskDTO();
            task.setTaskId("TSK-" + name.length());
            task.setTaskName(name);
            tasks.add(task);
        }
        ((ServiceTaskDAO) DAOFactory.createObjectDAO(RuntimeEnvironment.getApplication(), ServiceTaskDTO.class)).create(tasks);
        // Both mappings name template "1" and tasks "1" and "2", not the TPL-/TSK- strings above.
        // With this data the tests find two tasks under Schedule Service and none under
        // Commissioning.
        ArrayList<TemplateTaskDTO> mappings = new ArrayList<>();
        for (String task : new String[]{"1", "2"}) {
            TemplateTaskDTO mapping = new TemplateTaskDTO();
            mapping.setTemplateId("1");
            mapping.setTaskId(task);
            mappings.add(mapping);
        }
        ((TemplateTaskMappingDAO) DAOFactory.createObjectDAO(RuntimeEnvironment.getApplication(), TemplateTaskDTO.class)).create(mappings);
    }

    /**
     * Runs posted main-looper work so that spinner selection callbacks and step changes have
     * happened before the next lookup or assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * btnWhat moves to the next step. The idle call lets that step's views be built before the
     * caller looks them up.
     */
    static void next(Activity activity) {
        activity.findViewById(R.id.btnWhat).performClick();
        idle();
    }

    /**
     * Matches the item by equals against the adapter's entries and selects the first match. If the
     * item is missing, an AssertionError is thrown so the test fails at the cause.
     */
    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    static ReportCreateActivity openCreate() {
        // This is the same report_screen extra that the dashboard's create tile passes.
        Intent intent = new Intent().putExtra("report_screen", ThreadDefine.TEMPLATE_SELECTION_VIEW);
        return Robolectric.buildActivity(ReportCreateActivity.class, intent).setup().get();
    }

    /** Fills the template selection step and presses NEXT. */
    static void selectTemplate(ReportCreateActivity create, String callTrackNo, String productGroup, String serviceType) {
        ((EditText) create.findViewById(R.id.edt_call_track_no)).setText(callTrackNo);
        select(create.findViewById(R.id.spin_product_group), productGroup);
        select(create.findViewById(R.id.spin_service_type), serviceType);
        next(create);
    }

    /**
     * Each header field is an EditText whose tag is its header key, found inside content_frame.
     */
    static void type(Activity activity, String headerKey, String value) {
        ((EditText) activity.findViewById(R.id.content_frame).findViewWithTag(headerKey)).setText(value);
    }

    static ListView taskList(Activity activity) {
        return activity.findViewById(R.id.service_action_list);
    }

    /** Answers each task row: the spinner's choice and the actuals. */
    static void answerTasks(Activity activity, String response, String actuals) {
        // Only rows the ListView has laid out as children are answered. The actuals get the row
        // index appended, so "4" gives "40" and "41".
        ListView tasks = taskList(activity);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            select(tasks.getChildAt(i).findViewById(R.id.spinServiceResponse), response);
            ((EditText) tasks.getChildAt(i).findViewById(R.id.edt_actuals)).setText(actuals + i);
        }
    }

    static void sign(Activity activity) {
        // The signature pad is the first child of content_frame. A down, move and up sequence
        // draws one stroke on it.
        View pad = ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 40, 0));
    }

    /** Creates a Schedule Service report through the screens, as an engineer would. */
    static void createReport(String callTrackNo, String status, String previousHmr, String totalHmr) throws Exception {
        // The steps run in this order: template selection, header fields, task answers, signature.
        // Each next() advances one step, and the last one saves.
        ReportCreateActivity create = openCreate();
        selectTemplate(create, callTrackNo, "CAC", "Schedule Service");
        type(create, "elgi_company", "Acme Mills");
        type(create, "elgi_sitepersonname", "Suresh");
        type(create, "elgi_sitepersonnumber", "9800000001");
        // previousHmr goes into elgi_totalhmr and totalHmr into elgi_hmr, exactly as the keys are
        // written here.
        type(create, "elgi_totalhmr", previousHmr);
        type(create, "elgi_hmr", totalHmr);
        select(create.findViewById(R.id.content_frame).findViewWithTag("report_status"), status);
        next(create);
        answerTasks(create, "YES", "4");
        next(create);
        sign(create);
        next(create);
        // Saving shows a confirmation dialog, and only pressing its OK leads on to the dashboard,
        // which is checked next.
        pressOk("Service Report " + callTrackNo + " saved");
        assertEquals(DashboardActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    static List<String> listed(Activity activity) {
        ListView list = activity.findViewById(R.id.service_report_list);
        List<String> numbers = new ArrayList<>();
        // Rows are built through the adapter instead of read from the ListView's children, so rows
        // not laid out are still counted. With no adapter set, the list is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            numbers.add(((TextView) row.findViewById(R.id.tvCallTrackNo)).getText().toString());
        }
        return numbers;
    }

    static Activity openEdit() {
        // Opened without extras, the edit screen lists saved reports. In this test only the open
        // one appears there.
        return Robolectric.buildActivity(EditReportActivity.class).setup().get();
    }

    @Test
    public void createdReportIsStoredAndListedByItsStatus() throws Exception {
        syncTemplates();
        // The report status is "closed", which decides the screen it is listed on below.
        createReport("CT-100", "closed", "100", "150");

        ArrayList<report_main_dto> main = reports().getServiceReportMain("CT-100");
        String[] keys = new dataHolder().getHeaderFields();
        // One header row is stored per header key, and the keys' order is kept. For example, index
        // 2 holds the call track number, 4 the company, 16 the template name and 42 the status.
        assertEquals(52, main.size());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], main.get(i).getNameText());
        }
        assertEquals("CT-100", main.get(2).getValueText());
        assertEquals("Acme Mills", main.get(4).getValueText());
        assertEquals("Schedule Service", main.get(16).getValueText());
        assertEquals("closed", main.get(42).getValueText());
        ArrayList<ServiceActionDTO> tasks = reports().getServiceReportDetails("CT-100");
        assertEquals(2, tasks.size());
        assertEquals("YES", tasks.get(0).getTaskResponse());
        // The second task row's actuals were typed as "4" plus row index 1, which gives "41".
        assertEquals("41", tasks.get(1).getTaskActual());
        // The signature is looked up by the value of the first header row, not by the call track
        // number.
        assertEquals(1, reports().getServiceReportSignature(main.get(0).getValueText()).size());
        assertEquals(Arrays.asList("CT-100"), listed(UploadReportActivityTest.open("upload")));

        createReport("CT-200", "open", "100", "150");
        // CT-200 is saved as "open", so it is listed on the edit screen rather than for upload.
        assertEquals(Arrays.asList("CT-100"), listed(UploadReportActivityTest.open("upload")));
        assertEquals(Arrays.asList("CT-200"), listed(openEdit()));
    }

    @Test
    public void templateSelectionRefusesMissingOrSavedNumbersAndTemplatesWithoutTasks() throws Exception {
        syncTemplates();
        ReportCreateActivity create = openCreate();
        // An empty call track number sets an error on the field and keeps the selection step on
        // screen.
        selectTemplate(create, "", "CAC", "Schedule Service");
        assertEquals("Please enter the call track number", ((EditText) create.findViewById(R.id.edt_call_track_no)).getError().toString());

        createReport("CT-100", "open", "100", "150");
        create = openCreate();
        // A number that already has a saved report is refused with a dialog, and the same activity
        // stays usable afterwards.
        selectTemplate(create, "CT-100", "CAC", "Schedule Service");
        pressOk("A Service Report for CT-100 is already saved");

        // Commissioning has no mapped tasks, so moving past selection is refused with a dialog
        // that points to a new sync.
        selectTemplate(create, "CT-101", "DPSAC - SKID (C&M)", "Commissioning");
        pressOk("No service tasks found for Commissioning. Please sync the service templates by logging in again");
        // The call track field is still shown, so the screen did not advance to the header step.
        assertTrue(create.findViewById(R.id.edt_call_track_no).isShown());
    }

    @Test
    public void editedReportKeepsNewAnswersAndMovesToUpload() throws Exception {
        syncTemplates();
        createReport("CT-300", "open", "100", "150");
        String signature = reports().getServiceReportSignature(reports().getServiceReportMain("CT-300").get(0).getValueText())
                .get(0).getServiceReportSignature();

        Activity edit = openEdit();
        ListView list = edit.findViewById(R.id.service_report_list);
        // Tapping the first row loads that report's saved header values into the step views, as
        // the prefilled company name shows.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals("Acme Mills", ((EditText) edit.findViewById(R.id.content_frame).findViewWithTag("elgi_company")).getText().toString());
        select(edit.findViewById(R.id.content_frame).findViewWithTag("report_status"), "closed");
        next(edit);
        // Only the first task's answer is changed. The second keeps the "YES" it was saved with.
        select(taskList(edit).getChildAt(0).findViewById(R.id.spinServiceResponse), "NO");
        next(edit);
        // Passing the signature step without drawing keeps the stored signature, which is compared
        // against the earlier value below.
        next(edit);
        pressOk("Service Report CT-300 saved");

        ArrayList<ServiceActionDTO> tasks = reports().getServiceReportDetails("CT-300");
        assertEquals("NO", tasks.get(0).getTaskResponse());
        assertEquals("YES", tasks.get(1).getTaskResponse());
        assertEquals(52, reports().getServiceReportMain("CT-300").size());
        assertEquals("closed", reports().getServiceReportMain("CT-300").get(42).getValueText());
        assertEquals(signature, reports().getServiceReportSignature(reports().getServiceReportMain("CT-300").get(0).getValueText())
                .get(0).getServiceReportSignature());
        // Once the report is closed, getCallTrackNo no longer includes CT-300, while the upload
        // list now shows it.
        assertFalse(reports().getCallTrackNo().contains("CT-300"));
        assertEquals(Arrays.asList("CT-300"), listed(UploadReportActivityTest.open("upload")));
    }
}
