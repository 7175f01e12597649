/*
 * Runs the survey page's views under Robolectric. It checks where a custom radio button places its
 * drawable and which image each state shows, a 3D flip animation with the camera shadowed flat,
 * and the side-by-side and stacked arrangements that DisplayLayout applies to one inflated page.
 * It also checks a video page that counts down while it plays. Screen metrics and the button text
 * colour are static, so setUp fills them from a fresh activity before every test, and the layout
 * test reads the screen width back to derive its expected margins. The video test moves the main
 * looper's clock by hand and also waits in real time.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.percent.PercentLayoutHelper.PercentLayoutInfo;
import android.support.percent.PercentRelativeLayout;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.jaldevel.sdk.CustomButton;
import com.jaldevel.sdk.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The survey page's layout, its video, and the radio button and flip animation. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // DisplayLayout keeps static state, such as screenWidth read in the layout test, so it is
        // initialised from each new activity.
        DisplayLayout.initScreen(activity);
        // A static field, so it is set before any view is built in each test.
        CustomButton.textColor = "#333333";
    }

    @Test
    public void radioButtonDrawsItsStateWithinItsBounds() {
        // Laid out 200 by 100 and drawn into a bitmap of the same size. The drawable comes out 37
        // pixels square and horizontally centred, with its left edge at (200 − 37) / 2 = 81.5,
        // truncated to 81.
        CustomRadioButton radio = new CustomRadioButton(activity);
        radio.layout(0, 0, 200, 100);
        radio.setChecked(true);
        radio.setGravity(Gravity.CENTER_VERTICAL);
        radio.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // With CENTER_VERTICAL the top is likewise (100 − 37) / 2 = 31.5, truncated to 31. The
        // checked and unchecked images are told apart by their corner pixel.
        assertEquals(new Rect(81, 31, 118, 68), radio.radioDrawable.getBounds());
        Bitmap drawn = ((BitmapDrawable) radio.radioDrawable.getCurrent()).getBitmap();
        assertEquals(0xff2e7d32, drawn.getPixel(0, 0));

        radio.setChecked(false);
        radio.setGravity(Gravity.BOTTOM);
        radio.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // With BOTTOM gravity the drawable sits flush at the bottom, with its top at 100 − 37 =
        // 63, while its horizontal position is unchanged.
        assertEquals(new Rect(81, 63, 118, 100), radio.radioDrawable.getBounds());
        drawn = ((BitmapDrawable) radio.radioDrawable.getCurrent()).getBitmap();
        assertEquals(0xffbdbdbd, drawn.getPixel(0, 0));
    }

    /** Robolectric leaves Camera's native 3D maths empty: this flattens a rotation about the y axis. */
    @Implements(Camera.class)
    public static class ShadowFlatCamera {
        /**
         * The sum of all rotateY angles since the last restore; no other axis is tracked.
         */
        private float degrees;

        @Implementation
        protected void rotateY(float deg) {
            degrees += deg;
        }

        @Implementation
        protected void getMatrix(Matrix matrix) {
            // Drops perspective and keeps only the x shrink of a turn about the y axis. At 45
            // degrees, x is scaled by cos 45° ≈ 0.707 and y is unchanged, and setScale replaces
            // whatever the matrix held.
            matrix.setScale((float) Math.cos(Math.toRadians(degrees)), 1);
        }

        @Implementation
        protected void restore() {
            // Resetting here means a rotation after a restore starts from zero instead of adding
            // to the earlier angle.
            degrees = 0;
        }
    }

    @Test
    @Config(shadows = ShadowFlatCamera.class)
    public void flipTurnsAboutTheCentre() {
        // Turns from 0 to 90 degrees about (50, 50). initialize gives it a 100 by 100 view in a
        // 100 by 100 parent.
        Rotate3dAnimation flip = new Rotate3dAnimation(0, 90, 50, 50);
        flip.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();

        flip.applyTransformation(0, t);
        // At time 0 the angle is 0, so x is scaled by cos 0 = 1 and the whole transform must be
        // the identity.
        assertTrue(t.getMatrix().isIdentity());

        float[] points = {50, 50, 100, 50};
        // Halfway the angle is 45 degrees. The centre (50, 50) stays put, and (100, 50), which
        // lies 50 to its right, moves to 50 + 50 × 0.707 ≈ 85.36. This shows the scale is applied
        // about the centre and not the origin.
        flip.applyTransformation(0.5f, t);
        t.getMatrix().mapPoints(points);
        assertEquals(asList(50f, 50f, 50 + 50 * (float) Math.cos(Math.PI / 4), 50f),
                asList(points[0], points[1], points[2], points[3]));
    }

    /** The orientation, the weights, margins and height of the page's two halves, and its percent sizes. */
    private static List<Object> layoutOf(View page) {
        LinearLayout.LayoutParams text = (LinearLayout.LayoutParams) page.findViewWithTag("view_1").getLayoutParams();
        // The cast to ColorDrawable requires both arrangements to leave a colour background on
        // view_2 rather than none.
        View media = page.findViewWithTag("view_2");
        LinearLayout.LayoutParams mediaParams = (LinearLayout.LayoutParams) media.getLayoutParams();
        PercentLayoutInfo submit = ((PercentRelativeLayout.LayoutParams) page.findViewById(R.id.option_submit).getLayoutParams()).getPercentLayoutInfo();
        PercentLayoutInfo image = ((PercentRelativeLayout.LayoutParams) page.findViewById(R.id.question_image).getLayoutParams()).getPercentLayoutInfo();
        // Twelve values, in order: the orientation; the text half's weight and right margin; the
        // media half's weight, left margin, height and colour; then the submit button's aspect
        // ratio and top margin, and the image's aspect ratio, top and bottom margins.
        return asList(((LinearLayout) page.findViewById(R.id.template_view)).getOrientation(), text.weight, text.rightMargin,
                mediaParams.weight, mediaParams.leftMargin, mediaParams.height, ((ColorDrawable) media.getBackground()).getColor(),
                submit.aspectRatio, submit.topMarginPercent, image.aspectRatio, image.topMarginPercent, image.bottomMarginPercent);
    }

    @Test
    public void pageIsLaidOutSideBySideOrStacked() {
        View page = View.inflate(activity, R.layout.template_port_38, null);
        // Integer division drops the remainder, so a 480-pixel screen gives a gap of 4 and a
        // 1080-pixel one gives 10.
        int gap = DisplayLayout.screenWidth / 100;
        DisplayLayout.applyHorizontalLayout(page);
        assertEquals(asList(LinearLayout.HORIZONTAL, 5f, gap, 5f, gap, LinearLayout.LayoutParams.MATCH_PARENT, 0xffefefef,
                13.5f, 0f, 4.35f, 0.06f, 0.06f), layoutOf(page));
        // Applied to the same page right after the horizontal layout, so it must reset every value
        // that layout set. Weights and margins go back to 0, the media height to WRAP_CONTENT, and
        // the background to colour 0, which is fully transparent.
        DisplayLayout.applyVerticalLayout(page);
        assertEquals(asList(LinearLayout.VERTICAL, 0f, 0, 0f, 0, LinearLayout.LayoutParams.WRAP_CONTENT, 0,
                7.5f, 0.04f, 2f, 0.02f, 0.001f), layoutOf(page));
    }

    @Test
    public void formatTimeKeepsTheMinutesAndSecondsWithinTheHour() {
        // 3725000 ms is 3725 s, or one hour, two minutes and five seconds; the hour is dropped,
        // leaving "02:05".
        assertEquals("02:05", VideoPlayerView.formatTime(3725000L));
    }

    @Test
    public void tapPlaysTheVideoCountingDownUntilItEnds() throws Exception {
        // Tells Robolectric's media player that this path lasts 60000 ms and prepares with no
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/videos/q.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerView page = new VideoPlayerView(activity, "/videos/q.mp4", true);
        activity.setContentView(page.rootView);
        View submit = page.rootView.findViewById(R.id.option_submit);
        View foreground = page.rootView.findViewById(R.id.foreground_layout);
        // Disabled first, so the final check proves that the end of playback enables it again.
        submit.setEnabled(false);

        page.rootView.findViewById(R.id.surface_layout).performClick();
        assertEquals(View.GONE, foreground.getVisibility());
        // Moves the main looper's clock 15 of the 60 seconds in.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Polls in real time for up to five seconds until the bar reaches 750, then sleeps another
        // 400 ms and runs the main looper's pending tasks before checking.
        for (long end = System.currentTimeMillis() + 5000; page.progressBar.getProgress() != 750 && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        Thread.sleep(400);
        shadowOf(getMainLooper()).idle();
        // The display counts time left rather than time played: 60 − 15 = 45 s, shown as "00:45",
        // and 750 is three quarters of 1000.
        assertEquals(asList(750, "00:45"), asList(page.progressBar.getProgress(), page.playTimeText.getText().toString()));

        // A further 45 s reaches the 60 s duration, after which the submit button is enabled and
        // the foreground is shown again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals(asList(true, View.VISIBLE), asList(submit.isEnabled(), foreground.getVisibility()));
    }
}
