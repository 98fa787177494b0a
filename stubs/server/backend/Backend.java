/*
 * Stand-in for the app's REST backend, which is not part of this repository: a small working
 * replacement, in memory, on the JDK's HTTP server, for every call listed in ../shared/api.md.
 * Each system account keeps its own users (one user table: a parent's or teacher's user ID is its
 * parent or teacher ID), students, classrooms, news with photos, menus and devices. Mail that the
 * real service would send (welcome, reset password) goes into an outbox instead.
 *
 * Subscription: a new account awaits activation and has no expiry date (DaysUntilExpired 0) until
 * a test's own call to activate() or setDaysUntilExpired() changes it; nothing else does.
 *
 * Start it with main(port), or in-process with start(), which also points the app at it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Backend {

    public static final int UNLIMITED = 9999;
    public static final int PAGE_SIZE = 10;
    /** Seven fractional-second digits, as the real service sends them: 123 ms is .1230000. */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'0000'";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** A mail the real service would have sent. */
    public static class Mail {
        public final String to;
        public final String subject;

        Mail(String to, String subject) {
            this.to = to;
            this.subject = subject;
        }
    }

    /** An answer: HTTP status, content type and body. */
    static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static class Failure extends RuntimeException {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static class Account {
        int id;
        String name;
        boolean activated;
        Date expires;
        int maxStudents = UNLIMITED;
        int maxTeachers = UNLIMITED;
        int maxParents = UNLIMITED;
    }

    private static Backend sShared;

    private final HttpServer mServer;

    private int mNextID;
    /** Not reset by clear(): a photo's URL is never handed out again for another photo. */
    private int mNextPhotoID;
    private final Map<Integer, Account> mAccounts = new HashMap<>();
    private final Map<Integer, JsonObject> mUsers = new TreeMap<>();
    private final Map<Integer, JsonObject> mStudents = new TreeMap<>();
    private final Map<Integer, List<Integer>> mParentStudents = new HashMap<>();
    private final Map<Integer, JsonObject> mClassrooms = new TreeMap<>();
    private final Map<Integer, JsonObject> mNews = new TreeMap<>();
    private final Map<String, JsonObject> mMenus = new HashMap<>();
    private final Map<Integer, List<String>> mDevices = new HashMap<>();
    private final Map<Integer, byte[]> mPhotos = new HashMap<>();
    private final List<Mail> mOutbox = new ArrayList<>();

    public Backend(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::exchange);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in on " + backend.baseUrl());
    }

    /**
     * For tests and the app's start: one server for the JVM, empty on each call, with the app's
     * Constants.URL pointed at it.
     */
    public static synchronized Backend start() throws IOException {
        if (sShared == null) {
            sShared = new Backend(0);
            System.setProperty("preschoolgazette.api", sShared.baseUrl());
        }
        sShared.clear();
        return sShared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/";
    }

    public synchronized void clear() {
        mNextID = 0;
        mAccounts.clear();
        mUsers.clear();
        mStudents.clear();
        mParentStudents.clear();
        mClassrooms.clear();
        mNews.clear();
        mMenus.clear();
        mDevices.clear();
        mPhotos.clear();
        mOutbox.clear();
    }

    // ---------------------------------------------------------------------------------------
    // Calls for tests only
    // ---------------------------------------------------------------------------------------

    /** Activates the account whose user has this e-mail. */
    public synchronized void activate(String email) {
        accountOf(userByEmail(email)).activated = true;
    }

    /** Gives the account whose user has this e-mail an expiry date this many days from now. */
    public synchronized void setDaysUntilExpired(String email, int days) {
        accountOf(userByEmail(email)).expires = new Date(System.currentTimeMillis() + days * DAY_MILLIS + 60000);
    }

    /** Sets the account's limits; UNLIMITED (9999) means none. */
    public synchronized void setLimits(String email, int maxStudents, int maxTeachers, int maxParents) {
        Account account = accountOf(userByEmail(email));
        account.maxStudents = maxStudents;
        account.maxTeachers = maxTeachers;
        account.maxParents = maxParents;
    }

    public synchronized List<Mail> outbox() {
        return new ArrayList<>(mOutbox);
    }

    public synchronized List<String> devices(String email) {
        List<String> devices = mDevices.get(userByEmail(email).get("ID").getAsInt());
        return devices == null ? new ArrayList<String>() : new ArrayList<>(devices);
    }

    /** Makes a call as the app would, in-process; returns the body, or throws past status 299. */
    public String call(String method, String pathAndQuery, String email, String password, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("auth-email", email);
        headers.put("auth-password", password);
        headers.put("host", "127.0.0.1:" + mServer.getAddress().getPort());

        String path = pathAndQuery;
        String query = null;
        int q = pathAndQuery.indexOf('?');
        if (q >= 0) {
            path = pathAndQuery.substring(0, q);
            query = pathAndQuery.substring(q + 1);
        }

        Answer answer = answer(method, "/api/" + path, parseQuery(query), headers,
                json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8), null);
        String body = new String(answer.body, StandardCharsets.UTF_8);
        if (answer.status > 299)
            throw new IllegalStateException(answer.status + " " + body);
        return body;
    }

    // ---------------------------------------------------------------------------------------
    // HTTP
    // ---------------------------------------------------------------------------------------

    private void exchange(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet())
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));

        Answer answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                parseQuery(exchange.getRequestURI().getRawQuery()), headers,
                readAll(exchange.getRequestBody()), headers.get("content-type"));

        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private synchronized Answer answer(String method, String path, Map<String, String> query,
                                       Map<String, String> headers, byte[] body, String contentType) {
        try {
            if (path.startsWith("/photos/")) {
                byte[] photo = mPhotos.get(Integer.parseInt(path.substring("/photos/".length())));
                if (photo == null)
                    throw new Failure(404, 1000, "no such photo");
                return new Answer(200, "image/jpeg", photo);
            }
            if (!path.startsWith("/api/"))
                throw new Failure(404, 1000, "not found");

            String[] p = path.substring("/api/".length()).split("/");
            String photoBase = "http://" + headers.get("host") + "/photos/";
            Object result = route(method, p, query, headers, body, contentType, photoBase);
            return json(200, result == null ? "" : result.toString());
        } catch (Failure failure) {
            JsonObject error = new JsonObject();
            error.addProperty("code", failure.code);
            error.addProperty("message", failure.getMessage());
            return json(failure.status, error.toString());
        } catch (RuntimeException ex) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 1004);
            error.addProperty("message", String.valueOf(ex));
            return json(500, error.toString());
        }
    }

    private Object route(String method, String[] p, Map<String, String> query, Map<String, String> headers,
                         byte[] body, String contentType, String photoBase) {
        String resource = p[0];
        Integer id = p.length > 1 && p[1].matches("\\d+") ? Integer.valueOf(p[1]) : null;

        // the two calls made before anyone is signed in
        if (resource.equals("system-account") && method.equals("POST"))
            return createAccount(parse(body));
        if (resource.equals("notifications") && p.length > 1 && p[1].equals("resetpassword"))
            return resetPassword(query.get("email"));

        JsonObject user = authenticate(headers.get("auth-email"), headers.get("auth-password"));
        Account account = accountOf(user);
        boolean welcome = "1".equals(headers.get("opt-send-welcome-email"));

        switch (resource) {
            case "user":
                if (p.length > 1 && p[1].equals("devices"))
                    return devices(method, user, query, body);
                if (method.equals("PUT"))
                    return updateUser(user, parse(body));
                return userJson(user, true);
            case "system-account":
                return systemAccount(account);
            case "students":
                if (p.length > 2 && p[2].equals("photo")) {
                    student(account, id).addProperty("PhotoURL", photoBase + storePhoto(body, contentType));
                    return null;
                }
                return students(method, account, id, query, body);
            case "parents":
            case "teachers":
                return people(method, resource.equals("parents") ? "parent" : "teacher", account, id, body, welcome);
            case "classrooms":
                return classrooms(method, account, id, body);
            case "news":
                return news(method, account, user, p, id, query, body, contentType, photoBase);
            case "menu":
                return menu(method, account, query, body);
            case "notifications":
                if (p.length > 2 && p[1].equals("sendwelcomeemail")) {
                    mail(person(account, null, Integer.parseInt(p[2])), "Welcome");
                    return null;
                }
                break;
        }
        throw new Failure(404, 1000, "not found");
    }

    // ---------------------------------------------------------------------------------------
    // Accounts and users
    // ---------------------------------------------------------------------------------------

    private Object createAccount(JsonObject body) {
        String email = string(body, "Email");
        if (email.isEmpty() || string(body, "Password").isEmpty() || string(body, "PreschoolName").isEmpty())
            throw new Failure(400, 1000, "required parameter missing");
        if (findUserByEmail(email) != null)
            throw new Failure(409, 1006, "user already exists");

        Account account = new Account();
        account.id = ++mNextID;
        account.name = string(body, "PreschoolName");
        mAccounts.put(account.id, account);

        addUser(account, "admin", body);
        return null;
    }

    private JsonObject addUser(Account account, String role, JsonObject body) {
        String email = string(body, "Email");
        if (findUserByEmail(email) != null)
            throw new Failure(409, 1006, "user already exists");

        JsonObject user = new JsonObject();
        user.addProperty("ID", ++mNextID);
        user.addProperty("SystemAccountID", account.id);
        user.addProperty("Role", role);
        user.addProperty("Password", string(body, "Password"));
        copyNames(body, user);
        mUsers.put(user.get("ID").getAsInt(), user);
        return user;
    }

    private static void copyNames(JsonObject from, JsonObject to) {
        for (String key : new String[]{"FirstName", "LastName", "Email"})
            if (from.has(key))
                to.addProperty(key, string(from, key));
    }

    private JsonObject authenticate(String email, String password) {
        JsonObject user = email == null ? null : findUserByEmail(email);
        if (user == null || !string(user, "Password").equals(password))
            throw new Failure(401, 1000, "authentication failed");
        if (!accountOf(user).activated)
            throw new Failure(401, 1007, "account requires activation");
        return user;
    }

    private Object updateUser(JsonObject user, JsonObject body) {
        String email = string(body, "Email");
        JsonObject other = findUserByEmail(email);
        if (other != null && other != user)
            throw new Failure(409, 1006, "user already exists");
        copyNames(body, user);
        if (!string(body, "Password").isEmpty())
            user.addProperty("Password", string(body, "Password"));
        return null;
    }

    private JsonObject userJson(JsonObject user, boolean withAccount) {
        JsonObject json = user.deepCopy();
        json.remove("Password");
        if (withAccount)
            json.add("SystemAccount", systemAccount(accountOf(user)));
        return json;
    }

    private JsonObject systemAccount(Account account) {
        JsonObject json = new JsonObject();
        json.addProperty("ID", account.id);
        long left = account.expires == null ? 0 : account.expires.getTime() - System.currentTimeMillis();
        json.addProperty("DaysUntilExpired", left <= 0 ? 0 : (int) (left / DAY_MILLIS));
        json.addProperty("AllowPhotos", true);
        json.addProperty("StudentCount", inAccount(mStudents, account).size());
        json.addProperty("TeacherCount", usersOf(account, "teacher").size());
        json.addProperty("ParentCount", usersOf(account, "parent").size());
        int photos = 0;
        List<JsonObject> news = inAccount(mNews, account);
        for (JsonObject n : news)
            photos += n.getAsJsonArray("Photos").size();
        json.addProperty("PhotoCount", photos);
        json.addProperty("NewsCount", news.size());
        json.addProperty("MaxStudents", account.maxStudents);
        json.addProperty("MaxTeachers", account.maxTeachers);
        json.addProperty("MaxParents", account.maxParents);
        if (account.expires != null)
            json.addProperty("DateExpires", new SimpleDateFormat(DATE_FORMAT).format(account.expires));
        return json;
    }

    private Object devices(String method, JsonObject user, Map<String, String> query, byte[] body) {
        List<String> devices = mDevices.computeIfAbsent(user.get("ID").getAsInt(), k -> new ArrayList<>());
        if (method.equals("POST")) {
            String device = string(parse(body), "id");
            if (!devices.contains(device))
                devices.add(device);
        } else if (method.equals("DELETE")) {
            devices.remove(query.get("id"));
        }
        return null;
    }

    private Object resetPassword(String email) {
        JsonObject user = email == null ? null : findUserByEmail(email);
        if (user == null)
            throw new Failure(404, 1000, "unknown e-mail address");
        mail(user, "Reset your password");
        return null;
    }

    private void mail(JsonObject user, String subject) {
        mOutbox.add(new Mail(string(user, "Email"), subject));
    }

    // ---------------------------------------------------------------------------------------
    // Parents and teachers
    // ---------------------------------------------------------------------------------------

    private Object people(String method, String role, Account account, Integer id, byte[] body, boolean welcome) {
        if (id == null && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject person : usersOf(account, role))
                list.add(personJson(account, person));
            return list;
        }
        if (id == null && method.equals("POST")) {
            int max = role.equals("parent") ? account.maxParents : account.maxTeachers;
            if (max != UNLIMITED && usersOf(account, role).size() >= max)
                throw new Failure(400, role.equals("parent") ? 1002 : 1003, "limit reached");

            JsonObject request = parse(body);
            JsonObject person = addUser(account, role, request);
            linkStudents(account, person, request);
            if (welcome)
                mail(person, "Welcome");
            return personJson(account, person);
        }

        JsonObject person = person(account, role, id);
        switch (method) {
            case "GET":
                return personJson(account, person);
            case "PUT":
                JsonObject request = parse(body);
                updateUser(person, request);
                linkStudents(account, person, request);
                return null;
            case "DELETE":
                mUsers.remove(id);
                mParentStudents.remove(id);
                mDevices.remove(id);
                return null;
        }
        throw new Failure(405, 1000, "method not allowed");
    }

    private JsonObject person(Account account, String role, int id) {
        JsonObject person = mUsers.get(id);
        if (person == null || accountOf(person) != account || (role != null && !string(person, "Role").equals(role)))
            throw new Failure(404, 1000, "no such person");
        return person;
    }

    private JsonObject personJson(Account account, JsonObject person) {
        JsonObject json = userJson(person, false);
        if (string(person, "Role").equals("parent")) {
            JsonArray students = new JsonArray();
            for (Integer studentID : mParentStudents.getOrDefault(person.get("ID").getAsInt(), new ArrayList<Integer>()))
                students.add(studentJson(mStudents.get(studentID)));
            json.add("Students", students);
        }
        return json;
    }

    private void linkStudents(Account account, JsonObject parent, JsonObject request) {
        if (!string(parent, "Role").equals("parent") || !request.has("Students"))
            return;
        List<Integer> students = new ArrayList<>();
        for (JsonElement s : request.getAsJsonArray("Students")) {
            int studentID = s.getAsJsonObject().get("ID").getAsInt();
            student(account, studentID);
            students.add(studentID);
        }
        mParentStudents.put(parent.get("ID").getAsInt(), students);
    }

    // ---------------------------------------------------------------------------------------
    // Students and classrooms
    // ---------------------------------------------------------------------------------------

    private Object students(String method, Account account, Integer id, Map<String, String> query, byte[] body) {
        if (id == null && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject student : inAccount(mStudents, account))
                if (query.get("type") == null || query.get("type").equalsIgnoreCase(string(student, "Type")))
                    list.add(studentJson(student));
            return list;
        }
        if (id == null && method.equals("POST")) {
            if (account.maxStudents != UNLIMITED && inAccount(mStudents, account).size() >= account.maxStudents)
                throw new Failure(400, 1001, "limit reached");

            JsonObject student = new JsonObject();
            student.addProperty("ID", ++mNextID);
            student.addProperty("SystemAccountID", account.id);
            mStudents.put(student.get("ID").getAsInt(), student);
            updateStudent(account, student, parse(body));
            return studentJson(student);
        }

        JsonObject student = student(account, id);
        switch (method) {
            case "GET":
                return studentJson(student);
            case "PUT":
                updateStudent(account, student, parse(body));
                return null;
            case "DELETE":
                mStudents.remove(id);
                for (List<Integer> students : mParentStudents.values())
                    students.remove(id);
                mNews.values().removeIf(n -> n.get("StudentID").getAsInt() == id);
                return null;
        }
        throw new Failure(405, 1000, "method not allowed");
    }

    private JsonObject student(Account account, Integer id) {
        JsonObject student = id == null ? null : mStudents.get(id);
        if (student == null || student.get("SystemAccountID").getAsInt() != account.id)
            throw new Failure(404, 1000, "no such student");
        return student;
    }

    private void updateStudent(Account account, JsonObject student, JsonObject request) {
        for (String key : new String[]{"FirstName", "LastName", "Type"})
            if (request.has(key))
                student.addProperty(key, string(request, key));

        JsonElement classroom = request.get("ClassroomID");
        if (classroom == null || classroom.isJsonNull() || classroom.getAsInt() == 0
                || !mClassrooms.containsKey(classroom.getAsInt()))
            student.remove("ClassroomID");
        else
            student.addProperty("ClassroomID", classroom.getAsInt());

        if (request.has("Parents")) {
            int studentID = student.get("ID").getAsInt();
            for (List<Integer> students : mParentStudents.values())
                students.remove(Integer.valueOf(studentID));
            for (JsonElement p : request.getAsJsonArray("Parents")) {
                JsonObject parent = person(account, "parent", p.getAsJsonObject().get("ID").getAsInt());
                mParentStudents.computeIfAbsent(parent.get("ID").getAsInt(), k -> new ArrayList<>()).add(studentID);
            }
        }
    }

    private JsonObject studentJson(JsonObject student) {
        JsonObject json = student.deepCopy();
        JsonArray parents = new JsonArray();
        for (Map.Entry<Integer, List<Integer>> link : mParentStudents.entrySet())
            if (link.getValue().contains(student.get("ID").getAsInt()))
                parents.add(userJson(mUsers.get(link.getKey()), false));
        json.add("Parents", parents);
        return json;
    }

    private Object classrooms(String method, Account account, Integer id, byte[] body) {
        if (id == null && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject classroom : inAccount(mClassrooms, account))
                list.add(classroomJson(classroom));
            return list;
        }
        if (id == null && method.equals("POST")) {
            JsonObject classroom = new JsonObject();
            classroom.addProperty("ID", ++mNextID);
            classroom.addProperty("SystemAccountID", account.id);
            mClassrooms.put(classroom.get("ID").getAsInt(), classroom);
            updateClassroom(account, classroom, parse(body));
            return classroomJson(classroom);
        }

        JsonObject classroom = mClassrooms.get(id);
        if (classroom == null || classroom.get("SystemAccountID").getAsInt() != account.id)
            throw new Failure(404, 1000, "no such classroom");
        switch (method) {
            case "GET":
                return classroomJson(classroom);
            case "PUT":
                updateClassroom(account, classroom, parse(body));
                return null;
            case "DELETE":
                assignStudents(account, id, new JsonArray());
                mClassrooms.remove(id);
                return null;
        }
        throw new Failure(405, 1000, "method not allowed");
    }

    private void updateClassroom(Account account, JsonObject classroom, JsonObject request) {
        classroom.addProperty("Name", string(request, "Name"));
        if (request.has("Students"))
            assignStudents(account, classroom.get("ID").getAsInt(), request.getAsJsonArray("Students"));
    }

    private void assignStudents(Account account, int classroomID, JsonArray students) {
        for (JsonObject student : inAccount(mStudents, account))
            if (student.has("ClassroomID") && student.get("ClassroomID").getAsInt() == classroomID)
                student.remove("ClassroomID");
        for (JsonElement s : students)
            student(account, s.getAsJsonObject().get("ID").getAsInt()).addProperty("ClassroomID", classroomID);
    }

    private JsonObject classroomJson(JsonObject classroom) {
        JsonObject json = classroom.deepCopy();
        JsonArray students = new JsonArray();
        for (JsonObject student : mStudents.values())
            if (student.has("ClassroomID") && student.get("ClassroomID").getAsInt() == classroom.get("ID").getAsInt())
                students.add(studentJson(student));
        json.add("Students", students);
        return json;
    }

    // ---------------------------------------------------------------------------------------
    // News, photos and menus
    // ---------------------------------------------------------------------------------------

    private Object news(String method, Account account, JsonObject user, String[] p, Integer id,
                        Map<String, String> query, byte[] body, String contentType, String photoBase) {
        if (id == null && method.equals("GET")) {
            int studentID = Integer.parseInt(query.get("studentid"));
            student(account, studentID);
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject n : mNews.values())
                if (n.get("StudentID").getAsInt() == studentID)
                    news.add(n);
            news.sort((a, b) -> day(b, "NewsDate").compareTo(day(a, "NewsDate")));

            if (query.get("date") != null) {
                for (JsonObject n : news)
                    if (day(n, "NewsDate").equals(query.get("date")))
                        return newsJson(account, n);
                if (string(user, "Role").equals("parent"))
                    throw new Failure(404, 1000, "no news on that date");

                // staff get a new, unsaved report for the day
                String type = string(mStudents.get(studentID), "Type");
                JsonObject blank = new JsonObject();
                blank.addProperty("ID", 0);
                blank.addProperty("StudentID", studentID);
                blank.addProperty("NewsDate", query.get("date") + "T00:00:00.0000000");
                blank.addProperty("Type", type.equals("infant") || type.equals("toddler") ? type : "preschool");
                addTitles(blank);
                return newsJson(account, blank);
            }

            JsonArray page = new JsonArray();
            for (JsonObject n : news)
                if (page.size() < PAGE_SIZE && (query.get("startingdate") == null
                        || day(n, "NewsDate").compareTo(query.get("startingdate")) < 0))
                    page.add(newsJson(account, n));
            return page;
        }
        if (id == null && method.equals("POST"))
            return saveNews(account, user, parse(body));

        JsonObject news = mNews.get(id);
        if (news == null)
            throw new Failure(404, 1000, "no such news");
        student(account, news.get("StudentID").getAsInt());

        if (p.length > 2 && p[2].equals("photos")) {
            JsonArray photos = news.getAsJsonArray("Photos");
            if (method.equals("PUT")) {
                int photoID = storePhoto(body, contentType);
                JsonObject photo = new JsonObject();
                photo.addProperty("ID", photoID);
                photo.addProperty("FileSize", mPhotos.get(photoID).length);
                photo.addProperty("MimeType", "image/jpeg");
                photo.addProperty("URL", photoBase + photoID);
                photo.addProperty("ThumbnailURL", photoBase + photoID);
                photos.add(photo);
                return null;
            }
            if (method.equals("DELETE") && p.length > 3) {
                for (Iterator<JsonElement> i = photos.iterator(); i.hasNext(); )
                    if (i.next().getAsJsonObject().get("ID").getAsInt() == Integer.parseInt(p[3]))
                        i.remove();
                mPhotos.remove(Integer.parseInt(p[3]));
                return null;
            }
        }
        if (method.equals("DELETE")) {
            mNews.remove(id);
            return null;
        }
        throw new Failure(405, 1000, "method not allowed");
    }

    private JsonObject saveNews(Account account, JsonObject user, JsonObject request) {
        int studentID = request.get("StudentID").getAsInt();
        student(account, studentID);

        // one report a student and day: saving a new one over an existing day updates that one
        JsonObject existing = mNews.get(request.has("ID") ? request.get("ID").getAsInt() : 0);
        for (JsonObject n : mNews.values())
            if (existing == null && n.get("StudentID").getAsInt() == studentID
                    && day(n, "NewsDate").equals(day(request, "NewsDate")))
                existing = n;

        JsonObject news = request.deepCopy();
        news.addProperty("ID", existing != null ? existing.get("ID").getAsInt() : ++mNextID);
        news.add("Photos", existing != null ? existing.get("Photos") : new JsonArray());
        news.addProperty("LastEditedBy", (string(user, "FirstName") + " " + string(user, "LastName")).trim());
        news.addProperty("LastEditedUTC", java.time.Instant.now().toString());
        news.remove("Menu");
        addTitles(news);

        mNews.put(news.get("ID").getAsInt(), news);
        return newsJson(account, news);
    }

    /** Titles each section that the report leaves untitled. */
    private static void addTitles(JsonObject news) {
        String[][] titles = {{"CommentsTitle", "Comments"}, {"QuietTimeTitle", "Quiet Time"},
                {"PreschoolNewsTitle", "Preschool News"}, {"DispositionTitle", "Disposition"},
                {"NapsTitle", "Naps"}, {"PottyTimeTitle", "Potty Times"}, {"MealsTitle", "Meals"},
                {"DiapersTitle", "Diapers"}, {"BottleFeedingsTitle", "Bottle Feedings"},
                {"SolidFeedingsTitle", "Solid Feedings"}};
        for (String[] title : titles)
            if (string(news, title[0]).isEmpty())
                news.addProperty(title[0], title[1]);
    }

    private JsonObject newsJson(Account account, JsonObject news) {
        JsonObject json = news.deepCopy();
        JsonObject menu = mMenus.get(account.id + "/" + day(news, "NewsDate"));
        if (menu != null)
            json.add("Menu", menu.deepCopy());
        return json;
    }

    private Object menu(String method, Account account, Map<String, String> query, byte[] body) {
        if (method.equals("POST")) {
            JsonObject menu = parse(body);
            mMenus.put(account.id + "/" + day(menu, "Date"), menu);
            return menu;
        }
        JsonObject menu = mMenus.get(account.id + "/" + query.get("date"));
        if (menu == null)
            throw new Failure(404, 1000, "no menu on that date");
        return menu;
    }

    /** Keeps the file part of a multipart body; returns its photo ID. */
    private int storePhoto(byte[] body, String contentType) {
        byte[] data = body;
        if (contentType != null && contentType.contains("boundary=")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
            int end = text.indexOf("\r\n" + boundary, start);
            data = text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        }
        int id = ++mNextPhotoID;
        mPhotos.put(id, data);
        return id;
    }

    // ---------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------

    private Account accountOf(JsonObject user) {
        return mAccounts.get(user.get("SystemAccountID").getAsInt());
    }

    private JsonObject findUserByEmail(String email) {
        for (JsonObject user : mUsers.values())
            if (string(user, "Email").equalsIgnoreCase(email))
                return user;
        return null;
    }

    private JsonObject userByEmail(String email) {
        JsonObject user = findUserByEmail(email);
        if (user == null)
            throw new IllegalArgumentException("no user " + email);
        return user;
    }

    private List<JsonObject> usersOf(Account account, String role) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : mUsers.values())
            if (accountOf(user) == account && string(user, "Role").equals(role))
                users.add(user);
        return users;
    }

    private List<JsonObject> inAccount(Map<Integer, JsonObject> table, Account account) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table.values()) {
            int owner = row.has("SystemAccountID") ? row.get("SystemAccountID").getAsInt()
                    : mStudents.get(row.get("StudentID").getAsInt()).get("SystemAccountID").getAsInt();
            if (owner == account.id)
                rows.add(row);
        }
        return rows;
    }

    /** The yyyy-MM-dd day of a date field, as the app wrote it. */
    private static String day(JsonObject json, String key) {
        String date = string(json, key);
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject parse(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Answer json(int status, String body) {
        return new Answer(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
