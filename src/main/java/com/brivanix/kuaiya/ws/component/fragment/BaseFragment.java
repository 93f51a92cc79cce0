package com.brivanix.kuaiya.ws.component.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments a FragmentWrapperActivity holds.
 */
public abstract class BaseFragment extends Fragment {
}
