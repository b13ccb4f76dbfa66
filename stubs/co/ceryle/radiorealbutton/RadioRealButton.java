package co.ceryle.radiorealbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the radio-real-button library's RadioRealButton, which no reachable registry
 * serves: a button whose selected state shows as a brighter background.
 */
public class RadioRealButton extends Button {

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? Color.parseColor("#E91E63") : Color.parseColor("#455A64"));
        setTextColor(Color.WHITE);
    }
}
