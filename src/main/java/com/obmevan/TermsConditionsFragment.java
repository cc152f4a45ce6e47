/*
 * Builds the terms-and-conditions screen from app resources: a RecyclerView of titled sections of
 * bullet points and a WebView showing a bundled HTML page. onCreateView only inflates the layout,
 * sets the title and finds the two views. onActivityCreated then builds the section list and sets
 * the adapter, so it depends on those views already being found. Each section is a
 * TermsConditionsDAO pairing a title string with the items of one string-array resource.
 */
package com.obmevan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obmevan.adapter.TermsConditionsAdapter;
import com.obmevan.model.TermsConditionsDAO;
import com.helper.BaseFragment;
import com.resources.erp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TermsConditionsFragment extends BaseFragment {

    RecyclerView mTermsConditionsRecyclerView;
    WebView mWebView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_conditions,container,false);
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.title_terms_conditions));
        //get views
        mTermsConditionsRecyclerView=(RecyclerView)view.findViewById(R.id.terms_conditions_recycler_view);
        mWebView=(WebView)view.findViewById(R.id.tabular_data_web_view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order of the adds sets the display order: an untitled opening section, then refund,
        // security, service provider, privacy, data privacy and terms of payment, seven sections
        // in all.
        List<TermsConditionsDAO> titlePointsList=new ArrayList<>();

        // Arrays.asList returns a fixed-size list backed by the resource array, so adding to or
        // removing from these point lists throws UnsupportedOperationException.
        List<String> startingPointsList= Arrays.asList(_activity.getResources().getStringArray(R.array.starting_points));
        // The empty title marks the opening points, which are shown without a heading of their
        // own.
        TermsConditionsDAO startPointsDAo=new TermsConditionsDAO("",startingPointsList);
        titlePointsList.add(startPointsDAo);

        List<String> refundPolicyPoints=Arrays.asList(_activity.getResources().getStringArray(R.array.refund_policy_points));
        TermsConditionsDAO refundOPolicyDAO=new TermsConditionsDAO(_activity.getResources().getString(R.string.title_refund_policy),refundPolicyPoints);
        titlePointsList.add(refundOPolicyDAO);

        List<String> securityPoints=Arrays.asList(_activity.getResources().getStringArray(R.array.security_points));
        TermsConditionsDAO securityPointsDAo=new TermsConditionsDAO(_activity.getResources().getString(R.string.title_security),securityPoints);
        titlePointsList.add(securityPointsDAo);

        List<String> serviceProviderPoints=Arrays.asList(_activity.getResources().getStringArray(R.array.service_provider_points));
        TermsConditionsDAO serviceProviderDAO=new TermsConditionsDAO(_activity.getResources().getString(R.string.title_service_provider),serviceProviderPoints);
        titlePointsList.add(serviceProviderDAO);

        List<String> privacyPolicyPoints=Arrays.asList(_activity.getResources().getStringArray(R.array.privacy_policy_points));
        TermsConditionsDAO privacyPolicyDAO=new TermsConditionsDAO(_activity.getResources().getString(R.string.title_privacy_policy),privacyPolicyPoints);
        titlePointsList.add(privacyPolicyDAO);

        List<String> dataPrivacyPolicyPoints=Arrays.asList(_activity.getResources().getStringArray(R.array.data_privacy_policy_points));
        TermsConditionsDAO dataPrivacyPolicyDAO=new TermsConditionsDAO(_activity.getResources().getString(R.string.title_data_privacy_policy),dataPrivacyPolicyPoints);
        titlePointsList.add(dataPrivacyPolicyDAO);

        List<String> termsOfPaymentPoints=Arrays.asList(_activity.getResources().getStringArray(R.array.terms_of_payment_points));
        TermsConditionsDAO termsOfPaymentDAO=new TermsConditionsDAO(_activity.getResources().getString(R.string.title_term_of_payment),termsOfPaymentPoints);
        titlePointsList.add(termsOfPaymentDAO);

        TermsConditionsAdapter adapter=new TermsConditionsAdapter(titlePointsList);
        // A LinearLayoutManager with default settings stacks the sections vertically, one per row.
        mTermsConditionsRecyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        mTermsConditionsRecyclerView.setAdapter(adapter);

        //loading html file from assets
        String htmlFilePath="file:///android_asset/transaction_related_fees.html";
        mWebView.loadUrl(htmlFilePath);


    }
}
