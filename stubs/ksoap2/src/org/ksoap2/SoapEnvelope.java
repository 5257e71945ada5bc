/*
 * Stand-in for ksoap2-android's SoapEnvelope (the library is not served by any registry reachable
 * here): only the SOAP version constant and the version field that the app's code uses.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    /**
     * ksoap2's SoapEnvelope also carries body and header fields; this stub keeps only the version.
     */
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
