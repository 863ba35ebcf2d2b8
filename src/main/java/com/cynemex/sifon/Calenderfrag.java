/*
 * Shows the calenderfrag layout as a fragment with no behaviour of its own; the view is inflated
 * without attaching and is kept in a field.
 */
package com.cynemex.sifon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class Calenderfrag extends Fragment {

    View view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.calenderfrag, container, false);

        return view;
    }
}
