/*
 * The task store: it bulk inserts tasks, clears the table, counts rows and resolves template-task
 * mappings into task records.
 */
package service_reports.elgi.com.service_reports.crm.dao;

import java.util.ArrayList;

import service_reports.elgi.com.service_reports.crm.data.ServiceTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.TemplateTaskDTO;

public interface ServiceTaskDAO {

	public long create(ArrayList<ServiceTaskDTO> entry);
	public void deleteTableData();
	
	/**
	 * The input matches the output type of TemplateTaskMappingDAO.findTemplateTasksForTemplate, so
	 * the tasks for a template are fetched in two steps: first the mappings, then the tasks.
	 */
	public ArrayList<ServiceTaskDTO> findTemplateTasks(ArrayList<TemplateTaskDTO> templateTasks);
	
	public long getCount();
}
