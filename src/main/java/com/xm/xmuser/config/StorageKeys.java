/*
 * Holds the preference key under which UserSession reads and writes the account JSON.
 */
package com.xm.xmuser.config;

public class StorageKeys {

    public static String ACCOUNT_INFO_KEY = "key_account_info";

}
