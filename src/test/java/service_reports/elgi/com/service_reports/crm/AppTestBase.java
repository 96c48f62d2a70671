package service_reports.elgi.com.service_reports.crm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import service_reports.elgi.com.service_reports.crm.bean.ThreadDefine;
import service_reports.elgi.com.service_reports.crm.dao.SQLiteOpenHelperDAO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the app's tests: the process-wide statics that the app keeps between screens
 * start empty for each test, and helpers wait for background work and read dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Answers one request; the servers below pass each request to it. */
    protected interface Answer {
        String answer(RecordedRequest request) throws Exception;
    }

    private final java.util.List<MockWebServer> servers = new java.util.ArrayList<>();

    /** Serves JSON answers where the app's settings point: 8085 the back end, 8086 the CRM. */
    protected MockWebServer serve(int port, Answer answer) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String body = answer.answer(request);
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start(port);
        servers.add(server);
        return server;
    }

    @After
    public void stopServers() throws Exception {
        for (MockWebServer server : servers) {
            server.shutdown();
        }
    }

    @Before
    @After
    public void resetProcessState() throws Exception {
        Field helper = SQLiteOpenHelperDAO.class.getDeclaredField("sqlHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        ThreadDefine.AUTHENTICATION_TOKEN = "";
    }

    /** Runs the main looper until the condition holds, letting AsyncTasks finish meanwhile. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    protected static String dialogMessage() {
        AlertDialog dialog = dialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for a dialog with this message, then presses its positive button. */
    protected static void pressOk(String message) throws InterruptedException {
        waitFor(() -> message.equals(dialogMessage()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
