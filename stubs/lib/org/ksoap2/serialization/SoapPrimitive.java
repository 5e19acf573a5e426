// Stand-in for the ksoap2 library (org.ksoap2), written for CateFind: only what the app calls.
package org.ksoap2.serialization;

/** A property read from an answer element that holds only text; toString() gives the text. */
public class SoapPrimitive {

    private final String value;

    /**
     * ksoap2's also takes namespace and name first.
     */
    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
