package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures over HTTP on background threads, keeps them in a memory cache (and on disk once
 * init has given it a context), and hands each one to its callback on the main thread.
 */
public class ImageLoader {

    public interface ImageCallback {
        void onImageLoaded(String key, Bitmap bitmap);
    }

    private static ImageLoader instance = null;

    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    private final Set<String> pending = new HashSet<String>();

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private File diskDir = null;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void init(Context context) {
        diskDir = new File(context.getCacheDir(), "images");
        diskDir.mkdirs();
    }

    /**
     * Returns the cached bitmap, or null after starting a background load that ends in
     * callback.onImageLoaded(key, bitmap) on the main thread.
     *
     * @param suffix   appended to key in the memory cache (null for none)
     * @param width    scaled width in pixels, 0 keeps the picture's size
     * @param height   scaled height in pixels, 0 keeps the picture's size
     * @param saveDisk keep the downloaded file in the disk cache
     */
    public Bitmap loadBitmap(String key, String url, ImageLoaderConfig.ImageType type, String suffix, int width,
            int height, boolean saveDisk, ImageCallback callback) {
        return loadBitmap(key, url, type, suffix, width, height, 1, saveDisk, callback);
    }

    /**
     * As the 8-argument form, decoding at 1/sampleSize of the picture's size (0 or 1: full size).
     */
    public Bitmap loadBitmap(final String key, final String url, final ImageLoaderConfig.ImageType type,
            String suffix, final int width, final int height, final int sampleSize, final boolean saveDisk,
            final ImageCallback callback) {
        final String cacheKey = suffix == null ? key : key + suffix;
        Bitmap cached = memoryCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        synchronized (pending) {
            if (!pending.add(cacheKey)) {
                return null;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url, type, width, height, sampleSize, saveDisk);
                synchronized (pending) {
                    pending.remove(cacheKey);
                }
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(cacheKey, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(key, bitmap);
                    }
                });
            }
        });
        return null;
    }

    private Bitmap fetch(String url, ImageLoaderConfig.ImageType type, int width, int height, int sampleSize,
            boolean saveDisk) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = type == ImageLoaderConfig.ImageType.TYPE_1 ? Bitmap.Config.RGB_565
                : Bitmap.Config.ARGB_8888;
        options.inSampleSize = Math.max(sampleSize, 1);
        File file = diskDir == null ? null : new File(diskDir, Integer.toHexString(url.hashCode()));
        Bitmap bitmap = null;
        try {
            if (file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            } else {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                InputStream in = conn.getInputStream();
                byte[] data = in.readAllBytes();
                in.close();
                conn.disconnect();
                if (saveDisk && file != null) {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                }
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null && width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
