/*
 * Shows the selected child's profile (photo, name, class, date of birth, roll number, address,
 * phone numbers and parent e-mails) and lets the user switch academic session. onCreateView must
 * bind the widgets first, because onActivityCreated fills them. onActivityCreated renders a
 * Student already cached on ERPModel.selectedKid, or requests the ".../basic" profile. That
 * response goes through onResponseReceived, then setStudentProfile, then refresh, then setInfo.
 * When there are several sessions, a spinner choice sends a ".../switch" request. Its response
 * goes to the static refreshAllDataAfterChangeSession, which clears cached child data and restarts
 * LoginActivity.
 */
package com.obviRel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.GlideDownloadImageTask;
import com.helper.ServerRequestTask;
import com.interfaces.GlideDownloadListener;
import com.interfaces.ServerRequestListener;
import com.obviRel.modal.Contact;
import com.obviRel.modal.Session;
import com.obviRel.modal.Student;
import com.obviRel.modal.StudentAddress;
import com.resources.erp.R;
import com.daldavel.LoginActivity;
import com.zalneren.service.DBService;
import com.utils.ERPModel;
import com.utils.ERPUtil;
import com.utils.SharedPreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ServerRequestTask calls back into this fragment through ServerRequestListener for request
 * headers, loading-dialog control and the final response or exception for each uri it was given.
 */
public class PersonalInfoFragment extends BaseFragment implements ServerRequestListener {

    /**
     * v is the inflated root, which setInfo uses again to find label_address. The *_view fields
     * are the divider views that are hidden together with their label and value rows.
     */
    View v, dob_view, class_section_view, rollNumber_view, fatherName_view, motherName_view;
    /**
     * Pixel sizes are read from dimension resources in onActivityCreated. createTextViewLabel,
     * createTextViewValue and add_horizontal_view use them, so those must not run before then, or
     * they get 0.
     */
    int padding, top_padding, view_height;
    LinearLayout layout_details, _spinner_current_details, loadingLayout, errorLayout, layout_contact, layout_address;
    TextView textError, kidName, kidClassSection, name, admissionNumber, motherName, motherName_label,
            fatherName, fatherName_label, class_textview, class_textview_label, section, section_label,
            rollNumber, rollNumber_label, dob, dob_label, _session_text, _session_text_label;
    ImageView kidImage;
    Student student;
    /**
     * Holds the uri of the most recent request; the profile fetch and the session switch both
     * overwrite it.
     */
    String uri;

    /**
     * Filled by getSessionList with the currently selected session moved to index 0, so the
     * spinner's first row is the active session.
     */
    List<Session> mSessionData;
    Spinner _session_spinner;
    SwitchSessionAdapter adapter;
    /**
     * Starts false so the onItemSelected call that follows attaching the adapter is ignored; it
     * flips to true on that first call and is never reset.
     */
    Boolean spinnerSelection = false;

    /**
     * The tab title argument is not stored or used.
     */
    public PersonalInfoFragment(String tabTittle) {
        super();
    }

    public PersonalInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        v = inflater.inflate(R.layout.fragment_personal_info, container, false);

