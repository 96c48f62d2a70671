/*
 * Holds one fab entry for a call as four strings (call tracking number, product sub-group, fabNo
 * and currentHMR) and writes them to an Android Parcel in that order.
 */
package service_reports.elgi.com.service_reports.crm.data;

import android.os.Parcel;

public class allfabs_dto {
    /**
     * Each field starts as an empty string, so a getter can only return null if its setter was
     * passed null.
     */
    private String callTrackNum = "", productSubGroup = "", fabNo = "", currentHMR = "";

    public void setCallTrackNum(String callNumber) {
        this.callTrackNum = callNumber;
    }

    public String getCallTrackNum() {
        return callTrackNum;
    }

    public void setProductSubGroup(String subGroup) {
        this.productSubGroup = subGroup;
    }

    public String getProductSubGroup() {
        return productSubGroup;
    }

    public void setFabNo(String fabNo) {
        this.fabNo = fabNo;
    }

    public String getFabNo() {
        return fabNo;
    }

    public void setCurrentHMR(String hmr) {
        this.currentHMR = hmr;
    }

    public String getCurrentHMR() {
        return currentHMR;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(callTrackNum);
        parcel.writeString(productSubGroup);
        parcel.writeString(fabNo);
        parcel.writeString(currentHMR);
    }
}
