/*
 * Loads bitmaps into ImageViews off the UI thread and hands them back through a Handler. Each
 * fetch method first shows any bitmap already in drawableMap. It then starts a Thread that calls
 * BitmapResizer.loadBitmap and posts the result as message.obj to a Handler created on the calling
 * thread, whose handleMessage sets the view. The variant without a size argument also shares
 * downloads: inProcessMap and imageListMap, guarded by inProcessMap's lock, let later callers for
 * the same URL wait on the first download. The NoRepeat variants drop results for a list row whose
 * holder has since moved to another image.
 */
package com.ralmeto.devices.android.ui.asyncTasks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.activities.BeaconAssetListAdapter;
import com.ralmeto.devices.android.ui.activities.SearchImageEquipmentListAdapter;
import com.ralmeto.devices.android.widget.media.BitmapResizer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrawableManager {
	private final static LogService log = AndroidLogFactory.getLogService();
	private final static String LOG_TAG = DrawableManager.class.getName();

	/**
	 * Maps a URL to the views that asked for it while its download was already running; the worker
	 * thread adds entries and the handler removes them, both under the inProcessMap lock.
	 */
	private final Map<String, List<ImageView>> imageListMap = new HashMap<String, List<ImageView>>();
	/**
	 * URLs with a download in flight; a URL enters when a worker claims it and leaves when the
	 * handler receives the result, whether it succeeded or failed.
	 */
	private final Set<String> inProcessMap = new HashSet<String>();
	private final int MAX_IMAGE_SIZE = 100;

	private String serverIp;
	private boolean ssl;
	private String tokenId;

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

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	/**
	 * Bitmaps keyed by URL, filled only by handlers after a successful load and never evicted in
	 * this class; it is used from the thread that called the fetch methods, which is the thread
	 * the handlers run on.
	 */
	private final Map<String, Bitmap> drawableMap = new HashMap<String, Bitmap>();

	/**
	 * A cached bitmap, if any, is shown at once, but a download still starts and later replaces
	 * it. A null result falls back to defaultDrawable, or leaves the view as it is when that is
	 * null too. Results are not added to drawableMap here.
	 */
	public void fetchDrawableOnThread(final String urlString, final ImageView imageView, final int size, final Drawable defaultDrawable) {
		if (drawableMap.containsKey(urlString)) {
			imageView.setImageBitmap(drawableMap.get(urlString));
		}

		// A Handler built without a Looper argument binds to the calling thread's Looper, so these
		// methods must be called from a thread that has one, normally the UI thread, and
		// handleMessage runs there.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				final Bitmap drawable = (Bitmap)message.obj;
				if (drawable != null) {
					imageView.setImageBitmap(drawable);
				} else {
					if (defaultDrawable != null) {
						imageView.setImageDrawable(defaultDrawable);
					}
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				Bitmap drawable = BitmapResizer.loadBitmap(urlString, size, false);
				// The handler never reads the message code 1; only obj carries data, and it may be
				// null.
				Message message = handler.obtainMessage(1, drawable);
				handler.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * Unlike the other variants, this handler sets whatever comes back, so a failed load puts a
	 * null bitmap into the view.
	 */
	public void fetchS3DrawableOnThread(final String urlString, final ImageView imageView) {
		if (drawableMap.containsKey(urlString)) {
			imageView.setImageBitmap(drawableMap.get(urlString));
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				final Bitmap drawable = (Bitmap)message.obj;
				imageView.setImageBitmap(drawable);
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				Bitmap drawable = BitmapResizer.loadBitmap(urlString, 100, true);
				Message message = handler.obtainMessage(1, drawable);
				handler.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * With two calls for the same URL, the first worker adds it to inProcessMap and downloads. The
	 * second finds add returning false, appends its view to imageListMap and exits. When the
	 * bitmap arrives, the handler clears both entries and sets the first view and every queued
	 * one.
	 */
	public void fetchDrawableOnThread(final String urlString, final ImageView imageView, final Drawable defaultDrawable) {
		if (drawableMap.containsKey(urlString)) {
			imageView.setImageBitmap(drawableMap.get(urlString));
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				final Bitmap drawable = (Bitmap)message.obj;
				final List<ImageView> imageList;
				// Both entries are removed before the null check, so after a failure the URL can
				// be fetched again and the queued views are dropped without a default image.
				synchronized (inProcessMap) {
					inProcessMap.remove(urlString);
					imageList = imageListMap.remove(urlString);
				}
				if (drawable != null) {
					imageView.setImageBitmap(drawable);
					drawableMap.put(urlString, drawable);
					// Also update the views that were waiting for the same image
					if (imageList != null) {
						for (final ImageView imageView : imageList) {
							imageView.setImageBitmap(drawable);
						}
						// The list is already detached from imageListMap, so clearing it affects
						// no other caller.
						imageList.clear();
					}
				} else {
					if (defaultDrawable != null) {
						imageView.setImageDrawable(defaultDrawable);
					}
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				boolean queued;
				synchronized (inProcessMap) {
					// Set.add returns false when the URL is already present, which means another
					// worker owns the download.
					queued = !inProcessMap.add(urlString);
					if (queued) {
						// Already loading: queue the view until the download finishes
						List<ImageView> imageList;
						if (imageListMap.containsKey(urlString)) {
							imageList = imageListMap.get(urlString);
						} else {
							imageList = new ArrayList<ImageView>();
						}
						imageList.add(imageView);
						imageListMap.put(urlString, imageList);
					}
				}
				if (!queued) {
					Bitmap drawable = BitmapResizer.loadBitmap(urlString, MAX_IMAGE_SIZE, false);

					Message message = handler.obtainMessage(1, drawable);
					handler.sendMessage(message);
				}
			}
		};
		thread.start();
	}

	/**
	 * Returns a buffered stream that the caller must close. The connection is disconnected here
	 * only when opening the input stream fails, after which the IOException is rethrown.
	 */
	public InputStream fetch(String urlString) throws MalformedURLException,
			IOException {
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		try {
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			return in;
		} catch (IOException e) {
			urlConnection.disconnect();
			throw e;
		}
	}

	/**
	 * List rows are recycled, so the handler applies the result only while holder.getImageId()
	 * still equals imageId; a row rebound to another image ignores this late result. A successful
	 * load is cached in drawableMap.
	 */
	public void fetchDrawableOnThreadNoRepeat(final SearchImageEquipmentListAdapter.InstalledProductViewHolder holder, final long imageId, final String urlString, final ImageView imageView, final Drawable defaultDrawable) {
		if (drawableMap.containsKey(urlString)) {
			imageView.setImageBitmap(drawableMap.get(urlString));
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				if (holder.getImageId() == imageId) {
					final Bitmap drawable = (Bitmap)message.obj;
					if (drawable != null) {
						imageView.setImageBitmap(drawable);
						drawableMap.put(urlString, drawable);
					} else {
						if (defaultDrawable != null) {
							imageView.setImageDrawable(defaultDrawable);
						}
					}
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				Bitmap drawable = BitmapResizer.loadBitmap(urlString, MAX_IMAGE_SIZE, false);
				Message message = handler.obtainMessage(1, drawable);
				handler.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * Works like fetchDrawableOnThreadNoRepeat, but for BeaconAssetListAdapter rows.
	 */
	public void fetchDrawableOnThreadNoRepeatBeacon(final BeaconAssetListAdapter.InstalledProductViewHolder holder, final long imageId, final String urlString, final ImageView imageView, final Drawable defaultDrawable) {
		if (drawableMap.containsKey(urlString)) {
			imageView.setImageBitmap(drawableMap.get(urlString));
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				if (holder.getImageId() == imageId) {
					final Bitmap drawable = (Bitmap)message.obj;
					if (drawable != null) {
						imageView.setImageBitmap(drawable);
						drawableMap.put(urlString, drawable);
					} else {
						if (defaultDrawable != null) {
							imageView.setImageDrawable(defaultDrawable);
						}
					}
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				Bitmap drawable = BitmapResizer.loadBitmap(urlString, MAX_IMAGE_SIZE, false);
				Message message = handler.obtainMessage(1, drawable);
				handler.sendMessage(message);
			}
		};
		thread.start();
	}

	public String getHttpProtocol() {
		if (ssl) {
			return "https://";
		} else {
			return "http://";
		}
	}
}
