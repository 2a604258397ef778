/*
 * Shows remote images in ImageViews, keeping a disk cache in the private "pictures" directory and
 * using one background worker thread. displayImage first shows any cached file. It then queues an
 * ImageRef on a shared stack when the file is missing or when the version that PreferenceManager
 * stores under the URL differs from CRCVersion. The worker, started on the first queued request,
 * pops the newest request. It downloads and saves the image through getBitmap, records the
 * version, and posts the result to a main-looper Handler that sets the bitmap or a fallback. The
 * stack is the lock and the wait/notify monitor shared by queueImage, Clean and the worker.
 */
package com.syvivan.syvivan.common.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Stack;

public class ImageManager {

    private FileManager mFileMgr;
    private PreferenceManager mPrefMgr;
    private HttpConnector mHttpConnector;

    /**
     * Created in the constructor but started only by queueImage, so an instance that never queues
     * a request runs no thread.
     */
    private Thread imageLoaderThread;
    private ImageQueue imageQueue;

    public ImageManager(Context context) {
        mFileMgr = new FileManager(context);
        mPrefMgr = PreferenceManager.getInstance(context);
        imageQueue = new ImageQueue();
        mHttpConnector = new HttpConnector();
        imageLoaderThread = new Thread(new ImageQueueManager());
        // NORM_PRIORITY - 1 is 4 on the 1 to 10 scale.
        imageLoaderThread.setPriority(Thread.NORM_PRIORITY - 1); // 设置线程优先级为低于normal
    }

