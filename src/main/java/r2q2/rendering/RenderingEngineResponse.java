package r2q2.rendering;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * Holds information on what is returned from the rendering of a file
 */
public class RenderingEngineResponse {
	List<String> varNames;
	HashMap<String, List> order;
	
	/**
	 * Stores the given list and map as they are, without copying. order maps variable names to
	 * shuffle-order lists that response processing needs.
	 */
	public RenderingEngineResponse(List<String> _varNames, HashMap<String, List> _order) {
		varNames = _varNames;
		order = _order;
	}

	/*
	 * (non-Javadoc)
	 * Get generated shuffle order to inform response processing
	 */
	public HashMap<String, List> getOrder() {
		return order;
	}

	/*
	 * (non-Javadoc)
	 * Set generated shuffle order
	 */
	public void setOrder(HashMap<String, List> order) {
		this.order = order;
	}

	/*
	 * (non-Javadoc)
	 * Get variable names used
	 */
	public List<String> getVarNames() {
		return varNames;
	}

	/*
	 * (non-Javadoc)
	 * Set variable names used
	 */
	public void setVarNames(List<String> varNames) {
		this.varNames = varNames;
	}
	
}
