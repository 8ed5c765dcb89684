package r2q2.processing.util;

import java.util.Vector;

/**
 * 
 * A Vector that can mark whether it is ordered or not. Used for
 * ordered cardinality in response processing.
 */
public class OrderableVector extends Vector {

	/**
	 * Serialization version. Changing it stops earlier serialized instances from being read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Whether items in the vector are ordered
	 */
	public boolean ordered = false;
}
