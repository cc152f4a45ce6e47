/*
 * Shows the disclaimer screen: it sets the action-bar title and fills a text view with the
 * disclaimer text, with the app name inserted.
 */
package com.obmevan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.resources.erp.R;

public class DisclaimerFragment extends BaseFragment {

    TextView mDisclaimerTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_disclaimer, container, false);
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.title_disclaimer));

        // get views
        mDisclaimerTextView = (TextView) view.findViewById(R.id.disclaimer_txt);

        String appName = _activity.getResources().getString(R.string.app_name);

        // getString with a format argument puts appName into the placeholder in disclaimer_content
        // before the text is set.
        mDisclaimerTextView.setText(_activity.getResources().getString(R.string.disclaimer_content, appName));

        return view;
    }
}
