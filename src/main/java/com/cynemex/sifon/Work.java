package com.cynemex.sifon;

import android.support.v4.app.Fragment;

/**
 * Placeholder: the screen is not written yet.
 */
public class Work extends Fragment {
}
