/*
 * String constants held in an interface, so every field is implicitly public, static and final and
 * can be read as AppConstants.NAME.
 */
package com.garneno.app.constants;

public interface AppConstants
{
    public static final String PURPOSE = "purpose";
    public static final String URL = "url";
    public static final String QA = "QA";
    public static final String BLOG = "BLOG";
    public static final String JOBS = "JOBS";
    public static final String OTHER = "OTHER";
    public static final String FROM_HOME = "FROM_HOME";
    public static final String ID = "ID";
}
