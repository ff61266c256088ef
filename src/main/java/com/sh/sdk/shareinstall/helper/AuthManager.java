package com.sh.sdk.shareinstall.helper;

import com.sh.sdk.shareinstall.callback.SuccessFailureCallback;
import com.sh.sdk.shareinstall.data.AuthConfig;
import com.sh.sdk.shareinstall.data.ConfigParams;

/**
 * Process-wide holder shared by SessionHelper and the auth page. token carries the security phone,
 * and authCallback carries the result hook.
 */
public class AuthManager {

	private static AuthManager instance = null;

	private String token = "";

	private SuccessFailureCallback authCallback;

	private ConfigParams serverInfo;

	private AuthConfig clientInfo;

	private boolean loggedIn = false;

	/**
	 * Created on first use. The second check, under the class lock, stops two threads from each
	 * building an instance.
	 */
	public static AuthManager getInstance() {
		if (instance == null) {
			synchronized (AuthManager.class) {
				if (instance == null) {
					instance = new AuthManager();
				}
			}
		}
		return instance;
	}

	public SuccessFailureCallback getAuthCallback() {
		return authCallback;
	}

	public void setAuthCallback(SuccessFailureCallback authCallback) {
		this.authCallback = authCallback;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public ConfigParams getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(ConfigParams serverInfo) {
		this.serverInfo = serverInfo;
	}

	public AuthConfig getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(AuthConfig clientInfo) {
		this.clientInfo = clientInfo;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
}
