/*
 * Retrofit converter that unpacks zip responses before handing them to another converter. When the
 * body's content type string is exactly application/zip, the whole body is written to a temporary
 * file. The archive's first entry is then read into an in-memory buffer, which becomes the body
 * passed to the delegate. Other bodies go to the delegate unchanged. Temporary file paths come
 * from a static pool of five paths, taken and returned while holding the pool's lock.
 */
package com.meizu.flyme.policy.sdk;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import retrofit2.Converter;

/**
 * 解压zip数据
 */
class ZipResponseConverter<T> implements Converter<ResponseBody, T> {

    private Type type;
    private Converter<ResponseBody, T> delegate;
    /**
     * Index 0, the path ending in /4, is never removed, because removal happens only from the end
     * while more than one path remains; it serves as a shared fallback.
     */
    private final static List<String> tmpPaths = new ArrayList<>();

    static {
        tmpPaths.addAll(Arrays.asList(
                "/sdcard/Android/data/com.meizu.suggestion/zip_tmp/4",
                "/sdcard/Android/data/com.meizu.suggestion/zip_tmp/3",
                "/sdcard/Android/data/com.meizu.suggestion/zip_tmp/2",
                "/sdcard/Android/data/com.meizu.suggestion/zip_tmp/1",
                "/sdcard/Android/data/com.meizu.suggestion/zip_tmp/0"
        ));
    }

    ZipResponseConverter(Type type, Converter<ResponseBody, T> delegate) {
        this.type = type;
        this.delegate = delegate;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        MediaType mediaType = value != null ? value.contentType() : null;
        // A content type with parameters, such as a charset, does not equal this exact string, so
        // such a body is passed through unchanged.
        if (mediaType != null && "application/zip".equals(mediaType.toString())) {
            return delegate.convert(new ZipResponseBody(value));
        }
        return delegate.convert(value);
    }

    static List<String> getTmpPaths() {
        return tmpPaths;
    }

    private static class ZipResponseBody extends ResponseBody {
        private ResponseBody originalBody;
        private Buffer buffer = new Buffer();

        ZipResponseBody(ResponseBody originalBody) {
            long startTime = SystemClock.uptimeMillis();

            this.originalBody = originalBody;
            boolean isInPool = true;
            String tmpPath = "";

            // Takes the last pooled path; when only one remains, it is used without being removed,
            // so concurrent callers can share it.
            synchronized (getTmpPaths()) {
                int size = getTmpPaths().size();
                if (size > 1) {
                    tmpPath = getTmpPaths().remove(size - 1);
                } else {
                    tmpPath = getTmpPaths().get(0);
                    isInPool = false;
                }
            }
            // Locking on the path string makes callers that share the fallback path take turns,
            // since they all hold the same String object from the list.
            synchronized (tmpPath) {
                File tmpFile = new File(tmpPath);
                File parentDir = new File("/sdcard/Android/data/com.meizu.suggestion/zip_tmp/");
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                // Passing false for append overwrites the file; bytes() reads the whole response
                // into memory.
                try (FileOutputStream tmpFileStream = new FileOutputStream(tmpFile, false/*append*/)) {
                    tmpFileStream.write(originalBody.bytes());
                } catch (Exception e) {
                    Log.w("ZipConverter", "", e);
                }
                InputStream is = null;
                // Only the first entry is read and any others are ignored; on failure the error is
                // logged and the delegate receives whatever the buffer holds.
                try (ZipFile zipFile = new ZipFile(tmpFile)) {
                    ZipEntry zipEntry = null;
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    if (entries != null) {
                        zipEntry = entries.nextElement();
                    }
                    is = zipFile.getInputStream(zipEntry);
                    buffer.readFrom(is);
                } catch (Exception e) {
                    Log.w("ZipConverter", "", e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        Log.w("ZipConverter", "", e);
                    }
                }
            }
            // The fallback path was never removed, so only paths taken from the pool are put back.
            if (isInPool) {
                synchronized (getTmpPaths()) {
                    getTmpPaths().add(tmpPath);
                }
            }
            Log.d("ZipConverter", "ZipResponseBody() time = " + (SystemClock.uptimeMillis() - startTime));
        }

        @Override
        public long contentLength() {
            // This is the size of the unzipped data, not of the downloaded archive.
            return buffer.size();
        }

        @Override
        public MediaType contentType() {
            // The original content type is reported, not a type for the unzipped data.
            return originalBody.contentType();
        }

        @Override
        public BufferedSource source() {
            return buffer;
        }
    }
}
