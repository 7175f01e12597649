/*
 * Drives ExampleActivity under Robolectric until it requests the survey screen, then builds that
 * screen from the recorded Intent and prints its first question.
 */
package com.example.surveyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaldevel.sdk.JaldevelActivity;
import com.jaldevel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SurveyServer;

/**
 * The host's part of the example: Robolectric stands in for the device. It starts the stub
 * survey server, opens the app's screen, runs the main thread until the app asks for the survey
 * screen, and opens that.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        SurveyServer.start();
        Activity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        Intent surveyScreen = null;
        // Polls at most 500 times, 20 ms apart, which is about ten seconds, because the fetch and
        // the media downloads finish on other threads and post back to the main looper.
        for (int i = 0; i < 500 && surveyScreen == null; i++) {
            Thread.sleep(20);
            // Runs the posted callbacks, including jaldevelSurveyFetchSuccess and the
            // startActivity it makes.
            shadowOf(Looper.getMainLooper()).idle();
            surveyScreen = shadowOf(app).getNextStartedActivity();
        }
        // When no survey screen was requested in time, the run ends without printing anything
        // further.
        if (surveyScreen == null)
            return;
        Activity survey = Robolectric.buildActivity(JaldevelActivity.class, surveyScreen).setup().get();
        System.out.println("Question shown: " + ((TextView) survey.findViewById(R.id.question_text)).getText());
    }
}
