/*
 * Stand-in for the school's ERP server, which can't be had: a small HTTP server on 127.0.0.1 that answers
 * the requests the app sends under {domain}/nerp/app/. It loads a school data file (stubs/school.json, or the
 * path given) and builds every answer from that data and the ids in the request path; a login's choices
 * (child, academic session) and what POSTs send change its data in memory. A request that needs a login
 * and carries no valid session cookie gets an empty answer, as the app expects of an expired session.
 *
 * Run: java com.stubs.SchoolServer PORT [school.json]
 */
package com.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class SchoolServer {

    /** What one login has chosen so far. */
    static class Login {
        final ObjectNode user;
        long kidId;
        long sessionId;

        Login(ObjectNode user, long sessionId) {
            this.user = user;
            this.sessionId = sessionId;
        }
    }

    /** One request, as a handler sees it. */
    static class Call {
        Matcher path;
        Map<String, String> params = new HashMap<>();
        JsonNode body;
        Login login;
        String setCookie;
        String fileName;

        long id(int group) {
            return Long.parseLong(path.group(group));
        }
    }

    interface Handler {
        /** Returns the JSON answer, a byte[] image, or null for an empty answer. */
        Object handle(Call call) throws Exception;
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final boolean needsLogin;
        final Handler handler;

        Route(String method, String regex, boolean needsLogin, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.needsLogin = needsLogin;
            this.handler = handler;
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final ObjectNode data;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Login> logins = new ConcurrentHashMap<>();

    public SchoolServer(int port, File dataFile) throws IOException {
        data = (ObjectNode) mapper.readTree(dataFile);
        addRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public ObjectNode getData() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/school.json");
        SchoolServer server = new SchoolServer(Integer.parseInt(args[0]), dataFile);
        System.out.println("School server of " + server.branch().get("name").getTextValue()
                + " listening on http://127.0.0.1:" + server.getPort());
    }

    private void addRoutes() {
        route("GET", "domainCheck", false, c -> {
            ObjectNode answer = mapper.createObjectNode();
            answer.put("code", "success");
            answer.put("branchInfo", branch());
            return answer;
        });
        route("POST", "login", false, this::login);
        route("GET", "logout", true, c -> {
            logins.values().remove(c.login);
            return message("success", "You have been logged out.");
        });
        route("GET", "(\\d+)/childrenInfo/(\\d+)", true, this::childrenInfo);
        route("GET", "(\\d+)/getAllApplicableSessions", true, c -> {
            ObjectNode answer = message("success", "");
            ArrayNode sessions = answer.putArray("academicSessionList");
            for (JsonNode session : data.get("sessions")) {
                ObjectNode copy = sessions.addObject();
                copy.putAll((ObjectNode) session);
                copy.put("ifCurrent", session.get("id").getLongValue() == c.login.sessionId);
                LocalDate start = sessionStart(session.get("duration").getTextValue());
                copy.put("startDate", start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                copy.put("endDate", start.plusYears(1).minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
            return answer;
        });
        route("GET", "(\\d+)/switchto/(\\d+)", true, c -> {
            ObjectNode kid = childOf(c.login, c.id(2));
            c.login.kidId = c.id(2);
            return message("success", "Switched to " + kid.get("firstName").getTextValue() + ".");
        });
        route("GET", "(\\d+)/(\\d+)/getAppRestrictedFeatures/list", true, c -> {
            ObjectNode kid = childOf(c.login, c.id(2));
            ObjectNode answer = message("success", "");
            answer.put("moduleConfig", kid.get("moduleConfig"));
            answer.put("featureConfig", kid.get("featureConfig"));
            return answer;
        });
        route("GET", "(\\d+)/session/(\\d+)/switch", true, c -> {
            JsonNode session = find(data.get("sessions"), "id", c.id(2));
            if (session == null)
                return message("error", "No such academic session.");
            ObjectNode answer = message("success", "Session switched to " + session.get("duration").getTextValue() + ".");
            answer.put("durationSelected", session.get("duration").getTextValue());
            answer.put("isSessionChanged", c.login.sessionId != c.id(2));
            c.login.sessionId = c.id(2);
            return answer;
        });
        route("GET", "branchImage", false, c -> picture(branch().path("imageUrl").asText()));
        route("POST", "updateNotificationStatus", false, c -> {
            if (c.body == null || !c.body.has("notificationId"))
                return message("error", "Notification id missing.");
            (data.has("deliveredNotifications") ? (ArrayNode) data.get("deliveredNotifications") : data.putArray("deliveredNotifications")).add(c.body);
            return message("success", "Notification status updated.");
        });
        route("GET", "(\\d+)/profile/(\\d+)/basic", true, c -> {
            ObjectNode kid = childOf(c.login, c.id(2));
            ObjectNode answer = message("success", "");
            ObjectNode student = answer.putObject("student");
            copy(kid, student, "firstName", "middleName", "lastName", "dateOfBirth", "admissionNumber", "studentContactAddress", "contacts");
            student.putAll(classOf(kid, c.login));
            return answer;
        });
        route("GET", "(\\d+)/profile/(\\d+)/getStaffPersonalInfo", true, c -> {
            if (!c.login.user.has("staffInfo"))
                return message("error", "Personal information not found.");
            ObjectNode answer = message("success", "");
            answer.put("staffInfo", c.login.user.get("staffInfo"));
            return answer;
        });
        leaveRoutes();
        attendanceRoutes();
        staffAttendanceRoutes();
        announcementRoutes();
        timeTableAndCalendarRoutes();
        transportRoutes();
        examRoutes();
        libraryRoutes();
        staffExamRoutes();
        paySlipRoutes();
        trusteeRoutes();
        messagingRoutes();
    }

    /** A child's leaves: its list, a request (added as Pending) and the cancelling of a pending one; each answers the new list. */
    private void leaveRoutes() {
        route("GET", "(\\d+)/leave/student/(\\d+)/fetchListOfLeaves", true, c -> leavesAnswer(c, "", null));
        route("POST", "(\\d+)/leave/student/(\\d+)/requestForLeave", true, c -> {
            // the app sends the dates and a reason that is not empty, which may still be blank
            if (c.body.path("reason").asText().trim().isEmpty())
                return message("error", "Please give the dates and the reason of the leave.");
            ObjectNode leave = mapper.createObjectNode();
            leave.put("id", nextId(0, data.path("leaves")));
            copy(c.body, leave, "fromDate", "toDate", "noOfDays", "reason");
            leave.put("requestDate", System.currentTimeMillis());
            leave.put("leaveStatus", "Pending");
            return leavesAnswer(c, "Leave applied.", leave);
        });
        route("GET", "(\\d+)/leave/student/(\\d+)/delete/(\\d+)", true, c -> {
            JsonNode leaves = data.path("leaves").path(String.valueOf(c.id(2)));
            for (int i = 0; i < leaves.size(); i++)
                if (leaves.get(i).get("id").getLongValue() == c.id(3)) {
                    if (!"Pending".equals(leaves.get(i).get("leaveStatus").getTextValue()))
                        return message("error", "Only a pending leave can be cancelled.");
                    ((ArrayNode) leaves).remove(i);
                    return leavesAnswer(c, "Leave cancelled.", null);
                }
            return message("error", "Leave not found.");
        });
    }

    /** The leaves of the login's child in the path, after adding the given one. */
    private ObjectNode leavesAnswer(Call c, String msg, ObjectNode added) {
        ObjectNode all = data.has("leaves") ? (ObjectNode) data.get("leaves") : data.putObject("leaves");
        String kidId = String.valueOf(c.id(2));
        ArrayNode leaves = all.has(kidId) ? (ArrayNode) all.get(kidId) : all.putArray(kidId);
        if (added != null)
            leaves.add(added);
        ObjectNode answer = message("success", msg);
        answer.put("leaves", leaves);
        return answer;
    }

    /**
     * A child's attendance. Its daily marks are data "attendance" {childId: {"yyyy-MM-dd": markId}}, the marks
     * data "attendanceMarks", the school's holidays "attendanceHolidays" and the school's date "attendanceToday".
     * The session of the login runs April to March of its duration; days outside timeTable.workingDays and holidays are not working days.
     */
    private void attendanceRoutes() {
        route("POST", "(\\d+)/attendance/student/(\\d+)/getOverView", true, c -> overview(c, data.path("attendance").path(String.valueOf(c.id(2)))));
        route("GET", "(\\d+)/attendance/student/(\\d+)/(\\d+)/([A-Za-z]+)/attendanceInfo", true, c -> monthInfo(c, data.path("attendance").path(String.valueOf(c.id(2)))));
    }

    /** The overview of the session of the login from the daily marks of a child or staff member (the id in the path). */
    private ObjectNode overview(Call c, JsonNode marks) {
        String duration = find(data.get("sessions"), "id", c.login.sessionId).get("duration").getTextValue();
        LocalDate today = LocalDate.parse(data.get("attendanceToday").getTextValue());
        ObjectNode answer = message("success", "");
        answer.put("duration", duration);
        answer.put("todayDate", today.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        ObjectNode holidayMap = answer.putObject("holidayMap");
        ObjectNode workingMap = answer.putObject("workingMap");
        ArrayNode column = answer.putArray("column");
        ObjectNode counts = mapper.createObjectNode();
        long totalWorkingDays = 0;
        ObjectNode working = workingDays();
        for (YearMonth month = YearMonth.of(Integer.parseInt(duration.substring(0, 4)), 4), end = month.plusYears(1); month.isBefore(end); month = month.plusMonths(1)) {
            String name = month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            ObjectNode days = column.addObject();
            days.put("monthName", name);
            days.put("year", month.getYear());
            days.put("daysInMonth", month.lengthOfMonth());
            long workingDays = 0, holidays = 0;
            double present = 0, absent = 0;
            boolean marked = false;
            for (LocalDate day = month.atDay(1); !day.isAfter(month.atEndOfMonth()); day = day.plusDays(1)) {
                if (isHoliday(day)) {
                    holidayMap.put(day.toString(), true);
                    holidays++;
                } else if (working.has(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)) && !day.isAfter(today))
                    workingDays++;
                if (!marks.has(day.toString()))
                    continue;
                marked = true;
                String type = markOf(marks.get(day.toString()).getLongValue()).get("attendanceType").get("name").getTextValue().toLowerCase();
                present += presentShare(type);
                absent += absentShare(type);
            }
            workingMap.put(name + month.getYear(), workingDays);
            totalWorkingDays += workingDays;
            if (marked) {
                ObjectNode count = counts.putObject(name + month.getYear());
                count.put("name", name + month.getYear());
                count.put("presentCount", present);
                count.put("absentCount", absent);
                count.put("holidayCount", holidays);
                count.put("totalNumberof_Workingdays", workingDays);
            }
        }
        workingMap.put("TotalWD", totalWorkingDays);
        if (counts.size() > 0)
            answer.putObject("countList").put(String.valueOf(c.id(2)), counts);
        answer.put("markList", data.get("attendanceMarks"));
        if (marks.has(today.toString()))
            answer.putObject("todayStatus").put("attendanceMark", markOf(marks.get(today.toString()).getLongValue()));
        return answer;
    }

    /** The marked days of the month in the path (year, then month name) from the daily marks of a child or staff member. */
    private ObjectNode monthInfo(Call c, JsonNode marks) {
        // the parent's screens send the month's name, the staff's its first three letters
        Month name = Arrays.stream(Month.values()).filter(m -> m.name().startsWith(c.path.group(4).toUpperCase())).findFirst().get();
        YearMonth month = YearMonth.of((int) c.id(3), name);
        ObjectNode answer = message("success", "");
        ArrayNode list = answer.putArray("attendanceInfoList");
        for (LocalDate day = month.atDay(1); !day.isAfter(month.atEndOfMonth()); day = day.plusDays(1))
            if (marks.has(day.toString())) {
                ObjectNode info = list.addObject();
                info.put("date", day.toString());
                info.put("attendanceMarkId", marks.get(day.toString()).getLongValue());
            }
        return answer;
    }

    /** A day's share of presence for a mark's type (lower case): present, late and discipline count 1, half day 0.5. */
    private static double presentShare(String type) {
        return type.matches("present|late|discipline") ? 1 : type.equals("half day") ? 0.5 : 0;
    }

    private static double absentShare(String type) {
        return type.matches("absent|leave|sick") ? 1 : type.equals("half day") ? 0.5 : 0;
    }

    private boolean isHoliday(LocalDate day) {
        for (JsonNode holiday : data.get("attendanceHolidays"))
            if (holiday.getTextValue().equals(day.toString()))
                return true;
        return false;
    }

    private JsonNode markOf(long markId) {
        return find(data.get("attendanceMarks"), "id", markId);
    }

    /**
     * Staff attendance. Data "staffAttendance" holds the school's way of marking ("attendanceTypeId", 2 = per day
     * session, and the "daySessions"), each staff member's classes with their sections ("classes" {staffId: [...]}),
     * the students of those classes who are no user's child ("students", shaped like "children") and each staff
     * member's own daily marks ("marks" {staffId: {"yyyy-MM-dd": markId}}). Marking a section or absentees writes
     * the students' marks into data "attendance", from which the report and the parent's attendance are answered.
     * A day session's marks are the day's marks.
     */
    private void staffAttendanceRoutes() {
        final String staff = "(\\d+)/attendance/staff/(\\d+)/";
        final String date = "(\\d{1,2}-[A-Za-z]{3}-\\d{4})";
        final JsonNode school = data.path("staffAttendance");
        route("GET", staff + "getClassList", true, c -> {
            ObjectNode answer = message("success", "");
            answer.put("workingDayMap", workingDays());
            ObjectNode holidays = answer.putObject("holidayMap");
            for (JsonNode holiday : data.get("attendanceHolidays"))
                holidays.put(holiday.getTextValue(), true);
            answer.put("list", classesOf(c).isMissingNode() ? null : classesOf(c));
            ObjectNode classHolidays = answer.putObject("holidayMapStudent");
            for (JsonNode studyClass : classesOf(c))
                classHolidays.put(studyClass.get("classId").asText(), holidays);
            answer.put("daySessions", school.get("daySessions"));
            answer.put("attendanceTypeId", school.get("attendanceTypeId"));
            answer.put("duration", find(data.get("sessions"), "id", c.login.sessionId).get("duration"));
            return answer;
        });
        route("POST", staff + "getOverViewForStaff", true, c -> overview(c, school.path("marks").path(String.valueOf(c.id(2)))));
        route("GET", staff + "(\\d+)/([A-Za-z]+)/getStaffAttendanceInfo", true, c -> monthInfo(c, school.path("marks").path(String.valueOf(c.id(2)))));
        route("POST", staff + "getStudentAttendanceDetailsList(New)?", true, c -> {
            JsonNode[] section = sectionOf(c, c.body.path("sectionId").getLongValue());
            String day = LocalDate.parse(c.body.path("date").asText(), DateTimeFormatter.ofPattern("yyyy-M-d")).toString();
            ObjectNode answer = message("success", "");
            ArrayNode list = answer.putArray("attendanceList");
            for (JsonNode student : studentsOf(c, section)) {
                ObjectNode row = list.addObject();
                row.put("STUDENT_ID", student.get("id"));
                row.put("NAME", student.get("firstName").getTextValue() + " " + student.get("lastName").getTextValue());
                row.put("ADM_NO", student.get("admissionNumber"));
                if (!student.path("imageUrl").asText().isEmpty())
                    row.put("IMAGE", student.get("imageUrl"));
                JsonNode markId = data.path("attendance").path(student.get("id").asText()).get(day);
                row.put("MARK_ID", markId == null ? 0 : markId.getLongValue());
                if (markId != null) {
                    row.put("MARK_NAME", markOf(markId.getLongValue()).get("name"));
                    row.put("MARK_TYPE", markOf(markId.getLongValue()).get("attendanceType").get("name"));
                }
            }
            ArrayNode marks = answer.putArray("markList");
            for (JsonNode mark : data.get("attendanceMarks")) {
                ObjectNode item = marks.addObject();
                item.put("markId", mark.get("id"));
                item.put("name", mark.get("name"));
                String color = mark.get("color").get("name").getTextValue();
                item.put("color", color.charAt(0) + color.substring(1).toLowerCase());
                item.put("mark", mark.get("name").getTextValue().replaceAll("(\\S)\\S*\\s*", "$1"));
            }
            return answer;
        });
        route("POST", staff + "section/(\\d+)/" + date + "/insertStudentAttendance(New)?", true, c -> {
            List<JsonNode> students = studentsOf(c, sectionOf(c, c.id(3)));
            int marked = 0;
            for (JsonNode request : c.body.path("studentAttendanceMarkRequestList"))
                if (has(students, request.path("studentId").asText()) && markOf(request.path("markId").getLongValue()) != null) {
                    mark(request.get("studentId").asText(), c.path.group(4), request.get("markId").getLongValue());
                    marked++;
                }
            return message("success", "Attendance of " + marked + " student(s) saved.");
        });
        route("GET", staff + date + "/getSearchStudentList/(.+)", true, c -> {
            ObjectNode answer = message("success", "");
            ArrayNode list = answer.putArray("studentList");
            for (JsonNode studyClass : classesOf(c))
                for (JsonNode section : studyClass.get("sectionList"))
                    for (JsonNode student : studentsOf(c, new JsonNode[]{studyClass, section})) {
                        String name = student.get("firstName").getTextValue() + " " + student.get("lastName").getTextValue();
                        if (!name.toLowerCase().contains(c.path.group(4).toLowerCase()))
                            continue;
                        ObjectNode item = list.addObject();
                        item.put("id", student.get("id"));
                        item.put("name", name);
                        item.put("admNo", student.get("admissionNumber"));
                        if (!student.path("imageUrl").asText().isEmpty())
                            item.put("imageUrl", student.get("imageUrl"));
                        item.put("className", studyClass.get("className"));
                        item.put("sectionName", section.get("sectionName"));
                        item.put("classId", studyClass.get("classId"));
                    }
            return answer;
        });
        route("POST", staff + date + "/insertAbsenteesList(New)?", true, c -> {
            long absent = 0;
            for (JsonNode mark : data.get("attendanceMarks"))
                if (mark.get("attendanceType").get("name").getTextValue().equalsIgnoreCase("absent"))
                    absent = mark.get("id").getLongValue();
            List<JsonNode> students = new ArrayList<>();
            for (JsonNode studyClass : classesOf(c))
                for (JsonNode section : studyClass.get("sectionList"))
                    students.addAll(studentsOf(c, new JsonNode[]{studyClass, section}));
            int marked = 0;
            for (JsonNode id : c.body.path("studentIdList"))
                if (has(students, id.asText())) {
                    mark(id.asText(), c.path.group(3), absent);
                    marked++;
                }
            return message("success", marked + " student(s) marked absent.");
        });
        route("GET", staff + "report/(\\d+)/" + date + "/getStaffAttendanceReport", true, c -> {
            JsonNode[] section = sectionOf(c, c.id(3));
            // the app asks for section 0 when a date is picked before a section
            if (section == null)
                return message("error", "This section is not one of your classes.");
            LocalDate to = LocalDate.parse(c.path.group(4), DateTimeFormatter.ofPattern("d-MMM-yyyy", Locale.ENGLISH));
            LocalDate from = sessionStart(find(data.get("sessions"), "id", c.login.sessionId).get("duration").getTextValue());
            List<JsonNode> students = studentsOf(c, section);
            ObjectNode working = workingDays();
            ObjectNode answer = message("success", students.isEmpty() ? "No records found." : "");
            answer.put("studentCount", String.valueOf(students.size()));
            ArrayNode list = answer.putArray("list");
            for (JsonNode student : students) {
                JsonNode marks = data.path("attendance").path(student.get("id").asText());
                double workingDays = 0, holidays = 0, present = 0, absent = 0, late = 0, halfDays = 0;
                for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
                    if (isHoliday(day))
                        holidays++;
                    else if (working.has(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)))
                        workingDays++;
                    if (!marks.has(day.toString()))
                        continue;
                    String type = markOf(marks.get(day.toString()).getLongValue()).get("attendanceType").get("name").getTextValue().toLowerCase();
                    present += presentShare(type);
                    absent += absentShare(type);
                    late += type.equals("late") ? 1 : 0;
                    halfDays += type.equals("half day") ? 1 : 0;
                }
                ObjectNode row = list.addObject();
                row.put("STUDENT_ID", student.get("id"));
                row.put("StudentName", student.get("firstName").getTextValue() + " " + student.get("lastName").getTextValue());
                row.put("AdmissionNo", student.get("admissionNumber"));
                row.put("RollNo", student.get("classes").get(String.valueOf(c.login.sessionId)).get("rollNumber"));
                if (!student.path("imageUrl").asText().isEmpty())
                    row.put("IMAGE", student.get("imageUrl"));
                row.put("workingDays", workingDays);
                row.put("totalNoOfPresent", present);
                row.put("totalNoOfabsent", absent);
                row.put("totalNoLate", late);
                row.put("totalNoOfHalfDay", halfDays);
                row.put("totalHolidays", holidays);
                row.put("percentage", workingDays == 0 ? 0 : Math.round(present / workingDays * 10000) / 100.0);
            }
            return answer;
        });
    }

    /** The classes, with their sections, of the staff member logged in. */
    private JsonNode classesOf(Call c) {
        return data.path("staffAttendance").path("classes").path(c.login.user.get("userId").asText());
    }

    /** The class and section with that id among the login's classes, or null; a section with id 0 goes by its class's id. */
    private JsonNode[] sectionOf(Call c, long sectionId) {
        for (JsonNode studyClass : classesOf(c))
            for (JsonNode section : studyClass.get("sectionList"))
                if (section.get("sectionId").getLongValue() == sectionId
                        || section.get("sectionId").getLongValue() == 0 && studyClass.get("classId").getLongValue() == sectionId)
                    return new JsonNode[]{studyClass, section};
        return null;
    }

    /** The children and other students in the class and section in the login's session, by roll number. */
    private List<JsonNode> studentsOf(Call c, JsonNode[] section) {
        List<JsonNode> students = new ArrayList<>();
        String sessionId = String.valueOf(c.login.sessionId);
        for (JsonNode list : new JsonNode[]{data.get("children"), data.get("staffAttendance").path("students")})
            for (JsonNode student : list) {
                JsonNode studyClass = student.path("classes").path(sessionId);
                if (studyClass.path("studyClass").asText().equals(section[0].get("className").getTextValue())
                        && studyClass.path("section").asText().equals(section[1].get("sectionName").getTextValue()))
                    students.add(student);
            }
        students.sort(Comparator.comparing(student -> student.get("classes").get(sessionId).get("rollNumber").getIntValue()));
        return students;
    }

    private static boolean has(List<JsonNode> students, String id) {
        for (JsonNode student : students)
            if (student.get("id").asText().equals(id))
                return true;
        return false;
    }

    /** Gives the student the mark on the day (d-Mon-yyyy). */
    private void mark(String studentId, String day, long markId) {
        ObjectNode attendance = data.has("attendance") ? (ObjectNode) data.get("attendance") : data.putObject("attendance");
        attendance.with(studentId).put(LocalDate.parse(day, DateTimeFormatter.ofPattern("d-MMM-yyyy", Locale.ENGLISH)).toString(), markId);
    }

    /** The first day of a session whose duration is "yyyy-yyyy": sessions run April to March. */
    private static LocalDate sessionStart(String duration) {
        return LocalDate.of(Integer.parseInt(duration.substring(0, 4)), 4, 1);
    }

    /** Announcements of a child's class in the login's session, and a staff member's own (keys in capitals). */
    private void announcementRoutes() {
        route("GET", "(\\d+)/announcement/(\\d+)/getAnnouncements", true, c -> {
            ObjectNode studyClass = classOf(childOf(c.login, c.id(2)), c.login);
            return announcements(data.path("announcements").get(studyClass.get("studyClass").getTextValue() + " - " + studyClass.get("section").getTextValue()));
        });
        route("GET", "(\\d+)/announcement/(\\d+)/getStaffAnnouncementList", true, c -> announcements(data.path("staffAnnouncements").get(String.valueOf(c.id(2)))));
    }

    private ObjectNode announcements(JsonNode list) {
        ObjectNode answer = message("success", "");
        answer.put("announcements", list != null ? list : mapper.createArrayNode());
        return answer;
    }

    /**
     * The week's time table of a child's class and of a staff member, both taken from the periods of each class
     * (timeTable.classes), and the school's holidays and events (calendar.student, calendar.staff). Student
     * dates go as milliseconds at noon UTC, the same day in any time zone; staff dates go as text.
     */
    private void timeTableAndCalendarRoutes() {
        final List<String> days = Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");
        final JsonNode timeTable = data.get("timeTable");
        route("GET", "(\\d+)/timeTable/(\\d+)/getTimeTableOfTheWeek", true, c -> {
            ObjectNode studyClass = classOf(childOf(c.login, c.id(2)), c.login);
            JsonNode entries = timeTable.path("classes").path(studyClass.get("studyClass").getTextValue() + " - " + studyClass.get("section").getTextValue());
            ObjectNode answer = message("success", "");
            if (entries.size() == 0)
                return answer;
            ObjectNode timeTableMap = answer.putObject("timeTableMap");
            for (JsonNode period : timeTable.get("periods"))
                for (String day : days)
                    for (JsonNode entry : entries) {
                        if (entry.get("period").getLongValue() != period.get("id").getLongValue() || !entry.get("day").getTextValue().equals(day))
                            continue;
                        String key = period.get("id").asText();
                        ObjectNode item = (timeTableMap.has(key) ? (ArrayNode) timeTableMap.get(key) : timeTableMap.putArray(key)).addObject();
                        item.put("weekDay", 775 + days.indexOf(day));
                        item.put("subjectName", entry.get("subject").getTextValue());
                        item.put("subjectType", entry.path("lab").getBooleanValue() ? 2 : 1);
                        item.put("periodName", period.get("name").getTextValue());
                        copy(teacher(entry.get("staff").getLongValue()), item, "firstName", "middleName", "lastName");
                    }
            answer.put("workingDayMap", workingDays());
            answer.put("periods", timeTable.get("periods"));
            return answer;
        });
        route("GET", "(\\d+)/timeTable/staff/(\\d+)/getTimeTableOfTheWeekForStaff", true, c -> {
            ObjectNode answer = message("success", "");
            JsonNode periods = timeTable.get("periods");
            answer.put("startTime", periods.get(0).get("startTime").getTextValue());
            answer.put("endTime", periods.get(periods.size() - 1).get("endTime").getTextValue());
            answer.put("workingDayMap", workingDays());
            ArrayNode jsonData = answer.putArray("jsonData");
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            Iterator<Map.Entry<String, JsonNode>> classes = timeTable.get("classes").getFields();
            while (classes.hasNext()) {
                Map.Entry<String, JsonNode> studyClass = classes.next();
                for (JsonNode entry : studyClass.getValue()) {
                    if (entry.get("staff").getLongValue() != c.id(2))
                        continue;
                    JsonNode period = find(periods, "id", entry.get("period").getLongValue());
                    String date = monday.plusDays(days.indexOf(entry.get("day").getTextValue())) + " ";
                    ObjectNode item = jsonData.addObject();
                    item.put("day", entry.get("day").getTextValue());
                    item.put("subject", entry.get("subject").getTextValue());
                    item.put("section", studyClass.getKey());
                    item.put("start", date + period.get("startTime").getTextValue().substring(0, 5));
                    item.put("end", date + period.get("endTime").getTextValue().substring(0, 5));
                    item.put("periodName", period.get("name").getTextValue());
                    item.put("room", entry.get("room").getTextValue());
                }
            }
            return answer;
        });
        route("GET", "(\\d+)/events/student/(\\d+)/getHolidaysList", true, c -> {
            ObjectNode answer = message("success", "");
            ArrayNode list = answer.putArray("holidayList");
            for (JsonNode entry : data.get("calendar").get("student")) {
                ObjectNode item = list.addObject();
                copy(entry, item, "id", "name", "typeId", "description");
                item.put("date", noonUtc(entry.get("date").getTextValue()));
                item.put("toDate", noonUtc(entry.get("toDate").getTextValue()));
            }
            return answer;
        });
        route("GET", "(\\d+)/events/staff/(\\d+)/getStaffHolidaysList", true, c -> {
            ObjectNode answer = message("success", "");
            ArrayNode list = answer.putArray("staffHolidayList");
            for (JsonNode entry : data.get("calendar").get("staff")) {
                ObjectNode item = list.addObject();
                item.put("ID", entry.get("id"));
                item.put("NAME", entry.get("name"));
                item.put("TYPEID", entry.get("typeId"));
                item.put("DATE", entry.get("date"));
                item.put("TO_DATE", entry.get("toDate"));
                item.put("DESCRIPTION", entry.get("description"));
            }
            return answer;
        });
    }

    /** The school's working days, by name. */
    private ObjectNode workingDays() {
        ObjectNode map = mapper.createObjectNode();
        for (JsonNode day : data.get("timeTable").get("workingDays"))
            map.put(day.getTextValue(), true);
        return map;
    }

    /** A teacher of the time table: a staff user, or one of the school's other teachers. */
    private JsonNode teacher(long id) {
        JsonNode user = find(data.get("users"), "userId", id);
        return user != null ? user : find(data.get("timeTable").get("teachers"), "userId", id);
    }

    private static long noonUtc(String date) {
        return LocalDate.parse(date).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
    }


    /** Transport: each child's and staff member's route, stops, bus and GPS device; the stops the bus crossed. */
    private void transportRoutes() {
        route("GET", "(\\d+)/profile/(\\d+)/transport", true, c -> {
            JsonNode transport = transportOf("student", c.id(2));
            if (transport == null)
                return message("error", "No transport facility for this student.");
            ObjectNode answer = message("success", "");
            answer.put("transportFacility", facility(transport));
            answer.put("ifGpsDeviceIntegrated", busRoute(transport).get("ifGpsDeviceIntegrated"));
            answer.put("routeStopages", busRoute(transport).get("stops"));
            return answer;
        });
        route("GET", "(\\d+)/transport/(student|staff)/(\\d+)/getGpsDeviceList(Student|Staff)", true, c -> {
            JsonNode transport = transportOf(c.path.group(2), c.id(3));
            ObjectNode answer = message("success", "");
            answer.put("imeiNo", transport == null ? mapper.createArrayNode() : busRoute(transport).get("imeiNo"));
            return answer;
        });
        route("GET", "(\\d+)/transport/staff/(\\d+)/getStaffTransportInfo", true, c -> {
            JsonNode transport = transportOf("staff", c.id(2));
            if (transport == null)
                return message("error", "No transport facility for this staff member.");
            ObjectNode answer = message("success", "");
            answer.put("transportFacility", facility(transport));
            return answer;
        });
        route("GET", "(\\d+)/transport/(\\d+)/getRouteDetails", true, c -> {
            JsonNode transport = transportOf("student", c.id(2));
            if (transport == null)
                return message("error", "No route for this student.");
            ObjectNode answer = message("success", "");
            answer.put("transportFacility", facility(transport));
            answer.put("routeStoppages", busRoute(transport).get("stops"));
            answer.put("vehicle", busRoute(transport).get("vehicle"));
            return answer;
        });
        // the device's positions of its last run stand for the run asked for (4 to school, 3 from school) on that day
        route("GET", "(\\d+)/transport/(\\d+)/([34])/(\\d\\d-\\d\\d-\\d{4})/getGpsData", true, c -> {
            JsonNode transport = transportOf("student", c.id(2));
            if (transport == null)
                return message("error", "No route for this student.");
            ObjectNode answer = message("success", "");
            ObjectNode crossed = answer.putObject("crossedStopages");
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            for (JsonNode imei : busRoute(transport).get("imeiNo"))
                for (JsonNode position : data.path("busPositions").path(imei.getTextValue()))
                    for (JsonNode stop : busRoute(transport).get("stops"))
                        if (!crossed.has(stop.get("id").asText()) && Math.abs(stop.get("latitude").asDouble() - position.get("latitude").asDouble()) < 0.0005
                                && Math.abs(stop.get("longitude").asDouble() - position.get("longitude").asDouble()) < 0.0005)
                            crossed.putObject(stop.get("id").asText()).put("crossedTime", format.parse(c.path.group(4) + " " + position.get("time").getTextValue()).getTime());
            return answer;
        });
    }

    /** The transport of the student or staff member with that id, or null. */
    private JsonNode transportOf(String who, long id) {
        return data.path(who.equals("student") ? "transport" : "staffTransport").get(String.valueOf(id));
    }

    private JsonNode busRoute(JsonNode transport) {
        return find(data.get("busRoutes"), "id", transport.get("route").getLongValue());
    }

    /** The student's or staff member's pick-up and drop stops, vehicle and effective date. */
    private ObjectNode facility(JsonNode transport) {
        JsonNode route = busRoute(transport);
        ObjectNode facility = mapper.createObjectNode();
        ObjectNode pickUp = facility.putObject("pickUp");
        pickUp.putAll((ObjectNode) find(route.get("stops"), "id", transport.get("pickUp").getLongValue()));
        pickUp.put("route", route.get("name"));
        pickUp.put("feeAmount", transport.get("pickUpFee"));
        // a pick-up only transport comes without a drop
        if (transport.has("drop")) {
            ObjectNode drop = facility.putObject("drop");
            drop.putAll((ObjectNode) find(route.get("stops"), "id", transport.get("drop").getLongValue()));
            drop.put("feeAmount", transport.get("dropFee"));
        }
        facility.put("vehicle", route.get("vehicle").get("number"));
        facility.put("effectiveDate", transport.get("effectiveDate"));
        return facility;
    }


    /** Examination of the login's child: annual, term and assessment marks, report cards of the terms, discipline remarks. */
    private void examRoutes() {
        route("GET", "(\\d+)/exam/annual", true, c -> {
            ObjectNode answer = message("success", "");
            if (exams(c).has("annual"))
                answer.put("studentMarks", exams(c).get("annual"));
            return answer;
        });
        route("GET", "(\\d+)/exam/term", true, c -> listOf(exams(c).path("terms"), "terms", "id", "name", "grade"));
        route("GET", "(\\d+)/exam/term/(\\d+)", true, c -> marksOf(find(exams(c).path("terms"), "id", c.id(2))));
        route("GET", "(\\d+)/exam/assessment", true, c -> listOf(exams(c).path("assessments"), "assessments", "id", "name", "grade", "academicTerm"));
        route("GET", "(\\d+)/exam/term/(\\d+)/assessment/(\\d+)", true, c -> {
            JsonNode assessment = find(exams(c).path("assessments"), "id", c.id(3));
            return marksOf(assessment != null && assessment.get("academicTerm").getLongValue() == c.id(2) ? assessment : null);
        });
        route("GET", "(\\d+)/reportCard/getTermListForReportCard", true, c -> listOf(exams(c).path("terms"), "termList", "id", "name"));
        route("GET", "(\\d+)/reportCard/term/(\\d+)", true, c -> {
            JsonNode term = find(exams(c).path("terms"), "id", c.id(2));
            if (term == null)
                return null;
            ObjectNode kid = childOf(c.login, c.login.kidId);
            ObjectNode studyClass = classOf(kid, c.login);
            List<String> lines = new ArrayList<>();
            lines.add(branch().get("name").getTextValue() + " - Report card, " + term.get("name").getTextValue());
            lines.add(kid.get("firstName").getTextValue() + " " + kid.get("lastName").getTextValue() + ", class "
                    + studyClass.get("studyClass").getTextValue() + " - " + studyClass.get("section").getTextValue());
            for (JsonNode marks : term.path("marks"))
                lines.add(marks.get("subjectName").getTextValue() + ": " + marks.get("marks").asText());
            if (term.has("grade"))
                lines.add("Grade: " + term.get("grade").getTextValue());
            return pdf(lines);
        });
        route("GET", "(\\d+)/profile/(\\d+)/discipline", true, c -> {
            ObjectNode answer = message("success", "");
            JsonNode remarks = data.path("discipline").path(String.valueOf(c.id(2)));
            if (remarks.isObject())
                answer.putAll((ObjectNode) remarks);
            return answer;
        });
    }

    /**
     * A staff member's examination (staffExams): the subjects taught in each class section, the terms and
     * assessments of a class, the activities of a subject in an assessment with their maximum marks, and the
     * students of a section with the marks entered for an activity or rubric. Saved marks are kept in
     * staffExams.marks and written into each student's marks of the assessment (exams), which the parent sees.
     */
    private void staffExamRoutes() {
        route("GET", "(\\d+)/examination/staff/(\\d+)/getClassListForExamination", true, c -> {
            ObjectNode answer = message("success", "");
            if (subjectsOf(c).size() > 0)
                answer.put("subjectList", subjectsOf(c));
            return answer;
        });
        route("GET", "(\\d+)/examination/staff/(\\d+)/getTermClassAndAssesmentList/(\\d+)", true, c -> {
            JsonNode terms = staffExams().path("terms").path(String.valueOf(c.id(3)));
            ObjectNode answer = message("success", "");
            if (terms.size() > 0)
                answer.put("terms", terms);
            return answer;
        });
        route("GET", "(\\d+)/examination/staff/(\\d+)/class/(\\d+)/subject/(\\d+)/assessment/(\\d+)", true, c -> {
            ObjectNode answer = message("success", "");
            ArrayNode activities = mapper.createArrayNode();
            for (JsonNode activity : staffExams().get("activities"))
                if (activity.get("classId").getLongValue() == c.id(3) && activity.get("subjectId").getLongValue() == c.id(4)
                        && activity.get("assessmentId").getLongValue() == c.id(5))
                    activities.add(activity);
            if (activities.size() > 0)
                answer.put("activityList", activities);
            answer.put("gradeList", staffExams().get("grades"));
            return answer;
        });
        route("POST", "(\\d+)/staff/(\\d+)/getStudentList", true, c -> {
            JsonNode section = find(subjectsOf(c), "sectionId", c.body.path("sectionId").asText());
            ObjectNode answer = message("success", "");
            ArrayNode students = answer.putArray("studentList");
            for (JsonNode kid : data.get("children")) {
                ObjectNode studyClass = classOf((ObjectNode) kid, c.login);
                if (!studyClass.get("studyClass").equals(section.get("className")) || !studyClass.get("section").equals(section.get("sectionName")))
                    continue;
                ObjectNode student = students.addObject();
                student.put("STUDENT_ID", kid.get("id"));
                student.put("NAME", kid.get("firstName").getTextValue() + " " + kid.get("lastName").getTextValue());
                student.put("ADM_NO", kid.get("admissionNumber"));
                student.put("IMAGE", kid.path("imageUrl").getTextValue() == null || kid.get("imageUrl").getTextValue().isEmpty() ? null : kid.get("imageUrl").getTextValue());
                JsonNode mark = markOf(kid.get("id").getLongValue(), c.body.get("activityId").getLongValue(), c.body.get("rubricId").getLongValue());
                student.put("STATUS", mark == null ? null : mark.get("status"));
                student.put("MARKS", mark == null ? 0 : mark.get("marks").getDoubleValue());
                student.put("MASTER_GRADE_ID", mark == null ? 0 : mark.get("gradeId").getLongValue());
                JsonNode grade = mark == null ? null : find(staffExams().get("grades"), "id", mark.get("gradeId").getLongValue());
                student.put("GRADE", grade == null ? null : grade.get("name").getTextValue());
                long markId = mark == null ? 0 : mark.get("id").getLongValue();
                student.put(c.body.get("rubricId").getLongValue() == 0 ? "MARKS_ID" : "RUB_MARKS_ID", markId);
                student.put("CCE_MARKS_ID", c.body.get("rubricId").getLongValue() == 0 ? 0 : markId);
            }
            return answer;
        });
        route("POST", "(\\d+)/examination/staff/(\\d+)/getStudentMarks", true, c -> {
            JsonNode subject = null;
            for (JsonNode taught : subjectsOf(c))
                if (taught.get("subjectId").asLong() == c.body.path("subjectId").asLong()
                        && taught.get("classId").asLong() == c.body.path("classId").asLong() && taught.get("sectionId").asLong() == c.body.path("sectionId").asLong())
                    subject = taught;
            ArrayNode marks = (ArrayNode) staffExams().get("marks");
            for (JsonNode request : c.body.path("insertStudentMarksRequest")) {
                long studentId = request.get("studentId").getLongValue();
                ObjectNode mark = (ObjectNode) markOf(studentId, c.body.get("activityId").getLongValue(), request.get("cceRubId").getLongValue());
                if (mark == null) {
                    long id = nextId(900, Arrays.asList(marks));
                    mark = marks.addObject();
                    mark.put("id", id);
                    mark.put("studentId", studentId);
                    mark.put("activityId", c.body.get("activityId").getLongValue());
                    mark.put("rubricId", request.get("cceRubId").getLongValue());
                }
                mark.put("status", request.get("isAbsent").getBooleanValue() ? 0 : request.get("isDC").getBooleanValue() ? 1 : 2);
                mark.put("marks", request.get("marks").getDoubleValue());
                mark.put("gradeId", request.get("isGrade").getBooleanValue() ? request.get("masterGradeId").getLongValue() : 0);
                parentMark(studentId, c.body.get("termId").getLongValue(), c.body.get("assessmentId").getLongValue(), subject);
            }
            return message("success", "Marks saved.");
        });
    }

    private JsonNode staffExams() {
        return data.path("staffExams");
    }

    /** The subjects the logged in staff member teaches, one a class section. */
    private JsonNode subjectsOf(Call c) {
        return staffExams().path("subjects").path(c.login.user.get("userId").asText());
    }

    /** The mark entered for the student in the activity (or its rubric), or null. */
    private JsonNode markOf(long studentId, long activityId, long rubricId) {
        for (JsonNode mark : staffExams().get("marks"))
            if (mark.get("studentId").getLongValue() == studentId && mark.get("activityId").getLongValue() == activityId
                    && mark.get("rubricId").getLongValue() == rubricId)
                return mark;
        return null;
    }

    /**
     * Writes the student's mark of the subject in the assessment into the student's exam data, as the parent's
     * assessment report shows it: the marks of its activities over their maximum, else the grades, else AB or DC.
     */
    private void parentMark(long studentId, long termId, long assessmentId, JsonNode subject) {
        double total = 0, max = 0;
        List<String> grades = new ArrayList<>();
        String absence = null;
        for (JsonNode mark : staffExams().get("marks")) {
            JsonNode activity = find(staffExams().get("activities"), "id", mark.get("activityId").getLongValue());
            if (mark.get("studentId").getLongValue() != studentId || activity.get("assessmentId").getLongValue() != assessmentId
                    || !activity.get("subjectId").equals(subject.get("subjectId")))
                continue;
            if (mark.get("status").getLongValue() != 2)
                absence = mark.get("status").getLongValue() == 0 ? "AB" : "DC";
            else if (!activity.get("isMarks").getBooleanValue())
                grades.add(find(staffExams().get("grades"), "id", mark.get("gradeId").getLongValue()).get("name").getTextValue());
            else {
                total += mark.get("marks").getDoubleValue();
                max += (mark.get("rubricId").getLongValue() == 0 ? activity
                        : find(activity.get("rubricList"), "id", mark.get("rubricId").getLongValue())).get("maxMarks").getDoubleValue();
            }
        }
        ObjectNode exams = data.has("exams") ? (ObjectNode) data.get("exams") : data.putObject("exams");
        ObjectNode student = exams.has(String.valueOf(studentId)) ? (ObjectNode) exams.get(String.valueOf(studentId)) : exams.putObject(String.valueOf(studentId));
        ArrayNode assessments = student.has("assessments") ? (ArrayNode) student.get("assessments") : student.putArray("assessments");
        ObjectNode assessment = (ObjectNode) find(assessments, "id", assessmentId);
        if (assessment == null) {
            assessment = assessments.addObject();
            assessment.put("id", assessmentId);
            for (JsonNode term : staffExams().path("terms").path(subject.get("classId").asText()))
                if (find(term.get("assessmentList"), "id", assessmentId) != null)
                    assessment.put("name", find(term.get("assessmentList"), "id", assessmentId).get("name"));
            assessment.put("academicTerm", termId);
            assessment.putArray("marks");
        }
        ObjectNode subjectMark = (ObjectNode) find(assessment.get("marks"), "subjectName", subject.get("subjectName").getTextValue());
        if (subjectMark == null)
            (subjectMark = ((ArrayNode) assessment.get("marks")).addObject()).put("subjectName", subject.get("subjectName"));
        subjectMark.put("marks", max > 0 ? number(total) + "/" + number(max) : !grades.isEmpty() ? String.join(", ", grades) : absence);
    }

    private static String number(double value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * A staff member's pay slips (payslips), one a month with its earnings and deductions: the years that have
     * slips (the latest is the default), the months of a year, whether a month's slip is made, and the slip
     * itself as a one-page PDF built from the month's figures.
     */
    private void paySlipRoutes() {
        route("GET", "(\\d+)/payslip/(\\d+)/getYearListForPayslip", true, c -> {
            ObjectNode answer = message("success", "");
            TreeSet<Long> years = new TreeSet<>();
            for (JsonNode slip : slipsOf(c))
                years.add(slip.get("year").getLongValue());
            ArrayNode list = answer.putArray("durationList");
            for (long year : years) {
                ObjectNode item = list.addObject();
                item.put("id", year);
                item.put("name", String.valueOf(year));
                item.put("isdefault", year == years.last());
            }
            return answer;
        });
        route("GET", "(\\d+)/payslip/(\\d+)/getMonthListBasedOnYear/(\\d+)", true, c -> {
            if (find(slipsOf(c), "year", c.id(3)) == null)
                return message("error", "No pay slips for this year.");
            ObjectNode answer = message("success", "");
            ArrayNode months = answer.putArray("monthList");
            for (Month month : Month.values())
                for (JsonNode slip : slipsOf(c))
                    if (slip.get("year").getLongValue() == c.id(3) && slip.get("month").getIntValue() == month.getValue()) {
                        ObjectNode item = months.addObject();
                        item.put("id", month.getValue());
                        item.put("name", month.getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                    }
            return answer;
        });
        route("POST", "(\\d+)/payslip/(\\d+)/getPayslipCheck", true, c -> {
            boolean made = slipOf(c) != null;
            ObjectNode answer = message(made ? "success" : "error", made ? "" : "The pay slip of this month is not generated yet.");
            answer.put("status", made);
            return answer;
        });
        route("POST", "(\\d+)/payslip/(\\d+)/downloadPayslip", true, c -> {
            JsonNode slip = slipOf(c);
            if (slip == null)
                return null;
            String month = Month.of(slip.get("month").getIntValue()).getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + slip.get("year").asText();
            JsonNode staff = c.login.user.path("staffInfo");
            List<String> lines = new ArrayList<>();
            lines.add(branch().get("name").getTextValue() + " - Pay slip, " + month);
            lines.add(staff.path("name").getTextValue() + ", " + staff.path("empId").getTextValue());
            double[] sums = new double[2];
            String[] parts = {"earnings", "deductions"};
            for (int i = 0; i < 2; i++)
                for (Iterator<Map.Entry<String, JsonNode>> figures = slip.get(parts[i]).getFields(); figures.hasNext(); ) {
                    Map.Entry<String, JsonNode> figure = figures.next();
                    lines.add(figure.getKey() + ": " + number(figure.getValue().getDoubleValue()));
                    sums[i] += figure.getValue().getDoubleValue();
                }
            lines.add("Gross pay: " + number(sums[0]) + ", deductions: " + number(sums[1]) + ", net pay: " + number(sums[0] - sums[1]));
            c.fileName = "Payslip_" + month.replace(' ', '_') + ".pdf";
            return pdf(lines);
        });
    }

    private JsonNode slipsOf(Call c) {
        return data.path("payslips").path(String.valueOf(c.id(2)));
    }

    /** The slip of the year and month the request names, or null. */
    private JsonNode slipOf(Call c) {
        for (JsonNode slip : slipsOf(c))
            if (slip.get("year").asText().equals(c.body.path("yearId").asText()) && slip.get("month").asText().equals(c.body.path("monthId").asText()))
                return slip;
        return null;
    }

    /**
     * A trustee's figures, summed over the branches of the request's "branchIdList". Each branch's students,
     * admissions, staff, breakups (counts by name) and fees (receivables, defaulters' ageing, students by share
     * of fee paid, monthly collections) are data "institution" {branchId: {...}}.
     */
    private void trusteeRoutes() {
        route("POST", "(\\d+)/institutionHome/getStudentInfo", true, trustee((c, branches) -> {
            ObjectNode answer = message("success", "");
            answer.put("schoolsCount", branches.size());
            answer.put("studentsCount", genderCounts(branches, "students"));
            answer.put("admissionList", sum(branches, "admissions"));
            return answer;
        }));
        route("POST", "(\\d+)/institutionHome/getStaffInfo", true, trustee((c, branches) -> {
            ObjectNode answer = message("success", "");
            answer.put("schoolsCount", branches.size());
            answer.put("staffsCount", genderCounts(branches, "staff"));
            return answer;
        }));
        route("POST", "(\\d+)/institutionHome/getStudentBreakupDetails", true, trustee((c, branches) -> breakup(c, branches, "studentBreakup", "studentsBreakupList", "class", "religion", "caste", "category")));
        route("POST", "(\\d+)/institutionHome/getStaffBreakupDetails", true, trustee((c, branches) -> breakup(c, branches, "staffBreakup", "staffBreakupList", "department", "designation", "religion", "category")));
        route("POST", "(\\d+)/institutionHome/getFeeDetails", true, trustee((c, branches) -> {
            ObjectNode ageing = sum(branches, "fees", "ageing");
            double receivables = 0, collected = total(sum(branches, "fees", "collections")), defaulted = total(ageing);
            for (JsonNode branch : branches)
                receivables += branch.path("fees").path("receivables").asDouble();
            ObjectNode answer = message("success", "");
            answer.put("max", receivables);
            answer.put("collected", collected);
            answer.put("defaultColl", defaulted);
            answer.put("amount", collected + defaulted);
            answer.put("percentage", receivables == 0 ? 0 : collected * 100 / receivables);
            answer.put("ageing", ageing);
            answer.put("collecPer", sum(branches, "fees", "collectionPercentages"));
            return answer;
        }));
        route("POST", "(\\d+)/institutionHome/getFeeDataAnalysis", true, trustee((c, branches) -> {
            ObjectNode months = sum(branches, "fees", "collections");
            ObjectNode answer = message("success", "");
            ArrayNode monthList = answer.putArray("monthList");
            double min = Double.MAX_VALUE, max = 0;
            for (Iterator<String> names = months.getFieldNames(); names.hasNext(); ) {
                String name = names.next();
                double amount = months.get(name).asDouble();
                min = Math.min(min, amount);
                max = Math.max(max, amount);
                ObjectNode month = monthList.addObject();
                month.put("chartName", name);
                month.put("chartData", amount);
            }
            answer.put("total", total(months));
            answer.put("average", months.size() == 0 ? 0 : total(months) / months.size());
            answer.put("min", months.size() == 0 ? 0 : min);
            answer.put("max", max);
            return answer;
        }));
    }

    interface TrusteeHandler {
        Object handle(Call call, List<JsonNode> branches) throws Exception;
    }

    /** Hands the figures of the request's branches on; an error when none is chosen or a branch has no figures. */
    private Handler trustee(TrusteeHandler handler) {
        return c -> {
            if (c.body.path("branchIdList").size() == 0)
                return message("error", "Please select at least one branch.");
            List<JsonNode> branches = new ArrayList<>();
            for (JsonNode id : c.body.get("branchIdList")) {
                if (!data.path("institution").has(id.asText()))
                    return message("error", "No figures for branch " + id.asText() + ".");
                branches.add(data.get("institution").get(id.asText()));
            }
            return handler.handle(c, branches);
        };
    }

    /** The sums by name of the counts or amounts at that path in each branch, names in the order first met. */
    private ObjectNode sum(List<JsonNode> branches, String... path) {
        ObjectNode sums = mapper.createObjectNode();
        for (JsonNode branch : branches) {
            JsonNode figures = branch;
            for (String key : path)
                figures = figures.path(key);
            for (Iterator<Map.Entry<String, JsonNode>> it = figures.getFields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> figure = it.next();
                JsonNode old = sums.get(figure.getKey());
                if (figure.getValue().isIntegralNumber())
                    sums.put(figure.getKey(), (old == null ? 0 : old.asLong()) + figure.getValue().asLong());
                else
                    sums.put(figure.getKey(), (old == null ? 0 : old.asDouble()) + figure.getValue().asDouble());
            }
        }
        return sums;
    }

    private static double total(ObjectNode sums) {
        double total = 0;
        for (JsonNode value : sums)
            total += value.asDouble();
        return total;
    }

    /** Total, female and male of the students or staff. */
    private ObjectNode genderCounts(List<JsonNode> branches, String who) {
        ObjectNode counts = sum(branches, who);
        counts.put("total", counts.path("female").asLong() + counts.path("male").asLong());
        return counts;
    }

    /** The share of each name in the breakup that the request's breakupId names, in percent to two places. */
    private ObjectNode breakup(Call c, List<JsonNode> branches, String key, String listName, String... breakups) {
        ObjectNode counts = sum(branches, key, breakups[c.body.path("breakupId").asInt()]);
        ObjectNode answer = message("success", "");
        ArrayNode list = answer.putArray(listName);
        for (Iterator<String> names = counts.getFieldNames(); names.hasNext(); ) {
            String name = names.next();
            ObjectNode share = list.addObject();
            share.put("name", name);
            share.put("percentage", Math.round(counts.get(name).asDouble() * 10000 / total(counts)) / 100.0);
        }
        return answer;
    }

    /** The exam data of the login's child (missing when the school has none). */
    private JsonNode exams(Call c) {
        return data.path("exams").path(String.valueOf(c.login.kidId));
    }

    /** The items under the key, each with only the fields named; no key when there are none. */
    private ObjectNode listOf(JsonNode items, String key, String... fields) {
        ObjectNode answer = message("success", "");
        if (items.size() > 0) {
            ArrayNode list = answer.putArray(key);
            for (JsonNode item : items)
                copy(item, list.addObject(), fields);
        }
        return answer;
    }

    /** The subject marks of a term or assessment, or an error when there is no such one. */
    private ObjectNode marksOf(JsonNode exam) {
        if (exam == null)
            return message("error", "Marks not found.");
        ObjectNode answer = message("success", "");
        answer.put("studentMarks", exam.path("marks"));
        return answer;
    }

    /** A one-page PDF showing the lines, written out by hand: its objects, cross-reference table and trailer. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 18 TL");
        for (String line : lines)
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * The library of the login's child. Data "library" holds the catalogue ("books"), the member id of each child
     * that is a member ("members"), and by child the books issued now ("issues") and the reservations
     * ("reservations"). A reservation and a cancel change the data and answer the child's reservations.
     */
    private void libraryRoutes() {
        final JsonNode library = data.path("library");
        final String student = "(\\d+)/library/student/(\\d+)/";
        route("GET", student + "getCurrentIssueDetails", true, c -> {
            ObjectNode answer = message("success", "");
            answer.put("currentMemId", library.path("members").path(String.valueOf(c.id(2))).asLong());
            ArrayNode list = answer.putArray("currentIssueList");
            for (JsonNode issue : library.path("issues").path(String.valueOf(c.id(2)))) {
                ObjectNode item = bookOf(library, issue, list.addObject());
                copy(issue, item, "issueDate", "returnDueDate");
            }
            return answer;
        });
        route("GET", student + "getReservationHistoryDetails", true, c -> reservationsAnswer(library, c, ""));
        route("POST", student + "cancelReservation/(\\d+)", true, c -> {
            JsonNode reservation = find(reservations(library, c.id(2)), "id", c.id(3));
            if (reservation == null || !"Reserved".equals(reservation.get("status").getTextValue()))
                return message("error", "Only a reserved book can be cancelled.");
            ((ObjectNode) reservation).put("status", "Cancelled");
            return reservationsAnswer(library, c, "Reservation cancelled.");
        });
        route("GET", student + "getBooksList/(title|author)/(.+)", true, c -> {
            ObjectNode answer = message("success", "");
            ArrayNode list = answer.putArray("list");
            for (JsonNode book : library.path("books"))
                if (book.path(c.path.group(3)).asText().toLowerCase().contains(c.path.group(4).toLowerCase()))
                    copy(book, list.addObject(), "accNo", "title", "author");
            return answer;
        });
        route("GET", student + "getBookDetails/(.+)", true, c -> {
            JsonNode book = find(library.path("books"), "accNo", c.path.group(3));
            if (book == null)
                return message("error", "Book not found.");
            ObjectNode answer = message("success", "");
            ObjectNode detail = answer.putObject("list");
            copy(book, detail, "id", "title", "author", "accNo");
            detail.put("resTill", System.currentTimeMillis() + library.path("reserveDays").asLong() * 86400000L);
            return answer;
        });
        route("POST", student + "reserveBook", true, c -> {
            long memberId = library.path("members").path(String.valueOf(c.id(2))).asLong();
            if (memberId == 0 || c.body == null || c.body.path("memberId").asLong() != memberId)
                return message("error", "You are not a library member.");
            JsonNode book = find(library.path("books"), "id", c.body.path("id").asLong());
            for (JsonNode reservations : library.path("reservations"))
                for (JsonNode reservation : reservations)
                    if (book != null && reservation.get("book").equals(book.get("id")) && "Reserved".equals(reservation.get("status").getTextValue()))
                        book = null;
            for (JsonNode issues : library.path("issues"))
                if (book != null && find(issues, "book", book.get("id").getLongValue()) != null)
                    book = null;
            if (book == null)
                return message("error", "The book is not available.");
            long id = nextId(0, library.path("reservations"));
            ObjectNode reservation = reservations(library, c.id(2)).addObject();
            reservation.put("id", id);
            reservation.put("book", book.get("id"));
            reservation.put("resTill", c.body.path("resTill").asLong());
            reservation.put("status", "Reserved");
            return reservationsAnswer(library, c, "Book reserved.");
        });
    }

    /** The child's reservations in the data (a new list when there are none yet). */
    private ArrayNode reservations(JsonNode library, long kidId) {
        ObjectNode all = (ObjectNode) library.get("reservations");
        return all.has(String.valueOf(kidId)) ? (ArrayNode) all.get(String.valueOf(kidId)) : all.putArray(String.valueOf(kidId));
    }

    /** The reservations of the login's child in the path, each with its book's title and accession number. */
    private ObjectNode reservationsAnswer(JsonNode library, Call c, String msg) {
        ObjectNode answer = message("success", msg);
        ArrayNode list = answer.putArray("resHistoryList");
        for (JsonNode reservation : library.path("reservations").path(String.valueOf(c.id(2)))) {
            ObjectNode item = bookOf(library, reservation, list.addObject());
            copy(reservation, item, "id", "status", "remarks");
        }
        return answer;
    }

    /** Puts the title and accession number of the entry's book into the item. */
    private ObjectNode bookOf(JsonNode library, JsonNode entry, ObjectNode item) {
        JsonNode book = find(library.get("books"), "id", entry.get("book").getLongValue());
        item.put("title", book.get("title"));
        item.put("accessionNo", book.get("accNo"));
        return item;
    }

    /**
     * Messages between the school's users, a student ("student/id", written by the parent) or a staff member
     * ("staff/id"): data "messages" holds the threads, each a list of details {id, from, to[], subject, message,
     * time}. A user's inbox has the threads with a detail to the user, the sent list those with one from the
     * user, both newest first in pages of MAIL_PAGE; a user sees only the details from or to the user. Parents
     * write to the staff of data "departments", staff to the children in the sections they teach.
     */
    private void messagingRoutes() {
        route("GET", "(\\d+)/messaging/(student|staff)/(\\d+)/get(?:Staff)?(Inbox|Sent)List/(\\d+)", true, c -> {
            String user = mailUser(c.login, c.id(3));
            boolean inbox = c.path.group(4).equals("Inbox");
            List<ObjectNode> rows = new ArrayList<>();
            for (JsonNode thread : data.path("messages")) {
                JsonNode latest = null;
                for (JsonNode detail : thread.get("details"))
                    if (inbox ? addressedTo(detail, user) : detail.get("from").getTextValue().equals(user))
                        latest = detail;
                if (latest == null)
                    continue;
                ObjectNode row = mapper.createObjectNode();
                row.put("id", thread.get("id"));
                row.put("detailID", latest.get("id"));
                List<String> names = new ArrayList<>();
                if (inbox)
                    names.add(mailName(latest.get("from").getTextValue()));
                else
                    for (JsonNode to : latest.get("to"))
                        names.add(mailName(to.getTextValue()));
                row.put("name", String.join(", ", names));
                copy(latest, row, "subject", "time");
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.get("time").getLongValue(), a.get("time").getLongValue()));
            ObjectNode answer = message("success", "");
            ArrayNode list = answer.putArray("list");
            for (int i = (int) c.id(5) * MAIL_PAGE; i < rows.size() && i < (c.id(5) + 1) * MAIL_PAGE; i++)
                list.add(rows.get(i));
            return answer;
        });
        route("POST", "(\\d+)/messaging/student/(\\d+)/get(?:Staff)?MailDetails", true, c -> {
            String user = mailUser(c.login, c.id(2));
            JsonNode thread = find(data.path("messages"), "id", c.body.path("id").asLong());
            if (thread == null)
                return message("error", "Message not found.");
            ArrayNode list = mapper.createArrayNode();
            for (JsonNode detail : thread.get("details"))
                if (addressedTo(detail, user) || detail.get("from").getTextValue().equals(user)) {
                    ObjectNode row = list.addObject();
                    copy(detail, row, "id", "subject", "message");
                    row.put("from", mailName(detail.get("from").getTextValue()));
                    row.put("rplyAll", detail.get("to").size() > 1);
                }
            ObjectNode answer = message("success", "");
            answer.putObject("list").put("list", list);
            return answer;
        });
        route("POST", "(\\d+)/messaging/student/(\\d+)/(?:staffreplyMail|replyMail)", true, c -> {
            String user = mailUser(c.login, c.id(2));
            JsonNode thread = find(data.path("messages"), "id", c.body.path("id").asLong());
            if (thread == null)
                return message("error", "Message not found.");
            long repliedId = Math.max(c.body.path("lastMailDetailId").asLong(), c.body.path("rplyMailDetailId").asLong());
            JsonNode replied = find(thread.get("details"), "id", repliedId);
            if (replied == null)
                return message("error", "Message not found.");
            // to the sender of the message replied to, or to its recipients when the user sent it; "all" to both
            ArrayNode to = mapper.createArrayNode();
            if (!replied.get("from").getTextValue().equals(user))
                to.add(replied.get("from"));
            if (to.size() == 0 || "all".equals(c.body.path("rplyType").asText()))
                for (JsonNode other : replied.get("to"))
                    if (!other.getTextValue().equals(user))
                        to.add(other);
            return addMail((ArrayNode) thread.get("details"), user, to, c.body);
        });
        route("GET", "(\\d+)/messaging/student/(\\d+)/getDepartmentList", true, c -> listOf(data.path("departments"), "list", "id", "name"));
        route("GET", "(\\d+)/messaging/student/(\\d+)/getStaffList/(\\d+)", true, c -> {
            JsonNode department = find(data.path("departments"), "id", c.id(3));
            if (department == null)
                return message("error", "Department not found.");
            ObjectNode answer = message("success", "");
            ArrayNode list = answer.putArray("list");
            for (JsonNode id : department.get("staff")) {
                ObjectNode staff = list.addObject();
                staff.put("id", id);
                staff.put("name", mailName("staff/" + id.getLongValue()));
            }
            return answer;
        });
        route("POST", "(\\d+)/messaging/(student|staff)/(\\d+)/(?:sendMail|saveStaffMail)", true, c -> {
            String user = mailUser(c.login, c.id(3));
            // the app's list of recipients can be empty while their chips still show
            if (c.body.path("users").size() == 0)
                return message("error", "Select recipients whom you want to send mail");
            ArrayNode to = mapper.createArrayNode();
            for (JsonNode id : c.body.get("users"))
                to.add((user.startsWith("staff/") ? "student/" : "staff/") + id.asLong());
            ArrayNode threads = data.has("messages") ? (ArrayNode) data.get("messages") : data.putArray("messages");
            long id = nextId(0, Arrays.asList(threads));
            ObjectNode thread = threads.addObject();
            thread.put("id", id);
            return addMail(thread.putArray("details"), user, to, c.body);
        });
        route("GET", "(\\d+)/sectionStudent/(\\d+)/(\\d+)", true, c -> {
            ObjectNode answer = message("success", "");
            ArrayNode list = answer.putArray("sectionStudentList");
            for (JsonNode student : studentsOf(c, sectionOf(c, c.id(3))))
                copy(student, list.addObject(), "id", "firstName");
            return answer;
        });
    }

    private static final int MAIL_PAGE = 5;

    /** The messaging user that the login acts as: the staff member itself, or a child of the parent. */
    private String mailUser(Login login, long id) {
        return ("staff".equalsIgnoreCase(login.user.path("role").asText()) ? "staff/" : "student/") + id;
    }

    private static boolean addressedTo(JsonNode detail, String user) {
        for (JsonNode to : detail.get("to"))
            if (to.getTextValue().equals(user))
                return true;
        return false;
    }

    /** The full name of a messaging user. */
    private String mailName(String user) {
        long id = Long.parseLong(user.substring(user.indexOf('/') + 1));
        JsonNode person = user.startsWith("staff/") ? teacher(id) : find(data.get("children"), "id", id);
        if (person == null && user.startsWith("student/"))
            person = find(data.get("staffAttendance").path("students"), "id", id);
        return person == null ? user : person.get("firstName").getTextValue() + " " + person.get("lastName").getTextValue();
    }

    /** Adds the user's message to the thread's details, with a new id and the time now. */
    private ObjectNode addMail(ArrayNode details, String user, ArrayNode to, JsonNode body) {
        if (body.path("subject").asText().trim().isEmpty() || body.path("message").asText().trim().isEmpty())
            return message("error", "Please enter subject/mail. It's must!");
        long id = nextId(0, data.path("messages").findValues("details"));
        ObjectNode detail = details.addObject();
        detail.put("id", id);
        detail.put("from", user);
        detail.put("to", to);
        copy(body, detail, "subject", "message");
        detail.put("time", System.currentTimeMillis());
        return message("success", "Mail sent.");
    }

    private void route(String method, String regex, boolean needsLogin, Handler handler) {
        routes.add(new Route(method, regex, needsLogin, handler));
    }

    /** A login by user name and password, or by a Google account (e-mail and the id token that carries it). */
    private ObjectNode login(Call c) {
        String idToken = c.params.get("idToken");
        if (idToken != null) {
            JsonNode user = find(data.get("users"), "emailId", c.params.get("userName"));
            if (user == null || !new String(Base64.getDecoder().decode(idToken), StandardCharsets.UTF_8).equals(c.params.get("userName")))
                return message("error", "No account of this school belongs to this Google account.");
            return startLogin((ObjectNode) user, c);
        }
        JsonNode user = find(data.get("users"), "userName", c.params.get("userName"));
        if (user == null || !user.get("password").getTextValue().equals(c.params.get("password")))
            return message("error", "Invalid user name or password.");
        return startLogin((ObjectNode) user, c);
    }

    /** Opens a login for the user and answers it with the user's details. */
    ObjectNode startLogin(ObjectNode user, Call c) {
        Login login = new Login(user, currentSessionId());
        String sessionKey = UUID.randomUUID().toString();
        logins.put(sessionKey, login);
        c.setCookie = "JSESSIONID=" + sessionKey + "; Path=/";
        ObjectNode answer = message("success", "Login successful.");
        ObjectNode details = answer.putObject("user");
        copy(user, details, "userId", "firstName", "middleName", "lastName", "userName", "userType", "emailId", "role", "imageUrl", "moduleConfig", "featureConfig");
        if (user.has("branches"))
            answer.putObject("branchList").put("branchList", user.get("branches"));
        return answer;
    }

    private ObjectNode childrenInfo(Call c) {
        ObjectNode answer = message("success", "");
        ArrayNode children = answer.putArray("children");
        ArrayNode reportCards = answer.putArray("reportCardDisplayDates");
        for (JsonNode id : c.login.user.path("children")) {
            ObjectNode kid = (ObjectNode) find(data.get("children"), "id", id.getLongValue());
            ObjectNode child = children.addObject();
            copy(kid, child, "id", "firstName", "middleName", "lastName", "imageUrl");
            child.putAll(classOf(kid, c.login));
            if (kid.has("reportCardDisplayStartDate")) {
                ObjectNode dates = reportCards.addObject();
                dates.put("studentId", kid.get("id"));
                dates.put("reportCardDisplayStartDate", kid.get("reportCardDisplayStartDate"));
                dates.put("reportCardDisplayEndDate", kid.get("reportCardDisplayEndDate"));
            }
        }
        return answer;
    }

    /** The student's class, section and roll number in the academic session of the login. */
    private ObjectNode classOf(ObjectNode kid, Login login) {
        return (ObjectNode) kid.get("classes").get(String.valueOf(login.sessionId));
    }

    static void copy(JsonNode from, ObjectNode to, String... fields) {
        for (String field : fields)
            if (from.has(field))
                to.put(field, from.get(field));
    }

    ObjectNode branch() {
        return (ObjectNode) data.get("branch");
    }

    private long currentSessionId() {
        for (JsonNode session : data.get("sessions"))
            if (session.get("ifCurrent").getBooleanValue())
                return session.get("id").getLongValue();
        return data.get("sessions").get(0).get("id").getLongValue();
    }

    /** The child of the logged in parent with that id, or null. */
    ObjectNode childOf(Login login, long kidId) {
        for (JsonNode id : login.user.path("children"))
            if (id.getLongValue() == kidId)
                return (ObjectNode) find(data.get("children"), "id", kidId);
        return null;
    }

    static JsonNode find(JsonNode array, String field, Object value) {
        for (JsonNode item : array)
            if (item.has(field) && String.valueOf(value).equals(item.get(field).asText()))
                return item;
        return null;
    }

    // the id for a new item: one more than the largest id among the items of the lists, and than least
    private static long nextId(long least, Iterable<? extends JsonNode> lists) {
        for (JsonNode list : lists)
            for (JsonNode item : list)
                least = Math.max(least, item.get("id").getLongValue());
        return least + 1;
    }

    ObjectNode message(String code, String msg) {
        ObjectNode answer = mapper.createObjectNode();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    /** The data file names its pictures but holds none: a placeholder of one circle, coloured by the picture's path. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.6f, 0.75f));
        g.fillOval(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        String setCookie = null;
        String fileName = null;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            String prefix = data.get("domainPath").getTextValue() + "/nerp/";
            if (path.startsWith(prefix + "getFileData/")) {
                String file = path.substring(prefix.length() + "getFileData".length());
                answer = imageKnown(file) ? picture(file.replace('/', '\\'))
                        : storedFile(path.substring(prefix.length() + "getFileData/".length()));
                status = answer == null ? 404 : 200;
            } else if (path.contains("/nerp/app/") && !path.startsWith(prefix + "app/")) {
                answer = path.endsWith("/domainCheck") ? message("error", "No school is registered at this url.") : null;
            } else {
                Call call = new Call();
                answer = dispatch(exchange, path.substring(Math.min(path.length(), prefix.length() + 4)), call);
                setCookie = call.setCookie;
                fileName = call.fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer
                : mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[]
                ? (new String((byte[]) answer, StandardCharsets.ISO_8859_1).startsWith("%PDF") ? "application/pdf" : "image/png") : "application/json");
        if (setCookie != null)
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        if (fileName != null)
            exchange.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + fileName + "\"");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private Object dispatch(HttpExchange exchange, String rest, Call call) throws Exception {
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(rest);
            if (!route.method.equals(exchange.getRequestMethod()) || !matcher.matches())
                continue;
            call.path = matcher;
            call.login = loginOf(exchange);
            if (route.needsLogin && call.login == null)
                return null;
            readParams(exchange, call);
            return route.handler.handle(call);
        }
        return null;
    }

    private void readParams(HttpExchange exchange, Call call) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = "";
        if (exchange.getRequestMethod().equals("POST")) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            body = bytes.toString("UTF-8");
        }
        if (body.trim().startsWith("{"))
            call.body = mapper.readTree(body);
        else
            query = query == null ? body : query + "&" + body;
        if (query == null)
            return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                call.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private Login loginOf(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null)
            return null;
        for (String header : cookies)
            for (String cookie : header.split(";"))
                if (cookie.trim().startsWith("JSESSIONID="))
                    return logins.get(cookie.trim().substring("JSESSIONID=".length()));
        return null;
    }

    /** A file of the data file's "files" (an announcement's attachment), by its location; null when there is none. */
    private byte[] storedFile(String fileLoc) {
        JsonNode file = data.path("files").get(fileLoc);
        return file == null ? null : file.getTextValue().getBytes(StandardCharsets.UTF_8);
    }

    /** Images of the data file: the branch logo and the photos of users and children. */
    private boolean imageKnown(String path) {
        String wanted = path.replace('/', '\\');
        if (wanted.equals(branch().path("imageUrl").getTextValue()))
            return true;
        for (String list : new String[]{"users", "children"})
            for (JsonNode item : data.get(list))
                if (wanted.equals(item.path("imageUrl").getTextValue()))
                    return true;
        return false;
    }
}
