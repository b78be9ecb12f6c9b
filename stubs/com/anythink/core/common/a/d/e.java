package com.anythink.core.common.a.d;

/**
 * Stand-in for the ad mediation SDK's names of logged events.
 */
public class e {
    public static final String d = "click";
    public static final String e = "close";
    public static final String f = "success";
}
