// Stand-in for the Baidu location SDK's LocationClientOption: takes the options the app sets and keeps none; the
// stand-in LocationClient does not depend on them.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}
}
