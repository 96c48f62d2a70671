/*
 * The interface for the service report store. It inserts, reads and deletes main rows, detail
 * actions, fab numbers and customer signatures, mostly keyed by call track number. DAOFactory
 * returns a ServiceReportSqlDAO for report_main_dto, ServiceActionDTO and allfabs_dto. Most
 * deletions come in pairs: one clears a whole table, the other removes only the rows for one call
 * track number.
 */
package service_reports.elgi.com.service_reports.crm.dao;

import java.util.ArrayList;

import service_reports.elgi.com.service_reports.crm.data.ReportHeaderDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;
import service_reports.elgi.com.service_reports.crm.data.allfabs_dto;
import service_reports.elgi.com.service_reports.crm.data.report_main_dto;
import service_reports.elgi.com.service_reports.crm.data.signature_dto;

public interface ServiceReportDAO {
	/**
	 * The insert methods take whole lists, so a batch of rows is written in one call.
	 */
	public long createMain(ArrayList<report_main_dto> report_main_dto);
	public long createDetail(ArrayList<ServiceActionDTO> report_action_dto);
	ArrayList<report_main_dto> getServiceReportMain(String callTrackNo);
	ArrayList<ServiceActionDTO> getServiceReportDetails(String callTrackNo);
	String getServiceReportCustomer(String callTrackNo);
	String getServiceReportDate(String callTrackNo);
	long getCount();
	long getCountDetails();

	public  long  createFabs(ArrayList<allfabs_dto> fabs_dto);
	
	public void deleteTableMainData();
	public void deleteTableMainDataByCallTrackNo(String callTrackNo);
	public void deleteTableDetailData();
	public void deleteTableDetailDataByCallTrackNo(String callTrackNo);
	public void deleteTableFabsData();
	public void deleteTableFabsDataByCallTrackNo(String callTrackNo);
	ArrayList<allfabs_dto> getAllFabNosByCallTrackNo(String callTrackNo);

	/**
	 * Returns report header rows for one call track number as ReportHeaderDTO objects.
	 */
	public ArrayList<ReportHeaderDTO> getReportHeaderForCRM(String callTrackNo);

	/**
	 * Three separate queries, each returning call track numbers as plain strings.
	 */
	ArrayList<String> getAllCallTrackNo();
	ArrayList<String> getCallTrackNo();
	ArrayList<String>  getClosedCallTrackNo();
	//customer Signature
	public long createSignature(ArrayList<signature_dto> signature_dto);
	public void deleteTableSignature();
	public void deleteTableSignatureDataCallTrackNo(String callTrackNo);
	/**
	 * Signatures are looked up by signature name, not by call track number.
	 */
	ArrayList<signature_dto> getServiceReportSignature(String customerSignatureName);
}
