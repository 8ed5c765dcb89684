/*
 * Calls the remote rendering web service over SOAP. The constructor checks the endpoint URL once,
 * and render sends the question XML as an attachment along with the variables and options, then
 * converts the reply back into local types. Rendering and specification faults from the service
 * are rewrapped as the local r2q2 exception types, and any other remote failure becomes a
 * RenderingException. The rendered bytes are not returned directly: render writes them into the
 * supplied RenderingResponse's file field and returns only the variable names and the shuffle
 * order.
 */
package r2q2.rendering.ws;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.activation.DataHandler;
import javax.xml.soap.AttachmentPart;

import org.apache.axis.AxisFault;

import r2q2.NoAttachmentException;
import r2q2.router.RenderingResponse;
import r2q2.util.streams.ByteArrayDataSource;
import r2q2.util.streams.StreamCopier;

public class RenderingEngineClient {

	/**
	 * Parsed endpoint, fixed at construction and reused by every render call.
	 */
	URL location;
	
	public RenderingEngineClient(String _location) throws r2q2.rendering.RenderingException {
		try {
			location= new URL(_location);
		}
		catch (MalformedURLException mfue) {
			throw new r2q2.rendering.RenderingException("Invalid URL for Rendering web service (" + _location + ")");
		}
	}

	public r2q2.rendering.RenderingEngineResponse render(byte[] _xml, 
			HashMap[] _vars, 
			HashMap _opts, 
			List _varNames, 
			boolean _randomise, 
			String _format,
			RenderingResponse _reResp,
			int _renderOpts) throws r2q2.rendering.RenderingException, r2q2.SpecificationViolationException {
		RenderingEngineServiceLocator loc = new RenderingEngineServiceLocator();
		RenderingEngineSoapBindingStub stub = null;

		try {
			// A new stub is built for each call, so the attachment added here and the attachments
			// read back below belong to this call alone.
			stub = new RenderingEngineSoapBindingStub(location, loc);
		} catch (AxisFault e) {
			throw new r2q2.rendering.RenderingException("Error creating rendering engine stub", e);
		}

		// add the attachment
		stub.addAttachment(new DataHandler(new ByteArrayDataSource("question.xml", _xml, "text/xml")));

		// call the web service
		RenderingEngineResponse resp = null;
		
		// first convert the variable names list to Object array
		Object[] reqVarNames = null;
		// A null list is sent as a null array, not as an empty one.
		if(_varNames != null)
			reqVarNames = _varNames.toArray();
		
		// make the web server call
		try {
			resp = stub.render(_vars, _opts, reqVarNames, _randomise, _format, _renderOpts);
		} catch (RenderingException re) {
			throw new r2q2.rendering.RenderingException(re);
		} catch (SpecificationViolationException sve) {
			throw new r2q2.SpecificationViolationException(sve);
		} catch (RemoteException e) {
			throw new r2q2.rendering.RenderingException("RemoteException connecting to rendering web service with opts " + e.getMessage(), e);
		}
		
		// convert the returned variable names to List
		List<String> listVarNames = new ArrayList<String>();
		// The service returns names as a generic Object array. Each element must be a String, or
		// the whole call fails.
		Object[] respVarNames = resp.getVarNames();
		if(respVarNames != null) {
			try {
				for(int i=0; i<respVarNames.length; i++) {
					listVarNames.add((String) respVarNames[i]);
				}
			} catch(ClassCastException cce) {
				throw new r2q2.rendering.RenderingException("Couldn't cast a variable name to a string");
			}
		}
		
		// get the attachment
		Object[] attachments = stub.getAttachments();
		AttachmentPart ap = null;
		// Only the first returned attachment is read. No attachments means the renderer produced
		// no output, which is an error.
		if (attachments.length == 0)
			throw new r2q2.rendering.RenderingException("Renderer did not return any output", new NoAttachmentException("No content returned from renderer"));
		else
			ap = (AttachmentPart) attachments[0];

		byte[] file;
		try {
			file = StreamCopier.copyToByteArray(ap.getDataHandler().getInputStream());
		} catch(Exception e) {
			throw new r2q2.rendering.RenderingException("Error copying rendering output to byte array", e);
		}
		
		// _reResp must be non-null, because the rendered content reaches the caller only through
		// this field.
		_reResp.file = file;
		
		// return the response
		r2q2.rendering.RenderingEngineResponse out_ = new r2q2.rendering.RenderingEngineResponse(listVarNames, resp.getOrder());
		
		return out_;
	}
}
