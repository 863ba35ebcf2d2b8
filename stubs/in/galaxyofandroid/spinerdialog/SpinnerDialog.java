// Stand-in for the SpinnerDialog library (in.galaxyofandroid.spinerdialog), written for this
// project, with only the members the app calls.
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Lets the user pick one text from a list shown in a dialog.
 */
public class SpinnerDialog {

    private final Activity activity;
    /** Read when the dialog opens, so items added after construction are shown too. */
    private final ArrayList<String> items;
    private final String title;
    private final String closeTitle;
    private OnSpinerItemClick onSpinerItemClick;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String dialogTitle) {
        this(activity, items, dialogTitle, "Close");
    }

    public SpinnerDialog(Activity activity, ArrayList<String> items, String dialogTitle, String closeTitle) {
        this.activity = activity;
        this.items = items;
        this.title = dialogTitle;
        this.closeTitle = closeTitle;
    }

    /**
     * Sets who is told of the picked item. Only the last listener bound is used.
     */
    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        this.onSpinerItemClick = onSpinerItemClick;
    }

    /**
     * Opens the list. Picking an item closes the dialog and reports the item and its index; the
     * close button only closes it.
     */
    public void showSpinerDialog() {
        if (activity.isFinishing()) {
            return;
        }
        final String[] shown = items.toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(shown, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onSpinerItemClick != null) {
                            onSpinerItemClick.onClick(shown[which], which);
                        }
                    }
                })
                .setNegativeButton(closeTitle, null)
                .show();
    }
}
