/*
 * Runs a three-step support-ticket screen backed by Firebase Realtime Database. It loads issue
 * categories into a RecyclerView, loads the subcategories of one category when a "custom-message"
 * broadcast arrives, then shows the description and screenshot form when a "custom-message-sub"
 * broadcast arrives. The current step lives in three boolean flags mirrored into SharedPreferences
 * ("issue", "subissue", "mention"), which both back paths read to step back one level. Submitting
 * first fetches the device location, and only its success callback builds, checks, encrypts and
 * posts the ticket through the injected RemoteApi. A status of 1 then writes a summary node to the
 * database before the success dialog is shown.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Fontpackage.openmedium;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;
import com.garnobex.fitkit.Lite.remoteDB.models.RaiseTicket;
import com.garnobex.fitkit.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import mumayank.com.airlocationlibrary.AirLocation;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class liteform extends Hilt_liteform {

    /**
     * typelist and type are parallel lists: index i holds the label and the numeric key of the
     * same child of the "issue" node, and subtypelist and subtype pair up the same way for the
     * chosen issue's subissues.
     */
    List<String> typelist = new ArrayList<>();
    List<Integer> type = new ArrayList<>();
    List<String> subtypelist = new ArrayList<>();
    List<Integer> subtype = new ArrayList<>();
    private AirLocation airLocation;
    private ConstraintLayout progressbar, hidelay;
    private RecyclerView recyclerView;
    private ScrollView mRlayout;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RelativeLayout backtohelp,fetchlocation;
    private CardView hidecard;
    /**
     * Static references rebuilt on each load; mDatabase points at
     * lite/<cc>/translation/<lang>/issue and msubDatabase at the matching subissue node.
     */
    private static DatabaseReference mDatabase, msubDatabase;
    private SharedPreferences settings;
    static SharedPreferences.Editor editor;
    @Inject
    RemoteApi remoteApi;
    /**
     * issuetype and issuesubtype hold the chosen database keys, and callapi refuses to post while
     * either is 0; position indexes typelist and type, position1 indexes subtype.
     */
    public int issuetype, issuesubtype, position,position1;
    /**
     * latitude and longitude stay empty until a location arrives; image_to_string stays null until
     * a picture is picked, and while null the "img" field is left out of the ticket.
     */
    private String latitude = "", longitude = "", fitid, description, image_to_string;
    private openmedium call, text;
    private boolean issue,subissue,mention;
    private EditText desc;
    static Context ctx;
    /**
     * Static fields that handleApiResponse fills before building the result dialog.
     */
    static String ticketid, header, body, buttext;
    static int statuscode;
    String cc, lang;
    Custom_functions custfunc = new Custom_functions();
    TextView uploadss;
    ImageView uploadssimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liteform);
        backtohelp = findViewById(R.id.backtohelp);
        hidecard = findViewById(R.id.cardnumber);
        fetchlocation = findViewById(R.id.fetchlo);
        call = findViewById(R.id.nosupport);
        hidelay = findViewById(R.id.constraint);
        recyclerView = findViewById(R.id.recyclerView);
        mRlayout = findViewById(R.id.container1);
        uploadss=findViewById(R.id.uploadss);
        uploadssimg= findViewById(R.id.uploadssimg);
        text = findViewById(R.id.titleissue);
        text.setText(getResources().getString(R.string.formfirstpage));
        mRlayout.setVisibility(View.GONE);
        fetchlocation.setVisibility(View.GONE);
        ctx = this;
        progressbar = findViewById(R.id.pbhelp);
        Custom_functions cf = new Custom_functions();
        cf.randomtext(progressbar);
        // The loader stays up until the issue list arrives in onDataChange below.
        progressbar.setVisibility(View.VISIBLE);
        desc = findViewById(R.id.mention);
        recyclerView.setHasFixedSize(true);
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        // cc and lang choose the database branch; lang falls back to "en" and cc to an empty
        // string.
        cc = settings.getString("countrycode", "");
        lang = settings.getString("lang_code", "en");
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        backtohelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Mirrors onBackPressed: at the issue level it clears the flag and closes the
                 // screen, at the subissue level it rebuilds the issue list, and at the form level
                 // it hides the form and shows the subissues again under the title
                 // typelist.get(position).
                 if (settings.getBoolean("issue", false)) {
                    issue = false;
                     editor.putBoolean("issue", issue);
                    editor.commit();
                    finish();
                } else if (settings.getBoolean("subissue", false)) {
                     text.setText(getResources().getString(R.string.formfirstpage));
                     mAdapter = new Issue_adapter( typelist);
                     recyclerView.setAdapter(mAdapter);
                     mAdapter.notifyDataSetChanged();
                     subissue=false;
                     issue=true;
                     editor.putBoolean("subissue", subissue);
                     editor.putBoolean("issue", issue);
                     editor.commit();
                 }else if (settings.getBoolean("mention", false)){
                     mRlayout.setVisibility(View.GONE);
                     text.setText(typelist.get(position));
                     recyclerView.setVisibility(View.VISIBLE);
                     recyclerView.setLayoutManager(layoutManager);
                     mAdapter = new Subissue_adapter( subtypelist);
                     recyclerView.setAdapter(mAdapter);
                     mAdapter.notifyDataSetChanged();
                     mention=false;subissue=true;
                     editor.putBoolean("subissue", subissue);
                     editor.putBoolean("mention", mention);
                     editor.commit();
                 }
            }
        });

        // With country code cc and language lang the query reads lite/cc/translation/lang/issue
        // once, not as a live listener.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("translation").child(lang).child("issue");
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                typelist.clear();
                type.clear();
                // Each child's key must parse as an int, since Integer.parseInt throws otherwise;
                // a child keyed "3" adds its label to typelist and 3 to type at the same index.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    typelist.add(snapshot.getValue(String.class));
                    type.add(Integer.parseInt(snapshot.getKey()));
                }
                // Forces the stored flags back to the first step, because the preferences survive
                // from earlier visits and the back handling trusts them.
                issue = true;
                subissue=false;
                mention=false;
                editor.putBoolean("subissue", subissue);
                editor.putBoolean("issue", issue);
                editor.putBoolean("mention", mention);
                editor.commit();
                progressbar.setVisibility(View.GONE);
                mAdapter = new Issue_adapter(typelist);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Built here but started only by TicketCreate; the success callback is what goes on to
        // send the ticket, so no post happens without a location.
        airLocation = new AirLocation(((Activity) ctx), new AirLocation.Callback() {
            @Override
            public void onSuccess(ArrayList<Location> locations) {
                // Only the first location of the list is used; the encryption key and method are
                // then read from preferences and handed to callapi.
                latitude = String.valueOf(locations.get(0).getLatitude());
                longitude = String.valueOf(locations.get(0).getLongitude());
                String enckey = settings.getString("api_enc_key", "");
                String encmethod = settings.getString("api_enc_method", "");
                callapi(enckey, encmethod);
            }

            @Override
            public void onFailure(AirLocation.LocationFailedEnum locationFailedEnum) {
                // TicketCreate hid the form to show the loading animation, so a failed fetch shows
                // the form again for another try.
                Toast.makeText(ctx, getResources().getString(R.string.formlocationerror), Toast.LENGTH_SHORT).show();
                if (fetchlocation != null) {
                    fetchlocation.setVisibility(View.GONE);
                    hidelay.setVisibility(View.VISIBLE);
                    hidecard.setVisibility(View.VISIBLE);
                }
            }
        }, true, 1000, ctx.getResources().getString(R.string.PleaseProvideapppermissionsinsettingsapplications));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are active only between onResume and onPause, so broadcasts sent while the
        // screen is paused are not handled.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("custom-message"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiversub, new IntentFilter("custom-message-sub"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiversub);
    }

    //Main Menu Broadcast Reciever
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Maps the broadcast index to a database key through type and reads that issue's
            // subissues once.
            progressbar.setVisibility(View.VISIBLE);
            position = intent.getIntExtra("item", 0);
            msubDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("translation").child(lang).child("subissue");
            // If type is [1, 4, 7] and the index is 2, issuetype becomes 7 and the query reads
            // subissue/7.
            issuetype = type.get(position);
            msubDatabase.child(String.valueOf(issuetype)).addListenerForSingleValueEvent(new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    subtypelist.clear();
                    subtype.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        subtypelist.add(snapshot.getValue(String.class));
                        subtype.add(Integer.parseInt(snapshot.getKey()));
                    }

                    // The flags change only once the subissues have arrived, so backing out during
                    // the load still acts as the issue level.
                    issue = false;
                    subissue = true;
                    mention = false;
                    editor.putBoolean("subissue", subissue);
                    editor.putBoolean("issue", issue);
                    editor.putBoolean("mention", mention);
                    editor.commit();
                    mAdapter = new Subissue_adapter(subtypelist);
                    recyclerView.setAdapter(mAdapter);
                    text.setText(typelist.get(position));
                    mAdapter.notifyDataSetChanged();
                    progressbar.setVisibility(View.GONE);
                }

                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    };

    //Sub Menu Broadcast Reciever
    public BroadcastReceiver mMessageReceiversub = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The index from the "item" extra picks the subissue key; the list is then swapped for
            // the description form.
            position1 = intent.getIntExtra("item", 0);
            issuesubtype = subtype.get(position1);
            text.setText(getResources().getString(R.string.formtitle));
            recyclerView.setVisibility(View.GONE);
            // Requires uploadss to have a GradientDrawable background, or the cast throws; it gets
            // a translucent fill and a 3-pixel dashed border with 15-pixel dashes and 15-pixel
            // gaps.
            GradientDrawable gradientDrawable = (GradientDrawable) uploadss.getBackground();
            gradientDrawable.setColor(Color.parseColor("#10000000"));
            gradientDrawable.setStroke(3, Color.BLACK, 15, 15);
            mRlayout.setVisibility(View.VISIBLE);
            issue = false;
            subissue = false;
            mention = true;
            editor.putBoolean("subissue", subissue);
            editor.putBoolean("issue", issue);
            editor.putBoolean("mention", mention);
            // apply writes to disk in the background but updates the in-memory values at once, so
            // the back handlers see the form level straight away.
            editor.apply();
        }
    };

    /**
     * Has the View-parameter form used for layout click handlers; it swaps the form for an
     * animated loading view and starts the location fetch, and the request itself is sent from the
     * location callback.
     */
    public void TicketCreate(View view) {
        imageView = findViewById(R.id.searchloc);
        Glide.with(ctx).asGif().load(R.drawable.fetch_loc).into(imageView);
        fetchlocation.setVisibility(View.VISIBLE);
        hidelay.setVisibility(View.INVISIBLE);
        hidecard.setVisibility(View.INVISIBLE);
        airLocation.start();
    }

    @Override
    public void onBackPressed() {
        // Same three-level step back as the header back button, except that here a new
        // LinearLayoutManager is created for the list.
        if (settings.getBoolean("issue", false)) {
            issue = false;
            editor.putBoolean("issue", issue);
            editor.commit();
            super.onBackPressed();
        } else if (settings.getBoolean("subissue", false)) {
            text.setText(getResources().getString(R.string.formfirstpage));
            mAdapter = new Issue_adapter(typelist);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            subissue=false;
            issue=true;
            editor.putBoolean("subissue", subissue);
            editor.putBoolean("issue", issue);
            editor.commit();
        }else if (settings.getBoolean("mention", false)){
            mRlayout.setVisibility(View.GONE);
            text.setText(typelist.get(position));
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            mAdapter = new Subissue_adapter( subtypelist);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mention=false;subissue=true;
            editor.putBoolean("subissue", true);
            editor.putBoolean("mention", mention);
            editor.commit();
        }
    }
    ImageView imageView;

    //Post api
    private void callapi(final String key, final String encmethod) {
        // Builds the ticket as a map of short keys to strings, reading user and app details from
        // preferences and the description from the form.
        Map<String, String> raiseticket = new HashMap<>();
        String mobile = settings.getString("mobile_lite", "");
        String corp = settings.getString("corpid", "");
        fitid = settings.getString("lite_id", "");
        description = desc.getText().toString();

        // For issue key 11 only, the "adl" field carries the stored session data: it is saved as
        // Gson JSON of a list of string arrays, turned into an org.json JSONArray and sent as its
        // string form, or "no" when nothing is stored.
        if (issuetype == 11) {
            if (!settings.getString("session_act_data1", "").equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<String[]>>() {
                }.getType();
                ArrayList<String[]> sessiondetails = new ArrayList<>();
                sessiondetails = gson.fromJson(settings.getString("session_act_data1", ""), type);
                JSONArray jsonArray = new JSONArray(sessiondetails);
                raiseticket.put("adl", String.valueOf(jsonArray));
            } else {
                raiseticket.put("adl", "no");
            }
        }
        raiseticket.put("cc", cc);
        // "cid" is left out only when corpid is exactly "1"; a missing corpid still sends an empty
        // "cid".
        if (!corp.equals("1"))
            raiseticket.put("cid", corp);
        raiseticket.put("e", settings.getString("email_lite", ""));
        raiseticket.put("fid", fitid);
        raiseticket.put("ide", description);
        if (image_to_string != null) {
            raiseticket.put("img", image_to_string);
        }
        raiseticket.put("la", latitude);
        raiseticket.put("lo", longitude);
        raiseticket.put("m", mobile);
        // First and last names are joined with a space, so with neither stored the value is a
        // single space.
        raiseticket.put("n", settings.getString("firstname", "") + " " + settings.getString("endname",""));
        raiseticket.put("os" , String.valueOf(1));
        raiseticket.put("pdid", String.valueOf(issuesubtype));

        // "pid" is sent only for premium_status "1" or "2".
        if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
           raiseticket.put("pid", settings.getString("pid", ""));
        }

        raiseticket.put("tid", String.valueOf(issuetype));
        raiseticket.put("v", settings.getString("appversion", ""));

        // Checks run in order after the map is built: blank description, then issue key 0, then
        // subissue key 0; each shows the form again with a message and sends nothing.
        if (description.trim().equals("")){
            fetchlocation.setVisibility(View.GONE);
            hidelay.setVisibility(View.VISIBLE);
            hidecard.setVisibility(View.VISIBLE);
            Toast.makeText(ctx, getResources().getString(R.string.formdesc), Toast.LENGTH_SHORT).show();
        }
        else if (issuetype == 0) {
            fetchlocation.setVisibility(View.GONE);
            hidelay.setVisibility(View.VISIBLE);
            hidecard.setVisibility(View.VISIBLE);
            Toast.makeText(ctx, ctx.getResources().getString(R.string.issue_chk), Toast.LENGTH_SHORT).show();
        } else if (issuesubtype == 0) {
            fetchlocation.setVisibility(View.GONE);
            hidelay.setVisibility(View.VISIBLE);
            hidecard.setVisibility(View.VISIBLE);
            Toast.makeText(ctx, ctx.getResources().getString(R.string.preissue_chk), Toast.LENGTH_SHORT).show();
        }
        else {
            // The token is derived from the key, the label "raiseticket", the method and the full
            // map, and it is saved in preferences before the request is made.
            String postapitoken= custfunc.encryptFromHashmap(key, "raiseticket", encmethod, raiseticket);
            editor.putString("postapitoken",postapitoken);
            editor.apply();

            // During maintenance only a dialog is posted to the main thread and no request is
            // sent.
            if (Custom_functions.isUnderMaintenance(settings, ctx)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Custom_functions cf = new Custom_functions();
                                cf.sucessdialog(ctx, null, 6, ctx.getString(R.string.dialog_header), ctx.getString(R.string.maintenance_body), ctx.getString(R.string.okay));
                            }
                        });
                    }
                });
            } else {
                // The token, map, access token and version_code (default "999") go to raiseTicket;
                // the result is handled on the callback.
                remoteApi.raiseTicket(postapitoken, raiseticket, custfunc.getAccToken(), settings.getString("version_code", "999")).enqueue(new Callback<RaiseTicket>() {
                    @Override
                    public void onResponse(Call<RaiseTicket> call, Response<RaiseTicket> response) {
                        // Only a successful HTTP code with a parsed body reaches
                        // handleApiResponse.
                        if (response.isSuccessful() && response.body() != null) {
                            handleApiResponse(response.body());
                        } else {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RaiseTicket> call, Throwable t) {
                        // A network failure cancels the call and shows the form again so the user
                        // can resubmit.
                        call.cancel();
                        fetchlocation.setVisibility(View.GONE);
                        hidelay.setVisibility(View.VISIBLE);
                        hidecard.setVisibility(View.VISIBLE);
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 121 is the picture chooser opened by UploadssClicked; every other code is passed on
        // to airLocation.
        if (requestCode == 121) {
            if (resultCode == Activity.RESULT_OK) {
                // Returning here leaves the upload label and any earlier image unchanged.
                if (data == null) {
                    //No data present
                    return;
                }
                try {
                    Uri selectedImage = data.getData();
                    uploadss.setVisibility(View.GONE);
                    uploadssimg.setVisibility(View.VISIBLE);
                    // Decodes the whole chosen image; if reading fails the stack trace is printed
                    // and image_to_string keeps its earlier value.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), selectedImage);
                    image_to_string = uploaderformatter(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(ctx, "Error try again", Toast.LENGTH_SHORT).show();
            }
        } else airLocation.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on so the location helper can continue its fetch.
        airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Compresses to JPEG at quality 90 and returns it Base64-encoded with the DEFAULT flag, which
     * wraps lines; it also shows the bitmap as a preview.
     */
    private String uploaderformatter(Bitmap bm) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        uploadssimg.setImageBitmap(bm);
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Handles and extracts API response data
     *
     * @param rtbody RaiseTicket API output
     */
    private void handleApiResponse(RaiseTicket rtbody) {
        // On status 1 the server's ticket id, fitid, type and subtype replace the local values,
        // and createTicket uses them for the database path and fields; Integer.parseInt throws if
        // the ids aren't numeric.
        if (rtbody.getStatus() == 1) {
            Intent intent = new Intent(ctx, ticketActivity.class);
            // The intent is handed to the dialog rather than started here; NEW_TASK with
            // CLEAR_TASK makes the ticket screen replace the existing task when it is launched.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            statuscode = 1;
            header = ctx.getResources().getString(R.string.great);
            body = rtbody.getData().getMsg();
            ticketid = String.valueOf(rtbody.getData().getTicket_id());
            fitid = rtbody.getData().getFitkit_id();
            issuetype = Integer.parseInt(rtbody.getData().getType_id());
            issuesubtype = Integer.parseInt(rtbody.getData().getSubtype_id());
            buttext = ctx.getResources().getString(R.string.greatbut);
            createTicket(ctx, intent, 0, header, body, buttext);
        } else if (rtbody.getStatus() == 0) {
            // Status 0 shows the form again and puts the server's error text in a dialog.
            if (fetchlocation != null) {
                fetchlocation.setVisibility(View.GONE);
                hidelay.setVisibility(View.VISIBLE);
                hidecard.setVisibility(View.VISIBLE);
            }
            statuscode = 0;
            header = ctx.getResources().getString(R.string.oops);
            body = rtbody.getData().getError();
            buttext = "Ok";
            Custom_functions cf = new Custom_functions();
            cf.sucessdialog(ctx, null, statuscode, header, body, buttext);
        } else if (rtbody.getStatus() == 1002) {
            // Statuses 1002 to 1006 each show their own message and close the screen; any other
            // status changes nothing.
            Toast.makeText(ctx, ctx.getResources().getString(R.string.IOException), Toast.LENGTH_SHORT).show();
            ((Activity) ctx).finish();
        } else if (rtbody.getStatus() == 1003) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.JsonException), Toast.LENGTH_SHORT).show();
            ((Activity) ctx).finish();
        } else if (rtbody.getStatus() == 1004) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            ((Activity) ctx).finish();
        } else if (rtbody.getStatus() == 1005) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.InvalidResponsefromServer), Toast.LENGTH_SHORT).show();
            ((Activity) ctx).finish();
        } else if (rtbody.getStatus() == 1006) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.posterror1006), Toast.LENGTH_SHORT).show();
            ((Activity) ctx).finish();
        }
    }

    /**
     * Creates firebase ticket on Response = 1
     */
    private void createTicket(final Context ctx, final Intent intent, final int statuscode, final String header, final String bodys, final String buttext) {
        String d;
        // Only the date is stored, formatted with the device's default time zone.
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        d = simpleDateFormat.format(new Date());
        // Writes under lite/<cc>/Support/ticket/<fitid>/<ticketid>; updateChildren merges d, i, p
        // and s into that node without removing its other children, and s starts at "0".
        DatabaseReference remoteDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("Support").child("ticket").child(fitid).child(ticketid);
        Map<String, Object> data = new HashMap<>();
        data.put("d", d);
        data.put("i", String.valueOf(issuetype));
        data.put("p", String.valueOf(issuesubtype));
        data.put("s", String.valueOf(0));
        // The dialog is shown only after the write succeeds; the listener does nothing on failure.
        remoteDatabase.updateChildren(data).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (fetchlocation != null) {
                    fetchlocation.setVisibility(View.GONE);
                    hidelay.setVisibility(View.VISIBLE);
                    hidecard.setVisibility(View.VISIBLE);
                }
                Custom_functions cf = new Custom_functions();
                cf.sucessdialog(ctx, intent, statuscode, header, bodys, buttext);
            }
        });
    }

    public void CallSupport(View view) {
        try {
            // The mail address is whatever text the nosupport view shows; with no mail app the
            // exception is caught and a message is shown instead.
            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + call.getText()));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ctx, "No Mail App Found!", Toast.LENGTH_SHORT).show();
        }
    }
    public void UploadssClicked(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The request code 121 ties the chosen picture to the branch in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 121);
    }
}
