/*
 * JAX-RPC service contract that gives the processing engine's endpoint address and returns its
 * port, either at the default address or at a given URL.
 */
package r2q2.processing.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ProcessingEngineService extends Service {
    public String getProcessingEngineAddress();

    public ProcessingEngine_PortType getProcessingEngine() throws ServiceException;

    public ProcessingEngine_PortType getProcessingEngine(URL portAddress) throws ServiceException;
}
