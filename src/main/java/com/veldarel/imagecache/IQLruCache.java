/*
 * Process-wide singleton holding two caches: an LRU map from key to Bitmap sized in bytes, and a
 * plain map from key to file path. addBitmap saves a bitmap as a PNG in a cache directory,
 * registers its path under a random UUID key and caches the bitmap. loadBitmaps later returns the
 * cached bitmap or decodes it again from that path. setContext is needed before addBitmap or
 * ClearCacheDir whenever the internal-cache branch of getTempCacheDir is taken, since that branch
 * reads the context.
 */
package com.veldarel.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import app.res.AppStorage;
import app.res.BitmapLoader;
import app.res.FileCleaner;
import app.res.LruCache;

/**
 * 图片缓存处理类
 */
public class IQLruCache {

    private LruCache<String, Bitmap> mMemoryCache;
    private static IQLruCache instance = null;
    private HashMap<String,String> CacheMap = new HashMap<String,String>();
    private Context mContext = null;

    private IQLruCache() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is an eighth of the maximum heap in bytes, because sizeOf counts bytes; a 256
        // MB heap gives a 32 MB cache.
        int mCacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Double-checked creation under the class lock, so the first caller builds the instance.
     */
    public static IQLruCache getInstance() {
        if (instance == null) {
            synchronized (IQLruCache.class) {
                if (instance == null) {
                    instance = new IQLruCache();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * 把bitmap加入到缓存
     * */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept, and null or recycled bitmaps are not stored.
        if (getBitmapFromMemoryCache(key) == null) {
            if(bitmap != null && !bitmap.isRecycled())
                mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 去除缓存图片
     * */
    public void removeCache(String key){
        if(key == null || "".equals(key))
            return;
        // A bitmap found in memory is recycled and evicted, leaving its path entry in place. The
        // path entry is dropped only when no bitmap is cached under the key.
        Bitmap cur_bitmap = mMemoryCache.get(key);
        if(cur_bitmap != null){
            if(!cur_bitmap.isRecycled()){
                cur_bitmap.recycle();
            }
            mMemoryCache.remove(key);
        }else{
            if (CacheMap.containsKey(key)) {
                CacheMap.remove(key);
            }
        }
    }

    /**
     * 缓存url到内存
     * */
    public String addURLToCache(String strURL){
        // Each call makes a fresh random key, so the same path added twice gets two keys.
        String key = UUID.randomUUID().toString();
        if (!CacheMap.containsKey(key)) {
            CacheMap.put(key, strURL);
        }
        return key;
    }

    /**
     * 从缓存中获取URL值
     * */
    public String getURLFromCache(String key){
        return CacheMap.get(key);
    }

    /**
     * 从内存中获取图片数据
     * @return bitmap
     * */
    public Bitmap getBitmapFromMemoryCache(String key) {
        if(key == null || "".equals(key))
            return null;
        return mMemoryCache.get(key);
    }

    /**
     * 加载缓存中的图片,必要时缩放到指定尺寸
     * @return bitmap
     * */
    public Bitmap loadBitmaps(String key,int maxWidth,int maxHeight){
        Bitmap bitmap = null;
        try {
            // A cached, unrecycled bitmap is returned as is, whatever size was requested.
            bitmap = getBitmapFromMemoryCache(key);
            if(bitmap != null && !bitmap.isRecycled())
                return bitmap;

            String tmpUrl = getURLFromCache(key);
            if(tmpUrl == null || "".equals(tmpUrl))
                return null;
            File file = new File(tmpUrl);
            if(file.exists()){
                Point point = BitmapLoader.getImageSize(tmpUrl);
                // Decodes at the image's own reported dimensions before any scaling.
                bitmap = BitmapLoader.decodeSampledBitmap(tmpUrl, point.x,point.y);
                if(bitmap == null || bitmap.isRecycled())
                    return bitmap;

                // Scales only when both limits are positive and the size differs; for example, an
                // 800x600 image with limits 400x300 is scaled. The original is recycled if a
                // different bitmap came back.
                if(maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight)){
                    Bitmap bitmapold = bitmap;
                    bitmap = BitmapLoader.scaleBitmap(bitmapold, maxWidth, maxHeight);
                    if(!bitmap.equals(bitmapold)){
                        bitmapold.recycle();
                    }
                }
                addBitmapToMemoryCache(key,bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 把bitmap对象保存到文件,并把信息写到缓存
     */
    public String addBitmap(Bitmap bitmap){
        String bitmapfile = null;
        String key = null;
        if(bitmap != null && !bitmap.isRecycled()){
            // The file name is the current time in milliseconds plus .png, inside the cache
            // directory.
            bitmapfile = getTempCacheDir(mContext) + File.separator + Long.toString((new Date()).getTime()) + ".png";
            BitmapLoader.saveBitmap(bitmapfile, bitmap);
            key = addURLToCache(bitmapfile);
            addBitmapToMemoryCache(key, bitmap);
        }
        return key;
    }

    /**
     * 获取缓存目录
     * */
    public String getTempCacheDir(Context context) {
        String cachePath = null;
        // External storage is used when it is mounted or not removable; otherwise the app's
        // internal cache directory is used, which needs a context.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()){
            cachePath = AppStorage.getExternalStoragePath() + "Walk"+File.separator+"Cache";
        } else {
            cachePath = context.getCacheDir().getPath() + File.separator + "Walk"+ File.separator+"Cache";
        }
        File logfile = new File(cachePath);
        if(!logfile.exists()){
            // The directory is created if missing before its path is returned.
            logfile.mkdirs();
        }
        return logfile.getPath();
    }

    /**
     * 清空缓存目录
     * */
    public void ClearCacheDir(){
        String cacheDir = getTempCacheDir(mContext);
        // Deletes the cache directory tree and leaves both in-memory maps unchanged.
        FileCleaner.deleteRecursively(new File(cacheDir));
    }
}
