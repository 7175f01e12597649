/*
 * Turns a string map into name-value pairs for an HTTP form, one per entry, in the map's iteration
 * order; an empty map gives an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class PairListBuilder {
	/**
	 * The form fields as name-value pairs for a url-encoded post.
	 */
	static List<NameValuePair> build(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		return pairs;
	}
}
