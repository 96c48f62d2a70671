/*
 * Process-wide shared values plus integer message codes. The mutable strings keep session data
 * such as login state, user id and tokens, and any class may reassign them. The final ints are
 * codes with distinct values, mostly grouped as a request code followed by its two outcome codes.
 * The string values double as names, such as the shared preferences name.
 */
package service_reports.elgi.com.service_reports.crm.bean;

public class ThreadDefine {

    /**
     * Fixed strings, final unlike the session strings further down.
     */
    public static final String CURRENT_PAGE_INDICATOR = "page";
    public static final String CHECK_LIST_POSITION = "checklistpos";

    /**
     * Mutable, process-wide session values that any class may reassign at any time. EMP_NAME,
     * AUTHENTICATION_TOKEN, GOOGLE_REG_ID and USER_ID start empty, so a reader before login sees
     * "" rather than null. IS_LOGIN holds the text "NO" rather than a boolean, so checks against
     * it must compare strings.
     */
    public static String EMP_NAME = "";
    public static String IS_LOGIN = "NO";
    /**
     * VERSION_NUMBER is a reassignable string, while CURRENT_VERSION_NUMBER is the fixed int 3;
     * they are separate fields of different types.
     */
    public static String VERSION_NUMBER = "VERSION_NUMB";
    public static final int CURRENT_VERSION_NUMBER = 3;

    public static String AUTHENTICATION_TOKEN = "";

    public static String GOOGLE_REG_ID = "";


    public static String USER_ID = "";
    public static String selectedRestaurantId = "";
    public static String SHARED_PREF_NAME = "service_eng";


    /**
     * Every int code below is a static final literal, so each is a constant expression that can be
     * used as a switch case label. Every value must stay distinct: if two codes shared a number,
     * they could not both appear in one switch. SEND_SMS has only outcome codes and no request
     * code.
     */
    public static final int SEND_SMS_SUCCESS = 101;
    public static final int SEND_SMS_FAILED = 102;

    public static final int GET_CUSTOMER_DETAILS = 103;
    public static final int GET_CUSTOMER_DETAILS_SUCCESS = 104;
    public static final int GET_CUSTOMER_DETAILS_FAILED = 105;

    /**
     * Here the failed code comes before the success code (107 failed, 108 success).
     * FORGOT_PASSWORD, GET_CUSTOMER_ASSET, GET_SERVICE_CALL_BY_CTNO and the template sync pair use
     * the same order, while most other groups put success first. A success code is therefore not
     * always the request code plus one.
     */
    public static final int LOGIN = 106;
    public static final int LOGIN_FAILED = 107;
    public static final int LOGIN_SUCCESS = 108;









    /**
     * The outcome codes in the 1000s begin here at 1001. The values 1016 to 1027, 1043 to 1047 and
     * 1057 to 1059 are not assigned anywhere in this class.
     */
    public static final int SEND_FEEDBACK = 1001;
    public static final int SEND_FEEDBACK_SUCCESS = 1002;
    public static final int SEND_FEEDBACK_FAILED = 1003;

    public static final int GET_COMMUNICATION = 1004;
    public static final int GET_COMMUNICATION_SUCCESS = 1005;
    public static final int GET_COMMUNICATION_FAILED = 1006;



    public static final int SEND_COMMUNICATION = 1007;
    public static final int SEND_COMMUNICATION_SUCCESS = 1008;
    public static final int SEND_COMMUNICATION_FAILED = 1009;

    public static final int GET_EQUIPMENT_LIST = 1010;
    public static final int GET_EQUIPMENT_LIST_SUCCESS = 1011;
    public static final int GET_EQUIPMENT_LIST_FAILED = 1012;

    public static final int UPDATE_CUSTOMER_STATUS_COMMUNICATION = 1013;
    public static final int UPDATE_CUSTOMER_STATUS_COMMUNICATION_SUCCESS = 1014;
    public static final int UPDATE_CUSTOMER_STATUS_COMMUNICATION_FAILED = 1015;



    public static final int SEND_WORK_STATUS = 1028;
    public static final int SEND_WORK_STATUS_SUCCESS = 1029;
    public static final int SEND_WORK_STATUS_FAILED = 1030;

    public static final int SEND_SERVICE_REPORT = 1031;
    public static final int SEND_SERVICE_REPORT_SUCCESS = 1032;
    public static final int SEND_SERVICE_REPORT_FAILED = 1033;

