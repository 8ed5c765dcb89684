/*
 * Declares a JAX-RPC service that reports the content unpacker's address and yields its port,
 * either at that address or at a given URL.
 */
package r2q2.content.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ContentUnpackerService extends Service {
    public java.lang.String getContentUnpackerAddress();

    public ContentUnpacker_PortType getContentUnpacker() throws ServiceException;

    public ContentUnpacker_PortType getContentUnpacker(URL portAddress) throws ServiceException;
}
