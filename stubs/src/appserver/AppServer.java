// Stand-in for FitKit's own server: the REST API at the `domain` setting (Constants.GET_API_BASE_URL,
// http://localhost:8080/) and the Cloud Functions the app calls. It runs in the app's process and answers each endpoint
// from its request and from the in-process Realtime Database and Firestore stand-ins, in the shape its caller reads.
// OTPs, voucher codes and ids are drawn at random; what the real server sends by SMS, e-mail or push is printed.
// FitKit members and membership vouchers are the maker's records: it answers them from those a run adds (addMember, addVoucher).
package appserver;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppServer implements AutoCloseable {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private final HttpServer server;
    // user id -> (friend id -> {n: name, s: state}), the links lite/connect made
    private final Map<String, Map<String, Map<String, String>>> friends = new HashMap<>();
    // "<country>|<mobile>" -> the member's login key (fitkit or qrr), and its customers as login/sendotp sends them
    private final Map<String, String> memberKeys = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> members = new ConcurrentHashMap<>();
    // voucher code -> what it gives (t days; pid and epid for a plan); a used voucher leaves
    private final Map<String, Map<String, String>> vouchers = new ConcurrentHashMap<>();

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AppServer start() throws IOException {
        return new AppServer();
    }

    /** Adds a FitKit member's customer (id, name, email, sd, ed, mobile, token, vi, s) in the country, with its login key (fitkit or qrr). */
    public AppServer addMember(String country, String key, Map<String, String> customer) {
        String member = country + "|" + customer.get("mobile");
        memberKeys.put(member, key);
        members.computeIfAbsent(member, k -> new JSONArray()).put(new JSONObject(customer));
        return this;
    }

    /** Adds a membership voucher: its code and what it gives (t days; pid and epid for a plan voucher). */
    public AppServer addVoucher(String code, Map<String, String> gives) {
        vouchers.put(code, gives);
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), in);
        try (InputStream body = exchange.getRequestBody()) {
            parse(new String(body.readAllBytes(), StandardCharsets.UTF_8), in);
        }
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath().substring(1), in);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String endpoint, Map<String, String> in) throws JSONException {
        String cc = in.containsKey("cc") ? in.get("cc") : in.getOrDefault("country", "");
        switch (endpoint) {
            case "login/sendotp": {
                String member = cc + "|" + in.get("mobile");
                if (!members.containsKey(member)) {
                    return status(0).put("msg", "No FitKit membership is registered for this number");
                }
                return status(1).put("key", memberKeys.get(member)).put("pin", send("SMS to +" + cc + " " + in.get("mobile"), digits(4)))
                        .put("data", new JSONObject().put("customers", members.get(member)));
            }
            case "login/liteotp": {
                if (in.getOrDefault("mobile", "").isEmpty()) {
                    return status(0).put("msg", "Enter your mobile number");
                }
                for (DocumentSnapshot user : users(cc, "mn", in.get("mobile"))) {
                    if (!"".equals(user.getString("pw")) && user.getString("pw") != null) {
                        return status(2).put("msg", "This number is already registered, please log in");
                    }
                }
                return status(1).put("id", otp(cc, in.get("mobile")));
            }
            case "lite/resendotp":
                if (!in.getOrDefault("pn", "").isEmpty()) {
                    return status(1).put("mobile-otp", send("SMS to +" + cc + " " + in.get("pn"), digits(4)));
                }
                if (!in.getOrDefault("em", "").isEmpty()) {
                    return status(1).put("email-otp", send("E-mail to " + in.get("em"), digits(4)));
                }
                return status(2).put("msg", "Enter your mobile number or e-mail");
            case "lite/forgotpassword":
                for (DocumentSnapshot user : users(cc, "mn", in.get("m"))) {
                    if (in.get("em").equalsIgnoreCase(user.getString("e"))) {
                        System.out.println("[appserver] E-mail to " + in.get("em") + ": Hi " + in.get("n")
                                + ", reset your FitKit password here: " + in.get("l"));
                        return status(1);
                    }
                }
                return status(2).put("msg", "No account with this e-mail");
            case "lite/register-freeusers":
                return !users(cc, "mn", in.get("m")).iterator().hasNext() ? status(2).put("msg", "No such user") : status(1);
            case "lite/registeremployee": {
                Object corp = read("lite/Corporatelist/" + (in.get("ac").length() < 3 ? "" : in.get("ac").substring(0, 3)) + "/a");
                if (!"1".equals(corp)) {
                    return status(2).put("msg", "This corporate code is not active");
                }
                return status(1).put("userid", in.get("ac")).put("id", otp(cc, in.get("pn")));
            }
            case "lite/activatemembership":
            case "lite/activatefitkit": {
                Map<String, String> gives = vouchers.remove(in.getOrDefault("v", ""));
                if (gives == null) {
                    return status(2).put("msg", "This voucher code is not valid");
                }
                JSONObject reply = new JSONObject(gives).put("status", 1);
                return endpoint.equals("lite/activatemembership") ? reply.put("id", otp(cc, in.get("uid"))) : reply;
            }
            case "lite/challengelist":
                return status(1).put("data", challenges(cc, in.get("ci"))).put("gdata", challenges("0", in.get("ci")));
            case "lite/reward-list":
                return status(1).put("data", rewards(in.get("co"))).put("gdata", rewards("0"));
            case "lite/plan-list":
                return status(1).put("data", keys(read("lite/" + cc + "/fitkitliteplan/en")));
            case "lite/claim": {
                String uid = in.get("userid");
                if (read("lite/" + cc + "/RWTransactions/" + uid) == null) {
                    for (DocumentSnapshot user : users(cc, "empid", uid)) {
                        uid = user.getString("li");
                    }
                }
                if (read("lite/" + cc + "/RWTransactions/" + uid + "/" + in.get("flrid") + "/" + in.get("flrwtid")) == null) {
                    return status(0).put("msg", "No such reward");
                }
                if (expired(in.get("claimexp"))) {
                    return status(2).put("msg", "The time to claim this reward has ended");
                }
                Map<?, ?> reward = (Map<?, ?>) read("lite/" + cc + "/Reward/list/" + in.get("flrid"));
                JSONObject data = voucher(reward).put("flrid", in.get("flrid")).put("flrwtid", in.get("flrwtid"));
                return status(1).put("data", reward != null && reward.get("w") != null ? data.put("w", reward.get("w")) : data);
            }
            case "lite/claim-fcvoucher":
                if (read("lite/" + cc + "/FCTransactions/" + in.get("uid") + "/" + in.get("fcid") + "/" + in.get("txnid")) == null) {
                    return status(2).put("msg", "No such challenge");
                }
                if (expired(in.get("claimexp"))) {
                    return status(2).put("msg", "The time to claim this prize has ended");
                }
                return status(1).put("data", voucher((Map<?, ?>) read("lite/" + cc + "/Challenges/list/" + in.get("fcid")))
                        .put("fcid", in.get("fcid")).put("txnid", in.get("txnid")).put("t", in.get("t")));
            case "lite/claim-gpvoucher":
                return claim(read("lite/" + cc + "/GPRewards/" + in.get("rrid")), in.get("rrid"));
            case "lite/claim-referral-voucher":
                return claim(read("lite/" + cc + "/RefRew/" + in.get("rrid")), in.get("rrid"));
            case "lite/claim-spin-voucher": {
                Object prize = read("lite/" + cc + "/spinRewards/" + in.get("spid"));
                if (prize == null) {
                    return status(2).put("msg", "No such prize");
                }
                String txnid = String.valueOf(children(read("lite/" + cc + "/GPTransactions/" + in.get("uid") + "/" + in.get("msid"))).size() + 1);
                return status(1).put("data", voucher((Map<?, ?>) prize).put("txnid", txnid));
            }
            case "lite/redirect":
                return status(1).put("url", "https://www.stridely.example/lite/redirect?rewardid=" + in.get("rewardid")
                        + "&voucher=" + in.get("voucher"));
            case "lite/friendlist": {
                Map<String, Map<String, String>> mine = friends.get(in.get("uid"));
                return status(1).put("list", mine == null ? "" : new JSONObject(mine));
            }
            case "lite/connect":
                if (in.getOrDefault("r_uid", "").isEmpty() || !FirebaseFirestore.getInstance().collection("liteusers_" + cc)
                        .document(in.get("r_uid")).get().getResult().exists()) {
                    return status(2).put("msg", "No such user");
                }
                link(cc, in.get("s_uid"), in.get("r_uid"), in.get("r_n"), in.get("s_stat"));
                link(cc, in.get("r_uid"), in.get("s_uid"), in.get("s_n"), in.get("r_stat"));
                return status(1).put("r_uid", in.get("r_uid")).put("s_stat", in.get("s_stat"));
            case "lite/fetchanalytics":
                return status(1).put("data", analytics(cc, in.get("uid")));
            case "lite/cancelsubscription":
                for (String country : keys(read("lite")).split(",")) {
                    if ("1".equals(read("lite/" + country + "/subscriptions/" + in.get("fluserid") + "/s"))) {
                        return status(1).put("msg", "Your subscription is cancelled");
                    }
                }
                return status(2).put("msg", "You have no active subscription");
            case "lite/validateqr":
                if (in.getOrDefault("fid", "").isEmpty()) {
                    return status(2).put("msg", "Only FitKit members can check in here");
                }
                if (read("lite/" + cc + "/FitkitSessions/" + in.get("mobile") + "/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())) != null) {
                    return status(2).put("msg", "You have already checked in today");
                }
                return status(1);
            case "celfit/create-session":
                return status(1).put("data", new JSONObject().put("session_id", digits(8)));
            case "lite/raiseticket":
                if (in.getOrDefault("ide", "").trim().isEmpty()) {
                    return status(0).put("data", new JSONObject().put("error", "Describe the issue"));
                }
                return status(1).put("data", new JSONObject().put("msg", "Your ticket is raised, we will get back to you soon")
                        .put("ticket_id", ticket(cc)).put("fitkit_id", in.get("fid"))
                        .put("type_id", in.get("tid")).put("subtype_id", in.get("pdid")));
            case "lite/refresh-deviceid":
            case "lite/unlockgp":
            case "lite/claim-prediction":
            case "lite/updateemail":
            case "lite/trackactivity":
            case "lite/load-leap-wallet":
            case "lite/feedback":
                return status(1);
            default:
                return null;
        }
    }

    /** Cloud Functions: the result of the callable, or null for a function this server does not have. */
    public static Object call(String function, Map<?, ?> data) {
        switch (function) {
            case "updateLeaderboardRank": {
                String board = "lite/" + data.get("cc") + "/FCLeaderboard/" + data.get("fcid");
                Map<String, Object> entries = children(read(board));
                List<String> ids = new ArrayList<>(entries.keySet());
                ids.sort(Comparator.comparingDouble(id -> -score(entries.get(id))));
                Map<String, Object> ranks = new HashMap<>();
                for (int i = 0; i < ids.size(); i++) {
                    ranks.put(ids.get(i) + "/r", (long) i + 1);
                }
                FirebaseDatabase.getInstance().getReference(board).updateChildren(ranks);
                FirebaseDatabase.getInstance().getReference("lite/" + data.get("cc") + "/Challenges/stats/" + data.get("fcid") + "/lu").setValue(data.get("time"));
                return "ranked " + ids.size();
            }
            case "sendVerificationEmail":
                System.out.println("[appserver] E-mail to " + data.get("email") + ": verify your e-mail address: https://app.stridewell.example/?link="
                        + URLEncoder.encode("https://www.stridewell.example/app/verify?email_token=" + data.get("token"), StandardCharsets.UTF_8));
                return "sent";
            case "sendReferralNotification":
                System.out.println("[appserver] Push to " + data.get("token") + ": " + data.get("name") + " joined FitKit with your referral");
                return "sent";
            default:
                return null;
        }
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static Object read(String path) {
        return FirebaseDatabase.getInstance().getReference(path).get().getResult().getValue();
    }

    private static double score(Object entry) {
        Object s = entry instanceof Map ? ((Map<?, ?>) entry).get("s") : null;
        return s instanceof Number ? ((Number) s).doubleValue() : s == null ? 0 : Double.parseDouble(s.toString());
    }

    // The children of a node by key; the database gives a node whose keys are all small numbers as a list.
    private static Map<String, Object> children(Object node) {
        Map<String, Object> children = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else if (node instanceof List) {
            for (int i = 0; i < ((List<?>) node).size(); i++) {
                if (((List<?>) node).get(i) != null) {
                    children.put(String.valueOf(i), ((List<?>) node).get(i));
                }
            }
        }
        return children;
    }

    private static String keys(Object node) {
        return String.join(",", children(node).keySet());
    }

    private static QuerySnapshot users(String cc, String field, String value) {
        return FirebaseFirestore.getInstance().collection("liteusers_" + cc).whereEqualTo(field, value).get().getResult();
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String send(String to, String otp) {
        System.out.println("[appserver] " + to + ": " + otp + " is your FitKit OTP");
        return otp;
    }

    // Draws an OTP for the mobile, keeps it where the app reads it (lite/<cc>/otp/<id>) and gives its id.
    private static String otp(String cc, String mobile) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("lite/" + cc + "/otp").push();
        ref.setValue(send("SMS to +" + cc + " " + mobile, digits(4)));
        return ref.getKey();
    }

    private static boolean expired(String date) {
        if (date == null || date.isEmpty()) {
            return false;
        }
        try {
            Calendar end = Calendar.getInstance();
            end.setTime(new SimpleDateFormat(date.length() > 10 ? DATE_TIME : "yyyy-MM-dd").parse(date));
            if (date.length() <= 10) {
                end.add(Calendar.DATE, 1);
            }
            return end.getTime().before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    // A voucher code drawn for the reward or challenge, with its link type when the item has one.
    private static JSONObject voucher(Map<?, ?> item) throws JSONException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        }
        JSONObject data = new JSONObject().put("code", code.toString());
        return item != null && item.get("lt") != null ? data.put("lt", item.get("lt")) : data;
    }

    private static JSONObject claim(Object reward, String rrid) throws JSONException {
        if (reward == null) {
            return status(2).put("msg", "No such reward");
        }
        return status(1).put("data", voucher((Map<?, ?>) reward).put("rrid", rrid));
    }

    // Ids of the active challenges open to the user's corporate (the ChallengeDetail rules), whose joining date is ahead.
    private static String challenges(String cc, String corp) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Object> e : children(read("lite/" + cc + "/Challenges/condition")).entrySet()) {
            Map<?, ?> c = (Map<?, ?>) e.getValue();
            List<String> corps = new ArrayList<>(Arrays.asList(String.valueOf(c.get("ci")).split(",")));
            corps.retainAll(Arrays.asList(corp.split(",")));
            boolean open = corp.isEmpty() || "".equals(c.get("ci")) || c.get("ci") == null || !corps.isEmpty() || "1".equals(c.get("ec"));
            Calendar join = Calendar.getInstance();
            try {
                join.setTime(new SimpleDateFormat(DATE_TIME).parse(String.valueOf(c.get("ed"))));
                join.add(Calendar.DATE, -Integer.parseInt(String.valueOf(c.get("te"))));
            } catch (ParseException | NumberFormatException ex) {
                continue;
            }
            if ("1".equals(c.get("a")) && open && join.after(Calendar.getInstance())) {
                ids.add(e.getKey());
            }
        }
        return String.join(",", ids);
    }

    // Ids of the rewards whose end date, if they have one, is ahead.
    private static String rewards(String cc) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Object> e : children(read("lite/" + cc + "/Reward/list")).entrySet()) {
            if (!expired((String) ((Map<?, ?>) e.getValue()).get("ed"))) {
                ids.add(e.getKey());
            }
        }
        return String.join(",", ids);
    }

    private void link(String cc, String uid, String friend, String name, String state) {
        Map<String, String> entry = new HashMap<>();
        entry.put("n", name);
        entry.put("s", state);
        friends.computeIfAbsent(uid, k -> new HashMap<>()).put(friend, entry);
        // the app fetches the list again when this changes
        FirebaseDatabase.getInstance().getReference("lite/" + cc + "/userstats/" + uid + "/fs")
                .setValue(new SimpleDateFormat(DATE_TIME + ".SSS").format(new Date()));
    }

    private static String ticket(String cc) {
        long last = 0;
        for (Object tickets : children(read("lite/" + cc + "/Support/ticket")).values()) {
            for (String id : children(tickets).keySet()) {
                last = Math.max(last, Long.parseLong(id));
            }
        }
        return String.valueOf(last + 1);
    }

    // Rewards claimed, challenges won and friends referred, from the user's stored transactions.
    private static JSONObject analytics(String cc, String uid) throws JSONException {
        JSONObject rewards = new JSONObject();
        JSONObject won = new JSONObject();
        forEachTransaction(read("lite/" + cc + "/RWTransactions/" + uid), (id, txn) -> {
            if ("4".equals(txn.get("s"))) {
                Map<?, ?> reward = (Map<?, ?>) read("lite/" + cc + "/Reward/list/" + id);
                JSONObject r = new JSONObject().put("name", txn.get("n"))
                        .put("worth", reward == null || reward.get("w") == null ? "0" : String.valueOf(reward.get("w")));
                if (reward != null) {
                    r.put("flr", reward.get("flr")).put("rt", reward.get("rt"));
                }
                rewards.put(id, new org.json.JSONArray().put(r));
            }
        });
        forEachTransaction(read("lite/" + cc + "/FCTransactions/" + uid), (id, txn) -> {
            if (txn.get("wv") != null || txn.get("gwv") != null) {
                Map<?, ?> challenge = (Map<?, ?>) read("lite/" + cc + "/Challenges/list/" + id);
                won.put(id, new org.json.JSONArray().put(new JSONObject().put("id", id)
                        .put("name", challenge == null ? "" : challenge.get("n")).put("rp", challenge == null ? "" : challenge.get("rp"))
                        .put("type", challenge == null ? "" : challenge.get("t")).put("score", txn.get("sc"))));
            }
        });
        int referred = 0;
        for (DocumentSnapshot user : users(cc, "rb", uid)) {
            referred++;
        }
        return new JSONObject().put("reward", rewards.length() == 0 ? "[]" : rewards)
                .put("challenge", won.length() == 0 ? "[]" : won).put("rc", referred == 0 ? null : String.valueOf(referred));
    }

    private interface TransactionVisitor {
        void visit(String id, Map<?, ?> txn) throws JSONException;
    }

    private static void forEachTransaction(Object byItem, TransactionVisitor visitor) throws JSONException {
        for (Map.Entry<String, Object> item : children(byItem).entrySet()) {
            for (Object txn : children(item.getValue()).values()) {
                if (txn instanceof Map) {
                    visitor.visit(item.getKey(), (Map<?, ?>) txn);
                }
            }
        }
    }
}
