/*
 * Holds one open call as four strings (call tracking number, service account, status and
 * customer), set and read through paired accessors, and writes them to an Android Parcel in that
 * fixed order.
 */
package service_reports.elgi.com.service_reports.crm.data;

import android.os.Parcel;

public class OpenCallsDTO {
    /**
     * All four fields start as empty strings, so a getter returns "" rather than null until its
     * setter runs; passing null to a setter replaces that default.
     */
    private String callTrackNum = "",serviceAccount="",callTrackStatus="", callTrackCustomer = "";

    public void setCallTrackNum(String callNumber) {
        this.callTrackNum = callNumber;
    }

    public String getCallTrackNum() {
        return callTrackNum;
    }

    public void setServiceAccount(String serviceAccount) {
        this.serviceAccount = serviceAccount;
    }

    public String getServiceAccount() {
        return serviceAccount;
    }

    public void setCallTrackStatus(String callStatus) {
        this.callTrackStatus = callStatus;
    }

    public String getCallTrackStatus() {
        return callTrackStatus;
    }

    public void setCallTrackCustomer(String callCustomer) {
        this.callTrackCustomer = callCustomer;
    }

    public String getCallTrackCustomer() {
        return callTrackCustomer;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(callTrackNum);
        parcel.writeString(serviceAccount);
        parcel.writeString(callTrackStatus);
        parcel.writeString(callTrackCustomer);
    }
}
