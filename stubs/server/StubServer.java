/*
 * Stand-in for the app's web server, the host that the private-server setting names (the real
 * one can't be had). A small HTTP server on 127.0.0.1, built on the JDK's com.sun.net.httpserver,
 * that does in memory the work of every endpoint the app calls:
 *   /ClientAPI/  checkuserpwd, getClientUpdate, getupdate, controlmeeting, userfeedback,
 *                loginByQrcode (GET and POST) of network/AppApi; getmeeting, checkMeetingSig,
 *                getMeetingChairmanVersion, updateMeetingChairmanVersion of network/MeetingApi;
 *                uploadDocument, getmeetingfile, delmeetingfile of network/FileApi
 *   /createToken/  the blocking JSON request of meeting/RoomManager (through SslHttpClient)
 *   /upload/<fileid>/<name>  the bytes of an uploaded document (its downloadpath)
 *   /h5/phone.html  the whiteboard page of the phone room (phone.html beside the seed file)
 * Accounts and settings (participant limit, client version) come from seed.json beside this file.
 * Sign-in is a plain stand-in: userpwd must be md5(md5(password) + md5(account)), lower-case hex.
 * Meetings, sessions, QR-login tokens, chairman settings, documents and feedback live in memory.
 *
 * getupdate names no user: it answers for the account whose session is in a "sid" parameter (or
 * whose id is in "userid"), which AppApi's client (the service factory built with true) adds.
 * Every ClientAPI answer is JSON with a String "result": "0" success, "1" bad request or no such
 * item, "2" not signed in, "5" no such account, "6" wrong password, "1001" no such meeting,
 * "1002" wrong meeting password, signature or chairman password, "1003" not the meeting's
 * creator, "1004" chairman settings changed since read. QR login: GET without lgToken makes a
 * pending token (the web page's QR code); GET answers "0" while pending, "11" with a new "sid"
 * once allowed, "12" once refused; POST with a signed-in sid form field allows, without one
 * refuses (the sid query parameter that the app's client adds to every call is not the answer).
 *
 * POST /createToken/ takes {"role","userId","room","properties"} and answers 200 with the token:
 * Base64 (java.util.Base64, basic) of the UTF-8 JSON {"room":<roomid>,"user":<userId>,
 * "role":<role>,"properties":<properties>}. It refuses with 200 and the bare word "overDeadLine"
 * when the meeting's endtime (seconds, "0" = open-ended) has passed, and "overlimit" when maxUsers
 * others already hold a token for the room (leaving is not reported here, so a seat once given
 * stays with its user); an unknown room gets 404 (SslHttpClient reads "").
 * Meetings keep starttime in seconds as controlmeeting sends it; getmeeting gives it in
 * milliseconds, with mediaServer and docServer set to this server as the request reached it
 * (a meeting created with its own mediaServer keeps that one, null: it has none; the TV room's
 * test creates such a meeting to try the room's missing-media-server message).
 * Start: mvn -q compile exec:java -Dexec.mainClass=server.StubServer [-Dexec.args="<port> [seed]"]
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StubServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final JsonObject seed;
    private final java.nio.file.Path page;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, JsonObject> meetings = new LinkedHashMap<>();
    private final Map<String, JsonObject> chairman = new HashMap<>();
    private final Map<String, List<JsonObject>> files = new HashMap<>();
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private final Map<String, Set<String>> seats = new HashMap<>();
    private final Map<String, JsonObject> qrTokens = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private int version = 1;
    private int nextFileId = 1;

    private StubServer(int port, String seedPath) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        page = Paths.get(seedPath).resolveSibling("phone.html");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0 = a free one) with the accounts of the seed file. */
    public static StubServer start(int port, String seedPath) throws IOException {
        return new StubServer(port, seedPath);
    }

    /** The address to give the private-server setting: privatehost = "http://127.0.0.1", privateport = getPort(). */
    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("Server stand-in at http://127.0.0.1:" + server.getPort() + " (private host http://127.0.0.1, port " + server.getPort() + ")");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/createToken")) {
                createToken(ex);
            } else if (path.equals("/h5/phone.html")) {
                send(ex, 200, Files.readAllBytes(page), "text/html; charset=utf-8");
            } else if (path.startsWith("/upload/")) {
                byte[] data = fileBytes.get(path.split("/")[2]);
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
            } else if (path.startsWith("/ClientAPI/")) {
                JsonObject answer = clientApi(path.substring("/ClientAPI/".length()), ex);
                send(ex, answer == null ? 404 : 200, answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else {
                send(ex, 404, new byte[0], "text/plain");
            }
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JsonObject clientApi(String name, HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> p = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> upload = new HashMap<>();
        readForm(ex.getRequestURI().getRawQuery(), p);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            readForm(new String(body, StandardCharsets.UTF_8), form);
            p.putAll(form);
        } else if (type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, upload);
        }
        String self = "http://" + ex.getRequestHeaders().getFirst("Host");
        switch (name) {
            case "checkuserpwd": return signIn(p.get("domain"), p.get("account"), p.get("userpwd"));
            case "getClientUpdate": return clientUpdate(p.get("filetype"));
            case "getupdate": return caller(p) == null ? result("2") : accountData(caller(p), null);
            case "controlmeeting": return controlMeeting(JsonParser.parseString(p.get("param")).getAsJsonObject(), p);
            case "userfeedback": return feedback(p);
            case "loginByQrcode": return "POST".equals(ex.getRequestMethod()) ? confirmQr(p.get("lgToken"), form.get("sid")) : queryQr(p.get("lgToken"));
            case "getmeeting": return meeting(p.get("serial"), self);
            case "checkMeetingSig": return checkSig(p.get("serial"), p.get("pwd"), p.get("sig"), self);
            case "getMeetingChairmanVersion": return chairmanVersion(p.get("serial"), p.get("chairmanPwd"));
            case "updateMeetingChairmanVersion": return updateChairman(p);
            case "uploadDocument": return upload(p.get("serial"), upload, self);
            case "getmeetingfile": return meetingFiles(p.get("serial"));
            case "delmeetingfile": return deleteFile(p.get("serial"), p.get("fileid"));
            default: return null;
        }
    }

    private JsonObject signIn(String domain, String account, String userpwd) {
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            String accountDomain = a.get("domain").getAsString();
            if (!a.get("account").getAsString().equals(account) || !(isEmpty(domain) || accountDomain.isEmpty() || accountDomain.equalsIgnoreCase(domain))) {
                continue;
            }
            String hash = md5(md5(a.get("password").getAsString()) + md5(account));
            if (!hash.equals(userpwd)) {
                return result("6");
            }
            String sid = token();
            sessions.put(sid, a);
            JsonObject answer = publicFields(a);
            answer.addProperty("result", "0");
            answer.addProperty("pwd", hash);
            answer.addProperty("sessionid", sid);
            answer.addProperty("version", String.valueOf(version));
            JsonArray accounts = new JsonArray();
            accounts.add(account);
            answer.add("accounts", accounts);
            return answer;
        }
        return result("5");
    }

    private JsonObject clientUpdate(String fileType) {
        JsonObject update = seed.getAsJsonObject("clientUpdate").getAsJsonObject(String.valueOf(fileType));
        if (update == null) return result("1");
        JsonObject answer = update.deepCopy();
        answer.addProperty("result", "0");
        return answer;
    }

    /** The session's account: by sid, else by the userid that the call names (controlmeeting's parameter carries one). */
    private JsonObject caller(Map<String, String> p) {
        JsonObject account = sessions.get(p.get("sid"));
        if (account != null || p.get("userid") == null) return account;
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("userid").getAsString().equals(p.get("userid"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** getupdate's answer: the account's company departments and users, and the meetings the account created. */
    private JsonObject accountData(JsonObject account, String serial) {
        String company = account.get("companyid").getAsString();
        JsonArray departments = new JsonArray();
        for (JsonElement d : seed.getAsJsonArray("departments")) {
            if (!company.isEmpty() && company.equals(d.getAsJsonObject().get("companyid").getAsString())) departments.add(d);
        }
        JsonArray users = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a == account || !company.isEmpty() && company.equals(a.get("companyid").getAsString())) users.add(publicFields(a));
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : meetings.values()) {
            if (m.get("userid").getAsString().equals(account.get("userid").getAsString())) list.add(m);
        }
        JsonObject answer = result("0");
        answer.addProperty("version", version);
        answer.addProperty("time", System.currentTimeMillis() / 1000);
        answer.addProperty("serial", serial);
        answer.add("department", departments);
        answer.add("user", users);
        answer.add("meeting", list);
        return answer;
    }

    /** act 1 creates a meeting (new serial, roomid and sig), act 3 deletes one; both answer with the account's list. */
    private JsonObject controlMeeting(JsonObject param, Map<String, String> p) {
        if (param.has("userid")) p.put("userid", param.get("userid").getAsString());
        JsonObject account = caller(p);
        if (account == null) return result("2");
        int act = param.get("act").getAsInt();
        String serial;
        if (act == 1) {
            JsonObject m = param.deepCopy();
            m.remove("act");
            m.remove("version");
            do {
                serial = String.valueOf(10000000 + random.nextInt(90000000));
            } while (meetings.containsKey(serial));
            m.addProperty("serial", serial);
            m.addProperty("roomid", token());
            m.addProperty("sig", token());
            m.addProperty("userid", account.get("userid").getAsString());
            m.addProperty("companyid", account.get("companyid").getAsString());
            meetings.put(serial, m);
            JsonObject settings = new JsonObject();
            settings.addProperty("chairmanVersion", "1");
            settings.add("chairmanData", new JsonObject());
            chairman.put(serial, settings);
            files.put(serial, new ArrayList<>());
        } else if (act == 3) {
            serial = param.get("serial").getAsString();
            JsonObject m = meetings.get(serial);
            if (m == null) return result("1001");
            if (!m.get("userid").getAsString().equals(account.get("userid").getAsString())) return result("1003");
            meetings.remove(serial);
            chairman.remove(serial);
            for (JsonObject f : files.remove(serial)) fileBytes.remove(f.get("fileid").getAsString());
            seats.remove(m.get("roomid").getAsString());
        } else {
            return result("1");
        }
        version++;
        return accountData(account, serial);
    }

    private JsonObject feedback(Map<String, String> p) {
        if (isEmpty(p.get("content"))) return result("1");
        JsonObject f = new JsonObject();
        f.addProperty("content", p.get("content"));
        f.addProperty("contact", p.get("contact"));
        feedback.add(f);
        return result("0");
    }

    private JsonObject queryQr(String lgToken) {
        if (lgToken == null) {
            String t = token();
            JsonObject state = new JsonObject();
            state.addProperty("result", "0");
            qrTokens.put(t, state);
            JsonObject answer = result("0");
            answer.addProperty("lgToken", t);
            return answer;
        }
        JsonObject state = qrTokens.get(lgToken);
        return state == null ? result("1") : state;
    }

    private JsonObject confirmQr(String lgToken, String sid) {
        JsonObject state = qrTokens.get(lgToken);
        if (state == null || !"0".equals(state.get("result").getAsString())) return result("1");
        if (isEmpty(sid)) {
            state.addProperty("result", "12");
        } else {
            JsonObject account = sessions.get(sid);
            if (account == null) return result("2");
            String webSid = token();
            sessions.put(webSid, account);
            state.addProperty("result", "11");
            state.addProperty("sid", webSid);
        }
        return result("0");
    }

    /** The meeting with its sig and its starttime in milliseconds, and this server as its media and document server. */
    private JsonObject meeting(String serial, String self) {
        JsonObject m = meetings.get(serial);
        if (m == null) return result("1001");
        JsonObject copy = m.deepCopy();
        copy.addProperty("starttime", m.get("starttime").getAsLong() * 1000);
        JsonObject answer = result("0");
        answer.add("meeting", copy);
        answer.add("mediaServer", m.has("mediaServer") ? m.get("mediaServer") : new JsonPrimitive(self));
        answer.addProperty("docServer", self);
        return answer;
    }

    private JsonObject checkSig(String serial, String pwd, String sig, String self) {
        JsonObject m = meetings.get(serial);
        if (m == null) return result("1001");
        boolean sigOk = sig != null && sig.equals(m.get("sig").getAsString());
        boolean pwdOk = pwd != null && m.has("confuserpwd") && pwd.equals(m.get("confuserpwd").getAsString());
        return sigOk || pwdOk ? meeting(serial, self) : result("1002");
    }

    private JsonObject chairmanVersion(String serial, String chairmanPwd) {
        JsonObject m = meetings.get(serial);
        if (m == null) return result("1001");
        if (!m.get("chairmanpwd").getAsString().equals(chairmanPwd)) return result("1002");
        JsonObject answer = chairman.get(serial).deepCopy();
        answer.addProperty("result", "0");
        return answer;
    }

    private JsonObject updateChairman(Map<String, String> p) {
        JsonObject settings = chairman.get(p.get("serial"));
        if (settings == null) return result("1001");
        if (!settings.get("chairmanVersion").getAsString().equals(p.get("chairmanVersion"))) return result("1004");
        JsonObject data = new JsonObject();
        for (String flag : new String[]{"autoAudio", "autoSpeaker", "autoRaiseHand", "globalSynchronize", "manualSynchronize", "autoRecord"}) {
            data.addProperty(flag, Integer.parseInt(p.get(flag)));
        }
        settings.add("chairmanData", data);
        settings.addProperty("chairmanVersion", String.valueOf(Integer.parseInt(p.get("chairmanVersion")) + 1));
        JsonObject answer = result("0");
        answer.add("chairmanVersion", settings.get("chairmanVersion"));
        return answer;
    }

    /** Keeps the multipart's file (the part with a filename) in the meeting given by its "serial" part, newest first. */
    private JsonObject upload(String serial, Map<String, byte[]> upload, String self) {
        List<JsonObject> list = files.get(serial);
        if (list == null) return result("1001");
        if (upload.isEmpty()) return result("1");
        String name = upload.keySet().iterator().next();
        String fileId = String.valueOf(nextFileId++);
        fileBytes.put(fileId, upload.get(name));
        JsonObject f = new JsonObject();
        f.addProperty("fileid", fileId);
        f.addProperty("filename", name);
        f.addProperty("filetype", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "");
        f.addProperty("swfpath", "/upload/" + fileId + "/" + name);
        f.addProperty("pagenum", 1);
        f.addProperty("isDynamicPPT", 0);
        f.addProperty("downloadpath", self + "/upload/" + fileId + "/" + name);
        list.add(0, f);
        JsonObject answer = f.deepCopy();
        answer.addProperty("result", "0");
        return answer;
    }

    private JsonObject meetingFiles(String serial) {
        List<JsonObject> list = files.get(serial);
        if (list == null) return result("1001");
        JsonObject answer = result("0");
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        answer.add("meetingfile", array);
        return answer;
    }

    private JsonObject deleteFile(String serial, String fileId) {
        List<JsonObject> list = files.get(serial);
        if (list == null) return result("1001");
        if (!list.removeIf(f -> f.get("fileid").getAsString().equals(fileId))) return result("1");
        fileBytes.remove(fileId);
        return result("0");
    }

    private void createToken(HttpExchange ex) throws IOException {
        JsonObject request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String room = request.get("room").getAsString();
        String user = request.get("userId").getAsString();
        JsonObject meeting = null;
        for (JsonObject m : meetings.values()) {
            if (m.get("roomid").getAsString().equals(room)) meeting = m;
        }
        if (meeting == null) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        long end = meeting.has("endtime") ? meeting.get("endtime").getAsLong() : 0;
        Set<String> users = seats.computeIfAbsent(room, r -> new HashSet<>());
        String answer;
        if (end != 0 && System.currentTimeMillis() / 1000 > end) {
            answer = "overDeadLine";
        } else if (!users.contains(user) && users.size() >= seed.get("maxUsers").getAsInt()) {
            answer = "overlimit";
        } else {
            users.add(user);
            JsonObject token = new JsonObject();
            token.addProperty("room", room);
            token.addProperty("user", user);
            token.add("role", request.get("role"));
            token.add("properties", request.get("properties"));
            answer = Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8));
        }
        send(ex, 200, answer.getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private static JsonObject publicFields(JsonObject account) {
        JsonObject copy = account.deepCopy();
        copy.remove("password");
        copy.remove("domain");
        return copy;
    }

    private static JsonObject result(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        return o;
    }

    private String token() {
        return new BigInteger(80, random).toString(36);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readForm(String form, Map<String, String> into) {
        if (isEmpty(form)) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body: parts with a filename go to files (by that name), the others to fields. */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int at = all.indexOf(delimiter); at >= 0; ) {
            int next = all.indexOf("\r\n" + delimiter, at + delimiter.length());
            int headersEnd = all.indexOf("\r\n\r\n", at);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = all.substring(at, headersEnd);
            String content = all.substring(headersEnd + 4, next);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(Paths.get(fileName).getFileName().toString(), content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name != null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
