// Stand-in for the Tencent QQ open SDK's IUiListener: the result callback of a QQ call such as a share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
