/*
 * Remote form of the router contract: the same five session operations, each declaring
 * RemoteException; InterOpRouterSoapBindingImpl implements it, and nextStage returns the
 * R2Q2NextStageResponse of this package.
 */
package r2q2.router.interop.ws;

import r2q2.router.interop.OutcomeValue;
import r2q2.router.interop.ResponseValue;
import r2q2.router.interop.WrappedMap;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote port for the router.
 */
public interface InterOpRouter_PortType extends Remote {

	public String newSession(String itemId, String userId, int checkLevel, String config) throws RemoteException;
	public OutcomeValue[] firstStage(String sessionId) throws RemoteException;
	public R2Q2NextStageResponse nextStage(String sessionId, WrappedMap responses) throws RemoteException;
	public OutcomeValue[] previousStage(String sessionId) throws RemoteException;
	public void terminateSession(String sessionId) throws RemoteException;

}
