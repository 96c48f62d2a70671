/*
 * Carries one service task result for a report as Serializable strings plus the int
 * spinResponsePOS. toJSONObject maps five of the strings onto keys for sending, and writeToParcel
 * writes those same five; the call tracking number, replacement date, validation type and range,
 * and spinResponsePOS appear in neither.
 */
package service_reports.elgi.com.service_reports.crm.data;

import android.os.Parcel;

import java.io.Serializable;

import org.json.JSONObject;

public class ServiceActionDTO implements Serializable {
    private String serviceHeaderId, callTrackNumber, taskId, taskResponse,taskReplacementDate, taskActual, taskName, taskValidationType,taskValidationRange;
    /**
     * Defaults to 0 as an int field, while every String field here stays null until set.
     */
    private int spinResponsePOS;
    public void setServiceHeaderId(String headerId) {
        this.serviceHeaderId = headerId;
    }

    public String getServiceHeaderId() {
        return serviceHeaderId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskResponse(String taskResponse) {
        this.taskResponse = taskResponse;
    }

    public String getTaskResponse() {
        return taskResponse;
    }

    public void setCallTrackNumber(String callNumber) {
        this.callTrackNumber = callNumber;
    }

    public String getCallTrackNumber() {
        return callTrackNumber;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskActual(String taskActual) {
        this.taskActual = taskActual;
    }

    public String getTaskActual() {
        return taskActual;
    }

    public void setSpinResponsePOS(int spinResponsePOS) {
        this.spinResponsePOS = spinResponsePOS;
    }

    public int getSpinResponsePOS() {
        return spinResponsePOS;
    }
    public void setTaskReplacementDate(String replaceDate){
        this.taskReplacementDate = replaceDate;
    }

    public String getTaskReplacementDate(){
        return taskReplacementDate;
    }

    public void setTaskValidationType(String taskValidType){
        this.taskValidationType = taskValidType;
    }

    public String getTaskValidationType(){
        return taskValidationType;
    }

    public void setTaskValidationRange(String taskValidRange){
        this.taskValidationRange = taskValidRange;
    }
    public String getTaskValidationRange(){
        return taskValidationRange;
    }

    /**
     * Builds a new JSONObject on each call with taskId under the name key, taskActual under
     * actuals, taskName under description and taskResponse under response; Android's
     * JSONObject.put removes a key when given null, so an unset field is simply absent from the
     * result.
     */
    public JSONObject toJSONObject() {

        try {
            JSONObject serviceJObject = new JSONObject();
            serviceJObject.put("elgi_servicereportid", serviceHeaderId);
            serviceJObject.put("elgi_name", taskId);
            serviceJObject.put("elgi_actuals", taskActual);
            serviceJObject.put("elgi_description", taskName);
            serviceJObject.put("elgi_response", taskResponse);
            return serviceJObject;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Writes the same five fields in the same order as toJSONObject, and a reader of the parcel
     * must take them back in exactly this order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(serviceHeaderId);
        parcel.writeString(taskId);
        parcel.writeString(taskActual);
        parcel.writeString(taskName);
        parcel.writeString(taskResponse);
    }
}
