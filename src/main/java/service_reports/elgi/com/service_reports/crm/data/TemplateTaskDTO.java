/*
 * Links a task id to a template id as a Serializable pair of strings, and writes the task id and
 * then the template id to an Android Parcel.
 */
package service_reports.elgi.com.service_reports.crm.data;

import android.os.Parcel;

import java.io.Serializable;

public class TemplateTaskDTO implements Serializable {
    private String taskId, templateId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTemplateId(String templateID) {
        this.templateId = templateID;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(taskId);
        parcel.writeString(templateId);
    }
}
