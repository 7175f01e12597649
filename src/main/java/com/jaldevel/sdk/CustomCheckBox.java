/*
 * A CheckBox that draws its own box images, scaled to a square buttonSize. That size is 5% of the
 * screen width in portrait and 5% of the screen height otherwise. On each size change the content
 * description picks a mode: "dont_put_text" switches to circle images sized from the view width
 * with a tinted checked background, "empty_check_box" clears the text and the left padding, and
 * anything else takes the text from tag[0]. setChecked swaps the images to match the state.
 */
package com.jaldevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import unnamed.DisplayLayout;

public class CustomCheckBox extends CheckBox {

    /**
     * The drawables are static, so each new instance reloads them at its own buttonSize, and every
     * instance then draws with the most recently loaded images.
     */
    private static Drawable checkedDrawable;
    private static Drawable checkedCircleDrawable;
    public static String textColor = "";
    public static String secondaryColor = "";
    /**
     * Only a start value; initDrawables replaces it based on orientation.
     */
    private int buttonSize = DisplayLayout.screenWidth * 5/100;
    private Configuration orientationConfig;
    private static Drawable uncheckedDrawable;
    private static Drawable uncheckedCircleDrawable;
    private boolean circleMode = false;
    /**
     * 0 is a fully transparent color. uncheckedBackgroundColor is never changed, so an unchecked
     * circle-mode box clears its background.
     */
    private int checkedBackgroundColor = 0;
    private int uncheckedBackgroundColor = 0;

        public CustomCheckBox(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        initDrawables(context);
    }

    public CustomCheckBox(Context context) {
    	super(context);
    	initDrawables(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayLayout.initScreen(context);
        initDrawables(context);
    }

    private void initDrawables(Context context) {
        orientationConfig = new Configuration();
        // The context must be an Activity. Portrait sizes from the width;
        // otherwise height is used.
        orientationConfig.orientation = ((Activity)context).getResources().getConfiguration().orientation;
        // Integer math: a 1080 px wide portrait screen gives 1080 × 5 / 100 = 54 px.
        if (orientationConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            buttonSize = DisplayLayout.screenWidth * 5/100;
        else
            buttonSize = DisplayLayout.screenHeight * 5/100;
      
        checkedDrawable = loadScaledDrawable(R.drawable.checked);
        uncheckedDrawable = loadScaledDrawable(R.drawable.unchecked);
    }

    /**
     * The resource must be a BitmapDrawable, or the cast throws. It is scaled with filtering to
     * the current buttonSize, so buttonSize must be set before this call.
     */
    private Drawable loadScaledDrawable(int i) {
        Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(i)).getBitmap();
        bitmap = Bitmap.createScaledBitmap(bitmap, buttonSize, buttonSize, true);
        return new BitmapDrawable(getResources(), bitmap);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int paddingFactor = 1;
        try
        {
            if (getContentDescription() != null) {
                
                if (getContentDescription().toString()
                    .equalsIgnoreCase("dont_put_text")) {
                    // Circle images are sized from the view width, for example 300 px wide gives
                    // 60 px, and this size also feeds the padding below.
                    buttonSize = (w*20)/100;
                    checkedCircleDrawable = loadScaledDrawable(R.drawable.checkbox_sel_circle);
                    uncheckedCircleDrawable = loadScaledDrawable(R.drawable.checkbox_unsel_circle);
                    checkedBackgroundColor = Color.parseColor("#55000000");
                    circleMode = true;
                } else if (getContentDescription().toString()
                    .equalsIgnoreCase("empty_check_box")) {

                    // A factor of 0 makes the left padding at the end of this method 0.
                    paddingFactor = 0;
                    setText("");

                } else {
                    
                    // Throws if the tag is null or not a String[]; the catch below then leaves the
                    // text unchanged.
                    setText(((String[]) getTag())[0]);
                }

            }
            else {
                setText(((String[]) getTag())[0]);
            }
        }
        catch(Exception e)
        {
        }
        setTextSize(1.4F * DisplayLayout.screenDp);
        // Reapplies the button drawable and background for the mode and size just chosen.
        setChecked(isChecked());
        
        // Left padding is half of buttonSize, so a 54 px box gives 27 px.
        setPadding(buttonSize * paddingFactor * 5 / 10, 0, 0, 0);
        setTextColor(Color.parseColor(textColor));
    }

    /**
     * Below API 17 the left padding passed in is increased by buttonSize; from API 17 on it is
     * used as given.
     */
    public void setPadding(int i, int j, int k, int l) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.setPadding(i, j, k, l);
            return;
        } else {
            super.setPadding(i + buttonSize, j, k, l);
            return;
        }
    }

    /**
     * The image is swapped before super.setChecked, so the drawable matches each new state. In
     * circle mode the background color is switched too.
     */
    public void setChecked(boolean flag) {
        if (flag) {
            if (circleMode) {

                setButtonDrawable(checkedCircleDrawable);
                setBackgroundColor(checkedBackgroundColor);
            } else {
                setButtonDrawable(checkedDrawable);
            }
        } else {
            if (circleMode){

                setButtonDrawable(uncheckedCircleDrawable);
                setBackgroundColor(uncheckedBackgroundColor);
            } else {
                setButtonDrawable(uncheckedDrawable);
            }
        }
        super.setChecked(flag);
    }

}
