package service_reports.elgi.com.service_reports.crm.ui;

public class EditReportActivity extends androidx.appcompat.app.AppCompatActivity {
}
