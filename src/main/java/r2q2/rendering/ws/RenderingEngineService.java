/*
 * JAX-RPC service contract that gives the rendering engine's endpoint address and returns its
 * port, either at the default address or at a given URL.
 */
package r2q2.rendering.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface RenderingEngineService extends Service {
    public String getRenderingEngineAddress();

    public RenderingEngine_PortType getRenderingEngine() throws ServiceException;

    public RenderingEngine_PortType getRenderingEngine(URL portAddress) throws ServiceException;
}
