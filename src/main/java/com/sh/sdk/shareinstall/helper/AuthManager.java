/*
 * Keeps one lazily created, process-wide instance. getInstance tests for null, then tests again
 * while holding the class lock, so concurrent first calls create a single object. The two style
 * slots are stored as the base AuthConfig and narrowed with instanceof on read. setConfig and
 * setAuthConfig fill separate slots that never affect each other.
 */
package com.sh.sdk.shareinstall.helper;

import com.sh.sdk.shareinstall.callback.SuccessFailureCallback;
import com.sh.sdk.shareinstall.config.ConfigParams;
import com.sh.sdk.shareinstall.data.AuthConfig;

/**
 * Process-wide holder shared by CmccLoginHelper, UnicomLoginHelper and the auth page. phoneNumber
 * carries the number the page shows, and authCallback carries the result hook.
 */
public class AuthManager {

	private static AuthManager instance = null;

	/**
	 * Starts as the empty string, so a read before any lookup gets "" rather than null.
	 */
	private String phoneNumber = "";

	private SuccessFailureCallback authCallback;

	private AuthConfig config;

	private AuthConfig authConfig;

	private boolean loggedIn = false;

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

	/**
	 * Returns whatever hook was last set; a later setAuthCallback replaces it, so only one hook is
	 * held at a time.
	 */
	public SuccessFailureCallback getAuthCallback() {
		return authCallback;
	}

	public void setAuthCallback(SuccessFailureCallback authCallback) {
		this.authCallback = authCallback;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * 联通授权页样式；不是 config.ConfigParams 时为 null，授权页保持布局默认样式。
	 */
	public ConfigParams getConfig() {
		return config instanceof ConfigParams
				? (ConfigParams) config : null;
	}

	public void setConfig(AuthConfig config) {
		this.config = config;
	}

	/**
	 * 移动授权页样式；不是 model.AuthConfig 时为 null，授权页保持布局默认样式。
	 */
	public com.sh.sdk.shareinstall.model.AuthConfig getAuthConfig() {
		return authConfig instanceof com.sh.sdk.shareinstall.model.AuthConfig
				? (com.sh.sdk.shareinstall.model.AuthConfig) authConfig : null;
	}

	public void setAuthConfig(AuthConfig authConfig) {
		this.authConfig = authConfig;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
}
