package com.norveno.cn.widget.tool.gallery;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered stream of an image download, knowing the length the server announced (-1 when it sent
 * none).
 */
public class InputStreamWrapper extends BufferedInputStream {
    private final long mContentLength;

    public InputStreamWrapper(InputStream in, int size, long contentLength) {
        super(in, size);
        mContentLength = contentLength;
    }

    /** Closes the buffer and the wrapped download stream. */
    @Override
    public void close() throws IOException {
        super.close();
    }
}
