package com.bun.miitmdid.supplier;

/**
 * Stand-in for the device id (OAID) service's id holder, which cannot be had here.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
