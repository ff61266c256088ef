/*
 * Converts dp and px with the density read once at class load, which needs AppContextHolder's
 * context already set.
 */
package com.xm.business.util;

import com.xm.AppContextHolder;

/**
 * 屏幕像素密度转换工具类
 */
public class DensityUtils {

	private static float density = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
	private static float scaledDensity = AppContextHolder.getContext().getResources().getDisplayMetrics().scaledDensity;


	/**
	 * 将dp类型尺寸转为像素点
	 */
	public static int dp2px(int dpVal) {
		// Adding 0.5 before truncating rounds: 10 dp at density 2.75 gives 28.
		return (int) (dpVal * density + 0.5);
	}

	/**
	 * 将像素点尺寸转为dp
	 */
	public static int px2dp(int pxVal) {
		return (int) (pxVal / density + 0.5);
	}


}
