/*
 * Searches reservable library books by title or author. When its view is created, it replaces the
 * standard action-bar title with a custom view holding a title, a search toggle, a search field
 * and a Title/Author spinner. Each text change, and each spinner change made by touch, sends a GET
 * for books matching the typed text under the chosen field. Replies come back through
 * onResponseReceived, are mapped with Jackson into BookListVO and fed to ReserveBookAdapter.
 * Tapping a row saves the search text and filter in SharedPreferenceUtils and opens
 * ReserveBookDetailFragment with that book, and onResume reads both back so the search is restored
 * when the user returns.
 */
package com.library.reserveBook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.home.HomeActivity;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.library.modal.BookListVO;
import com.library.modal.ReserveBookVO;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;
import com.utils.SharedPreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveBookFragment extends BaseFragment implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, ServerRequestListener {

	/**
	 * Set by refreshAdapter and also passed to the adapter, so a tapped row's position indexes the
	 * same list.
	 */
	ArrayList<ReserveBookVO> _reserveBookList;

	ListView _reserveBooksLV;
	ReserveBookAdapter _adapter;

	TextView _fragmentTitle;
	ImageView _search;
	EditText _bookSearch;
	Spinner _titleAuthor;

	StudentInfoListener studentInfoListener;
	/**
	 * Set true only by a touch on the spinner; onResume resets it to false before selecting a
	 * stored filter, so restoring the filter by code does not start a search.
	 */
	boolean userSelected;
	/**
	 * Kept so hideKeyboard can get a window token; hideKeyboard does nothing until onCreateView
	 * has set it.
	 */
	View view;
	LinearLayout listLayout, loadingLayout;
	RelativeLayout errorLayout;

	TextView textError;

	String uri;

	/**
	 * Spinner entries; the selected one is lowercased into the request path, and stored filters
	 * are matched against it ignoring case.
	 */
	String[] typesArray = { "Title", "Author" };

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.reserve_book_layout, null);
		// Built here, before onViewCreated and onResume, so _bookSearch and _titleAuthor exist
		// when onResume uses them.
		initCustomActionBar();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		String type = SharedPreferenceUtils.getInstance().getFilteredType();
		// A null or unknown stored type leaves pos at -1, so the spinner keeps its current
		// selection.
		int pos = -1;
		for (int i = 0; i < typesArray.length; i++) {
			if (typesArray[i].equalsIgnoreCase(type)) {
				pos = i;
				break;
			}
		}
		if (pos != -1) {
			userSelected = false;
			_titleAuthor.setSelection(pos);
		}

		String value = SharedPreferenceUtils.getInstance().getSearchedString();
		// Setting the text fires onTextChanged, so a restored non-empty string, for example
		// "harry", reruns the search.
		_bookSearch.setText(value);
		// Example: with "Author" selected, the hint reads "Enter Author name".
		_bookSearch.setHint("Enter " + _titleAuthor.getSelectedItem().toString() + " name");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Clears the stored search and filter before the first onResume reads them.
		SharedPreferenceUtils.getInstance().storeSearchedString(null);
		SharedPreferenceUtils.getInstance().storeFilteredType(null);

		try {
			// The host activity must implement StudentInfoListener; otherwise the cast failure is
			// rethrown with a message.
			studentInfoListener = (StudentInfoListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement BasicInfoListener.");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
	}

	private void initView(View view) {

		listLayout = (LinearLayout) view.findViewById(R.id.listLayout);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		errorLayout = (RelativeLayout) view.findViewById(R.id.errorLayout);

		loadingLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		textError = (TextView) view.findViewById(R.id.error);

		_reserveBooksLV = (ListView) view.findViewById(R.id.res_books_list);
		_reserveBooksLV.setOnItemClickListener(this);
		// The adapter starts with no data until refreshAdapter supplies a list.
		_adapter = new ReserveBookAdapter();
		_reserveBooksLV.setAdapter(_adapter);
	}
	
	
	private void callReserveBooks(String _bookValue, String _selectedType) {
		
		// Checks the field's current text, not the argument, so an empty field sends nothing and
		// leaves the layouts and earlier results as they are.
		if(_bookSearch.getText().toString().length()>0){
		
		listLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);

		// Only spaces are encoded: "harry potter" becomes "harry%20potter", and other characters
		// go into the path unchanged.
		if (_bookValue.contains(" ")){
			_bookValue = _bookValue.replaceAll(" ","%20");
		}
		if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null 
				&& ERPModel.parentLoggedIn.getBranch().getBranchId() != 0l && ERPModel.selectedKid != null 
				&& ERPModel.selectedKid.getId() != 0 && _selectedType != null) {
			// Example: branch 12, kid 345, type "Author", text "jk rowling" gives
			// "12/library/student/345/getBooksList/author/jk%20rowling".
			uri = ERPModel.parentLoggedIn.getBranch().getBranchId()
					+ "/library/student/" + ERPModel.selectedKid.getId()
					+ "/getBooksList/" + _selectedType.toLowerCase() + "/" + _bookValue;
			new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null,
					false, "get").execute();
		}
		}
	}

	/**
	 * Hides the home icon, title and logo and installs a custom view filling the action bar;
	 * onDestroyView turns the home, title and custom-view flags back.
	 */
	private void initCustomActionBar() {
		((HomeActivity) _activity).getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		LayoutInflater mInflater = LayoutInflater
				.from((HomeActivity) _activity);
		((HomeActivity) _activity).getSupportActionBar()
				.setDisplayShowHomeEnabled(false);
		((HomeActivity) _activity).getSupportActionBar()
				.setDisplayShowTitleEnabled(false);
		((HomeActivity) _activity).getSupportActionBar()
				.setDisplayUseLogoEnabled(false);

		View mCustomView = mInflater.inflate(
				R.layout.custom_actionbar_library, null);
		_fragmentTitle = (TextView) mCustomView.findViewById(R.id.screen_title);
		_fragmentTitle.setText("Reserve Book");

		_search = (ImageView) mCustomView
				.findViewById(R.id.search_actionbar_library);
		// The tag starts as "close", so the first tap on the icon takes the close branch of
		// onClick.
		_search.setTag("close");
		_search.setOnClickListener(this);

		_bookSearch = (EditText) mCustomView
				.findViewById(R.id.autoCompleteTextView_library);
		_bookSearch.addTextChangedListener(this);

		_titleAuthor = (Spinner) mCustomView.findViewById(R.id.title_author);
		_titleAuthor.setOnTouchListener(this);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(_activity, R.layout.reserve_book_spinner_item, typesArray);
		  
		_titleAuthor.setAdapter(spinnerArrayAdapter);
		_titleAuthor.setSelection(0);
		_titleAuthor.setOnItemSelectedListener(this);

		((HomeActivity) _activity).getSupportActionBar().setCustomView(
				mCustomView, layoutParams);
		((HomeActivity) _activity).getSupportActionBar()
				.setDefaultDisplayHomeAsUpEnabled(true);
		((HomeActivity) _activity).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);
		((HomeActivity) _activity).getSupportActionBar()
				.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_actionbar_library:
			// The icon's tag decides the branch: "search" opens and clears the field, focuses it
			// and shows the keyboard; "close" hides the keyboard and field and restores the title.
			// Each branch flips the tag.
			if (_search.getTag().equals("search")) {
				_fragmentTitle.setVisibility(View.GONE);
				_bookSearch.setVisibility(View.VISIBLE);
				// Clearing the field fires onTextChanged, but callReserveBooks sends no request
				// for empty text.
				_bookSearch.setText("");
				_bookSearch.requestFocus();
				_bookSearch.setFocusable(true);
				showKeyboard();
				_search.setTag("close");
				_search.setImageResource(R.mipmap.ic_close);
			} else if (_search.getTag().equals("close")) {
				_search.setTag("search");
				hideKeyboard();
				_fragmentTitle.setVisibility(View.VISIBLE);
				_bookSearch.setVisibility(View.GONE);
				_fragmentTitle.setText("Reserve Book");
				_search.setImageResource(R.mipmap.ic_search);
			}
			break;

		default:
			break;
		}
	}

	private void hideKeyboard() {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) _activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) _activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the input method to show even though the focus came from code rather
		// than a tap.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// Runs on every change, so each keystroke issues its own request under the spinner's
		// current type.
		callReserveBooks(charSequence.toString(), _titleAuthor.getSelectedItem()
				.toString());
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes the list last given to refreshAdapter.
		ReserveBookVO bookVO = _reserveBookList.get(position);

		ReserveBookDetailFragment fragment = new ReserveBookDetailFragment();
		Bundle bundle = new Bundle();
		
		// Saved before navigating, so onResume can restore the field and spinner when this screen
		// returns.
		SharedPreferenceUtils.getInstance().storeSearchedString(_bookSearch.getText().toString());
		SharedPreferenceUtils.getInstance().storeFilteredType(_titleAuthor.getSelectedItem().toString());
		
		bundle.putParcelable("bookvo", bookVO);
		fragment.setArguments(bundle);
		_onNavigationListener.onShowFragment(fragment, ERPModel.title, true, false, false);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Changes made by code, such as the restore in onResume, are ignored; only touch-driven
		// changes update the hint and search again.
		if (userSelected) {
			_bookSearch.setHint("Enter " + _titleAuthor.getSelectedItem().toString() + " name");
			callReserveBooks(_bookSearch.getText().toString(), _titleAuthor.getSelectedItem().toString());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((HomeActivity) _activity).getSupportActionBar()
				.setDisplayShowCustomEnabled(false);

		((HomeActivity) _activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
		((HomeActivity) _activity).getSupportActionBar().setDisplayShowTitleEnabled(true);
		// Hides the keyboard that a still-open search field may have left on screen.
		hideKeyboard();
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	public void refreshAdapter(ArrayList<ReserveBookVO> list) {

		_reserveBookList = list;
		// A null or empty list shows the "no books" error, and the adapter is still refreshed with
		// that same list.
		if (_reserveBookList != null && _reserveBookList.size() > 0) {
			loadingLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		} else {
			showErrorLayout("Found no books with the searched name");
		}
		_adapter.refreshData(_reserveBookList);
	}
	
	public void showErrorLayout(String error){
		listLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		textError.setText(error);
	}

	// Marks spinner changes as user-initiated so that a new search is run
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed so the spinner still opens; the flag stays
		// true until onResume resets it.
		userSelected = true;
		return false;
	}

	@Override
	public void onResponseReceived(String uri, String response) {
		if(uri.indexOf("getBooksList") !=-1){
			ERPModel.responseMap.put(uri, true);
			parseReserveBookList(response);
		}
	}

	@Override
	public void onExceptionOccured(String uri, String msg) {
		// Unlike the detail screen, no toast is shown here; only the session dialog or the error
		// layout.
		if (msg.contains(getString(R.string.session_expired))) {
			ERPUtil.showSessionExpiredDialog(_activity, msg);
		} else {
			showErrorLayout(msg);
		}
	}

	@Override
	public Map<String, String> getRequestHeaders(String uri) {
		CustomLogger.i("ReserveBookFragment ", "getRequestHeaders()");
		return ERPUtil.getRequestHeaders(uri);
	}

	@Override
	public void showLoadingDialog() {
		ERPUtil.showLoadingDialog(_activity, "Loading..");
	}

	@Override
	public void dismissLoadingDialog() {
		ERPUtil.dismissLoadingDialog(_activity);
	}

	@Override
	public void showPaymentLoadingScreen(String msg) {
		
	}

	@Override
	public void dismissPaymentLoadingScreen(String msg, String response) {
		
	}

	@Override
	public void showLoadingDialog(String msg) {
		
	}
	
	private void parseReserveBookList(String response) {
		BookListVO bookListVO = new BookListVO();
		try {
			// The body is parsed with org.json and then re-serialized for Jackson to map into
			// BookListVO.
			JSONObject json = new JSONObject(response);
			if (json != null) {
				ObjectMapper objectMapper = new ObjectMapper();
				bookListVO = objectMapper.readValue(json.toString(),
						BookListVO.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After any parse failure, the freshly constructed BookListVO is kept, and refreshAdapter
		// receives whatever its getList() returns.
		refreshAdapter(bookListVO.getList());
	}
}
