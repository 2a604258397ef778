package com.syvivan.syvivan.common.fragment;

import androidx.fragment.app.Fragment;

public class BaseModalFragment extends Fragment {
}
