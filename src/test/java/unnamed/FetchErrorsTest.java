/*
 * Feeds one survey-details fetch a series of raw server answers through its post task and checks,
 * in order, which callbacks each answer triggers. A dynamic proxy stands in for the listener and,
 * like the fetcher's two overrides, appends to one shared list, so a single assertion checks both
 * which callbacks fire and how they interleave. A second test checks how encryption with a key of
 * the wrong length fails.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jaldevel.sdk.JaldevelListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The survey server's error answers, and how each reaches the app. */
@RunWith(RobolectricTestRunner.class)
public class FetchErrorsTest {

    /**
     * Shared by the proxy and the anonymous fetcher. The proxy also appends its arguments as
     * printed by Arrays.toString, so "[]" means one argument that prints as empty text.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void errorAnswersReachTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records every listener call and returns null on either branch of the conditional, so
        // only listener methods returning void or an object can be called through it without
        // failing.
        JaldevelListener listener = (JaldevelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{JaldevelListener.class}, (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args)) ? null : null);
        // onSurveyReady never appears in the expected list, so none of the answers below counts as
        // a usable survey.
        SurveyFetcher fetcher = new SurveyFetcher(activity, listener, 7, 0, "lobby") {
            public void onSurveyError(String error) {
                calls.add("onSurveyError");
            }

            public void onSurveyReady(Map<String, String> surveyData, String appLocation) {
                calls.add("onSurveyReady");
            }
        };
        SurveyDetailsTask task = new SurveyDetailsTask(fetcher, activity, listener, 7, 0, "lobby");
        FormPostTask post = new SurveyFetchPostTask(task);

        // Seven answers go in: one that is not JSON, error codes 112 and 113, two text messages, a
        // survey whose id is "NULL", and a survey with no details. Eight entries come out, so at
        // least one answer triggers two callbacks.
        post.onResult("<html>busy</html>");
        post.onResult("{\"responseId\":\"1\",\"errorCode\":\"112\"}");
        post.onResult("{\"responseId\":\"1\",\"errorCode\":\"113\"}");
        post.onResult("{\"responseId\":\"0\",\"responseMsg\":\"SURVEY_KEY_NOT_SET\"}");
        post.onResult("{\"responseId\":\"0\",\"responseMsg\":\"APP_ID_INVALID\"}");
        post.onResult("{\"responseId\":\"0\",\"responseMsg\":{\"surveyId\":\"NULL\",\"details\":[]}}");
        post.onResult("{\"responseId\":\"0\",\"responseMsg\":{\"surveyId\":\"9\"}}");

        // Code 113 is the only error reported with its number. The failures carry three distinct
        // texts, and the fetcher's onSurveyError is recorded three times.
        assertEquals(asList("jaldevelSurveyFetchFailed[]", "jaldevelSurveyFetchFailed[]",
                "jaldevelSurveyFetchFailed[Response corrupt :: error Code :: 113]", "onSurveyError", "onSurveyError",
                "jaldevelSurveyFetchFailed[Invalid survey ID received]", "onSurveyError",
                "jaldevelSurveyFetchFailed[Unkown exception received]"), calls);
    }

    @Test(expected = IllegalStateException.class)
    public void keyOfAWrongLengthFailsTheEncryptionOnItsCause() {
        // AES accepts only 16, 24 or 32 byte keys and "short" has five. The test requires that
        // rejection to surface as an unchecked IllegalStateException, since neither encrypt nor
        // this method declares a checked one.
        AesEncryptor.encrypt("{}", "short");
    }
}
