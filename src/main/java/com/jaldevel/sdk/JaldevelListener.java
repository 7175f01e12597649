package com.jaldevel.sdk;

/**
 * Survey lifecycle callbacks from fetch through display, upload, disqualification and close. Every
 * method must be implemented, since the interface has no defaults.
 */
public interface JaldevelListener {
	
	// SurveyFetch Started
	public void jaldevelSurveyFetchStarted();
	// Survey Fetched Successfully or no survey found
	public void jaldevelSurveyFetchSuccess(boolean is_survey_available, int survey_id, String survey_title, int no_of_questions);
	// SurveyFetch Failed
	public void jaldevelSurveyFetchFailed(String errorMessage); 
    // Survey Displayed
    public void jaldevelSurveyDisplayed();
    // Survey Closed
    public void jaldevelSurveyClosed();
	// UploadSurveyData Complete
    public void jaldevelUploadComplete(int survey_id, String survey_title, String message, boolean is_e_eligible);
    // Survey Submitted for upload
    public void jaldevelSurveySubmittedForUpload(int survey_id, String survey_title, String message, boolean is_e_eligible);
    // Upload Failed
    public void jaldevelUploadFailed();
    // User Disqualified
    public void jaldevelUserDisqualified(int survey_id, String survey_title, String message, boolean is_e_eligible);
    //Survey Confirmation Declined
    public void jaldevelSurveyConfirmationDeclined();

}
