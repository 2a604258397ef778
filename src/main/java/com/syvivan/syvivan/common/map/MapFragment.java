/*
 * Empty fragment that adds nothing to BaseFragment.
 */
package com.syvivan.syvivan.common.map;

import com.syvivan.syvivan.common.fragment.BaseFragment;

public class MapFragment extends BaseFragment{
}
