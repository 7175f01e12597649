/*
 * Draws a radio button whose standard indicator is hidden and replaced by a drawable from
 * resources. On each draw, the drawable picks up the button's current state, is sized as a square
 * relative to the view height, is centred horizontally, and is placed vertically by the view's
 * gravity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.jaldevel.sdk.R;

public final class CustomRadioButton extends RadioButton implements CompoundButton.OnCheckedChangeListener {

	Drawable radioDrawable;

	public CustomRadioButton(Context context) {
		super(context);
		// Makes the built-in button image transparent so that only the custom drawable shows.
		setButtonDrawable(android.R.color.transparent);
		radioDrawable = getResources().getDrawable(R.drawable.radio_bg);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (radioDrawable != null) {

			// Copying the drawable state lets a state-list drawable show checked or pressed looks.
			radioDrawable.setState(getDrawableState());

			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			int top = 0;
			// The indicator is 37% of the view height, so a 100px-tall view gets a 37px indicator.
			int height = (getHeight() * 37) / 100;

			// TOP and any other vertical gravity keep top at 0.
			switch (verticalGravity) {
			case Gravity.BOTTOM:
				top = getHeight() - height;
				break;
			case Gravity.CENTER_VERTICAL:
				top = (getHeight() - height) / 2;
				break;
			}
			// The width is taken from the height as well, so the indicator stays square: a 200x100
			// view gives a width of 37 and a left of 81.
			int width = (getHeight() * 37) / 100;
			int left = (getWidth() - width) / 2;
			radioDrawable.setBounds(left, top, left + width, top + height);
			radioDrawable.draw(canvas);
		}
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
}
