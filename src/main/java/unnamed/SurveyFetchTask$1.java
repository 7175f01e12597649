package unnamed;

final class SurveyFetchTask$1 extends FormPostTask {
	final SurveyFetchTask fetchTask;

	SurveyFetchTask$1(SurveyFetchTask task) {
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
