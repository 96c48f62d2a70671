package service_reports.elgi.com.service_reports.crm.dao;

import java.util.ArrayList;

import service_reports.elgi.com.service_reports.crm.data.ServiceTemplateDTO;

public interface ServiceTemplateDAO {
	public long create(ArrayList<ServiceTemplateDTO> entry);
	public void deleteTableData();
	/**
	 * Returns one template, looked up by its name.
	 */
	public ServiceTemplateDTO findTemplateByName(String name);
	public long getCount();
}
