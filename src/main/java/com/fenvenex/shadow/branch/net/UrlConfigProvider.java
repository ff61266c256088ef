/*
 * Gives the mediation layer fixed endpoint addresses for user data, area codes, activity scope,
 * materials, reporting, ad config, ad fixes and app lists. Every getter returns a constant, so
 * changing an endpoint means editing this class.
 */
package com.fenvenex.shadow.branch.net;

import com.fenvenex.shadow.base.UrlConfig;

public class UrlConfigProvider implements UrlConfig {

    @Override
    public String getUserDataUrl() {
        return "https://profile.example/querydata/query/getUserData";
    }

    @Override
    public String getAreaCodeUrl() {
        return "https://region.example/app-fix/adv/areaCode.data";
    }

    @Override
    public String getActivityScopeUrl() {
        return "https://activity.example/zt_userinfo/query/getUserSphereOfActivity";
    }

    @Override
    public String getMaterialUrl() {
        return "https://assets.example/sdknative/appmaterial";
    }

    /**
     * The extra url is null while the optional url is an empty string, so callers of UrlConfig
     * must handle both forms of a missing address.
     */
    @Override
    public String getExtraUrl() {
        return null;
    }

    /**
     * The report, new request, show and click endpoints share one host and differ only in their
     * final path segment.
     */
    @Override
    public String getReportUrl() {
        return "https://logs.example/apppubliclogs/sdkreport";
    }

    @Override
    public String getHbaseLinkUrl() {
        return "https://audience.example/appnative/hbaselink";
    }

    @Override
    public String getNewRequestReportUrl() {
        return "https://logs.example/apppubliclogs/sdknewrequest";
    }

    @Override
    public String getOptionalUrl() {
        return "";
    }

    @Override
    public String getShowReportUrl() {
        return "https://logs.example/apppubliclogs/sdkshow";
    }

    @Override
    public String getClickReportUrl() {
        return "https://logs.example/apppubliclogs/sdkclick";
    }

    @Override
    public String getAdConfigUrl() {
        return "https://cloud.example/advertisement-cloud-api/data/adv.data";
    }

    @Override
    public String getAdFixUrl() {
        return "https://patch.example/app-fix/adv/advFix.data";
    }

    @Override
    public String getAppListReportUrl() {
        return "https://apps.example/applist/applist.report";
    }
}
