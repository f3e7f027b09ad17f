/*
 * Posts a breadcrumb payload to the configured breadcrumbs URL and returns the server's reply as
 * text. The query string carries app version, OS level, device model, an accuracy flag and
 * payload.code. payload.label is written as the request body, then the response is read line by
 * line.
 */
package com.daltetec.lib.requests;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.location.LabeledValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public final class BreadcrumbPostRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest{
	private LabeledValue payload;
	private String appVersion;
	
	public BreadcrumbPostRequest(LabeledValue payload,String appVersion){
		
		super(String.class);
		this.payload = payload;
		this.appVersion = appVersion;
	}
	@Override
	public final Object loadDataFromNetwork() throws IOException {
		
		final int osVersionNumber = android.os.Build.VERSION.SDK_INT;
		final String deviceName = android.os.Build.MODEL;

		final StringBuilder urlParams = new StringBuilder();
		urlParams.append("?android=true");
		// URLEncoder escapes the version and device model so spaces or ampersands cannot split the
		// query; payload.code is appended without encoding.
		urlParams.append("&appversion=").append(URLEncoder.encode(this.appVersion,"UTF-8"));
		urlParams.append("&osversion=").append(osVersionNumber);
		urlParams.append("&device=").append(URLEncoder.encode(deviceName,"UTF-8"));
		urlParams.append("&accuracy=").append("true");
		urlParams.append("&breadcrumbs=").append(this.payload.code);
		
		// String.valueOf turns a null config value into the text "null" instead of throwing, so
		// the failure shows up later when the URL is parsed or opened.
		final StringBuilder url = new StringBuilder(String.valueOf(AppConfig.getInstance().getString(AppConfig.breadcrumbsUrl))).append(urlParams.toString()); 
		
		URL u = new URL(url.toString());
		URLConnection c = u.openConnection();
		// setDoOutput must be set before getOutputStream; it makes the connection send a body,
		// which for HTTP means a POST.
		c.setDoOutput(true);
		OutputStreamWriter w = new OutputStreamWriter(c.getOutputStream());
		StringBuilder sb = new StringBuilder();
		try {
			w.write(payload.label);
			w.flush();
			
			// The body is flushed before the input stream is opened, and the reader is closed
			// before the writer.
			BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream()));
			try {
				String line;
				while((line = r.readLine()) != null){
					// Each line gets a trailing newline, so a non-empty reply ends with one and an
					// empty reply yields an empty string.
					sb.append(line + "\n");
				}
			} finally {
				r.close();
			}
		} finally {
			w.close();
		}
		
		return sb.toString(); 
	}
	
}
