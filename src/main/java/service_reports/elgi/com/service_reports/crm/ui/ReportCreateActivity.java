package service_reports.elgi.com.service_reports.crm.ui;

public class ReportCreateActivity extends androidx.appcompat.app.AppCompatActivity {
}
