package r2q2.router.interop.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * JAX-RPC service for the router; the URL overload targets a given endpoint instead of
 * getInterOpRouterAddress.
 */
public interface InterOpRouterService extends Service {
	
	/**
	 * Retrieves the address of the Item Router.
	 * @return Returns an url as a string pointing to the Item Router
	 */
	public String getInterOpRouterAddress();
	
	/**
	 * Retrieves the item router.
	 * @return Returns java class representing the port type
	 */
	
	public InterOpRouter_PortType getInterOpRouter() throws ServiceException;
	
	/**
	 * Retrieves the item router at the specified URL.
	 * @param	portAddress	The URL of the Item Router
	 * @return Returns java class representing the port type
	 */
	public InterOpRouter_PortType getInterOpRouter(URL portAddress) throws ServiceException;

}
