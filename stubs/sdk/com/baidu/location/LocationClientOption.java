// Stand-in for the Baidu location SDK's LocationClientOption: holds the options the app sets; the stand-in
// LocationClient does not depend on them.
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType;
    private String addrType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
