// Stand-in for the membership and course service that the app calls on its fixed hosts, serving from in-memory state.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStandIn {
    private static final String NO_USER = "00000000-0000-0000-0000-000000000000";
    private static final String API = "/GolfMembership/api/";
    private static final String COURSES = "/handicap/api/courses";

    private static boolean running;
    /** A test sets this to have every request fail, as when the service is down. */
    public static volatile boolean unavailable;
    private static JSONArray courses;
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<Integer, Invitation> invitations = new LinkedHashMap<>();
    private static final Map<String, JSONObject> devices = new HashMap<>();
    private static int lastUserId;
    private static int lastInvitationId;

    private static class User {
        int id;
        String loginName;
        String password;
        String firstName;
        String lastName;
        double handicapIndex = 99.9;
        String scoresJson = "[]";
        String backupScores;
        String backupCourses;
        String backupDate;
        final Set<User> friends = new LinkedHashSet<>();
    }

    private static class Invitation {
        int id;
        String date;
        User inviter;
        String inviteeEmail;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (running) {
            return;
        }
        try {
            courses = new JSONArray(Files.readString(Path.of("stubs/courses.json")));
            HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            ExecutorService executor = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task);
                thread.setDaemon(true);
                return thread;
            });
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", ServiceStandIn::handle);
                server.setExecutor(executor);
            }
            // The servers' dispatcher threads inherit daemon status from the thread that starts them.
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            // Another copy already serves the ports.
        } catch (IOException | JSONException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        running = true;
    }

    public static synchronized JSONObject deviceRecord(String deviceToken) {
        return devices.get(deviceToken);
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("standin.password").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        // Every request fails while unavailable, and the account service answers on HTTPS only.
        if (unavailable || (path.startsWith(API) && !(exchange instanceof HttpsExchange))) {
            exchange.sendResponseHeaders(unavailable ? 503 : 403, -1);
            exchange.close();
            return;
        }
        String answer;
        int status = 404;
        try {
            if (method.equals("POST") && path.startsWith(API)) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = membership(path.substring(API.length()).toLowerCase(Locale.ROOT), new JSONObject(body));
            } else if (method.equals("GET")) {
                answer = catalogue(path, exchange.getRequestURI().getRawQuery());
            } else {
                answer = null;
            }
        } catch (JSONException | NumberFormatException e) {
            answer = null;
            status = 400;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private static synchronized String membership(String name, JSONObject request) throws JSONException {
        String token = request.optString("UserToken");
        User user = tokens.get(token);
        switch (name) {
            case "register": {
                String key = request.optString("LoginName").toLowerCase(Locale.ROOT);
                if (users.containsKey(key)) {
                    return reply("This login name is already taken", NO_USER);
                }
                user = new User();
                user.id = ++lastUserId;
                user.loginName = request.optString("LoginName");
                user.password = request.optString("Password");
                user.firstName = request.optString("FirstName");
                user.lastName = request.optString("LastName");
                users.put(key, user);
                return reply("Registered successfully", newToken(user));
            }
            case "login": {
                user = users.get(request.optString("LoginName").toLowerCase(Locale.ROOT));
                if (user == null || !user.password.equals(request.optString("Password"))) {
                    return new JSONObject().put("Message", "Invalid login name or password").put("UserToken", NO_USER)
                            .put("FirstName", "").put("LastName", "").toString();
                }
                return new JSONObject().put("Message", "Login Successfully").put("UserToken", newToken(user))
                        .put("FirstName", user.firstName).put("LastName", user.lastName).toString();
            }
            case "forgetpassword":
                return message(users.containsKey(request.optString("LoginName").toLowerCase(Locale.ROOT))
                        ? "Your password has been emailed to you" : "No account has this email address");
            case "changeprofile":
                if (user == null || !user.password.equals(request.optString("OldPassword"))) {
                    return reply("Unknown user or wrong old password", NO_USER);
                }
                user.firstName = request.optString("FirstName");
                user.lastName = request.optString("LastName");
                user.password = request.optString("NewPassword");
                return reply("Profile is updated", token);
            case "pnrecordtoken":
                devices.put(request.optString("DeviceToken"), request);
                return message("Token recorded");
            case "updatehandicap":
                if (user == null) {
                    return message("Unknown user");
                }
                user.handicapIndex = Double.parseDouble(request.optString("HandicapIndex"));
                user.scoresJson = request.optString("ScoresJson", "[]");
                return message("Handicap updated");
            case "backuphandicap":
                if (user == null) {
                    return message("Unknown user");
                }
                user.backupScores = request.optString("ScoresJson");
                user.backupCourses = request.optString("CoursesJson");
                user.backupDate = now("yyyy-MM-dd HH:mm:ss");
                return message("Backup is saved on the server");
            case "gethandicapbackup":
                if (user == null || user.backupDate == null) {
                    return "null";
                }
                return new JSONObject().put("UserToken", token).put("ScoresJson", user.backupScores)
                        .put("CoursesJson", user.backupCourses).put("BackupDate", user.backupDate).toString();
            case "invite": {
                String inviterToken = request.optString("InviterToken");
                User inviter = tokens.get(inviterToken);
                String email = request.optString("InviteeEmail");
                if (inviter == null || email.equalsIgnoreCase(inviter.loginName)) {
                    return reply("Unknown inviter or invitee", NO_USER);
                }
                Invitation invitation = new Invitation();
                invitation.id = ++lastInvitationId;
                invitation.date = now("yyyy-MM-dd'T'HH:mm:ss");
                invitation.inviter = inviter;
                invitation.inviteeEmail = email;
                invitations.put(invitation.id, invitation);
                return reply("Invitation is sent", inviterToken);
            }
            case "checkinvitation": {
                JSONArray pending = new JSONArray();
                for (Invitation invitation : invitations.values()) {
                    if (user != null && invitation.inviteeEmail.equalsIgnoreCase(user.loginName)) {
                        pending.put(new JSONObject().put("InvitationId", invitation.id)
                                .put("InvitationDate", invitation.date)
                                .put("InviterFirstName", invitation.inviter.firstName)
                                .put("InviterLastName", invitation.inviter.lastName)
                                .put("InviterEmail", invitation.inviter.loginName));
                    }
                }
                return pending.toString();
            }
            case "acceptinvitation":
            case "rejectinvitation": {
                String accepterToken = request.optString("AccepterToken");
                User accepter = tokens.get(accepterToken);
                Invitation invitation = invitations.get(request.optInt("InvitationId"));
                if (accepter == null || invitation == null || !invitation.inviteeEmail.equalsIgnoreCase(accepter.loginName)) {
                    return reply("No such invitation", NO_USER);
                }
                invitations.remove(invitation.id);
                if (name.equals("rejectinvitation")) {
                    return reply("Invitation rejected", accepterToken);
                }
                accepter.friends.add(invitation.inviter);
                invitation.inviter.friends.add(accepter);
                return reply("Invitation accepted", accepterToken);
            }
            case "gethandicap": {
                JSONArray friends = new JSONArray();
                for (User friend : user == null ? Set.<User>of() : user.friends) {
                    friends.put(new JSONObject().put("UserId", friend.id).put("LoginName", friend.loginName)
                            .put("FirstName", friend.firstName).put("LastName", friend.lastName)
                            .put("HandicapIndex", friend.handicapIndex).put("HandicapType", JSONObject.NULL)
                            .put("ScoresJson", friend.scoresJson));
                }
                return friends.toString();
            }
            default:
                return null;
        }
    }

    private static String catalogue(String path, String query) throws IOException, JSONException {
        if (path.equals("/handicap/api/appupdate")) {
            Properties settings = new Properties();
            try (Reader in = Files.newBufferedReader(Path.of("stubs/service.properties"))) {
                settings.load(in);
            }
            return new JSONObject()
                    .put("AndroidBundleVersion", setting(settings, "AndroidBundleVersion"))
                    .put("AndroidDeadline", setting(settings, "AndroidDeadline")).toString();
        }
        if (path.equals(COURSES)) {
            String name = "";
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("name=")) {
                    name = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
            JSONArray found = new JSONArray();
            for (int i = 0; i < courses.length(); i++) {
                JSONObject course = courses.getJSONObject(i);
                if (course.getString("CourseName").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                    found.put(new JSONObject().put("CourseId", course.get("CourseId"))
                            .put("CourseName", course.get("CourseName")).put("City", course.get("City"))
                            .put("State", course.get("State")));
                }
            }
            return found.toString();
        }
        if (path.startsWith(COURSES + "/")) {
            String id = path.substring(COURSES.length() + 1);
            for (int i = 0; i < courses.length(); i++) {
                JSONObject course = courses.getJSONObject(i);
                if (course.getString("CourseId").equals(id)) {
                    JSONArray tees = new JSONArray();
                    JSONArray source = course.getJSONArray("Tees");
                    for (int j = 0; j < source.length(); j++) {
                        JSONObject tee = source.getJSONObject(j);
                        JSONObject copy = new JSONObject();
                        for (Iterator<String> keys = tee.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            copy.put(key, tee.getString(key));
                        }
                        tees.put(copy);
                    }
                    return new JSONObject().put("CourseName", course.get("CourseName")).put("City", course.get("City"))
                            .put("State", course.get("State")).put("Tees", tees.toString()).toString();
                }
            }
        }
        return null;
    }

    private static String setting(Properties settings, String key) {
        return System.getProperty(key, settings.getProperty(key));
    }

    private static String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    private static String reply(String message, String token) throws JSONException {
        return new JSONObject().put("Message", message).put("UserToken", token).toString();
    }

    private static String message(String message) throws JSONException {
        return new JSONObject().put("Message", message).toString();
    }

    private static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }
}
