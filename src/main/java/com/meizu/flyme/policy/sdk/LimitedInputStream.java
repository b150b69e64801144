/*
 * Wraps an InputStream and passes every read, skip, mark, reset, markSupported and close call
 * straight to it. The limit given at construction only sets what available() reports and never
 * caps how many bytes a read returns.
 */
package com.meizu.flyme.policy.sdk;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
    private final int limit;
    private final InputStream wrapped;

    public LimitedInputStream(InputStream wrapped, int limit) {
        this.wrapped = wrapped;
        this.limit = limit;
    }

    /**
     * Returns the construction limit every time, no matter how many bytes have already been read.
     */
    @Override
    public int available() {
        return this.limit;
    }

    @Override
    public void close() throws IOException {
        this.wrapped.close();
    }

    @Override
    public void mark(int readlimit) {
        this.wrapped.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    @Override
    public int read() throws IOException {
        return this.wrapped.read();
    }

    @Override
    public void reset() throws IOException {
        this.wrapped.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return this.wrapped.skip(n);
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.wrapped.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return this.wrapped.read(b, off, len);
    }
}
