/*
 * Holds app-wide state as public static fields: the signed-in parent, staff or admin, the selected
 * kid, branch, module and month, payment and bus-tracking flags, shared date formats and response
 * caches. None of it has accessors or locking. It also builds lookup tables on demand: setIconCode
 * and setSubjectsIconCode fill label-to-character maps, mappedModuleFeatureInMap fills moduleMap
 * (module number to feature number to a screen name), and mappedGroupModuleInMap fills groupMap
 * (group number to module number to a label). Those tables stay null until their builder runs, and
 * each builder replaces its whole map on every call. The nested enums supply the numbers: parent
 * modules use 1 to 17, staff modules 201 to 209, staff features 251 to 262, and admin codes start
 * at 301 and 351, so codes from different enums do not collide when they share one map level.
 */
package com.utils;

import android.graphics.Typeface;

import com.selrinix.model.Announcements;
import com.ralmetro.model.AttendanceInfo;
import com.ralmetro.model.MonthDetails;
import com.dorrevia.model.Branch;
import com.obmevan.model.ERPCartObject;
import com.obmevan.model.FeeDue;
import com.obmevan.model.MerchantBankDetails;
import com.obmevan.model.PaymentStatus;
import com.obmevan.model.TransactionDetails;
import com.cytalor.kid.model.Kid;
import com.cytalor.parent.Parent;
import com.cytalor.staff.Staff;
import com.veltevik.attendance.myattendance.modal.SesstionMonthDetils;
import com.veltevik.examination.modal.Activity;
import com.veltevik.examination.modal.SubActivity;
import com.veltevik.personal_information.model.Teacher;
import com.rallatro.Admin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ERPModel {
    public static String moduleName ;
    public static String title ;
    public static long sectionIdActivity;
    public static String feeReceiptId;
    public static String selectedCategory;
    public static Parent parentLoggedIn;
    public static String STAFF_ADMIN_IMAGE_LOCATION;
    public static String BRANCH_LOGO_LOCATION;
    /**
     * Starts as the four-letter string "null", not a null reference, so a check with == null or
     * isEmpty() does not treat it as unset; the same holds for URI_ASSESSMENT_ID on the next line.
     */
    public static String URI_TERM_ID = "null";
    public static String URI_ASSESSMENT_ID = "null";
    public static int layOutPosition;
    public static boolean isFromNotification = false;
    /**
     * This map and the three below it are created empty when the class loads. They are public and
     * not final, so other code can replace them, and anyone still holding the old reference would
     * then read a different map.
     */
    public static Map<Long, FeeDue> scholarshipFilteredMap = new HashMap<>();
    public static Map<Long, List<ERPCartObject>> paymentBagMap = new HashMap<>();
    public static Map<String,Boolean> responseMap = new HashMap<>();
    /**
     * Starts at -1 until something assigns it.
     */
    public static long STATUS_NOTIFICATION_SETTINGS =-1;
    public static Map<String,List<AttendanceInfo>> attendanceResponseMap = new HashMap<>();
    public static int currentDay;
    public static Kid selectedKid;
    public static List<MonthDetails> monthDetailsList;
    public static int home_position;
    public static boolean isHomeActivityFinished = false;
    /**
     * Null until setIconCode runs, so a get on it before then throws NullPointerException;
     * subjectsIconCode follows the same rule with setSubjectsIconCode.
     */
    public static HashMap<String, String> iconCode=null;
    public static List<Branch> branchesList;
    public static boolean isUserLoggedIn = false;
    public static boolean loggedOut = false;
    public static Typeface typeface;
    public static Typeface subjectTypeface;
    public static boolean isSpecificModule = false;
    public static String ENTERED_DOMAIN_URL = null;
    /**
     * headerMap and enableFeatures have no initializer and stay null until assigned, unlike the
     * maps above that are created at class load.
     */
    public static Map<String,String> headerMap;
    public static Map<Integer,String> enableFeatures;
    public static TransactionDetails currentTransactionDetails = null;
    public static boolean isPrimaryDeviceForNotifications = false;
    public static long userId;
    public static long childId;
    /**
     * Captured once when the class is initialized and never refreshed here, so in a long-running
     * process it falls behind the real current time.
     */
    public static Date today = new Date();
    public static Date currentDate;
    /**
     * Prints a two-digit day and month and a four-digit year separated by slashes; day 5 of month
     * 3 starts as 05/03/.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * MMM prints the abbreviated month name in the default locale because no Locale is passed, so
     * the text changes with the device language.
     */
    public static SimpleDateFormat dateAndMonthFormat = new SimpleDateFormat("dd MMM yyyy");
    public static Activity selectedActivity = null;
    public static SubActivity selectedSubActivity = null;
    public static String DOMAIN ;
    public static  String DEVICE_ID ;
    public static Branch selectedBranch ;
    public static String SERVER_URL;
    // the live bus tracking server (socket.io namespace /livetracking)
    public static String TRACKING_URL = "https://tracking.example/livetracking";
    public static String GCM_REG_ID;
    public static String tab_titles[] ;
    public static String CURRENT_STATE;
    /**
     * Index 0 is sunday. java.util.Calendar numbers SUNDAY as 1, so a DAY_OF_WEEK value needs 1
     * subtracted before indexing here; Calendar.WEDNESDAY (4) gives index 3, "wednesday".
     */
    public static String days_of_week[] = new String[]{"sunday","monday","tuesday","wednesday","thursday","friday","saturday"};
    /**
     * These flags are boxed Boolean, not boolean. They start false here, but if any is later set
     * to null, using it in a condition throws NullPointerException on unboxing.
     */
    public static Boolean updateFeedueList = false;
    public static Boolean updateFeepaymentsList = false;
    public static Boolean paymentStatus = true;
    public static Boolean payNowButtonClicked = false;
    public static MerchantBankDetails selectedBank;
    public static PaymentStatus paymentDetails;
    public static String TO_MODULE ;
    public static Date startYear ;
    public static Date endYear ;
    public static Date startDateofSchool ;
    public static Date endDateofSchool ;
    public static boolean isGoToBagButtonClicked = false;
    public static String pastHomeWorkResponse;
    public static String ifTechProcessConfigured;
    public static String rupeeSymbol = "\u20B9";
    public static Admin admin;
    public static long adminId;
    public static int no_of_days;
    public static Boolean isTodayApplicable = false,isTomorrowApplicable = false;
    public static String weekDays[] = new String[]{"775","776","777","778","779","780","781"};
    public static String estimatedTime = "";
    public static Boolean isBusCrossed = false;
    public static String crossed_stoppage = null;
    public static Boolean isSummaryFragmentLive = false;
    /**
     * Of the ten flags declared here, only notify has no initializer, so it starts null while the
     * other nine start false. Reading notify in an if before it is assigned throws
     * NullPointerException.
     */
    public static Boolean notify, isDrop = false, isPickUp = false,before = false , after = false,beforeLive = false,pickUpLive = false,afterPickup = false,
            dropLive = false,afterDrop = false;
    /**
     * Null until mappedModuleFeatureInMap fills it. The outer key is a module number, the inner
     * key a feature number, and the value a screen name string.
     */
    public static Map<Integer, Map<Integer, String>> moduleMap;
    public static Date fromDate,toDate;
    public static int selectedModuleNo;
    public static int feeDueCardSelectionCount;
    /**
     * Null until mappedGroupModuleInMap fills it. The outer key is a groupEnum number, the inner
     * key a moduleConfig number, and the value the module's display label.
     */
    public static Map<Integer, Map<Integer, String>> groupMap;
    public static Announcements selectedAnnouncement;
    public static Teacher selectedStaffAnnouncement;
    public static int selectedAnnouncementPosition;
    public static List<SesstionMonthDetils> monthdetailliststaff;
    public static String duration_selected = null,current_duration = null;
    public static Staff staff;
    public static long staffId;
    public static Boolean fresh_user = true;
    public static String tempPwd = null;
    public static HashMap<Long, Branch> branchesMap;
    public static Boolean isBranchChanged = false;
    /**
     * isCustomLeaveFragment and showSelectedMode have no initializer and start null, so they need
     * a value before they are unboxed in a condition.
     */
    public static Boolean isCustomLeaveFragment;
    public static int leave_noOfDays = 0;
    public static MonthDetails selectedMonth;
    public static Boolean showSelectedMode;
    public static SesstionMonthDetils selectedMonthinstaff;
    public static String[] categories = new String[]{"class", "religion", "caste", "category"};
    public static String[] staff_categories = new String[]{"department", "designation", "religion", "category"};
    /**
     * Index 0 is Jan, which matches the zero-based Calendar.MONTH values (JANUARY is 0), so a
     * Calendar.MONTH value indexes this array with no adjustment.
     */
    public static String[] months = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public static String[] colorCodes = new String[]{"yellow", "orange", "brick", "blue", "cyan"};
    public static long width;
    public static boolean ischeckbox;
    public static HashMap<String, String> subjectsIconCode = null;
    public static HashMap<Long,String> kidsLogoLocation;

    /**
     * Builds a new label-to-character map, discarding any earlier one. Keys are matched exactly
     * and case-sensitively, so "Time Table" and "Time table" are separate keys, both giving "I".
     * Values are case-sensitive too: "l" (Fee) and "L" (Show Remarks) differ. Several labels share
     * a value: "Personal Information", "Student Information" and "Staff Information" all give "z".
     * Each label that mappedGroupModuleInMap stores in groupMap has an entry here. An unlisted
     * label returns null.
     */
    public static void setIconCode()
    {
        iconCode = new HashMap<>();
        iconCode.put("Personal Information","z");
        iconCode.put("Transport","J");
        iconCode.put("Settings","G");
        iconCode.put("Logout","q");
        iconCode.put("Academics","a");
        iconCode.put("Time Table","I");
        iconCode.put("Time table","I");
        iconCode.put("Homework","n");
        iconCode.put("Library","p");
        iconCode.put("Examination","k");
        iconCode.put("Calendar","h");
        iconCode.put("Calendar Events","h");
        iconCode.put("Attendance","f");
        iconCode.put("Leave","o");
        iconCode.put("Communication","w");
        iconCode.put("Messaging","s");
        iconCode.put("Announcements","c");
        iconCode.put("Notifications","x");
        iconCode.put("Fee","l");
        iconCode.put("Delete","i");
        iconCode.put("Show Remarks","L");
        iconCode.put("Pending","y");
        iconCode.put("Approved","d");
        iconCode.put("Rejected","A");
        iconCode.put("Salary Information","E");
        iconCode.put("Attachment","e");
        iconCode.put("Download","j");
        iconCode.put("Student Information","z");
        iconCode.put("Staff Information","z");
        iconCode.put("Fee Details","l");
        iconCode.put("Home","m");
        iconCode.put("Select Branch","g");
        iconCode.put("My Attendance","v");
        iconCode.put("Mark Attendance","r");
        iconCode.put("Report","D");
        iconCode.put("Mark Absent","t");
    }

    /**
     * Replaces subjectsIconCode with a new map of 32 subject names, each given a different
     * character. Keys mix hyphens and underscores, as in "Business-Studies", "Political_Science",
     * "Math-Ncert" and "Science_Ncrt". Lookup is exact, so a name with the other separator or
     * spelling gets null.
     */
    public static void setSubjectsIconCode()
    {
        subjectsIconCode = new HashMap<>();
        subjectsIconCode.put("Accountancy","a");
        subjectsIconCode.put("Biology","b");
        subjectsIconCode.put("Biotechnology","c");
        subjectsIconCode.put("Botany","d");
        subjectsIconCode.put("Business-Studies","e");
        subjectsIconCode.put("Chemistry","f");
        subjectsIconCode.put("Civics","g");
        subjectsIconCode.put("Civics_Ncert","h");
        subjectsIconCode.put("Computer","i");
        subjectsIconCode.put("Economic","j");
        subjectsIconCode.put("Economic-Ncert","k");
        subjectsIconCode.put("English","l");
        subjectsIconCode.put("English-Grammar","m");
        subjectsIconCode.put("Science","n");
        subjectsIconCode.put("Psychology","o");
        subjectsIconCode.put("Political_Science","p");
        subjectsIconCode.put("Physics","q");
        subjectsIconCode.put("Phonetics","r");
        subjectsIconCode.put("Math-Ncert","s");
        subjectsIconCode.put("Math","t");
        subjectsIconCode.put("Math-Lab","u");
        subjectsIconCode.put("Life-Science","v");
        subjectsIconCode.put("History","w");
        subjectsIconCode.put("Geography","x");
        subjectsIconCode.put("General_Science","y");
        subjectsIconCode.put("English-Lab","z");
        subjectsIconCode.put("Science_Ncrt","A");
        subjectsIconCode.put("Social_Science","B");
        subjectsIconCode.put("Statistics","C");
        subjectsIconCode.put("Sociology","D");
        subjectsIconCode.put("Writing_Skill","E");
        subjectsIconCode.put("Zoology","F");
    }

    /**
     * Rebuilds moduleMap from scratch. Parent modules are keyed first by ordinal()+1 and later by
     * getmoduleNo(). The two agree only because moduleConfig constants are declared in numeric
     * order; Examination has ordinal 1, giving key 2, which is also its number. Reordering or
     * renumbering moduleConfig would shift these keys. Staff entries use staffmoduleConfig numbers
     * 201 to 209 as outer keys, so they sit beside the parent entries without overwriting them.
     */
    public static void mappedModuleFeatureInMap()
    {
        moduleMap = new HashMap<>();
        Map<Integer, String> info_module = new HashMap<>();
        info_module.put(featureConfig.Personal_Info.getFeatureNo(), "PersonalInfoFragment");
        info_module.put(featureConfig.Contacts.getFeatureNo(), "ParentsInfoFragment");
        moduleMap.put(ERPModel.moduleConfig.Personal_Information.ordinal()+1, info_module);

        Map<Integer, String> exam_module = new HashMap<>();
        exam_module.put(featureConfig.Marks.getFeatureNo(), "MarksFragment");
        exam_module.put(featureConfig.Annual_Report.getFeatureNo(), "AnnualReportFragment");
        exam_module.put(featureConfig.Term_Report.getFeatureNo(), "TermFragment");
        exam_module.put(featureConfig.Assessment_Report.getFeatureNo(), "AssessmentFragment");
        exam_module.put(featureConfig.Report_Card.getFeatureNo(), "ViewReportCard");
        exam_module.put(featureConfig.REMARKS.getFeatureNo(), "RemarksFragment");
        moduleMap.put(ERPModel.moduleConfig.Examination.ordinal()+1, exam_module);

        Map<Integer, String> fee_module = new HashMap<>();
        fee_module.put(featureConfig.Dues.getFeatureNo(), "FeeFragment");
        // Values are plain strings, and not all end in Fragment: onlinePayment, downloadChallan,
        // BusTrack, ViewReportCard and NotificationsActivity also appear. A lookup by name must
        // match each spelling exactly.
        fee_module.put(featureConfig.ONLINE_PAYMENT.getFeatureNo(), "onlinePayment");
        fee_module.put(featureConfig.Payments.getFeatureNo(), "FeePaymentFragment");
        fee_module.put(featureConfig.Download_Challan.getFeatureNo(), "downloadChallan");
        moduleMap.put(ERPModel.moduleConfig.Fee.ordinal()+1, fee_module);

        Map<Integer, String> transport_module = new HashMap<>();
        transport_module.put(featureConfig.TRANSPORT_INFO.getFeatureNo(), "TransportInfoFragment");
        transport_module.put(featureConfig.BUS_TRACK.getFeatureNo(), "BusTrack");
        transport_module.put(featureConfig.LIST_VIEW.getFeatureNo(), "TimelineFragment");
        transport_module.put(featureConfig.MAP_VIEW.getFeatureNo(), "MapViewFragment");
        moduleMap.put(ERPModel.moduleConfig.Transport.ordinal()+1, transport_module);

        Map<Integer, String> leave_module = new HashMap<>();
        leave_module.put(featureConfig.APPLY_LEAVE.getFeatureNo(), "ApplyLeaveFragment");
        leave_module.put(featureConfig.LEAVE_SUMMARY.getFeatureNo(), "LeaveSummaryFragment");
        moduleMap.put(ERPModel.moduleConfig.Leave.ordinal()+1, leave_module);

        Map<Integer, String> attendance_module = new HashMap<>();
        attendance_module.put(featureConfig.ATTENDANCE.getFeatureNo(), "AttendanceInfoFragment");
        moduleMap.put(ERPModel.moduleConfig.Attendance.ordinal()+1, attendance_module);

        Map<Integer, String> announcement_module = new HashMap<>();
        announcement_module.put(featureConfig.ANNOUNCEMENT.getFeatureNo(), "AnnouncementListFragment");
        moduleMap.put(ERPModel.moduleConfig.Announcements.ordinal()+1, announcement_module);

        Map<Integer, String> timetable_module = new HashMap<>();
        timetable_module.put(featureConfig.Time_Table.getFeatureNo(), "TimeTableFragment");
        moduleMap.put(ERPModel.moduleConfig.Time_Table.ordinal()+1, timetable_module);

        Map<Integer, String> holdidayVacation_module = new HashMap<>();
        // Holidays is 21 and Events is 25. featureConfig numbers do not follow declaration order
        // here, so getFeatureNo(), not the ordinal, is what gives the right inner key.
        holdidayVacation_module.put(featureConfig.Holidays.getFeatureNo(), "HolidayFragment");
        holdidayVacation_module.put(featureConfig.Events.getFeatureNo(), "EventFragment");
        moduleMap.put(ERPModel.moduleConfig.Calendar_Events.ordinal()+1, holdidayVacation_module);

        Map<Integer, String> library_module = new HashMap<>();
        library_module.put(featureConfig.Issued.getFeatureNo(), "CurrentIssuesFragment");
        library_module.put(featureConfig.History.getFeatureNo(), "ReservationHistoryFragment");
        moduleMap.put(ERPModel.moduleConfig.Library.ordinal()+1, library_module);

        Map<Integer, String> homework_module = new HashMap<>();
        homework_module.put(featureConfig.Homework.getFeatureNo(), "HomeWorkFragment");
        moduleMap.put(ERPModel.moduleConfig.Homework.ordinal()+1, homework_module);

        Map<Integer, String> messaging_module = new HashMap<>();
        messaging_module.put(featureConfig.Inbox.getFeatureNo(), "InboxFragment");
        messaging_module.put(featureConfig.Sent.getFeatureNo(), "SentFragment");
        moduleMap.put(ERPModel.moduleConfig.Messaging.ordinal()+1, messaging_module);

        Map<Integer, String> student_module = new HashMap<>();
        student_module.put(featureConfig.Student.getFeatureNo(), "TrusteeStudentFragment");
        // From here on, the parent entries are keyed by getmoduleNo(), giving 13, 14, 15 and then
        // 16 for Notifications.
        moduleMap.put(moduleConfig.Student_Information.getmoduleNo(), student_module);

        Map<Integer, String> staff_module = new HashMap<>();
        staff_module.put(featureConfig.Staff.getFeatureNo(), "TrusteeStaffFragment");
        moduleMap.put(moduleConfig.Staff_Information.getmoduleNo(), staff_module);

        Map<Integer, String> fee_details_module = new HashMap<>();
        fee_details_module.put(featureConfig.Summary.getFeatureNo(), "TrusteeFeeSummaryFragment");
        fee_details_module.put(featureConfig.Collections.getFeatureNo(), "TrusteeFeeCollectionsFragment");
        moduleMap.put(moduleConfig.Fee_Details.getmoduleNo(), fee_details_module);

        Map<Integer, String> notification_module = new HashMap<>();
        notification_module.put(featureConfig.Notifications.getFeatureNo(),"NotificationsActivity");
        moduleMap.put(moduleConfig.Notifications.getmoduleNo(),notification_module);

        // staff modules
        Map<Integer, String> staff_info_module = new HashMap<>();
        // stafffeatureconfig.getmoduleNo() returns the constant's own value, 251 here, so each
        // staff inner key is a staff feature number in the range 251 to 262.
        staff_info_module.put(stafffeatureconfig.Personal_Info.getmoduleNo(), "StaffPersonalInfoFragment");
        moduleMap.put(staffmoduleConfig.Personal_Information.getmoduleNo(), staff_info_module);

        Map<Integer, String> staff_transport_module = new HashMap<>();
        staff_transport_module.put(stafffeatureconfig.Transport_information.getmoduleNo(), "StaffTransportInfoFragment");
        moduleMap.put(staffmoduleConfig.Transport.getmoduleNo(), staff_transport_module);

        Map<Integer, String> staff_announcement_module = new HashMap<>();
        staff_announcement_module.put(stafffeatureconfig.Announcements.getmoduleNo(), "StaffAnnouncementListFragment");
        moduleMap.put(staffmoduleConfig.Announcements.getmoduleNo(), staff_announcement_module);

        Map<Integer, String> staff_attendance_module = new HashMap<>();
        staff_attendance_module.put(stafffeatureconfig.My_Attendance.getmoduleNo(), "StaffAttendanceHomeFragment");
        moduleMap.put(staffmoduleConfig.Attendance.getmoduleNo(), staff_attendance_module);

        Map<Integer, String> staff_calendar_module = new HashMap<>();
        staff_calendar_module.put(stafffeatureconfig.Holidays.getmoduleNo(), "StaffHolidayVactionFragment");
        staff_calendar_module.put(stafffeatureconfig.Events.getmoduleNo(), "StaffHolidayEventFragment");
        moduleMap.put(staffmoduleConfig.Calendar_Events.getmoduleNo(), staff_calendar_module);

        Map<Integer, String> staff_exam_module = new HashMap<>();
        staff_exam_module.put(stafffeatureconfig.Examination.getmoduleNo(), "StaffExaminationHomeScreenFragment");
        moduleMap.put(staffmoduleConfig.Examination.getmoduleNo(), staff_exam_module);

        Map<Integer, String> staff_salary_module = new HashMap<>();
        staff_salary_module.put(stafffeatureconfig.Salary_information.getmoduleNo(), "SalaryInfoFragment");
        moduleMap.put(staffmoduleConfig.Salary_Information.getmoduleNo(), staff_salary_module);

        Map<Integer, String> staff_timetable_module = new HashMap<>();
        staff_timetable_module.put(stafffeatureconfig.Time_table.getmoduleNo(), "StaffTimeTableFragment");
        moduleMap.put(staffmoduleConfig.Time_table.getmoduleNo(), staff_timetable_module);

        // Stores the same messaging_module instance under staff Messaging (209) that is already
        // stored under parent Messaging (12). Both keys lead to one map, so a change made through
        // either key shows under the other.
        moduleMap.put(staffmoduleConfig.Messaging.getmoduleNo(), messaging_module);
    }

    /**
     * Rebuilds groupMap by filing parent modules under five group numbers, each inner map keyed by
     * getmoduleNo(); groupMap.get(1) yields Time Table (8), Examination (2), Homework (11) and
     * Library (10). Personal_Information, Student_Information, Staff_Information, Fee_Details and
     * Salary_Information belong to no group, and no staff module appears. The inner HashMaps do
     * not keep the order of these put calls.
     */
    public static void mappedGroupModuleInMap()
    {
        groupMap = new HashMap<>();
        Map<Integer, String> academics_module = new HashMap<>();
        academics_module.put(moduleConfig.Time_Table.getmoduleNo(), "Time Table");
        academics_module.put(moduleConfig.Examination.getmoduleNo(), "Examination");
        academics_module.put(moduleConfig.Homework.getmoduleNo(), "Homework");
        academics_module.put(moduleConfig.Library.getmoduleNo(), "Library");
        groupMap.put(ERPModel.groupEnum.Academics.getGroupNo(), academics_module);

        Map<Integer, String> calender_module = new HashMap<>();
        calender_module.put(moduleConfig.Leave.getmoduleNo(), "Leave");
        calender_module.put(moduleConfig.Attendance.getmoduleNo(), "Attendance");
        calender_module.put(moduleConfig.Calendar_Events.getmoduleNo(), "Calendar Events");
        groupMap.put(ERPModel.groupEnum.Calendar.getGroupNo(), calender_module);

        Map<Integer, String> communication_module = new HashMap<>();
        communication_module.put(moduleConfig.Notifications.getmoduleNo(),"Notifications");
        communication_module.put(moduleConfig.Announcements.getmoduleNo(), "Announcements");
        communication_module.put(moduleConfig.Messaging.getmoduleNo(), "Messaging");
        groupMap.put(ERPModel.groupEnum.Communication.getGroupNo(), communication_module);

        Map<Integer, String> fee_module = new HashMap<>();
        fee_module.put(moduleConfig.Fee.getmoduleNo(), "Fee");
        groupMap.put(ERPModel.groupEnum.Fee.getGroupNo(), fee_module);

        Map<Integer, String> transport_module = new HashMap<>();
        transport_module.put(moduleConfig.Transport.getmoduleNo(), "Transport");
        groupMap.put(ERPModel.groupEnum.Transport.getGroupNo(), transport_module);
    }

    // Various Enums use to Identify the currently accessible features of a Parent,Staff or Admin
    public enum NotificationModule
    {
        HomeWork(1),
        Announcement(2),
        Messaging(3),
        ExamResult(4),
        Library(5),
        StudentTransportFacility(6),
        HolidayEvent(7),
        /**
         * OtherEvent shares the number 7 with HolidayEvent, so getModuleNo() cannot tell them
         * apart. Unlike the other enums, this one has no lookup map from number to constant.
         */
        OtherEvent(7),
        StudentAttendance(8);

        int value;
        NotificationModule(int moduleNo)
        {
            this.value = moduleNo;
        }

        public int getModuleNo() {
            return value;
        }
    }

    /**
     * Admin feature numbers 351 to 354. lookup maps each number back to its constant, but this
     * enum has no get method, so callers read lookup directly and get null for any other number.
     */
    public enum adminfeatureconfig
    {
        Student_Information(351),
        Staff_Information(352),
        Fee_Collections(353),
        Fee_Summary(354);
        /**
         * lookup must be declared above the static block. Enum static fields initialize in textual
         * order after the constants are built, so if the block ran first, lookup would still be
         * null and put would throw.
         */
        public static Map<Integer, ERPModel.adminfeatureconfig> lookup = new HashMap<>();
        Integer label=null;

        static {
            for (ERPModel.adminfeatureconfig e : ERPModel.adminfeatureconfig.values())
                lookup.put(e.label(), e);
        }
        adminfeatureconfig(Integer label) {
            this.label = label;
        }

        public Integer label() {
            return label;
        }
    }


    /**
     * Admin module numbers 301 to 303. getmoduleNo() unboxes the Integer label, which the
     * constructor always sets from a literal, so it never unboxes null.
     */
    public enum adminmoduleconfig
    {
        Student_Information(301),
        Staff_Information(302),
        Fee_Details(303);
        public static Map<Integer, ERPModel.adminmoduleconfig> lookup = new HashMap<>();
        Integer label=null;

        static {
            for (ERPModel.adminmoduleconfig e : ERPModel.adminmoduleconfig.values())
                lookup.put(e.label(), e);
        }
        adminmoduleconfig(Integer label) {
            this.label = label;

        }

        public int getmoduleNo() {
            return label;
        }

        public Integer label() {
            return label;
        }

    };
    /**
     * Staff feature numbers 251 to 262. get(label) returns the matching constant, or null for any
     * other number, and getmoduleNo() returns the same feature number as label().
     */
    public enum stafffeatureconfig {
        Personal_Info(251),
        Transport_information(252),
        Announcements(253),
        My_Attendance(254),
        Mark_Attendance(255),
        Report(256),
        Mark_Absent(257),
        Holidays(258),
        Events(259),
        Examination(260),
        Salary_information(261),
        Time_table(262);

        public static Map<Integer, stafffeatureconfig> lookup = new HashMap<Integer, stafffeatureconfig>();
        private Integer value = null;

        static {
            // Runs once when the enum class initializes. All twelve numbers are distinct, so no
            // constant overwrites another in lookup.
            for (stafffeatureconfig e : values()) {
                lookup.put(e.label(), e);
            }
        }

        stafffeatureconfig(Integer label) {
            this.value = label;
        }



        static public stafffeatureconfig get(Integer label) {
            return lookup.get(label);
        }

        public Integer label() {
            return value;
        }

        public int getmoduleNo()
        {
            return value;
        }
    }
    /**
     * Staff module numbers 201 to 209, used as outer moduleMap keys. get(209) returns Messaging,
     * and get(200) returns null.
     */
    public enum staffmoduleConfig
    {
        Personal_Information(201),
        Transport(202),
        Announcements(203),
        Attendance(204),
        Calendar_Events(205),
        Examination(206),
        Salary_Information(207),
        Time_table(208),
        Messaging(209);

        public static Map<Integer, staffmoduleConfig> lookup = new HashMap<Integer, staffmoduleConfig>();
        private Integer value = null;

        static {
            for (staffmoduleConfig e : values())
                lookup.put(e.label(), e);
        }

        staffmoduleConfig(Integer label) {
            value = label;
        }

        static public staffmoduleConfig get(Integer label) {
            return lookup.get(label);
        }

        public Integer label() {
            return value;
        }

        public int getmoduleNo()
        {
            return value;
        }
    }
    /**
     * Parent feature numbers 1 to 33, used as inner moduleMap keys. ordinal()+1 differs from the
     * number for Events, Issued, History and Homework: Events has ordinal 21, so ordinal()+1 is
     * 22, but its number is 25. From Inbox (26) on, the two agree again. label() is
     * package-private here, unlike in the other enums.
     */
    public enum featureConfig
    {
        Personal_Info(1),
        Contacts(2),
        Marks(3),
        Annual_Report(4),
        Term_Report(5),
        Assessment_Report(6),
        Report_Card(7),
        REMARKS(8),
        Dues(9),
        ONLINE_PAYMENT(10),
        Payments(11),
        TRANSPORT_INFO(12),
        BUS_TRACK(13),
        LIST_VIEW(14),
        MAP_VIEW(15),
        ATTENDANCE(16),
        ANNOUNCEMENT(17),
        APPLY_LEAVE(18),
        LEAVE_SUMMARY(19),
        Time_Table(20),
        Holidays(21),
        Events(25),
        Issued(22),
        History(23),
        Homework(24),
        Inbox(26),
        Sent(27),
        Student(28),
        Staff(29),
        Summary(30),
        Collections(31),
        Download_Challan(32),
        Notifications(33);

        public static Map<Integer, featureConfig> lookup = new HashMap<>();
        private Integer value = null;


        static {
            for(featureConfig e : featureConfig.values())
                lookup.put(e.label(), e);
        }

        featureConfig(Integer label) {
            this.value = label;
        }
        static public featureConfig get(Integer label) {
            return lookup.get(label);
        }

        Integer label() {
            return value;
        }

        public int getFeatureNo()
        {
            return value;
        }
    }
    /**
     * Parent module numbers 1 to 17 in declaration order, so for every constant ordinal()+1 equals
     * getmoduleNo(), and mappedModuleFeatureInMap mixes both forms of key on that basis. get
     * returns null for any number outside 1 to 17.
     */
    public enum moduleConfig {
        Personal_Information(1),
        Examination(2),
        Fee(3),
        Transport(4),
        Leave(5),
        Attendance(6),
        Announcements(7),
        Time_Table(8),
        Calendar_Events(9),
        Library(10),
        Homework(11),

        Messaging(12),
        Student_Information(13),
        Staff_Information(14),
        Fee_Details(15),
        Notifications(16),
        Salary_Information(17);

        public static Map<Integer, moduleConfig> lookup = new HashMap<>();
        private Integer value = null;

        static {
            for (moduleConfig e : values()) {
                lookup.put(e.label(), e);
            }
        }

        moduleConfig(Integer label) {
            value = label;
        }

        static public moduleConfig get(Integer label) {
            return lookup.get(label);
        }

        public Integer label() {
            return value;
        }

        public int getmoduleNo()
        {
            return value;
        }
    }
    /**
     * Group numbers 1 to 5, the outer keys of groupMap. get(n) turns a stored group number back
     * into its constant, or null for any other number.
     */
    public enum groupEnum {
        Academics(1),
        Calendar(2),
        Communication(3),
        Fee(4),
        Transport(5);
        public static Map<Integer, groupEnum> lookup = new HashMap<>();
        private Integer value = null;

        static {
            for (groupEnum e : values()) {
                lookup.put(e.label(), e);
            }
        }

        groupEnum(Integer label) {
            value = label;
        }

        static public groupEnum get(Integer label) {
            return lookup.get(label);
        }

        public Integer label() {
            return value;
        }

        public int getGroupNo()
        {
            return value;
        }
    }
}
