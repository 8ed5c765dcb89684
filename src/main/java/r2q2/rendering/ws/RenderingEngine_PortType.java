package r2q2.rendering.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * Remote interface of the rendering web service. Variable names travel as Object[], while the
 * question XML and the output travel as SOAP attachments rather than parameters.
 */
public interface RenderingEngine_PortType extends Remote {

    /**
     * The call to the R2Q2 rendering engine.
     *
     * @param _variables Variable information for each question instance
     * @param _options Map of rendering options
     * @param _variableNames A list of variable names to be included in the
     * render.
     * @param _randomise Whether or not to randomise the instance
     * @param _format The output format
     * @param _renderOpts Rendering options
     */
    public RenderingEngineResponse render(HashMap[] _variables, HashMap _options, Object[] _variableNames, boolean _randomise, String _format, int _renderOpts) throws RemoteException, RenderingException, SpecificationViolationException;
}
