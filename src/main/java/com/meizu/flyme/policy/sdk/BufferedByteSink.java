/*
 * Declares a buffered output API that is both an Okio Sink and an NIO WritableByteChannel. Callers
 * can write bytes, arrays, ByteStrings, UTF-8 text, fixed-width integers and decimal longs, or
 * drain a whole Source. Most write and emit methods return the sink, so calls chain, and buffer()
 * exposes the Okio Buffer the sink works on.
 */
package com.meizu.flyme.policy.sdk;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

public interface BufferedByteSink extends Sink, WritableByteChannel {
    long writeAllFrom(Source source) throws IOException;

    BufferedByteSink writeByteString(ByteString byteString) throws IOException;

    BufferedByteSink emitCompleteSegments() throws IOException;

    BufferedByteSink writeUtf8(String string) throws IOException;

    BufferedByteSink writeDecimalLong(long value) throws IOException;

    Buffer buffer();

    BufferedByteSink writeByteArray(byte[] source, int offset, int byteCount) throws IOException;

    BufferedByteSink writeLong(long value) throws IOException;

    @Override
    void flush() throws IOException;

    BufferedByteSink emit() throws IOException;

    BufferedByteSink writeByte(int value) throws IOException;

    BufferedByteSink writeShort(int value) throws IOException;

    BufferedByteSink writeInt(int value) throws IOException;

    BufferedByteSink writeBytes(byte[] buffer) throws IOException;

}
