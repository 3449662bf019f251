// Replacement for Luban: compresses a photo to a smaller JPEG (long side at most 1280 px, quality 60, upright per
// its EXIF orientation) in the target folder, or the app's cache folder when none is set. A photo of at most
// ignoreBy KB, or one that would not get smaller, is handed back as it is. Runs on a worker thread; the listener
// is called on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A compression runs load, optional setters, then launch, which posts onStart and runs compress on
 * a new thread; any Throwable there reaches onError. Decoding doubles inSampleSize until the long
 * side fits, so a 4000x3000 photo takes 4 and decodes at 1000x750.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(listener::onStart);
            new Thread(() -> {
                try {
                    File result = compress();
                    main.post(() -> listener.onSuccess(result));
                } catch (Throwable e) {
                    main.post(() -> listener.onError(e));
                }
            }).start();
        }

        private File compress() throws IOException {
            File source = new File(path);
            if (!source.isFile()) {
                throw new FileNotFoundException(path);
            }
            if (source.length() <= ignoreByKb * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            bitmap = upright(bitmap, new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            if (target.length() == 0 || target.length() >= source.length()) {
                target.delete();
                return source;
            }
            return target;
        }

        private static Bitmap upright(Bitmap bitmap, int orientation) {
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        }
    }
}
