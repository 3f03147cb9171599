/*
 * Supplies one fixed server base address to callers through a static getter.
 */
package com.soltafen.gzdg.versionupdate;

public class GetServerUrl {
    /**
     * Not final, so getUrl returns whatever value this currently holds.
     */
    static String url = "http://203.0.113.34:8081/gzdg";
    public static String getUrl(){

        return url;
    }

}
