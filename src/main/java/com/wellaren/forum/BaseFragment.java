/*
 * A support Fragment subclass that adds nothing of its own.
 */
package com.wellaren.forum;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
