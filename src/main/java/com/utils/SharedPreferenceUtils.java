/*
 * Keeps the app's settings and session state in an app-private SharedPreferences file through one
 * lazily created instance. Strings, flags and numbers are written directly, while model objects
 * and lists are turned into JSON with Gson and read back through a TypeToken of the matching type.
 * Cookies go to a second preferences file, each stored as a "value,domain,path" string under the
 * cookie's name. Fragment lists are saved as their toString() strings and rebuilt by reflection,
 * which pairs each saved string with the enabled feature at the same position. The constructor
 * reads the context from ApplicationGlobal, so that context must be available by the first
 * getInstance call.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.dorrevia.model.Branch;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.ERPConstants;
import com.obviRel.modal.Session;
import com.cytalor.kid.model.Kid;
import com.cytalor.parent.AcademicSession;
import com.cytalor.parent.Parent;
import com.resources.erp.R;
import com.resources.erp.util.ApplicationGlobal;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class SharedPreferenceUtils {

    /**
     * Cached instance, null until the first getInstance call creates it.
     */
    private static SharedPreferenceUtils _instance;

    /**
     * Main preferences file, named by a string resource and opened MODE_PRIVATE; the cookie
     * methods open a different file of their own each time.
     */
    private SharedPreferences _sharedPreferences;

    private SharedPreferenceUtils() {

        _sharedPreferences = ApplicationGlobal
                .getContext()
                .getSharedPreferences(
                        ApplicationGlobal
                                .getContext()
                                .getResources()
                                .getString(
                                        R.string.nextedu_sharedpreferences),
                        Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads making the first call at once still create only one instance;
     * every later call returns the cached one.
     */
    public static synchronized SharedPreferenceUtils getInstance() {
        if (_instance == null) {
            _instance = new SharedPreferenceUtils();
        }
        return _instance;
    }

    /*save double value in shared preferences specific to application*/
    public void storingDouble(String key, double value) {
        // The double is narrowed to float, so precision is lost: 123456789.0 is kept as
        // 123456792.0, and the entry is typed float, so it must be read with getFloat.
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putFloat(key, (float) value);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here and in every other store method.
        editor.commit();
    }

    /*save float value in shared preferences specific to application*/
    public void storingFloat(String key, float value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /*save long value in shared preferences specific to application*/
    public void storingLong(String key, long value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /*save String in shared preferences specific to application*/
    public void storingString(String key, String Value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString(key, Value);
        editor.commit();
    }

    /*save boolean in shared preferences specific to application*/
    public void storingBoolean(String key, boolean Value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putBoolean(key, Value);
        editor.commit();
    }

    /*save int in shared preferences specific to application*/
    public void storingInt(String key, int Value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putInt(key, Value);
        editor.commit();
    }

    public void storeBranchDomainURL(String value) {
        storingString(ERPConstants.ENTERED_DOMAIN_URL, value);
    }

    public String getBranchDomainURL() {
        // Returns "" when nothing was stored, so callers cannot tell an unset URL from an empty
        // one.
        return _sharedPreferences.getString(ERPConstants.ENTERED_DOMAIN_URL, "");
    }

    public void storeServerURL(String value) {
        storingString(ERPConstants.SERVER_URL, value);
    }

    public String getServerURL() {
        return _sharedPreferences.getString(ERPConstants.SERVER_URL, "");
    }

    public void storeDeviceId(String value) {
        storingString(ERPConstants.DEVICE_ID, value);
    }

    public String getDeviceId() {
        return _sharedPreferences.getString(ERPConstants.DEVICE_ID, "");
    }

    public void storeRegisterationId(String value) {
        storingString(ERPConstants.GCM_REG_ID, value);
    }

    public String getRegisterationId() {
        return _sharedPreferences.getString(ERPConstants.GCM_REG_ID, "");
    }

    public void storeSearchedString(String value) {
        storingString(ERPConstants.SEARCHED_STRING, value);
    }

    public String getSearchedString() {
        return _sharedPreferences.getString(ERPConstants.SEARCHED_STRING, "");
    }

    public void storeFilteredType(String value) {
        storingString(ERPConstants.FILTERED_TYPE, value);
    }

    public String getFilteredType() {
        return _sharedPreferences.getString(ERPConstants.FILTERED_TYPE, "");
    }

    /**
     * Gson writes a null Parent as the JSON text "null", which reads back as null.
     */
    public void storeParentLoggedIn(Parent value) {

        SharedPreferences.Editor editor = _sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        editor.putString(ERPConstants.PARENT_LOGGED_IN, json);
        editor.commit();

    }

    public Parent getParentLoggedIn() {
        Gson gson = new Gson();
        // A null default makes Gson's fromJson return null when nothing is stored; malformed JSON
        // is not caught here and throws JsonSyntaxException to the caller.
        String json = _sharedPreferences.getString(ERPConstants.PARENT_LOGGED_IN, null);
        Type type = new TypeToken<Parent>() {
        }.getType();
        Parent obj = gson.fromJson(json, type);
        return obj;
    }

    public void storeBranch(Branch value) {

        SharedPreferences.Editor editor = _sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        editor.putString(ERPConstants.BRANCH, json);
        editor.commit();

    }

    /**
     * Same null-when-absent rule as getParentLoggedIn, with no exception handling.
     */
    public Branch getBranch() {
        Gson gson = new Gson();
        String json = _sharedPreferences.getString(ERPConstants.BRANCH, null);
        Type type = new TypeToken<Branch>() {
        }.getType();
        Branch obj = gson.fromJson(json, type);
        return obj;
    }

    public void storeSelectedKid(Kid value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        editor.putString(ERPConstants.SELECTED_KID, json);
        editor.commit();
    }

    /**
     * Returns null when no kid has been selected; parse errors propagate.
     */
    public Kid getSelectedKid() {
        Gson gson = new Gson();
        String json = _sharedPreferences.getString(ERPConstants.SELECTED_KID, null);
        Type type = new TypeToken<Kid>() {
        }.getType();
        Kid obj = gson.fromJson(json, type);
        return obj;
    }

    public void storeSelectedModuleName(String value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString(ERPConstants.SELECTED_MODULE_NAME, value);
        editor.commit();
    }

    public String getSelectedModuleName() {
        return _sharedPreferences.getString(ERPConstants.SELECTED_MODULE_NAME, "");
    }

    /**
     * The list is kept as a JSON array, for example [1,4,7].
     */
    public void storeFeatureConfig(List<Integer> feature) {

        SharedPreferences.Editor editor = _sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(feature);
        editor.putString(ERPConstants.FEATURE_CONFIG, json);
        editor.commit();
    }

    public List<Integer> getFeatureConfig() {
        Gson gson = new Gson();
        String json = _sharedPreferences.getString(ERPConstants.FEATURE_CONFIG, null);
        // The ArrayList<Integer> token makes the elements come back as Integer; a bare list type
        // would give Gson's default Double values.
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        List<Integer> obj = gson.fromJson(json, type);
        return obj;
    }

    public void storeModuleConfig(List<Integer> feature) {

        SharedPreferences.Editor editor = _sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(feature);
        editor.putString(ERPConstants.MODULE_CONFIG, json);
        editor.commit();
    }

    /**
     * Same shape and null-when-absent rule as getFeatureConfig, but under the MODULE_CONFIG key.
     */
    public List<Integer> getModuleConfig() {
        Gson gson = new Gson();
        String json = _sharedPreferences.getString(ERPConstants.MODULE_CONFIG, null);
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        List<Integer> obj = gson.fromJson(json, type);
        return obj;
    }

    /**
     * Writes the whole kid list as one JSON array and replaces any earlier list.
     */
    public void storeKidList(List<Kid> kidList) {

        SharedPreferences.Editor editor = _sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(kidList);
        editor.putString(ERPConstants.KID_LIST, json);
        editor.commit();
    }

    public List<Kid> getKidList() {
        Gson gson = new Gson();
        String json = _sharedPreferences.getString(ERPConstants.KID_LIST, null);
        Type type = new TypeToken<ArrayList<Kid>>() {
        }.getType();
        List<Kid> obj = gson.fromJson(json, type);
        return obj;
    }

    /**
     * Stores Session objects under ACADEMIC_SESSION_LIST, which is separate from the single
     * AcademicSession kept by storeSession under ACADEMIC_SESSION.
     */
    public void storeAcademicSessionList(List<Session> academicSessionList){

        SharedPreferences.Editor editor = _sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(academicSessionList);
        editor.putString(ERPConstants.ACADEMIC_SESSION_LIST, json);
        editor.commit();
    }

    public List<Session> getAcademicSessionList(){
        // Any parse failure is printed and swallowed, so a corrupt entry reads back as null, the
        // same as a missing one.
        List<Session> obj = null;
        try {
            Gson gson = new Gson();
            String json = _sharedPreferences.getString(ERPConstants.ACADEMIC_SESSION_LIST, null);
            Type type = new TypeToken<ArrayList<Session>>() {
            }.getType();
            obj = gson.fromJson(json, type);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return obj;
    }

    public void storeSession(AcademicSession value) {

        SharedPreferences.Editor editor = _sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        editor.putString(ERPConstants.ACADEMIC_SESSION, json);
        editor.commit();
    }

    /**
     * Both the JsonSyntaxException branch and the general branch only print, so an absent or
     * unreadable session yields null.
     */
    public AcademicSession getSession() {
        AcademicSession obj = null;
        Gson gson = new Gson();
        String json = _sharedPreferences.getString(ERPConstants.ACADEMIC_SESSION, null);
        Type type = new TypeToken<AcademicSession>() {
        }.getType();
        try {
            obj = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void storeCookieList(List<Cookie> cookies) {
        // Opens the cookie file by its own resource name on each call; it is not cached like the
        // main file.
        SharedPreferences instance = ApplicationGlobal.getContext().getSharedPreferences(
                ApplicationGlobal.getContext()
                        .getResources()
                        .getString(R.string.nextedu_sharedpreferences_cookies),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = instance.edit();
        // Entries are keyed by cookie name alone, so two cookies with the same name but different
        // domain or path leave only the last one. Names absent from the list keep their earlier
        // entries because nothing is cleared first.
        for (Cookie cookie : cookies) {
            String name = cookie.getName();
            String value = cookie.getValue();
            String domain = cookie.getDomain() == null ? "" : cookie.getDomain();
            String path = cookie.getPath() == null ? "" : cookie.getPath();
            // A cookie with value "abc", a null domain and path "/" is stored as "abc,,/".
            String res = value + "," + domain + "," + path;
            editor.putString(name, res);
        }
        editor.commit();
    }

    public Map<String, ?> getCookieList() {
        SharedPreferences sharedPreference = ApplicationGlobal.getContext().getSharedPreferences(
                ApplicationGlobal.getContext()
                        .getResources()
                        .getString(R.string.nextedu_sharedpreferences_cookies),
                Context.MODE_PRIVATE);
        // Returns every entry in the cookie file, mapping each name to its "value,domain,path"
        // string, or an empty map when nothing is stored.
        Map<String, ?> cookieMap = sharedPreference.getAll();
        return cookieMap;
    }

    public void storeHttpClient(String value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString(ERPConstants.HTTP_CLIENT, value);
        editor.commit();
    }

    /**
     * Returns "" when no value has been stored.
     */
    public String getHttpCient() {
        return _sharedPreferences.getString(ERPConstants.HTTP_CLIENT, "");
    }

    /**
     * Only each fragment's toString() text is kept, not its class or state; getFragmentList has to
     * recover the class from the feature list.
     */
    public void storeFragmentList(List<Fragment> fragmentList) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        List<String> fragments = new ArrayList<>();
        for (Fragment fragment : fragmentList) {
            fragments.add(fragment.toString());
        }
        Gson gson = new Gson();
        String json = gson.toJson(fragments);
        editor.putString(ERPConstants.FRAGMENT_LIST, json);
        editor.commit();
    }

    public List<Fragment> getFragmentList() {
        Gson gson = new Gson();
        // The "[]" default means an unset key yields an empty list and no fragments.
        String json = _sharedPreferences.getString(ERPConstants.FRAGMENT_LIST, "[]");
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        List<String> fragmentStr = gson.fromJson(json, type);
        List<Fragment> fragments = new ArrayList<>();
        int i = 0;
        // Rebuild each fragment by reflection from the enabled feature at the same position
        for (String fragment : fragmentStr) {
            try {
                // The class comes from the enabled-feature name at index i, not from the stored
                // string. If the feature list is [A, B], the second stored entry becomes
                // com.resources.erp.fragment.B.
                String fragmentClass = "com.resources.erp.fragment." + ERPUtil.filterEnableFeatureList().get(i);
                Class<?> aClass = Class.forName(fragmentClass);
                Constructor<?> cons = null;
                try {
                    // getConstructor finds only a public constructor that takes exactly one
                    // String.
                    cons = aClass.getConstructor(String.class);
                } catch (NoSuchMethodException e) {

                }
                // a class without that constructor is left out, like one that isn't found
                if (cons != null) {
                    // The stored toString() text is passed as that String argument.
                    Object object = cons.newInstance(fragment);
                    fragments.add((Fragment) object);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // i advances even when an entry is skipped, so stored strings stay aligned with
            // feature positions.
            i++;
        }
        return fragments;
    }

    /**
     * The value is written under FRESH_USER, and getFreshUser reads it back with a default of
     * false.
     */
    public void storeFreshUser(Boolean value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putBoolean(ERPConstants.FRESH_USER, value);
        editor.commit();
    }

    public Boolean getFreshUser() {
        // Defaults to false when nothing has been stored.
        return _sharedPreferences.getBoolean(ERPConstants.FRESH_USER, false);
    }

    public void storeDurationSelected(String value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString(ERPConstants.DURATION_SELECTED, value);
        editor.commit();
    }

    /**
     * Both duration getters return "" when their key is unset.
     */
    public String getDurationSelected() {
        return _sharedPreferences.getString(ERPConstants.DURATION_SELECTED, "");
    }

    public void storeCurrentDuration(String value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString(ERPConstants.CURRENT_DURATION, value);
        editor.commit();
    }

    public String getCurrentDuration() {
        return _sharedPreferences.getString(ERPConstants.CURRENT_DURATION, "");
    }

    public void storeNeverAskAgainCheck(Boolean value) {
        storingBoolean(ERPConstants.NEVER_ASK_AGAIN_PERMISSION, value);
    }

    public Boolean getNeverAskAgainCheck() {
        // Defaults to false, so the never-ask-again state counts as unset until it is stored.
        return _sharedPreferences.getBoolean(ERPConstants.NEVER_ASK_AGAIN_PERMISSION, false);

    }

    /**
     * The logo status flag and the logo URI are stored under separate keys and written by separate
     * calls.
     */
    public void storeLogoStoredOrNotStatus(boolean value) {
        storingBoolean(ERPConstants.LOGO_STORING_STATUS, value);
    }

    public void storeLogoUri(String value) {
        storingString(ERPConstants.BRANCH_IMAGE_DIRECTORY, value);
    }

    public boolean getLogoStoredOrNotStatus() {
        return _sharedPreferences.getBoolean(ERPConstants.LOGO_STORING_STATUS, false);
    }

    public String getLogoUri() {
        // Unlike the other string getters, this returns null rather than "" when nothing has been
        // stored.
        return _sharedPreferences.getString(ERPConstants.BRANCH_IMAGE_DIRECTORY, null);
    }
}
