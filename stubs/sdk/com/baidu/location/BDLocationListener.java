// Stand-in for the Baidu location SDK's BDLocationListener: the callback a LocationClient reports its fixes to.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
