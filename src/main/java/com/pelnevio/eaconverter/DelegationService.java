/*
 * Delegation service inheriting all behavior from the Android Browser Helper base class.
 */
package com.pelnevio.eaconverter;

public class DelegationService extends com.google.androidbrowserhelper.trusted.DelegationService {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
