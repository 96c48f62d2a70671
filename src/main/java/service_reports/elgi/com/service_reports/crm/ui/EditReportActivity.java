package service_reports.elgi.com.service_reports.crm.ui;

/**
 * Edits a saved open report. Opened without "report_screen", the report screens start at the list
 * of open reports, and a tapped report goes through the header, tasks and signature steps filled
 * with its stored values; SAVE replaces its stored rows.
 */
public class EditReportActivity extends ReportCreateActivity {
}
