/*
 * Runs the dashboard screen that sends the user to create, upload, edit or delete service reports,
 * offers a two-entry navigation drawer with home and logout, and refreshes the local template,
 * task and mapping tables from the server. When the activity is opened with the extra fromActivity
 * set to login, onCreate posts NO_INTERNET_CONNECTION to templatesSyncHandler. The handler checks
 * connectivity, shows a progress popup and starts templateTask, which posts the username, parses
 * the reply into templateArray, taskArray and mappingArray, and calls createMasters, whose three
 * insert methods replace each table. The task's result code returns to the same handler, which
 * dismisses the popup and shows a completion or failure dialog. Logout clears the stored token and
 * user id and deletes saved reports and templates before opening the login screen.
 */
package service_reports.elgi.com.service_reports.crm.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.adapter.NavigationDrawerAdapter;
import service_reports.elgi.com.service_reports.crm.bean.Constants;
import service_reports.elgi.com.service_reports.crm.bean.ThreadDefine;
import service_reports.elgi.com.service_reports.crm.dao.DAOFactory;
import service_reports.elgi.com.service_reports.crm.dao.ServiceReportDAO;
import service_reports.elgi.com.service_reports.crm.dao.ServiceTaskDAO;
import service_reports.elgi.com.service_reports.crm.dao.ServiceTemplateDAO;
import service_reports.elgi.com.service_reports.crm.dao.TemplateTaskMappingDAO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTemplateDTO;
import service_reports.elgi.com.service_reports.crm.data.TemplateTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.report_main_dto;
import service_reports.elgi.com.service_reports.crm.utils.ConnectionDetector;
import service_reports.elgi.com.service_reports.crm.utils.MaterialDialog;
import service_reports.elgi.com.service_reports.crm.utils.ServiceEngUtil;

/**
 * Keeps UI handles, sync state and user details as fields shared by onCreate, the drawer
 * callbacks, templatesSyncHandler and templateTask; templateTask's worker thread writes the JSON
 * arrays and lists that the insert methods then read on that same thread.
 */
public class DashboardActivity extends AppCompatActivity
{

    /**
     * The four report tiles each get a click listener that opens its screen and finishes this
     * activity; popupLinear is looked up only when a popup is shown, as its anchor.
     */
    private LinearLayout createSRll,uploadSRll,deleteSRll,popupLinear,editSRll;
    private Toolbar toolbar;
    /**
     * Both faces are loaded from assets in onCreate. overrideFonts applies the bold one to the
     * TextViews under the outer layout, and the normal one is then set on the two footer texts.
     */
    private Typeface verdanaBoldType,verdanaNormalType;
    private SharedPreferences dashboardSharedPref;
    private DrawerLayout drawerLayout;
    private RelativeLayout drawerListRel;
    private ListView drawerList;
    private NavigationDrawerAdapter navigationDrawer;
    private Resources resources;
    private ActionBar actionBar;
    /**
     * Stays null below API 21 because setNavigationDrawer runs only from Lollipop on, which is why
     * onPostCreate and onConfigurationChanged check it before use.
     */
    public ActionBarDrawerToggle toggle;
    /**
     * Built in the SYNC_TEMPLATES case and dismissed in the TEMPLATE_SYNC_FAILED and
     * TEMPLATE_SYNC_SUCCESS cases; each new sync replaces the reference with a fresh popup.
     */
    private PopupWindow popupWindow;
    /**
     * Set by templateTask from the crmmappinglist object and read by the three insert methods on
     * the same worker thread, so all three must be assigned before createMasters runs.
     */
    private JSONArray templateArray ;
    private JSONArray taskArray;
    private JSONArray mappingArray;
    /**
     * Created again for each reply with status 200, right before parsing, because the insert
     * methods add to them and may set them to null after a write; an insert on a null list throws,
     * and its catch turns that into the fail code.
     */
    private ArrayList<ServiceTemplateDTO> serviceTemplateArrayList;
    private ArrayList<ServiceTaskDTO> serviceTaskArrayList;
    private ArrayList<TemplateTaskDTO> templateTaskArrayList;
    /**
     * Reassigned every time a dialog is built; the button handlers dismiss whichever dialog this
     * field holds when they run.
     */
    private MaterialDialog matDialog;
    private LottieAnimationView animationView;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Filled from shared preferences in onCreate with the defaults IND and NA; usernameStr is the
     * one sent to the server, as the username form field of the sync request.
     */
    private String userCountry="";
    private String userRole="";
    private String usernameStr="";
    private String userCRM="";

