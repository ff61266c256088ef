/*
 * Screen and window helpers for an Activity or Context: status bar height, cached screen width,
 * hiding and detecting the soft keyboard, system UI flags for full screen, and notch detection.
 * Notch handling runs in two steps. hasNotch decides whether a notch exists, using the display
 * cutout on API 28 and up when given an Activity, and otherwise reflection or system features for
 * each ROM family. getNotchOffset then picks a pixel height, which getNotchHeight converts with
 * DensityUtils.px2dp.
 */
package com.xm.business.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtil {

    /**
     * Both are filled together on the first getScreenWidth call and reused afterwards; a value of
     * 0 or less means they have not been read yet.
     */
    private static int screenWidth, screenHeight;

    /**
     * Returns 0 when the platform has no status_bar_height dimen resource.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenWidth;
    }

    public static void hideSoftInput(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when some view holds focus and has a window token; any
            // failure is logged.
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyboard counts as showing when the visible frame ends above two thirds of the decor
     * view height; e.g. decor height 1800 gives a threshold of 1200, so a visible bottom of 1100
     * means showing.
     */
    public static boolean isKeyboardShowing(Activity activity) {
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight * 2 / 3 > rect.bottom;
    }

    public static void addStatusBarMargin(Context context, View toolbar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            lp.setMargins(0, getStatusBarHeight(context), 0, 0);
            toolbar.setLayoutParams(lp);
        }
    }

    /**
     * With showStatusBar the layout extends under a visible status bar; otherwise both bars are
     * hidden, with sticky immersive mode from KitKat on and low profile before it.
     */
    public static void setFullScreen(Activity activity, boolean showStatusBar) {
        if (showStatusBar) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            int option;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(option);
        }
    }

    /**
     * Returns 0 unchanged when there is no notch offset, so only positive values are converted.
     */
    public static int getNotchHeight(Context context) {
        int notchOffset = getNotchOffset(context);
        if (notchOffset > 0) {
            return DensityUtils.px2dp(notchOffset);
        }
        return notchOffset;
    }

    /**
     * Returns 0 without a notch. Otherwise it takes a ROM-specific height (the second element of
     * the reflected notch size, a fixed 80, or 32dp), falls back to the status bar height when
     * that is 0, and adds 16dp. E.g. a ROM value of 0, a 60px status bar and 16dp equal to 48px
     * give 108. Any reflection failure returns the status bar height plus 16dp.
     */
    public static int getNotchOffset(Context context) {
        if (!hasNotch(context)) {
            return 0;
        }
        int notchOffset = 0;
        try {
            if (RomUtils.isEmui()) {
                int[] notchSize = {0, 0};
                Class<?> notchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                notchSize = (int[]) notchSizeUtil.getMethod("getNotchSize").invoke(notchSizeUtil);
                notchOffset = notchSize[1];
            } else if (RomUtils.isOppo()) {
                notchOffset = 80;
            } else if (RomUtils.isVivo()) {
                notchOffset = DensityUtils.dp2px(32);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getStatusBarHeight(context) + DensityUtils.dp2px(16);
        } catch (Throwable e) {
            return getStatusBarHeight(context) + DensityUtils.dp2px(16);
        }
        if (notchOffset == 0) {
            notchOffset = getStatusBarHeight(context);
        }
        notchOffset += DensityUtils.dp2px(16);
        return notchOffset;
    }

    /**
     * Before API 28, or without an Activity, the ROM is queried through reflection or a package
     * feature; an unrecognised ROM or any reflection failure yields false.
     */
    public static boolean hasNotch(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (context instanceof Activity) {
                return hasDisplayCutout((Activity) context);
            }
        }
        try {
            boolean ret = false;
            if (RomUtils.isEmui()) {
                Class<?> notchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                ret = (Boolean) notchSizeUtil.getMethod("hasNotchInScreen").invoke(notchSizeUtil);
            } else if (RomUtils.isOppo()) {
                ret = context.getPackageManager()
                        .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } else if (RomUtils.isVivo()) {
                Class<?> ftFeature = context.getClassLoader().loadClass("com.util.FtFeature");
                ret = (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, 32);
            } else if (RomUtils.isMiui()) {
                Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
                ret = (Integer) systemProperties.getMethod("getInt", String.class, int.class)
                        .invoke(systemProperties, "ro.miui.notch", 0) == 1;
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
        }
        return false;
    }

    //判断是否存在刘海屏
    public static boolean hasDisplayCutout(Activity activity) {
        // Returns false while root window insets are unavailable, such as before the decor view is
        // attached, so calling this too early reports no cutout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    return true;
                }
            }
        }
        return false;
    }

}
