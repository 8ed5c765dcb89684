/*
 * Calls the remote render operation through Axis and turns the service's faults back into local
 * exceptions. render registers the response bean mapping, adds headers and the stub's attachments,
 * then invokes with the six arguments in the service's order. Response attachments are extracted
 * only after a successful call; a fault named after a service exception is rethrown as that
 * exception, and any other fault is rethrown unchanged.
 */
package r2q2.rendering.ws;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Axis client stub of the rendering service. Attachments added to the stub
 * go with the call; after it, getAttachments() gives the response's.
 */
public class RenderingEngineSoapBindingStub extends org.apache.axis.client.Stub implements RenderingEngine_PortType {

	/**
	 * Qualified name under which the response bean is serialized and deserialized.
	 */
	private static final QName responseType = new QName("r2q2.rendering", "RenderingEngineResponse");

	public RenderingEngineSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		super.cachedEndpoint = endpointURL;
		// Without a service, a plain Axis service is created.
		super.service = service == null ? new org.apache.axis.client.Service() : service;
	}

	public RenderingEngineResponse render(HashMap[] _variables, HashMap _options, Object[] _variableNames,
			boolean _randomise, String _format, int _renderOpts) throws RemoteException, RenderingException,
			SpecificationViolationException {
		Call call;
		try {
			call = _createCall();
		} catch (ServiceException e) {
			throw new AxisFault("Failure trying to get the Call object", e);
		}
		call.setTargetEndpointAddress(cachedEndpoint);
		call.setOperationName(new QName("render"));
		// Without this mapping the RenderingEngineResponse bean in the reply could not be
		// deserialized.
		call.registerTypeMapping(RenderingEngineResponse.class, responseType, new BeanSerializerFactory(
				RenderingEngineResponse.class, responseType), new BeanDeserializerFactory(RenderingEngineResponse.class,
				responseType));
		setRequestHeaders(call);
		setAttachments(call);
		try {
			Object out = call.invoke(new Object[] { _variables, _options, _variableNames, Boolean.valueOf(_randomise),
					_format, Integer.valueOf(_renderOpts) });
			extractAttachments(call);
			return (RenderingEngineResponse) out;
		} catch (AxisFault f) {
			// the service's own exceptions arrive as faults named after them
			String fault = f.getFaultString() == null ? "" : f.getFaultString();
			// Text after the first colon, e.g. "r2q2.rendering.RenderingException: bad tag" gives
			// "bad tag"; a null fault string becomes empty and so is rethrown as it was.
			String message = fault.substring(fault.indexOf(':') + 1).trim();
			if (fault.startsWith("r2q2.SpecificationViolationException"))
				throw new SpecificationViolationException(message, f);
			if (fault.startsWith("r2q2.rendering.RenderingException"))
				throw new RenderingException(message, f);
			throw f;
		}
	}
}
