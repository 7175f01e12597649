package unnamed;

import android.content.Context;
import android.location.Location;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fields that every request to the survey server carries.
 */
public final class RequestParams {

	/**
	 * The app's id, and for a fetch (withLocation) the last known location when there is one.
	 */
	public static Map<String, String> createParams(Context context, boolean withLocation) {
		Map<String, String> params = new HashMap<String, String>();
		// This is the same preferences file as Jaldevel.PREFERENCES, where fetchSurvey stores the
		// app id, so changing the id there changes every later request.
		params.put("app_id", context.getSharedPreferences("com.survey.one.library.shared.preference", Context.MODE_PRIVATE)
				.getString("app_id", ""));
		if (withLocation) {
			Location location = new LocationHelper().getLastLocation(context);
			// Without a last known location, the coordinates are left out entirely rather than
			// sent empty; a latitude of 48.5 is sent as the string 48.5.
			if (location != null) {
				params.put("latitude", String.valueOf(location.getLatitude()));
				params.put("longitude", String.valueOf(location.getLongitude()));
			}
		}
		return params;
	}

	public static String toJson(Map<String, String> params) {
		// All values are strings, so the result is one flat JSON object of string fields.
		return new JSONObject(params).toString();
	}
}
