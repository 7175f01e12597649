/*
 * Requests a survey for one app location and turns the server's reply into the flat string map
 * that the survey screen reads. doInBackground builds the request fields, encrypts their JSON and
 * starts a form post, and SurveyFetchPostTask hands the accepted reply to onSurveyFetched. That
 * method drops replies from superseded fetches and maps refusal codes to the fetcher's
 * onSurveyError. It then copies the survey settings into a map, gathers every option image,
 * question image and video name, and passes them to a FetcherImageLoader, which calls the fetcher
 * once the files are on disk.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.jaldevel.sdk.JaldevelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SurveyDetailsTask extends SurveyFetchTask {
    final String appLocation;
    final SurveyFetcher fetcher;

    public SurveyDetailsTask(SurveyFetcher callingFetcher, Activity activity, JaldevelListener listener, int requestId, int surveyId, String appLocation) {
        super(activity, listener, requestId, surveyId);
        fetcher = callingFetcher;
        this.appLocation = appLocation;
    }

    @Override
    public final void onSurveyFetched(final String resultString) {
        // Check if we're still waiting for the latest request
        if (requestId == SurveyFetcher.requestId) {
            try {
                // Must have gotten an invalid SK
                if (resultString.contains("SURVEY_KEY_NOT_SET")) {
                    // The three refusal codes are matched as substrings of the raw reply, before
                    // any JSON parsing, and each one ends the fetch as a success without a survey.
                    fetcher.onSurveyError(fetcher.appLocation);
                    return;
                }

                if (resultString.contains("APP_ID_INVALID")) {
                    fetcher.onSurveyError(fetcher.appLocation);
                    return;
                }

                if (resultString.contains("SURVEY_NOT_AVAILABLE")) {
                    fetcher.onSurveyError(fetcher.appLocation);
                    return;
                }

                ArrayList<String> imageArray = new ArrayList<>();
                Map<String, String> surveyData = new HashMap<>();

                // getJSONObject, getJSONArray and getString throw when a key is missing, so a
                // reply lacking any field used below goes straight to the catch and no map is
                // handed on.
                JSONObject responseMsgRoot = new JSONObject(resultString);
                JSONObject responseMsg = responseMsgRoot.getJSONObject("responseMsg");

                String admin_survey_id = responseMsg.getString("surveyId");
                JSONArray detailsArray = responseMsg.getJSONArray("details");

                // A survey id of NULL, in any letter case, makes the listener hear both a failure
                // and a success without a survey.
                if (admin_survey_id.equalsIgnoreCase("NULL")) {
                    fetcher.listener.jaldevelSurveyFetchFailed("Invalid survey ID received");
                    fetcher.onSurveyError(fetcher.appLocation);
                    return;
                }

                // Every value is kept as a string; JaldevelActivity later parses surveyId, the
                // colours and the reward flag from these strings.
                surveyData.put("surveyId", responseMsg.getString("surveyId"));
                surveyData.put("lookAndFeel", responseMsg.getString("lookAndFeel"));
                surveyData.put("customBgColor", responseMsg.getString("customBgColor"));
                surveyData.put("enforceDemographics", responseMsg.getString("enforceDemographics"));
                surveyData.put("customBtnColor", responseMsg.getString("customBtnColor"));
                surveyData.put("qTextColor", responseMsg.getString("qTextColor"));
                surveyData.put("oTextColor", responseMsg.getString("oTextColor"));
                surveyData.put("rewardEnable", responseMsg.getString("rewardEnable"));
                surveyData.put("surveyType", responseMsg.getString("surveyType"));
                surveyData.put("testMode", responseMsg.getString("testMode"));
                surveyData.put("testToken", responseMsg.getString("testToken"));
                surveyData.put("rewardCurrency", responseMsg.getString("rewardCurrency"));
                surveyData.put("rewardValue", responseMsg.getString("rewardValue"));
                // The question count is the length of details, so three questions give the string
                // 3, which fetchSurvey parses back into an int.
                surveyData.put("total_no_questions", detailsArray.length() + "");
                // The whole details array is stored as JSON text, and the survey screen parses it
                // again.
                surveyData.put("details", detailsArray.toString());

                // Collect the image and video URLs that have to be downloaded
                for (int i = 0; i < detailsArray.length(); i++) {
                    JSONObject questionData = detailsArray.getJSONObject(i);
                    JSONArray optionsArray = questionData.getJSONArray("options");

                    for (int j = 0; j < optionsArray.length(); j++) {
                        JSONObject optionData = optionsArray.getJSONObject(j);

                        // Option images are collected only for the listed theme numbers. Option
                        // j's file name is read from the key op plus j+1, so the first option uses
                        // op1, and empty names are skipped.
                        if ((questionData.getString("surveyThemeNo").equalsIgnoreCase("9") || questionData.getString("surveyThemeNo").equalsIgnoreCase("8") || questionData.getString("surveyThemeNo").equalsIgnoreCase("26") || questionData.getString("surveyThemeNo").equalsIgnoreCase("104") || questionData.getString("surveyThemeNo").equalsIgnoreCase("105") || questionData.getString("surveyThemeNo").equalsIgnoreCase("106")) && !optionData.getString("op" + (j + 1)).equals(""))
                            imageArray.add(optionData.getString("op" + (j + 1)));
                    }
                    // Theme 106 gets option images but no question image. image1 may hold several
                    // names joined by #:#, so a#:#b adds a and b; an empty value or the text null
                    // adds nothing.
                    if (!questionData.getString("surveyThemeNo").equalsIgnoreCase("106") && (!questionData.getString("image1").equalsIgnoreCase("")) && !questionData.getString("image1").equalsIgnoreCase("null")) {
                        String[] multipleImages = questionData.getString("image1").split("#:#");
                        for (int c = 0; c < multipleImages.length; c++)
                            imageArray.add(multipleImages[c]);
                    }

                    // The video goes into the same download list, so it ends up in the folder
                    // where JaldevelActivity builds each page's video path.
                    if ((!questionData.getString("video").equalsIgnoreCase("")) && !questionData.getString("video").equalsIgnoreCase("null"))
                        imageArray.add(questionData.getString("video"));
                }

                SharedPreferences.Editor editor = fetcher.prefs.edit();
                // Stored before any download starts, so it is kept even when a download later
                // fails.
                editor.putString("last_displayed_survey_id", admin_survey_id);
                editor.commit();

                SurveyImageLoader loader = new FetcherImageLoader(fetcher, imageArray, fetcher.appLocation, requestId, surveyData);
                // The loader's fields are filled in here, after construction and before its
                // download task is started.
                loader.downloadFailed = false;
                loader.context = fetcher.activity;
                loader.currentSurveyId = admin_survey_id;
                try {
                    // The folder is location_ plus the app location, the same name
                    // JaldevelActivity opens; main_menu gives location_main_menu.
                    loader.directory = new ContextWrapper(loader.context.getApplicationContext())
                            .getDir("location_" + loader.location, Context.MODE_PRIVATE);
                    loader.directory.mkdirs();
                } catch (Exception ignored) {
                }
                // Runs on the shared thread pool so it does not wait behind other AsyncTasks,
                // which execute() runs one at a time.
                loader.new ImageDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } catch (JSONException exception) {
                // A malformed reply is reported only as a failure; the fetcher's own callbacks are
                // not called.
                fetcher.listener.jaldevelSurveyFetchFailed("Unkown exception received");
            }
        }
    }

    protected final String doInBackground(String... objArr) {
        // true adds the last known coordinates to the app id.
        Map<String, String> rawMap = RequestParams.createParams(activity, true);
        rawMap.put("purpose", "get-survey-details-sdk");
        rawMap.put("sdk_version", "13.1");
        rawMap.put("app_location", appLocation);
        // A survey_id stored in the preferences takes precedence over surveyIdText.
        rawMap.put("survey_id", preferences.getString("survey_id", surveyIdText));
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("survey_test_code", "");
        editor.commit();

        // Construct request
        String queryString = AesEncryptor.encrypt(RequestParams.toJson(rawMap), "REPLACE_WITH_KEY");
        FormPostTask postTask = new SurveyFetchPostTask(this);
        // The whole field map is sent as one encrypted JSON string in the single form field q, so
        // the same map is cleared and reused as the form's parameters.
        rawMap.clear();
        rawMap.put("q", queryString);
        postTask.params = rawMap;

        // Send request
        postTask.execute(new String[]{"http://survey-api.example/api_sdk_v2/api.php"});
        // The reply reaches onSurveyFetched through SurveyFetchPostTask rather than through this
        // return value.
        return null;
    }
}
