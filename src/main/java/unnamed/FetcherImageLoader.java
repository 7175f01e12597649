/*
 * Completes a fetch once its media have downloaded. If the fetch is still the latest one, it hands
 * the survey fields and folder location to the fetcher's onSurveyReady and records the survey id
 * in the fetcher's preferences. A failed download is reported to the listener as a fetch failure
 * instead.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

final class FetcherImageLoader extends SurveyImageLoader {
    final int requestId;
    final Map<String, String> surveyData;
    final SurveyFetcher fetcher;

    FetcherImageLoader(SurveyFetcher callingFetcher, ArrayList<String> fileNames, String location, int requestId, Map<String, String> surveyData) {
        super(fileNames, location);
        fetcher = callingFetcher;
        this.requestId = requestId;
        this.surveyData = surveyData;
    }

    @Override
    final void onLoaded(String location) {
        // Fetch was overridden
        if (requestId != SurveyFetcher.requestId)
            return;

        fetcher.onSurveyReady(surveyData, location);

        SharedPreferences.Editor editor = fetcher.prefs.edit();
        // Written only after a successful download, unlike last_displayed_survey_id, which
        // SurveyDetailsTask writes before the downloads start.
        editor.putString("lastFetchedSurveyId", surveyData.get("surveyId"));
        editor.commit();
    }

    @Override
    final void onDownloadFailed() {
        fetcher.listener.jaldevelSurveyFetchFailed("Image download failed");
    }
}