    /**
     * 从远端下载图片并显示在ImageView中(原生态)
     *
     * @param CRCVersion 图片版本标识
     * @param linkImageChkId 指定图片无法获取时，应该显示的图片，默认为ic_nop图片，如赋予0，则隐藏ImageView
     */
    public void displayImage(String imgUrl, String CRCVersion, ImageView imageView, int linkImageChkId) {
        // linkImageChkId 0 hides the view and a positive value is a drawable shown as fallback. A
        // negative value leaves the view as it is here, but a failed download later shows ic_nop.
        if (linkImageChkId == 0 && imageView != null) // 如果为0，则一开始先将ImageView隐藏
            imageView.setVisibility(View.GONE);
        // An empty URL never queues a download; a positive fallback is shown at most.
        if (imgUrl == null || StringUtils.isEmpty(imgUrl))//如果imgUrl为空，则直接显示linkImageChkId指定图片
        {
            if (linkImageChkId > 0 && imageView != null) {
                imageView.setImageResource(linkImageChkId);
                imageView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (imageView == null)
            return;

        // 先显示之前的图
        String fileName = imgUrl.hashCode() + Uri.parse(imgUrl).getLastPathSegment();
        File imageFile = new File(mFileMgr.getDir(FileManager.DIR_PICTURE), fileName);
        // File.length() is 0 for a missing file, so this logs 0 rather than failing.
        Log.e("ImageManager", "imageFile = " + imageFile.length());

        boolean hasContent = ImageFileHasContent(imageFile);
        // hasContent is true when the file exists and is non-empty. With a nonzero linkImageChkId, no
        // decode check is made.
        if (hasContent && BitmapAvailable(linkImageChkId, imageFile.toString())) {
            // ImageView ignores setImageURI with a URI equal to the current one. Clearing it first
            // makes the view reread the file after a download has replaced it.
            imageView.setImageURI(null);                                // 重置内存中的URI
            imageView.setImageURI(Uri.fromFile(imageFile));
            imageView.setVisibility(View.VISIBLE);
        } else {
            if (linkImageChkId > 0) {
                imageView.setImageResource(linkImageChkId);
            } else if (linkImageChkId == 0) {
                imageView.setVisibility(View.GONE);
            }
        }

        // An empty string means never downloaded. Any mismatch queues a download even when the
        // file exists, e.g. stored "3" against CRCVersion "4"; a null CRCVersion never matches, so
        // it queues every time.
        String lastUpdatedTime = mPrefMgr.read(imgUrl, "");
        if (!imageFile.exists() || !lastUpdatedTime.equals(CRCVersion)) {
            // 一开始如果本地没有图片，则会显示linkImageChkId! 可在displayImage调用时自定义linkImageChkId
            queueImage(imgUrl, CRCVersion, imageView, null, linkImageChkId);
        }
    }

    // 判断本地图片是否存在内容,有传回true ,没有传回false
    public boolean ImageFileHasContent(File ifile) {
        if (ifile.exists()) {
            if (ifile.length() > 0) {
                return true;
            }
        }
        return false;
    }
    //圖片是否可以使用

    public boolean BitmapAvailable(int linkImageChkId, String Imagefile) {
        // A nonzero id returns true without decoding; only 0 decodes the file through BitmapUtils.
        if (linkImageChkId != 0) {
            return true;
        } else if (BitmapUtils.LocalImageBitmapAvailable(Imagefile)) {
            return true;
        }

        return false;
    }

    private void queueImage(String urlString, String CRCVersion, ImageView imageView,
                            HashMap<String, Bitmap> imageHashMapLink, int linkImageChkId) {
        // Pending requests for the same view are dropped, so a reused view receives only its
        // latest URL; a request the worker has already popped is not affected.
        imageQueue.Clean(imageView); // remove any previous request for this image
        ImageRef p = new ImageRef(urlString, CRCVersion, imageView, imageHashMapLink, linkImageChkId);
        synchronized (imageQueue.imageRefs) {
            // The stack makes the newest request load first. notifyAll wakes the worker blocked in
            // wait on this same object.
            imageQueue.imageRefs.push(p);
            imageQueue.imageRefs.notifyAll();
        }
        // The state is NEW only before start, so start runs once; a second start would throw
        // IllegalThreadStateException.
        if (imageLoaderThread.getState() == Thread.State.NEW) // lazy thread start
            imageLoaderThread.start();
    }

    /**
     * download image by url, and create Bitmap
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;

        // The body is read fully into memory, saved under the shared file name, then decoded from
        // disk by readAsBitmap. Any exception yields null, and the connection is closed in every
        // case.
        String fileName = url.hashCode() + Uri.parse(url).getLastPathSegment();
        try {
            in = mHttpConnector.connect(url, "GET");
            byte data[] = FileManager.inputStreamToByteArray(in);
            // save takes the resolved path, while readAsBitmap below takes the directory name.
            mFileMgr
                    .save(mFileMgr.getDir(FileManager.DIR_PICTURE).getPath(), fileName,
                            data);
            bitmap = mFileMgr.readAsBitmap(FileManager.DIR_PICTURE, fileName);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHttpConnector.closeConnection();
        }
        return bitmap;
    }

    /**
     * 从远端下载图片并显示在ImageView中（圖片透過hashmap管理）
     *
     * @param CRCVersion 图片版本标识
     */
    public void displayImage(String imgUrl, String CRCVersion, ImageView imageView,
                             HashMap<String, Bitmap> LcImageHashMap) {
        String fileName = imgUrl.hashCode() + Uri.parse(imgUrl).getLastPathSegment();
        File imageFile = new File(mFileMgr.getDir(FileManager.DIR_PICTURE), fileName);

        // 先显示之前的图
        if (imageFile.exists() && imageFile.length() > 0) {
            Bitmap b = null;
            try {
                // This decodes on the caller's thread. An undecodable file gives a null bitmap,
                // which is set and stored in the map as is.
                b = BitmapFactory.decodeFile(imageFile.getCanonicalPath()); //得到圖片
                imageView.setImageBitmap(b);    //設置圖片
                imageView.setVisibility(View.VISIBLE);
                LcImageHashMap.put(imgUrl, b);//存起來
            } catch (IOException e) {
                // Only getCanonicalPath throws IOException here.
                imageView.setImageResource(R.drawable.ic_nop);
                imageView.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }

        String lastUpdatedTime = mPrefMgr.read(imgUrl, "");
        if (!imageFile.exists() || !lastUpdatedTime.equals(CRCVersion)) {
            // The id 1 is nonzero, so a failed download shows ic_nop instead of hiding the view.
            queueImage(imgUrl, CRCVersion, imageView, LcImageHashMap, 1);
        }
    }

    private class ImageQueue {
        private Stack<ImageRef> imageRefs = new Stack<ImageRef>();

        /**
         * The index advances only when nothing was removed, because remove shifts later entries
         * down. With [A(v), B(v), C(w)] and v, A is removed at 0, then B at 0, and C is kept.
         */
        public void Clean(ImageView view) {
            synchronized (imageRefs) {
                for (int i = 0; i < imageRefs.size(); ) {
                    if (imageRefs.get(i).imageView == view) {
                        imageRefs.remove(i);
                    } else
                        ++i;
                }
            }
        }
    }

    /**
     * lastUpdatedTime holds the caller's CRCVersion and is saved to preferences after a successful
     * download. imageBitmap is filled by the worker before the request goes to the handler.
     */
    private class ImageRef {
        public String url;
        public String lastUpdatedTime;
        public ImageView imageView;
        HashMap<String, Bitmap> imageHashMapLink;
        public int linkImageChkId = 0; // 指定被鏈結的圖
        public Bitmap imageBitmap;

        public ImageRef(String url, String lastUpdatedTime, ImageView imageView,
                        HashMap<String, Bitmap> imageHashMapLink, int linkImageChkId) {
            this.url = url;
            this.lastUpdatedTime = lastUpdatedTime;
            this.imageView = imageView;
            this.imageHashMapLink = imageHashMapLink;
            this.linkImageChkId = linkImageChkId;
        }
    }

    private class ImageQueueManager implements Runnable {
        @Override
        public void run() {
            while (true) // thread loop
            {
                // 从顶端开始显示 先进后去
                try {
                    // Waiting under the stack's lock releases it, so queueImage can push and
                    // notify meanwhile.
                    synchronized (imageQueue.imageRefs) {
                        if (imageQueue.imageRefs.size() == 0) // nothing to do
                            imageQueue.imageRefs.wait();
                    }
                    // The size is checked again because wait can return without a new entry.
                    if (imageQueue.imageRefs.size() != 0) {
                        ImageRef imageToLoad;

                        synchronized (imageQueue.imageRefs) {
                            imageToLoad = imageQueue.imageRefs.pop();
                        }

                        // The download runs outside the lock so new requests can still be pushed
                        // while it is in progress.
                        Bitmap bmp = getBitmap(imageToLoad.url);
                        if (bmp != null) {
                            // The version is stored only on success, so a failed download is
                            // retried on the next displayImage.
                            mPrefMgr.save(imageToLoad.url, imageToLoad.lastUpdatedTime);
                            // cache the image
                            if (imageToLoad.imageHashMapLink != null) {
                                imageToLoad.imageHashMapLink.put(imageToLoad.url, bmp);
                            }
                        }

                        // Whether or not the tag matches the URL, the result is posted to the
                        // handler in the same way.
                        Object tag = imageToLoad.imageView.getTag();
                        // Tag set and equal to the URL
                        if (tag != null && ((String) tag).equals(imageToLoad.url)) {
                            imageToLoad.imageBitmap = bmp;
                            // The view must be changed on the UI thread, so the result goes
                            // through a Handler bound to the main looper.
                            BitmapDisplayHandler bmpDisplayHandler = new BitmapDisplayHandler();
                            Message msg = bmpDisplayHandler.obtainMessage();
                            msg.obj = imageToLoad;
                            bmpDisplayHandler.sendMessage(msg);
                        } else//標籤不符時，同樣交由Handler顯示
                        {
                            imageToLoad.imageBitmap = bmp;
                            BitmapDisplayHandler bmpDisplayHandler = new BitmapDisplayHandler();
                            Message msg = bmpDisplayHandler.obtainMessage();
                            msg.obj = imageToLoad;
                            bmpDisplayHandler.sendMessage(msg);
                        }
                    }

                    // This checks and clears the interrupt flag. An interrupt during wait arrives
                    // as InterruptedException, which the catch below prints before the loop
                    // continues.
                    if (Thread.interrupted())
                        break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Used to display bitmap in the UI thread
    private class BitmapDisplayHandler extends Handler {
        public BitmapDisplayHandler() {
            // The main looper is given explicitly because the handler is built on the worker
            // thread, which has no Looper of its own.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageRef imageRef = (ImageRef) msg.obj;
            if (imageRef.imageBitmap != null) {
                imageRef.imageView.setImageBitmap(imageRef.imageBitmap);  //SET IMAGE
                imageRef.imageView.setVisibility(View.VISIBLE);
            } else {
                // With no bitmap, 0 hides the view. Any other value shows R.drawable.ic_nop, not
                // the caller's resource id.
                if (imageRef.linkImageChkId == 0) {
                    imageRef.imageView.setVisibility(View.GONE);
                } else {
                    imageRef.imageView.setImageResource(R.drawable.ic_nop);
                    imageRef.imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
