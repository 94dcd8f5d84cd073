/*
 * Keeps a single string in a file under the cache directory and judges its freshness by the file's
 * last-modified time, which each write resets. get reads the whole file, valid builds on get and
 * adds the age check, and update overwrites the file. Instances hold only the path and the ttl, so
 * two instances with the same name share one file.
 */
package com.yunos.baseservice.cmns_client.cache;

import com.yunos.baseservice.cmns_client.client.LoginStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One string kept in a file of LoginStatus.cacheFilePath (the service's cache dir). It is valid
 * while it is not empty and younger than ttlMs; -1 keeps it for ever. update("") clears it.
 */
public class FileCache {
    private final File file;
    private final long ttlMs;

    public FileCache(String name, long ttlMs) {
        // The path is resolved from LoginStatus.cacheFilePath when the cache object is built, so
        // that path must be set before then.
        this.file = new File(LoginStatus.cacheFilePath, name);
        this.ttlMs = ttlMs;
    }

    public String get() {
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from file.length(), and the loop reads until the buffer is
                // full or the stream ends early, so a file that shrinks meanwhile yields only the
                // bytes actually read.
                byte[] b = new byte[(int) file.length()];
                int n = 0;
                while (n < b.length) {
                    int r = in.read(b, n, b.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                return new String(b, 0, n, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read failure is treated like a missing file: no value.
            return null;
        }
    }

    public boolean valid() {
        String v = get();
        // With a ttl of one day, a file written 23 hours ago is valid and one written 25 hours ago
        // is not.
        return v != null && v.length() > 0
                && (ttlMs < 0 || System.currentTimeMillis() - file.lastModified() < ttlMs);
    }

    public void update(String value) {
        try {
            // Opening the stream truncates the file, so writing "" leaves an empty file that valid
            // rejects; a failed write is only logged and the caller cannot tell.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            android.util.Log.e(LoginStatus.TAG, "cache " + file + " not written: " + e);
        }
    }
}
