/*
 * Wraps blocking OkHttp calls to the server: a form POST of a token and registration id, a plain
 * GET, and a JSON POST of a username. Each returns the response body as a string, or null when
 * anything throws. Every method builds its own OkHttpClient, so the calls share no connection
 * state. Because execute() blocks, callers must run these off the Android main thread, which
 * rejects network work. bodyToString is a static helper that renders a request body as UTF-8 text.
 */
package service_reports.elgi.com.service_reports.crm.remote;

import android.content.res.Resources;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import okio.Buffer;

import org.json.JSONObject;

public class RemoteWebService
{

    private Resources resources;
    public RemoteWebService(){

    }

    /**
     * Rebuilds the request, writes its body into an okio Buffer and reads that back as UTF-8. It
     * expects a request that has a body, and it returns the literal "did not work" on an
     * IOException.
     */
    public static String bodyToString(final Request request) {

        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Posts token and google_reg_id form-encoded. The body string is returned whatever the HTTP
     * status, and any exception, including a bad URL, gives null.
     */
    public String sendGoogleRegID(String authToken, String googleRegID, String URL) {
        try {
            OkHttpClient client = new OkHttpClient();
            RequestBody body = new FormEncodingBuilder()
                    .add("token", authToken)
                    .add("google_reg_id",googleRegID)
                    .build();
            Request request = new Request.Builder()
                    .url(URL)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            String responseStr = response.body().string();
            return responseStr;
        } catch (Exception exception) {
           return null;
        }
    }

    public String getJSonReport(String URL) {

        try {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(URL)
                    .build();

            Response response = client.newCall(request).execute();
            String responseStr = response.body().string();
            return responseStr;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Sends {"username": username} as a JSON body. A non-2xx status closes the body and returns
     * null, so null means either a failed call or an error status.
     */
    public String getData(String URL, String username) {
        try {
            OkHttpClient client = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject js=new JSONObject();
            Log.d("USR NAME IS :",username);


            js.put("username",username);
            RequestBody body = RequestBody.create(JSON,js.toString());
            Request request = new Request.Builder()
                    .url(URL)
                    .post(body)
                    .build();

            Log.d("REQ BODY :: ", body.toString());
            Log.d("REQ  :: ", request.toString());
            Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {

                    response.body().close();
                    return null;
                }

            return response.body().string();
        } catch (Exception exception) {


            return null;
        }
    }

}
