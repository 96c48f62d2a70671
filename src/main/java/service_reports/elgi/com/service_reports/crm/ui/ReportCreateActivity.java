/*
 * State for one report lives in the fields: selectTemplate fills headerValues, reportTasks,
 * templateId, uniqueId and storedSignature for a new report, and loadReport fills the same fields
 * from the stored rows of a saved one. The header step writes its fields back into headerValues on
 * NEXT, the task step shows reportTasks, and saveReport writes all of it under callTrackNumber.
 * btnWhat always calls next(), and both next() and onBackPressed switch on currentScreen, which
 * setReportChildView sets each time it swaps the child view.
 */
package service_reports.elgi.com.service_reports.crm.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.adapter.ReportListAdapter;
import service_reports.elgi.com.service_reports.crm.adapter.ServiceActionAdapter;
import service_reports.elgi.com.service_reports.crm.adapter.SpinAdapterSelect;
import service_reports.elgi.com.service_reports.crm.bean.ThreadDefine;
import service_reports.elgi.com.service_reports.crm.dao.DAOFactory;
import service_reports.elgi.com.service_reports.crm.dao.ServiceReportDAO;
import service_reports.elgi.com.service_reports.crm.dao.ServiceTaskDAO;
import service_reports.elgi.com.service_reports.crm.dao.ServiceTemplateDAO;
import service_reports.elgi.com.service_reports.crm.dao.TemplateTaskMappingDAO;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceListDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTemplateDTO;
import service_reports.elgi.com.service_reports.crm.data.TemplateTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.dataHolder;
import service_reports.elgi.com.service_reports.crm.data.report_main_dto;
import service_reports.elgi.com.service_reports.crm.data.signature_dto;
import service_reports.elgi.com.service_reports.crm.utils.MaterialDialog;

/**
 * Writes a service report in steps that swap child views, as UploadReportActivity does:
 * TEMPLATE_SELECTION_VIEW, TEMPLATE_HEADER_VIEW, TEMPLATE_DETAILS_VIEW (tasks) and
 * SERVICE_REPORT_SIGNATURE_VIEW, whose SAVE stores the report. Opened without "report_screen", as
 * EditReportActivity is, it starts at SERVICE_REPORT_LIST_OVERVIEW, the list of open reports, and a
 * tapped report goes through the same steps filled with its stored values.
 */
public class ReportCreateActivity extends AppCompatActivity {

    /**
     * dataHolder holds 23 product groups, positions 0 to 22.
     */
    private static final int PRODUCT_GROUP_COUNT = 23;
    /**
     * Index 0, "open", is the status every new report gets; the same array lists the header step's
     * status choices.
     */
    private static final String[] REPORT_STATUS = {"open", "closed"};
    /**
     * Header keys whose values the app sets; the header step shows them without letting them
     * change.
     */
    private static final String[] FIXED_KEYS = {"elgi_servicereportid", "elgi_calltrackingnumber", "msdyn_name"};

