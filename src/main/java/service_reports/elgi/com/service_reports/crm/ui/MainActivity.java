/*
 * A test screen that seeds, shows, edits and purges the stored service report task details for one
 * fixed call track number, using the DAO that DAOFactory creates. loadData replaces the stored
 * details with three sample tasks. viewData reads them back into an editable list, and its SAVE
 * button stores the edited list only when checkReportTasks returns null. checkReportTasks first
 * checks replacement dates, then checks that non-DEFAULT tasks have a response selected, then
 * passes the range tasks to validateReportTasks, which calls validateTaskRange for each value. The
 * dashboard button opens DashboardActivity and finishes this activity.
 */
package service_reports.elgi.com.service_reports.crm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.adapter.AllServiceTaskAdapter;
import service_reports.elgi.com.service_reports.crm.adapter.ServiceActionAdapter;
import service_reports.elgi.com.service_reports.crm.dao.DAOFactory;
import service_reports.elgi.com.service_reports.crm.dao.ServiceReportDAO;
import service_reports.elgi.com.service_reports.crm.dao.impl.ServiceReportSqlDAO;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;
import service_reports.elgi.com.service_reports.crm.data.report_main_dto;

public class MainActivity extends AppCompatActivity {

    /**
     * The call track number that loadData and the save handler pass to the DAO; both loadData and
     * viewData set it to the same literal before it is used.
     */
    private String callTrackNumber;
    private TextView mTextView;
    private ServiceReportSqlDAO serviceReportSqlDAO;
    private ArrayList<ServiceActionDTO> serviceActionList;
    /**
     * Every action reassigns this from DAOFactory, so a save handler uses whichever DAO instance
     * the field holds at the moment of the tap.
     */
    private ServiceReportDAO serviceReportDAO;
    /**
     * Holds the list read by the most recent viewData or viewTaskData call.
     */
    private ArrayList<ServiceActionDTO> reportDetailsDTOList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button loadData = findViewById(R.id.button1);
        Button viewData = findViewById(R.id.button2);
        Button switchToDashBoard = findViewById(R.id.button3);
        Button purgeDB = findViewById(R.id.button4);

