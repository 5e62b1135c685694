/*
 * Measures how far the local clock is from a time server using one HTTP GET. Each call builds its
 * own client with 10-second connect and read timeouts. It times the request on both sides and
 * parses the response body as a millisecond count. The result carries the clock offset and the
 * round-trip delay. The client's connection manager is shut down in a finally block, so this
 * happens whether the call returns or throws.
 */
package com.baidu.mobile.appmon;

import android.util.Log;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class BtimePinger {
	/**
	 * Returns a new client on every call; both connection setup and each socket read give up after
	 * 10000 ms.
	 */
	public static HttpClient createHttpClient(){
		final BasicHttpParams params = new BasicHttpParams();
        
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		return new DefaultHttpClient(params);
	}
	
	public static PingResult pingBtime() throws Exception{
		HttpClient httpClient = createHttpClient();
		try {
		
		PingResult result = new PingResult();
		
        // the time server's address is a setting (appmon.btimeUrl), the built-in one by default
        HttpGet request = new HttpGet(System.getProperty("appmon.btimeUrl", "http://time.example/btime"));
        
        long reqTime = new Date().getTime();
        
    	HttpResponse response = httpClient.execute(request);

        long respTime = new Date().getTime();
        int statusCode = response.getStatusLine().getStatusCode();
        // Statuses 200 through 399 are accepted. Any other status throws, so no PingResult reaches
        // the caller.
        if (statusCode < 200 || statusCode >= 400) {
        	throw new Exception("request status is " + statusCode);
        }
        
        String content = EntityUtils.toString(response.getEntity());
        
        // The body must be a plain decimal number, and its fraction is dropped, so 1150.9 becomes
        // 1150. A non-numeric body throws NumberFormatException out of this method.
        double serFTime = Double.parseDouble(content);
        long serTime = (long)serFTime;
        
        // clock offset to the server, averaged over the request and response times
        result.offset = (serTime - respTime + (serTime - reqTime)) / 2;
        // Example: reqTime 1000, respTime 1200 and server time 1150 give offset (−50 + 150) / 2 =
        // 50 and delay 200.
        result.delay = respTime - reqTime;
        
        Log.d("TJMonSdk", "ping btime, reqTime=" + reqTime + ";respTime=" + respTime + ";serFTime=" + serFTime);
        
        return result;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
