/* Stand-in for China Telecom's one-tap sign-in SDK auth-page style (a carrier sign-in service, not rebuilt): the app only passes it on. */
package cn.com.chinatelecom.account.sdk;

public class AuthViewConfig {
}
