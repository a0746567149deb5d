/*
 * Server addresses held as interface constants. BASE_URL is a root ending in a slash, and most
 * other entries are relative paths with no leading slash. Joining BASE_URL with one, such as
 * LOGIN_PATH, therefore yields exactly one slash between them.
 */
package com.garneno.app.constants;

public interface URLConstants
{
    public static final String BASE_URL  = "http://app.lawportal.example/";
    public static final String REGISTER_PATH = "register/registerapi.php";
    public static final String LOGIN_PATH = "my/loginapi.php";
    /**
     * Paths under my/ sit in a subfolder of BASE_URL, e.g. my/loginapi.php, while the rest sit at
     * its root.
     */
    public static final String OTPLOGIN_PATH = "my/otploginapi.php";
    public static final String RELOGIN_PATH = "my/reloginapi.php";
    public static final String COUNTRY_PATH = "countryapi.php";
    public static final String COUNTRY_GET_PATH = "countryapi_get.php";
    public static final String GET_CITY_PATH = "allcityapi.php";
    public static final String GET_CITY_NAME_PATH = "citynameapi.php";
    public static final String CATEGORIES_PATH = "servicesapi.php";
    public static final String LEGAL_JOBS_LIST_PATH = "my/my_jobsapi.php";
    public static final String LEGAL_JOB_DETAILS_PATH = "lawjobresultapi.php";
    public static final String CLIENT_QA_LIST_PATH = "my/answersapi.php";
    public static final String QUESTION_DETAILS_PATH = "my/viewquestionapi.php";
    public static final String LEGAL_BLOGS_PATH = "blogsapi.php";
    public static final String VIEW_BLOG_PATH = "viewblogapi.php";
    public static final String NOTIFICATION_UPDATE_PATH = "my_notificationupdateapi.php";
    public static final String GET_NOTIFICATION_COUNT_PATH = "my_notificationcountapi.php";
    public static final String GET_AD_PATH="myads.php";
    /**
     * CustomHomeGridAdapter appends image paths from HomeResponse items directly to this base, so
     * those paths must be relative to its img/user/ folder.
     */
    public static final String IMAGE_BASE_URL = "http://app.lawportal.example/img/user/";
    public static final String GET_NOTIFICATION_PATH = "my_notificationsapi.php";
    public static final String GET_DATE_PATH = "getdateapi.php";
    public static final String MY_ACCOUNT_PATH ="myaccountapi.php";
    public static final String UPDATE_TOKEN_PATH ="my/updatetoken.php";
    public static final String LOGOUT_PATH ="my/logout.php";
    public static final String OTP_PATH ="my/send_otp.php";
    /**
     * Unlike the path entries, this is a complete address with its own query string rather than a
     * path relative to BASE_URL.
     */
    public static final String SMS_GATEWAY ="http://bhashsms.com/api/sendmsg.php?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&sender=YOUR_SENDER_ID";
    public static final String ISDELETED_PATH ="my/isdeletedapi.php";

    public static final String GET_PAYMENT_URLS_PATH ="allurlapi.php";

}
