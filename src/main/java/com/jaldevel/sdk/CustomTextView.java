/*
 * A TextView that shows HTML, with an optional typing animation. typingRunnable reposts itself on
 * handler every charDelay milliseconds and each time shows a prefix one character longer through
 * setTextSuper. A global layout listener starts the animation once, when auto start is on and the
 * view is shown, and can pin the view's height so it keeps its size while the text grows.
 * setHtmlText chooses a text size from the length of the raw string.
 */
package com.jaldevel.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import unnamed.DisplayLayout;

public class CustomTextView extends TextView
{
	
    CharSequence text;

    /**
     * Trace for a 3-character text: runs show prefixes of length 0, 1, 2 and 3. After the fourth
     * run charIndex is 4, which exceeds the length, so no more posts are made.
     */
    Runnable typingRunnable = new Runnable() {
        @Override
        public final void run() {
            setTextSuper(text.subSequence(0, charIndex++));
            if (charIndex <= text.length()) {
                handler.postDelayed(typingRunnable, charDelay);
            }
        }
    };
    public CustomTextView(Context context)
    {
        // Both shorter constructors chain to the three-argument one with style 0, so the layout
        // listener is always registered.
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs)
    {

        this(context, attrs, 0);
    }
    

    public final void setHtmlText(String text, boolean isAutoTextSizeOff) {
        super.setText(Html.fromHtml(text));

        if (autoTextSizeOn)
		{
			// The length counts the raw string, tags included. Up to 100 gives 1.8, 101 to 150
			// gives 1.7, 151 to 250 gives 1.6, and longer gives 1.4; for example, 120 characters
			// gives 1.7 × screenDp. When auto size is off at either level, 1.8 is used.
			int len = text.length();
						
			if (!isAutoTextSizeOff) {
				if (len < 101)
					setTextSize(1.8f * DisplayLayout.screenDp);
				else if (len < 151)
					setTextSize(1.7f * DisplayLayout.screenDp);
				else if (len < 251)
					setTextSize(1.6f * DisplayLayout.screenDp);
				else
					setTextSize(1.4f * DisplayLayout.screenDp);
			} else
				setTextSize(1.8f * DisplayLayout.screenDp);

		}
		else
			setTextSize(1.8f * DisplayLayout.screenDp);

    }
    
    /**
     * Every prefix is parsed as HTML again before it is shown.
     */
    public void setTextSuper(CharSequence charsequence)
    {
        super.setText(Html.fromHtml(charsequence.toString()));
    }
    
    private TextView sourceView;
    
    public CustomTextView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
       
        sourceView =this;
        this.setGravity(Gravity.TOP|Gravity.LEFT);
	        // The listener stays registered across layout passes until the view is both shown and
	        // set to auto start.
	        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
	            public final void onGlobalLayout() {
	            	
	                // The listener removes itself the first time the view is shown with auto start
	                // on, so the animation starts once.
	                if (autoStartAnim && isShown()) {
	                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
	                        sourceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                    else
	                        sourceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                    
	                    // restart the typing animation from the current text
	                    text = sourceView.getText();
	                    charIndex = 0;
	                    setTextSuper("");
	                    if(fixedHeightEnabled)
	                    {
	                    	// Pins the layout height at the full-text height just measured, so the
	                    	// view doesn't shrink and then grow while the text types out.
	                    	getLayoutParams().height=getHeight();
	                    	requestLayout();
	                    }
	                   
	                    // Removing pending callbacks first keeps a single posting chain running.
	                    handler.removeCallbacks(typingRunnable);
	                    handler.postDelayed(typingRunnable, charDelay);
	                }
	            }
	        };
	        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        
    }

    public void setIsAutoTextSizeOn(boolean isAutoTextSizeOn){
		this.autoTextSizeOn = isAutoTextSizeOn;
    }
    
    public void setFixedHeightEnable(boolean fixedHeightEnable)
    {
    	this.fixedHeightEnabled = fixedHeightEnable;
    }
    
    
    private boolean autoStartAnim;
    private AnimationListener animationListener;
    /**
     * Delay between characters in milliseconds; the default is 25. A new value only affects posts
     * made after it is set.
     */
    long charDelay;
    int charIndex;
    boolean fixedHeightEnabled;
    Handler handler;
    private boolean autoTextSizeOn;
    public static float sizeFactor = 0.95f;
    
    {
        // A Handler created without arguments binds to the constructing thread's Looper, so the
        // animation runs on that thread.
        handler = new Handler();
        this.charDelay = 25L;
        this.charIndex = 0;
        this.autoStartAnim = false;
        this.fixedHeightEnabled = true;
        this.autoTextSizeOn = false;
    }
    
    public static interface AnimationListener
    {

    }
    
    public void setAnimationListener(AnimationListener animationlistener)
    {
        animationListener = animationlistener;
    }
    
    /**
     * This must be true by the time a layout pass finds the view shown; otherwise the animation
     * won't start on its own.
     */
    public void setAutoStartAnim(boolean flag)
    {
        autoStartAnim = flag;
    }
    
    public void setCharacterDelay(long l)
    {
        charDelay = l;
    }
}
