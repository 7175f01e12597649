/*
 * A Button that restyles itself each time its size changes. It takes its text and a length value
 * from a String[] tag, scales the text size by DisplayLayout.screenDp and that length, and applies
 * the shared static text and background colors. setEnabled is overridden to dim the text color
 * whenever the button is disabled.
 */
package com.jaldevel.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.DisplayLayout;

public class CustomButton extends Button {

    /**
     * Both colors are static, so every CustomButton shares them; they are read on each size change
     * and each setEnabled call.
     */
    public static String textColor = "";
    public static String backgroundColor = "#ff4e4e";

    public CustomButton(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
    }

    public CustomButton(Context context) {
        super(context);
    }

    /**
     * This constructor, the one used when inflating from XML, is the only one that calls
     * DisplayLayout.initScreen.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayLayout.initScreen(context);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setTextSize(1.6F * DisplayLayout.screenDp);
        try {
        	String data[] = (String[])getTag();
	      	setText(data[0]);
	      	// The tag is expected to be a String[] with at least 13 entries. Entry 0 is the label
	      	// and entry 12 a numeric length. If anything fails here, the exception is swallowed
	      	// and the 1.6 size set above stays.
	      	int len = Integer.parseInt(data[12]);
	      	
	      	// Sizes step down with length: up to 30 gives 1.6, 31 to 40 gives 1.5, 41 to 50 gives
	      	// 1.3, and 51 or more gives 1.25. For example, a length of 45 gives 1.3 × screenDp.
	      	if (len < 31)
		     setTextSize(1.6F * DisplayLayout.screenDp);
	      	else if(len < 41)
		  	 setTextSize(1.5F * DisplayLayout.screenDp);
	      	else if(len < 51)
		   	 setTextSize(1.3F * DisplayLayout.screenDp);
	      	else
	      		setTextSize(1.25F * DisplayLayout.screenDp);
        
        } catch (Exception e) {
        }
        setTextColor(Color.parseColor(textColor));
        // While backgroundColor still equals its default (compared case-insensitively), the
        // bg_button drawable is used; any other value is painted as a solid color.
        if (!backgroundColor.equalsIgnoreCase("#ff4e4e"))
            setBackgroundColor(Color.parseColor(backgroundColor));
        else
            setBackgroundResource(R.drawable.bg_button);
        setPadding(0, 0, 0, 0);
       
        setEnabled(isEnabled());
    }

    
    public void setEnabled(boolean flag) {
        if (flag) {
            setTextColor(Color.parseColor(textColor));
        } else {
        	// Drops the leading '#' and puts the alpha byte 80 in front, so a #RRGGBB color
        	// becomes #80RRGGBB and the disabled text is drawn partly transparent.
        	String temp = "#80"+ textColor.substring(1, textColor.length());
            setTextColor(Color.parseColor(temp));
        }
        super.setEnabled(flag);
    }
}
