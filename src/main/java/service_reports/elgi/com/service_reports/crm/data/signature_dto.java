/*
 * Holds a report signature string together with the service report id and call tracking number it
 * belongs to; this record has no Parcel writer.
 */
package service_reports.elgi.com.service_reports.crm.data;

public class signature_dto {
    /**
     * Only callTrackNum defaults to an empty string, and the report id and signature stay null
     * until set.
     */
    private String callTrackNum = "", serviceReportId,serviceReportSignature;

    public void setCallTrackNum(String callNumber) {
        this.callTrackNum = callNumber;
    }

    public String getCallTrackNum() {
        return callTrackNum;
    }

    public void setServiceReportId(String id) {
        this.serviceReportId = id;
    }

    public String getServiceReportId() {
        return serviceReportId;
    }

    public void setServiceReportSignature(String signature) {
        this.serviceReportSignature = signature;
    }

    public String getServiceReportSignature() {
        return serviceReportSignature;
    }
}