        layout_details = (LinearLayout) v.findViewById(R.id.layout_details);
        kidImage = (ImageView) v.findViewById(R.id.kid_dashboard_image);
        kidName = (TextView) v.findViewById(R.id.kid_dashboard_name);
        kidClassSection = (TextView) v.findViewById(R.id.kid_dashboard_class_Section);
        _spinner_current_details = (LinearLayout) v.findViewById(R.id.current_session_layout);
        _session_spinner = (Spinner) v.findViewById(R.id.session_spinner);
        _session_text = (TextView) v.findViewById(R.id.currentSession);
        _session_text_label = (TextView) v.findViewById(R.id.currentSessionLabel);
        name = (TextView) v.findViewById(R.id.name);
        dob_view = v.findViewById(R.id.view3);
        dob_label = (TextView) v.findViewById(R.id.label_dob);
        dob = (TextView) v.findViewById(R.id.dob);
        admissionNumber = (TextView) v.findViewById(R.id.admissionNumber);
        class_section_view = v.findViewById(R.id.view5);
        class_textview_label = (TextView) v.findViewById(R.id.label_class);
        class_textview = (TextView) v.findViewById(R.id.class_text);
        section_label = (TextView) v.findViewById(R.id.label_section);
        section = (TextView) v.findViewById(R.id.section);
        rollNumber_view = v.findViewById(R.id.view6);
        rollNumber_label = (TextView) v.findViewById(R.id.label_rollNum);
        rollNumber = (TextView) v.findViewById(R.id.rollNumber);
        loadingLayout = (LinearLayout) v.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) v.findViewById(R.id.errorLayout);
        textError = (TextView) v.findViewById(R.id.error);
        layout_contact = (LinearLayout) v.findViewById(R.id.layout_contact);
        layout_address = (LinearLayout) v.findViewById(R.id.layout_address);
        fatherName = (TextView) v.findViewById(R.id.fatherName);
        motherName = (TextView) v.findViewById(R.id.motherName);
        fatherName_label = (TextView) v.findViewById(R.id.label_fatherName);
        motherName_label = (TextView) v.findViewById(R.id.label_motherName);
        fatherName_view = v.findViewById(R.id.view7);
        motherName_view = v.findViewById(R.id.view8);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /* download the image*/
        if (ERPModel.selectedKid.getImageUrl() != null && (!ERPModel.selectedKid.getImageUrl().equals("") && !ERPModel.selectedKid.getImageUrl().equals("null"))) {
            // The server URL has "app/" removed and "getFileData" plus the image path appended. A
            // base ending in ".../app/" with path "/kid.png" becomes ".../getFileData/kid.png".
            String imageUrl = ERPModel.SERVER_URL.replace("app/", "") + "getFileData" + ERPModel.selectedKid.getImageUrl();
            // The regex "\\\\" matches a single backslash, so Windows-style separators in the
            // stored path become File.separator.
            if (imageUrl.indexOf("\\") != -1) imageUrl = imageUrl.replaceAll("\\\\", File.separator);

            // The placeholder is passed as the fallback; on success the bitmap is cropped to a
            // circle, and on failure the listener receives the error drawable to show instead.
            GlideDownloadImageTask glideDownloadImageTask = new GlideDownloadImageTask(_activity, imageUrl, R.drawable.ic_secret_user, new GlideDownloadListener() {
                @Override
                public void onDownloadSuccess(Bitmap bitmap) {
                    RoundedBitmapDrawable circularDrawable = RoundedBitmapDrawableFactory.create(_activity.getResources(), bitmap);
                    circularDrawable.setCircular(true);
                    kidImage.setImageDrawable(circularDrawable);
                }

                @Override
                public void onDownloadFailed(Drawable errorDrawable) {
                    kidImage.setImageDrawable(errorDrawable);
                }
            });
            glideDownloadImageTask.downloadImage();
        } else
            kidImage.setImageResource(R.drawable.ic_secret_user);

        kidName.setText(ERPModel.selectedKid.getFirstName() + " " + ERPModel.selectedKid.getMiddleName() + " " + ERPModel.selectedKid.getLastName());
        kidClassSection.setText(ERPModel.selectedKid.getStudyClass() + " - " + ERPModel.selectedKid.getSection());
        // getDimension returns pixels as a float; the cast truncates any fraction.
        padding = (int) getResources().getDimension(R.dimen.teaxtview_padding);
        top_padding = (int) getResources().getDimension(R.dimen.contact_address_padding);
        view_height = (int) getResources().getDimension(R.dimen.view_height);
        student = ERPModel.selectedKid.getStudent();
        // A cached Student is rendered immediately. Otherwise a request is sent only when both the
        // branch id and the kid id are non-zero; if either is zero, no request is made and no
        // profile content is set.
        if (student != null)
            setInfo(student);
        else if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
                && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0) {
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/profile/" + ERPModel.selectedKid.getId() + "/basic";
            // The reply arrives in onResponseReceived with this same uri, where the "basic"
            // substring routes it to setStudentProfile.
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
        }

        // Attached after setInfo may already have given the spinner its adapter; spinnerSelection
        // makes the listener skip the first selection event.
        _session_spinner.setOnItemSelectedListener(new PersonalInfoFragment.MyOnItemSelectedListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reset on every resume, so it is restored when returning to this fragment
        // from another screen.
        _activity.getSupportActionBar().setTitle((_activity.getResources().getString(R.string.personal_info_title)));
    }

    /**
     * Parses the "student" object of the response with Jackson into a Student and stores it on
     * selectedKid. If the key is missing, null is stored, and refresh then shows "Profile Details
     * Not Found". Any parse or mapping exception is only logged, leaving the screen as it was.
     */
    private void setStudentProfile(String response) {
        try {
            Student _student = null;
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("student")) {
                JSONObject studentJsonObject = jsonObject.getJSONObject("student");
                String string = studentJsonObject.toString();
                ObjectMapper objectMapper = new ObjectMapper();
                _student = objectMapper.readValue(string, Student.class);
                if(" ".contains("brightmeadow"))
                    _student.setRollNumber(-1L);
            }
            // Caching on selectedKid lets the next onActivityCreated render straight from memory
            // instead of sending the request again.
            ERPModel.selectedKid.setStudent(_student);
            refresh();
            Log.v("screenName", "Refreshing PersonalInfoFragment");
        } catch (Exception jsone) {
            CustomLogger.e("PersonalInfoFragment", "inside setStudentProfile()", jsone);
        }
    }

    /* this method is used during response received */
    @Override
    public void onResponseReceived(String uri, String response) {
        // Replies that arrive after the view is destroyed, the fragment is detached or the
        // activity is finishing are dropped, so no widget is touched in those states.
        if (getView() != null && isAdded() && !_activity.isFinishing()) {

            // Responses are routed by substrings of the uri: "basic" means the profile fetch, and
            // "session" together with "switch" means the session change sent by
            // MyOnItemSelectedListener.
            if (uri.indexOf("basic") != -1) {
                // Records in the shared responseMap that this uri has been answered;
                // refreshAllDataAfterChangeSession clears the map.
                ERPModel.responseMap.put(uri, true);
                setStudentProfile(response);
            } else if (uri.contains("session") && uri.contains("switch")) {
                refreshAllDataAfterChangeSession(response, _activity);
            }
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        if (getView() != null && isAdded()) {
            // A session-expired error is recognised by the localised session_expired text
            // appearing inside the message; every other message replaces the details with the
            // error layout.
            if (msg.contains(_activity.getResources().getString(R.string.session_expired))) {
                ERPUtil.showSessionExpiredDialog(_activity, msg);
            } else
                showErrorLayout(msg);
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String uri) {
        return ERPUtil.getRequestHeaders(uri);
    }

    @Override
    public void showLoadingDialog() {
        if (_activity != null && !_activity.isFinishing()) {
            ERPUtil.showLoadingDialog(_activity, "Loading..");
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (_activity != null && isAdded()) {
            ERPUtil.dismissLoadingDialog(_activity);
        }
    }

    /**
     * The message, payment-screen and payment-dismiss callbacks are required by
     * ServerRequestListener but do nothing here.
     */
    @Override
    public void showLoadingDialog(String message) {

    }

    @Override
    public void showPaymentLoadingScreen(String msg) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String url, String msg) {

    }
    /* end of response received methods */

    public void refresh() {
        // Re-reads the Student from selectedKid rather than using the field, so it reflects
        // whatever setStudentProfile just stored, including null.
        student = ERPModel.selectedKid.getStudent();
        if (student != null) {
            setInfo(student);
        } else {
            showErrorLayout("Profile Details Not Found");
        }
    }

    /**
     * Points mSessionData at the kid's session list and swaps the entry whose duration equals
     * ERPModel.duration_selected with index 0. For [A, B, C] with C selected, i reaches 2 and the
     * list becomes [C, B, A]. If nothing matches, or any link in the chain is null, the list is
     * left as it is, and mSessionData keeps whatever value it had before in the null case.
     */
    public void getSessionList(){
        int i = 0;
        if(ERPModel.selectedKid != null)
            if(ERPModel.selectedKid.getAcademicSession() != null)
                if(ERPModel.selectedKid.getAcademicSession().getAcademicSessionList() != null){
                    mSessionData = ERPModel.selectedKid.getAcademicSession().getAcademicSessionList();
                    // move the currently selected session to the front of the list
                    for(Session session: mSessionData){
                        if(session.getDuration().equals(ERPModel.duration_selected)){
                            Session first = mSessionData.get(0);
                            Session selected = mSessionData.get(i);
                            // The two set calls change the list object returned by
                            // getAcademicSessionList itself, not a separate copy made here.
                            mSessionData.set(0,selected);
                            mSessionData.set(i,first);
                            break;
                        }
                        ++i;
                    }
                }
    }

    /**
     * Expects mSessionData to be non-empty; setInfo calls it only when size > 0. With two or more
     * sessions the spinner is shown; with exactly one, its duration is shown as plain text and the
     * spinner is hidden.
     */
    private void setSessionValues(){

        if (mSessionData.size() > 1) {
            _session_spinner.setVisibility(View.VISIBLE);
            _session_text.setVisibility(View.GONE);
            _session_text_label.setVisibility(View.GONE);
            _spinner_current_details.setVisibility(View.GONE);

            // Setting the adapter makes the spinner report position 0, the current session after
            // getSessionList's swap; spinnerSelection absorbs that event so it sends no switch
            // request.
            adapter = new SwitchSessionAdapter(getContext(), R.layout.switch_spinner_row, mSessionData);
            _session_spinner.setAdapter(adapter);
        } else {

            _session_spinner.setVisibility(View.GONE);
            _spinner_current_details.setVisibility(View.VISIBLE);
            _session_text.setVisibility(View.VISIBLE);
            _session_text_label.setVisibility(View.VISIBLE);
            _session_text.setText(mSessionData.get(0).getDuration());
        }
    }

    public void setInfo(Student student) {
        // Only the details and loading layouts are toggled; errorLayout is left in its current
        // state.
        layout_details.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        getSessionList();
        if(mSessionData != null)
            if(mSessionData.size() > 0) {
                setSessionValues();
            }

        name.setText(student.getFirstName() + " " + student.getMiddleName() + " " + student.getLastName());

        if (student.getDateOfBirth() != null) {
            String dateNew = ERPUtil.changeDateFormat(student.getDateOfBirth());
            dob.setText(dateNew);
        } else {
            dob_view.setVisibility(View.GONE);
            dob_label.setVisibility(View.GONE);
            dob.setVisibility(View.GONE);
        }

        admissionNumber.setText(student.getAdmissionNumber());

        // When both class and section are null, both label/value pairs and their shared divider
        // are hidden. When only one is null, just that pair is hidden and the divider stays for
        // the other.
        if (student.getStudyClass() == null || student.getSection() == null) {
            if (student.getStudyClass() == null && student.getSection() == null) {
                class_section_view.setVisibility(View.GONE);
                section_label.setVisibility(View.GONE);
                section.setVisibility(View.GONE);
                class_textview_label.setVisibility(View.GONE);
                class_textview.setVisibility(View.GONE);
            } else {
                if (student.getStudyClass() != null) {
                    class_textview.setText(student.getStudyClass());
                    section_label.setVisibility(View.GONE);
                    section.setVisibility(View.GONE);
                } else {
                    section.setText(student.getSection());
                    class_textview_label.setVisibility(View.GONE);
                    class_textview.setVisibility(View.GONE);
                }
            }
        } else {
            class_textview.setText(student.getStudyClass());
            section.setText(student.getSection());
        }

        // A roll number of -1 or 0 is treated as absent and hides the row with its divider.
        if (student.getRollNumber() == -1 || student.getRollNumber() == 0) {
            rollNumber_view.setVisibility(View.GONE);
            rollNumber_label.setVisibility(View.GONE);
            rollNumber.setVisibility(View.GONE);
        } else {
            rollNumber.setText("" + student.getRollNumber());
        }

        // The address label appears if any of the four address parts is non-empty. Each part goes
        // through createTextViewValue, which skips null, "" and " ". Rows are appended to
        // layout_address without clearing it first, so each setInfo call adds another set.
        StudentAddress studentAddress = student.getStudentContactAddress();
        if (studentAddress != null) {
            if (studentAddress != null) {
                if (!studentAddress.getAddressOne().equals("") || !studentAddress.getAddressTwo().equals("") ||
                        !studentAddress.getCityOne().equals("") || !studentAddress.getCountryOne().equals(""))
                    v.findViewById(R.id.label_address).setVisibility(View.VISIBLE);
            }
            if (studentAddress != null) {
                createTextViewValue(layout_address, studentAddress.getAddressOne() + ", " + studentAddress.getAddressTwo());
                createTextViewValue(layout_address, studentAddress.getCityOne() + ", " + studentAddress.getCountryOne());
                createTextViewValue(layout_address, studentAddress.getPinOne());
            }
        }

        // add_horizontal_view always appends to layout_contact, so this divider sits at the top of
        // the contact section, not under the address.
        add_horizontal_view();

        List<Contact> contacts = student.getContacts();
        List<Contact> contactsArray = new ArrayList<>();
        //sorting contact list
        contacts = sortContacts(contacts);

        // For Father and Mother, the name shown is "first last", or just the first name when the
        // last name is empty. An empty first name hides the row even when a last name exists. If
        // several contacts share a relationship, the last one in the list decides.
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            if (contact.getRelationship().equalsIgnoreCase("Father")) {
                if (!contact.getFirstName().equals("") && !contact.getLastName().equals("")) {
                    fatherName_view.setVisibility(View.VISIBLE);
                    fatherName.setVisibility(View.VISIBLE);
                    fatherName_label.setVisibility(View.VISIBLE);
                    fatherName.setText(contact.getFirstName() + " " + contact.getLastName());
                } else if (!contact.getFirstName().equals("") && contact.getLastName().equals("")) {
                    fatherName_view.setVisibility(View.VISIBLE);
                    fatherName.setVisibility(View.VISIBLE);
                    fatherName_label.setVisibility(View.VISIBLE);
                    fatherName.setText(contact.getFirstName());
                } else {
                    fatherName_view.setVisibility(View.GONE);
                    fatherName.setVisibility(View.GONE);
                    fatherName_label.setVisibility(View.GONE);
                }
            } else if (contact.getRelationship().equalsIgnoreCase("Mother")) {
                if (!contact.getFirstName().equals("") && !contact.getLastName().equals("")) {
                    motherName_view.setVisibility(View.VISIBLE);
                    motherName.setVisibility(View.VISIBLE);
                    motherName_label.setVisibility(View.VISIBLE);
                    motherName.setText(contact.getFirstName() + " " + contact.getLastName());
                } else if (!contact.getFirstName().equals("") && contact.getLastName().equals("")) {
                    motherName_view.setVisibility(View.VISIBLE);
                    motherName.setVisibility(View.VISIBLE);
                    motherName_label.setVisibility(View.VISIBLE);
                    motherName.setText(contact.getFirstName());
                } else {
                    motherName_view.setVisibility(View.GONE);
                    motherName.setVisibility(View.GONE);
                    motherName_label.setVisibility(View.GONE);
                }
            }
        }

        if (contacts == null)
            layout_contact.setVisibility(View.GONE);
        else {
            // The contact heading is added whenever the list is non-empty, even if no phone or
            // mail row follows; the visibility check at the end hides the whole section in that
            // case.
            if (contacts.size() > 0)
                createTextViewLabel(layout_contact, getString(R.string.contact));
            for (int i = 0; i < contacts.size(); i++) {
                Contact contact = contacts.get(i);
                // Every contact with a non-empty phone gets a row, labelled with its upper-cased
                // relationship, or "PRIMARY CONTACT" for Self, followed by a divider. Contacts
                // with an empty phone are skipped entirely.
                if (!(contact.getRelationship().equalsIgnoreCase("Self"))) {
                    if (contact.getPhone1().equals(""))
                        continue;
                    createTextViewLabel(layout_contact, contact.getRelationship().toUpperCase());
                    createTextViewValue(layout_contact, contact.getPhone1());
                    add_horizontal_view();
                    contactsArray.add(contact);
                } else {
                    if (contact.getPhone1().equals(""))
                        continue;
                    createTextViewLabel(layout_contact, "PRIMARY CONTACT");
                    createTextViewValue(layout_contact, contact.getPhone1());
                    add_horizontal_view();
                    contactsArray.add(contact);
                }
            }

            // A second pass adds e-mail rows only for Father and Mother, labelled for example
            // "MOTHER MAIL", and skips null or empty addresses.
            for (Contact contact : contacts) {
                if (contact.getEmailId1() == null || contact.getEmailId1().isEmpty()) {
                    continue;
                }
                if (contact.getRelationship().equalsIgnoreCase("Father") ||
                        contact.getRelationship().equalsIgnoreCase("Mother")) {
                    createTextViewLabel(layout_contact, contact.getRelationship().toUpperCase()+" MAIL");
                    createTextViewValue(layout_contact, contact.getEmailId1());
                    add_horizontal_view();
                    contactsArray.add(contact);
                }
            }

            // contactsArray is used only as a count of contacts that produced at least one row; a
            // contact with both a phone and a mail is added twice, which does not change the
            // result.
            if (contactsArray.size() > 0)
                layout_contact.setVisibility(View.VISIBLE);
            else
                layout_contact.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a full-width grey divider view_height pixels tall to layout_contact; the local v
     * hides the field of the same name inside this method.
     */
    void add_horizontal_view() {
        View v = new View(_activity);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, view_height));
        v.setBackgroundColor(_activity.getResources().getColor(R.color.grey));
        layout_contact.addView(v);
    }

    /**
     * Does a stable partition: contacts whose lower-cased relationship contains "father", "mother"
     * or "self" come first in their original order, followed by the rest. Substring matching means
     * a relationship such as "grandfather" also counts. A null list gives an empty list.
     */
    public List<Contact> sortContacts(List<Contact> contacts) {
        List<Contact> sortedContacts = new ArrayList<>();
        List<Contact> tempContacts = new ArrayList<>();
        if (contacts == null)
            return sortedContacts;
        tempContacts.addAll(contacts);
        // i tracks the same contact's index in tempContacts, which shrinks as matches are removed.
        // For [Uncle, Father, Guardian, Mother], Father is removed at index 1 and i is stepped
        // back so the increment leaves it at 1 for Guardian. Mother is then removed at index 2,
        // giving [Father, Mother, Uncle, Guardian].
        int i = 0;
        for (Contact contact : contacts) {
            String relationshipName = contact.getRelationship().toLowerCase();
            if (relationshipName.contains("father") || relationshipName.contains("mother") || relationshipName.contains("self")) {
                sortedContacts.add(contact);
                tempContacts.remove(i);
                i=i-1;
            }
            i++;
        }
        sortedContacts.addAll(tempContacts);
        return sortedContacts;
    }

    /**
     * The heading equal to the localised contact string gets `padding` on top and the contact
     * label style; every other caption gets a fixed 20-pixel top padding and the ordinary label
     * style.
     */
    private void createTextViewLabel(LinearLayout layout, String caption) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView valueTV = new TextView(_activity);
        if (caption.equals(getString(R.string.contact)))
            valueTV.setPadding(padding, padding, padding, 0);
        else
            valueTV.setPadding(padding, 20, padding, 0);
        valueTV.setText(caption);
        valueTV.setLayoutParams(layoutParams);
        if (caption.equals(getString(R.string.contact)))
            valueTV.setTextAppearance(_activity, R.style.textContactLabelStyle);
        else
            valueTV.setTextAppearance(_activity, R.style.textLabelStyle);
        layout.addView(valueTV);
    }

    /**
     * Values that are null, empty or a single space add no view at all, so missing address lines
     * and phones leave no blank rows.
     */
    private void createTextViewValue(LinearLayout layout, String value) {
        if (value == null || value.equals("") || value.equals(" "))
            return;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView valueTV = new TextView(_activity);
        valueTV.setPadding(padding, 0, padding, padding);
        valueTV.setText(value);
        valueTV.setLayoutParams(layoutParams);
        valueTV.setTextAppearance(_activity, R.style.textValueStyle);
        layout.addView(valueTV);
    }

    /**
     * Hides both the details and loading layouts so only the error text is visible.
     */
    public void showErrorLayout(String error) {
        layout_details.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }


    /**
     * Handles the switch-session reply. A "code" of "error" shows the server's "msg" as a toast.
     * Otherwise, if "durationSelected" is present and "isSessionChanged" is true, the new duration
     * is saved, cached child data is cleared and LoginActivity is started with showKids. If
     * isSessionChanged is false or absent, a failure toast is shown. If durationSelected is
     * absent, nothing happens. A missing "code" key throws JSONException and shows the generic
     * error toast.
     */
    public static void refreshAllDataAfterChangeSession(String response, Activity activity) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getString("code").equals("error")) {
                Log.i("PersonalInfoFragment", "refreshAllDataAfterChangeSession: " + response);
                ERPUtil.showToast(activity, jsonResponse.getString("msg"));
            } else {
                if (jsonResponse.has("durationSelected")) {
                    if (jsonResponse.has("isSessionChanged") && jsonResponse.getBoolean("isSessionChanged")) {

                        // The new duration is stored both in ERPModel and in shared preferences
                        // before anything else is cleared.
                        ERPModel.fresh_user = false;
                        ERPModel.duration_selected = jsonResponse.getString("durationSelected");
                        SharedPreferenceUtils.getInstance().storeDurationSelected(ERPModel.duration_selected);

                        // The ERPChild table, the stored selected kid, the parent's children and
                        // responseMap are all cleared before the restart, so no cached data from
                        // the previous session remains.
                        DBService dbService = new DBService(activity);
                        dbService.deleteAllRowsFromTable("ERPChild");
                        SharedPreferenceUtils.getInstance().storeSelectedKid(null);
                        if (ERPModel.parentLoggedIn != null)
                            ERPModel.parentLoggedIn.setChildren(null);

                        ERPModel.responseMap.clear();

                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("showKids", "true");
                        activity.startActivity(intent);
                        // Finishing the current activity removes it from the back stack, so
                        // pressing back does not return to data from the old session.
                        activity.finish();
                    } else Toast.makeText(activity, "Can't able to change session!", Toast.LENGTH_SHORT).show();

                }
            }

        } catch (JSONException jsone) {
            jsone.printStackTrace();
            Toast.makeText(activity, "Some error occurred!", Toast.LENGTH_SHORT).show();
        }
    }

    class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            Session session = null;
            // the first selection comes from setting the adapter, not from the user
            if (spinnerSelection) {
                ERPUtil.showToast(_activity, "Switching to requested session!");
                if(ERPModel.selectedKid != null)
                    session = ERPModel.selectedKid.getAcademicSession().getAcademicSessionList().get(pos);
                if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
                    && session != null) {
                    // The uri has the form "<branchId>/session/<sessionId>/switch", which contains
                    // both substrings that onResponseReceived checks to route the reply to
                    // refreshAllDataAfterChangeSession.
                    uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/session/"+session.getId()+"/switch";
                    new ServerRequestTask(PersonalInfoFragment.this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
                }
            }
            // Set after the check, so only the first callback is skipped.
            spinnerSelection = true;
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

}
