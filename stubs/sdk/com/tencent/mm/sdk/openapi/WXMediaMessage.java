// Stand-in for the WeChat SDK's WXMediaMessage: a message's content object and description.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/** What a message carries (here only WXTextObject). */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}