    public static final int NO_MORE_ERROR_CODE = 1034;

    public static final int SYNC_DATA_SUCCESS = 1035;
    public static final int SYNC_DATA_FAILED = 1036;

    public static final int GET_PRODUCT_GROUP = 1037;
    public static final int GET_COMPLAINTS_CONFIRMATION = 1038;

    public static final int SYNC_IMAGE = 1039;
    public static final int SYNC_IMAGE_SUCCESS = 1040;
    public static final int SYNC_IMAGE_FAILED = 1041;

    /**
     * SYNC_DATA (1042) comes after its outcome codes, 1035 and 1036.
     */
    public static final int SYNC_DATA = 1042;

    /**
     * SEND_GOOGLE_ID has a success code but no failed code, and SET_USER_BLOCK has no outcome
     * codes at all.
     */
    public static final int SET_USER_BLOCK = 1048;
    public static final int SEND_GOOGLE_ID = 1049;
    public static final int SEND_GOOGLE_ID_SUCCESS = 1050;

    public static final int FORGOT_PASSWORD = 1051;
    public static final int FORGOT_PASSWORD_FAILED = 1052;
    public static final int FORGOT_PASSWORD_SUCCESS = 1053;

    public static final int PASSWORD_UPDATE = 1054;
    public static final int PASSWORD_UPDATE_FAILED = 1055;
    public static final int PASSWORD_UPDATE_SUCCESS = 1056;

    /**
     * From 1060 through 1142 the codes run with no gaps. Codes for views and masters are mixed in
     * with the request and outcome codes.
     */
    public static final int HOST_CHECK = 1060;
    public static final int HOST_STATUS_ON = 1061;
    public static final int HOST_STATUS_OFF = 1062;
    public static final int NO_INTERNET_CONNECTION = 1063;
    public static final int TEMPLATE_SELECTION_VIEW = 1064;
    public static final int TEMPLATE_HEADER_VIEW = 1065;
    public static final int TEMPLATE_DETAILS_VIEW = 1066;

    public static final int MASTERS_CREATE = 1067;

    public static final int TEMPLATE_MASTER_INSERT_SUCCESS = 1068;
    public static final int TEMPLATE_MASTER_INSERT_FAIL = 1069;

    public static final int TASK_MASTER_INSERT_SUCCESS = 1070;
    public static final int TASK_MASTER_INSERT_FAIL = 1071;

    public static final int MAPPING_MASTER_INSERT_SUCCESS = 1072;
    public static final int MAPPING_MASTER_INSERT_FAIL = 1073;

    public static final int TEMPLATE_FOOTER_VIEW = 1074;

    public static final int SERVICE_REPORT_EDIT_OVERVIEW = 1075;
    public static final int SERVICE_REPORT_LIST_OVERVIEW = 1076;
    public static final int SERVICE_REPORT_EDIT_DETAILS = 1077;
    public static final int SERVICE_REPORT_VIEW = 1078;
    public static final int SERVICE_REPORT_UPLOAD = 1079;
    /**
     * UPLOAD_HEADER_DATA_FAIL (1080) sits far from UPLOAD_HEADER_DATA (1093) and
     * UPLOAD_HEADER_DATA_SUCCESS (1094).
     */
    public static final int UPLOAD_HEADER_DATA_FAIL = 1080;
    public static final int UPLOAD_TASK_DATA = 1081;
    public static final int UPLOAD_TASK_DATA_SUCCESS = 1082;
    public static final int UPLOAD_TASK_DATA_FAIL = 1083;
    public static final int GET_CRM_ACCESS_TOKEN = 1084;
    public static final int GET_CRM_ACCESS_TOKEN_SUCCESS = 1085;
    public static final int GET_CRM_ACCESS_TOKEN_FAIL = 1086;

    public static final int PUSH_CRM_HEADER = 1087;
    public static final int PUSH_CRM_HEADER_SUCCESS = 1088;
    public static final int PUSH_CRM_HEADER_FAIL = 1089;

    public static final int PUSH_CRM_TASKS = 1090;
    public static final int PUSH_CRM_TASKS_SUCCESS = 1091;
    public static final int PUSH_CRM_TASKS_FAIL = 1092;

