/*
 * The OTP typed here is checked for emptiness, then a connectivity check and a background POST to
 * the authenticate endpoint run as messages through one Handler. Verify sends
 * NO_INTERNET_CONNECTION; a connected device moves on to LOGIN, which starts OTPTask, and the task
 * posts its result code back to the same handler. On LOGIN_SUCCESS the JSON answer that the task
 * kept in userDetails is written to the static token and shared preferences. The dashboard then
 * opens with "fromActivity" set to "login", and this screen finishes.
 */
package service_reports.elgi.com.service_reports.crm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.bean.Constants;
import service_reports.elgi.com.service_reports.crm.bean.ThreadDefine;
import service_reports.elgi.com.service_reports.crm.utils.ConnectionDetector;
import service_reports.elgi.com.service_reports.crm.utils.MaterialDialog;

/**
 * Second login step: the OTP sent for the "user" extra is posted to authenticate. A token in the
 * answer stores the session and the user's details and opens the dashboard, which then syncs the
 * templates.
 */
public class OTPActivity extends Activity {

    private EditText edtOtp;
    /**
     * Both strings are read by OTPTask on its background thread; otpStr is replaced on each Verify
     * tap before the task is started.
     */
    private String usernameStr = "";
    private String otpStr = "";
    private MaterialDialog matDialog;
    private LottieAnimationView animationView;
    /**
     * The whole authenticate answer, set by OTPTask only when it reports success; storeUser reads
     * it, so it may run only after LOGIN_SUCCESS.
     */
    private JSONObject userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_otp);
        usernameStr = getIntent().getStringExtra("user");
        animationView = findViewById(R.id.animation_view);
        // INVISIBLE keeps the animation's layout space until a request starts; OTPTask shows it
        // and removes it with GONE when the answer arrives.
        animationView.setVisibility(View.INVISIBLE);
        edtOtp = findViewById(R.id.edt_otp);
        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so an entry of only spaces counts as empty and no request is sent.
                otpStr = edtOtp.getText().toString().trim();
                edtOtp.setError(null);
                if (TextUtils.isEmpty(otpStr)) {
                    edtOtp.requestFocus();
                    edtOtp.setError("Please enter the OTP");
                } else {
                    // Sent through the handler instead of a direct call, so the connectivity
                    // check, the request and the result all follow the one message path.
                    otpHandler.sendEmptyMessage(ThreadDefine.NO_INTERNET_CONNECTION);
                }
            }
        });
    }

    /**
     * NO_INTERNET_CONNECTION checks connectivity, LOGIN starts OTPTask, LOGIN_SUCCESS means a
     * token came back and LOGIN_FAILED that the OTP was refused.
     */
    private Handler otpHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ThreadDefine.NO_INTERNET_CONNECTION:
                    // With no connection a dialog is shown and the chain stops; the user taps
                    // Verify again to retry.
                    if (!new ConnectionDetector(OTPActivity.this).isConnectingToInternet()) {
                        showMessage(getString(R.string.no_internet));
                    } else {
                        otpHandler.sendEmptyMessage(ThreadDefine.LOGIN);
                    }
                    break;
                case ThreadDefine.LOGIN:
                    // The POST runs off the main thread; its result code comes back to this
                    // handler from onPostExecute.
                    new OTPTask().execute(ThreadDefine.LOGIN);
                    break;
                case ThreadDefine.LOGIN_SUCCESS:
                    // Stored before the dashboard is started, so the token and details are in
                    // place when it opens.
                    storeUser();
                    Intent intent = new Intent(OTPActivity.this, DashboardActivity.class);
                    intent.putExtra("fromActivity", "login");
                    startActivity(intent);
                    // Finishing removes this screen, so Back from the dashboard does not return to
                    // the OTP entry.
                    finish();
                    break;
                case ThreadDefine.LOGIN_FAILED:
                    showMessage("OTP is not valid");
                    break;
                default:
                    break;
            }
            // Returning true marks every message, including unknown codes, as handled.
            return true;
        }
    });

    private void showMessage(String message) {
        // The OK listener dismisses whichever dialog matDialog holds, which is the most recently
        // shown one.
        matDialog = new MaterialDialog(OTPActivity.this);
        matDialog.setMessage(message).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                matDialog.dismiss();
            }
        }).show();
    }

    /**
     * The token and the user's details go under the keys that the dashboard and the upload screen
     * read.
     */
    private void storeUser() {
        // The task only succeeds when "token" is present and not JSON null, so the string stored
        // here is the token's text.
        ThreadDefine.AUTHENTICATION_TOKEN = userDetails.optString("token");
        SharedPreferences.Editor editor = getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Constants.AUTH_TOKEN, ThreadDefine.AUTHENTICATION_TOKEN);
        // optString gives "" for a missing key, so each of these four keys is always written,
        // possibly empty.
        for (String key : new String[]{"contact_id", "name", "adx_identity_username", "country"}) {
            editor.putString(key, userDetails.optString(key));
        }
        // commit writes synchronously, so the values are on disk before the dashboard is started.
        editor.commit();
    }

    private class OTPTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            animationView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // The form carries the username from the intent and the OTP just typed.
                RequestBody body = new FormEncodingBuilder()
                        .add("username", usernameStr)
                        .add("otp", otpStr)
                        .build();
                Request request = new Request.Builder()
                        .url(getString(R.string.app_url) + "authenticate")
                        .post(body)
                        .build();
                // execute blocks, which is why this runs in doInBackground.
                Response response = new OkHttpClient().newCall(request).execute();
                // A body that is not a JSON object throws here and ends as LOGIN_FAILED.
                JSONObject jsonObject = new JSONObject(response.body().string());
                // Only the JSON status_code field is checked, not the HTTP status; optString turns
                // a numeric 200 into "200" as well, so both forms match.
                if ("200".equals(jsonObject.optString("status_code")) && !jsonObject.isNull("token")) {
                    userDetails = jsonObject;
                    return ThreadDefine.LOGIN_SUCCESS;
                }
            } catch (Exception exception) {
                // Any exception, from the network or from parsing, is reported the same as a
                // refused OTP.
                exception.printStackTrace();
            }
            return ThreadDefine.LOGIN_FAILED;
        }

        @Override
        protected void onPostExecute(Integer result) {
            animationView.setVisibility(View.GONE);
            // The result code becomes the message's what, so the handler's switch decides the next
            // step.
            otpHandler.sendEmptyMessage(result);
        }
    }
}
