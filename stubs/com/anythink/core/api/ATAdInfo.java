package com.anythink.core.api;

/**
 * Stand-in for the ad mediation SDK's ad info: which adapter (network) the ad came from.
 */
public class ATAdInfo {

    private final String adapterName;

    private ATAdInfo(String adapterName) {
        this.adapterName = adapterName;
    }

    public static ATAdInfo fromAdapter(ATBaseAdAdapter adapter) {
        return new ATAdInfo(adapter == null ? "" : adapter.getClass().getName());
    }

    @Override
    public String toString() {
        return "ATAdInfo(" + adapterName + ")";
    }
}
