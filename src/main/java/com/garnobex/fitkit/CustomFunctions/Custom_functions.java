package com.garnobex.fitkit.CustomFunctions;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.example.wheellib.model.LuckyItem;
import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Firebaseinterfaces.GetFBDataInterface;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.Challenges.Challengemodel;
import com.garnobex.fitkit.Lite.GFPoints.Transactions;
import com.garnobex.fitkit.Lite.Profile.profile_lite;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.entities.GpLogs;
import com.garnobex.fitkit.Lite.subscribe.NewSubscriptionActivity;
import com.garnobex.fitkit.Notifications.AlarmNotificationReceiver;
import com.garnobex.fitkit.Login.splash;
import com.garnobex.fitkit.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import de.hdodenhof.circleimageview.CircleImageView;

public class Custom_functions {

    public interface onEncKeyUpdated {
        void onUpdated(String encKey, String encMethod, String maintenanceString, String fbEncKey, String domain);
    }

    public enum ModelInUse {MODEL_LEGACY, MODEL_STORE}

    private static final String CHANNEL_ID = "fitkit_general";
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "dd MMM yyyy", "dd/MM/yyyy", "dd-MM-yyyy"};
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    // ---------- small helpers ----------

    private static DatabaseReference lite() {
        return FirebaseDatabase.getInstance().getReference().child("lite");
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
    }

    private static Activity activityOf(Context ctx) {
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) return (Activity) ctx;
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    private static void show(Context ctx, Dialog dialog) {
        Activity a = activityOf(ctx);
        if (a != null && !a.isFinishing() && !a.isDestroyed()) dialog.show();
    }

    private static void broadcast(Context ctx, String action, String extra, int value) {
        Intent i = new Intent(action);
        i.putExtra(extra, value);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
    }

    private static Date parseDate(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        String t = s.trim();
        for (String f : DATE_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.ENGLISH);
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = sdf.parse(t, pos);
            if (d != null && pos.getIndex() == t.length()) return d;
        }
        return null;
    }

    private static long dayNumber(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return Math.round((millis + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (double) DAY_MS - 0.5);
    }

    private static String hash(String text, String method) {
        String m = method == null ? "" : method.trim().toUpperCase(Locale.ROOT).replace("_", "-");
        if (m.startsWith("SHA") && !m.startsWith("SHA-")) m = "SHA-" + m.substring(3);
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(m.isEmpty() ? "SHA-512" : m);
        } catch (NoSuchAlgorithmException e) {
            try {
                md = MessageDigest.getInstance("SHA-512");
            } catch (NoSuchAlgorithmException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String str(DataSnapshot snap, String key) {
        Object v = snap.child(key).getValue();
        return v == null ? "" : String.valueOf(v);
    }

    // ---------- conversions and dates ----------

    public static int HextoColor(String hex) {
        try {
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    public static float longToDp(Context ctx, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static String daysRemaining(String date) {
        if (date == null || date.trim().isEmpty()) return "0"; // no end date (a free user): none remain
        Date d = parseDate(date);
        return d == null ? "" : String.valueOf(dayNumber(d.getTime()) - dayNumber(System.currentTimeMillis()));
    }

    public static boolean isDateToday(String date) {
        Date d = parseDate(date);
        return d != null && dayNumber(d.getTime()) == dayNumber(System.currentTimeMillis());
    }

    public static boolean hasTimePassed(String dateTime) throws ParseException {
        Date d = parseDate(dateTime);
        if (d == null) throw new ParseException("Unparseable date: " + dateTime, 0);
        return d.getTime() < System.currentTimeMillis();
    }

    public int daysbetween(Calendar from, Calendar to) {
        return (int) Math.abs(daysBetweenWithoutAbsolute(from, to, false));
    }

    public long daysBetweenWithoutAbsolute(Calendar from, Calendar to, boolean inclusive) {
        return dayNumber(to.getTimeInMillis()) - dayNumber(from.getTimeInMillis()) + (inclusive ? 1 : 0);
    }

    // today's date within [sd, ed], by calendar day; an empty bound is open
    public boolean isBetween(String sd, String ed) {
        long today = dayNumber(System.currentTimeMillis());
        Date s = parseDate(sd), e = parseDate(ed);
        return (s == null || dayNumber(s.getTime()) <= today) && (e == null || today <= dayNumber(e.getTime()));
    }

    public boolean isBetweenDateTime(String sd, String ed) {
        long now = System.currentTimeMillis();
        Date s = parseDate(sd), e = parseDate(ed);
        return (s == null || s.getTime() <= now) && (e == null || now <= e.getTime());
    }

    public String datetolang(String date) {
        Date d = parseDate(date);
        return d == null ? date : new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(d);
    }

    public String getBigNUmberText(String number) {
        double v;
        try {
            v = Double.parseDouble(number);
        } catch (Exception e) {
            return number;
        }
        String suffix = "";
        if (Math.abs(v) >= 1_000_000) {
            v /= 1_000_000;
            suffix = "M";
        } else if (Math.abs(v) >= 1000) {
            v /= 1000;
            suffix = "K";
        }
        String s = String.format(Locale.ENGLISH, "%.1f", v);
        if (s.endsWith(".0")) s = s.substring(0, s.length() - 2);
        return s + suffix;
    }

    // Unit shown next to a challenge score, by challenge type.
    public String getFitnessType(String t) {
        if (t == null) return "mins";
        switch (t) {
            case "4": return "steps";
            case "5": case "6": return "invites";
            case "7": return "GP";
            case "8": case "12": case "13": case "14": return "score";
            case "9": return "kms";
            case "11": return "sessions";
            default: return "mins";
        }
    }

    public String getFitnessTypeName(String t) {
        if (t == null) return "Active minutes";
        switch (t) {
            case "1": return "Running";
            case "2": return "Cycling";
            case "4": return "Steps";
            case "5": case "6": return "Referral";
            case "7": return "Garnobex Points";
            case "8": case "12": case "13": case "14": return "Quiz";
            case "9": return "Distance";
            case "11": return "Sessions";
            default: return "Active minutes";
        }
    }

    // Flash-sale window. Result "h,h:d,d:m,m:s,s": in each group index 0 is the time left of a running sale,
    // index 1 the time until the next one starts (-1 where it does not apply); "" when no sale is due.
    public static String calculateTime(int hour, int min, int sec, int dayOfWeek, String[] weekDays, String startHour,
                                       String endHour, String sd, String ed) {
        long now = hour * 3600L + min * 60L + sec;
        long start = secondsOfDay(startHour), end = secondsOfDay(endHour);
        if (start < 0 || end < 0) return "";
        if (end <= start) end += 86400;
        List<String> days = weekDays == null ? new ArrayList<>() : Arrays.asList(weekDays);
        Date s = parseDate(sd), e = parseDate(ed);
        long today = dayNumber(System.currentTimeMillis());
        for (int k = 0; k <= 7; k++) {
            int day = (dayOfWeek - 1 + k) % 7 + 1;
            long date = today + k;
            if (!days.contains(String.valueOf(day)) || (s != null && date < dayNumber(s.getTime()))
                    || (e != null && date > dayNumber(e.getTime()))) continue;
            if (k == 0 && now >= start && now < end) return splitTime(end - now, -1);
            if (k > 0 || now < start) return splitTime(-1, k * 86400L + start - now);
        }
        return "";
    }

    private static long secondsOfDay(String hhmm) {
        try {
            String[] p = hhmm.trim().split(":");
            return Integer.parseInt(p[0]) * 3600L + (p.length > 1 ? Integer.parseInt(p[1]) * 60L : 0)
                    + (p.length > 2 ? Integer.parseInt(p[2]) : 0);
        } catch (Exception ex) {
            return -1;
        }
    }

    private static String splitTime(long ongoing, long upcoming) {
        long[] a = parts(ongoing), b = parts(upcoming);
        return a[0] + "," + b[0] + ":" + a[1] + "," + b[1] + ":" + a[2] + "," + b[2] + ":" + a[3] + "," + b[3];
    }

    private static long[] parts(long t) {
        if (t < 0) return new long[]{-1, -1, -1, -1};
        return new long[]{(t % 86400) / 3600, t / 86400, (t % 3600) / 60, t % 60};
    }

    // ---------- device state ----------

    public int checkTime(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        if (Settings.Global.getInt(cr, Settings.Global.AUTO_TIME, 1) != 1) return 2;
        if (Settings.Global.getInt(cr, Settings.Global.AUTO_TIME_ZONE, 1) != 1) return 3;
        return 1;
    }

    public int checkTimeWithDialog(Context ctx) {
        int result = checkTime(ctx);
        if (result == 2) {
            sucessdialog(ctx, null, 5, ctx.getString(R.string.autotimehead), ctx.getString(R.string.autotime), ctx.getString(R.string.changeinsettings));
        } else if (result == 3) {
            sucessdialog(ctx, null, 5, ctx.getString(R.string.autotzhead), ctx.getString(R.string.autotz), ctx.getString(R.string.changeinsettings));
        }
        return result;
    }

    public boolean isInternetWorking(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isBatterySaver(Context ctx) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    public boolean isIgnoringBatteryOptimization(Context ctx) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isIgnoringBatteryOptimizations(ctx.getPackageName());
    }

    public boolean mocky(Location location) {
        if (location == null) return false;
        return Build.VERSION.SDK_INT >= 31 ? location.isMock() : location.isFromMockProvider();
    }

    public boolean GoogleFitPermissionGiven(Context ctx) {
        FitnessOptions options = FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ).build();
        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(ctx), options);
    }

    // Settings.Secure.ANDROID_ID, or an id made once and kept in prefs when the device gives none.
    public String getUserDevID(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) return id;
        SharedPreferences settings = prefs(ctx);
        id = settings.getString("device_uuid", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            settings.edit().putString("device_uuid", id).apply();
        }
        return id;
    }

    // ---------- account and config ----------

    public String getAccToken() {
        return "fitkit";
    }

    public static String getEcwidApiKey(Context ctx) {
        return prefs(ctx).getString("ecwid_api_key", "");
    }

    public static boolean isUnderMaintenance(SharedPreferences settings, Context ctx) {
        return "1".equals(settings.getString("maintenance", "0"));
    }

    // Reads lite/enc (version, key, method, maintenance, fb_key, ecwid) and the root "domain" into prefs, then calls back.
    public static void checkEncVersionAndUpdateIfRequired(onEncKeyUpdated callback, SharedPreferences settings) {
        lite().child("enc").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot enc) {
                SharedPreferences.Editor editor = settings.edit();
                if (enc.exists()) {
                    String version = str(enc, "version");
                    if (!version.equals(settings.getString("enc_version", "")) || settings.getString("api_enc_key", "").isEmpty()) {
                        editor.putString("enc_version", version)
                                .putString("api_enc_key", str(enc, "key"))
                                .putString("api_enc_method", str(enc, "method"))
                                .putString("fb_enc_key", str(enc, "fb_key"))
                                .putString("ecwid_api_key", str(enc, "ecwid"));
                    }
                    editor.putString("maintenance", str(enc, "maintenance"));
                }
                editor.apply();
                FirebaseDatabase.getInstance().getReference().child("domain").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot domain) {
                        String d = domain.getValue(String.class);
                        if (d != null && !d.isEmpty()) settings.edit().putString("domain", d).apply();
                        done();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        done();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                done();
            }

            private void done() {
                if (callback != null) {
                    callback.onUpdated(settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""),
                            settings.getString("maintenance", ""), settings.getString("fb_enc_key", ""),
                            settings.getString("domain", Constants.GET_API_BASE_URL));
                }
            }
        });
    }

    // action null: hash of the input with the method (SHA512 by default).
    // Otherwise the API token: hash of "key|action|data".
    public String encryptThisString(String input, String action, String method, JSONObject data) {
        String text = action == null ? input : input + "|" + action + "|" + (data == null ? "" : data.toString());
        return hash(text, method);
    }

    public String encryptFromHashmap(String key, String action, String method, Map<String, String> params) {
        return encryptThisString(key, action, method, params == null ? null : new JSONObject(new TreeMap<>(params)));
    }

    public String getEncodedLeapConfig(int medalId, String url) {
        JSONObject config = new JSONObject();
        try {
            config.put("medalId", medalId);
            config.put("redirectUrl", url);
        } catch (JSONException ignored) {
        }
        return Base64.encodeToString(config.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public boolean isFitkit(SharedPreferences settings, boolean checkTenure) {
        if (settings.getString("fitkit_id", "").isEmpty()) return false;
        return !checkTenure || isBetween(settings.getString("fitkit_sd", ""), settings.getString("fitkit_ed", ""))
                && parseDate(settings.getString("fitkit_ed", "")) != null;
    }

    // Signed in (pref "acesstoken" = "<login millis>|<mobile>") within the last 30 days.
    public boolean isNewlyInstalled(SharedPreferences settings) {
        try {
            long login = Long.parseLong(settings.getString("acesstoken", "").split("\\|")[0]);
            return System.currentTimeMillis() - login <= 30 * DAY_MS;
        } catch (Exception e) {
            return false;
        }
    }

    // ug is an age group "min-max" (or "min") in years; the age is taken from the date of birth in pref "pi"
    // ("dob,gender") at the end date ed. Returns the age, 0 when there is no group, -1 when not eligible.
    public long isUserAge(String ug, String ed, SharedPreferences settings, boolean allowUnknownAge) {
        if (ug == null || ug.trim().isEmpty()) return 0;
        Date birth = parseDate(settings.getString("pi", "").split(",")[0]);
        if (birth == null) return allowUnknownAge ? 0 : -1;
        Calendar at = Calendar.getInstance();
        Date end = parseDate(ed);
        if (end != null) at.setTime(end);
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        long age = at.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (at.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
        try {
            String[] range = ug.trim().split("[-,]");
            long min = Long.parseLong(range[0].trim());
            long max = range.length > 1 ? Long.parseLong(range[1].trim()) : Long.MAX_VALUE;
            return age >= min && age <= max ? age : -1;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------- analytics ----------

    public void registerEventToFB(Context ctx, FirebaseAnalytics analytics, String event, Bundle params, SharedPreferences settings) {
        if (analytics != null && event != null) analytics.logEvent(event, params);
    }

    // ---------- GP (Garnobex Points) ----------

    // Adds (or, negative, records a spend of) points: a GPHistory/<id>/<epoch s> entry {p, d}, and "te" (+ GPEarnings)
    // grows for earnings. With referralBy the referrer gets the same points as "ra|<first name>".
    public void updateGP(SharedPreferences settings, String cc, long points, String code, String referralBy, GPHistoryupdate callback) {
        String uid = settings.getString("lite_id", "");
        if (referralBy != null && !referralBy.isEmpty()) {
            writeGP(cc, points, callback, uid, code, referralBy, "ra|" + settings.getString("firstname", ""));
        } else {
            writeGP(cc, points, callback, uid, code);
        }
    }

    public void updateGPSignUp(String cc, long points, String desc, String liteId, GPHistoryupdate callback) {
        writeGP(cc, points, callback, liteId, desc);
    }

    private void writeGP(String cc, long points, GPHistoryupdate callback, String... idDesc) {
        DatabaseReference history = lite().child(cc).child("GPHistory");
        String key = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> update = new HashMap<>();
        for (int i = 0; i < idDesc.length; i += 2) {
            update.put(idDesc[i] + "/" + key + "/p", String.valueOf(points));
            update.put(idDesc[i] + "/" + key + "/d", idDesc[i + 1]);
        }
        history.updateChildren(update)
                .addOnSuccessListener(v -> addEarned(cc, history, points, idDesc, 0, callback))
                .addOnFailureListener(e -> callback.onCallback(false));
    }

    private void addEarned(String cc, DatabaseReference history, long points, String[] idDesc, int i, GPHistoryupdate callback) {
        if (points <= 0 || i >= idDesc.length) {
            callback.onCallback(true);
            return;
        }
        String id = idDesc[i];
        history.child(id).child("te").runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData data) {
                String current = data.getValue(String.class);
                data.setValue(String.valueOf((current == null ? 0 : Long.parseLong(current)) + points));
                return Transaction.success(data);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                if (committed && snapshot != null) {
                    lite().child(cc).child("GPEarnings").child(id).setValue(snapshot.getValue(String.class));
                }
                addEarned(cc, history, points, idDesc, i + 2, callback);
            }
        });
    }

    // Today's daily-reward count: GPHistory/<id>/<IST day start + 60>/p.
    public void fetchUserDr(SharedPreferences settings, GetFBDataInterface callback) {
        callback.onStart();
        long ts = ((System.currentTimeMillis() + 19800000L) / 86400000L) * 86400L + 60;
        lite().child(settings.getString("countrycode", "91")).child("GPHistory").child(settings.getString("lite_id", ""))
                .child(String.valueOf(ts)).child("p").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        callback.onSuccess(snapshot);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        callback.onFailure();
                    }
                });
    }

    // Mirrors a GPHistory entry whose points are now count + 1 into Room.
    public void updateRoomData(GpDao gpDao, int count, String timeSec, String desc) {
        if (gpDao == null) return;
        GpLogs log = new GpLogs(desc, timeSec, String.valueOf(count + 1));
        new Thread(() -> gpDao.insertGpLog(log)).start();
    }

    // Adds one to the referrer's score in each active referral challenge of this type ("5" sign-ups, "6" first activity).
    public void UpdateChallengeData(Context ctx, String type, SharedPreferences settings, String referralBy, GPHistoryupdate callback) {
        String cc = settings.getString("countrycode", "");
        if (referralBy == null || referralBy.isEmpty()) {
            callback.onCallback(true);
            return;
        }
        DatabaseReference fc = lite().child(cc).child("FCTransactions").child(referralBy);
        fc.child("act").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String act = snapshot.getValue(String.class);
                if (act == null || act.isEmpty()) {
                    callback.onCallback(true);
                    return;
                }
                String[] cids = act.split(",");
                int[] left = {cids.length};
                for (String cid : cids) {
                    fc.child(cid).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot txns) {
                            for (DataSnapshot t : txns.getChildren()) {
                                if (type.equals(t.child("t").getValue(String.class))
                                        && ClaimStatuses.getActive().equals(t.child("s").getValue(String.class))
                                        && isBetweenDateTime(t.child("sd").getValue(String.class), t.child("ed").getValue(String.class))) {
                                    boolean global = "1".equals(t.child("gb").getValue(String.class));
                                    lite().child(global ? "0" : cc).child("FCLeaderboard").child(cid)
                                            .child(global ? cc + referralBy : referralBy).child("s").setValue(ServerValue.increment(1));
                                }
                            }
                            finishOne();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            finishOne();
                        }

                        private void finishOne() {
                            if (--left[0] == 0) callback.onCallback(true);
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                callback.onCallback(false);
            }
        });
    }

    // ---------- rewards ----------

    public void updaterwtrans(literwtransmodel model, String status, SharedPreferences settings, Activity activity) {
        String ref = model.getRef();
        if (ref == null || ref.isEmpty()) return;
        lite().child(settings.getString("countrycode", "")).child("RWTransactions").child(ref.startsWith("/") ? ref.substring(1) : ref)
                .child("s").setValue(status)
                .addOnFailureListener(e -> {
                    if (activity != null) Toast.makeText(activity, R.string.SomethingWentWrong, Toast.LENGTH_SHORT).show();
                });
    }

    // Expires the latest transaction of reward node when it is an active premium-only reward (p set and not "0").
    public void fetch_premium_rewards(String node, DatabaseReference rewardPath, SharedPreferences settings, Context ctx) {
        if (node == null || node.isEmpty()) return;
        rewardPath.child(node).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot d : snapshot.getChildren()) {
                    literwtransmodel m = d.getValue(literwtransmodel.class);
                    if (m != null && ClaimStatuses.getActive().equals(m.getS()) && m.getP() != null && !m.getP().equals("0")) {
                        updaterwtrans(m, ClaimStatuses.getExpired(), settings, activityOf(ctx));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    public void saveMap(Map<String, ?> map, String key, Context ctx) {
        prefs(ctx).edit().putString(key, new JSONObject(map == null ? new HashMap<>() : map).toString()).apply();
    }

    public Map<String, Object> loadMap(String key, Context ctx) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(prefs(ctx).getString(key, "{}"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, json.get(k));
            }
        } catch (JSONException ignored) {
        }
        return map;
    }

    // friends (String[]{name, id, type, status, avatar}) by name
    public Map<String, String[]> sortByValue(Map<String, String[]> map) {
        List<Map.Entry<String, String[]>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getValue()[0]), String.valueOf(b.getValue()[0])));
        return toMap(list);
    }

    // challenges, latest end date first
    public Map<String, Challengemodel> sortByValue2(Map<String, Challengemodel> map) {
        List<Map.Entry<String, Challengemodel>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, (a, b) -> String.valueOf(b.getValue().getEd()).compareTo(String.valueOf(a.getValue().getEd())));
        return toMap(list);
    }

    // reward transactions, latest end date first
    public Map<String, literwtransmodel> sortByValue3(Map<String, literwtransmodel> map) {
        List<Map.Entry<String, literwtransmodel>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, (a, b) -> String.valueOf(b.getValue().getEd()).compareTo(String.valueOf(a.getValue().getEd())));
        return toMap(list);
    }

    // ascending (cumulative wheel probabilities)
    public Map<String, Long> sortByValue4(Map<String, Long> map) {
        List<Map.Entry<String, Long>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, Map.Entry.comparingByValue());
        return toMap(list);
    }

    private static <V> Map<String, V> toMap(List<Map.Entry<String, V>> list) {
        Map<String, V> out = new LinkedHashMap<>();
        for (Map.Entry<String, V> e : list) out.put(e.getKey(), e.getValue());
        return out;
    }

    // ---------- images ----------

    // <domain>uploads/<folder>/<id>.png?ver=<imgVersion>
    public void imagedownloadlite(ImageView view, String id, String imgVersion, String folder, Context ctx) {
        if (view == null || id == null || id.isEmpty()) return;
        Activity a = activityOf(ctx);
        if (a != null && a.isDestroyed()) return;
        String url = prefs(ctx).getString("domain", Constants.GET_API_BASE_URL) + "uploads/" + folder + "/" + id + ".png?ver=" + imgVersion;
        Glide.with(ctx).load(url).into(view);
    }

    public void setProfilepicture(Context ctx, SharedPreferences settings, CircleImageView view) {
        String pic = settings.getString("lite_prof_pic", "");
        if (pic.isEmpty()) pic = settings.getString("gprofurl", "");
        if (!pic.isEmpty() && !pic.equals("null")) Glide.with(ctx).load(pic).into(view);
    }

    // Score card for a challenge: "value / goal unit", a progress bar and, when known, the rank.
    public Bitmap getWidgetBitmap(String category, String teamName, int textColor, Context ctx, String value, String goal, long rank, String type) {
        int w = (int) longToDp(ctx, 300), h = (int) longToDp(ctx, 100);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor == 2 ? Color.WHITE : Color.BLACK);
        double v = 0, g = 0;
        try {
            v = Double.parseDouble(value);
            if ("9".equals(type)) v /= 1000;
            g = Double.parseDouble(goal);
        } catch (Exception ignored) {
        }
        float y = longToDp(ctx, 18);
        paint.setTextSize(longToDp(ctx, 14));
        if (teamName != null) canvas.drawText(teamName, 0, y, paint);
        paint.setTextSize(longToDp(ctx, 22));
        y += longToDp(ctx, 28);
        canvas.drawText(getBigNUmberText(String.valueOf(v)) + " / " + getBigNUmberText(goal == null ? "0" : goal) + " " + getFitnessType(type), 0, y, paint);
        y += longToDp(ctx, 14);
        float barH = longToDp(ctx, 8);
        paint.setAlpha(60);
        canvas.drawRect(0, y, w, y + barH, paint);
        paint.setAlpha(255);
        canvas.drawRect(0, y, (float) (w * (g > 0 ? Math.min(1, v / g) : 0)), y + barH, paint);
        if (rank > 0) {
            paint.setTextSize(longToDp(ctx, 14));
            canvas.drawText("Rank #" + rank, 0, y + barH + longToDp(ctx, 20), paint);
        }
        return bitmap;
    }

    // ---------- notifications ----------

    // In-app bell history: pref "bell_icon_notifications" = Gson list of {title, body, type, extra, time millis}.
    public void addToBell(SharedPreferences settings, String title, String body, String type, String extra) {
        Gson gson = new Gson();
        ArrayList<String[]> all = gson.fromJson(settings.getString("bell_icon_notifications", ""), new TypeToken<ArrayList<String[]>>() {
        }.getType());
        if (all == null) all = new ArrayList<>();
        all.add(new String[]{title, body, type, extra, String.valueOf(System.currentTimeMillis())});
        settings.edit().putString("bell_icon_notifications", gson.toJson(all)).putBoolean("unseen_notifications", true).apply();
    }

    private NotificationCompat.Builder notification(Context ctx, String title, String body, PendingIntent tap) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(R.mipmap.notify_ico)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(tap);
    }

    private static PendingIntent openSplash(Context ctx, Bundle extras, int id) {
        Intent i = new Intent(ctx, splash.class);
        if (extras != null) i.putExtras(extras);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(ctx, id, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // Push notification: color (hex) tints it, timeToShowMins > 0 removes it after that time, tag is the subtext,
    // imageUrl (loaded only off the main thread) becomes a big picture.
    public void buildFBNotification(String color, int timeToShowMins, String title, String body, String tag, String imageUrl,
                                    Context ctx, int id, PendingIntent tap) {
        if (tap == null) return; // callers leave it null while an activity session is ongoing: nothing is shown
        NotificationCompat.Builder b = notification(ctx, title, body, tap).setAutoCancel(true);
        if (color != null && !color.isEmpty()) b.setColor(HextoColor(color));
        if (timeToShowMins > 0) b.setTimeoutAfter(timeToShowMins * 60_000L);
        if (tag != null) b.setSubText(tag);
        if (imageUrl != null && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                Bitmap picture = Glide.with(ctx).asBitmap().load(imageUrl).submit().get();
                b.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
            } catch (Exception ignored) {
            }
        }
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, b.build());
    }

    // viaSplash: tapping opens splash with the routing extras; otherwise tap is used. actionText adds a button doing the same.
    public void buildLocalNotification(boolean viaSplash, Bundle extras, boolean autoCancel, String title, String body, String subText,
                                       Context ctx, int id, PendingIntent tap, String color, String actionText) {
        PendingIntent target = viaSplash ? openSplash(ctx, extras, id) : tap;
        NotificationCompat.Builder b = notification(ctx, title, body, target).setAutoCancel(autoCancel);
        if (subText != null) b.setSubText(subText);
        if (color != null) b.setColor(HextoColor(color));
        if (actionText != null && target != null) b.addAction(0, actionText, target);
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, b.build());
    }

    private static PendingIntent alarmIntent(Context ctx, String title, String body, String redirect) {
        Intent i = new Intent(ctx, AlarmNotificationReceiver.class);
        i.putExtra("title", title);
        i.putExtra("body", body);
        if (redirect != null) i.putExtra("redirect", redirect);
        return PendingIntent.getBroadcast(ctx, (title + body).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // Reminder through AlarmNotificationReceiver after delayMs (repeating every delayMs when repeat is set).
    public void startAlert(Context ctx, String title, String body, boolean repeat, long delayMs, String redirect) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = alarmIntent(ctx, title, body, redirect);
        long at = System.currentTimeMillis() + delayMs;
        if (repeat) {
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, at, delayMs, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, at, pi);
        }
    }

    public void cancelAlert(Context ctx, String title, String body, boolean repeat, int requestTag) {
        ((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(ctx, title, body, null));
    }

    // Where a tap on a notification leads (splash passes its extras here).
    public Intent getIntentData(Context ctx, Intent intent, SharedPreferences settings) {
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        Intent out;
        if (b.getString("url") != null) {
            out = new Intent(ctx, WebActivity.class).putExtra("redirect_url", b.getString("url"));
        } else if (b.getString("subscription") != null) {
            out = new Intent(ctx, NewSubscriptionActivity.class);
        } else if (b.getString("profile") != null) {
            out = new Intent(ctx, profile_lite.class);
        } else if (b.getString("gphistory") != null) {
            out = new Intent(ctx, Transactions.class)
                    .putExtra("te", settings.getString("earned_points", "0"))
                    .putExtra("tb", settings.getString("balance_points", "0"));
        } else {
            out = new Intent(ctx, litehome.class).putExtras(b);
            out.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return out;
    }

    // ---------- dialogs ----------

    // Message dialog. type 5: the button opens the date settings; type 6: maintenance, the button closes the app.
    // With next, the button opens it and closes the current screen.
    public static void sucessdialog(Context ctx, Intent next, int type, String title, String body, String button) {
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(body)
                .setCancelable(next == null && type != 6)
                .setPositiveButton(button, (d, w) -> {
                    Activity a = activityOf(ctx);
                    if (type == 5) {
                        ctx.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    } else if (type == 6) {
                        if (a != null) a.finishAffinity();
                    } else if (next != null) {
                        ctx.startActivity(next);
                        if (a != null) a.finish();
                    }
                })
                .create();
        show(ctx, dialog);
    }

    public void errordialog(Context ctx, Intent next, int type, String title, String body, String button) {
        sucessdialog(ctx, next, type, title, body, button);
    }

    // Count-down until millisLeft is over; then it closes and, with next, reopens that screen.
    public void timer(Context ctx, Intent next, int type, String title, String millisLeft, String button) {
        long left;
        try {
            left = Long.parseLong(millisLeft);
        } catch (NumberFormatException e) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(clock(left)).create();
        CountDownTimer countDown = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long ms) {
                dialog.setMessage(clock(ms));
            }

            @Override
            public void onFinish() {
                if (!dialog.isShowing()) return;
                dialog.dismiss();
                Activity a = activityOf(ctx);
                if (next != null && a != null && !a.isFinishing()) {
                    ctx.startActivity(next);
                    a.finish();
                }
            }
        };
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, button, (d, w) -> countDown.cancel());
        dialog.setOnCancelListener(d -> countDown.cancel());
        show(ctx, dialog);
        countDown.start();
    }

    private static String clock(long ms) {
        long s = ms / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }

    // Stay (button) or leave: leaving opens next when given, else closes the screen.
    public void TwobutDialog(Context ctx, Intent next, String button, String message, int type, SharedPreferences.Editor editor) {
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(button, null)
                .setNegativeButton(R.string.backbut, (d, w) -> {
                    Activity a = activityOf(ctx);
                    if (next != null) ctx.startActivity(next);
                    if (a != null) a.finish();
                })
                .create();
        show(ctx, dialog);
    }

    private static View animation(Context ctx, int rawRes) {
        LottieAnimationView view = new LottieAnimationView(ctx);
        view.setFailureListener(t -> {
        });
        view.setAnimation(rawRes);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) longToDp(ctx, 120)));
        view.playAnimation();
        return view;
    }

    // Positive -> "dynamic_click" with "data" = code, negative -> "data_later" = code.
    public void confirmBottomDialog(Context ctx, String title, String body, int rawRes, boolean showAnim, String positive, String negative, int code) {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(body)
                .setCancelable(false)
                .setPositiveButton(positive, (d, w) -> broadcast(ctx, "dynamic_click", "data", code));
        if (negative != null) b.setNegativeButton(negative, (d, w) -> broadcast(ctx, "dynamic_click", "data_later", code));
        if (showAnim && rawRes != 0) b.setView(animation(ctx, rawRes));
        show(ctx, b.create());
    }

    // Spin-wheel result; shows the prize picture when the wheel loaded one.
    public void confirmBottomDialogwheel(Context ctx, String title, String body, int rawRes, boolean showAnim, String button, int code, LuckyItem item) {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(body)
                .setCancelable(false)
                .setPositiveButton(button, (d, w) -> broadcast(ctx, "dynamic_click", "data", code));
        if (item != null && item.bm != null) {
            ImageView image = new ImageView(ctx);
            image.setImageBitmap(item.bm);
            image.setAdjustViewBounds(true);
            b.setView(image);
        } else if (showAnim && rawRes != 0) {
            b.setView(animation(ctx, rawRes));
        }
        show(ctx, b.create());
    }

    // How-to-play sheet (layout how_to_play). Start: opens next when given, else "location_permit" with "data" = 2.
    // note fills act_note; tncUrl shows the terms row.
    public void Show_How_To_Play(Context ctx, Intent next, int title1, int title2, int title3, int desc1, String desc2, int desc3,
                                 int icon1, int icon2, int icon3, String note, String title, String tncUrl) {
        BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        dialog.setContentView(R.layout.how_to_play);
        ((TextView) dialog.findViewById(R.id.rti)).setText(title);
        ((TextView) dialog.findViewById(R.id.htp_title_one)).setText(title1);
        ((TextView) dialog.findViewById(R.id.htp_title_two)).setText(title2);
        ((TextView) dialog.findViewById(R.id.htp_title_three)).setText(title3);
        ((TextView) dialog.findViewById(R.id.htp_desc_one)).setText(desc1);
        ((TextView) dialog.findViewById(R.id.htp_desc_two)).setText(desc2);
        ((TextView) dialog.findViewById(R.id.htp_desc_three)).setText(desc3);
        ((ImageView) dialog.findViewById(R.id.htp_icon_one)).setImageResource(icon1);
        ((ImageView) dialog.findViewById(R.id.htp_icon_two)).setImageResource(icon2);
        ((ImageView) dialog.findViewById(R.id.htp_icon_three)).setImageResource(icon3);
        TextView noteView = dialog.findViewById(R.id.act_note);
        noteView.setVisibility(note == null ? View.GONE : View.VISIBLE);
        if (note != null) noteView.setText(note);
        View tnc = dialog.findViewById(R.id.tnclayout);
        tnc.setVisibility(tncUrl == null ? View.GONE : View.VISIBLE);
        tnc.setOnClickListener(v -> showTnc(ctx, tncUrl, "0"));
        dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.start_but).setOnClickListener(v -> {
            dialog.dismiss();
            if (next != null) {
                ctx.startActivity(next);
            } else {
                broadcast(ctx, "location_permit", "data", 2);
            }
        });
        show(ctx, dialog);
    }

    // Points earned. mode 1: the button claims them ("location_permit" with "data" = 3); mode 0: it opens the GP history.
    public void Show_GP_Claimed(Context ctx, String body, String points, int mode, String button) {
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle("+" + points + " GP")
                .setMessage(body)
                .setCancelable(false)
                .setPositiveButton(button, (d, w) -> {
                    if (mode == 1) {
                        broadcast(ctx, "location_permit", "data", 3);
                    } else {
                        SharedPreferences settings = prefs(ctx);
                        ctx.startActivity(new Intent(ctx, Transactions.class)
                                .putExtra("te", settings.getString("earned_points", "0"))
                                .putExtra("tb", settings.getString("balance_points", "0")));
                    }
                })
                .create();
        show(ctx, dialog);
    }

    public void premiumDialog(Context ctx, String message) {
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(R.string.upgrade_plan, (d, w) -> ctx.startActivity(new Intent(ctx, NewSubscriptionActivity.class)))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        show(ctx, dialog);
    }

    // Paid challenge: each given price is a button; a join price -> "join_challenge" with "data" = 1,
    // the premium price (premText) for a free user -> the plans screen.
    public void showDiscountedPrice(Context ctx, String title, String body, String freeText, String premText, String premiumUserText) {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(title).setMessage(body);
        if (freeText != null) b.setPositiveButton(freeText, (d, w) -> broadcast(ctx, "join_challenge", "data", 1));
        if (premiumUserText != null) b.setPositiveButton(premiumUserText, (d, w) -> broadcast(ctx, "join_challenge", "data", 1));
        if (premText != null) b.setNeutralButton(premText, (d, w) -> ctx.startActivity(new Intent(ctx, NewSubscriptionActivity.class)));
        b.setNegativeButton(android.R.string.cancel, null);
        show(ctx, b.create());
    }

    public Dialog Loadingdialog(Context ctx, String message) {
        Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.loadingwait);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.header)).setText(message);
        show(ctx, dialog);
        return dialog;
    }

    public Dialog showLoading(Context ctx, String message) {
        return Loadingdialog(ctx, message);
    }

    // mode "0" terms, "1" how to use, other: page only.
    public void showTnc(Context ctx, String url, String mode) {
        WebView web = new WebView(ctx);
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(url);
        AlertDialog.Builder b = new AlertDialog.Builder(ctx).setView(web).setPositiveButton(android.R.string.ok, null);
        if ("0".equals(mode)) b.setTitle(R.string.terms_conditions);
        else if ("1".equals(mode)) b.setTitle(R.string.how_to_use);
        show(ctx, b.create());
    }

    // mode 1 weight (kg), 2 height (cm); saved as prefs "user_weight" / "user_height".
    public void showHeightWeightBottomSheet(Context ctx, SharedPreferences settings, int mode) {
        boolean weight = mode == 1;
        String key = weight ? "user_weight" : "user_height";
        NumberPicker picker = new NumberPicker(ctx);
        picker.setMinValue(weight ? 20 : 50);
        picker.setMaxValue(weight ? 250 : 250);
        int current;
        try {
            current = Integer.parseInt(settings.getString(key, ""));
        } catch (NumberFormatException e) {
            current = weight ? 60 : 165;
        }
        picker.setValue(current);
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(weight ? "Weight (kg)" : "Height (cm)")
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (d, w) -> settings.edit().putString(key, String.valueOf(picker.getValue())).apply())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        show(ctx, dialog);
    }

    public void showPopUpMenu(Context ctx, View anchor, TextInputEditText input) {
        String[] presets = {"Let's go team!", "Great job everyone!", "Keep moving, we can do this!", "Who's up for a walk today?"};
        PopupMenu menu = new PopupMenu(ctx, anchor);
        for (int i = 0; i < presets.length; i++) menu.getMenu().add(Menu.NONE, i, i, presets[i]);
        menu.setOnMenuItemClickListener(item -> {
            input.setText(item.getTitle());
            input.setSelection(input.length());
            return true;
        });
        menu.show();
    }

    // Puts a loader message into the first TextView inside the progress container, if it has one.
    public void randomtext(View container) {
        String[] texts = {"Please wait...", "Fetching your data...", "Almost there..."};
        TextView text = firstText(container);
        if (text != null) text.setText(texts[new Random().nextInt(texts.length)]);
    }

    private static TextView firstText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = firstText(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    // Asks for the e-mail, keeps a day token ("email_token<day>", "email_for_token<day>", "last_email_token")
    // and has the "sendVerificationEmail" function mail the link that brings the token back to profile_lite.
    public void showVerifyEmailDialog(Context ctx, SharedPreferences settings, String message, boolean resend) {
        EditText input = new EditText(ctx);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setText(settings.getString("email_lite", ""));
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(resend ? "Resend link" : "Send link", (d, w) -> sendVerifyEmail(ctx, settings, input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        show(ctx, dialog);
    }

    private void sendVerifyEmail(Context ctx, SharedPreferences settings, String email) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(ctx, R.string.email_chk, Toast.LENGTH_SHORT).show();
            return;
        }
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> data = new HashMap<>();
        data.put("email", email);
        data.put("token", token);
        data.put("uid", settings.getString("lite_id", ""));
        data.put("cc", settings.getString("countrycode", ""));
        FirebaseFunctions.getInstance().getHttpsCallable("sendVerificationEmail").call(data)
                .addOnSuccessListener(r -> {
                    settings.edit().putString("email_token" + day, token).putString("email_for_token" + day, email)
                            .putString("last_email_token", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()))
                            .apply();
                    sucessdialog(ctx, null, 1, ctx.getString(R.string.info), ctx.getString(R.string.email_sent), ctx.getString(R.string.greatbut));
                })
                .addOnFailureListener(e -> Toast.makeText(ctx, R.string.SomethingWentWrong, Toast.LENGTH_SHORT).show());
    }
}
