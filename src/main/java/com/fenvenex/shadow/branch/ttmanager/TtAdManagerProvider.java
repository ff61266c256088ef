/*
 * Lets CsjInitializer reach the TTAdManager by reading TtAdManagerHolder.get() on each call
 * instead of storing it.
 */
package com.fenvenex.shadow.branch.ttmanager;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.fenvenex.shadow.branch.source.csj.AdManagerProvider;

public class TtAdManagerProvider implements AdManagerProvider {

		@Override
		public TTAdManager getAdManager() {
				return TtAdManagerHolder.get();
		}
}
