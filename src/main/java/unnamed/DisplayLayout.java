/*
 * Caches screen measurements in static fields and switches a survey template between a
 * side-by-side and a stacked arrangement. initScreen must run first with an Activity, because
 * applyHorizontalLayout spaces its panels from the cached screenWidth. Both apply methods change
 * the same children: the LinearLayout template_view, the views tagged view_1 and view_2, and
 * option_submit and question_image. They size the last two through setPercentSize and
 * setPercentMargins, and each apply method resets what the other set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldevel.sdk.R;

public final class DisplayLayout {

    /**
     * Set by initScreen; screenWidth may be cut to 80% of the real width, and screenDp is derived
     * from the shorter side after that cut.
     */
    public static int screenWidth, screenHeight, screenDp, rotation, sdkVersion;
    private static int densityDpi;
    public static Typeface typeface;
    public static boolean typefaceSet = false;
    public static boolean initialized;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException, after
     * initialized has already been set to true.
     */
    public static void initScreen(Context context) {
        initialized = true;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;

        // Use 80% of the width when the screen is not much taller than it is wide
        float heightToWidth = (float) screenHeight / (float) screenWidth;
        // A 1200x1600 screen gives 1.33, so screenWidth becomes 960, while 1080x1920 gives 1.78
        // and keeps 1080; landscape screens always scale, since their ratio is below 1.
        if (heightToWidth <= 1.5f)
            screenWidth = screenWidth * 8 / 10;

        // Integer math on the shorter side, e.g. 1080 wide at 480 dpi gives 5400 / 480 = 11, with
        // the fraction dropped.
        if(screenWidth > screenHeight)
            screenDp = screenHeight * 5 / densityDpi;
        else
            screenDp = screenWidth * 5 / densityDpi;

        sdkVersion = Build.VERSION.SDK_INT;
    }

    public static void setTypeface(Typeface typefaceOrig) {
        try {
            typeface = typefaceOrig;
            typefaceSet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int width, int height) {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        return layoutParams;
    }

    /**
     * Values are fractions of the parent, and zero or less leaves that setting unchanged; with
     * only aspectRatio set, the percent helper derives the height from the width. Any failure,
     * such as a null view or a parent that is not a PercentRelativeLayout, returns silently.
     */
    public static void setPercentSize(View view, float widthPercent, float aspectRatio) {
        try {
            PercentRelativeLayout.LayoutParams layoutParams =
                    (PercentRelativeLayout.LayoutParams) view.getLayoutParams();

            PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
            if (widthPercent > 0)
                info.widthPercent = widthPercent;

            if (aspectRatio > 0) {
                info.aspectRatio =  aspectRatio;
            }

            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Unlike setPercentSize, all four fractions are written unconditionally, so passing 0 clears a
     * margin.
     */
    public static void setPercentMargins(View view, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        try {
            PercentRelativeLayout.LayoutParams layoutParams =
                    (PercentRelativeLayout.LayoutParams) view.getLayoutParams();

            PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
            info.bottomMarginPercent = bottomMargin;
            info.leftMarginPercent = leftMargin;
            info.topMarginPercent = topMargin;
            info.rightMarginPercent = rightMargin;
            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            return;
        }
    }

    public static void applyHorizontalLayout(View surveyView) {
        ((LinearLayout)surveyView.findViewById(R.id.template_view)).setOrientation(LinearLayout.HORIZONTAL);
        // One percent of the cached, possibly scaled width, e.g. 1080 / 100 = 10 px; view_1 gets
        // it on its right and view_2 on its left, leaving a 20 px gap.
        int margin = screenWidth / 100;
        // Covers view_1 and view_2 only; a missing view or a cast failure is swallowed and skips
        // just that view.
        for (int i = 1; i < 3; i++) {
            try {
                View view = surveyView.findViewWithTag("view_" + i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Equal weights split the row evenly between the two panels.
                params.weight = 5;
                params.setMargins(0, 0, margin, 0);
                params.gravity = Gravity.CENTER;

                if(i == 2) {
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    view.setBackgroundColor(Color.parseColor("#efefef"));
                    // Replaces the right margin set above for view_2, which also needs to be a
                    // LinearLayout for the cast below.
                    params.setMargins(margin, 0, 0, 0);
                    ((LinearLayout)view).setGravity(Gravity.CENTER);
                }
                view.setLayoutParams(params);
            } catch (Exception e) {
            }
        }

        // A zero width percent keeps each view's width, so only the aspect ratios change, giving
        // flatter views in the wide row.
        setPercentSize(surveyView.findViewById(R.id.option_submit), 0, 13.5f);
        setPercentSize(surveyView.findViewById(R.id.question_image), 0, 4.35f);
        setPercentMargins(surveyView.findViewById(R.id.question_image), 0, 0.06f, 0, 0.06f);

        setPercentMargins(surveyView.findViewById(R.id.option_submit), 0, 0, 0, 0);
    }

    public static void applyVerticalLayout(View surveyView) {
        ((LinearLayout)surveyView.findViewById(R.id.template_view)).setOrientation(LinearLayout.VERTICAL);
        for (int i = 1; i < 3; i++) {
            try {
                View view = surveyView.findViewWithTag("view_" + i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Each value here resets one that applyHorizontalLayout set, so the two methods
                // can alternate on the same view.
                params.weight = 0;
                params.gravity = Gravity.NO_GRAVITY;
                params.setMargins(0, 0, 0, 0);
                if (i == 2) {
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    view.setBackgroundColor(Color.TRANSPARENT);
                    ((LinearLayout)view).setGravity(Gravity.NO_GRAVITY);
                }
                view.setLayoutParams(params);
            } catch (Exception e) {
            }
        }

        setPercentSize(surveyView.findViewById(R.id.option_submit), 0, 7.5f);
        setPercentSize(surveyView.findViewById(R.id.question_image), 0, 2f);
        setPercentMargins(surveyView.findViewById(R.id.question_image), 0, 0.02f, 0, 0.001f);

        setPercentMargins(surveyView.findViewById(R.id.option_submit), 0, 0.04f, 0, 0);
    }

}
