/*
 * Builds the examination menu. getMarksItems decides which of the four marksFeature entries the
 * logged-in parent may see. onCreateView passes those names, with a fixed image array, to
 * MarksHomeScreenAdapter. A tap resolves the row's tag to a feature number, and that number
 * chooses the fragment opened through the navigation listener. What is visible depends on shared
 * state in ERPModel: the parent's restricted module and feature lists, and whether the selected
 * kid has a report card. openPdf separately launches PdfViewerActivity with branch-based URLs,
 * request headers and the current session cookies.
 */
package com.obmerel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.fragment.ReportCardTermFragment;
import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.zallatia.pdfviewer.PdfViewerActivity;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class MarksFragment extends BaseFragment {
	View view;
	LinearLayout errorLayout;
	ListView listView;
	TextView textError;
	/**
	 * Examination module number, checked against the parent's restricted module list in
	 * getMarksItems.
	 */
	int moduleId = ERPModel.moduleConfig.Examination.getmoduleNo();

	StudentInfoListener studentInfoListener;
	String[] marks_itemName;

	/**
	 * Replaced on each getMarksItems call, so it holds only the names from the latest build.
	 */
	List<String> enablefeaturesNameList = new ArrayList<String>();
	
	/**
	 * Four images are passed with the names; the adapter always receives the whole array, even
	 * when fewer names are enabled.
	 */
	Integer[] list_img_array = { R.drawable.annualreport,
			R.drawable.annualreport, R.drawable.annualreport,
			R.drawable.viewreport };
	String currentTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_marks, container, false);
		
		errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
		textError = (TextView) view.findViewById(R.id.error);

		listView = (ListView) view.findViewById(R.id.marks_item);
		
		String[] markItemArray = getMarksItems();
		// An empty array means every feature was filtered out, so the error text is shown and no
		// adapter is set.
		if (markItemArray.length > 0) {
			MarksHomeScreenAdapter adapter = new MarksHomeScreenAdapter(_activity,
					markItemArray, list_img_array);
			listView.setAdapter(adapter);
		}
		else {
			showErrorLayout("Marks not Found");
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row tag, with spaces replaced by underscores, must match a featureConfig
				// constant name; the title is rebuilt from the looked-up constant's name by
				// turning underscores back into spaces.
				Integer selectedMarkItemNo = ERPModel.featureConfig.valueOf(view.getTag()
						.toString().replace(" ", "_")).getFeatureNo();
				ERPModel.title = ERPModel.featureConfig.lookup.get(selectedMarkItemNo)
						.name().replace("_", " ");

				// Cases 4 to 7 match the labels in marksFeature; any other number leaves the
				// screen unchanged.
				switch (selectedMarkItemNo) {
				case 4:
					AnnualReportFragment annualReportFragment = new AnnualReportFragment();
					_onNavigationListener.onShowFragment(annualReportFragment,
							ERPModel.title, true, false, false);
					break;

				case 5:
					TermFragment termFragment = new TermFragment();
					_onNavigationListener.onShowFragment(termFragment,
							ERPModel.title, true, false, false);
					break;

				case 6:
					AssessmentFragment assessmentFragment = new AssessmentFragment();
					_onNavigationListener.onShowFragment(assessmentFragment,
							ERPModel.title, true, false, false);
					break;

				case 7:
					ReportCardTermFragment reportCardTermFragment = new ReportCardTermFragment();
					_onNavigationListener.onShowFragment(reportCardTermFragment,
							ERPModel.title, true, false, false);
					break;

				default:
					break;
				}
			}
		});
		return view;
	}

	public void showErrorLayout(String error) {
		errorLayout.setVisibility(View.VISIBLE);
		textError.setText(error);
	}

	/**
	 * Gives each marks feature the numeric label used by the restriction lists and by the click
	 * switch. lookup maps a label back to the constant name and is filled once in the static
	 * block, after all constants exist.
	 */
	public static enum marksFeature {

		Annual_Report(4), Term_Report(5), Assessment_Report(6), Report_Card(7);

		public static Map<Integer, String> lookup = new HashMap<Integer, String>();

		static {
			for (marksFeature m : marksFeature.values())
				lookup.put(m.label(), m.name());
		}

		private Integer value = null;

		private marksFeature(int i) {
			this.value = i;
		}

		Integer label() {
			return value;
		}

		/**
		 * Returns null for a label that no constant carries.
		 */
		public static String get(Integer label) {
			return lookup.get(label);
		}
	}
	
	/**
	 * Returns enabled feature names in declaration order. If both restriction lists are present,
	 * it returns nothing when the examination module is restricted, and otherwise the features not
	 * in the feature list. If only the feature list is present, the same feature filter applies.
	 * In all other cases, including no logged-in parent or only a module list, every feature is
	 * returned. Report_Card is dropped in all three branches unless the selected kid has a report
	 * card. Example: feature list [5], no module list and a kid with a report card give
	 * Annual_Report, Assessment_Report, Report_Card.
	 */
	private String[] getMarksItems() {
		List<Integer> restrictedModuleList = null;
		List<Integer> restrictedFeatureList = null;
		
		if(ERPModel.parentLoggedIn != null) {
			restrictedModuleList = ERPModel.parentLoggedIn.getModuleConfig();
			restrictedFeatureList = ERPModel.parentLoggedIn.getFeatureConfig();
		}
		
		enablefeaturesNameList = new ArrayList<String>();
		if(restrictedModuleList != null && restrictedFeatureList != null) {
			if (!restrictedModuleList.contains(moduleId)) {
				for (marksFeature feature : marksFeature.values()) {
					if (!restrictedFeatureList.contains(feature.label())) {
						// Report card is shown only for a selected kid that has one
						if(feature == marksFeature.Report_Card && (ERPModel.selectedKid == null || !ERPModel.selectedKid.isReportCard())) {
							continue;
						}
						enablefeaturesNameList.add(feature.name());
					}
				}
			}
		}
		else if(restrictedModuleList == null && restrictedFeatureList != null) {
			for (marksFeature feature : marksFeature.values()) {
				if (!restrictedFeatureList.contains(feature.label())) {
					if(feature == marksFeature.Report_Card && (ERPModel.selectedKid == null || !ERPModel.selectedKid.isReportCard())) {
						continue;
					}
					enablefeaturesNameList.add(feature.name());
				}
			}
		}
		else {
			for(marksFeature feature : marksFeature.values()) {
				if(feature == marksFeature.Report_Card && (ERPModel.selectedKid == null || !ERPModel.selectedKid.isReportCard())) {
					continue;
				}
				enablefeaturesNameList.add(feature.name());
			}
		}
		String[] featureNameArr = new String[enablefeaturesNameList.size()];
		return enablefeaturesNameList.toArray(featureNameArr);
	}
	
	
	/**
	 * Does nothing unless a parent with a non-zero branch id is logged in; pdfUrl points at that
	 * branch's latest report card.
	 */
	protected void openPdf() {
		if(ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
			String url = ERPModel.SERVER_URL+ ERPModel.parentLoggedIn.getBranch().getBranchId() + "/pdf";
			String pdfUrl = ERPModel.SERVER_URL+ ERPModel.parentLoggedIn.getBranch().getBranchId() + "/reportCard/"+"latest";
			List<Cookie> cookieList = ServerRequestTask.getCookies();
			String[] cookies = new String[cookieList.size()];
			// Each cookie becomes a "name=value; domain=..." string, one per array slot, in the
			// order ServerRequestTask returns them.
			for(int i = 0; i < cookieList.size(); i++) {
				Cookie cookie = cookieList.get(i);
				String cookieString = cookie.getName()+"="+cookie.getValue()+"; domain=" + cookie.getDomain();
				cookies[i] = cookieString;
			}
			// The cast lets the map go into the intent as a Serializable extra; it throws if
			// getRequestHeaders returns a Map that is not a HashMap.
			HashMap<String, String> requestHeaders = (HashMap<String, String>) ERPUtil.getRequestHeaders(url);
			Intent intent = new Intent(_activity, PdfViewerActivity.class);
			
			intent.putExtra("htmlUrl", url);
			intent.putExtra("pdfUrl", pdfUrl);
			intent.putExtra("headerMap", requestHeaders);
			intent.putExtra("cookies", cookies);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
