/*
 * Shows an image identified by imageId in an ImageView. It reads the image from imageId.png under
 * filePath when that file exists; otherwise it downloads it from the server with the caller's
 * token and saves the PNG into the app's private files. A background thread does the loading, and
 * a Handler created in the calling thread puts the result on the view, so every view update runs
 * on that thread. While one request for an id is loading, later requests for the same id only
 * queue their view in imageListMap, with inProcessMap marking the ids in flight, and the queued
 * views get the result, or the default on failure, as well. Successful bitmaps are cached in
 * drawableMap by id.
 */
package com.quavavia.devices.android.ui.asyncTasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.widget.media.BitmapResizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadImageLocalManager {

    private static final LogService log = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = DownloadImageLocalManager.class.getName();


    private String serverIp;
    private boolean ssl;
    /**
     * Views waiting on an id that an earlier call is still loading; read and written only while
     * holding the lock of inProcessMap.
     */
    private final Map<String, List<ImageView>> imageListMap = new HashMap<>();
    /**
     * Ids being loaded now; a plain HashSet, so each access, including the removals in the
     * Handler, is inside synchronized (inProcessMap).
     */
    private final Set<String> inProcessMap = new HashSet<>();

    private final int MAX_IMAGE_SIZE = 100;
    /**
     * Bitmaps by id, put only from the Handler after a successful load and never removed in this
     * class.
     */
    private final Map<String, Bitmap> drawableMap = new HashMap<String, Bitmap>();


    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public void fetchDrawableOnThread(final String imageId, final String tokenId, final String filePath, final ImageView imageView,
                                      final Drawable defaultDrawable, final Context context) {
        // A cached bitmap is shown at once, but the method does not return, so the thread below
        // still runs and may replace it.
        if (drawableMap.containsKey(imageId)) {
            imageView.setImageBitmap(drawableMap.get(imageId));
        }

        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the UI thread; handleMessage then runs there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bitmap bitmap = (Bitmap) message.obj;

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    drawableMap.put(imageId, bitmap);
                    synchronized (inProcessMap) {
                        inProcessMap.remove(imageId);
                        // also fill the views that asked for this image while it was loading
                        if (imageListMap.containsKey(imageId)) {
                            List<ImageView> imageViewList = imageListMap.get(imageId);
                            if (imageViewList != null) {
                                for (ImageView view : imageViewList) {
                                    if (view != null) {
                                        view.setImageBitmap(bitmap);
                                    }
                                }
                                imageViewList.clear();
                            }
                            imageListMap.remove(imageId);
                        }
                    }
                } else {
                    if (defaultDrawable != null) {
                        imageView.setImageDrawable(defaultDrawable);
                    }
                    // release the id so a later call can retry; views queued for it get the default
                    synchronized (inProcessMap) {
                        inProcessMap.remove(imageId);
                        List<ImageView> imageViewList = imageListMap.remove(imageId);
                        if (imageViewList != null && defaultDrawable != null) {
                            for (ImageView view : imageViewList) {
                                if (view != null) {
                                    view.setImageDrawable(defaultDrawable);
                                }
                            }
                        }
                    }
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                boolean first;
                synchronized (inProcessMap) {
                    // add returns false when the id is already present, so only the first caller
                    // for an id goes on to load it; later callers leave their view in imageListMap
                    // and their thread ends.
                    first = inProcessMap.add(imageId);
                    if (!first) {
                        List<ImageView> list;
                        if (imageListMap.containsKey(imageId)) {
                            list = imageListMap.get(imageId);
                        } else {
                            list = new ArrayList<ImageView>();
                        }

                        list.add(imageView);
                        imageListMap.put(imageId, list);
                    }
                }
                if (first) {

                    String fileName = imageId + ".png";
                    // For imageId "42" and filePath "/data/img" this checks "/data/img/42.png".
                    File file = new File(filePath + "/" + fileName);
                    if (!file.exists()) {
                        boolean posted = false;
                        try {
                            String url = "https://" + serverIp + "/api/device/document/" + imageId + "/view.html?tokenId=" + tokenId;


                            Bitmap bitmap = BitmapResizer.loadBitmap(url, MAX_IMAGE_SIZE, false);


                            FileOutputStream os = null;

                            ByteArrayOutputStream outputStream = null;
                            try {
                                os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                                outputStream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                // The bitmap is posted before the PNG bytes are written, and
                                // posted records that, so a failing write does not make the catch
                                // below send a second, null message for the same id.
                                Message message = handler.obtainMessage(1, bitmap);
                                handler.sendMessage(message);
                                posted = true;
                                os.write(outputStream.toByteArray());
                            } finally {
                                if (os != null) {
                                    os.close();
                                }
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            }
                        } catch (Throwable t) {
                            // On failure the handler releases the id, so a later call can retry the load.
                            if (!posted) {
                                // Also reached when loadBitmap yields null, since compress then
                                // throws; the null message makes the Handler show the default and
                                // remove the id from inProcessMap.
                                handler.sendMessage(handler.obtainMessage(1, null));
                            }
                        }
                    } else {
                        // decodeFile returns null for a file it cannot decode, which leads to the
                        // same default path as a failed download.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        Message message = handler.obtainMessage(1, bitmap);
                        handler.sendMessage(message);
                    }
                }

            }
        }.start();
    }


}
