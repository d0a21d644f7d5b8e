// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.tools;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.util.Map;

/**
 * Blocking POST to the server; call it on a worker thread.
 */
public class GetPostUtils {

	/**
	 * Sends the map as the multipart text field "para": a JSON object whose values are Base64
	 * mode 1, the whole text encoded with mode. Returns the reply body decoded with mode, or null
	 * when the request fails or the status is not 200.
	 */
	public static String getDataByPostEnstry(String url, Map<String, String> params, int mode) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (json.length() > 1) {
				json.append(",");
			}
			json.append("\"").append(entry.getKey()).append("\":\"")
					.append(Base64Utils.encode(entry.getValue(), 1)).append("\"");
		}
		json.append("}");
		String para = Base64Utils.encode(json.toString(), mode);

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			HttpPost httpPost = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("para", new StringBody(para));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return Base64Utils.decode(body, mode);
		} catch (Exception e) {
			LoggerUtils.i("GetPostUtils", url + " failed: " + e);
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
