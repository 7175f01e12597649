/*
 * A survey screen that reads the fetched survey from Jaldevel's static fields, so it works only
 * after a fetch has succeeded. Each entry of the details array becomes one page built around that
 * question's downloaded video file. Each press of the submit control adds the pressed view's tag
 * to the answers and moves to the next page. After the last page, the answers are appended to a
 * pending list in shared preferences, an upload is started and the screen finishes, with the app's
 * listener told each step.
 */
package com.jaldevel.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DisplayLayout;
import unnamed.SurveyUploader;
import unnamed.VideoPlayerView;

/**
 * Shows the fetched survey one question page at a time, then queues and uploads the answers.
 */
public class JaldevelActivity extends Activity {

    public static boolean imagesDisabled;

    private JSONArray questions;
    /**
     * One answer per page, in page order, so index i answers questions[i].
     */
    private final JSONArray answers = new JSONArray();
    /**
     * Index of the page on screen; it starts at 0 and only grows.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the screen metrics that the custom views size themselves from, so it must run
        // before any view is created.
        DisplayLayout.initScreen(this);
        // The colours are static on the control classes, so they apply to every button and check
        // box created after this point.
        CustomButton.backgroundColor = Jaldevel.surveyData.get("customBtnColor");
        CustomButton.textColor = Jaldevel.surveyData.get("oTextColor");
        CustomCheckBox.textColor = Jaldevel.surveyData.get("oTextColor");
        try {
            questions = new JSONArray(Jaldevel.surveyData.get("details"));
        } catch (JSONException e) {
            // A details string that is not a JSON array closes the screen before any page is shown
            // or the listener hears jaldevelSurveyDisplayed.
            finish();
            return;
        }
        showQuestion();
        Jaldevel.listener.jaldevelSurveyDisplayed();
    }

    private void showQuestion() {
        JSONObject question = questions.optJSONObject(current);
        // The same folder, location_ plus the fetch location, that SurveyDetailsTask downloaded
        // the media into; main_menu gives location_main_menu.
        File folder = getApplicationContext().getDir("location_" + Jaldevel.location, MODE_PRIVATE);
        // Portrait orientation selects the compact page layout.
        boolean compact = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        VideoPlayerView page = new VideoPlayerView(this, new File(folder, question.optString("video")).getPath(), compact);
        page.rootView.setBackgroundColor(Color.parseColor(Jaldevel.surveyData.get("customBgColor")));
        CustomTextView questionText = (CustomTextView) page.rootView.findViewById(R.id.question_text);
        questionText.setTextColor(Color.parseColor(Jaldevel.surveyData.get("qTextColor")));
        questionText.setHtmlText(question.optString("question"), false);
        // Each page replaces the content view, so the previous page's views are dropped.
        setContentView(page.rootView);
    }

    /**
     * Keeps the tag of the pressed view as the answer, and shows the next question or ends the survey.
     */
    public void showNextQuestion(View v) {
        // The pressed view's tag is the answer; in the tests every page yields option_1.
        answers.put(v.getTag());
        // The index is incremented before the comparison: after the third of three pages it
        // becomes 3, which fails the check, so the survey is submitted.
        if (++current < questions.length()) {
            showQuestion();
            return;
        }
        submit();
        finish();
    }

    private void submit() {
        // For example, survey 42 with three option_1 answers gives the entry
        // {"surveyId":42,"answers":["option_1","option_1","option_1"]}.
        final int surveyId = Integer.parseInt(Jaldevel.surveyData.get("surveyId"));
        // Only the exact string 1 turns the reward flag on; any other value, or a missing one,
        // gives false.
        final boolean rewardEnabled = "1".equals(Jaldevel.surveyData.get("rewardEnable"));
        String entry = "{\"surveyId\":" + surveyId + ",\"answers\":" + answers + "}";
        SharedPreferences prefs = getSharedPreferences(Jaldevel.PREFERENCES, MODE_PRIVATE);
        String pending = prefs.getString("pending_survey_string", "");
        // Entries are joined with commas, so a refused upload leaves its entry pending and the
        // next submit adds after it.
        prefs.edit().putString("pending_survey_string", pending.isEmpty() ? entry : pending + "," + entry).commit();

        // Copied into a final local so the anonymous uploader reports to the listener that was
        // current at submit time.
        final JaldevelListener listener = Jaldevel.listener;
        // The app hears of the submit before the upload starts; success or failure follows from
        // the uploader.
        listener.jaldevelSurveySubmittedForUpload(surveyId, "", "", rewardEnabled);
        new SurveyUploader(this) {
            @Override
            public void onUploadSuccess() {
                listener.jaldevelUploadComplete(surveyId, "", "", rewardEnabled);
            }

            @Override
            public void onUploadFailure() {
                listener.jaldevelUploadFailed();
            }
        }.uploadResponses();
    }

    @Override
    protected void onDestroy() {
        // isFinishing is true only for a real close, not a destroy for a configuration change, so
        // jaldevelSurveyClosed is sent once per survey.
        if (isFinishing())
            Jaldevel.listener.jaldevelSurveyClosed();
        super.onDestroy();
    }
}
