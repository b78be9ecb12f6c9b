package com.anythink.core.api;

/**
 * Stand-in for the ad mediation SDK's base of ad network adapters.
 */
public abstract class ATBaseAdAdapter {
}
