/*
 * Runs RemoteWebService calls against a local MockWebServer, checking the returned body, the HTTP
 * method and the request body each call sends. JUnit builds a new instance for each test, so each
 * test gets a fresh server, started in start and shut down in stop.
 */
package service_reports.elgi.com.service_reports.crm.remote;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RemoteWebServiceTest {

    private final MockWebServer server = new MockWebServer();
    private final RemoteWebService remote = new RemoteWebService();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void callsReturnBodiesAndGetDataRefusesErrorAnswers() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"report\":1}"));
        assertEquals("{\"report\":1}", remote.getJSonReport(server.url("/report").toString()));
        assertEquals("GET", server.takeRequest().getMethod());

        server.enqueue(new MockResponse().setBody("{\"calls\":[]}"));
        // getData posts the user name as a JSON object and returns the body; on a 500 it returns
        // null.
        assertEquals("{\"calls\":[]}", remote.getData(server.url("/calls").toString(), "ravi"));
        RecordedRequest data = server.takeRequest();
        assertEquals("{\"username\":\"ravi\"}", data.getBody().readUtf8());

        server.enqueue(new MockResponse().setResponseCode(500).setBody("failed"));
        assertNull(remote.getData(server.url("/calls").toString(), "ravi"));
        server.takeRequest();

        server.enqueue(new MockResponse().setResponseCode(500).setBody("kept"));
        // sendGoogleRegID form-encodes its fields, turning the space into %20, and returns the
        // body even on a 500.
        assertEquals("kept", remote.sendGoogleRegID("tok", "reg 1", server.url("/register").toString()));
        assertEquals("token=tok&google_reg_id=reg%201", server.takeRequest().getBody().readUtf8());

        // With the server stopped the connection fails, and getJSonReport returns null instead of
        // throwing.
        server.shutdown();
        assertNull(remote.getJSonReport(server.url("/report").toString()));
    }
}
