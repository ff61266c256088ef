/*
 * Static accessors that read device and SIM identifiers from the DeviceInfoProvider singleton,
 * which is looked up again on every call. Nothing is cached here, so each call reflects whatever
 * the provider returns at that moment. Callers can treat "" as the single marker for a value that
 * is not available.
 */
package com.xm.sdk.device;

import com.xm.xmcommon.business.device.DeviceInfoProvider;
import com.xm.xmcommon.util.StringUtil;

/**
 * Each getter returns the identifier from DeviceInfoProvider when it is non-empty. Otherwise it
 * returns "".
 */
public class DeviceIds {

    /**
     * The provider is queried once per call, and that single read is used for both the check and
     * the return value. Every getter below has the same shape, so adding an identifier means
     * copying this pattern.
     */
    public static String getDeviceId(){
        String deviceId = DeviceInfoProvider.getInstance().getDeviceId();
        if(StringUtil.isNotEmpty(deviceId)){
            return deviceId;
        }
        return "";
    }

    public static String getImei(){
        String imei = DeviceInfoProvider.getInstance().getImei();
        if(StringUtil.isNotEmpty(imei)){
            return imei;
        }
        return "";
    }

    public static String getMacAddress(){
        String mac = DeviceInfoProvider.getInstance().getMacAddress();
        if(StringUtil.isNotEmpty(mac)){
            return mac;
        }
        return "";
    }

    public static String getAndroidId(){
        String androidId = DeviceInfoProvider.getInstance().getAndroidId();
        if(StringUtil.isNotEmpty(androidId)){
            return androidId;
        }
        return "";
    }

    public static String getOaid(){
        String oaid = DeviceInfoProvider.getInstance().getOaid();
        if(StringUtil.isNotEmpty(oaid)){
            return oaid;
        }
        return "";
    }

    public static String getSerialNumber(){
        String serialNumber = DeviceInfoProvider.getInstance().getSerialNumber();
        if(StringUtil.isNotEmpty(serialNumber)){
            return serialNumber;
        }
        return "";
    }

    /**
     * The result is the provider's value or "" and nothing else, so callers can concatenate or
     * compare it without checking for null.
     */
    public static String getIccid(){
        String iccid = DeviceInfoProvider.getInstance().getIccid();
        if(StringUtil.isNotEmpty(iccid)){
            return iccid;
        }
        return "";
    }

    public static String getSimOperator(){
        String simOperator = DeviceInfoProvider.getInstance().getSimOperator();
        if(StringUtil.isNotEmpty(simOperator)){
            return simOperator;
        }
        return "";
    }

    public static String getProductModel(){
        String model = DeviceInfoProvider.getInstance().getProductModel();
        if(StringUtil.isNotEmpty(model)){
            return model;
        }
        return "";
    }

    public static String getOsVersion(){
        String osVersion = DeviceInfoProvider.getInstance().getOsVersion();
        if(StringUtil.isNotEmpty(osVersion)){
            return osVersion;
        }
        return "";
    }
}