    public static final int UPLOAD_HEADER_DATA = 1093;
    public static final int UPLOAD_HEADER_DATA_SUCCESS = 1094;

    public static final int SYNC_TEMPLATES = 1095;
    public static final int TEMPLATE_SYNC_FAILED = 1096;
    public static final int TEMPLATE_SYNC_SUCCESS = 1097;

    public static final int PUSH_CRM_BATCH_TASKS = 1098;

    public static final int GET_CUSTOMER_ASSET = 1099;
    public static final int GET_CUSTOMER_ASSET_FAIL = 1100;
    public static final int GET_CUSTOMER_ASSET_SUCCESS = 1101;

    public static final int GET_SERVICE_CALL_BY_CTNO = 1102;
    public static final int GET_SERVICE_CALL_BY_CTNO_FAIL = 1103;
    public static final int GET_SERVICE_CALL_BY_CTNO_SUCCESS = 1104;

    public static final int TEMPLATE_CUSTOMER_VIEW = 1105;
    public static final int SERVICE_REPORT_SIGNATURE_VIEW = 1106;

    public static final int GET_OPENCALLS_BY_USER = 1107;
    public static final int GET_OPENCALLS_BY_USER_SUCCESS = 1108;
    public static final int GET_OPENCALLS_BY_USER_FAIL = 1109;

    public static final int GET_CUSTOMER_ALL_FABNO  = 1110;
    public static final int GET_CUSTOMER_ALL_FABNO_SUCCESS  = 1111;
    public static final int GET_CUSTOMER_ALL_FABNO_FAIL  = 1112;

    public static final int DOWNLOAD_OPENCALLS_VIEW  = 1113;

    public static final int GET_SERVICE_TEMPLATES  = 1114;
    public static final int GET_SERVICE_TEMPLATES_SUCCESS  = 1115;
    public static final int GET_SERVICE_TEMPLATES_FAIL  = 1116;

    public static final int GET_SERVICE_TASKS  = 1117;
    public static final int GET_SERVICE_TASKS_SUCCESS  = 1118;
    public static final int GET_SERVICE_TASKS_FAIL  = 1119;

    public static final int VALIDATE_ENGINEER_ASSIGN  = 1120;
    public static final int VALIDATE_ENGINEER_ASSIGN_SUCCESS  = 1121;
    public static final int VALIDATE_ENGINEER_ASSIGN_FAIL  = 1122;

    public static final int GET_SERVICE_CALL_SYMPTOM  = 1123;
    public static final int GET_SERVICE_CALL_SYMPTOM_SUCCESS  = 1124;
    public static final int GET_SERVICE_CALL_SYMPTOM_FAIL  = 1125;

    /**
     * These two request codes have their outcome codes further down: 1132 and 1133 for the header,
     * 1134 and 1135 for the tasks.
     */
    public static final int PUSH_HEADER_MOBILE_BACKEND  = 1126;
    public static final int PUSH_TASKS_MOBILE_BACKEND = 1127;

    public static final int SERVICE_TEMPLATES_DOWNLOAD_VIEW =1128;
    public static final int VERSION_CHECK = 1129;
    public static final int VERSION_CHECK_SUCCESS = 1130;
    public static final int VERSION_CHECK_FAIL = 1131;

    public static final int PUSH_HEADER_MOBILE_BACKEND_SUCCESS = 1132;
    public static final int PUSH_HEADER_MOBILE_BACKEND_FAIL = 1133;

    public static final int PUSH_TASKS_MOBILE_BACKEND_SUCCESS = 1134;
    public static final int PUSH_TASKS_MOBILE_BACKEND_FAIL = 1135;

    public static final int PUSH_SRTOTAL = 1136;
    public static final int PUSH_SRTOTAL_SUCCESS = 1137;
    public static final int PUSH_SRTOTAL_FAIL = 1138;

    public static final int VERSION_CHECK_VIEW = 1139;

    /**
     * GET_SERVICE_TEMPLATEID uses 1140 to 1142, the highest codes defined here. A new code should
     * start at 1143 unless one of the gaps is reused.
     */
    public static final int GET_SERVICE_TEMPLATEID = 1140;
    public static final int GET_SERVICE_TEMPLATEID_SUCCESS = 1141;
    public static final int GET_SERVICE_TEMPLATEID_FAIL = 1142;




}
