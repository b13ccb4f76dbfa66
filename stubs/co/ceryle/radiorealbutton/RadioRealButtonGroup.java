package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the radio-real-button library's RadioRealButtonGroup, which no reachable registry
 * serves: a row of RadioRealButtons of which one at a time is selected.
 */
public class RadioRealButtonGroup extends LinearLayout {

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selects the button at the given position and unselects the others.
     */
    public void setPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
