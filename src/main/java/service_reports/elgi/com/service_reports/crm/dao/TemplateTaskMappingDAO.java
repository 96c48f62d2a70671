/*
 * The store of template-to-task links: it bulk inserts mappings, clears them, counts them and
 * lists the mappings for one template.
 */
package service_reports.elgi.com.service_reports.crm.dao;

import java.util.ArrayList;

import service_reports.elgi.com.service_reports.crm.data.ServiceTemplateDTO;
import service_reports.elgi.com.service_reports.crm.data.TemplateTaskDTO;

public interface TemplateTaskMappingDAO {

	public long create(ArrayList<TemplateTaskDTO> entry);
	public void deleteTableData();
	
	public ArrayList<TemplateTaskDTO> findTemplateTasksForTemplate(ServiceTemplateDTO serviceTemplate);
	public long getCount();
}
