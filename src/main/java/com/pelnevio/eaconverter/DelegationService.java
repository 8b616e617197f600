package com.pelnevio.eaconverter;

import J.e_2;

/**
 * Its onCreate only defers to super, keeping the base startup steps.
 */
public class DelegationService extends e_2  {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
