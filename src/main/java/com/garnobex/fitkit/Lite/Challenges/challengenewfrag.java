/*
 * Shows the challenges a user can still join, with a loading animation until a result or error is
 * known. Once the view exists and a time check returns 1, it reuses today's cached challenge
 * string from SharedPreferences or requests a fresh one through the injected RemoteApi. A fresh
 * response has each item prefixed, is cached with today's day-of-year, and goes through
 * loadnewchallenges. That method either shows the error view or observes the activity-scoped
 * newrewVM. Its challenges are filtered into NewChallengeList, which backs the RecyclerView
 * adapter.
 */
package com.garnobex.fitkit.Lite.Challenges;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.newrewVM;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;
import com.garnobex.fitkit.Lite.remoteDB.models.ChallengeList;
import com.garnobex.fitkit.R;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hilt_challengenewfrag is the Hilt base through which remoteApi gets injected into this fragment.
 */
public class challengenewfrag extends Hilt_challengenewfrag {

    FirebaseAnalytics firebaseAnalytics;

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    RecyclerView recyclerView;
    FrameLayout load;
    LottieAnimationView anim_loader;
    Context ctx;
    String cc;
    ChallengeAdapter challengeAdapter;
    /**
     * Cleared and refilled in place by fetchChallenges, never reassigned, then the adapter is
     * notified of the change.
     */
    ArrayList<Challengemodel> NewChallengeList = new ArrayList<>();
    ConstraintLayout showerror;
    Custom_functions custfunc = new Custom_functions();

