/*
 * Displays a category-filterable list of rewards, fetching the reward ids over the network only
 * when the day-of-year stamp cached in shared preferences differs from today's, and otherwise
 * reusing the cached id string. On a fetch day, loadData reads the user's group from Firebase
 * Realtime Database, callapi sends an encrypted request through the activity-scoped newrewVM, and
 * handleApiResponse caches the ids and categories before calling rewards(). On a cached day,
 * loadData goes straight to loadCategory and rewards(). rewards() either shows an empty-state
 * message or calls fetrew, which observes the view model's reward list, keeps the entries that
 * pass the limit, group and age checks, and hands them to allRewardsShow. onHiddenChanged and
 * onResume re-run the load when the after_expiry or activated preference flags are set.
 */
package com.garnobex.fitkit.Lite.NewRewards;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.literewardmodel;
import com.garnobex.fitkit.Firebaseinterfaces.FbRewardInterface;
import com.garnobex.fitkit.Lite.Adapters.CategoryTag;
import com.garnobex.fitkit.Lite.newrewVM;
import com.garnobex.fitkit.Lite.remoteDB.models.RewardList;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Welcome_slider.PrefManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class rewardnewfrag extends Fragment implements FbRewardInterface, CategoryTag.ItemClickListener {

   /**
    * Taken in onCreate and used for resources, preferences, toasts and dialogs throughout.
    */
   Context ctx;
   SharedPreferences settings;
   /**
    * todays_date is the yyyy-MM-dd string stored when the carousel finishes; cc holds the
    * "countrycode" preference and selects the Firebase node in lite_rewards.
    */
   String todays_date, cc;
   FrameLayout load;
   TextView err;
   LottieAnimationView anim_loader;
   /**
    * Set to this fragment in onCreate, so fbRewardInterface.rewards(...) runs rewards() below.
    */
   public FbRewardInterface fbRewardInterface;
   ConstraintLayout errorscreen;
   SharedPreferences.Editor editor;
   PrefManager prefManager;
   /**
    * One Dialog reused for every carousel step; each step replaces its content view.
    */
   Dialog carousaldialog;
   FrameLayout bottom_load;
   newrewVM appViewModel;
   RecyclerView recyclerView, categoryrecycler;
   /**
    * rewardslist keeps every reward that passed fetrew's checks; filterlist is the list object
    * given to newrewadapter, so it is refilled in place and the adapter notified rather than
    * replaced.
    */
   private ArrayList<literewardmodel> rewardslist, filterlist;
   newrewadapter newrewadapt;
   CategoryTag categoryTag;
   /**
    * Each entry is {id, label}; ids -1, -2 and -3 are the fixed All, Short term and Long term
    * chips, and the rest come from the cached "catelist" map.
    */
   private ArrayList<String[]> categorylist;
   int categoryPos;
   /**
    * Read only by onItemClick's empty-state text; at 0 it selects the all-activated message.
    */
   int reward_term = 0;
   Custom_functions custfunc = new Custom_functions();

   /**
    * Size of the last non-empty view model emission; the scroll listener compares it with the
    * number of cached ids.
    */
   int data_fetched = 0;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ctx = getContext();

      fbRewardInterface = this;
      prefManager = new PrefManager(ctx);
      todays_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
      carousaldialog = new Dialog(ctx);
      settings = getActivity().getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
      editor = settings.edit();
      // Reset so onHiddenChanged reloads only if the flag is set true again after this fragment is
      // created.
      editor.putBoolean("after_expiry", false);
      editor.apply();

      cc = settings.getString("countrycode", "");

      // Scoped to the activity, so the view model outlives this view; observers are therefore tied
      // to getViewLifecycleOwner().
      appViewModel = new ViewModelProvider(getActivity()).get(newrewVM.class);
   }


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.newrewfrag, container, false);
      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      categoryrecycler = view.findViewById(R.id.rvcat);
      err = view.findViewById(R.id.errtext);
      errorscreen = view.findViewById(R.id.showerror);
      bottom_load = view.findViewById(R.id.bottom_loading);
      load = view.findViewById(R.id.loading);
      anim_loader = view.findViewById(R.id.anim_loader);
      recyclerView = view.findViewById(R.id.rvnew);

      // The loader stays visible until rewards arrive or an error screen replaces it.
      anim_loader.playAnimation();
      load.setVisibility(View.VISIBLE);
      errorscreen.setVisibility(View.GONE);

      // Created before the adapters so each adapter holds these exact list instances.
      rewardslist=new ArrayList<>();
      filterlist=new ArrayList<>();
      categorylist=new ArrayList<>();

      categoryrecycler.setHasFixedSize(true);
      categoryrecycler.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
      categoryTag = new CategoryTag(ctx, categorylist);
      categoryTag.setClickListener(this);
      categoryrecycler.setAdapter(categoryTag);

      newrewadapt=new newrewadapter(ctx,filterlist,settings);
      recyclerView.setHasFixedSize(true);
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      recyclerView.setAdapter(newrewadapt);

      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // canScrollVertically(1) is false once the list is at its bottom.
            if (!recyclerView.canScrollVertically(1)) {
               // Counts comma-separated cached ids, e.g. "91|5,91|7,0|9" gives 3; an empty string
               // still splits into one element, giving 1.
               int apireslen=settings.getString("apires","").split(",").length;
               // The bottom loader shows until the view model has emitted as many rewards as there
               // are cached ids.
               if (data_fetched != apireslen) {
                  bottom_load.setVisibility(View.VISIBLE);
               } else {
                  bottom_load.setVisibility(View.GONE);
               }
            }
         }
      });
      loadData();
   }



   private void loadData(){
      Calendar calendar = Calendar.getInstance();
      if (custfunc.isInternetWorking(ctx)) {
         // Key is "isfb" plus lite_id, holding the day-of-year of the last stored response,
         // written in handleApiResponse.
         String cal_day_year = settings.getString("isfb" + settings.getString("lite_id", ""), "");
         // A missing or different stamp triggers the network fetch; e.g. a stored "45" on day 46
         // fetches again, while "46" on day 46 uses the cache.
         if (!cal_day_year.equals(String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)))) {
            lite_rewards();

         } else {
            loadCategory();

            fbRewardInterface.rewards( settings.getString("apires", ""));

         }
      } else {
         // Without internet, the loader is replaced by the no-internet message and nothing is
         // fetched.
         anim_loader.cancelAnimation();
         load.setVisibility(View.GONE);
         errorscreen.setVisibility(View.VISIBLE);
         err.setText(ctx.getResources().getString(R.string.nointernetfound));
      }
   }

   /**
    * This method will call when Offline data is not available. Sets group using Firebase RTDB.
    * When data is fetched, will trigger callapi method
    */
   private void lite_rewards() {
      // Single read of lite/<cc>/RWTransactions/<lite_id>/group; the listener fires once and is
      // then detached.
      FirebaseDatabase.getInstance().getReference().child("lite")
         .child(cc).child("RWTransactions")
         .child(settings.getString("lite_id", "")).child("group").addListenerForSingleValueEvent(new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot snapshot) {
            // Falls back to the "group_node" preference when the node is missing or empty.
            String grpid = settings.getString("group_node", "");

            if (snapshot != null) {
               if (snapshot.getValue() != null) {
                  grpid = snapshot.getValue(String.class);
               }
            }
            // Stored as "grp", which fetrew's filtering and the empty-state messages read later.
            editor.putString("grp", grpid);
            editor.apply();
            String enckey = settings.getString("api_enc_key", "");
            String encmethod = settings.getString("api_enc_method", "");
            // The encryption key and method both come from preferences.
            callapi(grpid,enckey,encmethod);
         }

         @Override
         public void onCancelled(DatabaseError databaseError) {
         }
      });
   }

   /**
    * Shows step count_carousal of a three-step dialog; Okay on steps 1 and 2 calls this method
    * again with the next text, and on step 3 stores todays_date through prefManager and closes the
    * dialog.
    */
   public void carousaldialog(int count_carousal, String text, String next) {
      try {
         carousaldialog.setContentView(R.layout.carousal_view);
         // Back presses and outside taps are blocked, so only the button advances or closes the
         // dialog.
         carousaldialog.setCancelable(false);
         carousaldialog.setCanceledOnTouchOutside(false);
         carousaldialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         TextView carousal_txt = carousaldialog.findViewById(R.id.body);
         TextView Okay = carousaldialog.findViewById(R.id.next);
         carousal_txt.setText(text);
         Okay.setText(next);
         Okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (count_carousal == 1) {
                  carousaldialog(2, ctx.getResources().getString(R.string.rew_carousal_2), ctx.getResources().getString(R.string.next));
               } else if (count_carousal == 2) {
                  carousaldialog(3, ctx.getResources().getString(R.string.rew_carousal_3), ctx.getResources().getString(R.string.okay));
               } else if (count_carousal == 3) {
                  prefManager.setRewardCarousal(todays_date);
                  carousaldialog.dismiss();
                  carousaldialog.cancel();
               }
            }
         });
         // Later steps reuse the already showing dialog, so show() is called only for the first.
         if (!carousaldialog.isShowing()) {
            carousaldialog.show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Builds the request parameters, starts the view model call and observes its result, passing a
    * non-null body to handleApiResponse.
    */
   private void callapi(String grp, String enckey, String encmethod) {
      String pid = "";
      // pid is sent only for premium_status "1" or "2"; otherwise it goes as an empty string.
      if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
         pid = settings.getString("pid", "");
      }

      Map<String, String> params = new HashMap();
      params.put("ci", settings.getString("citycode", ""));
      params.put("co", settings.getString("countrycode", ""));
      params.put("cor", settings.getString("corpid", ""));
      params.put("grp", grp);
      params.put("pid", pid);
      params.put("uid", settings.getString("lite_id", ""));
      // "vi" is added only when "ven_id_lite" is non-empty.
      if (!settings.getString("ven_id_lite", "").equals("")) {
         params.put("vi", settings.getString("ven_id_lite", ""));
      }
      // The whole map is encrypted under the label "reward-list"; the plain map is passed on as
      // well.
      String encdata = custfunc.encryptFromHashmap(enckey, "reward-list", encmethod, params);
      appViewModel.loadRewardListApi(ctx, encdata, params, custfunc.getAccToken(), settings.getString("version_code", "999"));
      // getViewLifecycleOwner() throws when there is no view, hence the check; without a view the
      // result is not observed.
      if (getView() != null) {
         appViewModel.checkRewardListApi().observe(getViewLifecycleOwner(), new Observer<RewardList>() {
            @Override
            public void onChanged(RewardList body) {
               // A null body counts as failure: the loader is replaced by the generic error
               // screen.
               if (body != null) {
                  handleApiResponse(body);
               } else {
                  Toast.makeText(ctx, "Error try again later", Toast.LENGTH_SHORT).show();
                  anim_loader.cancelAnimation();
                  load.setVisibility(View.GONE);
                  errorscreen.setVisibility(View.VISIBLE);
                  err.setText(ctx.getResources().getString(R.string.SomethingWentWrong));
               }
            }
         });
      }
   }

   /**
    * Status 1 turns the comma-separated data and gdata fields into one prefixed id string, caches
    * it with today's stamp and passes it to rewards().
    */
   private void handleApiResponse(RewardList body) {
      Calendar calendar = Calendar.getInstance();
      if (body.getStatus() == 1) {
         String apirewids = null;
         boolean toelse = false;
         boolean nextelse = false;

         if (body.getData() == null || body.getData().equals("")) {
            toelse = true;
         } else {
            // Each data id gets the "91|" prefix, e.g. data "5,7" gives "91|5,91|7".
            List<String> apires = new ArrayList<>(Arrays.asList(body.getData().split(",")));
            apirewids = "";
            for (int i = 0; i <= apires.size() - 1; i++) {
               if (i != apires.size() - 1) {
                  apirewids += "91|" + apires.get(i) + ",";
               } else {
                  apirewids += "91|" + apires.get(i);
               }
            }
            // Only when gdata is empty is this data-only string stored and delivered; otherwise
            // the combined string below takes over.
            if (body.getGdata() == null || body.getGdata().equals("")) {
               String calendarday = settings.getString("lite_id", "");
               editor = settings.edit();
               // Stamping today's day-of-year makes loadData skip the network until the day
               // changes.
               editor.putString("isfb" + calendarday, String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)));
               editor.putString("apires", apirewids);
               editor.apply();
               if (body.getCategory() != null && body.getCategory().size() > 0) {
                  // Categories are cached under "catelist" and the chips rebuilt only when the
                  // response has any.
                  custfunc.saveMap(body.getCategory(), "catelist", ctx);
                  loadCategory();
               }
               fbRewardInterface.rewards(apirewids);
            }
         }

         if (body.getGdata() == null || body.getGdata().equals("")) {
            nextelse = true;
         } else {
            List<String> rewids = new ArrayList<>(Arrays.asList(body.getGdata().split(",")));
            // Each gdata id gets "0|" and is appended after the data ids, e.g. "91|5,91|7" plus
            // gdata "9" gives "91|5,91|7,0|9"; with empty data apirewids is null, giving "0|9".
            String rewapiids = apirewids == null ? "" : apirewids + ",";

            for (int j = 0; j <= rewids.size() - 1; j++) {
               if (j != rewids.size() - 1) {
                  rewapiids += "0|" + rewids.get(j) + ",";
               } else {
                  rewapiids += "0|" + rewids.get(j);
               }
            }
            String calendarday = settings.getString("lite_id", "");
            editor = settings.edit();
            editor.putString("isfb" + calendarday, String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)));
            editor.putString("apires", rewapiids);
            editor.apply();
            if (body.getCategory() != null && body.getCategory().size() > 0) {
               custfunc.saveMap(body.getCategory(), "catelist", ctx);
               loadCategory();
            }
            fbRewardInterface.rewards(rewapiids);

         }

         // With both fields empty, an empty id string is cached and delivered, which leads to the
         // empty-state message.
         if (toelse && nextelse){
            String calendarday = settings.getString("lite_id", "");
            editor = settings.edit();
            editor.putString("isfb" + calendarday, String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)));
            editor.putString("apires", "");
            editor.apply();
            if (body.getCategory() != null && body.getCategory().size() > 0) {
               custfunc.saveMap(body.getCategory(), "catelist", ctx);
               loadCategory();
            }
            fbRewardInterface.rewards("");
         }
      } else if (body.getStatus() == 0) {
         // Status 0 shows the server's message in a dialog.
         custfunc.sucessdialog(ctx, null, 0,
            ctx.getResources().getString(R.string.oops)
            , body.getMsg(),
            ctx.getResources().getString(R.string.greatbut));
      } else {
         // Any other status only shows a toast; the loader is left as is.
         Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * Empty input shows an empty-state message; anything else starts fetrew.
    */
   @Override
   public void rewards(String rewres) {
      // Both "[]" and "" mean no rewards.
      if (rewres.equals("[]") || rewres.equals("")) {
         // Adding an empty list after clear() leaves rewardslist empty.
         ArrayList<literewardmodel> list = new ArrayList<>();
         rewardslist.clear();
         rewardslist.addAll(list);

         anim_loader.cancelAnimation();
         load.setVisibility(View.GONE);
         if (custfunc.isInternetWorking(ctx)) {
            errorscreen.setVisibility(View.VISIBLE);
            // An empty "grp" shows not_available; otherwise the all-rewards-activated text is
            // shown.
            if (settings.getString("grp", "").equals("")) {
               err.setText(ctx.getResources().getString(R.string.not_available));
            } else{
               err.setText(ctx.getResources().getString(R.string.all_rewards_activated_start)+
                  ctx.getResources().getString(R.string.all_rewards_activated_end));
            }
         } else {
            errorscreen.setVisibility(View.VISIBLE);
            err.setText(getResources().getString(R.string.nointernetfound));
         }
      } else {
         fetrew();
      }
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);

      // Reloads only when shown again and after_expiry is true, clearing the flag first so it runs
      // once per set.
      if (!hidden) {
         boolean onresume = settings.getBoolean("after_expiry", false);
         if (onresume) {
            editor.putBoolean("after_expiry", false);
            editor.apply();

            errorscreen.setVisibility(View.GONE);
            bottom_load.setVisibility(View.GONE);
            loadData();
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // "activated" is not cleared here, so every resume reloads from the cached ids while it
      // stays true.
      boolean onresume = settings.getBoolean("activated", false);
      if (onresume) {
         anim_loader.playAnimation();
         load.setVisibility(View.VISIBLE);

         loadCategory();
         fbRewardInterface.rewards( settings.getString("apires", ""));
      }
   }

   /**
    * Observes the view model's reward list and appends to rewardslist each reward that passes the
    * checks, then refreshes the display.
    */
   private void fetrew() {

      // Cleared even when there is no view, before the early return.
      rewardslist.clear();
      if(getView()==null)
         return;
      // Removing earlier observers keeps a single one attached across repeated calls.
      appViewModel.getAllRewards().removeObservers(getViewLifecycleOwner());
      appViewModel.getAllRewards().observe(getViewLifecycleOwner(), new Observer<List<literewardmodel>>() {
         @Override
         public void onChanged(List<literewardmodel> rewards) {
            if (rewards.size() > 0) {
               data_fetched = rewards.size();
               ArrayList<literewardmodel> inactive_rewards=new ArrayList<>();
               String grp = settings.getString("grp", "");

               // A full pass runs when more than one reward arrived and rewardslist is empty;
               // otherwise only the last reward is checked and appended, e.g. a sixth emission
               // after five checks index 5.
               if (data_fetched > 1 && rewardslist.size()==0) {
                  for (int rewcount = 0; rewcount < rewards.size(); rewcount++) {
                     if (grp.equals("")) {
                        // Kept when getLi() parsed as an int exceeds getAc(), e.g. "5" against 3,
                        // and isUserAge returns 0 or more; a non-numeric getLi() makes parseInt
                        // throw.
                        if (Integer.parseInt(rewards.get(rewcount).getLi()) > rewards.get(rewcount).getAc())
                           if (custfunc.isUserAge(rewards.get(rewcount).getUg(), rewards.get(rewcount).getEd(), settings, false) >= 0)
                              inactive_rewards.add(rewards.get(rewcount));
                     } else if (Integer.parseInt(rewards.get(rewcount).getLi()) > rewards.get(rewcount).getAc())
                        if (!grp.contains(rewards.get(rewcount).getGr()))
                           if (custfunc.isUserAge(rewards.get(rewcount).getUg(), rewards.get(rewcount).getEd(), settings, false) >= 0)
                              inactive_rewards.add(rewards.get(rewcount));
                  }

               } else {
                  literewardmodel reward = rewards.get(data_fetched - 1);
                  if (grp.equals("")) {
                     if (Integer.parseInt(reward.getLi()) > reward.getAc())
                        if (custfunc.isUserAge(reward.getUg(), reward.getEd(), settings, false) >= 0) {
                           inactive_rewards.add(reward);
                        }
                  } else if (Integer.parseInt(reward.getLi()) > reward.getAc())
                     if (!grp.contains(reward.getGr()))
                        if (custfunc.isUserAge(reward.getUg(), reward.getEd(), settings, false) >= 0) {
                           inactive_rewards.add(reward);
                        }
               }

               // A non-empty emission always hides the bottom loader.
               bottom_load.setVisibility(View.GONE);

               // Appended, not replaced, so incremental emissions build up the list.
               rewardslist.addAll(inactive_rewards);
               allRewardsShow();
            }else{
               // An empty emission shows not_available without touching rewardslist.
               err.setText(ctx.getResources().getString(R.string.not_available));
               errorscreen.setVisibility(View.VISIBLE);
            }

            // The loader is hidden only after the first emission, whatever its size.
            if (load.getVisibility() == View.VISIBLE) {
               anim_loader.cancelAnimation();
               load.setVisibility(View.GONE);
            }
         }
      });
   }

   /**
    * used to show data on card view.
    */
   private void allRewardsShow() {
      errorscreen.setVisibility(View.GONE);

      // Resets any chip filter to show all kept rewards.
      filterlist.clear();
      filterlist.addAll(rewardslist);
      newrewadapt.notifyDataSetChanged();

      // Nothing passed the checks: the message depends on whether "grp" is set.
      if(filterlist.size()==0){
         if (settings.getString("grp", "").equals("")) {
            err.setText(ctx.getResources().getString(R.string.not_available));
         } else{
            err.setText(ctx.getResources().getString(R.string.all_rewards_activated_start)+
               ctx.getResources().getString(R.string.all_rewards_activated_end));

         }
         errorscreen.setVisibility(View.VISIBLE);
      }
   }

   private void loadCategory() {
      Map<String, Object> dataMap = custfunc.loadMap("catelist", ctx);
      // An empty cached map leaves the chips unchanged and their visibility as it was.
      if (dataMap.size() > 0) {

         // Cleared first so repeated calls do not duplicate chips.
         categorylist.clear();

         String[] allrewards = new String[]{"-1", "All"};
         categorylist.add(allrewards);

         String[] shorttermrew=new String[]{"-2","Short term"};
         categorylist.add(shorttermrew);

         String[] longtermrew=new String[]{"-3","Long term"};
         categorylist.add(longtermrew);

         // Each cached entry becomes a chip {key, value.toString()} after the three fixed chips.
         for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            String[] strings = new String[]{entry.getKey(), entry.getValue().toString()};
            categorylist.add(strings);
         }
         categoryTag.notifyDataSetChanged();
         categoryrecycler.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Refills filterlist from rewardslist for the tapped chip and shows a message when nothing
    * matches.
    */
   @Override
   public void onItemClick(View view, int position) {
      categoryPos = position;

      // Logs the lowercased label, e.g. the Short term chip logs "filter_short term".
      custfunc.registerEventToFB(ctx, null, "filter_" + categorylist.get(categoryPos)[1].toLowerCase(), null, settings);
      errorscreen.setVisibility(View.GONE);


      filterlist.clear();
      for (int i = 0; i < rewardslist.size(); i++) {
         // Rewards without getCat() appear only under position 0.
         if (rewardslist.get(i).getCat() == null) {
            if (categoryPos == 0)
               filterlist.add(rewardslist.get(i));
         } else {
            // Otherwise a reward matches when its comma-separated getCat() contains the chip id,
            // e.g. "4,12" for id "12", or when getGr() is "1" under -2 or "3" under -3.
            if (categoryPos == 0)
               filterlist.add(rewardslist.get(i));
            else if (Arrays.asList(rewardslist.get(i).getCat().split(",")).contains(categorylist.get(categoryPos)[0]) || categorylist.get(categoryPos)[0].equals("-1")
            || (rewardslist.get(i).getGr().equals("1") && categorylist.get(categoryPos)[0].equals("-2"))
            ||(rewardslist.get(i).getGr().equals("3") && categorylist.get(categoryPos)[0].equals("-3"))) {
               filterlist.add(rewardslist.get(i));
            }
         }
      }

      newrewadapt.notifyDataSetChanged();

      if(filterlist.size()==0){
         if(settings.getString("grp", "").equals("")){
            err.setText(ctx.getResources().getString(R.string.not_available));
         }else if(settings.getString("grp", "").contains(String.valueOf(reward_term))){
            if(reward_term==0)
               err.setText(ctx.getResources().getString(R.string.all_rewards_activated_start)+
                  ctx.getResources().getString(R.string.all_rewards_activated_end));
            else if(reward_term==1)
               err.setText(ctx.getResources().getString(R.string.all_st_rewards_activated)+
                  ctx.getResources().getString(R.string.all_rewards_activated_end));
            else if(reward_term==2)
               err.setText(ctx.getResources().getString(R.string.all_mt_rewards_activated)+
                  ctx.getResources().getString(R.string.all_rewards_activated_end));
            else if(reward_term==3)
               err.setText(ctx.getResources().getString(R.string.all_lt_rewards_activated)+
                  ctx.getResources().getString(R.string.all_rewards_activated_end));
         }else{
            err.setText(ctx.getResources().getString(R.string.not_available));
         }
         errorscreen.setVisibility(View.VISIBLE);
      }
   }


}
