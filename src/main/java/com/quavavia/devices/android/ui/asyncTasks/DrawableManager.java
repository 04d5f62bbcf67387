/*
 * Loads bitmaps from URLs on background threads and delivers them through Handlers created on the
 * calling thread, which set them on ImageViews or fall back to a default drawable. The OnThread
 * methods share drawableMap, a cache keyed by URL: each shows a cached bitmap immediately and
 * still starts a load thread. Only the three-argument, NoRepeat and Beacon variants add to the
 * cache. Only the three-argument fetchDrawableOnThread avoids duplicate downloads, using
 * inProcessMap and imageListMap; the NoRepeat variants instead drop a result whose list row holder
 * now shows a different image. fetch returns a raw stream for callers who read the data
 * themselves.
 */
package com.quavavia.devices.android.ui.asyncTasks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.activities.BeaconAssetListAdapter;
import com.quavavia.devices.android.ui.activities.SearchImageEquipmentListAdapter;
import com.quavavia.devices.android.widget.media.BitmapResizer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrawableManager {

    private static final LogService log = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = DrawableManager.class.getName();


    private String serverIp;
    private boolean ssl;
    /**
     * Views waiting on a URL that another fetchDrawableOnThread(url, view, default) call is
     * already loading. Used only while holding the lock of inProcessMap.
     */
    private final Map<String, List<ImageView>> imageListMap = new HashMap<String, List<ImageView>>();
    /**
     * URLs currently being loaded by the three-argument fetchDrawableOnThread. An entry is removed
     * when the load ends, with a bitmap or without one. The loading threads and the UI thread
     * share it, so it is synchronized, and its lock also guards imageListMap.
     */
    private final Set<String> inProcessMap = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Passed to BitmapResizer.loadBitmap in the place where the four-argument
     * fetchDrawableOnThread passes the caller's size.
     */
    private final int MAX_IMAGE_SIZE = 100;
    /**
     * Plain HashMap keyed by URL; puts happen only inside Handler callbacks, and nothing in this
     * class removes entries.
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

    /**
     * Each call downloads again with the caller's size and nothing is cached or deduplicated; the
     * Handler shows the bitmap or, on null, the default if one is given.
     */
    public void fetchDrawableOnThread(final String urlString, final ImageView imageView, final int size, final Drawable defaultDrawable) {
        if (drawableMap.containsKey(urlString)) {
            imageView.setImageBitmap(drawableMap.get(urlString));
        }

        // new Handler() binds to the calling thread's Looper, so call these methods from a thread
        // that has one, such as the UI thread, where handleMessage then runs.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bitmap bitmap = (Bitmap) message.obj;

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    if (defaultDrawable != null) {
                        imageView.setImageDrawable(defaultDrawable);
                    }
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapResizer.loadBitmap(urlString, size, false);

                Message message = handler.obtainMessage(1, bitmap);

                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Loads with true as the last argument to loadBitmap and the fixed MAX_IMAGE_SIZE; the result
     * is set on the view as it is, null included, with no default and no caching.
     */
    public void fetchS3DrawableOnThread(String urlString, final ImageView imageView) {
        if (drawableMap.containsKey(urlString)) {
            imageView.setImageBitmap(drawableMap.get(urlString));
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bitmap bitmap = (Bitmap) message.obj;
                imageView.setImageBitmap(bitmap);


            }
        };

        final String url = urlString;

        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapResizer.loadBitmap(url, MAX_IMAGE_SIZE, true);

                Message message = handler.obtainMessage(1, bitmap);

                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Only the first request for a URL downloads it. Later requests queue their view and are
     * filled when that bitmap arrives, and the bitmap is then cached. When the download fails, the
     * queued views get the default as well, and the next request downloads the URL again.
     */
    public void fetchDrawableOnThread(final String urlString, final ImageView imageView, final Drawable defaultDrawable) {
        if (drawableMap.containsKey(urlString)) {
            imageView.setImageBitmap(drawableMap.get(urlString));
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bitmap bitmap = (Bitmap) message.obj;

                // Collections.synchronizedSet locks on the set itself, so this block also excludes
                // the set's own add and remove calls in the loader threads, as well as their
                // queueing block.
                synchronized (inProcessMap) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        drawableMap.put(urlString, bitmap);
                        inProcessMap.remove(urlString);
                        // also fill the views that asked for this image while it was loading
                        if (imageListMap.containsKey(urlString)) {
                            List<ImageView> imageViewList = imageListMap.get(urlString);
                            if (imageViewList != null) {
                                for (ImageView view : imageViewList) {
                                    view.setImageBitmap(bitmap);
                                }
                                // Cleared and removed so these views are filled only once; a view
                                // queued later for the same URL starts a new list.
                                imageViewList.clear();
                            }
                            imageListMap.remove(urlString);
                        }
                    } else {
                        inProcessMap.remove(urlString);
                        if (defaultDrawable != null) {
                            imageView.setImageDrawable(defaultDrawable);
                        }
                        // the views that asked for this image while it was loading get the default too
                        List<ImageView> imageViewList = imageListMap.remove(urlString);
                        if (imageViewList != null && defaultDrawable != null) {
                            for (ImageView view : imageViewList) {
                                view.setImageDrawable(defaultDrawable);
                            }
                        }
                    }
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                // add is atomic through the synchronized set and returns true only for a URL not
                // already loading, so only the thread whose add succeeds downloads; the others
                // queue their view.
                if (inProcessMap.add(urlString)) {

                    Bitmap bitmap = BitmapResizer.loadBitmap(urlString, MAX_IMAGE_SIZE, false);

                    Message message = handler.obtainMessage(1, bitmap);

                    handler.sendMessage(message);
                } else {
                    // For example, if three views ask for the same URL, the first thread
                    // downloads, and the other two, if queued before the result is handled, get
                    // the bitmap or the default along with it.
                    synchronized (inProcessMap) {

                        List<ImageView> list;
                        if (imageListMap.containsKey(urlString)) {
                            list = imageListMap.get(urlString);
                        } else {
                            list = new ArrayList<ImageView>();
                        }

                        list.add(imageView);
                        imageListMap.put(urlString, list);
                    }
                }

            }
        }.start();
    }

    /**
     * openConnection does not connect; getInputStream opens the connection, and the caller owns
     * the returned stream and must close it.
     */
    public InputStream fetch(String urlString) throws MalformedURLException, IOException {
        final URL url = new URL(urlString);
        final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            BufferedInputStream bIn = new BufferedInputStream(urlConnection.getInputStream());
            return bIn;
        } catch (IOException e) {
            // on success the caller reads the stream, and closing it releases the connection
            urlConnection.disconnect();
            throw e;
        }
    }

    /**
     * The holder's image id is compared with the one captured at call time, so if the row is
     * rebound, say from image 7 to image 9, before the load ends, the result for 7 leaves the view
     * untouched and is not cached.
     */
    public void fetchDrawableOnThreadNoRepeat(final SearchImageEquipmentListAdapter.InstalledProductViewHolder holder, final long imageId,
                                              final String urlString, final ImageView imageView, final Drawable defaultDrawable) {
        if (drawableMap.containsKey(urlString)) {
            imageView.setImageBitmap(drawableMap.get(urlString));
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // skip the result if the holder has been recycled for another image
                if (holder.getImageId() == imageId) {
                    Bitmap bitmap = (Bitmap) message.obj;

                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        drawableMap.put(urlString, bitmap);
                    } else {
                        if (defaultDrawable != null) {
                            imageView.setImageDrawable(defaultDrawable);
                        }
                    }
                }
            }
        };


        new Thread() {
            @Override
            public void run() {
                // No deduplication: each call downloads, even for a URL already cached or loading.
                Bitmap bitmap = BitmapResizer.loadBitmap(urlString, MAX_IMAGE_SIZE, false);
                Message message = handler.obtainMessage(1, bitmap);
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Same as the method above, for beacon list rows: a result is applied and cached only if the
     * holder still carries imageId.
     */
    public void fetchDrawableOnThreadNoRepeatBeacon(final BeaconAssetListAdapter.InstalledProductViewHolder holder, final long imageId, final String urlString,
            final ImageView imageView, final Drawable defaultDrawable) {
        if (drawableMap.containsKey(urlString)) {
            imageView.setImageBitmap(drawableMap.get(urlString));
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // skip the result if the holder has been recycled for another image
                if (holder.getImageId() == imageId) {
                    Bitmap bitmap = (Bitmap) message.obj;

                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        drawableMap.put(urlString, bitmap);
                    } else {
                        if (defaultDrawable != null) {
                            imageView.setImageDrawable(defaultDrawable);
                        }
                    }
                }
            }
        };


        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapResizer.loadBitmap(urlString, MAX_IMAGE_SIZE, false);
                Message message = handler.obtainMessage(1, bitmap);
                handler.sendMessage(message);
            }
        }.start();
    }

    public String getHttpProtocol() {
        // always HTTPS, whatever the ssl flag says
        return "https://";
    }
}
