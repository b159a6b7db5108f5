package com.vellarex.shxb.model;

/**
 * The backend's base URL that Task puts before each path. It points at this machine, where the
 * stand-in backend listens; the system property shxb.server overrides it.
 */
public class APPConfigs {
	/**
	 * The property is read once when the class loads, so later changes to it are not seen.
	 */
	public static String SERVER_IP = System.getProperty("shxb.server", "http://127.0.0.1:8089");
}
