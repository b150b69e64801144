/*
 * Disk cache base that maps an image URI to a file through the name generator and writes images
 * there by way of a temporary file. Both save methods call getFile to pick the target and write to
 * a sibling file ending in .tmp. They rename it over the target only when the write succeeded, and
 * delete the temporary file otherwise. getFile falls back to the reserve directory when the main
 * cache directory is missing and cannot be created.
 */
package com.meizu.flyme.policy.sdk;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseFileCache implements DiskCache {

        public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

        protected final File cacheDir;
        protected final File reserveCacheDir;

        protected final FileNameGenerator fileNameGenerator;

        /**
         * Size of the output buffer in both save methods, and also the chunk size for the stream
         * copy.
         */
        protected int bufferSize = 32 * 1024; // 32 Kb
        protected Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
        /**
         * Quality passed to Bitmap.compress; PNG, the default format, is lossless and ignores it.
         */
        protected int compressQuality = 100;

        /**
         * cacheDir and fileNameGenerator are required; reserveCacheDir may be null, which leaves
         * getFile no fallback directory.
         */
        public BaseFileCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
            if (cacheDir == null) {
                throw new IllegalArgumentException("cacheDir argument must be not null");
            }
            if (fileNameGenerator == null) {
                throw new IllegalArgumentException("fileNameGenerator argument must be not null");
            }

            this.cacheDir = cacheDir;
            this.reserveCacheDir = reserveCacheDir;
            this.fileNameGenerator = fileNameGenerator;
        }

        /**
         * Returns true only if both compression and rename succeed. After a normal return the
         * bitmap is recycled whether or not it was saved, so callers must not draw it afterwards;
         * if opening the stream throws, the method exits before recycling.
         */
        @Override
        public boolean save(String imageUri, Bitmap bitmap) throws IOException {
            File imageFile = getFile(imageUri);
            File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
            boolean saved = false;
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
            try {
                saved = bitmap.compress(compressFormat, compressQuality, os);
            } finally {
                // Closing first makes sure buffered bytes reach the temporary file before it is
                // renamed to the real name.
                IoUtils.closeSilently(os);
                if (saved && !tmpFile.renameTo(imageFile)) {
                    saved = false;
                }
                // A failed compress or rename leaves no partial .tmp file behind.
                if (!saved) {
                    tmpFile.delete();
                }
            }
            bitmap.recycle();
            return saved;
        }

        /**
         * Copies the stream into the temporary file in bufferSize chunks, reporting progress to
         * the listener; copyStream's result decides whether the file is renamed into place or
         * deleted.
         */
        @Override
        public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
            File imageFile = getFile(imageUri);
            File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
            boolean loaded = false;
            try {
                BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
                try {
                    loaded = IoUtils.copyStream(imageStream, os, listener, bufferSize);
                } finally {
                    IoUtils.closeSilently(os);
                }
            } finally {
                // This outer finally also runs when opening the output stream throws; loaded is
                // then still false, so the delete is attempted.
                if (loaded && !tmpFile.renameTo(imageFile)) {
                    loaded = false;
                }
                if (!loaded) {
                    tmpFile.delete();
                }
            }
            return loaded;
        }

        /**
         * Picks cacheDir if it exists or can be created, else reserveCacheDir if that exists or
         * can be created, else still cacheDir although it could not be made; the directory check
         * runs on every call.
         */
        protected File getFile(String imageUri) {
            String fileName = fileNameGenerator.generate(imageUri);
            File dir = cacheDir;
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                    dir = reserveCacheDir;
                }
            }
            return new File(dir, fileName);
        }

        /**
         * Returns the mapped path even when nothing was ever saved for this URI, so callers must
         * check exists().
         */
        @Override
        public File get(String imageUri) {
            return getFile(imageUri);
        }
    }
