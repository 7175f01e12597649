/*
 * Base for a background task that fetches survey data from a fixed endpoint and delivers it
 * through onSurveyFetched. The constructor opens a private SharedPreferences file and keeps the
 * activity and listener. isResponseOk checks a JSON reply and records an error message in
 * errorMessage when the reply is not accepted.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.jaldevel.sdk.JaldevelListener;

import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SurveyFetchTask extends AsyncTask<String, Void, String> {
	JaldevelListener listener;
	Activity activity;
	HttpClient client = new DefaultHttpClient();
	HttpPost post = new HttpPost("http://www.surveysdk.example/api_sdk_v2/api.php");
	int timeout = 30000;
	SharedPreferences preferences;

	InputStream stream = null;
	int requestId;
	String data = "";
	public int status = 0;
	String surveyIdText;
	String errorMessage = "";

	public SurveyFetchTask(Activity activity, JaldevelListener listener, int requestId, int surveyId) {
		this.preferences = activity.getSharedPreferences("com.survey.one.library.shared.preference", Context.MODE_PRIVATE);
		this.activity = activity;
		this.listener = listener;

		this.requestId = requestId;

		// A surveyId of 0 becomes an empty string rather than "0".
		if (surveyId == 0) {
			surveyIdText = "";
		} else {
			surveyIdText = String.valueOf(surveyId);
		}
	}

	public abstract void onSurveyFetched(String result);

	/**
	 * Returns true only when responseId is the string "0". Otherwise the method picks a message
	 * from errorCode and returns false. Code 112 leaves errorMessage unchanged. Unknown codes fall
	 * through: errorCode "500" gives "Response corrupt :: error Code :: 500". A missing key or
	 * malformed JSON throws JSONException, which yields false.
	 */
	final boolean isResponseOk(String result) {
		try {
			JSONObject res = new JSONObject(result);
			if (res.getString("responseId").equals("0")) {
				return true;
			} else {
				if (res.getString("errorCode").equalsIgnoreCase("109")) {
					errorMessage = "SURVEYSDK :: Invalid appID. Please make sure you are using the same appID as that was created in your publisher panel";
				} else if (res.getString("errorCode").equalsIgnoreCase("112")) {
				} else {
					errorMessage = "Response corrupt :: error Code :: " + res.getString("errorCode");
				}
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
