package r2q2.processing.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

import r2q2.NoAttachmentException;
import r2q2.SpecificationViolationException;
import r2q2.processing.ProcessingException;

/**
 * Remote interface of the processing engine web service. Both calls take one HashMap of variable
 * names and values per question instance and return an array of maps.
 */
public interface ProcessingEngine_PortType extends Remote {

    /**
     * The initial call to the R2Q2 processor.
     *
     * @param namesValues A HashMap array of variable names
     * and values. Each entry represents a question instance.
     */
    public HashMap[] processTemplate(HashMap[] namesValues) throws RemoteException, NoAttachmentException, ProcessingException, SpecificationViolationException;

    /**
     * A call to the R2Q2 processor with response data.
     *
     * @param responses A HashMap array of variable names
     * and values. Each entry represents a question instance.
     * This should include response variables as well as
     * template defined variables for each instance.
     */
    public HashMap[] processResponse(HashMap[] responses) throws RemoteException, NoAttachmentException, ProcessingException, SpecificationViolationException;
}
