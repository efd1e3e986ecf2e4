/*
 * newInstance stores the AppInfoMessage as a Serializable in the arguments Bundle. onCreateView
 * inflates the page, binds its views with ButterKnife, and reads the message back from that
 * Bundle. Because fragment arguments are restored when the system recreates the fragment, the
 * message is not held in a field.
 */
package com.wellabex.weupdateyou.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.model.AppInfoMessage;

/**
 * One page of the sign-in info pager: an image and a message.
 */
public class AppInfoFragment extends BaseFragment {

    private final static String APP_INFO_KEY = "appInfoMessage";

    /**
     * Both views are null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.info_image)
    ImageView mInfoImage;
    @BindView(R.id.info_text)
    TextView mInfoText;

    /**
     * Use this factory rather than the constructor, so the fragment always has its arguments.
     */
    public static AppInfoFragment newInstance(AppInfoMessage appInfoMessage) {
        Bundle args = new Bundle();
        args.putSerializable(APP_INFO_KEY, appInfoMessage);

        AppInfoFragment fragment = new AppInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_info, container, false);
        ButterKnife.bind(this, rootView);

        // Requires the fragment to have been made by newInstance; otherwise there are no arguments
        // to read.
        AppInfoMessage appInfoMessage = (AppInfoMessage) getArguments().getSerializable(APP_INFO_KEY);
        // -1 means the page has no image.
        if (appInfoMessage.getmImageResId() != -1) {
            // With -1, the image view keeps whatever the layout gives it.
            mInfoImage.setImageResource(appInfoMessage.getmImageResId());
        }
        mInfoText.setText(appInfoMessage.getmMessage());
        return rootView;
    }
}
