// Replacement for Reservoir: a small object cache on disk. Each key is one JSON file (Gson) in the app's cache
// folder; past maxBytes the least recently written files go first. The async calls run on one worker thread and
// answer on the main thread.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Reservoir {
    private static final Gson GSON = new Gson();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static File dir;
    private static long maxBytes;

    public static synchronized void init(Context context, long maxBytes) throws IOException {
        File folder = new File(context.getCacheDir(), "reservoir");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        dir = folder;
        Reservoir.maxBytes = maxBytes;
    }

    public static boolean contains(String key) throws IOException {
        return file(key).exists();
    }

    public static void putAsync(final String key, final Object object, final ReservoirPutCallback callback) {
        WORKER.execute(() -> {
            try {
                byte[] json = GSON.toJson(object).getBytes(StandardCharsets.UTF_8);
                if (json.length > maxBytes) {
                    throw new IOException("object larger than the cache");
                }
                File file = file(key);
                Files.write(file.toPath(), json);
                trim(file);
                answer(callback::onSuccess);
            } catch (Exception e) {
                answer(() -> callback.onFailure(e));
            }
        });
    }

    public static <T> void getAsync(final String key, final Class<T> type, final ReservoirGetCallback<T> callback) {
        WORKER.execute(() -> {
            try {
                File file = file(key);
                if (!file.exists()) {
                    throw new FileNotFoundException("no object for key " + key);
                }
                T object = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
                answer(() -> callback.onSuccess(object));
            } catch (Exception e) {
                answer(() -> callback.onFailure(e));
            }
        });
    }

    public static void deleteAsync(final String key, final ReservoirDeleteCallback callback) {
        WORKER.execute(() -> {
            try {
                Files.deleteIfExists(file(key).toPath());
                answer(callback::onSuccess);
            } catch (Exception e) {
                answer(() -> callback.onFailure(e));
            }
        });
    }

    public static void clearAsync(final ReservoirClearCallback callback) {
        WORKER.execute(() -> {
            try {
                for (File file : files()) {
                    Files.delete(file.toPath());
                }
                answer(callback::onSuccess);
            } catch (Exception e) {
                answer(() -> callback.onFailure(e));
            }
        });
    }

    private static synchronized File file(String key) throws IOException {
        if (dir == null) {
            throw new IOException("Reservoir.init was not called");
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static synchronized File[] files() throws IOException {
        if (dir == null) {
            throw new IOException("Reservoir.init was not called");
        }
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    /** Deletes the oldest files but kept until the cache fits in maxBytes. */
    private static void trim(File kept) throws IOException {
        File[] files = files();
        // Entries are ordered by the file's last write time, so getAsync never makes an entry
        // recent; Reservoir's DiskLruCache-backed cache counts reads as use when it chooses what
        // to evict.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; total > maxBytes && i < files.length; i++) {
            if (!files[i].equals(kept)) {
                total -= files[i].length();
                Files.delete(files[i].toPath());
            }
        }
    }

    private static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
