/*
 * Holds one named value of a main report, tied to a call tracking number and template id and
 * tagged with a type string; writeToParcel writes all five strings in declaration order.
 */
package service_reports.elgi.com.service_reports.crm.data;

import android.os.Parcel;

public class report_main_dto {
    /**
     * No field has an initializer, so any getter returns null until its setter runs;
     * Parcel.writeString accepts such a null.
     */
    private String callTrackingNum, templateId, type, nameText, valueText;

    public void setCallTrackingNum(String callNumber) {
        this.callTrackingNum = callNumber;
    }

    public String getCallTrackingNum() {
        return callTrackingNum;
    }

    public void setTemplateId(String id) {
        this.templateId = id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public String getNameText() {
        return nameText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public String getValueText() {
        return valueText;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(callTrackingNum);
        parcel.writeString(templateId);
        parcel.writeString(type);
        parcel.writeString(nameText);
        parcel.writeString(valueText);
    }
}
