package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

final class FetcherImageLoader extends SurveyImageLoader {
    final int surveyId;
    final Map surveyData;
    final SurveyFetcher fetcher;

    FetcherImageLoader(SurveyFetcher callingFetcher, ArrayList arrayList, String str, int requestNumber, Map map) {
        super(arrayList, str);
        fetcher = callingFetcher;
        surveyId = requestNumber;
        surveyData = map;
    }

    @Override
    final void onLoaded(String str) {
        // Fetch was overridden
        if (surveyId != SurveyFetcher.requestId)
            return;

        String id = (String) surveyData.get("surveyId");
        fetcher.onSurveyReady(surveyData, str);

        SharedPreferences.Editor shedprefec = fetcher.prefs.edit();
        shedprefec.putString("lastFetchedSurveyId", (String) surveyData.get("surveyId"));
        shedprefec.commit();
    }

    @Override
    final void onDownloadsDone() {
        fetcher.listener.jaldevelSurveyFetchFailed("Image download failed");
    }
}