    /**
     * Left package-visible so challengenewfrag_MembersInjector can assign it directly.
     */
    @Inject
    RemoteApi remoteApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);

        // Needs an attached activity, since getActivity() is dereferenced here.
        settings = getActivity().getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();

        cc = settings.getString("countrycode", "");

        // Built in onCreate, so one adapter over NewChallengeList lasts across view recreations.
        challengeAdapter = new ChallengeAdapter(ctx, NewChallengeList, settings);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_challengenewfrag, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        anim_loader = view.findViewById(R.id.anim_loader);

        load = view.findViewById(R.id.loading);
        showerror = view.findViewById(R.id.showerror);

        recyclerView = view.findViewById(R.id.new_fc_rv);

        // The loader stays visible until an error, empty or observer path hides it.
        anim_loader.playAnimation();
        load.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(challengeAdapter);

        // Only a result of 1 starts loading; any other value leaves loadData uncalled.
        int checkTime = custfunc.checkTimeWithDialog(((Activity) FragmentComponentManager.findActivity(ctx)));

        if (checkTime == 1) {
            loadData();
        }

    }

    private void loadData() {

        Calendar calendar = Calendar.getInstance();

        if (custfunc.isInternetWorking(ctx)) {

            // The cache date is keyed per user by appending lite_id, so a different user on the
            // same device refetches.
            String challenges_fetch_date = settings.getString("challengesfetchdate" + settings.getString("lite_id", ""), "");

            // A match means the list was fetched today, so the cached api_challengelist is reused
            // without a network call. For example, a stored "45" matches on the 45th day of the
            // year.
            if (challenges_fetch_date.equals(String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)))) {
                String api_challengelist = settings.getString("api_challengelist", "");
                loadnewchallenges(api_challengelist);

            } else {
                fetchEnc();
            }

        } else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.nointernetfound), Toast.LENGTH_SHORT).show();
        }

    }

    private void loadnewchallenges(String api_challengelist) {

        // "[]" and "" both mean no challenges; the loader is stopped and the error view shown
        // instead of observing the view model.
        if (api_challengelist.equals("[]") || api_challengelist.equals("")) {
            showerror.setVisibility(View.VISIBLE);
            anim_loader.cancelAnimation();
            load.setVisibility(View.GONE);
        } else {
            fetchChallenges(api_challengelist);
        }

    }

    private void fetchEnc() {

        String enc_key = settings.getString("api_enc_key", "");
        String enc_method = settings.getString("api_enc_method", "");

        callApi(enc_key, enc_method);

    }

    private void callApi(String enc_key, String enc_method) {

        String pid_str = "";

        // The pid is sent only for premium_status "1" or "2"; every other user sends an empty pid.
        if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
            pid_str = settings.getString("pid", "");
        }

        Map<String, String> map = new HashMap<>();
        map.put("cc", settings.getString("countrycode", ""));
        map.put("ci", settings.getString("corpid", ""));
        map.put("os", "1");
        map.put("pid", pid_str);
        map.put("uid", settings.getString("lite_id", ""));
        // The same map is encrypted under the "challengelist" name and also passed in plain form
        // to the request below.
        String enc = custfunc.encryptFromHashmap(enc_key, "challengelist", enc_method, map);

        // During maintenance no request is made; only the maintenance dialog is posted to the main
        // thread.
        if (Custom_functions.isUnderMaintenance(settings, ctx)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Custom_functions custom_functions = new Custom_functions();
                            custom_functions.sucessdialog(ctx, null, 6, ctx.getString(R.string.dialog_header), ctx.getString(R.string.maintenance_body), ctx.getString(R.string.okay));
                        }
                    });
                }
            });

        } else {
            // Retrofit's enqueue runs the request asynchronously; on Android its callbacks arrive
            // on the main thread, so views are touched directly. The version code falls back to
            // "999" when none is stored.
            remoteApi.getChallengeListData(enc, map, custfunc.getAccToken(), settings.getString("version_code", "999")).enqueue(new Callback<ChallengeList>() {
                @Override
                public void onResponse(Call<ChallengeList> call, Response<ChallengeList> response) {

                    // Non-2xx responses get the same toast and error view as a failed call.
                    if (!response.isSuccessful()) {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        showerror.setVisibility(View.VISIBLE);
                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);
                        return;
                    }


                    ChallengeList challengeList = response.body();

                    handleApiResponse(challengeList);


                }

                @Override
                public void onFailure(Call<ChallengeList> call, Throwable t) {
                    // Network or parse failure: the loader is stopped and the error view shown.
                    call.cancel();
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    showerror.setVisibility(View.VISIBLE);
                    anim_loader.cancelAnimation();
                    load.setVisibility(View.GONE);
                }
            });
        }


    }

    private void handleApiResponse(ChallengeList challengeList) {
        // Each flag is set only when its field is null or empty. Both flags together trigger
        // caching an empty list.
        boolean data_empty = false, gdata_empty = false;
        String combined_data = null;

        if (challengeList.getStatus() == 1) {

            if (challengeList.getData() == null || challengeList.getData().equals("")) {
                data_empty = true;
            } else {
                // Each comma-separated data item gets the "91|" prefix. For example, data "5,7"
                // becomes "91|5,91|7".
                List<String> items = new ArrayList<>(Arrays.asList(challengeList.getData().split(",")));

                combined_data = "";
                for (int po = 0; po <= items.size() - 1; po++) {
                    String each_data = items.get(po);
                    if (po != items.size() - 1) {
                        combined_data += "91|" + each_data + ",";
                    } else {
                        combined_data += "91|" + each_data;
                    }

                }

                // With no gdata, the data-only string is cached and loaded here; when gdata
                // exists, the combined string is cached below instead.
                if (challengeList.getGdata() == null || challengeList.getGdata().equals("")) {

                    Calendar calendar = Calendar.getInstance();

                    String lite_id = settings.getString("lite_id", "");

                    editor = settings.edit();
                    editor.putString("challengesfetchdate" + lite_id, String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)));
                    editor.putString("api_challengelist", combined_data);
                    editor.apply();

                    loadnewchallenges(combined_data);

                }

            }

            if (challengeList.getGdata() == null || challengeList.getGdata().equals("")) {
                gdata_empty = true;
            } else {

                List<String> items = new ArrayList<>(Arrays.asList(challengeList.getGdata().split(",")));

                // Appends gdata after any data items with "0|" prefixes. For example, data "5,7"
                // and gdata "9" give "91|5,91|7,0|9"; gdata "9" alone gives "0|9".
                combined_data = combined_data == null ? "" : combined_data + ",";
                for (int po = 0; po <= items.size() - 1; po++) {
                    String each_data = items.get(po);
                    if (po != items.size() - 1) {
                        combined_data += "0|" + each_data + ",";
                    } else {
                        combined_data += "0|" + each_data;
                    }

                }

                Calendar calendar = Calendar.getInstance();

                String lite_id = settings.getString("lite_id", "");

                editor = settings.edit();
                editor.putString("challengesfetchdate" + lite_id, String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)));
                editor.putString("api_challengelist", combined_data);
                editor.apply();

                loadnewchallenges(combined_data);

            }

            // Caching "" under today's date means the next load today goes straight to the error
            // view without refetching.
            if (data_empty && gdata_empty) {

                Calendar calendar = Calendar.getInstance();

                String lite_id = settings.getString("lite_id", "");

                editor = settings.edit();
                editor.putString("challengesfetchdate" + lite_id, String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)));
                editor.putString("api_challengelist", "");
                editor.apply();

                loadnewchallenges("");

            }

        } else if (challengeList.getStatus() == 2) {
            // Status 2 shows the server-supplied message in a dialog; any status other than 1 or 2
            // gets a generic toast. Both end with the error view.
            custfunc.sucessdialog(((Activity) FragmentComponentManager.findActivity(ctx)), null, 1,
                    ctx.getResources().getString(R.string.oops), challengeList.getMsg(),
                    ctx.getResources().getString(R.string.greatbut));
            showerror.setVisibility(View.VISIBLE);
            anim_loader.cancelAnimation();
            load.setVisibility(View.GONE);
        } else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            showerror.setVisibility(View.VISIBLE);
            anim_loader.cancelAnimation();
            load.setVisibility(View.GONE);
        }

    }

    private void fetchChallenges(String api_challengelist) {

        // Stops if the fragment is detached or its view is gone, since the view model needs the
        // activity and the observer needs the view lifecycle.
        if (getActivity() == null) return;

        newrewVM viewModel = new ViewModelProvider(getActivity()).get(newrewVM.class);


        if (getView() == null)
            return;

        // The view model's data is observed until the view is destroyed. Lists with no items are
        // ignored, so the loader keeps running for them.
        viewModel.getNewChallenges().observe(getViewLifecycleOwner(), new Observer<ArrayList<Challengemodel>>() {
            @Override
            public void onChanged(ArrayList<Challengemodel> challenges) {

                if (challenges.size() > 0) {

                    // Keep only challenges that are not already active and fit the user's age

                    NewChallengeList.clear();

                    String active_challenges_str = settings.getString("active_challenges", "");

                    // Ids of challenges the user already has are read as a comma-separated string;
                    // these are excluded below.
                    List<String> active_challenges = new ArrayList<>(Arrays.asList(active_challenges_str.split(",")));

                    for (Challengemodel challengemodel : challenges) {
                        if (!active_challenges.contains(challengemodel.getId())) {

                            // A result of zero or more keeps the challenge; negative results drop
                            // it.
                            long isAgeEligible = custfunc.isUserAge(challengemodel.getUg(), challengemodel.getEd(), settings, false);

                            if (isAgeEligible >= 0) {
                                NewChallengeList.add(challengemodel);
                            }

                        }
                    }


                    // With at least one eligible challenge the error view is hidden and the list
                    // refreshed.
                    if (NewChallengeList.size() > 0) {
                        showerror.setVisibility(View.GONE);
                        challengeAdapter.notifyDataSetChanged();
                    } else {


                        // The cached string is split again to compare its item count with the
                        // challenges received. For example, "91|5,91|7" yields 2.
                        List<String> enabled_challenge_list = new ArrayList<>();
                        try {
                            enabled_challenge_list = new ArrayList<>(Arrays.asList(api_challengelist.split(",")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The error view appears when the counts match, when the split yields no
                        // items, or when two or more challenges arrived. Otherwise the empty list
                        // is left without the error view.
                        if (challenges.size() == enabled_challenge_list.size() || (enabled_challenge_list.size() == 0) || challenges.size() >= 2) {
                            showerror.setVisibility(View.VISIBLE);
                        }


                    }

                    // Reached for any non-empty observed list, whether or not items survived
                    // filtering.
                    anim_loader.cancelAnimation();
                    load.setVisibility(View.GONE);

                }

            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onResume() {
        super.onResume();


    }

}
