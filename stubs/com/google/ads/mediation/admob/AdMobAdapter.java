/*
 * Stand-in for the ads SDK's mediation adapter, which no registry here serves; callers only name
 * its class.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
