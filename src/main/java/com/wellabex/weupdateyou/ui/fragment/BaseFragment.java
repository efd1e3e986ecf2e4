/*
 * Fragment base class with a helper that shows a long toast with the given message in the given
 * context.
 */
package com.wellabex.weupdateyou.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment{
    public void showToast(Context context, String strMsg){
        Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
    }
}
