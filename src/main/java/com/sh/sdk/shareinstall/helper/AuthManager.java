package com.sh.sdk.shareinstall.helper;

import com.sh.sdk.shareinstall.callback.SuccessFailureCallback;
import com.sh.sdk.shareinstall.config.ConfigParams;
import com.sh.sdk.shareinstall.data.AuthConfig;

/**
 * Process-wide holder shared by SessionHelper and the auth page. token carries the security phone,
 * and authCallback carries the result hook.
 */
public class AuthManager {

	private static AuthManager instance = null;

	private String token = "";

	private SuccessFailureCallback authCallback;

	private AuthConfig serverInfo;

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

	public SuccessFailureCallback getCallback() {
		return authCallback;
	}

	public void setAuthCallback(SuccessFailureCallback authCallback) {
		this.authCallback = authCallback;
	}

	public String getPhoneNumber() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 联通授权页样式；不是 config.ConfigParams 时为 null，授权页保持布局默认样式。
	 */
	public ConfigParams getConfig() {
		return serverInfo instanceof ConfigParams
				? (ConfigParams) serverInfo : null;
	}

	public void setServerInfo(AuthConfig serverInfo) {
		this.serverInfo = serverInfo;
	}

	/**
	 * 移动授权页样式；不是 model.AuthConfig 时为 null，授权页保持布局默认样式。
	 */
	public com.sh.sdk.shareinstall.model.AuthConfig getAuthConfig() {
		return clientInfo instanceof com.sh.sdk.shareinstall.model.AuthConfig
				? (com.sh.sdk.shareinstall.model.AuthConfig) clientInfo : null;
	}

	public void setClientInfo(AuthConfig clientInfo) {
		this.clientInfo = clientInfo;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
}
