/*
 * Process-wide registry that fans session outcomes out to listeners. Two static lists, one for
 * auth and one for logout, are walked in registration order on each notify call. Nothing removes
 * entries, so every listener added keeps receiving events for the life of the process.
 */
package kr.co.prilevio.linkloud.one.facebook;

import java.util.LinkedList;

import org.apache.log4j.k;

public class SessionEvents {

	private static k log = k.a(SessionEvents.class);

	public interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public interface LogoutListener {
		public void onLogout();
	}

	/**
	 * Adding a listener from inside a notify loop makes the LinkedList iterator throw
	 * ConcurrentModificationException.
	 */
	private static LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> logoutListeners = new LinkedList<LogoutListener>();

	public static void notifyAuthSucceeded() {
		for (AuthListener listener : authListeners) {
			log.a(listener);
			listener.onAuthSucceed();
		}
	}

	public static void notifyAuthFailed(String error) {
		for (AuthListener listener : authListeners) {
			log.a(listener);
			listener.onAuthFail(error);
		}
	}

	public static void addAuthListener(AuthListener listener) {
		log.a(listener);
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		log.a(listener);
		logoutListeners.add(listener);
	}

	public static void notifyLogout() {
		for (LogoutListener listener : logoutListeners) {
			log.a(listener);
			listener.onLogout();
		}
	}
}
