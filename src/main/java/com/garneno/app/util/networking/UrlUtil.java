/*
 * Builds the endpoint URLs the app calls by appending a path and query pieces to fixed base
 * addresses. Free-text values such as credentials, phone numbers, country codes, answers and
 * comments go through encode. Tokens, ids, offsets, codes and dates are appended exactly as given,
 * so callers must pass values that are already URL-safe. Every method is static and keeps no
 * state. No method checks its arguments, so a null makes concat or URLEncoder throw a
 * NullPointerException.
 */
package com.garneno.app.util.networking;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtil {

    // Typed values are form-encoded, so "&", "#", "+" and spaces in them reach the server as typed
    private static String encode(String value) {
        try {
            // Form encoding turns a space into "+" and reserved characters into percent escapes,
            // so "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so this branch is not expected to run.
            // Wrapping it as unchecked keeps checked exceptions out of the URL methods.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Username and password are encoded, but tokenStr is appended raw. For example, ("a b", "p&q",
     * "T") gives
     * ...loginapi.php?email=a+b&password=p%26q&gtoken=T&version_code=5.0.1&device_type=android.
     */
    public static String getLoginURL(String username, String password, String tokenStr){
        return "http://app.counsel.example/"
                .concat("my/loginapi.php")
                .concat("?")
                .concat("email") // username
                .concat("=")
                .concat(encode(username))
                .concat("&")
                .concat("password")
                .concat("=")
                .concat(encode(password))
                .concat("&")
                .concat("gtoken")
                .concat("=")
                .concat(tokenStr)
                .concat("&")
                .concat("version_code")
                .concat("=")
                .concat("5.0.1")
                .concat("&")
                .concat("device_type")
                .concat("=")
                .concat("android");
    }

    /**
     * Phone and country code are encoded and tokenStr is appended raw. The app version and device
     * type are fixed in the string.
     */
    public static String getSendOtpURL(String mobileNumStr, String tokenStr, String countryCode){
        return "http://app.counsel.example/"
                .concat("my/send_otp.php")
                .concat("?")
                .concat("phone")
                .concat("=")
                .concat(encode(mobileNumStr))
                .concat("&")
                .concat("version_code")
                .concat("=")
                .concat("5.0.1")
                .concat("&")
                .concat("device_type")
                .concat("=")
                .concat("android")
                .concat("&")
                .concat("gtoken")
                .concat("=")
                .concat(tokenStr)
                .concat("&")
                .concat("tel2")
                .concat("=")
                .concat(encode(countryCode));
    }

    /**
     * Username, email, mobile and country code are encoded, so an email like "a+b@x" reaches the
     * server with its "+" intact. tokenStr is appended raw at the end.
     */
    public static String getRegisterURL(String username, String email, String mobileNumStr, String tokenStr, String countryCode){
        return "http://app.counsel.example/"
                .concat("register/registerapi.php")
                .concat("?")
                .concat("username")
                .concat("=")
                .concat(encode(username))
                .concat("&")
                .concat("email")
                .concat("=")
                .concat(encode(email))
                .concat("&")
                .concat("mob")
                .concat("=")
                .concat(encode(mobileNumStr))
                .concat("&")
                .concat("version_code")
                .concat("=")
                .concat("5.0.1")
                .concat("&")
                .concat("device_type")
                .concat("=")
                .concat("android")
                .concat("&")
                .concat("tel2")
                .concat("=")
                .concat(encode(countryCode))
                .concat("&")
                .concat("gtoken")
                .concat("=")
                .concat(tokenStr);
    }

    /**
     * Unlike the login and OTP-sending URLs, version_code here comes from the caller's verCode and
     * is not encoded.
     */
    public static String getOTPLoginURL(String mobileNumStr, String tokenStr, String verCode, String countryCode){
        return "http://app.counsel.example/"
                .concat("my/otploginapi.php")
                .concat("?")
                .concat("phone")
                .concat("=")
                .concat(encode(mobileNumStr))
                .concat("&")
                .concat("version_code")
                .concat("=")
                .concat(verCode)
                .concat("&")
                .concat("device_type")
                .concat("=")
                .concat("android")
                .concat("&")
                .concat("tel2")
                .concat("=")
                .concat(encode(countryCode))
                .concat("&")
                .concat("gtoken")
                .concat("=")
                .concat(tokenStr);
    }

    /**
     * Fixed address with no query string; the next few methods follow the same pattern.
     */
    public static String getLogoutURL(){
        return "http://app.counsel.example/my/logout.php";
    }

    public static String getCategoriesURL(){
        return "http://app.counsel.example/servicesapi.php";
    }

    public static String getMyAccountMenusURL(){
        return "http://app.counsel.example/myaccountapi.php";
    }

    /**
     * All four values are appended raw, in the order offset, pageSize, listType, cityCode. For
     * example ("20", "10", "t", "c") gives
     * ...answersapi.php?start_offset=20&end_offset=10&type=t&code=c, so pageSize is sent under
     * end_offset.
     */
    public static String getClientQAListURL(String offset, String pageSize, String listType, String cityCode){
        return "http://app.counsel.example/"
                .concat("my/answersapi.php")
                .concat("?")
                .concat("start_offset") // offset
                .concat("=")
                .concat(offset)
                .concat("&")
                .concat("end_offset") // pageSize
                .concat("=")
                .concat(pageSize)
                .concat("&")
                .concat("type") // listType
                .concat("=")
                .concat(listType)
                .concat("&")
                .concat("code") // cityCode
                .concat("=")
                .concat(cityCode);
    }

    /**
     * Pages through notifications with the same start_offset and end_offset pair as the question
     * list, appended raw.
     */
    public static String getNotificationListURL(String offset, String pageSize){
        return "http://app.counsel.example/"
                .concat("my_notificationsapi.php")
                .concat("?")
                .concat("start_offset")
                .concat("=")
                .concat(offset)
                .concat("&")
                .concat("end_offset")
                .concat("=")
                .concat(pageSize);
    }

    public static String getNotificationCountURL(){
        return "http://app.counsel.example/"
                .concat("my_notificationcountapi.php");
    }

    public static String getNotificationUpdateURL(){
        return "http://app.counsel.example/"
                .concat("my_notificationupdateapi.php");
    }

    /**
     * countryCode is appended raw here, although the login and OTP URLs encode their country code.
     */
    public static String getSetCountryURL(String countryCode){
        return "http://app.counsel.example/"
                .concat("countryapi.php")
                .concat("?")
                .concat("country_code")
                .concat("=")
                .concat(countryCode);
    }

    /**
     * The city code comes first, then the paging pair; none of the three values is encoded.
     */
    public static String getLegalJobsListURL(String cityCode, String offset, String pageSize){
        return "http://app.counsel.example/"
                .concat("my/my_jobsapi.php")
                .concat("?")
                .concat("code_city")
                .concat("=")
                .concat(cityCode)
                .concat("&")
                .concat("start_offset")
                .concat("=")
                .concat(offset)
                .concat("&")
                .concat("end_offset")
                .concat("=")
                .concat(pageSize);
    }

    public static String getCountryListURL(){
        return "http://app.counsel.example/"
                .concat("countryapi_get.php");
    }

    public static String getCityListURL(){
        return "http://app.counsel.example/"
                .concat("allcityapi.php");
    }

    public static String getAdsURL(){
        return "http://app.counsel.example/"
                .concat("myads.php");
    }

    public static String getPaymentsURL(){
        return "http://app.counsel.example/"
                .concat("allurlapi.php");
    }

    /**
     * Both the user id and the token are appended raw.
     */
    public static String getTokenUpdateURL(String userId, String gtoken){
        return "http://app.counsel.example/"
                .concat("my/updatetoken.php")
                .concat("?")
                .concat("user_id")
                .concat("=")
                .concat(userId)
                .concat("&")
                .concat("gtoken")
                .concat("=")
                .concat(gtoken);
    }

    public static String getCityNameURL(String code){
        return "http://app.counsel.example/"
                .concat("citynameapi.php")
                .concat("?")
                .concat("code")
                .concat("=")
                .concat(code);
    }

    /**
     * The parameter name and its "?" come as one literal; user_id is appended raw.
     */
    public static String getIsDeletedStatus(String user_id){
        return "http://app.counsel.example/"
                .concat("my/isdeletedapi.php")
                .concat("?user_id=")
                .concat(user_id);
    }

    /**
     * estdate is appended raw, so a date containing spaces, "+" or "/" must be encoded by the
     * caller first.
     */
    public static String getDateURL(String estdate){
        return "http://app.counsel.example/"
                .concat("getdateapi.php")
                .concat("?date=")
                .concat(estdate);
    }

    /**
     * user_id, gtoken and version_code are all appended raw. Only device_type is fixed.
     */
    public static String getReloginURL(String user_id, String gtoken, String version_code){
        return "http://app.counsel.example/"
                .concat("my/reloginapi.php")
                .concat("?user_id=")
                .concat(user_id)
                .concat("&gtoken=")
                .concat(gtoken)
                .concat("&version_code=")
                .concat(version_code)
                .concat("&")
                .concat("device_type")
                .concat("=")
                .concat("android");
    }

    /**
     * jobId is appended raw after the job_id parameter.
     */
    public static String getLegalJobDetailURL(String jobId){
        return "http://app.counsel.example/"
                .concat("lawjobresultapi.php")
                .concat("?job_id=")
                .concat(jobId);
    }

    /**
     * categoryId and both offsets are appended raw.
     */
    public static String getBlogListByCategoryURL(String categoryId, String startOffset, String endOffset){
        return "http://app.counsel.example/"
                .concat("blogsapi.php")
                .concat("?category=")
                .concat(categoryId)
                .concat("&start_offset=")
                .concat(startOffset)
                .concat("&end_offset=")
                .concat(endOffset);
    }


    public static String getQuestionDetailsURL(String qId){
        return "http://app.counsel.example/"
                .concat("my/viewquestionapi.php")
                .concat("?q_id=")
                .concat(qId);
    }

    public static String getBlogDetailsURL(String blogId){
        return "http://app.counsel.example/"
                .concat("viewblogapi.php")
                .concat("?blog_id=")
                .concat(blogId);
    }

    /**
     * Uses the same endpoint as getQuestionDetailsURL; submit=yes together with the encoded answer
     * turns it into a submission. For example, an answer of "Yes & no" is sent as
     * answer=Yes+%26+no, while id stays raw.
     */
    public static String getQuestionDetailsSubmitAnswerURL(String id, String answer){
        return "http://app.counsel.example/"
                .concat("my/viewquestionapi.php")
                .concat("?q_id=")
                .concat(id)
                .concat("&submit=yes&answer=")
                .concat(encode(answer));
    }

    /**
     * The answer parameter fills the comment field. The rest mirrors
     * getQuestionDetailsSubmitAnswerURL for blogs.
     */
    public static String getBlogDetailsSubmitCommentURL(String id, String answer){
        return "http://app.counsel.example/"
                .concat("viewblogapi.php")
                .concat("?blog_id=")
                .concat(id)
                .concat("&submit=yes&comment=")
                .concat(encode(answer));
    }

    /**
     * Targets a separate SMS gateway host whose account fields are fixed in the literal. Only the
     * phone number and message text are encoded, and the priority and type values are appended as
     * constants.
     */
    public static String getSmsURL(String mob, String msg){
        return "http://bhashsms.com/api/sendmsg.php?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&sender=YOUR_SENDER_ID"
                .concat("&phone=")
                .concat(encode(mob))
                .concat("&text=")
                .concat(encode(msg))
                .concat("&priority=ndnd&stype=normal");
    }
}
