/*
 * Public entry point of the SDK. fetchSurvey stores the app id and starts a background fetch; when
 * the fetch ends, it keeps the survey fields and the download location in static fields.
 * showSurvey opens JaldevelActivity, which reads those same statics, so a fetch must have
 * succeeded before the survey is shown. Only one survey is held at a time, and a later fetch
 * overwrites it.
 */
package com.jaldevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import unnamed.SurveyFetcher;
import unnamed.SurveyDetailsTask;

/**
 * What an app calls: fetch a survey for one of its locations, then show it. The app hears back
 * through its JaldevelListener.
 */
public final class Jaldevel {

    static final String PREFERENCES = "com.survey.one.library.shared.preference";

    /** The fetched survey, where it was downloaded, and who hears about it. */
    static Map<String, String> surveyData;
    static String location;
    static JaldevelListener listener;

    public static void fetchSurvey(Activity activity, String appId, String appLocation, final JaldevelListener listener) {
        // The app id is written first because RequestParams reads it back from this preferences
        // file for each request it builds.
        activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("app_id", appId).commit();
        Jaldevel.listener = listener;
        listener.jaldevelSurveyFetchStarted();
        // SurveyDetailsTask and FetcherImageLoader pass on their results only while this id equals
        // SurveyFetcher.requestId, so results from an older fetch are dropped.
        int requestId = SurveyFetcher.requestId + 1;
        SurveyFetcher fetcher = new SurveyFetcher(activity, listener, requestId, 0, appLocation) {
            @Override
            public void onSurveyError(String error) {
                // Refusals and locations without a survey reach the app as a success with no
                // survey: false, id 0, an empty title and 0 questions.
                listener.jaldevelSurveyFetchSuccess(false, 0, "", 0);
            }

            @Override
            public void onSurveyReady(Map<String, String> data, String dataLocation) {
                // The data is stored before the listener is told, so a showSurvey call made inside
                // the callback already finds it.
                surveyData = data;
                location = dataLocation;
                listener.jaldevelSurveyFetchSuccess(true, Integer.parseInt(data.get("surveyId")), "",
                        Integer.parseInt(data.get("total_no_questions")));
            }
        };
        new SurveyDetailsTask(fetcher, activity, listener, requestId, 0, appLocation).execute();
    }

    public static void showSurvey(Activity activity) {
        activity.startActivity(new Intent(activity, JaldevelActivity.class));
    }
}
