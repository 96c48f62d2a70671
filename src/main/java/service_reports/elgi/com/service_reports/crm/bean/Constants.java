/*
 * Public static string constants naming the user id, auth token, registration id, default password
 * and token expiry entries; none are final.
 */
package service_reports.elgi.com.service_reports.crm.bean;

public class Constants {

    public static String USER_ID = "user_id";
    public static String AUTH_TOKEN = "auth_token";
    public static String GOOGLE_ID = "service_google_reg_id";
    public static String SENT_GOOGLE_ID = "sent_google_id";
    public static String DEFAULT_PW="default_pw";
    public static String SECURITY_TOKEN_EXPIRE_TIME="security_token_expire_time";

}
