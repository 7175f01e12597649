/*
 * Abstract base holding the activity, listener, request type and app location for one survey
 * request; subclasses report the outcome through onSurveyError or onSurveyReady.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevel.sdk.JaldevelListener;

import java.util.Map;

public abstract class SurveyFetcher {
    public Activity activity;
    SharedPreferences prefs;
    public JaldevelListener listener;
    public int requestType;
    /**
     * Static, so each new fetcher overwrites the id seen by every instance.
     */
    public static int requestId;
    int timeoutMs = 60000;
    String appLocation;

    public abstract void onSurveyError(String error);
    public abstract void onSurveyReady(Map<String, String> surveyData, String appLocation);

    public SurveyFetcher(Activity activity, JaldevelListener listener, int requestId, int requestType, String appLocation) {
        // The same preference file that SurveyUploader reads and clears.
        this.prefs = activity.getSharedPreferences("com.survey.one.library.shared.preference", Context.MODE_PRIVATE);
        this.activity = activity;
        SurveyFetcher.requestId = requestId;
        this.listener = listener;
        this.requestType = requestType;
        this.appLocation = appLocation;
    }
}
