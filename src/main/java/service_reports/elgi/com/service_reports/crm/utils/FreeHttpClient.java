package service_reports.elgi.com.service_reports.crm.utils;

import com.squareup.okhttp.OkHttpClient;

/**
 * The HTTP client that the login and upload screens hold.
 */
public class FreeHttpClient extends OkHttpClient {
}
