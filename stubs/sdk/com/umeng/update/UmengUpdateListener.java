// Stand-in for the Umeng update SDK's UmengUpdateListener: receives the update check's status code
// (0 update, 1 no update, 2 not on Wi-Fi, 3 timeout) and the update details.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse response);
}
