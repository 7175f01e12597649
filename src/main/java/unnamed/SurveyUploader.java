/*
 * Sends saved survey responses in a single encrypted form post and reports the outcome through two
 * abstract callbacks. uploadResponses stamps today's date and builds the request parameters,
 * appending the pending responses read at construction. It encrypts the resulting JSON into one q
 * parameter and posts it with FormPostTask. The result goes to isResponseOk, and only a responseId
 * of "0" counts as success and clears the stored pending string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SurveyUploader {

    public abstract void onUploadSuccess();

    public abstract void onUploadFailure();

    SharedPreferences prefs;
    /**
     * Read once in the constructor, so responses saved after construction are only sent by a new
     * instance.
     */
    private String pendingSurveys = "";
    Context context;

    public SurveyUploader(Context context) {
        this.prefs = context.getSharedPreferences("com.survey.one.library.shared.preference", Context.MODE_PRIVATE);
        this.pendingSurveys = prefs.getString("pending_survey_string", "");
        this.context = context;
    }

    public final void uploadResponses() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String today = sdf.format(cal.getTime());

        // The date is stored before the request is sent, so it is recorded even when the upload
        // fails.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_survey_upload_timestamp", today);
        editor.commit();

        // Build the request parameters
        Map<String, String> rawMap = RequestParams.createParams(context, false);
        rawMap.put("purpose", "upload-survey-response");
        rawMap.put("app_params", prefs.getString("app_params", "NOT_SET"));

        // Add anything pending from older surveys
        String json = RequestParams.toJson(rawMap);
        // Drops the closing brace of the serialized map and appends a key whose value is
        // pendingSurveys wrapped in brackets. This relies on the map JSON ending in a brace and on
        // pendingSurveys holding comma-separated JSON values; an empty string gives an empty
        // array.
        json = json.substring(0, json.length() - 1) + ",\"pending_survey_string\":[" + pendingSurveys + "]}";

        // Construct request
        String queryString = AesEncryptor.encrypt(json, "REPLACE_WITH_KEY");
        // The same map is reused so that the encrypted q is the only parameter posted.
        rawMap.clear();
        rawMap.put("q", queryString);
        FormPostTask task = new FormPostTask() {
            @Override
            public final void onResult(String resultString) {
                // A JSON parse failure also counts as failure, which leaves the pending string in
                // place for a later attempt.
                if (SurveyUploader.isResponseOk(resultString)) {
                    SurveyUploader.this.onUploadSuccess();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("pending_survey_string", "");
                    editor.commit();
                } else {
                    SurveyUploader.this.onUploadFailure();
                }
            }
        };
        task.params = rawMap;

        // Send request
        task.execute(new String[]{"http://survey-api.example/api_sdk_v2/api.php"});
    }

    static boolean isResponseOk(String responseString) {
        JSONObject responseRoot;

        try {
            responseRoot = new JSONObject(responseString);
            // A missing responseId key throws JSONException and yields false, like unparsable
            // text.
            return responseRoot.getString("responseId").equals("0");
        } catch (JSONException exception) {
            exception.printStackTrace();
            return false;
        }
    }

}
