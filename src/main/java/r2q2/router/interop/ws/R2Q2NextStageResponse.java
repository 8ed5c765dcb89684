/*
 * Apache Axis bean carrying the outcome and response arrays that nextStage returns over SOAP. Its
 * static type descriptor maps both fields to elements in the r2q2.router.interop namespace, and
 * the serializer and deserializer factories build Axis bean (de)serializers from that descriptor.
 * equals and hashCode are synchronized and use per-instance flags to cut off re-entrant calls
 * while comparing or hashing.
 */
package r2q2.router.interop.ws;

import r2q2.router.interop.OutcomeValue;
import r2q2.router.interop.ResponseValue;

public class R2Q2NextStageResponse  implements java.io.Serializable {
    private OutcomeValue[] outcomeVars;

    private ResponseValue[] responseVars;

    public R2Q2NextStageResponse() {
    }

    /**
     * Stores the given arrays as they are, so later changes to those arrays show through this
     * bean.
     */
    public R2Q2NextStageResponse(
           OutcomeValue[] outcomeVars,
           ResponseValue[] responseVars) {
           this.outcomeVars = outcomeVars;
           this.responseVars = responseVars;
    }


    /**
     * Gets the outcomeVars value for this R2Q2NextStageResponse.
     * 
     * @return outcomeVars
     */
    public OutcomeValue[] getOutcomeVars() {
        return outcomeVars;
    }


    /**
     * Sets the outcomeVars value for this R2Q2NextStageResponse.
     * 
     * @param outcomeVars
     */
    public void setOutcomeVars(OutcomeValue[] outcomeVars) {
        this.outcomeVars = outcomeVars;
    }

    public OutcomeValue getOutcomeVars(int i) {
        return outcomeVars[i];
    }

    /**
     * Writes into the array already stored, so setOutcomeVars(array) must run first and i must be
     * within its length.
     */
    public void setOutcomeVars(int i, OutcomeValue _value) {
        this.outcomeVars[i] = _value;
    }


    /**
     * Gets the responseVars value for this R2Q2NextStageResponse.
     * 
     * @return responseVars
     */
    public ResponseValue[] getResponseVars() {
        return responseVars;
    }


    /**
     * Sets the responseVars value for this R2Q2NextStageResponse.
     * 
     * @param responseVars
     */
    public void setResponseVars(ResponseValue[] responseVars) {
        this.responseVars = responseVars;
    }

    public ResponseValue getResponseVars(int i) {
        return responseVars[i];
    }

    public void setResponseVars(int i, ResponseValue _value) {
        this.responseVars[i] = _value;
    }

    /**
     * Holds the object being compared while equals runs; a nested equals call during that time
     * only returns whether its argument is that same object.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof R2Q2NextStageResponse)) return false;
        R2Q2NextStageResponse other = (R2Q2NextStageResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each array matches when both are null or when Arrays.equals compares them element by
        // element with each element's equals; a null array against a non-null one is unequal.
        _equals = true && 
            ((this.outcomeVars==null && other.getOutcomeVars()==null) || 
             (this.outcomeVars!=null &&
              java.util.Arrays.equals(this.outcomeVars, other.getOutcomeVars()))) &&
            ((this.responseVars==null && other.getResponseVars()==null) || 
             (this.responseVars!=null &&
              java.util.Arrays.equals(this.responseVars, other.getResponseVars())));
        // Cleared after every comparison so the next equals call starts fresh.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True while hashCode runs, so a nested call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null, non-array element of both arrays; e.g.
        // outcome hashes 5 and 7 with no responses give 1+5+7=13.
        int _hashCode = 1;
        if (getOutcomeVars() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getOutcomeVars());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getOutcomeVars(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getResponseVars() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getResponseVars());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getResponseVars(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(R2Q2NextStageResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("r2q2.router.interop", "R2Q2NextStageResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("outcomeVars");
        elemField.setXmlName(new javax.xml.namespace.QName("r2q2.router.interop", "outcomeVars"));
        elemField.setXmlType(new javax.xml.namespace.QName("r2q2.router.interop", "OutcomeValue"));
        // Nillable with unbounded occurrences, so the array may be sent as nil or as any number of
        // outcomeVars elements.
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("responseVars");
        elemField.setXmlName(new javax.xml.namespace.QName("r2q2.router.interop", "responseVars"));
        elemField.setXmlType(new javax.xml.namespace.QName("r2q2.router.interop", "ResponseValue"));
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new BeanSerializer on each call from the shared descriptor, so the XML names
        // set above decide how the fields are written.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Mirrors getSerializer: reads XML back into the bean using the same descriptor.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
