/*
 * Supplies rendering engine client stubs: getRenderingEngine() binds to the fixed default address,
 * while the overload binds to any given URL.
 */
package r2q2.rendering.ws;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

/**
 * Locator for the rendering engine endpoint; the URL overload targets another
 * address.
 */
public class RenderingEngineServiceLocator extends org.apache.axis.client.Service implements RenderingEngineService {

	private static final long serialVersionUID = 1L;

	private String RenderingEngine_address = "http://localhost:8080/axis/services/RenderingEngine";

	public String getRenderingEngineAddress() {
		return RenderingEngine_address;
	}

	public RenderingEngine_PortType getRenderingEngine() throws ServiceException {
		try {
			// A malformed address field reaches the caller as ServiceException.
			return getRenderingEngine(new URL(RenderingEngine_address));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	public RenderingEngine_PortType getRenderingEngine(URL portAddress) throws ServiceException {
		try {
			// Each call builds a new stub, so attachments added to one stub are not shared with
			// another.
			return new RenderingEngineSoapBindingStub(portAddress, this);
		} catch (AxisFault e) {
			throw new ServiceException(e);
		}
	}
}
