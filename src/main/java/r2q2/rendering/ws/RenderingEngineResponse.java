package r2q2.rendering.ws;

import java.util.HashMap;

/**
 * Axis bean of the rendering service's answer: the variable names used and
 * the shuffle order.
 */
public class RenderingEngineResponse implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Object[] varNames;

	private HashMap order;

	/**
	 * Axis maps this bean through the no-argument constructor and its getter and setter pairs.
	 * Both fields stay null until set.
	 */
	public RenderingEngineResponse() {
	}

	/**
	 * Gets the varNames value for this RenderingEngineResponse.
	 *
	 * @return varNames
	 */
	public Object[] getVarNames() {
		return varNames;
	}

	/**
	 * Sets the varNames value for this RenderingEngineResponse.
	 *
	 * @param varNames
	 */
	public void setVarNames(Object[] varNames) {
		this.varNames = varNames;
	}

	/**
	 * Gets the order value for this RenderingEngineResponse.
	 *
	 * @return order
	 */
	public HashMap getOrder() {
		return order;
	}

	/**
	 * Sets the order value for this RenderingEngineResponse.
	 *
	 * @param order
	 */
	public void setOrder(HashMap order) {
		this.order = order;
	}
}
