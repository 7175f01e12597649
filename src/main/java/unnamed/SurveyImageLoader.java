/*
 * Downloads a list of survey image files into a local directory, then reports success or failure
 * through abstract callbacks. The caller must set directory, which the constructor leaves unset,
 * before running ImageDownloadTask. The task fetches each name from a fixed remote base, skipping
 * files that already exist and names that resolve outside the directory. onPostExecute then calls
 * onLoaded with the location, or onDownloadFailed if any download threw.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

abstract class SurveyImageLoader {

	String currentSurveyId;
	String location;
	boolean downloadFailed;
	Context context;
	File directory;
	ArrayList<String> fileNames;

	public SurveyImageLoader(ArrayList<String> fileNames, String location) {
		this.fileNames = fileNames;
		// An empty location becomes "defaultLocation"; a null location throws
		// NullPointerException.
		this.location = (location.equalsIgnoreCase("")) ? "defaultLocation" : location;
	}

	/**
	 * Downloads every survey image that is not yet present in the directory.
	 */
	final class ImageDownloadTask extends AsyncTask<String, String, Void> {

		@Override
		protected final Void doInBackground(String... params) {
			InputStream input = null;
			OutputStream output = null;

			for (int i = 0; i < fileNames.size(); i++) {
				String URL = "http://www.surveysdk.example/survey_images" + File.separator + fileNames.get(i);
				File target = new File(directory, fileNames.get(i));
				// Resetting output for each file lets the catch block delete only a file this
				// iteration opened.
				output = null;

				try {
					// Names such as "../x" resolve outside the directory and are skipped without
					// downloading.
					if (!isInsideDirectory(target)) {
						continue;
					}
					// Existing files are kept, so a later run fetches only the missing ones.
					if (target.exists()) {
						continue;
					}
					URL url = new URL(URL);
					input = url.openStream();

					output = new FileOutputStream(target);

					byte[] buffer = new byte[4096];
					int read;

					while ((read = input.read(buffer)) != -1) {
						// On cancel, the partial file is removed and the task returns; AsyncTask
						// then calls onCancelled instead of onPostExecute, so neither callback
						// runs.
						if (isCancelled()) {
							input.close();
							target.delete();
							return null;
						}
						output.write(buffer, 0, read);

					}

				} catch (Exception e) {
					e.printStackTrace();
					// A partly written file would pass for a downloaded one in later runs
					if (output != null) {
						target.delete();
					}
					// The first failure stops the loop, so later files are not attempted, and
					// downloadFailed stays true on this loader.
					downloadFailed = true;
					return null;
				} finally {
					// Runs after every file, including the continue and return paths.
					try {
						if (output != null) {
							output.close();
						}
						if (input != null) {
							input.close();
						}
					} catch (IOException ignored) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected final void onPostExecute(Void result) {
			if (!downloadFailed) {
				onLoaded(location);
			} else {
				onDownloadFailed();
			}

		}
	}

	/**
	 * Adding the trailing separator stops a sibling such as "/data/imgs2/a" from matching a base
	 * of "/data/imgs". Canonical paths resolve ".." and symlinks before the comparison.
	 */
	private boolean isInsideDirectory(File file) throws IOException {
		String base = directory.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	abstract void onLoaded(String location);

	abstract void onDownloadFailed();
}
