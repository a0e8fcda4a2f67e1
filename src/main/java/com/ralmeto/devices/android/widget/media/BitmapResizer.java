/*
 * Decodes images from an app resource, a content URI, a file or a URL into bitmaps scaled down by
 * a power-of-two sample size. Every decoder runs the same two passes: a bounds-only decode reads
 * the image size, a halving loop picks the sample size, then a second decode returns the bitmap. A
 * source stream is consumed by the first pass, so URIs and files are opened twice and URL data is
 * first buffered into a byte array. On any failure the error is logged and null is returned, so
 * callers must check for null.
 */
package com.ralmeto.devices.android.widget.media;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.activities.ImageViewActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapResizer
{
    private static final LogService log = AndroidLogFactory.getLogService();
    
    /**
     * Sizes the buffered streams in loadBitmap and the chunk buffer in copy (4096 bytes).
     */
    private static final int IO_BUFFER_SIZE = 4 * 1024;

    private static final String LOG_TAG = ImageViewActivity.class.getName();

    /**
     * Returns a bitmap whose shorter side is still at least required pixels if the source allowed
     * it, or null on any exception.
     */
    public static Bitmap decodeImage(Resources resources, int imgRes, int required)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the dimensions are read into outWidth and outHeight; no pixel memory is
            // allocated and the returned bitmap is discarded.
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            BitmapFactory.decodeResource(resources, imgRes, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int sampleSize = 1;

            // Halves while both halves stay at or above required. For example, 1000x800 with
            // required 100 gives 500x400 (2), 250x200 (4), 125x100 (8); then 62 is below 100, so
            // the sample size is 8 and the result is about 125x100.
            while (true)
            {
                if (imageWidth / 2 < required || imageHeight / 2 < required)
                {
                    break;
                }
                // Each pass here halves both sides and doubles the sample size.
                imageWidth /= 2;
                imageHeight /= 2;
                sampleSize *= 2;
            }

            // A fresh options object is used so that inJustDecodeBounds is false and real pixels
            // are decoded.
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inPurgeable = true;
            options2.inSampleSize = sampleSize;
            return BitmapFactory.decodeResource(resources, imgRes, options2);
        }
        catch (Exception e)
        {
            // Unlike the other decoders, the exception itself is not passed to the log here.
            log.error(LOG_TAG,"error in decoding image");
            return null;
        }
    }

    public static Bitmap decodeInputStream(ContentResolver resolver,
        Uri destinationUri, int required)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;

            // The first stream is exhausted by the bounds pass and closed, so a second stream is
            // opened from the same URI for the pixel decode.
            final InputStream stream = resolver.openInputStream(destinationUri);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int sampleSize = 1;

            while (true)
            {
                if (imageWidth / 2 < required || imageHeight / 2 < required)
                {
                    break;
                }
                imageWidth /= 2;
                imageHeight /= 2;
                sampleSize *= 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            options2.inPurgeable = true;
            // Reopening relies on the resolver serving the same content again for this URI.
            final InputStream stream2 = resolver.openInputStream(destinationUri);
            final Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, options2);
            stream2.close();
            return bitmap;
        }
        catch (Exception e)
        {
            log.error(LOG_TAG,"error in decoding image",e);
            return null;
        }
    }

    public static Bitmap decodeFile(File in, int required)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            // As with the URI variant, the file is read twice: once for bounds and once for
            // pixels.
            final FileInputStream stream = new FileInputStream(in);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int sampleSize = 1;

            while (true)
            {
                if (imageWidth / 2 < required || imageHeight / 2 < required)
                {
                    break;
                }
                imageWidth /= 2;
                imageHeight /= 2;
                sampleSize *= 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            options2.inPurgeable = true;
            final FileInputStream stream2 = new FileInputStream(in);
            final Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, options2);
            stream2.close();
            return bitmap;
        }
        catch (Exception e)
        {
            log.error(LOG_TAG,"error in decoding image",e);
            return null;
        }

    }
    
    /**
     * Load an image specified by the given full URL. Returns null if any
     * exception occurs during loading.
     * 
     * @param url String with a full URL. Example: "http://images.example/my-icon.png".
     * @return bitmap or null if any exception occurs.
     */
    public static Bitmap loadBitmap(String url, int required, boolean s3)
    {
        // bitmap stays null unless the final decode succeeds, and it is returned from all paths
        // through the catch.
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;

        try
        {
        	
        		if(!s3){
        			in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);
        		}
        		
        		
            // The whole download is held in memory so that both decode passes can read the same
            // bytes without fetching the URL twice.
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            copy(in, out);
            // Flushing pushes any bytes still in the buffered wrapper into dataStream before
            // toByteArray reads it.
            out.flush();

            final byte[] data = dataStream.toByteArray();
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inJustDecodeBounds = true;
            // The bounds pass on the byte array fills only outWidth and outHeight, which feed the
            // same halving loop as the other decoders.
            BitmapFactory.decodeByteArray(data, 0, data.length,options);
        	
        		int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int sampleSize = 1;

            while (true)
            {
                if (imageWidth / 2 < required || imageHeight / 2 < required)
                {
                    break;
                }
                imageWidth /= 2;
                imageHeight /= 2;
                sampleSize *= 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inPurgeable = true;
            options2.inSampleSize = sampleSize;
        		
        		
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options2);
        }
        catch (Throwable e)
        {        	
        	log.error(LOG_TAG,"Could not load Bitmap from: "+url);
        }
        finally
        {
            // Both streams are closed here whether or not the load succeeded, and a failed close
            // is logged without changing the result.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                	log.error(LOG_TAG,"error in closing the in stream for: "+url);
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (final IOException e)
                {
                	log.error(LOG_TAG,"error in closing the out stream for: "+url);
                }
            }
        }
        return bitmap;
    }
    
    /**
     * Copy the content of the input stream into the output stream, using a temporary
     * byte array buffer whose size is defined by {@link #IO_BUFFER_SIZE}.
     * Errors during the copy are logged.
     *
     * @param in The input stream to copy from.
     * @param out The output stream to copy to.
     */
    private static void copy(final InputStream in, final OutputStream out)
    {
        // One buffer of IO_BUFFER_SIZE bytes is reused for every read, and only readBytes of it
        // are written each time.
        final byte[] b = new byte[IO_BUFFER_SIZE];
        try
        {
            int readBytes = in.read(b);
            long dataSize = 0L;
            // A return of -1 marks end of stream; a read of zero bytes just loops again.
            while (readBytes != -1)
            {
                out.write(b, 0, readBytes);
                dataSize += readBytes;
                readBytes = in.read(b);
            }
            // The flush is skipped when nothing was copied, for example when the input is empty.
            if (dataSize != 0)
            {
                out.flush();
            }
        }
        catch (IOException e)
        {
           // The IOException is swallowed, so the caller carries on with whatever bytes were
           // written before the failure.
           log.error(LOG_TAG, " error in copying streams",e);
        }
    }



}
