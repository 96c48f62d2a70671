/*
 * Tests MainActivity's sample task screen and its static validator checkReportTasks. The screen
 * test seeds three tasks for CC-123456 and shows them. It rejects a save with unanswered mandatory
 * rows, then saves answered rows, purges them and navigates away. The validator tests build
 * ServiceActionDTOs directly and pin which type, range, spinner position, actual value and date
 * combinations pass. checkReportTasks returns null when the list passes and otherwise a message.
 */
package service_reports.elgi.com.service_reports.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.dao.DAOFactory;
import service_reports.elgi.com.service_reports.crm.dao.ServiceReportDAO;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;
import service_reports.elgi.com.service_reports.crm.data.report_main_dto;
import service_reports.elgi.com.service_reports.crm.ui.DashboardActivity;
import service_reports.elgi.com.service_reports.crm.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets the ListView lay out all three task rows as children, which the row count
 * and getChildAt calls below depend on.
 */
@Config(qualifiers = "h1000dp")
public class MainActivityTest extends AppTestBase {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, used to build tomorrow's date.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private ServiceReportDAO dao() {
        return (ServiceReportDAO) DAOFactory.createObjectDAO(RuntimeEnvironment.getApplication(), report_main_dto.class);
    }

    @Test
    public void sampleTasksAreStoredEditedCheckedAndPurged() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // button1 stores the three sample tasks under call track number CC-123456.
        main.findViewById(R.id.button1).performClick();
        assertEquals(3, dao().getServiceReportDetails("CC-123456").size());

        main.findViewById(R.id.button2).performClick();
        // A second tap adds another view; the first view's SAVE still saves the first view's rows.
        main.findViewById(R.id.button2).performClick();
        // Runs pending main-looper work so the list adapter's rows are attached before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView tasks = main.findViewById(R.id.service_action_list);
        assertEquals(3, tasks.getChildCount());
        // btn_header is the SAVE button. With the rows still unanswered, it refuses with the
        // mandatory-task toast.
        main.findViewById(R.id.btn_header).performClick();
        assertEquals("Mandatory task needs to be selected", ShadowToast.getTextOfLatestToast());

        ((Spinner) tasks.getChildAt(1).findViewById(R.id.spinReplacement)).setSelection(2);
        ((Spinner) tasks.getChildAt(2).findViewById(R.id.spinReplacement)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) tasks.getChildAt(1).findViewById(R.id.remaining_hours_value)).setText("500");
        main.findViewById(R.id.btn_header).performClick();
        assertEquals("Service Report tasks saved", ShadowToast.getTextOfLatestToast());
        // The save replaces the earlier rows rather than adding to them, since there are still 3
        // rows and they carry the new answers.
        ArrayList<ServiceActionDTO> saved = dao().getServiceReportDetails("CC-123456");
        assertEquals(3, saved.size());
        assertEquals("NO", saved.get(1).getTaskResponse());
        assertEquals("500", saved.get(1).getTaskActual());
        assertEquals(2, saved.get(2).getSpinResponsePOS());

        // button4 purges all stored report rows, so the count drops to 0.
        main.findViewById(R.id.button4).performClick();
        assertEquals(0, dao().getCountDetails());

        main.findViewById(R.id.button3).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Builds one task with just the fields checkReportTasks reads.
     */
    private static ServiceActionDTO task(String type, String range, int spinPos, String actual, String date) {
        ServiceActionDTO task = new ServiceActionDTO();
        task.setTaskValidationType(type);
        task.setTaskValidationRange(range);
        task.setSpinResponsePOS(spinPos);
        task.setTaskActual(actual);
        task.setTaskReplacementDate(date);
        return task;
    }

    /**
     * Returns null when every task passes, otherwise the message for the failing check.
     */
    private static String check(ServiceActionDTO... tasks) {
        ArrayList<ServiceActionDTO> list = new ArrayList<>();
        for (ServiceActionDTO task : tasks) {
            list.add(task);
        }
        return MainActivity.checkReportTasks(RuntimeEnvironment.getApplication(), list);
    }

    @Test
    public void replacementDateMustBeGivenAndNotLaterThanToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        String tomorrow = format.format(new Date(System.currentTimeMillis() + DAY));
        String late = "Date cannot be later than today or empty";
        // Type 585690002 at spinner position 1 needs a replacement date no later than today.
        // Tomorrow, an empty string and "0000-00-00" all fail.
        assertNull(check(task("585690002", "Range 3", 1, "NA", today)));
        assertEquals(late, check(task("585690002", "Range 3", 1, "NA", tomorrow)));
        assertEquals(late, check(task("585690002", "Range 3", 1, "NA", "")));
        assertEquals(late, check(task("585690002", "Range 3", 1, "NA", "0000-00-00")));
        // At position 2 the date is not checked, and checkReportTasks clears it to an empty string
        // on the task itself.
        ServiceActionDTO answeredNo = task("585690002", "Range 3", 2, "NA", tomorrow);
        assertNull(check(answeredNo));
        assertEquals("", answeredNo.getTaskReplacementDate());
    }

    @Test
    public void onlyRangedTasksAreMandatory() {
        // A DEFAULT-range task may stay at position 0, but a ranged task at position 0 is reported
        // as mandatory.
        assertNull(check(task("585690000", "DEFAULT", 0, "", "")));
        assertEquals("Mandatory task needs to be selected", check(task("585690002", "Range 1", 0, "NA", "")));
    }

    @Test
    public void remainingHoursMustBeAnIntegerWithinTheRange() {
        String invalid = "Enter valid remaining hours";
        // Remaining hours must parse as an integer within the row's range. For example, Range 2
        // accepts 750 but not 751, and Range 1 accepts -9999 but not -10000.
        assertNull(check(task("585690001", "Range 2", 2, "750", "")));
        assertEquals(invalid, check(task("585690001", "Range 2", 2, "751", "")));
        assertNull(check(task("585690001", "Range 1", 2, "-9999", "")));
        assertEquals(invalid, check(task("585690001", "Range 1", 2, "-10000", "")));
        // "--5", an empty string and "1.5" fail to parse as integers and give the same message as
        // an out-of-range value.
        assertEquals(invalid, check(task("585690001", "Range 10", 2, "--5", "")));
        assertEquals(invalid, check(task("585690001", "Range 10", 2, "", "")));
        assertNull(check(task("585690001", "Range 10", 2, "30000", "")));
        assertEquals(invalid, check(task("585690001", "Range 9", 2, "16001", "")));
        assertEquals(invalid, check(task("585690001", "Range 9", 2, "1.5", "")));
    }
}
