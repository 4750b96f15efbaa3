package com.norveno.cn.widget.tool.gallery;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Buffered stream of an image download (the length the server announced is not kept).
 */
public class InputStreamWrapper extends BufferedInputStream {
	/**
	 * size is the buffer size handed to BufferedInputStream.
	 */
	public InputStreamWrapper(InputStream in, int size, long contentLength) {
		super(in, size);
	}
}
