package com.anythink.core.common.c;

/**
 * Stand-in for the ad mediation SDK's tracking info of one ad.
 */
public class c_2 {

    private final String adSourceId;

    public c_2(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    @Override
    public String toString() {
        return "adSource=" + adSourceId;
    }
}
