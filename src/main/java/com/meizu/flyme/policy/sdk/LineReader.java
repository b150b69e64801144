/*
 * Reads lines from a byte stream through a fixed buffer and returns each line without its
 * terminator. It raises EOFException once the stream is exhausted rather than returning null.
 * readLine and close lock on the wrapped stream, and close nulls the buffer, which later readLine
 * calls treat as the closed state.
 */
package com.meizu.flyme.policy.sdk;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Splits on LF and drops a CR just before it. Only US-ASCII is accepted. Calls are
 * serialized on the input stream.
 */
class LineReader implements Closeable {
    private static final int LF = 0x0A;
    private static final int CR = 0x0D;

    private final InputStream inputStream;
    private final Charset charset;
    /**
     * Null after close; readLine checks it to detect the closed state.
     */
    private byte[] buffer;
    /**
     * pos is the next unread byte and end is the count of valid bytes; pos >= end means the buffer
     * must be refilled.
     */
    private int pos;
    private int end;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            // Throwing null raises a NullPointerException when the stream or the charset is
            // missing.
            throw null;
        } else if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        } else if (!(charset.equals(StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.inputStream = in;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    private void fillBuffer() throws IOException {
        int result = inputStream.read(buffer, 0, buffer.length);
        if (result == -1) {
            // End of stream surfaces as EOFException, so readLine never returns null, and a final
            // partial line without an LF is not returned.
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    @Override
    public void close() throws IOException {
        synchronized (inputStream) {
            if (buffer != null) {
                buffer = null;
                inputStream.close();
            }
        }
    }

    public String readLine() throws IOException {
        synchronized (inputStream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            if (pos >= end) {
                fillBuffer();
            }
            for (int i = pos; i != end; ++i) {
                if (buffer[i] == LF) {
                    // The CR is dropped here only if it lies in the same buffer pass. For example,
                    // with bytes a b CR LF and pos 0, the LF is found at 3, lineEnd becomes 2,
                    // "ab" is returned and pos is left at 4.
                    int lineEnd = (i != pos && buffer[i - 1] == CR) ? i - 1 : i;
                    String res = new String(buffer, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Collects the bytes of a line that spans several buffer fills. Its toString strips a
            // trailing CR, which covers a CR at the end of one fill followed by an LF at the start
            // of the next.
            ByteArrayOutputStream out = new ByteArrayOutputStream((end - pos) + 80) {
                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == CR) ? count - 1 : count;

                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException ex) {
                        throw new AssertionError(ex);
                    }
                }
            };

            while (true) {
                out.write(buffer, pos, end - pos);
                // Marking the buffer empty before refilling means a refill that throws leaves pos
                // >= end, so the next call reads fresh data instead of repeating bytes already
                // copied into out.
                end = -1;
                fillBuffer();

                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == LF) {
                        // When the LF is the first byte of the new fill, there is nothing more to
                        // copy.
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
