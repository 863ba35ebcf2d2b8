// Stand-in for the SpinnerDialog library (in.galaxyofandroid.spinerdialog), written for this
// project, with only the members the app calls.
package in.galaxyofandroid.spinerdialog;

/**
 * Told which item was picked in a {@link SpinnerDialog}.
 */
public interface OnSpinerItemClick {

    /**
     * @param item     the picked text
     * @param position its index in the list given to the dialog
     */
    void onClick(String item, int position);
}
