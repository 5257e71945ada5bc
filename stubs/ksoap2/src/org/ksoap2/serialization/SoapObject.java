/* Stand-in for ksoap2-android's SoapObject: the operation element of a request and its parameters. */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Only this form exists here; ksoap2's SoapObject also has addProperty(String name, Object
     * value).
     */
    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }
}
