/* Stand-in for ksoap2-android's SoapPrimitive: a simple value of a reply; toString() gives its text. */
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    /**
     * ksoap2's constructor takes the namespace, the name and the value; this stub takes only the
     * text.
     */
    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
