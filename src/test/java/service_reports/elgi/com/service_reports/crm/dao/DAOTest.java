/*
 * Exercises the DAOs that DAOFactory returns for each DTO class, using the Robolectric application
 * context. saveReport writes a complete report for one call track number: four header rows plus
 * one task, one fab and one signature. This lets the tests check lookups by status, by call track
 * number and by report id. It also lets them confirm that the per-table deletes leave other
 * reports intact. A second group builds templates, tasks and template-task mappings, then resolves
 * a template's tasks through them.
 */
package service_reports.elgi.com.service_reports.crm.dao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import service_reports.elgi.com.service_reports.crm.AppTestBase;
import service_reports.elgi.com.service_reports.crm.dao.impl.ServiceReportSqlDAO;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceListDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTemplateDTO;
import service_reports.elgi.com.service_reports.crm.data.TemplateTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.allfabs_dto;
import service_reports.elgi.com.service_reports.crm.data.report_main_dto;
import service_reports.elgi.com.service_reports.crm.data.signature_dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DAOTest extends AppTestBase {

    /**
     * The factory picks the DAO implementation from the DTO class, and callers cast the Object
     * result to the interface they need.
     */
    private static Object dao(Class<?> dtoClass) {
        return DAOFactory.createObjectDAO(RuntimeEnvironment.getApplication(), dtoClass);
    }

    private static void saveReport(ServiceReportDAO reports, String callTrackNo, String status) {
        ArrayList<report_main_dto> rows = new ArrayList<>();
        // Each pair becomes one header row named by its first element. report_status is what the
        // open and closed lookups read, and the date and company feed the report-date, customer
        // and service-list lookups.
        String[][] values = {{"elgi_servicereportid", "id-" + callTrackNo}, {"elgi_reportdate", "2026-12-01"},
                {"elgi_company", "Acme " + callTrackNo}, {"report_status", status}};
        for (String[] value : values) {
            report_main_dto row = new report_main_dto();
            row.setCallTrackingNum(callTrackNo);
            row.setTemplateId("T1");
            row.setType("header");
            row.setNameText(value[0]);
            row.setValueText(value[1]);
            rows.add(row);
        }
        reports.createMain(rows);
        ServiceActionDTO task = new ServiceActionDTO();
        task.setCallTrackNumber(callTrackNo);
        task.setTaskId("TA-1");
        // The spinner position 1 is read back through getServiceReportDetails in the first test.
        task.setSpinResponsePOS(1);
        task.setTaskValidationType("585690000");
        reports.createDetail(new ArrayList<>(Arrays.asList(task)));
        allfabs_dto fab = new allfabs_dto();
        fab.setCallTrackNum(callTrackNo);
        fab.setFabNo("FAB-" + callTrackNo);
        reports.createFabs(new ArrayList<>(Arrays.asList(fab)));
        signature_dto signature = new signature_dto();
        signature.setCallTrackNum(callTrackNo);
        signature.setServiceReportId("id-" + callTrackNo);
        signature.setServiceReportSignature("c2lnbg==");
        reports.createSignature(new ArrayList<>(Arrays.asList(signature)));
    }

    @Test
    public void reportsAreFoundByStatusAndDeletedByCallTrackNumber() {
        ServiceReportDAO reports = (ServiceReportDAO) dao(report_main_dto.class);
        saveReport(reports, "CT-1", "open");
        saveReport(reports, "CT-2", "closed");

        // getCallTrackNo returns only open reports and getClosedCallTrackNo only closed ones,
        // while getAllCallTrackNo returns both in insertion order.
        assertEquals(Arrays.asList("CT-1"), reports.getCallTrackNo());
        assertEquals(Arrays.asList("CT-2"), reports.getClosedCallTrackNo());
        assertEquals(Arrays.asList("CT-1", "CT-2"), reports.getAllCallTrackNo());
        ArrayList<report_main_dto> main = reports.getServiceReportMain("CT-2");
        // Header rows come back in the order saveReport inserted them, so row 0 is the report id
        // and row 3 the status.
        assertEquals(4, main.size());
        assertEquals("elgi_servicereportid", main.get(0).getNameText());
        assertEquals("closed", main.get(3).getValueText());
        assertEquals("2026-12-01", reports.getServiceReportDate("CT-2"));
        assertEquals("Acme CT-2", reports.getServiceReportCustomer("CT-2"));
        assertEquals(1, reports.getServiceReportDetails("CT-2").get(0).getSpinResponsePOS());
        assertEquals("c2lnbg==", reports.getServiceReportSignature("id-CT-2").get(0).getServiceReportSignature());
        assertEquals("FAB-CT-2", reports.getAllFabNosByCallTrackNo("CT-2").get(0).getFabNo());

        // Each of the four tables has its own delete by call track number, and all four are called
        // here for CT-2.
        reports.deleteTableMainDataByCallTrackNo("CT-2");
        reports.deleteTableDetailDataByCallTrackNo("CT-2");
        reports.deleteTableFabsDataByCallTrackNo("CT-2");
        reports.deleteTableSignatureDataCallTrackNo("CT-2");
        assertEquals(Arrays.asList("CT-1"), reports.getAllCallTrackNo());
        assertTrue(reports.getServiceReportDetails("CT-2").isEmpty());
        assertTrue(reports.getAllFabNosByCallTrackNo("CT-2").isEmpty());
        assertTrue(reports.getServiceReportSignature("id-CT-2").isEmpty());
        // The count of 4 matches the four header rows CT-1 still has, and its single task row must
        // survive as well.
        assertEquals(4, reports.getCount());
        assertEquals(1, reports.getServiceReportDetails("CT-1").size());
    }

    @Test
    public void serviceListHoldsTheDateAndCompanyOfTheReportWithoutNumber() {
        ServiceReportDAO reports = (ServiceReportDAO) dao(report_main_dto.class);
        // With an empty call track number the company becomes "Acme " with a trailing space.
        // getServiceList must return the date and company of this one report.
        saveReport(reports, "", "open");
        ArrayList<ServiceListDTO> list = ((ServiceReportSqlDAO) reports).getServiceList();
        assertEquals(1, list.size());
        assertEquals("2026-12-01", list.get(0).getReportDate());
        assertEquals("Acme ", list.get(0).getReportCustomer());
    }

    @Test
    public void templateTasksAreFoundThroughListPositions() {
        ArrayList<ServiceTemplateDTO> templates = new ArrayList<>();
        for (String name : new String[]{"Commissioning", "Schedule Service"}) {
            ServiceTemplateDTO template = new ServiceTemplateDTO();
            template.setTemplateId("TPL-" + name);
            template.setTemplateName(name);
            templates.add(template);
        }
        ((ServiceTemplateDAO) dao(ServiceTemplateDTO.class)).create(templates);
        ArrayList<ServiceTaskDTO> tasks = new ArrayList<>();
        for (String id : new String[]{"T-A", "T-B", "T-C"}) {
            ServiceTaskDTO task = new ServiceTaskDTO();
            task.setTaskId(id);
            task.setTaskName("Task " + id);
            tasks.add(task);
        }
        ((ServiceTaskDAO) dao(ServiceTaskDTO.class)).create(tasks);
        ArrayList<TemplateTaskDTO> mappings = new ArrayList<>();
        // Mapping ids are list positions, not the TPL- or T- ids: template "2" is the second
        // template inserted, and task ids "3" and "2" are T-C and T-B.
        for (String[] pair : new String[][]{{"1", "1"}, {"2", "3"}, {"2", "2"}}) {
            TemplateTaskDTO mapping = new TemplateTaskDTO();
            mapping.setTemplateId(pair[0]);
            mapping.setTaskId(pair[1]);
            mappings.add(mapping);
        }
        TemplateTaskMappingDAO mappingDAO = (TemplateTaskMappingDAO) dao(TemplateTaskDTO.class);
        mappingDAO.create(mappings);

        ServiceTemplateDTO schedule = ((ServiceTemplateDAO) dao(ServiceTemplateDTO.class)).findTemplateByName("Schedule Service");
        // getId gives the position 2, while getTemplateId keeps the TPL- string.
        assertEquals(2, schedule.getId());
        assertEquals("TPL-Schedule Service", schedule.getTemplateId());
        // Tasks come back in mapping order, T-C before T-B, not in task insertion order.
        ArrayList<ServiceTaskDTO> found = ((ServiceTaskDAO) dao(ServiceTaskDTO.class)).findTemplateTasks(mappingDAO.findTemplateTasksForTemplate(schedule));
        assertEquals(2, found.size());
        assertEquals("T-C", found.get(0).getTaskId());
        assertEquals("Task T-B", found.get(1).getTaskName());

        // A name that matches no template must still yield an empty mapping list.
        ServiceTemplateDTO unknown = ((ServiceTemplateDAO) dao(ServiceTemplateDTO.class)).findTemplateByName("Validation");
        assertTrue(mappingDAO.findTemplateTasksForTemplate(unknown).isEmpty());
    }
}
