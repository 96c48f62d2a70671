/*
 * Three mutable static strings for the user's location, latitude and longitude, each starting
 * empty.
 */
package service_reports.elgi.com.service_reports.crm.bean;

public class Tracker {
    public static String USER_LOCATION = "";

    public static String USER_LATITUDE = "";
    public static String USER_LONGITUDE = "";

}
