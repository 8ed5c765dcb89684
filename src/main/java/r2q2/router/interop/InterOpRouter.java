/*
 * Declares a routing contract over sessions: one method opens a session from item, user, check
 * level and config, and the others act on a session id string.
 */
package r2q2.router.interop;

public interface InterOpRouter {

	public String newSession(String itemId, String userId, int checkLevel, String config) throws Exception;
	
	public OutcomeValue[] firstStage(String sessionId) throws Exception;
	
	public R2Q2NextStageResponse nextStage(String sessionId, WrappedMap responses) throws Exception;
	
	public OutcomeValue[] previousStage(String sessionId) throws Exception;
	
	public void terminateSession(String sessionId) throws Exception;
}
