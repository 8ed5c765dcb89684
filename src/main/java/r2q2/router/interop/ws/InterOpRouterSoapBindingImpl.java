/*
 * Serves the remote router port by forwarding each call to one Router created with the binding and
 * converting between its map results and the interop beans. Incoming responses are unwrapped from
 * an entry array into a map of string vectors, and outgoing maps of per-variable maps become
 * arrays of OutcomeValue or ResponseValue. Every exception the router throws is rethrown as a
 * RemoteException carrying its text and cause.
 */
package r2q2.router.interop.ws;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import r2q2.router.Router;
import r2q2.router.interop.OutcomeValue;
import r2q2.router.interop.ResponseValue;
import r2q2.router.interop.WrappedMap;
import r2q2.router.interop.WrappedMapEntryType;
import r2q2.util.properties.NoSuchPropertyException;

public class InterOpRouterSoapBindingImpl implements InterOpRouter_PortType {

	/**
	 * Shared by every call on this instance, so all sessions handled here go through the same
	 * Router.
	 */
	Router r;

	/**
	 * Creating the Router can throw IOException or NoSuchPropertyException, which propagate out of
	 * this constructor.
	 */
	public InterOpRouterSoapBindingImpl() throws IOException, NoSuchPropertyException {
		r = new Router();
	}
	public String newSession(String itemId, String userId, int checkLevel,
			String config) throws RemoteException {
		try {
			return this.r.newItemSession(itemId, userId, checkLevel, config);
		} catch (Exception e) {
			throw new RemoteException(e.toString(),e);
		}	
	}

	public OutcomeValue[] firstStage(String sessionId) throws RemoteException {
		try {
			HashMap m = this.r.firstStage(sessionId);
			return this.convertOutcomeMap(m);
			
		} catch (Exception e) {
			throw new RemoteException(e.toString(),e);
		}
	}

	public R2Q2NextStageResponse nextStage(String sessionId, WrappedMap responses) throws RemoteException {
		try {
			R2Q2NextStageResponse out = new R2Q2NextStageResponse();
			// The router returns two maps: index 0 holds response variables and index 1 outcome
			// variables, and both go into the R2Q2NextStageResponse of this package.
			HashMap[] m = this.r.nextStage(sessionId,this.unwrapMap(responses));
			out.setResponseVars(convertResponseMap(m[0]));
			out.setOutcomeVars(convertOutcomeMap(m[1]));
			return out;
			
		} catch (Exception e) {
			throw new RemoteException(e.toString(),e);
		}
	}

	public OutcomeValue[] previousStage(String sessionId) throws RemoteException {
		try {
			HashMap m = this.r.previousStage(sessionId);
	        return convertOutcomeMap(m);
		} catch (Exception e) {
			throw new RemoteException(e.toString(),e);
		}
	}

	public void terminateSession(String sessionId) throws RemoteException {
		try {
			 this.r.terminateSession(sessionId);
		} catch (Exception e) {
			throw new RemoteException(e.toString(),e);
		}	
	}
	
	
	/**
	 * Ignores the keys and turns each value, which must be a Map, into one OutcomeValue; array
	 * order follows the map's key iteration order, and an empty map gives an empty array.
	 */
	private OutcomeValue[] convertOutcomeMap(Map m) {
		OutcomeValue[] vals = new OutcomeValue[m.size()];
		
		int i = 0;
		for (Iterator it = m.keySet().iterator();it.hasNext();) {
			Object key = it.next();
			
			vals[i]=makeOutcomeValue((Map)m.get(key));
			i++;
		}
		return vals;
		
	}
	
	private OutcomeValue makeOutcomeValue(Map m) {
		OutcomeValue v = new OutcomeValue();
		try {
			v.setIdentifier((String)m.get("identifier"));
			v.setDefaultValueInterpretation((String)m.get("defaultValueInterpretation"));
			v.setInterpretation((String)m.get("interpretation"));
			v.setLongInterpretation((String)m.get("longInterpretation"));
			v.setNormalMaximum((String)m.get("normalMaximum"));
			v.setNormalMinimum((String)m.get("normalMinimum"));
			v.setCardinality((String)m.get("cardinality"));
			v.setBaseType((String)m.get("baseType"));
			
			// The current value is stored under the variable's own identifier, e.g. identifier
			// SCORE reads m.get("SCORE"); each vector element becomes its toString(), and with no
			// entry the value stays unset.
			if (m.get(v.getIdentifier()) != null) {
				Vector vec = ((Vector)m.get(v.getIdentifier()));
				String[] value = new String[vec.size()];
				int i = 0;
				for (Iterator it = vec.iterator();it.hasNext();) {
					Object o = it.next();
					value[i] = o.toString();
					i++;
				}
				v.setValue(value);
			}
			
			if (m.get("defaultValue") != null) {
				Vector vec = (Vector) m.get("defaultValue");
				String[] value = new String[vec.size()];
				int i = 0;
				for (Iterator it = vec.iterator();it.hasNext();) {
					Object o = it.next();
					value[i] = o.toString();
					i++;
				}
				v.setDefaultValue(value);
			}
			
			
		}catch (Exception e) {
			// A failed cast is printed and swallowed, so the caller still receives the partly
			// filled value.
			e.printStackTrace();
		}
		return v;	
	}
	
	
	
	private ResponseValue[] convertResponseMap(Map m) {
		ResponseValue[] vals = new ResponseValue[m.size()];

		int i = 0;
		for (Iterator it = m.keySet().iterator();it.hasNext();) {
			Object key = it.next();

			vals[i]=makeResponseValue((Map)m.get(key));
			i++;
		}
		return vals;

	}

	private ResponseValue makeResponseValue(Map m) {
		ResponseValue v = new ResponseValue();
		try {
			v.setIdentifier((String)m.get("identifier"));
			v.setCardinality((String)m.get("cardinality"));
			v.setBaseType((String)m.get("baseType"));
			// Unboxes the stored Boolean; if the entry is absent the unboxing throws, the catch
			// below prints it, and the fields after this line stay unset.
			v.setR2q2_correct((Boolean)m.get("r2q2_correct"));
			
			if (m.get("candidateValues") != null) {
				Vector vec = ((Vector)m.get("candidateValues"));
				String[] value = new String[vec.size()];
				int i = 0;
				for (Iterator it = vec.iterator();it.hasNext();) {
					Object o = it.next();
					value[i] = o.toString();
					i++;
				}
				v.setCandidateValues(value);
			}
			
			if (m.get("correctResponse") != null) {
				Vector vec = ((Vector)m.get("correctResponse"));
				String[] value = new String[vec.size()];
				int i = 0;
				for (Iterator it = vec.iterator();it.hasNext();) {
					Object o = it.next();
					value[i] = o.toString();
					i++;
				}
				v.setCorrectResponse(value);
			}


		}catch (Exception e) {
			e.printStackTrace();
		}
		return v;	
	}
	private HashMap unwrapMap(WrappedMap m) {
		HashMap<String,Vector<String>> map = new HashMap<String,Vector<String>>();
		
		// A missing entry array yields an empty map instead of failing.
		if (m.getEntry() == null)
			return map;
		
		for (WrappedMapEntryType entry : m.getEntry()) {
			Vector<String> v = new Vector<String>();
			for (String s : entry.getValue()) {
				v.add(s);
			}
			// A repeated key replaces the values of the earlier entry, so the last entry wins.
			map.put(entry.getKey(),v);
		}
		return map;
	}



}
