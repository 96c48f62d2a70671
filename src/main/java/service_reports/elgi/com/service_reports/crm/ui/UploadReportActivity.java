/*
 * Lets a user pick a locally stored service report by call track number, view its fields, and then
 * either send it to an app server and a CRM service or erase its rows from the local store. The
 * list and detail screens are swapped in one frame by setReportChildView. The list click sets
 * callTrackNumber, and the detail step then fills the shared fields that the send steps read
 * later: reportMainDTOList, isValidate and resizedSignatureString. Sending is driven by
 * crmHandlerCallBack on the main thread, which starts one crmUploadReportTask per network step;
 * each task writes accessToken and the DAO lists from its background thread and hands back a
 * result code. Local rows are removed only after the final CRM post reports success, or at once in
 * delete mode.
 */
package service_reports.elgi.com.service_reports.crm.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.adapter.AllServiceTaskAdapter;
import service_reports.elgi.com.service_reports.crm.adapter.ReportListAdapter;
import service_reports.elgi.com.service_reports.crm.bean.Constants;
import service_reports.elgi.com.service_reports.crm.bean.ThreadDefine;
import service_reports.elgi.com.service_reports.crm.dao.DAOFactory;
import service_reports.elgi.com.service_reports.crm.dao.ServiceReportDAO;
import service_reports.elgi.com.service_reports.crm.data.ReportHeaderDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceListDTO;
import service_reports.elgi.com.service_reports.crm.data.dataHolder;
import service_reports.elgi.com.service_reports.crm.data.report_main_dto;
import service_reports.elgi.com.service_reports.crm.data.signature_dto;
import service_reports.elgi.com.service_reports.crm.utils.ConnectionDetector;
import service_reports.elgi.com.service_reports.crm.utils.FreeHttpClient;
import service_reports.elgi.com.service_reports.crm.utils.MaterialDialog;

/**
 * Screen that lists the service reports stored on the device, shows one of them, and then uploads
 * it or deletes it. The intent extra "action" picks the mode: "upload" (any case) uploads, and any
 * other value deletes. An upload is a chain of message codes on crmHandler: NO_INTERNET_CONNECTION
 * connection check, GET_CRM_ACCESS_TOKEN token, its SUCCESS, VALIDATE_ENGINEER_ASSIGN ownership
 * check, its SUCCESS, PUSH_HEADER_MOBILE_BACKEND header post, its SUCCESS, PUSH_SRTOTAL full
 * report, and PUSH_SRTOTAL_SUCCESS local delete. Each background step returns the next code, and
 * onPostExecute posts it back to the handler.
 */
@SuppressWarnings({"DataFlowIssue", "CallToPrintStackTrace", "unchecked", "rawtypes"})
public class UploadReportActivity extends AppCompatActivity {
    private Typeface verdanaBoldType, verdanaNormalType;
    private MaterialDialog matDialog;
    private TextView headerTxt;
    private Resources resources;
    private LinearLayout buttonsLinear;
    private Context context;
    private FreeHttpClient freeHttpClient;
    // Built in the constructor. Every step of the upload chain is a message code sent to this
    // handler, and crmUploadReportTask.onPostExecute sends each task's result code back here.
    private Handler crmHandler;
    private String strReportHeaderUrl, strReportTaskUrl;
    private String elgiProductGroup;

    private ViewGroup reportViewHolder;
    private View childView;
    // View code passed to setReportChildView from onCreate. It is not updated when the screen
    // changes, so currentScreen is what tracks the screen actually shown.
    private int selectView;
    private ArrayList<ServiceActionDTO> reportDetailsDTOList;
    // Rows of the report's main table in a fixed order, read by position: 0 unique id, 2 call
    // track number, 5 and 6 site person name and phone, 15 previous HMR, 25 total HMR. The detail
    // view reads up to row 51, so both it and the upload checks depend on the DAO returning at
    // least 52 rows in this order.
    private ArrayList<report_main_dto> reportMainDTOList;
    private ArrayList<ReportHeaderDTO> reportHeaderList;
    private SharedPreferences reportSharedPref;
    private boolean isBack = false;
    // 1 while the list is shown and 2 while a report is shown; it starts at 0. Both back handlers
    // use it to choose between rebuilding the list and leaving for the dashboard.
    private int currentScreen;
    private String selectedProductGroup;
    private String selectedServiceType;
    private TextView edtReportDate, edtCompanyName, edtSitePersonName, edtSitePersonPhone, edtSitePersonEmailId, edtSaleDealer, edtServiceDealer;
    private TextView edtFabNo, edtModel, edtCallType, edtProduct, edtRemarks, edtCustomerName, edtFeedback, edtCustomerSignature;
    private TextView edtAmcStatus, edtAmcRegnValue, edtAmcType, edtAmcVisit, edtLoadHmr, edtUnloadHmr, edtTotalHmr, edtNextServiceOn;
    private TextView edtPartsRecommendedNext, edtNextServiceHmr, edtPartsRecommended;
    private TextView edtEngineerName, edtEngineerPhone, edtServiceChargeApplicable, edtServiceCharges, edtWarrantyStatus, edtWorkDone;
    private TextView tvCallTrackNo, tvReportDate, tvCallStatus, tvCallLoggedDate, tvPrevHMR, tvSymptom;
    private TextView isOilReplacedTV, oilReplacedDateTV, oilTypeTV, remainingHoursTV, workingHoursTV, weekDaysTV;
    private TextView edtCommDate, edtPrecommDate, edtVisitNo, edtSiteLocation, edtServiceReportNo;
    private ImageView signImg;
    private Spinner spinServiceType, spinProductGroup;
    private String[] serviceList = null;
    private int productGroupPosition;
    private EditText callNo;
    private ArrayAdapter serviceAdapter;
    // accessToken holds the CRM token from GET_CRM_ACCESS_TOKEN and is sent unchanged as the
    // Authorization header; the ownership check resets it to empty when that check fails.
    // viewAction is the intent's "action" extra and is compared case-insensitively with "upload"
    // everywhere it is used.
    private String serverVersion = "", accessToken = "", viewAction = "", outputStr = "", tempDir = "", uid = "";
    // callTrackNumber is set when a list row is tapped and keys every later DAO read, every upload
    // step and the delete for that report.
    private String callTrackNumber, UID;
    // Reset in setServiceReportDetailView: false when total HMR, site person name or site person
    // phone is blank, and the UPLOAD button then refuses to start the chain.
    boolean isValidate = true;
    private LottieAnimationView animationView;
    private String userId = "", uniqueId = "";
    // resizedSignatureString is the Base64 JPEG signature, kept under 10000 characters, that every
    // header payload sends under the signature key; resizedSignatureTemp holds the smaller
    // attempts while that size is worked out.
    private String resizedSignatureString = "", resizedSignatureTemp = "";
    private TextView edtDealer;

    private Boolean is_elgi_user = false;
    private double versionCheck = 0;
    private ServiceReportDAO serviceReportDAO;
    private dataHolder dHolder, dh;
    private File imageFile;
    private static String imageFilePath = "";
    private Boolean isImageSpace = false;

