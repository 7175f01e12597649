/*
 * End-to-end tests of the public calls against the stub SurveyServer, with Robolectric's main
 * looper standing in for the device's. A dynamic proxy records each listener call as its method
 * name followed by its arguments. await runs the looper until a given call shows up, because
 * fetches, downloads and uploads finish on other threads and post back. The stub's answer depends
 * on the app id and location: demo-app at main_menu gets survey 42 with three questions, checkout
 * gets no survey, lobby fails during its downloads, and unknown-app is refused.
 */
package com.jaldevel.sdk;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.SurveyServer;

/** An app's survey, from the fetch to the upload, through Jaldevel and against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SurveyFlowTest {

    /**
     * The single pending entry left after answering survey 42: three pages, each answered with
     * option_1.
     */
    private static final String ENTRY = "{\"surveyId\":42,\"answers\":[\"option_1\",\"option_1\",\"option_1\"]}";

    private final List<String> calls = new ArrayList<>();
    /**
     * Every listener method returns void, so the handler always yields null; a call without
     * arguments is recorded by name alone, otherwise as in jaldevelSurveyFetchSuccess[true, 42, ,
     * 3].
     */
    private final JaldevelListener recorder = (JaldevelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{JaldevelListener.class}, (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : Arrays.toString(args))) ? null : null);
    private Activity app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        SurveyServer.start();
        // uploads is a static field of the stub and outlives a test, so it is emptied before each
        // one.
        SurveyServer.uploads.clear();
        app = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = app.getSharedPreferences(Jaldevel.PREFERENCES, 0);
    }

    /** Runs the main looper until a call that starts with the prefix has come. */
    private void await(String prefix) throws InterruptedException {
        // Gives up after ten seconds and lists the calls seen so far in the error; each round
        // sleeps 20 ms so background threads can post.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            for (String call : calls)
                if (call.startsWith(prefix))
                    return;
        }
        throw new AssertionError("no " + prefix + " in " + calls);
    }

    private ActivityController<JaldevelActivity> fetchAndShow() throws InterruptedException {
        Jaldevel.fetchSurvey(app, "demo-app", "main_menu", recorder);
        // showSurvey must wait for the success callback, since the screen it opens reads the
        // static survey data the fetch stores.
        await("jaldevelSurveyFetchSuccess");
        Jaldevel.showSurvey(app);
        // Robolectric only records the started Intent, so the screen is built from that Intent by
        // hand.
        return Robolectric.buildActivity(JaldevelActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static String question(Activity screen) {
        return ((CustomTextView) screen.findViewById(R.id.question_text)).getText().toString();
    }

    private static void submit(Activity screen) {
        screen.findViewById(R.id.option_submit).performClick();
    }

    @Test
    public void fetchDownloadsTheSurveyWithItsImagesAndVideo() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.5);
        here.setLongitude(16.25);
        // The simulated position is what RequestParams sends, and the test checks it below as
        // latitude 48.5.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

        Jaldevel.fetchSurvey(app, "demo-app", "main_menu", recorder);
        await("jaldevelSurveyFetchSuccess");

        // The title is empty because Jaldevel always passes an empty string; 3 is the length of
        // the details array.
        assertEquals(asList("jaldevelSurveyFetchStarted", "jaldevelSurveyFetchSuccess[true, 42, , 3]"), calls);
        String[] files = app.getApplicationContext().getDir("location_main_menu", 0).list();
        Arrays.sort(files);
        // Five files, made up of option images, question images and the video, all in
        // location_main_menu; the sort removes any dependence on listing order.
        assertEquals(asList("intro.mp4", "logo_a.png", "logo_b.png", "shop_front.png", "shop_inside.png"), asList(files));
        assertEquals("48.5", SurveyServer.lastRequest.getString("latitude"));
    }

    @Test
    public void fetchErrorsReachTheApp() throws Exception {
        Jaldevel.fetchSurvey(app, "unknown-app", "main_menu", recorder);
        await("jaldevelSurveyFetchFailed");
        // Index 0 is jaldevelSurveyFetchStarted; the refusal message arrives through
        // SurveyFetchPostTask as the task's errorMessage.
        assertEquals("jaldevelSurveyFetchFailed[SURVEYSDK :: Invalid appID. Please make sure you are using the same appID as that was created in your publisher panel]", calls.get(1));

        calls.clear();
        Jaldevel.fetchSurvey(app, "demo-app", "checkout", recorder);
        await("jaldevelSurveyFetchSuccess");
        // A location without a survey is reported as a success with false and zeros, not as a
        // failure.
        assertEquals(asList("jaldevelSurveyFetchStarted", "jaldevelSurveyFetchSuccess[false, 0, , 0]"), calls);

        calls.clear();
        Jaldevel.fetchSurvey(app, "demo-app", "lobby", recorder);
        await("jaldevelSurveyFetchFailed");
        assertEquals(asList("jaldevelSurveyFetchStarted", "jaldevelSurveyFetchFailed[Image download failed]"), calls);
        // Only logo_a.png was stored before the failure was reported, and no fetch success
        // followed it.
        assertEquals(asList("logo_a.png"), asList(app.getApplicationContext().getDir("location_lobby", 0).list()));
    }

    @Test
    public void surveyIsShownOnePageAtATimeAndTheAnswersUploaded() throws Exception {
        ActivityController<JaldevelActivity> screen = fetchAndShow();
        assertEquals("Which of these logos do you know?", question(screen.get()));
        // Index 2 comes after fetch started and fetch success.
        assertEquals("jaldevelSurveyDisplayed", calls.get(2));

        submit(screen.get());
        assertEquals("Have you been to this shop?", question(screen.get()));
        submit(screen.get());
        assertEquals("Watch the video, then submit.", question(screen.get()));
        submit(screen.get());
        await("jaldevelUploadComplete");

        // Indexes 3 and 4 follow the fetch and display calls; the reward flag is true because the
        // stub's rewardEnable is 1.
        assertEquals(asList("jaldevelSurveySubmittedForUpload[42, , , true]", "jaldevelUploadComplete[42, , , true]"), calls.subList(3, 5));
        assertEquals(asList(ENTRY), SurveyServer.uploads);
        // A successful upload leaves the pending string empty.
        assertEquals("", prefs.getString("pending_survey_string", null));
        assertTrue(screen.get().isFinishing());
        // jaldevelSurveyClosed comes only from the destroy after finish, and exactly once.
        screen.pause().stop().destroy();
        assertEquals(1, Collections.frequency(calls, "jaldevelSurveyClosed"));
    }

    @Test
    public void refusedUploadKeepsTheAnswersPendingForTheNextUpload() throws Exception {
        ActivityController<JaldevelActivity> screen = fetchAndShow();
        // Changing app_id after the fetch makes the stub refuse the upload, because requests read
        // the id from the preferences when they are built.
        prefs.edit().putString("app_id", "unknown-app").commit();
        for (int page = 0; page < 3; page++)
            submit(screen.get());
        await("jaldevelUploadFailed");

        // The refused entry stays pending exactly as written.
        assertEquals(ENTRY, prefs.getString("pending_survey_string", null));
        assertTrue(SurveyServer.uploads.isEmpty());

        calls.clear();
        screen = fetchAndShow();
        for (int page = 0; page < 3; page++)
            submit(screen.get());
        await("jaldevelUploadComplete");
        // The next upload sends the kept entry together with the new one.
        assertEquals(asList(ENTRY, ENTRY), SurveyServer.uploads);
    }
}
