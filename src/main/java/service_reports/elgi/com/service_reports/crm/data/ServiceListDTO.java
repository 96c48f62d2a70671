/*
 * Holds one row of a service report list as three strings (call tracking number, report date and
 * customer) and writes them to an Android Parcel in that order.
 */
package service_reports.elgi.com.service_reports.crm.data;

import android.os.Parcel;

public class ServiceListDTO {
    /**
     * No field is initialized, so each getter returns null until its setter has run.
     */
    private String callTrackingNum, reportDate, reportCustomer;

    public void setCallTrackingNum(String callNumber) {
        this.callTrackingNum = callNumber;
    }

    public String getCallTrackingNum() {
        return callTrackingNum;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportCustomer(String reportCustomer) {
        this.reportCustomer = reportCustomer;
    }

    public String getReportCustomer() {
        return reportCustomer;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(callTrackingNum);
        parcel.writeString(reportDate);
        parcel.writeString(reportCustomer);
    }
}
