/*
 * Robolectric tests of the SDK's custom views, placed on a plain Activity. setUp first initialises
 * DisplayLayout's screen metrics and sets the static control colours, because the controls read
 * both when they size and draw themselves. Each test drives a view directly, through
 * onSizeChanged, setChecked, setHtmlText or a layout pass. It then checks the text, text size,
 * colours, padding or scroll position, with sizes mostly expressed as multiples of
 * DisplayLayout.screenDp and screenWidth.
 */
package com.jaldevel.sdk;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DisplayLayout;

/** The SDK's controls, as an app's Activity uses them. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before any control is created, since the expected sizes are computed from
        // screenDp and screenWidth.
        DisplayLayout.initScreen(activity);
        // The colours are static, so each test resets them; a change made by one test would
        // otherwise carry over into the next.
        CustomButton.textColor = "#333333";
        CustomButton.backgroundColor = "#ff4e4e";
        CustomCheckBox.textColor = "#333333";
    }

    /**
     * Reads the pixel at the drawable's centre; it requires a BitmapDrawable and throws
     * ClassCastException for any other kind.
     */
    private static int centerPixel(Drawable drawable) {
        android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void buttonTakesLabelAndSizeFromItsTagColoursAndFadesWhenDisabled() {
        CustomButton button = new CustomButton(activity);
        // The button reads its label from tag[0] and a length from tag[12], so the array needs 13
        // slots.
        String[] tag = new String[13];
        tag[0] = "Next";
        button.setTag(tag);
        // The length in tag[12] chooses the text size: 30 gives 1.6 times screenDp, 40 gives 1.5,
        // 50 gives 1.3 and 51 gives 1.25.
        int[] lengths = {30, 40, 50, 51};
        float[] sizes = {1.6f, 1.5f, 1.3f, 1.25f};
        for (int i = 0; i < lengths.length; i++) {
            tag[12] = String.valueOf(lengths[i]);
            // onSizeChanged is called by hand because the button is never laid out, and that call
            // is where the tag gets applied.
            button.onSizeChanged(200, 50, 0, 0);
            assertEquals(sizes[i] * DisplayLayout.screenDp, button.getTextSize(), 0.01f);
        }
        assertEquals("Next", button.getText().toString());
        assertEquals(0xffff4e4e, centerPixel(button.getBackground()));

        CustomButton.backgroundColor = "#1565c0";
        // After the colour changes, a resize rebuilds the background, this time as a plain
        // ColorDrawable of the new colour.
        button.onSizeChanged(200, 50, 0, 0);
        assertEquals(0xff1565c0, ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(0xff333333, button.getCurrentTextColor());
        button.setEnabled(false);
        // A disabled button keeps its text colour but with alpha 0x80, so 0xff333333 becomes
        // 0x80333333.
        assertEquals(0x80333333, button.getCurrentTextColor());
    }

    @Test
    public void checkBoxDrawsItsStateInEachMode() {
        CustomCheckBox box = new CustomCheckBox(activity);
        box.setTag(new String[]{"Yes"});
        box.onSizeChanged(300, 60, 0, 0);
        box.setChecked(true);
        // The box is 5 percent of screenWidth and the left padding is half of that, both in
        // integer arithmetic; a width of 1080 gives 54 and 27.
        int buttonSize = DisplayLayout.screenWidth * 5 / 100;
        assertEquals(asList("Yes", buttonSize / 2, buttonSize, 0xff2e7d32),
                asList(box.getText().toString(), box.getPaddingLeft(), box.getButtonDrawable().getIntrinsicWidth(), centerPixel(box.getButtonDrawable())));
        box.setChecked(false);
        assertEquals(0xffbdbdbd, centerPixel(box.getButtonDrawable()));

        // The dont_put_text content description switches mode: the drawable becomes the view's
        // height, 60, and a checked box also gets a 0x55000000 background, which goes back to 0
        // when unchecked.
        box.setContentDescription("dont_put_text");
        box.onSizeChanged(300, 60, 0, 0);
        box.setChecked(true);
        assertEquals(asList(60, 0xff1565c0, 0x55000000),
                asList(box.getButtonDrawable().getIntrinsicWidth(), centerPixel(box.getButtonDrawable()), ((ColorDrawable) box.getBackground()).getColor()));
        box.setChecked(false);
        assertEquals(asList(0xffbdbdbd, 0), asList(centerPixel(box.getButtonDrawable()), ((ColorDrawable) box.getBackground()).getColor()));

        CustomCheckBox empty = new CustomCheckBox(activity);
        empty.setText("No");
        // In empty_check_box mode, text set earlier is dropped and the padding becomes 0.
        empty.setContentDescription("empty_check_box");
        empty.onSizeChanged(300, 60, 0, 0);
        assertEquals(asList("", 0), asList(empty.getText().toString(), empty.getPaddingLeft()));
    }

    @Test
    public void htmlTextIsSizedByItsLength() {
        CustomTextView view = new CustomTextView(activity);
        // Markup is stripped, so 300 bold x characters show as 300 characters; with auto size off,
        // the size stays 1.8 times screenDp whatever the length.
        view.setHtmlText("<b>" + "x".repeat(300) + "</b>", false);
        assertEquals(1.8f * DisplayLayout.screenDp, view.getTextSize(), 0.01f);
        assertEquals("x".repeat(300), view.getText().toString());

        view.setIsAutoTextSizeOn(true);
        // With auto size on, 100 characters give 1.8, 150 give 1.7, 250 give 1.6 and 251 give 1.4
        // times screenDp.
        int[] lengths = {100, 150, 250, 251};
        float[] sizes = {1.8f, 1.7f, 1.6f, 1.4f};
        for (int i = 0; i < lengths.length; i++) {
            view.setHtmlText("x".repeat(lengths[i]), false);
            assertEquals(sizes[i] * DisplayLayout.screenDp, view.getTextSize(), 0.01f);
        }
        // true as the second argument keeps 1.8 even for 251 characters, even though auto size is
        // on.
        view.setHtmlText("x".repeat(251), true);
        assertEquals(1.8f * DisplayLayout.screenDp, view.getTextSize(), 0.01f);
    }

    @Test
    public void autoStartTypesTheTextOnceWhenShown() {
        CustomTextView view = new CustomTextView(activity);
        view.setAutoStartAnim(true);
        view.setText("Hey");
        activity.setContentView(view);
        List<String> typed = new ArrayList<>();
        // At 25 ms per step, the first two frames stay empty, then one character appears per step,
        // and the text stops changing once it is complete.
        for (int step = 0; step < 6; step++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
            typed.add(view.getText().toString());
        }
        assertEquals(asList("", "", "H", "He", "Hey", "Hey"), typed);

        // A later layout pass does not restart the typing; the text stays Hey instead of going
        // back to empty.
        view.requestLayout();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
        assertEquals("Hey", view.getText().toString());
    }

    /** A window whose visible frame can be made shorter, as a soft keyboard does. */
    static final class Window extends LinearLayout {
        /**
         * MAX_VALUE stands for no keyboard, so the frame is then the window's whole height.
         */
        int visibleBottom = Integer.MAX_VALUE;

        Window(Context context) {
            super(context);
        }

        @Override
        public void getWindowVisibleDisplayFrame(Rect outRect) {
            // The keyboard's presence is seen only through this shortened frame.
            outRect.set(0, 0, getWidth(), Math.min(visibleBottom, getHeight()));
        }
    }

    @Test
    public void editTextKeepsTheSubmitRowAboveTheKeyboard() {
        Window window = new Window(activity);
        window.setOrientation(LinearLayout.VERTICAL);
        LinearLayout scrollContainer = new LinearLayout(activity);
        // The edit text finds the scroll container and the submit button by these ids; the submit
        // row sits below the 400-pixel container, at y 400.
        scrollContainer.setId(R.id.scroll_container);
        CustomEditText editText = new CustomEditText(activity);
        scrollContainer.addView(editText, LayoutParams.MATCH_PARENT, 100);
        window.addView(scrollContainer, LayoutParams.MATCH_PARENT, 400);
        LinearLayout submitRow = new LinearLayout(activity);
        Button submit = new Button(activity);
        submit.setId(R.id.option_submit);
        submitRow.addView(submit);
        window.addView(submitRow);
        // Adding the window to the window manager attaches the views, so layout passes run when
        // the looper idles.
        activity.getWindowManager().addView(window, new WindowManager.LayoutParams());
        shadowOf(getMainLooper()).idle();

        window.visibleBottom = 250;
        window.requestLayout();
        shadowOf(getMainLooper()).idle();
        // Frame bottom 250, row height 50 and row top 400 give a scroll of 400 + 50 - 250 = 200,
        // which puts the row's bottom at the frame's bottom.
        assertEquals(-250 + 50 + 400, window.getScrollY());

        window.visibleBottom = Integer.MAX_VALUE;
        window.requestLayout();
        shadowOf(getMainLooper()).idle();
        // With the full frame back, the scroll returns to 0 and the edit text and the row keep
        // their 100 height and 400 top, so nothing was resized.
        assertEquals(asList(0, 100, 400f), asList(window.getScrollY(), editText.getHeight(), submitRow.getY()));
    }
}
