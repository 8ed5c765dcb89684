/*
 * A serializable bean carrying one outcome variable's declaration attributes and its values, with
 * a getter and setter for every field. The paired get/set names follow the JavaBeans pattern,
 * which lets bean serializers such as Axis's find each property by name.
 */
package r2q2.router.interop;

import java.io.Serializable;

/**
 * An outcome variable's declaration and current value, as the router's SOAP
 * service returns it.
 */
public class OutcomeValue implements Serializable {

	/**
	 * Fixed so that serialized forms of this class stay compatible while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is package-private and starts as null; nothing fills it except its setter.
	 */
	String identifier;
	String cardinality;
	String baseType;
	String interpretation;
	String longInterpretation;
	String normalMaximum;
	String normalMinimum;
	String defaultValueInterpretation;
	/**
	 * Both value arrays hold strings, whatever the base type, so a multiple-valued outcome is one
	 * array of its members.
	 */
	String[] value;
	String[] defaultValue;

	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getCardinality() {
		return cardinality;
	}
	public void setCardinality(String cardinality) {
		this.cardinality = cardinality;
	}
	public String getBaseType() {
		return baseType;
	}
	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}
	public String getInterpretation() {
		return interpretation;
	}
	public void setInterpretation(String interpretation) {
		this.interpretation = interpretation;
	}
	public String getLongInterpretation() {
		return longInterpretation;
	}
	public void setLongInterpretation(String longInterpretation) {
		this.longInterpretation = longInterpretation;
	}
	public String getNormalMaximum() {
		return normalMaximum;
	}
	public void setNormalMaximum(String normalMaximum) {
		this.normalMaximum = normalMaximum;
	}
	public String getNormalMinimum() {
		return normalMinimum;
	}
	public void setNormalMinimum(String normalMinimum) {
		this.normalMinimum = normalMinimum;
	}
	public String getDefaultValueInterpretation() {
		return defaultValueInterpretation;
	}
	public void setDefaultValueInterpretation(String defaultValueInterpretation) {
		this.defaultValueInterpretation = defaultValueInterpretation;
	}
	/**
	 * The current value, as strings.
	 */
	public String[] getValue() {
		return value;
	}
	/**
	 * Keeps the caller's array itself, so later changes to that array show through getValue.
	 */
	public void setValue(String[] value) {
		this.value = value;
	}
	public String[] getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String[] defaultValue) {
		this.defaultValue = defaultValue;
	}
}