    // Field initializers run before this constructor body, so crmHandlerCallBack already exists
    // when it is passed in. Handler(Callback) binds to the Looper of the creating thread; the
    // activity is created on the main thread, so every handler case, including the dialogs it
    // opens, runs on the UI thread.
    public UploadReportActivity() {
        crmHandler = new Handler(crmHandlerCallBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_report);
        resources = getResources();
        context = this;

        // Loaded once; verdanaBoldType is set again on the header each time the list is rebuilt
        // from a back action.
        verdanaBoldType = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
        verdanaNormalType = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");

        // The "action" extra must be present: viewAction.equalsIgnoreCase below throws
        // NullPointerException when it is missing.
        Intent mainIntent = getIntent();
        viewAction = mainIntent.getStringExtra("action");

        headerTxt = findViewById(R.id.customer_info_head_txt);
        headerTxt.setTypeface(verdanaBoldType);
        buttonsLinear = findViewById(R.id.llButtons);
        // Hidden until a report is opened, because only the detail view shows the UPLOAD or DELETE
        // button.
        buttonsLinear.setVisibility(View.INVISIBLE);
        // This header text is overwritten at once by setReportChildView, which sets the list
        // title.
        if (viewAction.equalsIgnoreCase("upload")) {
            headerTxt.setText("Upload Service Report");
        } else {
            headerTxt.setText("Delete Service Report");
        }

        // All screens are added to and removed from this one frame.
        reportViewHolder = findViewById(R.id.content_frame);
        // Report list screen
        selectView = ThreadDefine.SERVICE_REPORT_LIST_OVERVIEW;

        // The static AUTHENTICATION_TOKEN is refilled from preferences only when it is empty, so a
        // value already set in the process takes priority over the stored one.
        reportSharedPref = getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        if (ThreadDefine.AUTHENTICATION_TOKEN.length() == 0) {
            ThreadDefine.AUTHENTICATION_TOKEN = reportSharedPref.getString(Constants.AUTH_TOKEN, "");
        }
        // userId goes into the CRM ownership filter of VALIDATE_ENGINEER_ASSIGN; when the
        // preference is missing, the default text is what the filter compares against.
        userId = reportSharedPref.getString("contact_id", "user id not exists");
        // Chooses which CRM field the ownership filter matches userId against.
        is_elgi_user = reportSharedPref.getBoolean("ISELGIUSER", false);

        ImageView btnBack = findViewById(R.id.btn_back);
        // Same logic as onBackPressed, except that an unknown screen also goes to the dashboard
        // instead of the default back behaviour. From the detail view it reloads the list from the
        // database rather than restoring the old list view.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentScreen == 1) {
                    Intent mainIntent = new Intent(UploadReportActivity.this, DashboardActivity.class);
                    startActivity(mainIntent);
                    finish();
                } else if (currentScreen == 2) {
                    currentScreen = 1;
                    headerTxt = findViewById(R.id.customer_info_head_txt);
                    headerTxt.setTypeface(verdanaBoldType);
                    headerTxt.setText("Service Reports List");
                    buttonsLinear = findViewById(R.id.llButtons);
                    buttonsLinear.setVisibility(View.INVISIBLE);
                    // The frame must be cleared first, since setServiceReportListView only adds
                    // its layout and does not remove the detail view or any upload layout stacked
                    // on it.
                    reportViewHolder.removeAllViews();
                    setServiceReportListView();
                } else {
                    Intent mainIntent = new Intent(UploadReportActivity.this, DashboardActivity.class);
                    startActivity(mainIntent);
                    finish();
                }

            }
        });
        // Shows the report list, or, when there are no reports, a dialog whose OK leaves for the
        // dashboard.
        setReportChildView(selectView);

    }

    // Walks the view tree depth first and gives every TextView, which also covers Buttons and
    // EditTexts as TextView subclasses, the regular Verdana face. A new Typeface is loaded from
    // assets for each view rather than reusing verdanaNormalType. Each recursive call has its own
    // try, so an exception is swallowed at the level where it happens and the parent keeps walking
    // its other children.
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/verdana.ttf"));
            }
        } catch (Exception e) {
        }
    }

    // Back from the detail view returns to a freshly loaded list; back from the list opens the
    // dashboard and finishes this activity; with currentScreen still 0 the default back behaviour
    // runs.
    @Override
    public void onBackPressed() {
        if (currentScreen == 1) {
            startActivity(new Intent(UploadReportActivity.this, DashboardActivity.class));
            finish();
        } else if (currentScreen == 2) {
            currentScreen = 1;
            headerTxt = findViewById(R.id.customer_info_head_txt);
            headerTxt.setTypeface(verdanaBoldType);
            headerTxt.setText("Service Reports List");
            buttonsLinear = findViewById(R.id.llButtons);
            buttonsLinear.setVisibility(View.INVISIBLE);
            reportViewHolder.removeAllViews();
            setServiceReportListView();
        } else {
            super.onBackPressed();
        }
    }


    // Every view in the frame is removed before the new one is added, so only one screen layout
    // sits in the frame. SERVICE_REPORT_LIST_OVERVIEW is the list, SERVICE_REPORT_VIEW the detail
    // view, and SERVICE_REPORT_UPLOAD only changes the header text. Exceptions are swallowed, which
    // can leave the frame empty.
    public void setReportChildView(int selectingViewId) {
        try {
            // childView is null only before the first screen is built, so the frame is cleared on
            // every later call, including the upload layout that sits over the detail view.
            if (childView != null) {
                reportViewHolder.removeAllViews();
            }
            switch (selectingViewId) {
                // Report list
                case ThreadDefine.SERVICE_REPORT_LIST_OVERVIEW:
                    headerTxt.setText("Service Reports List");
                    currentScreen = 1;
                    buttonsLinear = findViewById(R.id.llButtons);
                    buttonsLinear.setVisibility(View.INVISIBLE);

                    setServiceReportListView();
                    break;
                // Report detail
                case ThreadDefine.SERVICE_REPORT_VIEW:
                    // currentScreen 2 makes a back press return to the list.
                    headerTxt.setText("View Report");
                    currentScreen = 2;
                    setServiceReportDetailView();
                    break;
                // Upload in progress
                case ThreadDefine.SERVICE_REPORT_UPLOAD:
                    headerTxt.setText("Process Upload");
                    break;

            }
        } catch (Exception e) {
        }
    }

    // Shows outputStr in a text layout added to the frame. It does not clear the frame itself, so
    // any earlier screen must be removed before calling it.
    private void setServiceOutputString() {
        childView = getLayoutInflater().inflate(R.layout.string_output_layout, null);
        reportViewHolder.addView(childView);
        TextView textTV = childView.findViewById(R.id.textTV);
        textTV.setText(outputStr);

    }


    // Builds the list of reports: upload mode asks the DAO for closed call track numbers, delete
    // mode for all of them. Each number costs two more DAO reads, for its report date and its
    // customer, and every read runs on the UI thread.
    private void setServiceReportListView() {
        childView = getLayoutInflater().inflate(R.layout.report_list_layout, null);
        reportViewHolder.addView(childView);
        TextView tvHeader = childView.findViewById(R.id.tvHeader);
        ViewGroup vg = childView.findViewById(R.id.outer);
        overrideFonts(context, vg);
        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(UploadReportActivity.this, report_main_dto.class);
        ArrayList<ServiceListDTO> srList = new ArrayList<ServiceListDTO>();
        ArrayList<String> orderNumArrayList = new ArrayList<String>();
        if (viewAction.equalsIgnoreCase("upload")) {
            orderNumArrayList = serviceReportDAO.getClosedCallTrackNo();
            tvHeader.setText(resources.getText(R.string.call_list_hdr_txt_upload));
        } else {
            tvHeader.setText(resources.getText(R.string.call_list_hdr_txt_delete));
            orderNumArrayList = serviceReportDAO.getAllCallTrackNo();
        }
        // With an empty list the dialog's OK is the only way on, and it leaves for the dashboard
        // and finishes this activity.
        if (orderNumArrayList.size() == 0) {
            String title;
            if (viewAction.equalsIgnoreCase("upload")) {
                title = "There are no Service Reports to be uploaded";
            } else {
                title = "There are no Service Reports to be deleted";
            }
            matDialog = new MaterialDialog(UploadReportActivity.this);
            matDialog.setMessage(title)
                    .setPositiveButton(resources.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            matDialog.dismiss();
                            Intent mainIntent = new Intent(UploadReportActivity.this, DashboardActivity.class);
                            startActivity(mainIntent);
                            finish();
                        }
                    })
                    .show();
        } else {
            // Example: two numbers give two rows, each with its own date and customer looked up by
            // that number, in the order the DAO returned them.
            for (int i = 0; i < orderNumArrayList.size(); i++) {
                ServiceListDTO srlDTO = new ServiceListDTO();

                String callTrackingNum = orderNumArrayList.get(i);
                srlDTO.setCallTrackingNum(callTrackingNum);
                srlDTO.setReportDate(serviceReportDAO.getServiceReportDate(callTrackingNum));
                srlDTO.setReportCustomer(serviceReportDAO.getServiceReportCustomer(callTrackingNum));
                srList.add(srlDTO);
            }
            ListView serviceListView = childView.findViewById(R.id.service_report_list);
            ReportListAdapter reportListAdapter = new ReportListAdapter(this, srList);
            serviceListView.setAdapter(reportListAdapter);
            // The tapped position indexes srList directly, which holds because the adapter was
            // built from that same list.
            serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Stored in the field before switching views, because
                    // setServiceReportDetailView and every upload step read callTrackNumber rather
                    // than taking it as a parameter.
                    callTrackNumber = srList.get(position).getCallTrackingNum();
                    setReportChildView(ThreadDefine.SERVICE_REPORT_VIEW);
                }
            });
        }
    }

    // Fills the detail view from the report's main rows by position, rebuilds the signature text
    // for upload, sets isValidate, lists the task rows and wires the action button. It must run
    // before any upload, since the upload steps use reportMainDTOList, isValidate and
    // resizedSignatureString set here. An index past the end of the list throws into
    // setReportChildView's catch, leaving whatever was already added in the frame.
    private void setServiceReportDetailView() {
        childView = getLayoutInflater().inflate(R.layout.service_report_layout, null);
        reportViewHolder.addView(childView);
        // The numbered log markers show how far the detail build got, because the caller swallows
        // any exception it throws.
        Log.d("UPLOAD HERE : ", "0");
        buttonsLinear = findViewById(R.id.llButtons);
        buttonsLinear.setVisibility(View.VISIBLE);
        // btnWhat is looked up on the activity rather than on childView. Its listener is set again
        // each time a report is opened, and setOnClickListener replaces the earlier one.
        Button btnWhat = findViewById(R.id.btnWhat);
        if (viewAction.equalsIgnoreCase("upload")) {
            btnWhat.setText("UPLOAD");
        } else {
            btnWhat.setText("DELETE");
        }
        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(UploadReportActivity.this, report_main_dto.class);
        reportMainDTOList = serviceReportDAO.getServiceReportMain(callTrackNumber);
        Log.d("UPLOAD HERE : ", "0.1");

        // uid and uniqueId below both take row 0; uniqueId is the key for the signature lookup.
        uid = reportMainDTOList.get(0).getValueText();

        tvCallTrackNo = childView.findViewById(R.id.call_track_no_value);
        tvCallTrackNo.setText(reportMainDTOList.get(2).getValueText());
        tvReportDate = childView.findViewById(R.id.report_date_value);
        tvReportDate.setText(reportMainDTOList.get(3).getValueText());
        edtCompanyName = childView.findViewById(R.id.company_name_value);
        edtCompanyName.setText(reportMainDTOList.get(4).getValueText());
        edtCallType = childView.findViewById(R.id.call_type_value);
        edtCallType.setText(reportMainDTOList.get(16).getValueText());
        tvCallLoggedDate = childView.findViewById(R.id.call_log_date_value);
        tvCallLoggedDate.setText(reportMainDTOList.get(20).getValueText());
        tvSymptom = childView.findViewById(R.id.symptom_value);
        tvSymptom.setText(reportMainDTOList.get(43).getValueText());

        edtSaleDealer = childView.findViewById(R.id.sale_dealer_value);
        edtSaleDealer.setText(reportMainDTOList.get(9).getValueText());
        edtServiceDealer = childView.findViewById(R.id.service_dealer_value);
        edtServiceDealer.setText(reportMainDTOList.get(10).getValueText());
        edtFabNo = childView.findViewById(R.id.fab_no_value);
        edtFabNo.setText(reportMainDTOList.get(17).getValueText());
        edtModel = childView.findViewById(R.id.model_value);
        edtModel.setText(reportMainDTOList.get(18).getValueText());
        edtProduct = childView.findViewById(R.id.product_value);
        edtProduct.setText(reportMainDTOList.get(19).getValueText());
        edtWarrantyStatus = childView.findViewById(R.id.warranty_status_value);
        edtWarrantyStatus.setText(reportMainDTOList.get(22).getValueText());
        tvCallStatus = childView.findViewById(R.id.call_status_value);
        tvCallStatus.setText(reportMainDTOList.get(13).getValueText());

        edtSitePersonName = childView.findViewById(R.id.site_person_name_value);
        edtSitePersonName.setText(reportMainDTOList.get(5).getValueText());
        edtSitePersonPhone = childView.findViewById(R.id.site_person_ph_value);
        edtSitePersonPhone.setText(reportMainDTOList.get(6).getValueText());
        edtSitePersonEmailId = childView.findViewById(R.id.site_person_email_value);
        edtSitePersonEmailId.setText(reportMainDTOList.get(7).getValueText());
        edtAmcStatus = childView.findViewById(R.id.amc_status_value);
        edtAmcStatus.setText(reportMainDTOList.get(11).getValueText());
        edtAmcRegnValue = childView.findViewById(R.id.amc_regn_value);
        edtAmcRegnValue.setText(reportMainDTOList.get(12).getValueText());
        edtAmcType = childView.findViewById(R.id.call_status_value);
        edtAmcType.setText(reportMainDTOList.get(13).getValueText());
        edtAmcVisit = childView.findViewById(R.id.amc_visit_value);
        edtAmcVisit.setText(reportMainDTOList.get(14).getValueText());


        tvPrevHMR = childView.findViewById(R.id.previous_hmr_value);
        tvPrevHMR.setText(reportMainDTOList.get(15).getValueText());
        edtLoadHmr = childView.findViewById(R.id.load_hmr_value);
        edtLoadHmr.setText(reportMainDTOList.get(23).getValueText());
        edtUnloadHmr = childView.findViewById(R.id.unload_hmr_value);
        edtUnloadHmr.setText(reportMainDTOList.get(24).getValueText());
        edtTotalHmr = childView.findViewById(R.id.total_hmr_value);
        edtTotalHmr.setText(reportMainDTOList.get(25).getValueText());
        edtNextServiceHmr = childView.findViewById(R.id.next_service_hmr_value);
        edtNextServiceHmr.setText(reportMainDTOList.get(30).getValueText());
        edtPartsRecommended = childView.findViewById(R.id.edt_parts_recommended);
        edtPartsRecommended.setText(reportMainDTOList.get(27).getValueText());
        edtWorkDone = childView.findViewById(R.id.edt_work_done_value);
        edtWorkDone.setText(reportMainDTOList.get(28).getValueText());
        edtServiceChargeApplicable = childView.findViewById(R.id.service_charges_applcable_value);
        edtServiceChargeApplicable.setText(reportMainDTOList.get(32).getValueText());
        edtServiceCharges = childView.findViewById(R.id.service_charges_value);
        edtServiceCharges.setText(reportMainDTOList.get(33).getValueText());
        edtEngineerName = childView.findViewById(R.id.engineer_name_value);
        edtEngineerName.setText(reportMainDTOList.get(34).getValueText());
        edtEngineerPhone = childView.findViewById(R.id.engineer_phone_value);
        edtEngineerPhone.setText(reportMainDTOList.get(35).getValueText());
        edtRemarks = childView.findViewById(R.id.edt_remarks);
        edtRemarks.setText(reportMainDTOList.get(38).getValueText());
        edtCustomerName = childView.findViewById(R.id.edt_customer_name);
        edtCustomerName.setText(reportMainDTOList.get(39).getValueText());
        edtFeedback = childView.findViewById(R.id.edt_feedback);
        edtFeedback.setText(reportMainDTOList.get(37).getValueText());
        signImg = childView.findViewById(R.id.signatureImage);
        uniqueId = reportMainDTOList.get(0).getValueText();

        remainingHoursTV = childView.findViewById(R.id.oil_remaining_value);
        isOilReplacedTV = childView.findViewById(R.id.oilis_replaced);
        oilTypeTV = childView.findViewById(R.id.oil_value);
        oilReplacedDateTV = childView.findViewById(R.id.replacement_date);

        workingHoursTV = childView.findViewById(R.id.hours_value);
        weekDaysTV = childView.findViewById(R.id.days_value);

        Log.d("UPLOAD HERE : ", "0.21");

        workingHoursTV.setText(reportMainDTOList.get(46).getValueText());
        weekDaysTV.setText(reportMainDTOList.get(47).getValueText());
        remainingHoursTV.setText(reportMainDTOList.get(51).getValueText());

        isOilReplacedTV.setText(reportMainDTOList.get(48).getValueText());
        oilTypeTV.setText(reportMainDTOList.get(49).getValueText());
        oilReplacedDateTV.setText(reportMainDTOList.get(50).getValueText());

        Log.d("UPLOAD HERE : ", "1");


        // One stream per compression attempt, so each Base64 string holds only the bytes of its
        // own attempt.
        ByteArrayOutputStream outputStream;
        ByteArrayOutputStream outputStream1;
        ByteArrayOutputStream outputStream3;

        Bitmap bitmap;

        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(UploadReportActivity.this, report_main_dto.class);
        // Signature rows are looked up by the report's unique id from row 0, not by call track
        // number.
        ArrayList<signature_dto> serviceSignatureDTOList = serviceReportDAO.getServiceReportSignature(uniqueId);
        outputStream = new ByteArrayOutputStream();
        outputStream1 = new ByteArrayOutputStream();
        outputStream3 = new ByteArrayOutputStream();
        // The signature has to fit under 10000 characters of Base64. It first tries JPEG quality
        // 40 at full size. Next it tries 240x180 at quality 20, then 120x90 at quality 10. The
        // last resort keeps the first 9950 characters of the 120x90 text. With no stored
        // signature, or one that does not decode to an image, no step here runs and
        // resizedSignatureString keeps its current value.
        bitmap = serviceSignatureDTOList.size() > 0 ? StringToBitMap(serviceSignatureDTOList.get(0).getServiceReportSignature()) : null;
        // The stored text is decoded twice: bitmap is the source for the upload copies, and
        // bitmap1 is a separate decode shown in signImg.
        if (bitmap != null) {
            String temp = serviceSignatureDTOList.get(0).getServiceReportSignature();
            if (!temp.equalsIgnoreCase("")) {
                byte[] imageAsBytes = Base64.decode(temp, Base64.DEFAULT);
                Bitmap bitmap1 = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                signImg.setImageBitmap(bitmap1);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
            String signatureString = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
            // getResizedBitmap takes height before width, so this copy is 240 wide by 180 high. It
            // is always built, even when the full-size text already fits.
            Bitmap resizedBmp = getResizedBitmap(bitmap, 180, 240);
            resizedBmp.compress(Bitmap.CompressFormat.JPEG, 20, outputStream1);
            resizedSignatureTemp = Base64.encodeToString(outputStream1.toByteArray(), Base64.NO_WRAP);
            if (signatureString.length() < 10000) {
                resizedSignatureString = signatureString;
            } else {
                // validSignatureLengthCount counts characters other than spaces; NO_WRAP Base64
                // has no spaces, so this is the same under-10000 length test. Example: a full-size
                // text of 14000 characters and a 240x180 text of 6000 characters picks the
                // 6000-character text.
                if (validSignatureLengthCount(resizedSignatureTemp)) {
                    resizedSignatureString = resizedSignatureTemp;
                } else {
                    Bitmap resizedBmp2 = getResizedBitmap(bitmap, 90, 120);
                    resizedBmp2.compress(Bitmap.CompressFormat.JPEG, 10, outputStream3);
                    resizedSignatureTemp = Base64.encodeToString(outputStream3.toByteArray(), Base64.NO_WRAP);
                    if (resizedSignatureTemp.length() < 10000) {
                        resizedSignatureString = resizedSignatureTemp;
                    } else {
                        resizedSignatureString = resizedSignatureTemp.substring(0, 9950);
                    }
                }
            }

        }
        Log.d("UPLOAD HERE : ", "2");

        isValidate = true;
        // Rows 25, 5 and 6 are total HMR, site person name and site person phone. The
        // non-short-circuit | evaluates all three, and any blank one blocks upload.
        if (reportMainDTOList.get(25).getValueText().equalsIgnoreCase("") | reportMainDTOList.get(5).getValueText().equalsIgnoreCase("") | reportMainDTOList.get(6).getValueText().equalsIgnoreCase("")) {
            isValidate = false;
        }
        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(UploadReportActivity.this, report_main_dto.class);
        // Task rows for the on-screen list; the upload steps read them again from the DAO instead
        // of using this list.
        reportDetailsDTOList = serviceReportDAO.getServiceReportDetails(callTrackNumber);
        Log.d("UPLOAD HERE : ", "3");

        Log.d("DETAILS COUNT : ", String.valueOf(reportDetailsDTOList.size()));
        ListView reportListView = childView.findViewById(R.id.service_action_list);
        AllServiceTaskAdapter allServiceTaskAdapter = new AllServiceTaskAdapter(this, reportDetailsDTOList);
        reportListView.setAdapter(allServiceTaskAdapter);
        // Gives the task list a fixed height computed from its measured rows instead of its layout
        // height.
        justifyListHeightBasedOnChildren(reportListView);
        reportListView.setVisibility(View.VISIBLE);
        Log.d("UPLOAD HERE : ", "4");


        // Upload mode checks isValidate, then that total HMR (row 25) is not below previous HMR
        // (row 15), and only then starts the chain. Delete mode removes the report's rows at once,
        // with no confirmation, and returns to the list.
        btnWhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewAction.equalsIgnoreCase("upload")) {
                    if (isValidate) {
                        // Both values must parse as numbers; hmrValidate refuses blank or
                        // non-numeric text.
                        if (hmrValidate(reportMainDTOList.get(15).getValueText(), reportMainDTOList.get(25).getValueText())) {
                            // The upload layout is added on top of the detail view, and childView
                            // now points to it. A later setReportChildView removes both.
                            childView = getLayoutInflater().inflate(R.layout.upload_process_layout, null);
                            reportViewHolder.addView(childView);
                            headerTxt.setText("Report Uploading");
                            // animationView must be set before any crmUploadReportTask starts,
                            // because onPreExecute uses it without a null check; it starts hidden
                            // and is shown only while a task runs.
                            animationView = childView.findViewById(R.id.animation_view);
                            animationView.setVisibility(View.INVISIBLE);
                            crmHandler.sendEmptyMessage(ThreadDefine.NO_INTERNET_CONNECTION);
                        } else {
                            Toast.makeText(context, "Total HMR must be greater than or equal to the previous Total HMR value", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "Total HMR, Site Person name and Phone Number cannot be blank", Toast.LENGTH_LONG).show();
                    }
                } else {
                    deleteData(callTrackNumber);
                }
            }
        });
    }


    // Upload is allowed when the current total HMR is at least the previous one. Example: 1200.5
    // against 1200.5 passes, and 1199 against 1200.5 fails.
    // A value that is not a number, such as a blank previous HMR, fails too.
    private boolean hmrValidate(String previous, String current) {
        // Double.valueOf ignores leading and trailing whitespace, so " 1200 " parses as 1200. The
        // text "NaN" also parses, and every comparison with NaN is false, so it fails the check.
        try {
            Double previousVal = Double.valueOf(previous);
            Double currentVal = Double.valueOf(current);
            return currentVal >= previousVal;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Returns true when the text has fewer than 10000 characters other than the space ' '.
    // Example: 9999 non-space characters pass, 10000 fail, and an empty string passes.
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean validSignatureLengthCount(String temp) {
        int length = temp.length();
        int count = 0;
        boolean res = false;
        for (int i = 0; i < length; i++) {
            if (temp.charAt(i) != ' ')
                count++;
        }
        if (count < 10000) {
            res = true;
        }
        return res;

    }

    // Scales width and height by separate factors, so the result is newWidth by newHeight up to
    // rounding and the aspect ratio can change. Example: a 600x200 source to 240 wide by 180 high
    // scales by 0.4 across and 0.9 down. Filtering is off, so pixels are sampled without
    // smoothing.
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }


    // Removes the report from the main, detail, fabs and signature tables by call track number, in
    // that order, then rebuilds the list. An exception in any delete skips the remaining deletes
    // and the rebuild, and is only printed. The upload chain calls this too, after PUSH_SRTOTAL
    // succeeds.
    private void deleteData(String callNum) {
        try {
            serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(UploadReportActivity.this, report_main_dto.class);
            serviceReportDAO.deleteTableMainDataByCallTrackNo(callNum);
            serviceReportDAO.deleteTableDetailDataByCallTrackNo(callNum);
            serviceReportDAO.deleteTableFabsDataByCallTrackNo(callNum);
            serviceReportDAO.deleteTableSignatureDataCallTrackNo(callNum);
            setReportChildView(ThreadDefine.SERVICE_REPORT_LIST_OVERVIEW);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sums the measured height of every row, adds the heights of up to the first two rows a second
    // time, then adds one divider per gap between rows. Example: 5 rows of 40 px with a 2 px
    // divider give 200 + 80 + 8 = 288 px. With no adapter the list is left as it is.
    public static void justifyListHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView is called with no recycled view, so each row is inflated anew just to be
            // measured, then measured with an unspecified size in both directions.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        for (int i = 0; i < 2 && i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    // Runs each step of the upload on the main thread. Steps with network work start a new
    // crmUploadReportTask, whose result code comes back as the next message, and the success cases
    // only send the next code. Token and ownership failures return to the list, while failures of
    // the two pushes open the dashboard and finish. Every message returns true, so a code with no
    // case here is consumed without effect.
    private Handler.Callback crmHandlerCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Check the connection before starting the upload
                case ThreadDefine.NO_INTERNET_CONNECTION:
                    ConnectionDetector netSensor = new ConnectionDetector(UploadReportActivity.this);

                    // Offline: OK only closes the dialog, so nothing further is sent until the
                    // user presses UPLOAD again.
                    if (!netSensor.isConnectingToInternet()) {
                        matDialog = new MaterialDialog(UploadReportActivity.this);
                        matDialog.setMessage(getResources().getString(R.string.no_internet))
                                .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        matDialog.dismiss();
                                    }
                                }).show();
                    } else {
                        // sendEmptyMessage queues the code, so this step runs after the current
                        // handleMessage returns.
                        crmHandler.sendEmptyMessage(ThreadDefine.GET_CRM_ACCESS_TOKEN);
                    }
                    break;

                // Request the CRM access token
                case ThreadDefine.GET_CRM_ACCESS_TOKEN:
                    // Starting a task shows the animation; onPostExecute hides it again before
                    // posting the result.
                    new crmUploadReportTask().execute(ThreadDefine.GET_CRM_ACCESS_TOKEN);
                    break;

                // Token received: check that the call belongs to this user
                case ThreadDefine.GET_CRM_ACCESS_TOKEN_SUCCESS:
                    crmHandler.sendEmptyMessage(ThreadDefine.VALIDATE_ENGINEER_ASSIGN);
                    break;

                // OK returns to the list, which clears the detail view and the upload layout from
                // the frame.
                case ThreadDefine.GET_CRM_ACCESS_TOKEN_FAIL:
                    matDialog = new MaterialDialog(UploadReportActivity.this);
                    matDialog.setMessage("Access Token from CRM not received")
                            .setPositiveButton(resources.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    matDialog.dismiss();
                                    setReportChildView(ThreadDefine.SERVICE_REPORT_LIST_OVERVIEW);
                                }
                            })
                            .show();
                    break;

                case ThreadDefine.VALIDATE_ENGINEER_ASSIGN:
                    new crmUploadReportTask().execute(ThreadDefine.VALIDATE_ENGINEER_ASSIGN);
                    break;

                // Call exists in CRM: post the report headers
                case ThreadDefine.VALIDATE_ENGINEER_ASSIGN_SUCCESS:
                    crmHandler.sendEmptyMessage(ThreadDefine.PUSH_HEADER_MOBILE_BACKEND);
                    break;

                case ThreadDefine.VALIDATE_ENGINEER_ASSIGN_FAIL:
                    matDialog = new MaterialDialog(UploadReportActivity.this);
                    matDialog.setMessage("The call track number is assigned to a different engineer and so upload is not possibe")
                            .setPositiveButton(resources.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    matDialog.dismiss();
                                    setReportChildView(ThreadDefine.SERVICE_REPORT_LIST_OVERVIEW);
                                }
                            })
                            .show();
                    break;

                case ThreadDefine.PUSH_HEADER_MOBILE_BACKEND:
                    new crmUploadReportTask().execute(ThreadDefine.PUSH_HEADER_MOBILE_BACKEND);
                    break;

                // Headers posted: send the full report to CRM
                case ThreadDefine.PUSH_HEADER_MOBILE_BACKEND_SUCCESS:
                    crmHandler.sendEmptyMessage(ThreadDefine.PUSH_SRTOTAL);
                    break;

                // This failure and PUSH_SRTOTAL_FAIL leave for the dashboard without touching the
                // local rows, so the report can be sent again later.
                case ThreadDefine.PUSH_HEADER_MOBILE_BACKEND_FAIL:
                    matDialog = new MaterialDialog(UploadReportActivity.this);
                    matDialog.setMessage("Report Data could not be uploaded into CRM back-end")
                            .setPositiveButton(resources.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    matDialog.dismiss();
                                    Intent mainIntent = new Intent(UploadReportActivity.this, DashboardActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                }
                            })
                            .show();
                    break;

                case ThreadDefine.PUSH_SRTOTAL:
                    new crmUploadReportTask().execute(ThreadDefine.PUSH_SRTOTAL);
                    break;

                // Report accepted by CRM: remove the local copy
                case ThreadDefine.PUSH_SRTOTAL_SUCCESS:
                    // deleteData already rebuilds the list behind this dialog; OK clears the frame
                    // and builds it once more.
                    deleteData(callTrackNumber);
                    matDialog = new MaterialDialog(UploadReportActivity.this);
                    matDialog.setMessage("Service Report upload successful")
                            .setPositiveButton(resources.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    matDialog.dismiss();
                                    setReportChildView(ThreadDefine.SERVICE_REPORT_LIST_OVERVIEW);
                                }
                            })
                            .show();

                    break;

                case ThreadDefine.PUSH_SRTOTAL_FAIL:
                    matDialog = new MaterialDialog(UploadReportActivity.this);
                    matDialog.setMessage("The service report was not inserted into CRM")
                            .setPositiveButton(resources.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    matDialog.dismiss();
                                    Intent mainIntent = new Intent(UploadReportActivity.this, DashboardActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                }
                            })
                            .show();
                    break;
            }
            return true;
        }
    };

    // Runs the one network step named by the code it is executed with and returns the code for the
    // handler's next step. It reads and writes activity fields such as serviceReportDAO,
    // reportDetailsDTOList, reportHeaderList and accessToken from its background thread. Each step
    // creates a new instance, so result starts at 0, which is also what an unknown code or a path
    // that sets nothing returns.
    private class crmUploadReportTask extends AsyncTask<Integer, Integer, Integer> {
        int result = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
        }

        /**
         * Only the first argument is read, as the step code.
         */
        @Override
        protected Integer doInBackground(Integer... integer) {
            switch (integer[0]) {
                // Post the report tasks to the app server
                case ThreadDefine.PUSH_TASKS_MOBILE_BACKEND:
                    try {
                        OkHttpClient client = new OkHttpClient();
                        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(UploadReportActivity.this, report_main_dto.class);
                        reportDetailsDTOList = serviceReportDAO.getServiceReportDetails(callTrackNumber);
                        String url = resources.getString(R.string.app_url) + "servicereport-taskses";
                        JSONObject postParamObj = new JSONObject();
                        JSONObject tempObj;
                        JSONArray srTaskJSONArray = new JSONArray();
                        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

                        // Each task becomes an object with six fields, with an empty description,
                        // and is added to the array as its JSON text, so the server gets an array
                        // of strings.
                        for (int i = 0; i < reportDetailsDTOList.size(); i++) {
                            tempObj = new JSONObject();

                            tempObj.put("elgi_servicereportid", reportDetailsDTOList.get(i).getServiceHeaderId());
                            tempObj.put("elgi_name", reportDetailsDTOList.get(i).getTaskId());
                            tempObj.put("elgi_actuals", reportDetailsDTOList.get(i).getTaskActual());
                            tempObj.put("elgi_description", "");
                            tempObj.put("elgi_response", reportDetailsDTOList.get(i).getTaskResponse());
                            tempObj.put("elgi_replaceddate", reportDetailsDTOList.get(i).getTaskReplacementDate());

                            srTaskJSONArray.put(tempObj.toString());
                        }
                        postParamObj.put("token", ThreadDefine.AUTHENTICATION_TOKEN);
                        postParamObj.put("tasks", srTaskJSONArray);

                        // Request body: an object with the token and the tasks array of JSON
                        // texts.
                        RequestBody body = RequestBody.create(JSON, postParamObj.toString());

                        Request request = new Request.Builder()
                                .url(url)
                                .addHeader("Content-Type", "application/json")
                                .post(body)
                                .build();

                        // A non-2xx HTTP status throws into the inner catch. The step succeeds
                        // only when the body's status_code is 200; org.json getString returns a
                        // number as text, so both 200 and "200" pass. A non-numeric status_code
                        // throws into the catch, and a body without status_code leaves result at
                        // 0.
                        try {
                            Response response = client.newCall(request).execute();
                            if (!response.isSuccessful()) {
                                throw new IOException("Unexpected code " + response.toString());
                            }
                            String tempString = response.body().string();
                            JSONObject jsonObj = new JSONObject(tempString);
                            if (jsonObj.has("status_code")) {
                                int status_code = Integer.valueOf(jsonObj.getString("status_code"));
                                if (status_code == 200) {
                                    result = ThreadDefine.PUSH_TASKS_MOBILE_BACKEND_SUCCESS;
                                } else {
                                    result = ThreadDefine.PUSH_TASKS_MOBILE_BACKEND_FAIL;
                                }

                            }
                        } catch (Exception e) {
                            result = ThreadDefine.PUSH_TASKS_MOBILE_BACKEND_FAIL;
                        }
                    } catch (Exception e) {
                        result = ThreadDefine.PUSH_TASKS_MOBILE_BACKEND_FAIL;
                    }
                    break;

                // Post the report headers and tasks to the app server
                case ThreadDefine.PUSH_HEADER_MOBILE_BACKEND:
                    try {
                        OkHttpClient client = new OkHttpClient();
                        String url = resources.getString(R.string.app_url) + "servicereport-headers";
                        JSONObject postParamObj = new JSONObject();
                        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                        /**
                         * GET THE MAIN HEADER LIST FROM STRUCTURE DB
                         */
                        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(UploadReportActivity.this, report_main_dto.class);
                        reportHeaderList = serviceReportDAO.getReportHeaderForCRM(callTrackNumber);
                        // The token key goes in first. Each header row's name then becomes a key
                        // with its value, and JSONObject.put replaces an existing key, so a later
                        // row with the same name, including one named token, overwrites the
                        // earlier value.
                        postParamObj.put("token", ThreadDefine.AUTHENTICATION_TOKEN);

                        for (int i = 0; i < reportHeaderList.size(); i++) {
                            // Header positions 3, 15, 20, 21, 36 and 40–44 are left out of the
                            // payload. This skip list is repeated in case PUSH_SRTOTAL and must
                            // stay the same in both places while the DAO row order holds.
                            if (i == 3 | i == 15 | i == 20 | i == 21 | i == 36 | i == 40 | i == 41 | i == 42 | i == 43 | i == 44) {
                                continue;
                            }
                            // Example: 50 header rows give up to 40 header keys, to which the
                            // signature key and tasks are added, besides token.
                            postParamObj.put(reportHeaderList.get(i).getReportHeaderName(), reportHeaderList.get(i).getReportHeaderValue());
                        }

                        // Added after the header rows, so it replaces any header row with the same
                        // key name.
                        postParamObj.put("elgi_customersignature", resizedSignatureString);
                        reportDetailsDTOList = serviceReportDAO.getServiceReportDetails(callTrackNumber);

                        // Same task array format as PUSH_TASKS_MOBILE_BACKEND, sent together with
                        // the header keys in one body.
                        JSONArray srTaskJSONArray = new JSONArray();
                        JSONObject tempObj = new JSONObject();

                        for (int i = 0; i < reportDetailsDTOList.size(); i++) {
                            tempObj = new JSONObject();

                            tempObj.put("elgi_servicereportid", reportDetailsDTOList.get(i).getServiceHeaderId());
                            tempObj.put("elgi_name", reportDetailsDTOList.get(i).getTaskId());
                            tempObj.put("elgi_actuals", reportDetailsDTOList.get(i).getTaskActual());
                            tempObj.put("elgi_description", "");
                            tempObj.put("elgi_response", reportDetailsDTOList.get(i).getTaskResponse());
                            tempObj.put("elgi_replaceddate", reportDetailsDTOList.get(i).getTaskReplacementDate());

                            // Each task is added to the array as a JSON string, not as a nested
                            // object. Case PUSH_SRTOTAL adds the object itself.
                            srTaskJSONArray.put(tempObj.toString());
                        }
                        postParamObj.put("tasks", srTaskJSONArray);

                        RequestBody body = RequestBody.create(JSON, postParamObj.toString());

                        Request request = new Request.Builder()
                                .url(url)
                                .addHeader("Content-Type", "application/json")
                                .post(body)
                                .build();

                        // Same response rule as the tasks step: non-2xx HTTP or a non-numeric
                        // status_code gives PUSH_HEADER_MOBILE_BACKEND_FAIL, status_code 200 gives
                        // success, and a body without status_code leaves result at 0 for the
                        // handler.
                        try {
                            Response response = client.newCall(request).execute();
                            if (!response.isSuccessful()) {
                                throw new IOException("Unexpected code " + response.toString());
                            }
                            String tempString = response.body().string();
                            JSONObject jsonObj = new JSONObject(tempString);
                            if (jsonObj.has("status_code")) {
                                int status_code = Integer.valueOf(jsonObj.getString("status_code"));
                                if (status_code == 200) {
                                    result = ThreadDefine.PUSH_HEADER_MOBILE_BACKEND_SUCCESS;
                                } else {
                                    result = ThreadDefine.PUSH_HEADER_MOBILE_BACKEND_FAIL;
                                }
                            }
                        } catch (Exception e) {
                            result = ThreadDefine.PUSH_HEADER_MOBILE_BACKEND_FAIL;
                        }
                    } catch (Exception e) {
                        result = ThreadDefine.PUSH_HEADER_MOBILE_BACKEND_FAIL;
                    }
                    break;

                // Get the CRM access token
                case ThreadDefine.GET_CRM_ACCESS_TOKEN:
                    // Password-grant OAuth2 token request as a form post. The resulting
                    // access_token is sent as the raw Authorization header value on later CRM
                    // requests. A missing token or any failure gives GET_CRM_ACCESS_TOKEN_FAIL.
                    try {
                        OkHttpClient client = new OkHttpClient();
                        RequestBody formBody = new FormEncodingBuilder()
                                .add("grant_type", "password")
                                .add("resource", "https://crm.example/")
                                .add("client_id", "<CLIENT_ID>")
                                .add("username", "upload.user@crm.example")
                                .add("password", "<PASSWORD>")
                                .add("client_secret", "<CLIENT_SECRET>")
                                .build();

                        // The token URL comes from a string resource, while the grant fields are
                        // built into the form above.
                        Request request = new Request.Builder()
                                .url(resources.getString(R.string.crm_token_url))
                                .post(formBody)
                                .build();

                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response.toString());
                        }
                        String tempString = response.body().string();
                        JSONObject jsonObj = new JSONObject(tempString);
                        // Kept in the shared field because the later CRM steps run as separate
                        // tasks and read it from there.
                        if (jsonObj.has("access_token")) {
                            accessToken = jsonObj.getString("access_token");
                            result = ThreadDefine.GET_CRM_ACCESS_TOKEN_SUCCESS;
                        } else {
                            accessToken = "";
                            result = ThreadDefine.GET_CRM_ACCESS_TOKEN_FAIL;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = ThreadDefine.GET_CRM_ACCESS_TOKEN_FAIL;
                    }
                    break;

                // Post the report header to the CRM staging table
                case ThreadDefine.PUSH_CRM_HEADER:
                    try {
                        // Each CRM request limits OkHttp to HTTP/1.1 through setProtocols.
                        OkHttpClient client = new OkHttpClient().setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
                        JSONObject postParamObj = new JSONObject();
                        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(UploadReportActivity.this, report_main_dto.class);
                        reportHeaderList = serviceReportDAO.getReportHeaderForCRM(callTrackNumber);
                        // Same header-row skip list and signature key as the other header
                        // payloads, but this body carries no token key and no tasks;
                        // authentication is the Authorization header alone.
                        for (int i = 0; i < reportHeaderList.size(); i++) {
                            if (i == 3 | i == 15 | i == 20 | i == 21 | i == 36 | i == 40 | i == 41 | i == 42 | i == 43 | i == 44) {
                                continue;
                            }
                            postParamObj.put(reportHeaderList.get(i).getReportHeaderName(), reportHeaderList.get(i).getReportHeaderValue());
                        }
                        postParamObj.put("elgi_customersignature", resizedSignatureString);
                        strReportHeaderUrl = "https://crm.example/api/data/v9.1/elgi_stagingservicereportheaders";
                        RequestBody body = RequestBody.create(JSON, postParamObj.toString());

                        Request request = new Request.Builder()
                                .addHeader("Authorization", accessToken)
                                .addHeader("Content-Type", "application/json")
                                .url(strReportHeaderUrl)
                                .post(body)
                                .build();

                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            result = ThreadDefine.PUSH_CRM_HEADER_FAIL;
                            throw new IOException("Unexpected code " + response.toString());
                        }
                        // Success needs a 2xx response with a code of at most 204: 200, 201 and
                        // 204 pass, while 206 fails.
                        if (response.code() <= 204) {
                            result = ThreadDefine.PUSH_CRM_HEADER_SUCCESS;
                        } else {
                            result = ThreadDefine.PUSH_CRM_HEADER_FAIL;
                        }
                    } catch (Exception e) {
                        result = ThreadDefine.PUSH_CRM_HEADER_FAIL;
                        e.printStackTrace();
                    }
                    break;

                // Post the report tasks one by one to the CRM staging table
                case ThreadDefine.PUSH_CRM_TASKS:
                    try {
                        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(UploadReportActivity.this, report_main_dto.class);
                        reportDetailsDTOList = serviceReportDAO.getServiceReportDetails(callTrackNumber);
                        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                        strReportTaskUrl = "https://crm.example/api/data/v9.1/elgi_stagingservicereporttaskses";
                        // Posts each task as its own request. postedCount counts requests sent;
                        // after each response of 204 or below, isPending stays true until
                        // postedCount reaches the list size. Example: 3 tasks that all return 204
                        // give postedCount 1, 2 and 3, the loops end, and 3 == 3 gives
                        // PUSH_CRM_TASKS_SUCCESS. With no tasks nothing is sent, and 0 == 0 also
                        // gives success. A non-2xx response throws and ends with
                        // PUSH_CRM_TASKS_FAIL.
                        boolean isPending = reportDetailsDTOList.size() > 0;
                        int postedCount = 0;
                        while (isPending) {
                            int i = 0;
                            while (i < reportDetailsDTOList.size() && isPending) {
                                // A new client for every task request, each limited to HTTP/1.1.
                                OkHttpClient client = new OkHttpClient().setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
                                JSONObject tempObj = new JSONObject();

                                tempObj.put("elgi_servicereportid", reportDetailsDTOList.get(i).getServiceHeaderId());
                                tempObj.put("elgi_name", reportDetailsDTOList.get(i).getTaskId());
                                tempObj.put("elgi_actuals", reportDetailsDTOList.get(i).getTaskActual());
                                tempObj.put("elgi_description", "");
                                tempObj.put("elgi_response", reportDetailsDTOList.get(i).getTaskResponse());
                                tempObj.put("elgi_replaceddate", reportDetailsDTOList.get(i).getTaskReplacementDate());
                                RequestBody body = RequestBody.create(JSON, tempObj.toString());
                                postedCount++;

                                Request request = new Request.Builder()
                                        .addHeader("Authorization", accessToken)
                                        .addHeader("Content-Type", "application/json")
                                        .url(strReportTaskUrl)
                                        .post(body)
                                        .build();

                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    result = ThreadDefine.PUSH_CRM_TASKS_FAIL;
                                    throw new IOException("Unexpected code " + response.toString());
                                }
                                if (response.code() <= 204) {
                                    isPending = postedCount != reportDetailsDTOList.size();
                                } else {
                                    isPending = false;
                                    result = ThreadDefine.PUSH_CRM_TASKS_FAIL;
                                }
                                i++;
                            }
                        }
                        if (postedCount == reportDetailsDTOList.size()) {
                            result = ThreadDefine.PUSH_CRM_TASKS_SUCCESS;
                        } else {
                            result = ThreadDefine.PUSH_CRM_TASKS_FAIL;
                        }
                    } catch (Exception e) {
                        result = ThreadDefine.PUSH_CRM_TASKS_FAIL;
                        e.printStackTrace();
                    }
                    break;

                // Check that the call is open in CRM and assigned to this user
                case ThreadDefine.VALIDATE_ENGINEER_ASSIGN:
                    try {
                        OkHttpClient client = new OkHttpClient().setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
                        // odataStringLiteral quotes each value and doubles any inner single quote,
                        // so the call track number and userId stay literal strings inside $filter.
                        String quotedCallTrackNo = odataStringLiteral(callTrackNumber);
                        String filterCondition = "";
                        // With the preference flag set, the call must be owned by userId and have
                        // no dealer employee; otherwise its dealer employee must be userId. Either
                        // form is joined with the fixed status list and the call track number.
                        if (is_elgi_user) {
                            filterCondition = "_ownerid_value eq " + odataStringLiteral(userId) + " and _elgi_dealeremployee_value eq null";
                        } else {
                            filterCondition = "_elgi_dealeremployee_value eq " + odataStringLiteral(userId);
                        }
                        // addQueryParameter percent-encodes the $select and $filter values.
                        // HttpUrl.parse returns null for a URL it cannot parse, which throws here
                        // and ends as VALIDATE_ENGINEER_ASSIGN_FAIL.
                        HttpUrl.Builder urlBuilder = HttpUrl.parse(resources.getString(R.string.crm_workorders_url)).newBuilder()
                                .addQueryParameter("$select", "msdyn_name")
                                .addQueryParameter("$filter", filterCondition + " and (statuscode eq 100000003 or statuscode eq 100000000 or statuscode eq 100000004 or statuscode eq 585690006 or statuscode eq 100000001) " + " and msdyn_name eq " + quotedCallTrackNo);
                        Request request = new Request.Builder()
                                .url(urlBuilder.build())
                                .get()
                                .addHeader("Authorization", accessToken)
                                .addHeader("Prefer", "odata.include-annotations=\"*\"")
                                .build();
                        // A non-2xx status throws into the catch and fails the check. The Prefer
                        // header asks for all annotations, but only the value array is read.
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful())
                            throw new IOException("Unexpected code " + response.toString());
                        String tempString = response.body().string();
                        JSONObject jsonObj = new JSONObject(tempString);
                        // Any returned row means the call matched. An empty or missing value array
                        // clears accessToken and fails the check.
                        if (jsonObj.has("value")) {
                            JSONArray jsonArray = jsonObj.getJSONArray("value");
                            if (jsonArray.length() == 0) {
                                accessToken = "";
                                result = ThreadDefine.VALIDATE_ENGINEER_ASSIGN_FAIL;
                            } else {
                                result = ThreadDefine.VALIDATE_ENGINEER_ASSIGN_SUCCESS;
                            }
                        } else {
                            accessToken = "";
                            result = ThreadDefine.VALIDATE_ENGINEER_ASSIGN_FAIL;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = ThreadDefine.VALIDATE_ENGINEER_ASSIGN_FAIL;
                    }
                    break;

                // Send header, tasks and signature to the CRM service report endpoint
                case ThreadDefine.PUSH_SRTOTAL:
                    try {
                        OkHttpClient client = new OkHttpClient().setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
                        JSONObject postParamObj = new JSONObject();
                        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                        // The body has three keys: Header holds the header object serialized to
                        // text, Tasks holds the text of an object whose value key is the task
                        // array, and Signature is empty, since the signature already travels
                        // inside Header. Unlike PUSH_HEADER_MOBILE_BACKEND, tasks here are objects
                        // in the array and no token key is added.
                        String tempURL = resources.getString(R.string.app_crm_url) + "elgi_SReport";
                        /**
                         * GET THE MAIN HEADER LIST FROM STRUCTURE DB
                         */
                        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(UploadReportActivity.this, report_main_dto.class);
                        reportHeaderList = serviceReportDAO.getReportHeaderForCRM(callTrackNumber);
                        for (int i = 0; i < reportHeaderList.size(); i++) {
                            if (i == 3 | i == 15 | i == 20 | i == 21 | i == 36 | i == 40 | i == 41 | i == 42 | i == 43 | i == 44) {
                                continue;
                            }
                            postParamObj.put(reportHeaderList.get(i).getReportHeaderName(), reportHeaderList.get(i).getReportHeaderValue());
                        }
                        postParamObj.put("elgi_customersignature", resizedSignatureString);
                        JSONObject finalJsonObject = new JSONObject();
                        JSONObject valueJsonObj = new JSONObject();
                        finalJsonObject.put("Header", postParamObj.toString());

                        reportDetailsDTOList = serviceReportDAO.getServiceReportDetails(callTrackNumber);

                        JSONArray srTaskJSONArray = new JSONArray();
                        JSONObject tempObj = new JSONObject();

                        for (int i = 0; i < reportDetailsDTOList.size(); i++) {
                            tempObj = new JSONObject();

                            tempObj.put("elgi_servicereportid", reportDetailsDTOList.get(i).getServiceHeaderId());
                            tempObj.put("elgi_name", reportDetailsDTOList.get(i).getTaskId());
                            tempObj.put("elgi_actuals", reportDetailsDTOList.get(i).getTaskActual());
                            tempObj.put("elgi_description", "");
                            tempObj.put("elgi_response", reportDetailsDTOList.get(i).getTaskResponse());
                            tempObj.put("elgi_replaceddate", reportDetailsDTOList.get(i).getTaskReplacementDate());
                            srTaskJSONArray.put(tempObj);
                        }

                        valueJsonObj.put("value", srTaskJSONArray);

                        finalJsonObject.put("Header", postParamObj.toString());
                        finalJsonObject.put("Tasks", valueJsonObj.toString());
                        finalJsonObject.put("Signature", "");
                        RequestBody body = RequestBody.create(JSON, finalJsonObject.toString());

                        Request request = new Request.Builder()
                                .addHeader("Authorization", accessToken)
                                .addHeader("Content-Type", "application/json")
                                .url(tempURL)
                                .post(body)
                                .build();


                        Response response = client.newCall(request).execute();

                        // Setting result before the throw only makes the intent plain. The catch
                        // below sets PUSH_SRTOTAL_FAIL again either way.
                        if (!response.isSuccessful()) {
                            Log.d("RESPN :", "UNSUCCESS");
                            result = ThreadDefine.PUSH_SRTOTAL_FAIL;
                            throw new IOException("Unexpected code " + response.toString());
                        }
                        int status_code = response.code();
                        Log.d("STATUS CODE :", String.valueOf(status_code));
                        String tempString = response.body().string();
                        JSONObject jsonObj = new JSONObject(tempString);
                        // Success needs both HTTP 200 and an "outparam" equal to "Success",
                        // compared case-insensitively. Any other 2xx code, another outparam, or a
                        // body without "outparam" (getString throws) ends as PUSH_SRTOTAL_FAIL.
                        if (status_code == 200) {
                            String outParam = jsonObj.getString("outparam");
                            if (outParam.equalsIgnoreCase("Success")) {
                                result = ThreadDefine.PUSH_SRTOTAL_SUCCESS;
                            } else {
                                Log.d("INSIDE :", "FAIL");
                                result = ThreadDefine.PUSH_SRTOTAL_FAIL;
                            }
                        } else {
                            result = ThreadDefine.PUSH_SRTOTAL_FAIL;
                        }
                    } catch (Exception e) {
                        Log.d("EXCEPTION :", "FAIL");
                        result = ThreadDefine.PUSH_SRTOTAL_FAIL;
                        e.printStackTrace();
                    }
                    break;

            }
            return result;
        }


        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The animation stops before the code is posted, so the next task's onPreExecute
            // starts it again.
            if (animationView != null) {
                animationView.cancelAnimation();
                animationView.setVisibility(View.INVISIBLE);
            }
            // sendEmptyMessage only queues the code; the handler step runs on the main thread
            // after this method returns.
            crmHandler.sendEmptyMessage(integer);
        }
    }

    // Decodes Base64 text into a Bitmap. Malformed Base64 throws and gives null, and bytes that
    // are not an image make decodeByteArray return null; the detail view treats null as no
    // signature.
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    // Wraps a value as an OData string literal: null becomes '' and each ' inside is doubled.
    // Example: ab'c becomes 'ab''c'.
    private static String odataStringLiteral(String value) {
        String text = value == null ? "" : value;
        return "'" + text.replace("'", "''") + "'";
    }

    // Resolves a path under the app-specific external files directory when external storage is
    // mounted, and under internal app storage otherwise.
    private File getAbsoluteFile(String relativePath, Context context1) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File(context1.getExternalFilesDir(null), relativePath);
        }
        return new File(context1.getFilesDir(), relativePath);
    }
}