    /**
     * Builds the screen, reads the user details and token, wires the four report tiles and, after
     * a login, starts the template sync. All setup sits in one try block with an empty catch, so
     * an exception part way through skips every remaining step without a message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        try
        {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic1_menu);
            setSupportActionBar(toolbar);
            // The title is hidden, so the toolbar carries only the navigation icon and any menu
            // items; onCreateOptionsMenu later tints its image buttons black.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            verdanaBoldType = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
            verdanaNormalType = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");

            // Must come after both typefaces load, since overrideFonts reads verdanaBoldType; it
            // also runs before the footer texts get verdanaNormalType below, so those two end up
            // with the normal face while other TextViews under outer stay bold.
            overrideFonts(this, findViewById(R.id.outer));

            matDialog = new MaterialDialog(this);

            // Keeps the soft keyboard hidden when the dashboard opens, as the screen has no text
            // entry of its own.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            resources = this.getResources();

            dashboardSharedPref = getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE);


            userCountry = dashboardSharedPref.getString("country","IND");

            usernameStr = dashboardSharedPref.getString("adx_identity_username","NA");
            userCRM = dashboardSharedPref.getString("name","NA");

            // The token lives in a static field, which is empty again after the process restarts;
            // only then is it refilled from preferences, so a token already held in memory takes
            // precedence over the stored one.
            if(ThreadDefine.AUTHENTICATION_TOKEN.length() == 0 )
            {
                ThreadDefine.AUTHENTICATION_TOKEN =  dashboardSharedPref.getString(Constants.AUTH_TOKEN, "");
            }



            TextView elgi_txt = findViewById(R.id.elgi_txt);
            elgi_txt.setTypeface(verdanaNormalType);
            TextView versionTextView  = findViewById(R.id.app_ver_txt);
            versionTextView.setTypeface(verdanaNormalType);
            // Shows the ver string resource, a space and the installed versionName returned by
            // ServiceEngUtil.
            versionTextView.setText(getString(R.string.ver)+" "+ ServiceEngUtil.getCurrentVersion(getApplicationContext()).versionName);

            // setNavigationDrawer calls View.setElevation, which exists from API 21; on older
            // devices the drawer is never wired, drawerLayout and toggle stay null, and
            // onPrepareOptionsMenu skips its drawer work.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                setNavigationDrawer();
            }

            createSRll = findViewById(R.id.report_create);
            createSRll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The extra tells ReportCreateActivity to open on its template selection view;
                    // finish then removes the dashboard so it is not kept behind the new screen.
                    Intent reportCreateIntent = new Intent(DashboardActivity.this, ReportCreateActivity.class);
                    reportCreateIntent.putExtra("report_screen",ThreadDefine.TEMPLATE_SELECTION_VIEW);
                    startActivity(reportCreateIntent);
                    finish();
                }
            });

            uploadSRll = findViewById(R.id.upload_service_report);
            uploadSRll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent uploadReportIntent = new Intent(DashboardActivity.this, UploadReportActivity.class);
                    // UploadReportActivity serves both uploading and deleting, told apart by this
                    // action extra; the delete tile below opens the same activity with delete.
                    uploadReportIntent.putExtra("action","upload");
                    startActivity(uploadReportIntent);
                    finish();
                }
            });


            editSRll = findViewById(R.id.edit_service_report);
            editSRll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Unlike the other tiles, no extra is passed to the edit screen.
                    Intent editReportIntent = new Intent(DashboardActivity.this, EditReportActivity.class);
                    startActivity(editReportIntent);
                    finish();
                }
            });

            deleteSRll = findViewById(R.id.delete_service_report);
            deleteSRll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent deleteReportIntent = new Intent(DashboardActivity.this, UploadReportActivity.class);
                    deleteReportIntent.putExtra("action","delete");
                    startActivity(deleteReportIntent);
                    finish();
                }
            });

            // Opened straight after a login: sync the service templates.
            if ("login".equals(getIntent().getStringExtra("fromActivity")))
                templatesSyncHandler.sendEmptyMessage(ThreadDefine.NO_INTERNET_CONNECTION);

        }
        catch (Exception e)
        {

        }
    }




    /**
     * Walks the view tree depth first: a ViewGroup recurses into each child, and any TextView,
     * including subclasses such as buttons, gets verdanaBoldType. Because the ViewGroup test comes
     * first, a container never receives the typeface itself, and other views are left unchanged.
     * An exception anywhere ends the walk of that branch silently.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(verdanaBoldType);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the CRM name and username again from preferences for the drawer header, builds the
     * drawer toggle and fills the two-row menu; callers must guard it to API 21 and above because
     * of setElevation.
     */
    public void setNavigationDrawer()
    {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerListRel = findViewById(R.id.drawer_view);
        drawerList = findViewById(R.id.menu_lst);

        TextView username = drawerLayout.findViewById(R.id.username);
        TextView usercrmlogin = drawerLayout.findViewById(R.id.usercrmlogin);



        SharedPreferences pref = getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String usercrmloginbd = pref.getString("name", "NA");
        String usernamebd = pref.getString("adx_identity_username", "NA");
        usercrmlogin.setText(usercrmloginbd);
        username.setText(usernamebd);



        // Both drawer callbacks invalidate the options menu, which makes the framework call
        // onPrepareOptionsMenu and refresh the drawer list each time the drawer opens or closes.
        toggle = new ActionBarDrawerToggle(this, drawerLayout,R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };


        toggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerListener(toggle);

        drawerLayout.setElevation(10.0f);

        // Aligns the indicator with the drawer's current open or closed state; onPostCreate calls
        // it again once any saved state has been restored.
        toggle.syncState();

        // Row order fixes the position that selectedItem receives: 0 is home and 1 is logout, and
        // drawerImages below must list icons in the same order, one for one.
        String drawerNames[] = new String[2];

            drawerNames[0] = resources.getString(R.string.home);
            drawerNames[1] = resources.getString(R.string.logout);


        int drawerImages[] = {R.drawable.home, R.drawable.logout};
        navigationDrawer = new NavigationDrawerAdapter(DashboardActivity.this, R.layout.navigation_row, drawerNames, drawerImages);
        drawerList.setAdapter(navigationDrawer);
        navigationDrawer.notifyDataSetChanged();
        drawerLayout.invalidate();
        drawerList.setOnItemClickListener(new SlideMenuClickListener());



    }

