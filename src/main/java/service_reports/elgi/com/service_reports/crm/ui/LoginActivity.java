/*
 * Drives the login screen. A tap on the login button checks the terms box and a non-empty
 * username, then sends messages through loginHandler, which checks connectivity and starts
 * LoginTask. LoginTask posts the username to the authenticate endpoint on a background thread and
 * stores any returned token in the static ThreadDefine fields. Its result code comes back through
 * the handler, which either opens OTPActivity or wipes local user data and shows an error. At
 * creation, a saved non-empty auth token skips the screen and opens DashboardActivity. Login state
 * is shared through the activity's SharedPreferences file and ThreadDefine's static fields.
 */
package service_reports.elgi.com.service_reports.crm.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.bean.Constants;
import service_reports.elgi.com.service_reports.crm.bean.ThreadDefine;
import service_reports.elgi.com.service_reports.crm.data.ServiceTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTemplateDTO;
import service_reports.elgi.com.service_reports.crm.data.TemplateTaskDTO;
import service_reports.elgi.com.service_reports.crm.utils.ConnectionDetector;
import service_reports.elgi.com.service_reports.crm.utils.FreeHttpClient;
import service_reports.elgi.com.service_reports.crm.utils.MaterialDialog;
import service_reports.elgi.com.service_reports.crm.utils.MemoryAvailable;
import service_reports.elgi.com.service_reports.crm.utils.ProgressBarCircular;
import service_reports.elgi.com.service_reports.crm.utils.ServiceEngUtil;

/**
 * Login screen; authenticates the entered username and continues to OTP entry.
 */
public class LoginActivity extends Activity {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private Button btnLogin;
    private EditText edtUserName;
    private EditText edtPassword;
    /**
     * Set on each valid click and read later by LoginTask on its background thread and by
     * loginSuccess, so it holds the username of the latest attempt.
     */
    private String usernameStr = "";
    private String passwordStr = "";
    private TextView forgotPasswordTxt;
    private SharedPreferences loginSharedPref;
    private FreeHttpClient freeHttpClient;
    private ArrayList<ServiceTaskDTO> serviceTaskArrayList;
    private ArrayList<ServiceTemplateDTO> serviceTemplateArrayList;
    private ArrayList<TemplateTaskDTO> templateTaskArrayList;
    private Set<String> restaurantIdSet, restaurantNameSet;
    private JSONArray taskArray, mappingArray, templateArray;
    private ProgressBarCircular progressBarCircular;
    private int errorCount;
    private String serverVersion = "";
    private Resources resources;
    private double versionCheck = 0.0;
    private String apkDownloadUrl = "";
    private String accessToken = "";
    private MaterialDialog matDialog;
    private Typeface verdanaBoldType, verdanaNormalType;
    private ProgressDialog progressDialog;
    private LottieAnimationView animationView;
    private LoginTask loginTask;
    private String strCompRep;
    private TextView btnTerms;
    StringBuilder dayTypeStringBuilder;
    boolean isType = false;
    boolean loginAllow = true;
    private CheckBox checkedAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkAuthToken may call finish(). isFinishing() then returns true, so no layout is
        // inflated for an activity that is already leaving.
        checkAuthToken();
        if (isFinishing()) return;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        checkAuthToken();
        animationView = findViewById(R.id.animation_view);
        animationView.setVisibility(View.INVISIBLE);
        // Both fonts must exist under assets/fonts. createFromAsset throws a RuntimeException when
        // an asset is not found.
        verdanaBoldType = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
        verdanaNormalType = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
        loginSharedPref = getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        matDialog = new MaterialDialog(LoginActivity.this);
        freeHttpClient = new FreeHttpClient();
        edtUserName = findViewById(R.id.edt_username);

