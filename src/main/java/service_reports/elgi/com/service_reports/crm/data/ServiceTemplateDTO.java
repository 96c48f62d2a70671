package service_reports.elgi.com.service_reports.crm.data;

import java.io.Serializable;

/**
 * A synced service template: its local position id, the CRM template id and its name, which is a
 * service type of dataHolder.
 */
public class ServiceTemplateDTO implements Serializable {

    private int id;
    private String templateId, templateName;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateName() {
        return templateName;
    }
}
