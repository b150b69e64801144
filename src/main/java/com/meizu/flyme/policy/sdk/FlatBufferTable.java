/*
 * Reads fields of a FlatBuffers-style table from a ByteBuffer. init must run first: it finds the
 * vtable by subtracting the signed int at the table start and caches the vtable's length. offset
 * can then map a field slot to its stored short, returning 0 for slots past that length.
 */
package com.meizu.flyme.policy.sdk;

import java.nio.ByteBuffer;

public class FlatBufferTable {
    protected ByteBuffer buffer;
    protected int tableOffset;
    private int vtableOffset;
    private int vtableLength;
    FlatTableHelper helper = FlatTableHelper.getDefault();

    public FlatBufferTable() {
    }

    protected int indirect(int offset) {
        return offset + this.buffer.getInt(offset);
    }

    protected int offset(int vtableOffset) {
        return vtableOffset < this.vtableLength ? (int)
                this.buffer.getShort(this.vtableOffset + vtableOffset) : 0;
    }

    protected void init(int tableOffset, ByteBuffer buffer) {
        this.buffer = buffer;
        if (buffer != null) {
            this.tableOffset = tableOffset;
            this.vtableOffset =
                    this.tableOffset
                            - this.buffer.getInt(this.tableOffset);
            this.vtableLength = this.buffer.getShort(this.vtableOffset);
        } else {
            this.tableOffset = 0;
            this.vtableOffset = 0;
            this.vtableLength = 0;
        }
    }

    protected int vector(int offset) {
        int helpOffset = offset + this.tableOffset;
        helpOffset += this.buffer.getInt(helpOffset);
        // Skips the 4-byte length prefix that vectorLength reads: with tableOffset 100, offset 8
        // and 20 stored at byte 108, the vector starts at 132.
        return helpOffset + 4;
    }

    protected int vectorLength(int offset) {
        int helpOffset = offset + this.tableOffset;
        helpOffset += this.buffer.getInt(helpOffset);
        return this.buffer.getInt(helpOffset);
    }
}
