/*
 * Supplies fixed lookup data: product group labels, one list of service types per group, and the
 * field names of the main report header. The group labels and the service-type lists line up by
 * index, so a caller uses one position both for getProductGroup, to get the label, and for
 * getServiceTypeArray, to get the allowed service types. All arrays are package-private instance
 * fields, filled when the holder is constructed.
 */
package service_reports.elgi.com.service_reports.crm.data;

public class dataHolder {

    /**
     * Index order here drives getServiceTypeArray: positions 0 to 21 each map to one list below,
     * and position 22, WARRANTY-ALL, reaches arrWarranty through the final else. Inserting or
     * reordering an entry moves every later group onto a different service list unless the
     * if-chain changes with it.
     */
    String[] arrModelGroups = {"ACCESSORIES (EPSAC)", "ACCESSORIES (RECIP)", "CAC", "DPSAC - SKID (C&M)", "DPSAC - SKID (WW)", "DPSAC - TROLLEY", "DPSAC - TROLLEY (C&M)", "DPSAC - TROLLEY (WW)", "ENCAP", "EPSAC - SKID", "EPSAC - TROLLEY", "IND. RECIP", "LEPSAC", "LG", "OE", "OE ACCESSORIES", "OFSAC", "RAILWAYS - DIESEL", "RAILWAYS - ELECTRIC", "RAILWAYS - EMU/DMU", "SEPSAC", "VAYU", "WARRANTY-ALL"};
    /**
     * Lists the service-type array names in the same index order as arrModelGroups, as plain text
     * rather than references, so renaming a field does not change these strings; for example,
     * index 2 is the text arrCac, naming the list that getServiceTypeArray(2) returns.
     */
    String[] arrProductModelGroups = {"arrAcccessoriesEpsac", "arrAcccessoriesRecip", "arrCac", "arrDpsacSkidCm", "arrDpsacSkidWw", "arrDpsacTrolley", "arrDpsacTrolleyCm", "arrDpsacTrolleyWw", "arrEncap", "arrEpsacSkid", "arrEpsacTrolley", "arrIndReceip", "arrLepsac", "arrLe", "arrOe", "arrOeAccessories", "arrOffsac", "arrRailwaysDiesel", "arrRailwaysElectric", "arrRailwaysEmuDmu", "arrSepsac", "arrVayu", "arrWarranty"};
    /**
     * Index 0; eight entries, with no Field Campaign, General Service, Overhauling or plain
     * Schedule Service.
     */
    String[] arrAcccessoriesEpsac = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Pre Commissioning",
            "Preservative Measures",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 1; twelve entries, and the only list that has General Visit in place of General
     * Service.
     */
    String[] arrAcccessoriesRecip = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Visit",
            "Overhauling",
            "Pre Commissioning",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 2; eight entries, with neither Commissioning nor Complaint - AMC.
     */
    String[] arrCac = {"Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Preservative Measures",
            "Schedule Service",
            "Validation"};
    /**
     * Index 3; eleven entries, lacking Pre Commissioning; indexes 6, 9 and 10 hold the same
     * eleven.
     */
    String[] arrDpsacSkidCm = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 4; the index 3 list without Schedule Service - AMC, ten entries.
     */
    String[] arrDpsacSkidWw = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Preservative Measures",
            "Schedule Service",
            "Validation"};
    /**
     * Index 5; nine entries, with neither Commissioning nor Schedule Service - AMC.
     */
    String[] arrDpsacTrolley = {"Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Preservative Measures",
            "Schedule Service",
            "Validation"};
    /**
     * Index 6; identical to the index 3 list.
     */
    String[] arrDpsacTrolleyCm = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 7; nine entries, with neither Complaint - AMC nor Schedule Service - AMC.
     */
    String[] arrDpsacTrolleyWw = {"Commissioning",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Preservative Measures",
            "Schedule Service",
            "Validation"};
    /**
     * Index 8; twelve entries, every type in the lists above except General Visit; indexes 11, 12,
     * 13, 14, 16 and 21 repeat it.
     */
    String[] arrEncap = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Pre Commissioning",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 9; identical to the index 3 list.
     */
    String[] arrEpsacSkid = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 10; identical to the index 3 list.
     */
    String[] arrEpsacTrolley = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 11; identical to the index 8 list.
     */
    String[] arrIndReceip = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Pre Commissioning",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 12; identical to the index 8 list.
     */
    String[] arrLepsac = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Pre Commissioning",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 13, whose group label is LG; identical to the index 8 list.
     */
    String[] arrLe = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Pre Commissioning",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 14; identical to the index 8 list.
     */
    String[] arrOe = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Pre Commissioning",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 15; the index 8 list without Schedule Service - AMC, eleven entries.
     */
    String[] arrOeAccessories = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Pre Commissioning",
            "Preservative Measures",
            "Schedule Service",
            "Validation"};
    /**
     * Index 16; identical to the index 8 list.
     */
    String[] arrOffsac = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Pre Commissioning",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 17; ten entries, with neither Commissioning nor Pre Commissioning; indexes 18 and 19
     * hold the same ten.
     */
    String[] arrRailwaysDiesel = {"Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 18; identical to the index 17 list.
     */
    String[] arrRailwaysElectric = {"Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 19; identical to the index 17 list.
     */
    String[] arrRailwaysEmuDmu = {"Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 20; the index 8 list without General Service, eleven entries.
     */
    String[] arrSepsac = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "Overhauling",
            "Pre Commissioning",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Index 21; identical to the index 8 list.
     */
    String[] arrVayu = {"Commissioning",
            "Complaint - AMC",
            "Complaint - Breakdown",
            "Complaint - Running With Problem",
            "Field Campaign",
            "General Service",
            "Overhauling",
            "Pre Commissioning",
            "Preservative Measures",
            "Schedule Service",
            "Schedule Service - AMC",
            "Validation"};
    /**
     * Returned for index 22 and for every position getServiceTypeArray does not match, including
     * negative numbers and anything above 22.
     */
    String[] arrWarranty = {"Warranty"};

    /**
     * Names of the main report header fields in a fixed order, handed out by getHeaderFields; the
     * first entry is the same report-id key string that ServiceActionDTO.toJSONObject writes.
     */
    String[] arrReportMain = {"elgi_servicereportid", "elgi_symptomsid", "elgi_calltrackingnumber", "elgi_reportdate", "elgi_company", "elgi_sitepersonname", "elgi_sitepersonnumber", "elgi_sitepersonemailid", "elgi_sitelocation", "elgi_dealersale", "elgi_dealerservice", "elgi_amcstatus", "elgi_amcregno", "elgi_amctype", "elgi_amcvisitno", "elgi_totalhmr", "elgi_typeofcall", "msdyn_customerasset", "elgi_model", "elgi_product", "elgi_callloggeddate", "elgi_commissioningdate", "elgi_warrantystatus"
            , "elgi_hmrcumulative", "elgi_hmrunload", "elgi_hmr", "elgi_visitnumber", "elgi_partsrecommendedforservice", "elgi_workdoneserviceengineerremarks", "elgi_recommendedpartsforfutureservice", "elgi_nextservicehmr", "elgi_nextservicedueon", "elgi_istheservicechargesapplicable", "elgi_servicecharges",
            "elgi_resolvedbyse", "elgi_contactno", "elgi_dealer", "elgi_customerfeedbacksatisfieddissatisfied", "elgi_customerremarks", "elgi_customername", "elgi_serviceaccountvalue", "elgi_allfabs", "report_status", "elgi_callsymptom", "elgi_custsign", "msdyn_name",
            "elgi_noofworkingdays", "elgi_averagerunninghours", "elgi_isoilreplaced", "elgi_typeofoil", "elgi_oilreplacementdate", "elgi_oilreplacementhours"};

    /**
     * Reads the label at modelPos with no bounds check, so a position below 0 or above 22 throws
     * ArrayIndexOutOfBoundsException, while getServiceTypeArray answers such a position with
     * arrWarranty; for example, getProductGroup(17) gives RAILWAYS - DIESEL.
     */
    public String getProductGroup(int modelPos) {
        return arrModelGroups[modelPos];
    }

    /**
     * Returns the arrReportMain array itself, not a copy, so writing into it changes the header
     * fields for every later caller on this instance.
     */
    public String[] getHeaderFields() {
        return arrReportMain;
    }

    /**
     * Compares modelPosition against 0 to 21 in turn, the first match wins, and any other value
     * falls to the final else; for example, 2 returns the eight-entry arrCac, while 22, 23 or -1
     * all return the one-entry arrWarranty, so the result is never null.
     */
    public String[] getServiceTypeArray(int modelPosition) {
        // The null start is always overwritten, because every branch of the chain below assigns an
        // array.
        String serviceTypeArray[] = null;

        if (modelPosition == 0)
            serviceTypeArray = arrAcccessoriesEpsac;
        else if (modelPosition == 1)
            serviceTypeArray = arrAcccessoriesRecip;
        else if (modelPosition == 2)
            serviceTypeArray = arrCac;
        else if (modelPosition == 3)
            serviceTypeArray = arrDpsacSkidCm;
        else if (modelPosition == 4)
            serviceTypeArray = arrDpsacSkidWw;
        else if (modelPosition == 5)
            serviceTypeArray = arrDpsacTrolley;
        else if (modelPosition == 6)
            serviceTypeArray = arrDpsacTrolleyCm;
        else if (modelPosition == 7)
            serviceTypeArray = arrDpsacTrolleyWw;
        else if (modelPosition == 8)
            serviceTypeArray = arrEncap;
        else if (modelPosition == 9)
            serviceTypeArray = arrEpsacSkid;
        else if (modelPosition == 10)
            serviceTypeArray = arrEpsacTrolley;
        else if (modelPosition == 11)
            serviceTypeArray = arrIndReceip;
        else if (modelPosition == 12)
            serviceTypeArray = arrLepsac;
        else if (modelPosition == 13)
            serviceTypeArray = arrLe;
        else if (modelPosition == 14)
            serviceTypeArray = arrOe;
        else if (modelPosition == 15)
            serviceTypeArray = arrOeAccessories;
        else if (modelPosition == 16)
            serviceTypeArray = arrOffsac;
        else if (modelPosition == 17)
            serviceTypeArray = arrRailwaysDiesel;
        else if (modelPosition == 18)
            serviceTypeArray = arrRailwaysElectric;
        else if (modelPosition == 19)
            serviceTypeArray = arrRailwaysEmuDmu;
        else if (modelPosition == 20)
            serviceTypeArray = arrSepsac;
        else if (modelPosition == 21)
            serviceTypeArray = arrVayu;
        else
            serviceTypeArray = arrWarranty;
        // The returned array is the field itself, so a caller that edits an element changes that
        // list for every later lookup on this holder.
        return serviceTypeArray;
    }
}