    /**
     * Position 0, home, does nothing because the dashboard is already showing; position 1 asks for
     * confirmation before logging out. Any other position falls through the switch with no effect.
     */
    public void selectedItem(int selected)
    {

        switch (selected)
        {
            case 0:
                break;
            case 1:
                matDialog = new MaterialDialog(this);
                matDialog.setMessage("All your saved Service Reports,if any, would be deleted. Please ensure all records are uploaded to MS CRM before logout").
                        setPositiveButton("LOG OUT", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // The token is cleared in memory here and in preferences through
                                // clearLoginCredentials, so the restore check in onCreate cannot
                                // bring it back in this process.
                                ThreadDefine.AUTHENTICATION_TOKEN = "";
                                clearLoginCredentials();
                                ServiceReportDAO reportDAO = (ServiceReportDAO) DAOFactory.createObjectDAO(DashboardActivity.this, report_main_dto.class);
                                // Deletes the saved reports' detail, fabs and main rows, then the
                                // template master; the dialog text warns that unuploaded reports
                                // are lost this way.
                                reportDAO.deleteTableDetailData();
                                reportDAO.deleteTableFabsData();
                                reportDAO.deleteTableMainData();


                                ServiceTemplateDAO serviceTemplateDAO = (ServiceTemplateDAO) DAOFactory.createObjectDAO(DashboardActivity.this, ServiceTemplateDTO.class);
                                serviceTemplateDAO.deleteTableData();

                                // finish after starting LoginActivity drops the dashboard, so
                                // pressing back on the login screen does not return here.
                                Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                                startActivity(intent);
                                matDialog.dismiss();
                                finish();
                            }
                        }).
                        setNegativeButton("CANCEL", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                matDialog.dismiss();
                            }
                        }).show();

                break;
        }
    }
    /**
     * Blanks the token and user id instead of removing the keys, so later reads get an empty
     * string rather than their default; apply writes to disk in the background while the in-memory
     * preferences change at once.
     */
    private void clearLoginCredentials() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(ThreadDefine.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.AUTH_TOKEN, "");
        edit.putString(Constants.USER_ID, "");
        edit.apply();
    }


    /**
     * Toggles rather than only opening: the toolbar's navigation button closes the drawer when it
     * is already open.
     */
    public void openDrawer()
    {
        if (drawerLayout.isDrawerOpen(drawerListRel)){
            drawerLayout.closeDrawer(drawerListRel);
        }
        else{
            drawerLayout.openDrawer(drawerListRel);
        }
    }


    public void closeDrawer()
    {
        if (drawerLayout.isDrawerOpen(drawerListRel)){
            drawerLayout.closeDrawer(drawerListRel);
        }
    }

    /**
     * The toolbar's navigation button is an ImageButton child, so this loop tints it, and any
     * other image button the toolbar holds, black with SRC_ATOP, keeping each icon's shape while
     * replacing its colour. Returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        int colorcode=Color.parseColor("#000000");
        PorterDuffColorFilter porterDuffColorFilter= new PorterDuffColorFilter(colorcode, PorterDuff.Mode.SRC_ATOP);
        for(int i = 0; i < toolbar.getChildCount(); i++){
            View view = toolbar.getChildAt(i);
            if(view instanceof ImageButton){
                ((ImageButton)view).setColorFilter(porterDuffColorFilter);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // android.R.id.home is the id reported when the toolbar's navigation icon is tapped; the
        // event is still passed on to the superclass afterwards.
        if (id == android.R.id.home)
        {

            openDrawer();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Remembers the last tapped row so only one row is highlighted at a time: the previous row
     * returns to blue_nav_bar and the newly tapped one turns blue_sel_list.
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener
    {
        private View lastSelectedView = null;

        public void clearSelection()
        {
            if(lastSelectedView != null) {
                lastSelectedView.setBackgroundColor(resources.getColor(R.color.blue_nav_bar));
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                final int position, long id) {
            // display view for selected nav drawer item

            clearSelection();
            lastSelectedView = view;
            view.setBackgroundColor(resources.getColor(R.color.blue_sel_list));


            // Rows can only be tapped while the drawer is showing, so this normally closes it
            // before selectedItem acts on the choice.
            if (drawerLayout.isDrawerOpen(drawerListRel))
                drawerLayout.closeDrawer(drawerListRel);
            else
                drawerLayout.openDrawer(drawerListRel);


            // position follows the drawerNames order built in setNavigationDrawer, so 1 starts the
            // logout confirmation.
            selectedItem(position);

        }
    }

    /**
     * Runs after each invalidateOptionsMenu from the drawer callbacks; re-setting the adapter and
     * notifying it redraws the rows. The null checks cover devices below API 21, where
     * setNavigationDrawer never ran.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (drawerList != null)
        {
            drawerList.setAdapter(navigationDrawer);
        }


        if (navigationDrawer != null)
            navigationDrawer.notifyDataSetChanged();

        if (drawerList != null)
            drawerList.invalidate();

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    /**
     * Back never leaves straight away; it asks first, and OK calls finishAffinity, which finishes
     * this activity together with the activities below it in the task that share its affinity.
     */
    @Override
    public void onBackPressed()
    {
        matDialog = new MaterialDialog(this);
        matDialog.setMessage("Please OK to close the Service Report APP").
                setPositiveButton(resources.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                       finishAffinity();
                        finish();
                        matDialog.dismiss();
                    }
                }).
                setNegativeButton(resources.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        matDialog.dismiss();
                    }
                }).show();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // toggle stays null where the drawer was not set up (below API 21).
        if (toggle != null)
            toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (toggle != null)
            toggle.onConfigurationChanged(newConfig);
    }




    /**
     * Runs the three inserts on templateTask's worker thread, maps each return code to 1000 when
     * it is above zero and to 0 otherwise, and sends LOGIN_SUCCESS to templatesSyncHandler only
     * when all three count as stored. For example, stored templates and tasks with a failed
     * mapping give 1000 + 1000 + 0 = 2000, not 3000, so no message is sent.
     */
    private void createMasters()
    {
        int templateStatus =0;
        int taskStatus =0;
        int templateTaskStatus = 0;
        // The three inserts run one after another and none depends on another's result, so a
        // failed template insert still lets tasks and mappings be written.
        templateStatus =insertTemplateMaster();
        taskStatus = insertTaskMaster();
        templateTaskStatus =insertMappingMaster();

        if(templateStatus > 0)
        {
            templateStatus = 1000;
        }else
        {
            Toast.makeText(DashboardActivity.this,"SRVICE TEMPLATES NOT STORED",Toast.LENGTH_LONG).show();
            templateStatus = 0;
        }

        if(taskStatus >0)
        {
            taskStatus = 1000;
        }
        else
        {
            Toast.makeText(DashboardActivity.this,"SRVICE TASKS NOT STORED",Toast.LENGTH_LONG).show();
            taskStatus=0;
        }

        if(templateTaskStatus > 0)
        {
            templateTaskStatus = 1000;
        }
        else
        {
            Toast.makeText(DashboardActivity.this,"TASK-TEMPLATE MAPPING  NOT STORED",Toast.LENGTH_LONG).show();
            templateTaskStatus =0;
        }

        // all three masters stored
        if((templateStatus+taskStatus+templateTaskStatus) == 3*1000)
        {
            templatesSyncHandler.sendEmptyMessage(ThreadDefine.LOGIN_SUCCESS);
        }
    }

    /**
     * Replaces the template table with the rows from templateArray. An empty array leaves the
     * stored rows alone and returns TEMPLATE_MASTER_INSERT_FAIL; TEMPLATE_MASTER_INSERT_SUCCESS
     * means the rows were written.
     */
    public int insertTemplateMaster()
    {
        // Starts as the fail code and becomes the success code only after create returns, so any
        // exception earlier in the try leaves the fail code.
        int returnStatus = ThreadDefine.TEMPLATE_MASTER_INSERT_FAIL;
        try
        {
            ServiceTemplateDAO serviceTemplateDAO = (ServiceTemplateDAO) DAOFactory.createObjectDAO(this, ServiceTemplateDTO.class);
            // A null templateArray or an item missing either key throws here; the catch then
            // returns the fail code before the table is touched, though items read before the bad
            // one stay in the list. With three items where the second lacks the name key, one DTO
            // is added and nothing is written.
            for(int i=0;i<templateArray.length();i++)
            {
                ServiceTemplateDTO serviceTemplateDTO = new ServiceTemplateDTO();
                serviceTemplateDTO.setTemplateId(templateArray.getJSONObject(i).getString("elgi_autonumber"));
                serviceTemplateDTO.setTemplateName(templateArray.getJSONObject(i).getString("msdyn_name"));
                serviceTemplateArrayList.add(serviceTemplateDTO);
            }
            // An empty list, which comes from an empty JSON array, keeps the current table instead
            // of wiping it.
            if (!serviceTemplateArrayList.isEmpty())
            {
                // Old rows are deleted only when some exist, and then the whole list is written,
                // so the table is replaced rather than appended to.
                if(serviceTemplateDAO.getCount() > 0)
                    serviceTemplateDAO.deleteTableData();
                serviceTemplateDAO.create(serviceTemplateArrayList);
                // The list is dropped once written; doInBackground builds a new one before the
                // next reply is parsed.
                serviceTemplateArrayList = null;
                returnStatus = ThreadDefine.TEMPLATE_MASTER_INSERT_SUCCESS;
            }
        }catch (Exception e){ }
        return returnStatus;
    }


    /**
     * Same pattern as insertTemplateMaster, for tasks: returns TASK_MASTER_INSERT_SUCCESS after a
     * write and TASK_MASTER_INSERT_FAIL when nothing was written or a JSON item was missing a key.
     */
    public int insertTaskMaster()
    {
        int returnStatus = ThreadDefine.TASK_MASTER_INSERT_FAIL;
        try
        {
            ServiceTaskDAO serviceTaskDAO = (ServiceTaskDAO) DAOFactory.createObjectDAO(this, ServiceTaskDTO.class);
            // Same rules as the template loop: a missing id or name key on any item throws, and
            // the catch returns the fail code with the task table unchanged.
            for(int i=0;i<taskArray.length();i++)
            {
                ServiceTaskDTO serviceTaskDTO = new ServiceTaskDTO();
                serviceTaskDTO.setTaskId(taskArray.getJSONObject(i).getString("elgi_autogeneratedid"));
                serviceTaskDTO.setTaskName(taskArray.getJSONObject(i).getString("msdyn_name"));
                serviceTaskArrayList.add(serviceTaskDTO);
            }
            if (!serviceTaskArrayList.isEmpty())
            {
                // Replace, not merge: old tasks are deleted only once a non-empty new list is
                // ready to be written.
                if(serviceTaskDAO.getCount() > 0)
                    serviceTaskDAO.deleteTableData();
                serviceTaskDAO.create(serviceTaskArrayList);
                serviceTaskArrayList = null;
                returnStatus = ThreadDefine.TASK_MASTER_INSERT_SUCCESS;
            }
        }catch (Exception e){ }
        return returnStatus;
    }


    /**
     * Same pattern again, for template to task pairs: returns MAPPING_MASTER_INSERT_SUCCESS after
     * a write and MAPPING_MASTER_INSERT_FAIL otherwise.
     */
    public int insertMappingMaster()
    {
        int returnStatus = ThreadDefine.MAPPING_MASTER_INSERT_FAIL;
        try
        {
            TemplateTaskMappingDAO templateTaskMappingDAO = (TemplateTaskMappingDAO) DAOFactory.createObjectDAO(this, TemplateTaskDTO.class);

            // Each item must carry template_id and task_id strings; these pairs link rows of the
            // template table to rows of the task table.
            for(int i=0;i<mappingArray.length();i++)
            {
                TemplateTaskDTO templateTaskDTO = new TemplateTaskDTO();
                templateTaskDTO.setTemplateId(mappingArray.getJSONObject(i).getString("template_id"));
                templateTaskDTO.setTaskId(mappingArray.getJSONObject(i).getString("task_id"));
                templateTaskArrayList.add(templateTaskDTO);
            }

            if (!templateTaskArrayList.isEmpty())
            {
                // As with the other masters, the existing pairs are cleared only when new ones are
                // ready, so an empty mapping array keeps the old pairs.
                if(templateTaskMappingDAO.getCount() > 0)
                    templateTaskMappingDAO.deleteTableData();
                templateTaskMappingDAO.create(templateTaskArrayList);
                serviceTaskArrayList = null;
                returnStatus = ThreadDefine.MAPPING_MASTER_INSERT_SUCCESS;
            }
        }catch (Exception e){ }
        return returnStatus;
    }






    /**
     * Runs the sync request off the main thread and hands its result code back to
     * templatesSyncHandler; it is started only from the SYNC_TEMPLATES case, which has already
     * shown the popup that the result cases dismiss.
     */
    private class templateTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Stays 0 unless the argument is SYNC_TEMPLATES; otherwise doInBackground ends it as
         * MASTERS_CREATE or TEMPLATE_SYNC_FAILED.
         */
        int result = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on the worker thread and only acts when the first argument is SYNC_TEMPLATES; any
         * other argument leaves result at 0. The code returned here reaches templatesSyncHandler
         * through onPostExecute on the main thread.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            if(params[0] == ThreadDefine.SYNC_TEMPLATES)
            {
                try
                {
                    // A new client is made for each run; execute below blocks this worker thread
                    // until the reply arrives or the call fails.
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formBody = new FormEncodingBuilder()
                            .add("username", usernameStr)
                            .build();

                    // The endpoint is the app_url string resource with authenticate appended, sent
                    // as a POST with a single username form field taken from preferences.
                    String versionURL = resources.getString(R.string.app_url) + "authenticate";
                    String responseString = "";
                    Request request = new Request.Builder()
                            .url(versionURL)
                            .post(formBody)
                            .build();

                    try
                    {
                        // isSuccessful holds only for HTTP codes 200 to 299, so any other status
                        // is thrown and swallowed just like a network error.
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful())
                            throw new IOException("Unexpected code " + response.toString());
                        responseString = response.body().string();
                    } catch (Exception e) {
                    }
                    // If the call failed or returned an error status, responseString is still "",
                    // and parsing it throws a JSONException, so the outer catch sets result to
                    // TEMPLATE_SYNC_FAILED.
                    JSONObject responseJson = new JSONObject(responseString);
                    int status_code = 0;
                    // Any reply without status "200" ends as TEMPLATE_SYNC_FAILED, so the popup
                    // is dismissed.
                    result = ThreadDefine.TEMPLATE_SYNC_FAILED;
                    // org.json's getString and the later getInt both accept the value whether the
                    // JSON holds it as text or as a number, so a status of 200 in either form
                    // passes both checks.
                    if (responseJson.has("status_code")) {
                        String statusCode = responseJson.getString("status_code");
                        if (statusCode.equals("200")) {

                            serviceTemplateArrayList = new ArrayList<ServiceTemplateDTO>();
                            serviceTaskArrayList = new ArrayList<ServiceTaskDTO>();
                            templateTaskArrayList = new ArrayList<TemplateTaskDTO>();


                            // This is read before the has() check below, so a reply without
                            // "crmmappinglist" throws here and also ends as TEMPLATE_SYNC_FAILED.
                            JSONObject crmmappinglist = responseJson.getJSONObject("crmmappinglist");
                            status_code = responseJson.getInt("status_code");
                            if (status_code == 200) {
                                if (responseJson.has("crmmappinglist"))
                                {
                                    // All three arrays must be present; a missing one throws, and
                                    // the outer catch turns the run into TEMPLATE_SYNC_FAILED
                                    // before createMasters is reached.
                                    JSONObject jobject = responseJson.getJSONObject("crmmappinglist");
                                    templateArray = jobject.getJSONArray("templates");
                                    taskArray = jobject.getJSONArray("tasks");
                                    mappingArray = jobject.getJSONArray("mapping");
                                    createMasters();
                                }
                                // Set once createMasters returns, whatever codes its three inserts
                                // produced.
                                result = ThreadDefine.MASTERS_CREATE;
                            }
                            else if (status_code == 500)
                            {
                                result = ThreadDefine.TEMPLATE_SYNC_FAILED;
                            }
                            else {
                                result = ThreadDefine.TEMPLATE_SYNC_FAILED;
                            }
                        }
                    }


                }
                catch (Exception e)
                {
                    // Covers an empty or non-JSON body, a missing key and any exception thrown out
                    // of createMasters.
                    result = ThreadDefine.TEMPLATE_SYNC_FAILED;
                }
            }
            return result;
        }

        /**
         * Runs on the main thread, so posting the code to templatesSyncHandler keeps all popup and
         * dialog work on the UI thread; a result of 0 is posted as well.
         */
        @Override
        protected void onPostExecute(Integer resultCode)
        {

            super.onPostExecute(resultCode);
            templatesSyncHandler.sendEmptyMessage(resultCode);
        }
    }

    /**
     * Shows the same "SYNC IN PROGRESS" popup as message SYNC_TEMPLATES, without starting the sync
     * task.
     */
    public void onButtonShowPopupWindowClick1(View view)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.upload_process_layout, null);

        animationView = popupView.findViewById(R.id.animation_view);
        animationView.playAnimation();
        animationView.setVisibility(View.VISIBLE);

        // With focusable set to false, key events, including back, keep going to the activity
        // while the popup is on screen.
        popupWindow = new PopupWindow(
                popupView, RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT,false);
        // The anchor view only supplies the window token; Gravity.CENTER with zero offsets centres
        // the popup in the activity's window.
        popupLinear = findViewById(R.id.dashboardView);
        popupWindow.showAtLocation(popupLinear, Gravity.CENTER, 0, 0);

        TextView processTV  = popupView.findViewById(R.id.processTV);
        processTV.setText("SYNC IN PROGRESS");
    }

    // NO_INTERNET_CONNECTION: connectivity check, SYNC_TEMPLATES: start sync, MASTERS_CREATE: sync
    // done, TEMPLATE_SYNC_FAILED: sync failed, TEMPLATE_SYNC_SUCCESS: show completion
    private Handler templatesSyncHandler = new Handler(new Handler.Callback() {
        // The Handler is built in a field initializer, so it binds to the main thread's looper
        // while the activity is constructed and every case here runs on the UI thread. Returning
        // true marks each message handled, including codes no case matches.
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what)
            {
                // When offline, shows the no-internet dialog and stops there; otherwise it queues
                // SYNC_TEMPLATES, which runs only after this message has been handled.
                case ThreadDefine.NO_INTERNET_CONNECTION:
                    ConnectionDetector connDetector = new ConnectionDetector(DashboardActivity.this);
                    if (!connDetector.isConnectingToInternet()) {
                        matDialog = new MaterialDialog(DashboardActivity.this);
                        matDialog.setMessage(getResources().getString(R.string.no_internet))
                                .setPositiveButton((getResources().getString(R.string.ok)), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        matDialog.dismiss();
                                    }
                                }).show();
                    } else {
                        templatesSyncHandler.sendEmptyMessage(ThreadDefine.SYNC_TEMPLATES);
                    }
                    break;
                // A successful sync is passed on as TEMPLATE_SYNC_SUCCESS so that the completion
                // dialog is shown from a single place.
                case ThreadDefine.MASTERS_CREATE:
                    templatesSyncHandler.sendEmptyMessage(ThreadDefine.TEMPLATE_SYNC_SUCCESS);
                    break;

                case ThreadDefine.TEMPLATE_SYNC_FAILED:
                    // animationView is still null when no sync popup has been built yet, which is
                    // why it is checked here before the animation is stopped.
                    if(animationView != null)
                    {
                        animationView.cancelAnimation();
                        animationView.setVisibility(View.INVISIBLE);
                    }
                    popupWindow.dismiss();
                    matDialog = new MaterialDialog(DashboardActivity.this);
                    matDialog.setMessage("Synch could not be completed")
                            .setPositiveButton((resources.getString(R.string.ok)), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    matDialog.dismiss();
                                }
                            }).show();
                    break;
                case ThreadDefine.TEMPLATE_SYNC_SUCCESS:
                    if(animationView != null)
                    {
                        animationView.cancelAnimation();
                        animationView.setVisibility(View.INVISIBLE);
                    }
                    popupWindow.dismiss();
                    matDialog = new MaterialDialog(DashboardActivity.this);
                    matDialog.setMessage("Templates Tasks sync  completed")
                            .setPositiveButton((resources.getString(R.string.ok)), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    matDialog.dismiss();

                                }
                            }).show();

                   break;


                // The popup and animation are built here, before the task starts, so the
                // TEMPLATE_SYNC_FAILED and TEMPLATE_SYNC_SUCCESS cases can dismiss them; they rely
                // on popupWindow already being set.
                case ThreadDefine.SYNC_TEMPLATES:
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.upload_process_layout, null);

                    animationView = popupView.findViewById(R.id.animation_view);
                    animationView.playAnimation();
                    animationView.setVisibility(View.VISIBLE);


                    popupWindow = new PopupWindow(
                            popupView, RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT,false);
                    popupLinear = findViewById(R.id.dashboardView);
                    popupWindow.showAtLocation(popupLinear, Gravity.CENTER, 0, 0);

                    TextView processTV  = popupView.findViewById(R.id.processTV);
                    processTV.setText("SYNC IN PROGRESS");
                    // The task starts only after the popup is showing, so even a quick failure
                    // finds popupWindow already set when its result message arrives.
                    new templateTask().execute(ThreadDefine.SYNC_TEMPLATES);
                    break;

            }
            return true;
        }
    });


    private void getVersionCheckDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        String versionCheckDate = dateFormat.format(date);
    }


    /**
     * Joins the app's external files directory with folderPath by plain string concatenation, so
     * folderPath should begin with a separator; for example /photos gives that directory's path
     * followed by /photos.
     */
    public static String getExternalFileDir(Context context, String folderPath) {
        return context.getExternalFilesDir("") + folderPath;
    }

    /**
     * Chooses the app's external files area when external storage is mounted and the internal
     * files directory otherwise; only the File object is built, and nothing is created on disk.
     */
    private File getAbsoluteFile(String folder, Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File(context.getExternalFilesDir(null), folder);
        }
        return new File(context.getFilesDir(), folder);
    }









}
