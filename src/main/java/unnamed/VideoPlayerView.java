/*
 * Builds a question screen that plays one video file in a TextureView, with a tap-to-play overlay,
 * a progress bar, a remaining-time label and a submit button. The constructor inflates and sizes
 * the layout, then prepares the MediaPlayer synchronously. When the texture becomes available, the
 * view is sized to the video's aspect ratio and the player is given the surface. A tap on the
 * surface starts playback and a background thread that tracks the time left. Completion or surface
 * loss sends the player back to its start through replay, and submit releases the player before
 * the hosting activity moves to the next question.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevel.sdk.R;
import com.jaldevel.sdk.JaldevelActivity;

import java.util.concurrent.TimeUnit;

public final class VideoPlayerView implements TextureView.SurfaceTextureListener,View.OnClickListener
{
	private TextureView textureView;
	public View rootView;
	public MediaPlayer mediaPlayer;
	private RelativeLayout surfaceLayout,foregroundLayout,progressBarLayout;
	private ImageView playImage;
	private int surfaceWidth,surfaceHeight;
	private Button submitButton;
	private Context context;
	ProgressBar progressBar;
	int maxProgress=1000;
	TextView playTimeText;
	private boolean compact=false;
	String videoPath= Environment.getExternalStorageDirectory()+"/UCDownloads/b.mp4";

	/**
	 * Four percent of the screen height in integer math, e.g. 1920 * 4 / 100 = 76 pixels.
	 */
	private int contentPadding=DisplayLayout.screenHeight*4/100;
	public VideoPlayerView(Context context, String path,boolean compact)
	{
		this.context=context;
		this.compact=compact;
		// The path argument is used only when images are not disabled; otherwise the
		// external-storage default above stays.
		if(!JaldevelActivity.imagesDisabled)
			videoPath=path;
		rootView= View.inflate(context, R.layout.template_port_38,null);
		rootView.findViewById(R.id.submit_bt_stub_import).setVisibility(View.VISIBLE);
   		textureView=(TextureView)  rootView.findViewById(R.id.surface_view);
		submitButton=(Button)rootView.findViewById(R.id.option_submit);
		surfaceLayout=(RelativeLayout)rootView.findViewById(R.id.surface_layout);
		playImage=(ImageView)rootView.findViewById(R.id.play_image);
		foregroundLayout=(RelativeLayout)rootView.findViewById(R.id.foreground_layout);
		progressBarLayout=(RelativeLayout)rootView.findViewById(R.id.progress_bar_layout);
		progressBar=(ProgressBar)rootView.findViewById(R.id.progress_bar);
		playTimeText=(TextView)rootView.findViewById(R.id.play_time_tv);

		playTimeText.setTextSize(DisplayLayout.screenDp*0.6f);

		progressBar.setMax(maxProgress);
		// The bar shows time remaining, so it starts full and shrinks during playback.
		progressBar.setProgress(maxProgress);
		progressBar.setSecondaryProgress(maxProgress);

		surfaceLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// The tag travels with the clicked view into showNextQuestion.
		submitButton.setTag("option_1");
		if(!compact)
		{
			DisplayLayout.applyHorizontalLayout(rootView);
			DisplayLayout.setPercentSize(surfaceLayout,0f,3.4f);
			DisplayLayout.setPercentSize(progressBarLayout,0f,2f);
			rootView.findViewById(R.id.question_text).setPadding(contentPadding,contentPadding,contentPadding,0);
		}
		else
		{
			DisplayLayout.applyVerticalLayout(rootView);
			DisplayLayout.setPercentSize(surfaceLayout,0f,1.78f);
			DisplayLayout.setPercentSize(progressBarLayout,0f,1f);
			rootView.findViewById(R.id.question_text).setPadding(0,0,0,0);
		}

        try
		{
			mediaPlayer=new MediaPlayer();
			textureView.setSurfaceTextureListener(this);

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
                    // Submit is enabled here, once a playback has finished.
                    submitButton.setEnabled(true);
					foregroundLayout.setVisibility(View.VISIBLE);
					replay();
				}
			});
			mediaPlayer.setScreenOnWhilePlaying(true);

			// prepare() blocks until the file is ready, so duration and video size are known
			// before the surface callback reads them.
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.prepare();
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * Prints minutes within the hour and seconds within the minute and drops hours, e.g. 125000 ms
	 * gives "02:05", and 3725000 ms (1 h 2 min 5 s) also gives "02:05".
	 */
	public static String formatTime(Long milliseconds)
	{
		return String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
						TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
				TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
	}
	/**
	 * reset() puts the player back in the idle state, so the data source must be set again before
	 * prepare(); seeking to 200 ms then shows an early frame behind the overlay.
	 */
	private void replay()
	{
	    try
		{
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoPath);mediaPlayer.prepare();
			mediaPlayer.seekTo(200);
			foregroundLayout.setVisibility(View.VISIBLE);
		}
		catch(Exception ex)
		{

		}
	}

	@Override
	public void onClick(View v)
	{
		int clickedId=v.getId();

		if( clickedId== R.id.surface_layout)
		{
			try
			{
				// A tap while playing does nothing, so only one tracking thread runs per playback.
				if(!mediaPlayer.isPlaying())
				{
					foregroundLayout.setVisibility(View.GONE);
					mediaPlayer.start();

					// Updates the remaining time and progress at most every 300 ms while playing
					new Thread(new Runnable()
					{
						public void run()
						{
							// Duration is read once; the loop ends as soon as the player pauses,
							// completes or is released.
							int duration=mediaPlayer.getDuration();
							long lastUpdate=0;
                            try
							{
							    while(mediaPlayer.isPlaying())
								{
								    // lastUpdate starts at 0, so the first pass updates at once.
								    // After that the loop polls without sleeping and updates only
								    // once 300 ms have passed.
								    if((System.currentTimeMillis()-lastUpdate)>300)
									{
									    final int timeLeft=duration-mediaPlayer.getCurrentPosition();
										// Integer scaling to the bar's range, e.g. duration 60000
										// and timeLeft 15000 give 15000 * 1000 / 60000 = 250.
										progressBar.setProgress(timeLeft*maxProgress/duration);
										// setText goes through post so the label is changed on the
										// UI thread.
										playTimeText.post(new Runnable()
										{
											public void run()
											{
											    playTimeText.setText(formatTime(Long.valueOf(timeLeft)));
											}
										});
										lastUpdate=System.currentTimeMillis();
									}
								}
							}
							catch(Exception ex)
							{
							}
							// Runs however the loop ended, leaving the bar empty.
							progressBar.setProgress(0);
						}
					}).start();
					}
			}
			catch(Exception ex)
			{
			}
		}
		else if(clickedId == R.id.option_submit)
		{
			// The player is released first; this view cannot play again afterwards.
			releasePlayer();
			((JaldevelActivity)context).showNextQuestion(v);
		}

	}

	public void releasePlayer()
	{
	    try
		{
			// Hiding the texture keeps the last frame from staying on screen.
			textureView.setVisibility(View.INVISIBLE);
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		catch(Exception ex)
		{

		}
	}

    @Override
	public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height)
	{
		Surface s = new Surface(st);
		try
		{
			int videoWidth = mediaPlayer.getVideoWidth();
			int videoHeight = mediaPlayer.getVideoHeight();
			surfaceHeight = surfaceLayout.getHeight();
			surfaceWidth = surfaceLayout.getWidth();
			// Fit the video into the surface layout, keeping its aspect ratio
			int fitWidth = surfaceWidth;
			// Scales to full width first, then fits the height if the result is too tall, e.g. a
			// 1280x720 video in a 1000x500 layout gives height 562, which exceeds 500, so height
			// becomes 500 and width 1280 / 720 * 500 = 888.
			int fitHeight = (int) ((float) videoHeight / videoWidth * fitWidth);
			if (fitHeight >= surfaceHeight)
			{
				fitHeight = surfaceHeight;
				fitWidth = (int) ((float) videoWidth / videoHeight * fitHeight);
			}
			ViewGroup.LayoutParams lp = textureView.getLayoutParams();
			lp.width = fitWidth;
			lp.height = fitHeight;
			textureView.setLayoutParams(lp);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setSurface(s);
			// Seeking past zero shows a frame instead of a blank surface, and the label starts at
			// the full duration.
			mediaPlayer.seekTo(200);
			playTimeText.setText(formatTime(Long.valueOf(mediaPlayer.getDuration())));
		}
		catch(Exception ex)
		{

		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height)
	{
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture st)
	{
		// Resets the player so it is ready from the start if the view is shown again.
		replay();
		// Returning true lets the TextureView release the SurfaceTexture.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture st)
	{
	}
}