        String storageType = new MemoryAvailable().getStorageType();
        if (storageType.equalsIgnoreCase("external")) {
            isType = true;
        } else {
            isType = true;
        }
        // The threshold of 150 matches the 150MB named in the click handler's toast. A shortfall
        // here only shows a toast.
        if (!MemoryAvailable.isMemorySizeAvailableAndroid(150, isType)) {
            Toast.makeText(getBaseContext(), "There is insufficient memory in the device", Toast.LENGTH_LONG).show();
            loginAllow = true;
        }
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setTypeface(verdanaNormalType);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before any validation, so the following toast or error popup
                // is not covered by it.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The terms box is checked first, so no username check or network work happens
                // until it is ticked.
                if (checkedAgree.isChecked()) {
                    if (!loginAllow) {
                        Toast.makeText(getBaseContext(), "Please allocate at least 150MB space", Toast.LENGTH_LONG).show();
                    } else {
                        // The text is trimmed, so a username of only spaces, such as "   ",
                        // becomes "" and takes the empty branch.
                        usernameStr = edtUserName.getText().toString().trim();
                        edtUserName.setError(null);
                        if (TextUtils.isEmpty(usernameStr)) {
                            edtUserName.requestFocus();
                            edtUserName.setError(Html.fromHtml("<font color='white'>Please enter username</font>"));
                            // resources is assigned later in onCreate. That still happens before
                            // any click can be delivered, so it is set when this runs.
                            edtUserName.setTextColor(resources.getColor(R.color.black));
                            loginSharedPref = getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = loginSharedPref.edit();
                            // With an empty username, isElgiUser("") is false, so this branch
                            // always stores false.
                            editor.putBoolean("ISELGIUSER", isElgiUser(usernameStr));
                            editor.apply();
                        } else {
                            // NO_INTERNET_CONNECTION checks connectivity first, and only then
                            // is LOGIN sent to start LoginTask.
                            loginHandler.sendEmptyMessage(ThreadDefine.NO_INTERNET_CONNECTION);
                        }
                    }
                }else {
                    Toast.makeText(getBaseContext(), "Please accept the terms and conditions", Toast.LENGTH_LONG).show();
                }
            }
        });


        resources = getResources();

        // The terms view only opens TermsActivity. Consent is still read from the separate
        // checkAgree box.
        btnTerms = findViewById(R.id.btnAgree);
        btnTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, TermsActivity.class);
                startActivity(intent);
            }
        });

        // Looked up last in onCreate, but clicks arrive only after onCreate returns, so the login
        // listener always sees it set.
        checkedAgree = findViewById(R.id.checkedAgree);
    }

    /**
     * commit() writes synchronously. The values come from the static ThreadDefine fields that
     * LoginTask fills. The login step does not call this: OTPActivity stores the token once the
     * OTP is verified, so a launch before that stays on the login screen.
     */
    private void storeSharedPref() {
        if (loginSharedPref != null) {
            SharedPreferences.Editor editor = loginSharedPref.edit();
            editor.putString(Constants.AUTH_TOKEN, ThreadDefine.AUTHENTICATION_TOKEN);
            editor.putString(Constants.USER_ID, ThreadDefine.USER_ID);
            editor.commit();
        }
    }

    /**
     * Nulling the token makes checkAuthToken treat the user as logged out. This also deletes the
     * local database and the external directory. It runs on the main thread from LOGIN_FAILED,
     * and on LoginTask's background thread.
     */
    private void clearSharedPref() {
        loginSharedPref = getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSharedPref.edit();
        editor.putString(Constants.AUTH_TOKEN, null);
        editor.putString(Constants.USER_ID, null);
        // LOGIN_DATE is reset to a fixed early date string, not removed.
        editor.putString("LOGIN_DATE", "2000-01-01");
        editor.commit();
        // Runs after commit(), so the preferences are already cleared even if the file deletion
        // fails.
        deleteUserInfo();
    }

    /**
     * Deletes the database named by R.string.db_name, then recursively deletes a directory under
     * external storage. The path is plain concatenation, so R.string.external_dir needs a leading
     * separator to land inside the storage root.
     */
    public void deleteUserInfo() {
        getApplicationContext().deleteDatabase(getString(R.string.db_name));
        String ext_dir = Environment.getExternalStorageDirectory().toString()
                + getString(R.string.external_dir);
        File file_ext_dir = new File(ext_dir);
        ServiceEngUtil.deleteDirectory(file_ext_dir);
    }

    private boolean isElgiUser(String userName) {
        return userName.indexOf("@vendor.example") != -1;
    }

    /**
     * Message codes: NO_INTERNET_CONNECTION checks connectivity, LOGIN starts LoginTask,
     * LOGIN_SUCCESS means success and LOGIN_FAILED means invalid username. Any other code,
     * including LoginTask's default 0, falls to default and does nothing. Messages are handled on
     * the thread that created the activity.
     */
    private Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ThreadDefine.LOGIN: {
                    // A fresh task is built for each LOGIN message, because an AsyncTask instance
                    // can be executed only once and a second execute throws IllegalStateException.
                    loginTask = new LoginTask();
                    // Passes msg.what, which here is LOGIN, the one input that doInBackground acts
                    // on.
                    loginTask.execute(msg.what);
                    break;
                }
                case ThreadDefine.LOGIN_SUCCESS:
                    // The token is not persisted here, since the next launch decides through
                    // checkAuthToken: OTPActivity stores it once the OTP is verified.
                    loginSuccess();
                    break;
                case ThreadDefine.LOGIN_FAILED:
                    clearSharedPref();
                    // A new dialog replaces matDialog each time, so the OK listener dismisses the
                    // dialog that is actually showing.
                    matDialog = new MaterialDialog(LoginActivity.this);
                    matDialog.setMessage("Username is not valid")
                            .setPositiveButton(resources.getString(
                                    R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    matDialog.dismiss();
                                }
                            }).show();
                    break;

                case ThreadDefine.NO_INTERNET_CONNECTION:
                    final ConnectionDetector connectionDetector = new ConnectionDetector(
                            LoginActivity.this);
                    // Without a connection only a dialog appears, and no task is started.
                    if (!connectionDetector.isConnectingToInternet()) {
                        matDialog = new MaterialDialog(LoginActivity.this);
                        matDialog.setMessage(getResources().getString(
                                R.string.no_internet)).setPositiveButton(
                                getResources().getString(R.string.ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        matDialog.dismiss();
                                    }
                                }).show();
                    } else {
                        // Re-posts through the same handler instead of starting the task directly,
                        // so the task starts from the handler's queue on the UI thread.
                        loginHandler.sendEmptyMessage(ThreadDefine.LOGIN);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Saves ISELGIUSER with apply(), which writes asynchronously, then passes the username and the
     * "login" origin to OTPActivity. finish() removes this screen, so Back does not return to it.
     */
    public void loginSuccess() {
        loginSharedPref = getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSharedPref.edit();
        editor.putBoolean("ISELGIUSER", isElgiUser(usernameStr));
        editor.apply();
        Intent intent = new Intent(LoginActivity.this, OTPActivity.class);
        intent.putExtra("fromActivity", "login");
        intent.putExtra("user", usernameStr);
        startActivity(intent);
        finish();
    }

    /**
     * A null or "" token leaves the user on this screen. Any other value opens DashboardActivity
     * marked "relogin" and finishes this activity.
     */
    private void checkAuthToken() {
        loginSharedPref = getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String authToken = loginSharedPref.getString(Constants.AUTH_TOKEN, null);
        if ((authToken == null) || (authToken.length() == 0)) {
        } else {
            Intent relogin = new Intent(LoginActivity.this, DashboardActivity.class);
            relogin.putExtra("fromActivity", "relogin");
            startActivity(relogin);
            finish();
        }
    }

    /**
     * Shows a short toast and cancels it after delay milliseconds. A delay longer than
     * LENGTH_SHORT changes nothing, because the toast is already gone. new Handler() binds to the
     * calling thread's Looper, so this needs a thread that has one.
     */
    public void showToastMessage(String message, int delay) {
        final Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                toast.cancel();
            }
        }, delay);
    }

    private class LoginTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Starts at 0 for each task. It stays 0 when status_code is missing or is not the string
         * "200", and the handler ignores a 0.
         */
        int result = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the animation above the form while the request runs. onPostExecute hides it
            // again.
            if (animationView != null) {
                animationView.setVisibility(View.VISIBLE);
                animationView.bringToFront();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Only message LOGIN triggers a network call, and any other input returns 0.
            if (params[0] == ThreadDefine.LOGIN) {
                String responseStr = "";
                try {
                    OkHttpClient client = new OkHttpClient();
                    // Sends the trimmed username and an empty otp field as a form-encoded POST.
                    RequestBody body = new FormEncodingBuilder()
                            .add("username", usernameStr)
                            .add("otp", "")
                            .build();
                    // The endpoint is app_url plus "authenticate", so app_url must end with "/". A
                    // base ending in /api/ gives .../api/authenticate.
                    String URL = resources.getString(R.string.app_url) + "authenticate";
                    Request request = new Request.Builder()
                            .url(URL)
                            .post(body)
                            .build();
                    // A network failure or non-2xx status is only logged here and leaves
                    // responseStr empty. Parsing "" then throws, and the outer catch turns that
                    // into LOGIN_FAILED.
                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response.toString());
                        }
                        responseStr = response.body().string();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // Only the string "200" passes this test, so getInt on the same field then
                    // yields 200 and the switch enters case 200. Any other value leaves result at
                    // 0.
                    if (jsonObject.has("status_code")
                            && jsonObject.getString("status_code").equals("200")) {
                        int statusCode = jsonObject.getInt("status_code");
                        switch (statusCode) {
                            case 200: {
                                // A token that is present and non-null gives LOGIN_SUCCESS. A null
                                // or missing token gives LOGIN_FAILED.
                                if (jsonObject.has("token")) {
                                    if (!jsonObject.isNull("token")) {
                                        // Writes the static token from the background thread.
                                        // storeSharedPref and other screens read it later from the
                                        // same static field.
                                        ThreadDefine.AUTHENTICATION_TOKEN = jsonObject.getString("token");
                                        result = ThreadDefine.LOGIN_SUCCESS;
                                    } else {
                                        result = ThreadDefine.LOGIN_FAILED;
                                    }
                                } else {
                                    ThreadDefine.AUTHENTICATION_TOKEN = "";
                                    result = ThreadDefine.LOGIN_FAILED;
                                }
                                break;
                            }
                            case 500: {
                                clearSharedPref();
                                ThreadDefine.AUTHENTICATION_TOKEN = "";
                                result = ThreadDefine.SET_USER_BLOCK;
                                break;
                            }
                            default: {
                                clearSharedPref();
                                ThreadDefine.AUTHENTICATION_TOKEN = "";
                                result = ThreadDefine.LOGIN_FAILED;
                                break;
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Any JSON or network failure ends here. Stored login data and local files are
                    // wiped on this background thread before LOGIN_FAILED is returned.
                    clearSharedPref();
                    result = ThreadDefine.LOGIN_FAILED;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer s) {
            // Runs on the main thread, so the view change and the handler message below are safe
            // from UI thread rules.
            super.onPostExecute(s);
            if (animationView != null) {
                animationView.setVisibility(View.GONE);
            }
            // Hands the result code to the main-thread handler, which acts on LOGIN_FAILED and
            // LOGIN_SUCCESS.
            loginHandler.sendEmptyMessage(s);
        }
    }

}