        loadData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        viewData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewData();
            }
        });

        switchToDashBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent serviceReport = new Intent(MainActivity.this , DashboardActivity.class) ;
                startActivity(serviceReport);
                finish();
            }
        });

        purgeDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the detail, fabs, signature and main tables in that order, with no
                // confirmation step and no refresh of any list already on screen.
                serviceReportDAO = (ServiceReportDAO)DAOFactory.createObjectDAO(MainActivity.this, report_main_dto.class);
                serviceReportDAO.deleteTableDetailData();
                serviceReportDAO.deleteTableFabsData();
                serviceReportDAO.deleteTableSignature();
                serviceReportDAO.deleteTableMainData();
            }
        });
    }

    public void loadData(){

        serviceActionList = new ArrayList<ServiceActionDTO>();
        callTrackNumber = "CC-123456" ;

        ServiceActionDTO serviceAction = new ServiceActionDTO();
        serviceAction.setServiceHeaderId(" 12345");
        serviceAction.setCallTrackNumber(callTrackNumber);
        serviceAction.setTaskId("TA-0111");
        serviceAction.setTaskName("Is task  done");
        serviceAction.setTaskActual("");
        serviceAction.setSpinResponsePOS(0);
        serviceAction.setTaskResponse("Select");
        // A validation type that is not above 585690000 makes the first loop of checkReportTasks
        // blank this task's replacement date. With range DEFAULT, the task is also skipped by the
        // selection and range checks.
        serviceAction.setTaskValidationType("585690000");
        serviceAction.setTaskValidationRange("DEFAULT");
        serviceAction.setTaskReplacementDate("");

        serviceActionList.add(serviceAction);

        ServiceActionDTO serviceAction1 = new ServiceActionDTO();
        serviceAction1.setServiceHeaderId(" 12345");
        serviceAction1.setCallTrackNumber(callTrackNumber);
        serviceAction1.setTaskId("TA-0112");
        serviceAction1.setTaskName("Is filter change  done");
        serviceAction1.setTaskActual("");
        serviceAction1.setSpinResponsePOS(0);
        serviceAction1.setTaskResponse("Select");
        // With this type and a non-DEFAULT range, this is the one seeded task collected for range
        // checking, and under "Range 2" its actual value must be an integer from -9999 to 750. As
        // seeded, its spinner position 0 makes checkReportTasks return "Mandatory task needs to be
        // selected".
        serviceAction1.setTaskValidationType("585690001");
        serviceAction1.setTaskValidationRange("Range 2");
        serviceAction1.setTaskReplacementDate("");

        serviceActionList.add(serviceAction1);

        ServiceActionDTO serviceAction2 = new ServiceActionDTO();
        serviceAction2.setServiceHeaderId(" 12345");
        serviceAction2.setCallTrackNumber(callTrackNumber);
        serviceAction2.setTaskId("TA-0113");
        serviceAction2.setTaskName("Is oil change  done");
        serviceAction2.setTaskActual("NA");
        serviceAction2.setSpinResponsePOS(0);
        serviceAction2.setTaskResponse("Select");
        serviceAction2.setTaskValidationType("585690002");
        serviceAction2.setTaskValidationRange("Range 3");
        serviceAction2.setTaskReplacementDate("NA");

        serviceActionList.add(serviceAction2);

        // Deleting this call track number's details before createDetail makes repeated taps
        // replace the three rows instead of adding copies.
        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(MainActivity.this, report_main_dto.class);
        serviceReportDAO.deleteTableDetailDataByCallTrackNo(callTrackNumber);
        serviceReportDAO.createDetail(serviceActionList);

    }

    private void viewData() {
        callTrackNumber = "CC-123456" ;
        // Each tap inflates a fresh copy and appends it to ViewContainer, so repeated taps stack
        // several lists, each with its own SAVE button.
        View detailView = getLayoutInflater().inflate(R.layout.editable_details_layout, null);
        ViewGroup insert = findViewById(R.id.ViewContainer);

        insert.addView(detailView);

        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(this, report_main_dto.class);
        // Reads by the literal, which matches the callTrackNumber that the save handler later
        // deletes and rewrites.
        reportDetailsDTOList = serviceReportDAO.getServiceReportDetails("CC-123456");

        try {
            ListView serviceActionLV = detailView.findViewById(R.id.service_action_list);
            // The adapter and the save handler share this view's list, and the handler validates
            // and saves that same list, even after another tap has loaded a newer one.
            final ArrayList<ServiceActionDTO> viewedTasks = reportDetailsDTOList;
            ServiceActionAdapter serviceActionAdapter = new ServiceActionAdapter(MainActivity.this, reportDetailsDTOList);
            serviceActionLV.setAdapter(serviceActionAdapter);
            serviceActionLV.setVisibility(View.VISIBLE);

            Button save_product = detailView.findViewById(R.id.btn_header);
            save_product.setText("SAVE");
            save_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // checkReportTasks may blank replacement dates in viewedTasks, so the saved
                    // rows reflect those changes as well as the user's edits.
                    String error = checkReportTasks(getApplicationContext(), viewedTasks);
                    if (error == null) {
                        // Delete-then-create replaces the stored rows for the call track number
                        // with exactly the current list.
                        serviceReportDAO.deleteTableDetailDataByCallTrackNo(callTrackNumber);
                        serviceReportDAO.createDetail(viewedTasks);
                        Toast.makeText(getApplicationContext(), "Service Report tasks saved",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                    }

                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The checks of the SAVE handler, which ReportCreateActivity applies too: returns null when
     * the tasks may be saved, or else the message that says why not.
     */
    public static String checkReportTasks(Context context, ArrayList<ServiceActionDTO> reportDetailsDTOList) {
        // Gets one entry for each failed date check; only whether it is empty matters later.
        ArrayList<Integer> dateInvalidAL = new ArrayList<>();

        for(int i=0;i<reportDetailsDTOList.size();i++){
            // Only tasks whose type is above 585690000 and whose spinner is at position 1 need a
            // replacement date; every other task has its date blanked here. A type string that is
            // not an integer makes parseInt throw NumberFormatException out of this method.
            if(Integer.parseInt(reportDetailsDTOList.get(i).getTaskValidationType())>585690000){
                if(reportDetailsDTOList.get(i).getSpinResponsePOS() == 1){

                    if(!reportDetailsDTOList.get(i).getTaskReplacementDate().equalsIgnoreCase("")){

                        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar cal = Calendar.getInstance();
                        // Today is formatted and parsed back so that both calendars sit at
                        // midnight. A date equal to today then passes the after check, and the
                        // next day fails it.
                        String TodaysDate = myFormat.format(new Date());
                        Calendar rpDate = Calendar.getInstance();
                        Calendar Date1 = Calendar.getInstance();
                        String InputDate = reportDetailsDTOList.get(i).getTaskReplacementDate();

                        // a "0000" part marks an incompletely entered date
                        if(InputDate.contains("0000")) {
                            dateInvalidAL.add(1);
                            Toast.makeText(context, "Date cannot be empty",
                                    Toast.LENGTH_LONG).show();
                        }else{

                            try {
                                cal.setTime(myFormat.parse(TodaysDate));
                                rpDate.setTime(myFormat.parse(InputDate));
                                Date1.setTime(myFormat.parse("0000-00-00"));
                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            }

                            if(rpDate.after(cal)){
                                dateInvalidAL.add(1);
                            }
                        }

                    }else{
                        dateInvalidAL.add(1);
                        Toast.makeText(context, "Date cannot be empty",
                                Toast.LENGTH_LONG).show();
                    }
                }else{
                    reportDetailsDTOList.get(i).setTaskReplacementDate("");
                }
            }else{
                reportDetailsDTOList.get(i).setTaskReplacementDate("");
            }
        }

        // Date failures take precedence: any entry returns the date message before the selection
        // or range checks run, and the "Date cannot be empty" toast may already have been shown.
        if(dateInvalidAL.size()<=0) {

            //getting a list of range tasks for validation
            boolean flag = true;
            ArrayList<ServiceActionDTO> validateReportTasksAL = new ArrayList<>();
            for (int i = 0; i < reportDetailsDTOList.size(); i++) {

                // Every non-DEFAULT task needs a spinner position other than 0; the first one
                // found at 0 stops the scan. Only type 585690001 tasks are collected for range
                // checking.
                if (!reportDetailsDTOList.get(i).getTaskValidationRange().equalsIgnoreCase("DEFAULT")) {
                    if(Integer.parseInt(reportDetailsDTOList.get(i).getTaskValidationType())==585690001) {
                        validateReportTasksAL.add(reportDetailsDTOList.get(i));
                        Log.d("HERE  ", "REM HOURS STORED");
                    }
                    if (reportDetailsDTOList.get(i).getSpinResponsePOS() == 0) {
                        flag=false;
                        break;
                    }
                }

            }

            // Example: if no task was collected, validateReportTasks gets an empty list and
            // returns true, so this method returns null.
            if (flag) {

                if (validateReportTasks(validateReportTasksAL)) {
                    return null;
                } else {
                    return "Enter valid remaining hours";
                }

            } else{
                return "Mandatory task needs to be selected";
            }
        } else{
            return "Date cannot be later than today or empty";
        }
    }

    /**
     * Returns true only when every collected task has a non-empty actual value that
     * validateTaskRange accepts. For an empty list, the count 0 equals the size 0 and nothing is
     * marked incomplete, so the result is true.
     */
    private static boolean validateReportTasks(ArrayList<ServiceActionDTO> validateReportTasksAL) {


        ArrayList<Integer> incompleteTaskAL = new ArrayList<>();
        boolean validFlag = false;
        int count_valid_taskRange_count=0;

        for(int i=0;i<validateReportTasksAL.size();i++){
            String taskAction = validateReportTasksAL.get(i).getTaskActual();


            if (!taskAction.isEmpty()) {

                // A dash after the first character marks the value incomplete, as in "10-20". A
                // single leading minus such as "-5" goes on to the range check, where -5 lies
                // inside every range.
                if ((taskAction.contains("-")) & (taskAction.substring(1).contains("-"))){
                    incompleteTaskAL.add(1);
                } else {
                    // A value that is not an integer, such as "1.5" or "-", is incomplete too.
                    try {
                        if (validateTaskRange(taskAction,validateReportTasksAL.get(i).getTaskValidationRange())){
                            count_valid_taskRange_count++;
                        } else{
                            incompleteTaskAL.add(1);
                        }
                    } catch (NumberFormatException e) {
                        incompleteTaskAL.add(1);
                    }
                }

            } else{
                incompleteTaskAL.add(1);
            }
        }

        // Both conditions must hold: every task counted valid and none marked incomplete.
        if(count_valid_taskRange_count==validateReportTasksAL.size() && incompleteTaskAL.size()<=0){
            validFlag=true;
        }

        return validFlag;
    }

    /**
     * Accepts an integer from -9999 up to the upper bound of the named range. Labels are matched
     * case-sensitively, and any other label, including "DEFAULT", uses the 30000 bound of "Range
     * 10". Example: "700" with "Range 2" returns true, while "800" breaks out to false. A value
     * that is not an integer throws NumberFormatException, which validateReportTasks catches.
     */
    public static boolean validateTaskRange(String val, String task_range) {

        Log.d("VALIDATE VALUE ", val);
        Log.d(" RANGE IS ", task_range);
        boolean valid_flag = true;

        switch (task_range){

            case "Range 1":
                if(Integer.parseInt(val)>=-9999 && Integer.parseInt(val)<=500){
                    return valid_flag;
                }
                break;
            case "Range 2":
                Log.d("CASE2 ", "HERE");
                if(Integer.parseInt(val)>=-9999 && Integer.parseInt(val)<=750){
                    return valid_flag;
                }
                break;
            case "Range 3":
                if(Integer.parseInt(val)>=-9999 && Integer.parseInt(val)<=1000){
                    return valid_flag;
                }
                break;
            case "Range 4":
                if(Integer.parseInt(val)>=-9999 && Integer.parseInt(val)<=1500){
                    return valid_flag;
                }
                break;
            case "Range 5":
                if(Integer.parseInt(val)>=-9999 && Integer.parseInt(val)<=2000){
                    return valid_flag;
                }
                break;
            case "Range 6":
                if(Integer.parseInt(val)>=-9999 && Integer.parseInt(val)<=3000){
                    return valid_flag;
                }
                break;
            case "Range 7":
                if(Integer.parseInt(val)>=-9999 && Integer.parseInt(val)<=4000){
                    return valid_flag;
                }
                break;
            case "Range 8":
                if(Integer.parseInt(val)>=-9999 && Integer.parseInt(val)<=8000){
                    return valid_flag;
                }
                break;
            case "Range 9":
                if(Integer.parseInt(val)>=-9999 && Integer.parseInt(val)<=16000){
                    return valid_flag;
                }
                break;
            case "Range 10":
                if(Integer.parseInt(val)>=-9999 && Integer.parseInt(val)<=30000){
                    return valid_flag;
                }
                break;
            default:
                if(Integer.parseInt(val)>=-9999 && Integer.parseInt(val)<=30000){
                    return valid_flag;
                }
        }

        // Reached when the value lies outside the named range's bounds.
        return false ;
    }

    /**
     * A read-only variant of viewData: it shows the stored details through AllServiceTaskAdapter,
     * logs their count and adds no save handler. Each call also appends another inflated view to
     * ViewContainer.
     */
    private void viewTaskData() {
        View detailView = getLayoutInflater().inflate(R.layout.editable_details_layout, null);
        ViewGroup insert = findViewById(R.id.ViewContainer);

        insert.addView(detailView);

        serviceReportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(this, report_main_dto.class);
        reportDetailsDTOList = serviceReportDAO.getServiceReportDetails("CC-123456");

        Log.d("ARR COUNT : ", String.valueOf(reportDetailsDTOList.size()));
        try {
            ListView serviceActionLV = detailView.findViewById(R.id.service_action_list);
            AllServiceTaskAdapter serviceActionAdapter = new AllServiceTaskAdapter(MainActivity.this, reportDetailsDTOList);
            serviceActionLV.setAdapter(serviceActionAdapter);
            serviceActionLV.setVisibility(View.VISIBLE);

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
