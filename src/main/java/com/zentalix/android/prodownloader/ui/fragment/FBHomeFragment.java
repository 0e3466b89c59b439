package com.zentalix.android.prodownloader.ui.fragment;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Only its static list is used: FBActivity records each video URL it has queued for download
 * here, so the same URL is not queued twice.
 */
public class FBHomeFragment extends Fragment {

    public static final ArrayList<String> downloadlist = new ArrayList<>();
}
