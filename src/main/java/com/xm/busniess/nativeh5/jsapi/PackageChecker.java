/*
 * Answers which of the requested package names are installed on the device. checkPackages reads
 * the names from params.package_list_and and fetches the installed list once from PackageManager.
 * It returns {"and": [{"package_name", "status"}]}, with a boolean status for each requested name
 * in request order.
 */
package com.xm.busniess.nativeh5.jsapi;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xm.AppContextHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检测指定包名的应用是否已安装
 */
public class PackageChecker {

    /**
     * params must be non-null; a missing list yields {"and": []}, and duplicate names produce
     * duplicate entries.
     */
    public static JSONObject checkPackages(JSONObject params) {
        List<String> check = new ArrayList<>();
        JSONArray pkgsJSONArray = params.optJSONArray("package_list_and");
        if (pkgsJSONArray != null) {
            for (int i = 0; i < pkgsJSONArray.length(); i++) {
                check.add(pkgsJSONArray.optString(i));
            }
        }
        List<String> installed = getInstalledPackageNames();

        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            Iterator<String> iterator = check.iterator();
            while (iterator.hasNext()) {
                String pkg = iterator.next();

                // Exact, case-sensitive lookup, linear in the number of installed packages.
                boolean isInstalled = installed.contains(pkg);
                JSONObject temp = new JSONObject();
                temp.put("package_name", pkg);
                temp.put("status", isInstalled);

                array.put(temp);
            }

            object.put("and", array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    private static List<String> getInstalledPackageNames() {
        List<String> result = new ArrayList<>();
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        // Flag 0 asks only for basic package info; null entries are skipped, so the result holds
        // package names only.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo pi = installedPackages.get(i);
                if (pi != null) {
                    result.add(pi.packageName);
                }
            }
        }

        return result;
    }
}
