// Stand-in for the MSA OAID SDK's IdSupplier.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
