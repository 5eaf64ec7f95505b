// Stand-in for the OAID device id service (not served): there is no OAID.
package com.obnetia.framework.plugin;

public class DcOaid {

    private static final DcOaid sInstance = new DcOaid();

    public static DcOaid getInstance() {
        return sInstance;
    }

    public void startRun() {
    }

    public String getOaid() {
        return "";
    }
}
