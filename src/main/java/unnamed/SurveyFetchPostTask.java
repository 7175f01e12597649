/*
 * Routes a finished post's reply to its fetch task: accepted replies go to onSurveyFetched, and
 * others become a failure carrying the task's errorMessage.
 */
package unnamed;

final class SurveyFetchPostTask extends FormPostTask {
	final SurveyFetchTask fetchTask;

	SurveyFetchPostTask(SurveyFetchTask task) {
		fetchTask = task;
	}

	/**
	 * Called when the network call is finished
	 */
	@Override
	public final void onResult(String result) {
		if (fetchTask.isResponseOk(result)) {
			fetchTask.onSurveyFetched(result);
		} else {
			fetchTask.listener.jaldevelSurveyFetchFailed(fetchTask.errorMessage);
		}
	}
}
