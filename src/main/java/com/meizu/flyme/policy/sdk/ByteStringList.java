/*
 * Declares a list of ByteString elements that offers indexed and appended access, a raw view and a
 * read-only view.
 */
package com.meizu.flyme.policy.sdk;

import androidx.datastore.preferences.protobuf.ByteString;

import java.util.List;

public interface ByteStringList extends List {
    Object getByteString(int index);
    void addByteString(ByteString value);
    List<?> getRawList();
    ByteStringList asUnmodifiable();
}
