/*
 * Displays the settings layout and has no logic beyond inflating R.layout.settings. It does not
 * attach the view to the container, because the fragment manager adds it.
 */
package searchwith.smartbrowser.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import searchwith.smartbrowser.R;

public class FragmentSettings extends Fragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.settings,container,false);
        return rootView;
    }
}
