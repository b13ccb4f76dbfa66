package james.colorpickerdialog.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the colorpickerdialog library's PreferenceDialog, which no reachable registry
 * serves: a dialog that hands the value the user chose to its listener.
 */
public class PreferenceDialog<T> extends Dialog {

    public interface OnPreferenceListener<T> {
        void onPreference(PreferenceDialog dialog, T preference);

        void onCancel(PreferenceDialog dialog);
    }

    protected OnPreferenceListener<T> listener;

    public PreferenceDialog(Context context) {
        super(context);
    }
}
