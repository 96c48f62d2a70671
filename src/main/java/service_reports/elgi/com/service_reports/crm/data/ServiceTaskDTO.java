package service_reports.elgi.com.service_reports.crm.data;

import java.io.Serializable;

/**
 * A synced service task: the CRM task id and its name.
 */
public class ServiceTaskDTO implements Serializable {

    private String taskId, taskName;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }
}
