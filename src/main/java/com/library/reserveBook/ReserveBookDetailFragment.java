/*
 * Shows one library book's details for the selected child and lets the parent reserve it.
 * onViewCreated reads the "bookvo" parcelable from the arguments and immediately sends a GET for
 * that book's details. The reply comes back through onResponseReceived, which routes it by URI
 * substring to a parser. The parsed record is kept in _detailBookVO so that the Reserve button's
 * POST can send its id and reservation end date. A successful reservation stores the returned
 * history on ERPModel.selectedKid and pops the "Reserve Book" back-stack entry, while failures
 * switch the loading, content and error layouts to the error state.
 */
package com.library.reserveBook;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.home.HomeActivity;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.library.modal.BookDetailVO;
import com.library.modal.ResHistoryVO;
import com.library.modal.ReserveBookDetailVO;
import com.library.modal.ReserveBookVO;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveBookDetailFragment extends BaseFragment implements View.OnClickListener,ServerRequestListener {

	TextView _bookDetailName, _bookDetailAuthor, _bookAccNo, _bookValidity;
	Button _reserve;

	String uri,reservedUri;

	StudentInfoListener studentInfoListener;
	ReserveBookVO bookVO;
	ImageView _bookDetailThumbnail;
	ReserveBookDetailVO _detailBookVO;
	
	LinearLayout listLayout, loadingLayout, errorLayout;
	TextView textError;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's XML layout params are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.reserve_book_detail_layout, null);
		return view;
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the title is set again when this screen comes back to the
		// front.
		super.onResume();
		((HomeActivity) _activity).getSupportActionBar().setTitle(
				"Book Details");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// With no arguments, bookVO stays null; callWebService then shows the loading layout
			// but sends no request.
			bookVO = bundle.getParcelable("bookvo");
		}
		// Must run after initView, because callWebService toggles the layouts that initView looks
		// up.
		callWebService();
	}

	private void initView(View view) {
		
		listLayout = (LinearLayout) view.findViewById(R.id.listLayout);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
		textError = (TextView) view.findViewById(R.id.error);
		
		_bookDetailName = (TextView) view.findViewById(R.id.reserve_book_detail_name);
		_bookDetailAuthor = (TextView) view.findViewById(R.id.reserve_book_detail_author);
		_bookAccNo = (TextView) view.findViewById(R.id.reserve_book_detail_acc_no);
		_bookValidity = (TextView) view.findViewById(R.id.reserve_book_detail_till_date);
		_bookDetailThumbnail = (ImageView) view.findViewById(R.id.reserve_book_detail_thumbnail);

		_reserve = (Button) view.findViewById(R.id.reserve_button);

		// The Reserve button stays usable only when no duration is selected or the selected one
		// equals the current duration; otherwise it is hidden and gets no click listener.
		if(ERPModel.duration_selected!=null && !ERPModel.current_duration.equals(ERPModel.duration_selected)){
			_reserve.setVisibility(View.GONE);
		}else{
			_reserve.setVisibility(View.VISIBLE);
			_reserve.setOnClickListener(this);
		}
	}

	private void callWebService() {
		
		listLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);

		// The request goes out only with a non-zero branch id, a non-zero kid id and a book from
		// the arguments.
		if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null 
				&& ERPModel.parentLoggedIn.getBranch().getBranchId() != 0l && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0 && bookVO != null) {
			// Example: branch 12, kid 345, accession number A7 gives
			// "12/library/student/345/getBookDetails/A7".
			uri = ERPModel.parentLoggedIn.getBranch().getBranchId()
					+ "/library/student/" + ERPModel.selectedKid.getId()
					+ "/getBookDetails/" + bookVO.getAccNo();
			// No parameters are sent; the reply reaches onResponseReceived with this same uri,
			// which contains "getBookDetails".
			new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null,
					true, "get").execute();
		}
	}

	private void setValuesToViews(ReserveBookDetailVO _bookVO) {
		// Keeps the server's record so that the reservation body uses its id and resTill rather
		// than the list item's.
		_detailBookVO = _bookVO;
		_bookDetailName.setText(_bookVO.getTitle());
		// A missing or empty author hides the row instead of showing a bare "Author - ".
		if (_bookVO.getAuthor() == null || _bookVO.getAuthor().isEmpty())
			_bookDetailAuthor.setVisibility(View.GONE);
		else
			_bookDetailAuthor.setText("Author - " + _bookVO.getAuthor());

		if (_bookVO.getAccNo() == null || _bookVO.getAccNo().isEmpty())
			_bookAccNo.setVisibility(View.GONE);
		else
			_bookAccNo.setText("Acc No - " + _bookVO.getAccNo());

		// The reservation end date is shown after formatting by
		// ERPUtil.changeDateFormatForHolidays.
		if (_bookVO.getAccNo() == null && _bookVO.getAccNo() == "")
			_bookValidity.setVisibility(View.GONE);
		else
			_bookValidity
					.setText("Reserve To - " + ERPUtil.changeDateFormatForHolidays(_bookVO.getResTill()));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reserve_button:
			callReservedWebService();
			break;

		default:
			break;
		}
	}

	private void callReservedWebService() {
		
		// Same guard as the details request, minus the book check, because the body is built from
		// _detailBookVO.
		if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null 
				&& ERPModel.parentLoggedIn.getBranch().getBranchId() != 0l && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0) {
			// Example: branch 12, kid 345 gives "12/library/student/345/reserveBook".
			reservedUri = ERPModel.parentLoggedIn.getBranch().getBranchId()
					+ "/library/student/" + ERPModel.selectedKid.getId()
					+ "/reserveBook";
			
			HashMap<String, Object> hashMap = new HashMap<String, Object>();

			 try {
					JSONObject reserveObj = new JSONObject();
						// If the details have not loaded, hashMap stays empty and the POST below
						// is still sent without "KEY".
						if (_detailBookVO != null) {
							// The body carries the book id, the kid's current member id and the
							// end date, serialized as one JSON string under "KEY".
							reserveObj.put("id", _detailBookVO.getId());
							reserveObj.put("memberId",	ERPModel.selectedKid.getCurrentMemId());
							reserveObj.put("resTill", _detailBookVO.getResTill());
							hashMap.put("KEY", reserveObj.toString());
						}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			 
			// Only loading and content are toggled here; the error layout keeps its current
			// visibility.
			loadingLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			
			new ServerRequestTask(this, ERPModel.SERVER_URL, reservedUri, hashMap,
					true, "post").execute();
		}	
	}

	/**
	 * A null record, including one from a failed parse, ends in the "not found" error state.
	 */
	public void refreshLayout(ReserveBookDetailVO bookDetail) {
		if (bookDetail != null) {
			loadingLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			setValuesToViews(bookDetail);
		} else {
			showErrorLayout("Book details are not found");
		}
	}
	
	public void showErrorLayout(String error){
		listLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		textError.setText(error);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((HomeActivity) _activity).getSupportActionBar()
				.setDisplayShowCustomEnabled(false);

		((HomeActivity) _activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
		((HomeActivity) _activity).getSupportActionBar().setDisplayShowTitleEnabled(true);
	}
	
	public void closeActivity() {
		loadingLayout.setVisibility(View.GONE);
		// POP_BACK_STACK_INCLUSIVE removes the entry named "Reserve Book" together with every
		// entry above it.
		_activity.getSupportFragmentManager().popBackStack("Reserve Book",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void onResponseReceived(String uri, String response) {
		// Routes by substring, and each handled uri is marked in ERPModel.responseMap as answered.
		if(uri.indexOf("getBookDetails") !=-1){
			ERPModel.responseMap.put(uri, true);
			parseBookDetailList(response);
		}else if(uri.indexOf("reserveBook") !=-1){
			ERPModel.responseMap.put(uri, true);
			parseReserveBookResponse(response);
		}
	}

	@Override
	public void onExceptionOccured(String uri, String msg) {
		// The toast always shows; then a session-expiry message opens the expiry dialog, and any
		// other message switches to the error layout.
		ERPUtil.showToast(_activity, msg);
		if (msg.contains(_activity.getString(R.string.session_expired))) {
			ERPUtil.showSessionExpiredDialog(_activity, msg);
		} else {
			showErrorLayout(msg);
		}
	}

	@Override
	public Map<String, String> getRequestHeaders(String uri) {
		CustomLogger.i("ReservationBookDetailFragment ", "getRequestHeaders()");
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
	
	private void parseBookDetailList(String response) {
		BookDetailVO bookDetailVO = new BookDetailVO();
		try {
			// The body is parsed with org.json and then re-serialized for Jackson to map into
			// BookDetailVO.
			JSONObject json = new JSONObject(response);
			if (json != null) {
				ObjectMapper objectMapper = new ObjectMapper();
				bookDetailVO = objectMapper.readValue(json.toString(),
						BookDetailVO.class);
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
		// After any parse failure, the freshly constructed BookDetailVO is kept, and refreshLayout
		// receives whatever its getList() returns.
		refreshLayout(bookDetailVO.getList());
	}
	
	private void parseReserveBookResponse(String response) {
		ResHistoryVO historyVO = new ResHistoryVO();
		try {
			JSONObject json = new JSONObject(response);
			if (json != null) {
				ObjectMapper objectMapper = new ObjectMapper();
				historyVO = objectMapper.readValue(json.toString(),
						ResHistoryVO.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
			// A mapping failure closes the screen right away, then still falls through to the code
			// check below.
			closeActivity();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The code "success" (case-insensitive) replaces the kid's reservation history and closes
		// the screen; any other code shows the server's msg.
		if(historyVO!=null && historyVO.getCode()!=null && historyVO.getCode().equalsIgnoreCase("success") ){
			ERPModel.selectedKid.setResHistoryList(historyVO.getResHistoryList());
			closeActivity();
		} else if (historyVO != null) {
			showErrorLayout(historyVO.getMsg());
		}
	}
}
