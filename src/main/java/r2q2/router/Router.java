package r2q2.router;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import r2q2.SpecificationViolationException;
import r2q2.initialisation.InitialisationEngine;
import r2q2.processing.ProcessingEngine;
import r2q2.util.properties.NoSuchPropertyException;
import r2q2.util.properties.PropertiesLoader;

/**
 * Plays item sessions: each session keeps the stages of one item's variables,
 * from the first, after template processing, to the one after the candidate's
 * latest responses.
 */
public class Router {

	private String contentPath;

	private HashMap<String, Session> sessions = new HashMap<String, Session>();

	/**
	 * @throws IOException if r2q2.properties cannot be read
	 * @throws NoSuchPropertyException if r2q2.router.content.path is not set
	 */
	public Router() throws IOException, NoSuchPropertyException {
		contentPath = PropertiesLoader.getProperty("r2q2.router.content.path");
	}

	/**
	 * Starts a session of an item of the content folder.
	 *
	 * @param _itemId the item's file name in the content folder
	 * @return the new session's id
	 */
	public synchronized String newItemSession(String _itemId, String _userId, int _checkLevel, String _config)
			throws Exception {
		Session s = new Session();
		// The item is read from the content folder on each new session, so sessions never share a
		// read of the file.
		s.item = Files.readAllBytes(new File(contentPath, _itemId).toPath());
		s.engine = new ProcessingEngine(s.item);
		s.userId = _userId;
		s.checkLevel = _checkLevel;
		s.config = _config;
		// Stage 0 is the initialised declarations after template processing, so every later stage
		// starts from template values already set.
		s.stages.add(s.engine.processTemplate(new InitialisationEngine().intialiseQuestion(new String(s.item, "UTF-8"))));
		String id = UUID.randomUUID().toString();
		sessions.put(id, s);
		return id;
	}

	/**
	 * @return the first stage's outcome variables
	 */
	public synchronized HashMap firstStage(String _sessionId) {
		// Index 1 of a stage holds the outcome variables.
		return session(_sessionId).stages.get(0)[1];
	}

	/**
	 * Scores the responses against a copy of the current stage, which becomes
	 * the new current stage.
	 *
	 * @param _responses response identifier to a Vector of values
	 * @return the new stage: [0] response, [1] outcome, [2] template variables
	 */
	public synchronized HashMap[] nextStage(String _sessionId, HashMap _responses) throws Exception {
		Session s = session(_sessionId);
		HashMap[] next = new HashMap[3];
		for (int i = 0; i < next.length; i++) {
			next[i] = new HashMap();
			// Each declaration map is copied one level deep, so scoring the new stage cannot add
			// or replace keys in earlier stages. Values inside a declaration, such as value
			// Vectors, are still the same objects. Every entry value must be a Map.
			for (Iterator it = s.stages.get(s.current)[i].entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				next[i].put(e.getKey(), new HashMap((Map) e.getValue()));
			}
		}
		for (Iterator it = _responses.keySet().iterator(); it.hasNext();) {
			Object id = it.next();
			HashMap decl = (HashMap) next[0].get(id);
			// An undeclared response identifier fails the call before the session's stages or
			// current index change.
			if (decl == null)
				throw new SpecificationViolationException("Response variable " + id + " is not declared");
			decl.put("candidateValues", _responses.get(id));
		}
		s.engine.processResponse(next);
		// Stages after the current one are dropped first, so answering after going back branches
		// from that stage. For example, with stages 0 to 3 and current 1, the size becomes 2, the
		// new stage lands at index 2 and current becomes 2.
		s.stages.setSize(s.current + 1);
		s.stages.add(next);
		s.current++;
		return next;
	}

	/**
	 * Goes back one stage; at the first stage it stays there.
	 *
	 * @return that stage's outcome variables
	 */
	public synchronized HashMap previousStage(String _sessionId) {
		Session s = session(_sessionId);
		if (s.current > 0)
			s.current--;
		return s.stages.get(s.current)[1];
	}

	/**
	 * Ends the session.
	 */
	public synchronized void terminateSession(String _sessionId) {
		// The lookup throws for an unknown id, so ending an unknown or already ended session is
		// reported rather than ignored.
		session(_sessionId);
		sessions.remove(_sessionId);
	}

	/**
	 * All callers hold the router's lock, so the map is only touched under it.
	 */
	private Session session(String _sessionId) {
		Session s = sessions.get(_sessionId);
		if (s == null)
			throw new IllegalArgumentException("Unknown session: " + _sessionId);
		return s;
	}

	/**
	 * The stages list holds one HashMap[3] per step, and current indexes the one in use. Stages
	 * after current survive previousStage until the next nextStage call.
	 */
	private static class Session {
		byte[] item;
		ProcessingEngine engine;
		String userId;
		int checkLevel;
		String config;
		Vector<HashMap[]> stages = new Vector<HashMap[]>();
		int current = 0;
	}
}
