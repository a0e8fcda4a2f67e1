/*
 * Loads images by id for ImageViews on a background thread, checking an in-memory map, then a PNG
 * file named after the id, then the server's document view endpoint. Each call starts its own
 * thread. The first thread for an id claims it in inProcessMap and loads it, while later threads
 * for the same id queue their views in imageListMap. Results are posted to a Handler created on
 * the calling thread, which sets the bitmap, stores it in drawableMap, releases the claim and
 * flushes the queued views. serverIp and ssl have to be set before fetching, because the download
 * URL is built from them.
 */
package com.ralmeto.devices.android.ui.asyncTasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.widget.media.BitmapResizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads document images from the server, caches them on disk and in memory
 * and sets them on image views.
 */
public class DownloadImageLocalManager {

	private final static LogService log = AndroidLogFactory.getLogService();
	private final static String LOG_TAG = DownloadImageLocalManager.class.getName();

	/**
	 * Host part of the download URL, inserted directly after the scheme.
	 */
	private String serverIp;
	private boolean ssl;

    /**
     * Views waiting on an id that another thread is loading. Its monitor also guards the
     * drawableMap write and the claim release in the handler.
     */
    private final Map<String, List<ImageView>> imageListMap = new HashMap<String, List<ImageView>>();
    /**
     * Ids currently being loaded; add returning true is what makes a thread the single loader for
     * an id.
     */
    private final Set<String> inProcessMap = Collections.synchronizedSet(new HashSet<String>());
    
    /**
     * Passed both as the size bound to BitmapResizer and as the PNG compress quality.
     */
    private final int MAX_IMAGE_SIZE = 100;
    /**
     * Loaded bitmaps are only ever added here, never removed, so each one stays in memory for the
     * life of this manager.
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


    public void fetchDrawableOnThread(final String imageId, final String tokenId, final String dataDirectory, final ImageView imageView, final Drawable defaultDrawable, final Context context) {
        
        // A bitmap already in memory is shown at once. The thread below still runs and, if it
        // finds the id unclaimed, loads it again from disk or the network.
        if(drawableMap.containsKey(imageId)){
            imageView.setImageBitmap(drawableMap.get(imageId));
        } 
        
        // new Handler() binds to the calling thread's Looper, so this method has to be called from
        // a Looper thread, normally the UI thread, where the views are then updated.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bitmap bitmap = (Bitmap) message.obj;
                // A null bitmap leaves the cache and the claim untouched and only shows the
                // default drawable, if one was given.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    // The claim is released and waiting views are flushed under the same lock used
                    // for queuing. A view queued before this point is therefore always flushed,
                    // and a later caller finds the bitmap in drawableMap instead.
                    synchronized (imageListMap) {
                        drawableMap.put(imageId, bitmap);
                        inProcessMap.remove(imageId);
                        if(imageListMap.containsKey(imageId)){
                            List<ImageView> imgList = imageListMap.get(imageId);
                            if(imgList != null){
                                for (ImageView imgView : imgList) {
                                    if(imgView != null){
                                        imgView.setImageBitmap(bitmap);
                                    }
                                }
                                imgList.clear();
                            }
                            imageListMap.remove(imageId);
                        }
                    }
                    
                } else if (defaultDrawable != null) {
                    imageView.setImageDrawable(defaultDrawable);
                }   
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                // Only the thread that wins the claim loads the image; the others fall through to
                // the queuing branch.
                if(inProcessMap.add(imageId)){
                    
                    String file = imageId + ".png";

                    // The existence check looks in dataDirectory while openFileOutput writes to
                    // the context's files directory, so saved files are found only when these are
                    // the same directory.
                    File dataFile = new File(dataDirectory + "/" + file);
                    
                    if(!dataFile.exists()) {

                        // The token travels as the tokenId query parameter; with ssl the same path
                        // is requested over HTTPS.
                        String fileUrl = "http://" + serverIp + "/api/device/document/" + imageId + "/view.html?tokenId=" + tokenId;
                        if (ssl) {
                            fileUrl = "https://" + serverIp + "/api/device/document/" + imageId + "/view.html?tokenId=" + tokenId;
                        }

                        Bitmap bitmap = null;

                        try {
                            bitmap = BitmapResizer.loadBitmap(fileUrl, MAX_IMAGE_SIZE, false);

                            FileOutputStream outputStream = null;
                            ByteArrayOutputStream byteArrayOutputStream = null;
                            try {
                                outputStream = context.openFileOutput(file, Context.MODE_PRIVATE);
                                
                                byteArrayOutputStream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, MAX_IMAGE_SIZE, byteArrayOutputStream);
                                
                                // The bitmap is posted to the handler before the file write, so
                                // the views update without waiting on disk I/O.
                                Message message = handler.obtainMessage(1, bitmap);
                                handler.sendMessage(message);
                                
                                outputStream.write(byteArrayOutputStream.toByteArray());
                            } finally {
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                                if (byteArrayOutputStream != null) {
                                    byteArrayOutputStream.close();
                                }
                            }

                        } catch (Throwable t) {
                            // Any failure, including a null bitmap from the resizer throwing at
                            // compress, drops the claim so that a later call can retry. No message
                            // is sent, so the default drawable is not applied.
                            inProcessMap.remove(imageId);
                        }
                    }else{
                        Bitmap bitmap = BitmapFactory.decodeFile(dataFile.getAbsolutePath());
                        // A file that fails to decode releases the claim, and the null still goes
                        // to the handler, which then shows the default drawable.
                        if (bitmap == null) {
                            inProcessMap.remove(imageId);
                        }
                        Message message = handler.obtainMessage(1, bitmap);
                        handler.sendMessage(message);
                    }
                }else{
                    // Rechecked under the lock because the loading thread may have finished
                    // between the failed claim and this point.
                    synchronized (imageListMap) {
                        if(inProcessMap.contains(imageId)){
                            List<ImageView> imgList = null;
                            if(imageListMap.containsKey(imageId)){
                                imgList = imageListMap.get(imageId);
                            }else{
                                imgList = new ArrayList<ImageView>();
                            }
                            imgList.add(imageView);
                            imageListMap.put(imageId, imgList);
                        }else if(drawableMap.containsKey(imageId)){
                            handler.sendMessage(handler.obtainMessage(1, drawableMap.get(imageId)));
                        }
                    }
                }

            }
        };
        thread.start();
    }
}
