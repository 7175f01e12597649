/*
 * An EditText that, while attached to a window, registers a KeyboardLayoutListener on its view
 * tree. It holds the state that listener reads and writes: the keyboardVisible flag, a
 * self-reference, and the rectangles saved when the keyboard appears. Each attach creates a new
 * listener, and detaching removes that same instance.
 */
package com.jaldevel.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.EditText;

public class CustomEditText extends EditText
{

    public CustomEditText(Context context,AttributeSet attributeset,int i)
    {
        super(context, attributeset,i);
        this.context=context;
        editText=this;
        
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context=context;
        editText=this;
    }

    public CustomEditText(Context context)
    {
        super(context);
        this.context=context;
        editText=this;
    }

    
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
       
    }
    
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Passes the root view and true, so the listener scrolls the root rather than moving the
        // submit row.
        layoutListener = new KeyboardLayoutListener(this, getRootView(), true);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @SuppressWarnings("deprecation")
	protected void onDetachedFromWindow()
    {
       // The removeOnGlobalLayoutListener name exists from API 16; older levels use the earlier
       // name.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        else
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Created and registered when attached to the window; detaching unregisters it.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    CustomEditText editText;
    /**
     * Set true by the listener when the keyboard appears and back to false when it hides; this
     * keeps the rectangles from being recaptured while the keyboard stays open.
     */
    boolean keyboardVisible;

     /**
      * originalRect keeps the height the text field had before it was shrunk, so it can be
      * restored later.
      */
     Rect originalRect;
     Rect layoutRect;
     Rect parentRect;

     private Context context;
     
     
     {
        keyboardVisible = false;
    }
}
