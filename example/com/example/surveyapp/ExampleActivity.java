/*
 * An app screen that asks for a survey as soon as it is created and prints every listener callback
 * it receives, with its arguments, to standard output. It passes itself both as the Activity the
 * fetch works with and as the listener, so the fetch result comes back to
 * jaldevelSurveyFetchSuccess. That method opens the survey screen only when the server reported a
 * survey; every other callback only logs.
 */
package com.example.surveyapp;

import android.app.Activity;
import android.os.Bundle;

import com.jaldevel.sdk.Jaldevel;
import com.jaldevel.sdk.JaldevelListener;

/** An app's screen that fetches a survey for its main menu and shows it when there is one. */
public class ExampleActivity extends Activity implements JaldevelListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // jaldevelSurveyFetchStarted is called before fetchSurvey returns, and the result arrives
        // later through the other callbacks. These app id and location strings are the ones the
        // stub server answers with a three-question survey.
        Jaldevel.fetchSurvey(this, "demo-app", "main_menu", this);
    }

    public void jaldevelSurveyFetchStarted() {
        System.out.println("jaldevelSurveyFetchStarted()");
    }

    public void jaldevelSurveyFetchSuccess(boolean is_survey_available, int survey_id, String survey_title, int no_of_questions) {
        System.out.println("jaldevelSurveyFetchSuccess(" + is_survey_available + ", " + survey_id + ", \"" + survey_title + "\", " + no_of_questions + ")");
        // When no survey is available, the SDK still reports success, with false and zeros, so a
        // false here is not an error and nothing is shown.
        if (is_survey_available)
            Jaldevel.showSurvey(this);
    }

    public void jaldevelSurveyFetchFailed(String errorMessage) {
        System.out.println("jaldevelSurveyFetchFailed(\"" + errorMessage + "\")");
    }

    public void jaldevelSurveyDisplayed() {
        System.out.println("jaldevelSurveyDisplayed()");
    }

    public void jaldevelSurveyClosed() {
        System.out.println("jaldevelSurveyClosed()");
    }

    public void jaldevelUploadComplete(int survey_id, String survey_title, String message, boolean is_e_eligible) {
        System.out.println("jaldevelUploadComplete(" + survey_id + ", \"" + survey_title + "\", \"" + message + "\", " + is_e_eligible + ")");
    }

    public void jaldevelSurveySubmittedForUpload(int survey_id, String survey_title, String message, boolean is_e_eligible) {
        System.out.println("jaldevelSurveySubmittedForUpload(" + survey_id + ", \"" + survey_title + "\", \"" + message + "\", " + is_e_eligible + ")");
    }

    public void jaldevelUploadFailed() {
        System.out.println("jaldevelUploadFailed()");
    }

    public void jaldevelUserDisqualified(int survey_id, String survey_title, String message, boolean is_e_eligible) {
        System.out.println("jaldevelUserDisqualified(" + survey_id + ", \"" + survey_title + "\", \"" + message + "\", " + is_e_eligible + ")");
    }

    public void jaldevelSurveyConfirmationDeclined() {
        System.out.println("jaldevelSurveyConfirmationDeclined()");
    }
}
