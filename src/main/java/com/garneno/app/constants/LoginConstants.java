/*
 * String constants held in an interface, readable as LoginConstants.NAME.
 */
package com.garneno.app.constants;

public interface LoginConstants
{
    public static final String USER     = "user";
    public static final String LAWYERII = "lawyer";
    /**
     * The names and values cross over: LAWYER holds expert while LAWYERII holds lawyer, so compare
     * by the value, not the name.
     */
    public static final String LAWYER = "expert";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String EMAIL = "email";
    public static final String MOBILE = "mob";
    public static final String PHONE ="phone";
    public static final String GTOKEN = "gtoken";
    public static final String DEVICE_TYPE = "device_type";
    public static final String VERSION = "version_code";
    public static final String TEL_OFFICE = "tel2";
}
