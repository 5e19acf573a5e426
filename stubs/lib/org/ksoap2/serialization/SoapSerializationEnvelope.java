// Stand-in for the ksoap2 library (org.ksoap2), written for CateFind: only what the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/** The envelope type the app creates; all of its state lives in SoapEnvelope. */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }
}