    private final dataHolder dHolder = new dataHolder();
    /**
     * headerKeys' order fixes each value's position in headerValues and the order of the stored
     * main rows, which loadReport reads back by position.
     */
    private final String[] headerKeys = dHolder.getHeaderFields();
    private TextView headerTxt;
    private Button btnWhat;
    private ViewGroup reportViewHolder;
    private View childView;
    private ViewGroup headerFieldsView;
    /**
     * The step now shown; set only by setReportChildView.
     */
    private int currentScreen;
    /**
     * True after loadReport and false after selectTemplate; it decides whether Back from the
     * header step goes to the report list or to template selection.
     */
    private boolean editing;
    private EditText callNo;
    private Spinner spinProductGroup, spinServiceType;
    /**
     * uniqueId is also written as the report id header value and links the signature row to the
     * report.
     */
    private String callTrackNumber, uniqueId, templateId, storedSignature;
    /**
     * Same length and order as headerKeys.
     */
    private String[] headerValues;
    /**
     * The same list object is given to the task adapter, checked by checkReportTasks and passed to
     * createDetail on save.
     */
    private ArrayList<ServiceActionDTO> reportTasks;
    private SignaturePad signaturePad;
    private MaterialDialog matDialog;
    private ServiceReportDAO serviceReportDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_report);
        headerTxt = findViewById(R.id.customer_info_head_txt);
        btnWhat = findViewById(R.id.btnWhat);
        reportViewHolder = findViewById(R.id.content_frame);
        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(this, report_main_dto.class);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnWhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        // Without the "report_screen" extra the screen opens on the list of open reports.
        setReportChildView(getIntent().getIntExtra("report_screen", ThreadDefine.SERVICE_REPORT_LIST_OVERVIEW));
    }

    /**
     * Back goes one step back; from the first step it returns to the dashboard.
     */
    @Override
    public void onBackPressed() {
        switch (currentScreen) {
            case ThreadDefine.TEMPLATE_HEADER_VIEW:
                // An edited report came from the list, so Back returns there; a new one returns to
                // template selection, which builds empty fields again.
                setReportChildView(editing ? ThreadDefine.SERVICE_REPORT_LIST_OVERVIEW : ThreadDefine.TEMPLATE_SELECTION_VIEW);
                break;
            case ThreadDefine.TEMPLATE_DETAILS_VIEW:
                setReportChildView(ThreadDefine.TEMPLATE_HEADER_VIEW);
                break;
            case ThreadDefine.SERVICE_REPORT_SIGNATURE_VIEW:
                setReportChildView(ThreadDefine.TEMPLATE_DETAILS_VIEW);
                break;
            default:
                // From the list or from template selection, Back leaves for the dashboard.
                toDashboard();
        }
    }

    private void setReportChildView(int selectingViewId) {
        // childView is null only on the first call, from onCreate.
        if (childView != null) {
            reportViewHolder.removeView(childView);
        }
        currentScreen = selectingViewId;
        // Reset on every swap; the list step hides the button and the signature step relabels it
        // SAVE.
        btnWhat.setText("NEXT");
        btnWhat.setVisibility(View.VISIBLE);
        switch (selectingViewId) {
            case ThreadDefine.SERVICE_REPORT_LIST_OVERVIEW:
                headerTxt.setText("Edit Service Report");
                btnWhat.setVisibility(View.GONE);
                childView = reportListView();
                break;
            case ThreadDefine.TEMPLATE_SELECTION_VIEW:
                headerTxt.setText("Create Service Report");
                childView = templateSelectionView();
                break;
            case ThreadDefine.TEMPLATE_HEADER_VIEW:
                headerTxt.setText("Report Header");
                childView = headerView();
                break;
            case ThreadDefine.TEMPLATE_DETAILS_VIEW:
                headerTxt.setText("Service Tasks");
                // Rebuilt from reportTasks on each visit, so what it shows comes from that list,
                // not from an earlier view.
                childView = getLayoutInflater().inflate(R.layout.editable_details_layout, null);
                childView.findViewById(R.id.btn_header).setVisibility(View.GONE);
                ListView serviceActionLV = childView.findViewById(R.id.service_action_list);
                serviceActionLV.setAdapter(new ServiceActionAdapter(this, reportTasks));
                break;
            case ThreadDefine.SERVICE_REPORT_SIGNATURE_VIEW:
                headerTxt.setText("Customer Signature");
                btnWhat.setText("SAVE");
                // A new pad on each visit drops strokes from an earlier visit; it shows
                // storedSignature until signed again.
                signaturePad = new SignaturePad(this, storedSignature);
                childView = signaturePad;
                break;
        }
        reportViewHolder.addView(childView);
    }

    private void next() {
        switch (currentScreen) {
            case ThreadDefine.TEMPLATE_SELECTION_VIEW:
                selectTemplate();
                break;
            case ThreadDefine.TEMPLATE_HEADER_VIEW:
                // Every key got a field tagged with it in headerView, so each lookup finds a
                // Spinner (report_status) or an EditText.
                for (int i = 0; i < headerKeys.length; i++) {
                    View field = headerFieldsView.findViewWithTag(headerKeys[i]);
                    headerValues[i] = field instanceof Spinner ? String.valueOf(((Spinner) field).getSelectedItem())
                            : ((EditText) field).getText().toString().trim();
                }
                setReportChildView(ThreadDefine.TEMPLATE_DETAILS_VIEW);
                break;
            case ThreadDefine.TEMPLATE_DETAILS_VIEW:
                // A null answer means the tasks pass; otherwise the message is shown and the step
                // stays.
                String error = MainActivity.checkReportTasks(getApplicationContext(), reportTasks);
                if (error == null) {
                    setReportChildView(ThreadDefine.SERVICE_REPORT_SIGNATURE_VIEW);
                } else {
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                }
                break;
            case ThreadDefine.SERVICE_REPORT_SIGNATURE_VIEW:
                saveReport();
                break;
        }
    }

    private View templateSelectionView() {
        View view = getLayoutInflater().inflate(R.layout.template_selection_layout, null);
        callNo = view.findViewById(R.id.edt_call_track_no);
        spinProductGroup = view.findViewById(R.id.spin_product_group);
        spinServiceType = view.findViewById(R.id.spin_service_type);
        ArrayList<String> productGroups = new ArrayList<>();
        // The prompt takes position 0, so the spinner holds 24 entries for the 23 groups.
        productGroups.add("Select product group");
        for (int i = 0; i < PRODUCT_GROUP_COUNT; i++) {
            productGroups.add(dHolder.getProductGroup(i));
        }
        spinProductGroup.setAdapter(new SpinAdapterSelect(this, R.layout.spinner_layout_black, productGroups));
        spinProductGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setServiceTypes(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Until a group is picked, the service type spinner holds only its prompt.
        setServiceTypes(0);
        return view;
    }

    /**
     * Position 0 of the product group spinner is its prompt, so group position p is dataHolder's
     * model position p - 1.
     */
    private void setServiceTypes(int productGroupPosition) {
        ArrayList<String> serviceTypes = new ArrayList<>();
        serviceTypes.add("Select service type");
        // For example, the first real group sits at spinner position 1 and reads dataHolder's
        // service types at position 0; the prompt adds none.
        if (productGroupPosition > 0) {
            serviceTypes.addAll(Arrays.asList(dHolder.getServiceTypeArray(productGroupPosition - 1)));
        }
        spinServiceType.setAdapter(new SpinAdapterSelect(this, R.layout.spinner_layout_black, serviceTypes));
    }

    private void selectTemplate() {
        callTrackNumber = callNo.getText().toString().trim();
        callNo.setError(null);
        // Nothing is looked up until a call track number is entered.
        if (TextUtils.isEmpty(callTrackNumber)) {
            callNo.requestFocus();
            callNo.setError("Please enter the call track number");
            return;
        }
        // Checked against getAllCallTrackNo, not the getCallTrackNo list used by the report list,
        // and checked before the spinners.
        if (serviceReportDAO.getAllCallTrackNo().contains(callTrackNumber)) {
            showMessage("A Service Report for " + callTrackNumber + " is already saved", null);
            return;
        }
        // Position 0 of either spinner is its prompt, so a prompt counts as no choice.
        if (spinProductGroup.getSelectedItemPosition() == 0 || spinServiceType.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Please select the product group and the service type", Toast.LENGTH_LONG).show();
            return;
        }
        String serviceType = (String) spinServiceType.getSelectedItem();
        // The template is looked up by the chosen service type's name, then its task mappings,
        // then the tasks themselves.
        ServiceTemplateDTO template = ((ServiceTemplateDAO) DAOFactory.createObjectDAO(this, ServiceTemplateDTO.class)).findTemplateByName(serviceType);
        ArrayList<TemplateTaskDTO> templateTasks = ((TemplateTaskMappingDAO) DAOFactory.createObjectDAO(this, TemplateTaskDTO.class)).findTemplateTasksForTemplate(template);
        ArrayList<ServiceTaskDTO> tasks = ((ServiceTaskDAO) DAOFactory.createObjectDAO(this, ServiceTaskDTO.class)).findTemplateTasks(templateTasks);
        // With no tasks found, the report is not started and the user is asked to sync again.
        if (tasks.isEmpty()) {
            showMessage("No service tasks found for " + serviceType + ". Please sync the service templates by logging in again", null);
            return;
        }
        editing = false;
        // A fresh random id for each new report.
        uniqueId = UUID.randomUUID().toString();
        templateId = template.getTemplateId();
        storedSignature = "";
        headerValues = new String[headerKeys.length];
        // Filled with "" so header keys not set below hold empty strings rather than null.
        Arrays.fill(headerValues, "");
        setHeader("elgi_servicereportid", uniqueId);
        setHeader("elgi_calltrackingnumber", callTrackNumber);
        // The name header also takes the call track number.
        setHeader("msdyn_name", callTrackNumber);
        // The report date is today as four-digit year, month and day joined by dashes.
        setHeader("elgi_reportdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        setHeader("elgi_product", (String) spinProductGroup.getSelectedItem());
        setHeader("elgi_typeofcall", serviceType);
        setHeader("report_status", REPORT_STATUS[0]);
        reportTasks = new ArrayList<>();
        for (ServiceTaskDTO task : tasks) {
            ServiceActionDTO serviceAction = new ServiceActionDTO();
            serviceAction.setServiceHeaderId(uniqueId);
            serviceAction.setCallTrackNumber(callTrackNumber);
            serviceAction.setTaskId(task.getTaskId());
            serviceAction.setTaskName(task.getTaskName());
            serviceAction.setTaskActual("");
            // Each task starts with spinner position 0 and "Select", an empty actual value and
            // replacement date, and the fixed validation type and range shown.
            serviceAction.setSpinResponsePOS(0);
            serviceAction.setTaskResponse("Select");
            serviceAction.setTaskValidationType("585690000");
            serviceAction.setTaskValidationRange("DEFAULT");
            serviceAction.setTaskReplacementDate("");
            reportTasks.add(serviceAction);
        }
        setReportChildView(ThreadDefine.TEMPLATE_HEADER_VIEW);
    }

    private void setHeader(String key, String value) {
        // indexOf gives -1 for a key not in headerKeys, which would throw here, so every key
        // passed must be one of dataHolder's header fields.
        headerValues[Arrays.asList(headerKeys).indexOf(key)] = value;
    }

    /**
     * A labelled field for each header key, tagged with the key; report_status is picked from
     * open and closed.
     */
    private View headerView() {
        ScrollView scrollView = new ScrollView(this);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.setPadding(24, 16, 24, 16);
        scrollView.addView(fields);
        for (int i = 0; i < headerKeys.length; i++) {
            TextView label = new TextView(this);
            // One leading prefix of the two listed, with its underscore, is removed for the label,
            // so msdyn_name is labelled "name".
            label.setText(headerKeys[i].replaceFirst("^(elgi|msdyn)_", ""));
            label.setTextColor(getResources().getColor(R.color.cursor_color));
            fields.addView(label);
            View field;
            if (headerKeys[i].equals("report_status")) {
                Spinner status = new Spinner(this);
                status.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_layout_black, REPORT_STATUS));
                // A status not in the list, such as an empty string, gives -1, which Math.max
                // turns into 0, "open".
                status.setSelection(Math.max(0, Arrays.asList(REPORT_STATUS).indexOf(headerValues[i])));
                field = status;
            } else {
                EditText text = new EditText(this);
                text.setText(headerValues[i]);
                // Keys in FIXED_KEYS are shown disabled, so next() reads back the values the app
                // set.
                text.setEnabled(!Arrays.asList(FIXED_KEYS).contains(headerKeys[i]));
                field = text;
            }
            // next() finds each field by this tag to copy its value into headerValues.
            field.setTag(headerKeys[i]);
            fields.addView(field);
        }
        // The inner layout, not the scroll view, is kept for next()'s tag lookups.
        headerFieldsView = fields;
        return scrollView;
    }

    /**
     * The open reports, with date and customer as the upload list shows them.
     */
    private View reportListView() {
        View view = getLayoutInflater().inflate(R.layout.report_list_layout, null);
        ((TextView) view.findViewById(R.id.tvHeader)).setText("Open Service Reports to edit");
        // final because the click listener reads it; a click's position indexes this list, which
        // is in the same order as srList.
        final ArrayList<String> callTrackNumbers = serviceReportDAO.getCallTrackNo();
        if (callTrackNumbers.isEmpty()) {
            // With nothing to edit, the dialog's OK goes to the dashboard; the empty list view is
            // still returned and shown behind it.
            showMessage("There are no open Service Reports to be edited", new Runnable() {
                @Override
                public void run() {
                    toDashboard();
                }
            });
            return view;
        }
        ArrayList<ServiceListDTO> srList = new ArrayList<>();
        for (String number : callTrackNumbers) {
            ServiceListDTO srlDTO = new ServiceListDTO();
            srlDTO.setCallTrackingNum(number);
            // Date and customer are looked up separately for each call track number.
            srlDTO.setReportDate(serviceReportDAO.getServiceReportDate(number));
            srlDTO.setReportCustomer(serviceReportDAO.getServiceReportCustomer(number));
            srList.add(srlDTO);
        }
        ListView serviceListView = view.findViewById(R.id.service_report_list);
        serviceListView.setAdapter(new ReportListAdapter(this, srList));
        serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                loadReport(callTrackNumbers.get(position));
            }
        });
        return view;
    }

    /**
     * The stored main rows are read by position, in the order of dataHolder.getHeaderFields().
     */
    private void loadReport(String number) {
        editing = true;
        callTrackNumber = number;
        ArrayList<report_main_dto> mainRows = serviceReportDAO.getServiceReportMain(number);
        headerValues = new String[headerKeys.length];
        for (int i = 0; i < headerKeys.length; i++) {
            // Header keys beyond the stored rows get "".
            headerValues[i] = i < mainRows.size() ? mainRows.get(i).getValueText() : "";
        }
        // The template id is taken from the first main row, so a listed report needs at least one,
        // which saveReport always writes.
        templateId = mainRows.get(0).getTemplateId();
        // Position 0 holds the report id only while the report id key is first in headerKeys.
        uniqueId = headerValues[0];
        reportTasks = serviceReportDAO.getServiceReportDetails(number);
        ArrayList<signature_dto> signatures = serviceReportDAO.getServiceReportSignature(uniqueId);
        // The first stored signature, or "" when the report has none.
        storedSignature = signatures.isEmpty() ? "" : signatures.get(0).getServiceReportSignature();
        setReportChildView(ThreadDefine.TEMPLATE_HEADER_VIEW);
    }

    /**
     * Replaces whatever the report's call track number has stored with the main rows, the task rows
     * and the signature.
     */
    private void saveReport() {
        // One row per header key, each typed "header" and carrying the template id.
        ArrayList<report_main_dto> mainRows = new ArrayList<>();
        for (int i = 0; i < headerKeys.length; i++) {
            report_main_dto row = new report_main_dto();
            row.setCallTrackingNum(callTrackNumber);
            row.setTemplateId(templateId);
            row.setType("header");
            row.setNameText(headerKeys[i]);
            row.setValueText(headerValues[i]);
            mainRows.add(row);
        }
        // A new stroke replaces the signature; without one, the stored signature is kept, which is
        // "" for a new report.
        String signature = signaturePad.isSigned() ? signaturePad.toBase64() : storedSignature;
        // Deleting every row under the call track number first means a save replaces an edited
        // report instead of adding a second copy.
        serviceReportDAO.deleteTableMainDataByCallTrackNo(callTrackNumber);
        serviceReportDAO.deleteTableDetailDataByCallTrackNo(callTrackNumber);
        serviceReportDAO.deleteTableSignatureDataCallTrackNo(callTrackNumber);
        serviceReportDAO.createMain(mainRows);
        serviceReportDAO.createDetail(reportTasks);
        // No signature row is written when there is neither a new nor a stored signature.
        if (!TextUtils.isEmpty(signature)) {
            signature_dto signatureDTO = new signature_dto();
            signatureDTO.setCallTrackNum(callTrackNumber);
            signatureDTO.setServiceReportId(uniqueId);
            signatureDTO.setServiceReportSignature(signature);
            ArrayList<signature_dto> signatures = new ArrayList<>();
            signatures.add(signatureDTO);
            serviceReportDAO.createSignature(signatures);
        }
        showMessage("Service Report " + callTrackNumber + " saved", new Runnable() {
            @Override
            public void run() {
                toDashboard();
            }
        });
    }

    /**
     * With afterOk null, OK only dismisses the dialog.
     */
    private void showMessage(String message, final Runnable afterOk) {
        matDialog = new MaterialDialog(this);
        matDialog.setMessage(message).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                matDialog.dismiss();
                if (afterOk != null) {
                    afterOk.run();
                }
            }
        }).show();
    }

    private void toDashboard() {
        // A new dashboard is started rather than returning to one below, and this screen finishes.
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    /**
     * The pad the customer signs on, showing the stored signature until it is signed again.
     */
    public static class SignaturePad extends View {

        /**
         * HEIGHT is also the pad's layout height; both sizes are the bitmap size used when the
         * view has not been laid out.
         */
        private static final int WIDTH = 480, HEIGHT = 240;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final Bitmap stored;
        private boolean signed;

        public SignaturePad(Context context, String storedSignature) {
            super(context);
            // An empty or undecodable string leaves stored null, so onDraw then draws only the
            // strokes.
            byte[] bytes = Base64.decode(storedSignature, Base64.DEFAULT);
            stored = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            setBackgroundColor(Color.WHITE);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEIGHT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The stored image is drawn only until the first touch.
            if (stored != null && !signed) {
                // The stored image is scaled to fill the whole view.
                canvas.drawBitmap(stored, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new stroke; every other action, including ACTION_UP, extends
            // the current one.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            // Any touch counts as signing, so the pad's strokes then replace the stored signature
            // on save.
            signed = true;
            invalidate();
            return true;
        }

        public boolean isSigned() {
            return signed;
        }

        /**
         * The signature drawn on white, as Base64 PNG text.
         */
        public String toBase64() {
            // The view's own size is used when known, otherwise 480 by 240.
            Bitmap bitmap = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : WIDTH, getHeight() > 0 ? getHeight() : HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        }
    }
}
