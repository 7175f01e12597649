/*
 * Detects the soft keyboard on each global layout: a gap of more than 100 px between the root
 * height and the visible window frame counts as the keyboard being shown. When the keyboard first
 * appears, it saves hit rectangles of the edit text, the submit button's parent and the
 * scroll_container layout into the CustomEditText. Then it either scrolls the root up or moves the
 * submit row above the keyboard and shrinks the edit text. When the keyboard hides, it restores
 * the saved height and position and scrolls back to the top. Any exception, including a missing
 * option_submit or scroll_container view, is swallowed.
 */
package com.jaldevel.sdk;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class KeyboardLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{
    final View rootView;
    final boolean scrollToFocus;
    final CustomEditText customEditText;

    KeyboardLayoutListener(CustomEditText customedittext, View view, boolean flag)
    {
        customEditText = customedittext;
        rootView = view;
        scrollToFocus = flag;
    }

    public final void onGlobalLayout()
    {
        try
        {
            Rect rect;
            // The submit button's parent is the row that gets moved; both ids must be present in
            // the root view.
            View view = (View)rootView.findViewById(R.id.option_submit).getParent();
            LinearLayout linearlayout = (LinearLayout)rootView.findViewById(R.id.scroll_container);
            rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int rootHeight = rootView.getRootView().getHeight();
            // For example, a root 1920 px tall with a visible frame of 1100 px leaves a gap of
            // 820, so the keyboard is treated as shown.
            int visibleHeight = rect.bottom - rect.top;
            // a large gap between root height and visible frame means the soft keyboard is shown
            if (rootHeight - visibleHeight > 100)
            {
                // Capturing only on the hidden-to-shown change keeps the later shrunken height
                // from overwriting the saved original.
                if (!customEditText.keyboardVisible)
                {
                    customEditText.keyboardVisible = true;
                    if (scrollToFocus)
                    {
                        customEditText.originalRect = new Rect();
                        customEditText.parentRect = new Rect();
                        customEditText.layoutRect = new Rect();
                        customEditText.editText.getHitRect(customEditText.originalRect);
                        view.getHitRect(customEditText.parentRect);
                        linearlayout.getHitRect(customEditText.layoutRect);
                        // This is the container bottom plus 50 minus the visible bottom: 1500 + 50
                        // − 1100 = 450 scrolls the root up by 450. A value of 0 or less means the
                        // container already fits.
                        int scrollY = -rect.bottom + (50 + customEditText.layoutRect.bottom);
                        if (scrollY > 0)
                        {
                            rootView.scrollTo(0, scrollY);
                            return;
                        }
                    } else
                    {
                        customEditText.originalRect = new Rect();
                        customEditText.parentRect = new Rect();
                        customEditText.layoutRect = new Rect();
                        customEditText.editText.getHitRect(customEditText.originalRect);
                        view.getHitRect(customEditText.parentRect);
                        linearlayout.getHitRect(customEditText.layoutRect);
                        // The visible bottom minus the row height minus 50: 1100 − 150 − 50 = 900.
                        int submitTop = -50 + (rect.bottom - customEditText.parentRect.height());
                        view.setY(submitTop);
                        // If the edit text plus 50 px doesn't fit above that point, it is shrunk
                        // to submitTop − 50.
                        if (50 + customEditText.originalRect.height() > submitTop)
                        {
                            customEditText.editText.setHeight(-50 + submitTop);
                            return;
                        }
                    }
                }
            } else
            {
                if (customEditText.keyboardVisible)
                {
                    // Uses the rectangles saved when the keyboard appeared; both branches above
                    // save them.
                    customEditText.editText.setHeight(customEditText.originalRect.height());
                    view.setY(customEditText.parentRect.top);
                    customEditText.keyboardVisible = false;
                }
                // Runs on every layout without the keyboard, so the root scroll position is always
                // reset to 0.
                rootView.scrollTo(0, 0);
                return;
            }
        }
        catch (Exception exception) { }
        return;
    }
}
