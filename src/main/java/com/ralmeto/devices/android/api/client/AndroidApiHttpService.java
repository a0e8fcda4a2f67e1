/*
 * Implements ApiHttpService without any network I/O. Each of the four request methods ignores its
 * arguments and hands back a freshly constructed ApiResponseContext, so callers see only that
 * class's default state. None of them calls the private stream helper.
 */
package com.ralmeto.devices.android.api.client;

import com.ralmeto.device.common.api.client.ApiHttpService;
import com.ralmeto.device.common.api.client.ApiResponseContext;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Hashtable;

/**
 * Android implementation of ApiHttpService. Every request returns
 * an empty ApiResponseContext.
 */
public class AndroidApiHttpService implements ApiHttpService {

  @Override public ApiResponseContext doGetUsingHttpClient(String path) throws Exception {

    return new ApiResponseContext();
  }

	@Override public ApiResponseContext doPostUsingHttpClient(String path, Hashtable content) throws Exception {
		
		return new ApiResponseContext();
	}
  
  @Override
  public ApiResponseContext doPostUsingHttpClient(String path, String jsonContent) throws Exception {

    return new ApiResponseContext();
  }
  
  @Override
  public ApiResponseContext doPutUsingHttpClient(String path, String jsonContent)
  throws Exception {	  
	  return new ApiResponseContext();
	  }

  /**
   * Decodes the whole stream with the named charset into one string, reading up to 8192 chars per
   * pass.
   */
  @SuppressWarnings("unused")
  private String convertStreamToString(InputStream inputStream, String encoding) throws Exception {

    int bufferSize = 8192;
    char[] buffer = new char[bufferSize];
    Writer writer = new StringWriter(1024);

    try {
      // An unknown encoding name throws UnsupportedEncodingException inside the try; the catch
      // swallows it, so the result is "".
      Reader reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
      int n;
      // read returns -1 at end of stream; each pass writes only the n chars actually read.
      while ((n = reader.read(buffer)) != -1)
        writer.write(buffer, 0, n);
    } catch (Throwable t) {
      // read errors are ignored, whatever was read so far is returned
    }

    return writer.toString();
  }
}
