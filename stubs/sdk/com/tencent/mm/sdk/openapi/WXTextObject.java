// Stand-in for the WeChat SDK's WXTextObject: the text of a text message.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
