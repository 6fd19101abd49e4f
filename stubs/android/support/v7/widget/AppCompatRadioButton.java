// Stand-in for the v7 AppCompatRadioButton (no v7 library in r7): a plain RadioButton.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * No AppCompat tinting here.
 */
public class AppCompatRadioButton extends RadioButton {

	public AppCompatRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
