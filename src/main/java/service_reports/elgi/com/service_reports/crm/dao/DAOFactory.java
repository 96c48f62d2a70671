/*
 * Hands out a new SQLite DAO instance for a given DTO class, built with the caller's Context.
 */
package service_reports.elgi.com.service_reports.crm.dao;

import android.content.Context;

import service_reports.elgi.com.service_reports.crm.dao.impl.ServiceReportSqlDAO;
import service_reports.elgi.com.service_reports.crm.dao.impl.ServiceTaskSqlDAO;
import service_reports.elgi.com.service_reports.crm.dao.impl.ServiceTemplateSqlDAO;
import service_reports.elgi.com.service_reports.crm.dao.impl.TemplateTaskMappingSqlDAO;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTemplateDTO;
import service_reports.elgi.com.service_reports.crm.data.TemplateTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.allfabs_dto;
import service_reports.elgi.com.service_reports.crm.data.report_main_dto;

public class DAOFactory {

	/**
	 * The constructor keeps nothing. createObjectDAO is static and needs no instance.
	 */
	public DAOFactory(Context context) {
		
	}
	
	/**
	 * Compares the fully qualified class name of clz against each DTO class. The checks are
	 * separate ifs, so if more than one matched, the last assignment would win. report_main_dto,
	 * ServiceActionDTO and allfabs_dto all yield a ServiceReportSqlDAO. Any other class returns
	 * null, and the result is a plain Object that callers must cast. The method is static
	 * synchronized, so concurrent calls take turns on the class lock, and each call builds a new
	 * DAO.
	 */
	public synchronized static Object createObjectDAO(Context context,Class<?> clz) throws IllegalArgumentException {

		Object object =null;
		//template selection
		if(clz.getName().equals(ServiceTemplateDTO.class.getName())){
			object = new ServiceTemplateSqlDAO(context);
		}

		if(clz.getName().equals(ServiceTaskDTO.class.getName())){
			object = new ServiceTaskSqlDAO(context);
		}

		if(clz.getName().equals(TemplateTaskDTO.class.getName())){
			object = new TemplateTaskMappingSqlDAO(context);
		}

		if(clz.getName().equals(report_main_dto.class.getName())){
			object = new ServiceReportSqlDAO(context);
		}
		if(clz.getName().equals(ServiceActionDTO.class.getName())){
			object = new ServiceReportSqlDAO(context);
		}
		if(clz.getName().equals(allfabs_dto.class.getName())){
			object = new ServiceReportSqlDAO(context);
		}
		
		return object;
	}
}
