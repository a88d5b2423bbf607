package net.zalvovan.m.logtracking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.NMHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends the game logs: the parameters form-encoded and then gzip-compressed as the POST body.
 */
public class NetworkConnector extends HttpConnector {

	public NetworkConnector(String url, String method, String encoding) {
		super(url, method, encoding);
	}

	public HttpResponse executeByGzip(Map<String, String> params) throws ClientProtocolException, IOException {
		DefaultHttpClient client = new NMHttpClient();

		HttpParams httpParams = client.getParams();
		int timeout = Session.getHttpTimeout();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);

		HttpPost post = new HttpPost(url);
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			for (String value : header.getValue()) {
				post.addHeader(header.getKey(), value);
			}
		}

		UrlEncodedFormEntity form = new UrlEncodedFormEntity(makeEntity(params), encoding);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		form.writeTo(gzip);
		gzip.close();

		ByteArrayEntity entity = new ByteArrayEntity(bytes.toByteArray());
		entity.setContentType(form.getContentType());
		entity.setContentEncoding("gzip");
		post.setEntity(entity);
		request = post;

		return client.execute(post);
	}
}
