/*
 * Serializable bean describing one response variable: identifier, cardinality and base type as
 * strings, candidate and correct values as string arrays, and a boolean correctness flag.
 */
package r2q2.router.interop;

import java.io.Serializable;

public class ResponseValue implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	String identifier;
	String cardinality;
	String baseType;
	String[] candidateValues;
	String[] correctResponse;

	/**
	 * Defaults to false until set; the SOAP binding copies it from the r2q2_correct entry of the
	 * router's map.
	 */
	boolean r2q2_correct;
	
	
	public String getBaseType() {
		return baseType;
	}
	public void setBaseType(String basetype) {
		this.baseType = basetype;
	}
	public String[] getCandidateValues() {
		return candidateValues;
	}
	public String getCandidateValues(int i) {
		return candidateValues[i];
	}
	public void setCandidateValues(String[] candidateValues) {
		this.candidateValues = candidateValues;
	}
	/**
	 * Like the other indexed setters, this writes into the array already stored, so that array
	 * must be set first and i must be within its length.
	 */
	public void setCandidateValues(int i,String candidateValues) {
		this.candidateValues[i] = candidateValues;
	}
	public String getCardinality() {
		return cardinality;
	}
	public void setCardinality(String cardinality) {
		this.cardinality = cardinality;
	}
	public String[] getCorrectResponse() {
		return correctResponse;
	}
	public String getCorrectResponse(int i) {
		return correctResponse[i];
	}
	public void setCorrectResponse(String[] correctResponse) {
		this.correctResponse = correctResponse;
	}
	public void setCorrectResponse(int i, String correctResponse) {
		this.correctResponse[i] = correctResponse;
	}
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifer) {
		this.identifier = identifer;
	}
	public boolean isR2q2_correct() {
		return r2q2_correct;
	}
	public void setR2q2_correct(boolean r2q2_correct) {
		this.r2q2_correct = r2q2_correct;
	}
}
