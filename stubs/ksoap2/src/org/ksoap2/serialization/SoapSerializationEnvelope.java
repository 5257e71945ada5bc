/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the request of its SoapObject as
 * a SOAP 1.1 envelope and reads the <Operation>Result text of the reply as a SoapPrimitive.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * This stub never reads the flag, whereas in ksoap2 it changes how the request body is
     * written.
     */
    public boolean dotNet;
    private SoapObject bodyOut;
    private SoapPrimitive response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    public Object getResponse() {
        return response;
    }

    public String write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        xml.append('<').append(bodyOut.name).append(" xmlns=\"").append(bodyOut.namespace).append("\">");
        for (PropertyInfo property : bodyOut.properties) {
            xml.append('<').append(property.name).append('>').append(escape(String.valueOf(property.value)))
                    .append("</").append(property.name).append('>');
        }
        xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /** Reads a reply; a SOAP fault, or a reply without the result element, throws IOException. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, "UTF-8");
        String resultName = bodyOut.name + "Result";
        String fault = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals(resultName)) {
                response = new SoapPrimitive(parser.nextText());
                return;
            }
            if (parser.getName().equals("faultstring")) {
                fault = parser.nextText();
            }
        }
        // Here a fault throws at once, whereas ksoap2 keeps the fault as the body and
        // getResponse() throws it as a SoapFault.
        throw new IOException(fault != null ? "SOAP fault: " + fault : "No " + resultName + " in the reply");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
