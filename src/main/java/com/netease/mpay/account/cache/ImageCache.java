/*
 * Downloads an image by URL into a file and decodes it into a Bitmap. The file goes to the app's
 * private cache directory, or, when disk caching is asked for and external storage is mounted, to
 * an image directory whose files are tracked in an ImageFileList saved through FileCache. Each tracked
 * Item has the URL hash as its name and the hash followed by the file length as its content.
 * downloadToFile compares that content with the file on disk to decide whether to reuse it or
 * download again. putEntry, removeEntry and findEntry each reload the whole list from storage on
 * every call.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.netease.mpay.Logger;
import com.netease.mpay.exception.ServiceException;
import com.netease.mpay.cache.model.Item;
import com.netease.mpay.cache.model.ImageFileList;
import com.netease.mpay.storage.FileCache;
import com.netease.mpay.storage.StoragePaths;
import com.netease.mpay.widget.BitmapUtils;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.http.HttpClientProvider;
import com.netease.mpay.widget.http.HttpException;
import com.netease.mpay.widget.http.HttpCall;

import java.io.File;
import java.util.ArrayList;

public class ImageCache extends FileCache {

    public ImageCache(Context context, String name) {
        super(context, name, decode(0,9,6143),false,false);
    }

    /**
     * The directory is created when it is missing, but the mkdirs result is not checked, so the
     * path is returned either way.
     */
    private static String getImageCacheDir(Context context){
        String imageDirPath = StoragePaths.buildDirPath(context,new String[]{decode(9,15,3887)},false);
        File dir = new File(imageDirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return imageDirPath;
    }

    /**
     * Replaces any Item with the same name, so each hash has at most one entry, then appends the
     * new Item and saves the whole list. With no stored list, it starts a new one.
     */
    private void putEntry(Item item) {
        if(!isExternalStorageMounted()){
            return;
        }
        try {
            ImageFileList itemList = (ImageFileList) load(true);
            if(null != itemList && null != itemList.items) {
                for(Item i : itemList.items) {
                    if(i.name.equals(item.name) ) {
                        itemList.items.remove(i);
                        // Breaking right after the remove stops the for-each loop from touching
                        // its iterator again after the list has changed, which would otherwise
                        // throw ConcurrentModificationException.
                        break;
                    }
                }
            }else{
                itemList = new ImageFileList();
                itemList.items = new ArrayList<Item>();
            }
            itemList.items.add(item);
            save(itemList);
        } catch (ServiceException e) {
            Logger.logError(e);
        }
    }

    /**
     * Returns null only for a URL that URLUtil.isNetworkUrl rejects. Otherwise it returns a File,
     * which may not exist if the download failed or download is false.
     */
    private File downloadToFile(String surl,boolean cacheToDisk,boolean download){
        if( !URLUtil.isNetworkUrl(surl)) {
            return null;
        }

        File cache = null;
        try {
            String hashUrl = hashUrl(surl);
            boolean external = ( cacheToDisk && isExternalStorageMounted());

            if( !external ) {
                File cacheDir = context.getCacheDir();
                if( !cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // Private cache files are named by the URL hash but never get a list entry, so
                // they are downloaded again on every call with download true.
                cache = new File(cacheDir, CommonUtils.bytesToHex(CommonUtils.digestBytes(surl.getBytes())));
            }else{
                cache = new File(getImageCacheDir(context) + hashUrl);

                // Only external files are tracked in the entry list.
                Item item = findEntry(hashUrl);
                if(null != item) {
                    if(cache.exists() && cache.isFile()) {
                        String key = cache.getName() + cache.length();
                        if( !item.content.equals(key) || !cache.exists() || !cache.isFile()) {
                            cache.delete();
                        }else{
                            return cache;
                        }
                    }
                    // Reached when the file is missing or stale; the old entry is dropped so a
                    // fresh one is added after the download.
                    removeEntry(item);
                }
            }
            // With download false, an uncached URL still yields a File that does not exist, and
            // loadScaledBitmap passes it on to the decoder.
            if( !download){
                return cache;
            }
            HttpCall request = new HttpCall(0, surl, null, null);
            HttpClientProvider.getInstance().download(request, cache);

            // The entry is recorded only when download returns without throwing. On an exception,
            // the catch blocks log it and the same File is still returned.
            if(external) {
                Item newitem = new Item();
                newitem.name = hashUrl;
                newitem.content = hashUrl + cache.length();
                putEntry(newitem);
            }
        } catch (HttpException e) {
            Logger.logError(e);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return cache;
    }

    private String hashUrl(String surl) {
        return CommonUtils.bytesToHex(CommonUtils.digestBytes(surl.getBytes()));
    }

    private void removeEntry(Item item) {
        if( !isExternalStorageMounted()) {
            return;
        }
        try {
            ImageFileList itemList = (ImageFileList) load(true);
            if(null != itemList && null != itemList.items) {
                for(Item i : itemList.items) {
                    // Matching both name and content works with the copy findEntry returns,
                    // because Items are compared by field values, not by identity.
                    if(i.name.equals(item.name) && i.content.equals(item.content)) {
                        itemList.items.remove(i);
                        save(itemList);
                        // Returning right after save keeps the loop from continuing over the list
                        // it just changed.
                        return;
                    }
                }
            }
        } catch (ServiceException e) {
            Logger.logError(e);
        }
    }

    /**
     * A failed load is logged and treated as no entry. A match is returned as a new Item, so
     * callers can change it without touching the stored list.
     */
    private Item findEntry(String name) {
        if( !isExternalStorageMounted()) {
            return null;
        }
        ImageFileList itemList = null;
        try {
            itemList = (ImageFileList) load(true);
        } catch (ServiceException e) {
            Logger.logError(e);
        }

        if(null != itemList && null != itemList.items) {
            for(Item item : itemList.items) {
                if(item.name.equals(name)) {
                    Item newItem = new Item();
                    newItem.name = item.name;
                    newItem.content = item.content;
                    Logger.logWithArgs(decode(15,27,9140),new Object[]{newItem});
                    return newItem;
                }
            }
        }
        return null;
    }

    public Bitmap loadScaledBitmap(String surl,int dstWidth,int dstHeight,boolean cacheToDisk,boolean download){
        Bitmap target = null;
        File cache = downloadToFile(surl,cacheToDisk,download);
        if( null != cache){
            target = BitmapUtils.decodeRotatedFile(cache, dstWidth, dstHeight);
            // Without disk caching the downloaded file lives only long enough to be decoded and is
            // then deleted; delete failures are only logged.
            if( !cacheToDisk ) {
                try {
                    cache.delete();
                } catch (SecurityException e) {
                    Logger.logError(e);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
        return target;
    }

    public Bitmap loadBitmap(String surl,boolean cacheToDisk,boolean download){
        return loadScaledBitmap(surl,-1,-1,cacheToDisk,download);
    }

    @Override
    protected ImageFileList create() {
        return new ImageFileList();
    }

    /**
     * With external storage unmounted, this falls back to the private cache directory, where no
     * entry is recorded and nothing deletes the file.
     */
    public void prefetch(String surl) {
        downloadToFile(surl, true, true);
    }

    /**
     * Shared by every decode call in this class; each call picks a slice by start and end index
     * and XORs it with its own key.
     */
    private static short[] keys = new short[]{6044, 6046, 6044, 6039, 6042, 6097, 6023, 6034, 6035, 3910, 3906, 3918,
            3912, 3914, 3932, 9171, 9169, 9152, 9213, 9177, 9173, 9171, 9169, 9213, 9178, 9170, 9179};

    // XOR-decodes the characters keys[s..e) with k.
    private static String decode(int s,int e,int k){
        char[] chars = new char[e-s];
        for(int i=0;i<e-s;i++){
            chars[i]=(char)(keys[s+i]^k);
        }
        return new String(chars);
    }
}
