/*
 * Serializable bean that pairs an array of response values with an array of outcome values for a
 * next-stage result; both arrays start null.
 */
package r2q2.router.interop;

import java.io.Serializable;

public class R2Q2NextStageResponse implements Serializable {
	
	private static final long serialVersionUID = 1L;

	ResponseValue[] responseVars;
	
	OutcomeValue[] outcomeVars;
	
	public R2Q2NextStageResponse() {
		
	}
	
	public ResponseValue[] getResponseVars() {
		return responseVars;
	}
	
	public ResponseValue getResponseVars(int i) {
		return responseVars[i];
	}
	
	public void setResponseVars(ResponseValue[] responseValues) {
		this.responseVars=responseValues;
	}
	
	/**
	 * Writes into the array already stored, so setResponseVars(array) must run first and i must be
	 * within its length, else a NullPointerException or ArrayIndexOutOfBoundsException follows.
	 */
	public void setResponseVars(int i,ResponseValue responseValue) {
		this.responseVars[i]=responseValue;
		
	}
	
	public OutcomeValue[] getOutcomeVars() {
		return outcomeVars;
	}
	
	public OutcomeValue getOutcomeVars(int i) {
		return outcomeVars[i];
	}
	
	public void setOutcomeVars(OutcomeValue[] outcomeValues) {
		this.outcomeVars=outcomeValues;
	}
	
	public void setOutcomeVars(int i,OutcomeValue outcomeValue) {
		this.outcomeVars[i]=outcomeValue;
	}
	
}
