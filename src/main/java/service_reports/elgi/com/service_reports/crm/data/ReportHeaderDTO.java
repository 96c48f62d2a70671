/*
 * Holds one report header entry as a name/value string pair and writes the name, then the value,
 * to an Android Parcel.
 */
package service_reports.elgi.com.service_reports.crm.data;

import android.os.Parcel;

public class ReportHeaderDTO {
    /**
     * Neither field has an initializer, so both getters return null until the matching setter is
     * called.
     */
    private String reportHeaderName, reportHeaderValue;

    public void setReportHeaderName(String headerName) {
        this.reportHeaderName = headerName;
    }

    public String getReportHeaderName() {
        return reportHeaderName;
    }

    public void setReportHeaderValue(String headerValue) {
        this.reportHeaderValue = headerValue;
    }

    public String getReportHeaderValue() {
        return reportHeaderValue;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(reportHeaderName);
        parcel.writeString(reportHeaderValue);
    }
}
