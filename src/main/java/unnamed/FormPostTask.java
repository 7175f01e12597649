/*
 * Posts form fields to a URL on a background thread and hands the response body to a subclass.
 * Callers fill params before execute and pass the URL as the first argument. doInBackground runs
 * postForm off the UI thread, and onPostExecute then calls onResult with the text on the UI
 * thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public abstract class FormPostTask extends AsyncTask<String, String, String> {
	public Map<String, String> params = new HashMap<String, String>();
	/**
	 * Stays empty if the request fails, and postForm then returns it unchanged.
	 */
	String response = "";

	/**
	 * Posts the form parameters to the given URL and returns the response body.
	 */
	private String postForm(String... url) {
		HttpClient httpclient = new DefaultHttpClient();
		// Only the first execute argument is used, so execute() with no arguments throws
		// ArrayIndexOutOfBoundsException.
		HttpPost httppost = new HttpPost(url[0]);
		try {
			httppost.setHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");

			// The params map is turned into name-value pairs by PairListBuilder and sent
			// URL-encoded as UTF-8.
			List<NameValuePair> nameValuePairs = PairListBuilder.build(params);

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

			// Execute HTTP Post Request
			HttpResponse httpResponse = httpclient.execute(httppost);
			// The body is decoded as ISO-8859-1, so multibyte UTF-8 text comes out garbled, and
			// readLine drops line terminators, so the lines are joined with no separators.
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity()
					.getContent(), "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			response = sb.toString();
			return response;
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		// Reached only after a ClientProtocolException or IOException, and returns the empty
		// initial value.
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		this.onResult(result);
	}

	public abstract void onResult(String result);

	@Override
	protected String doInBackground(String... arg0) {
		return postForm(arg0);
	}
}
