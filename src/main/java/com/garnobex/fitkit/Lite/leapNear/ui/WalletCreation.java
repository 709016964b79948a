/*
 * Runs a wallet sign-up and medal-claim screen as a chain of steps tracked in the
 * SharedPreferences keys lite_id, lna, lnw and nft. onCreate reads its parameters from the launch
 * URI, or from intent extras if that fails, then picks one step. The step is one of: store the
 * wallet address in Firestore, register it through the addMinter API, record a minted medal, or
 * show the medal list. Each asynchronous step writes its key to preferences only on success and
 * then calls the next one: updateFirestore, then callAddMinterApi, then handleResponse, then
 * createMedalUI. Creating a wallet or minting a medal opens a browser tab and finishes this
 * activity, passing along a return URL on the app's garnobex scheme.
 */
package com.garnobex.fitkit.Lite.leapNear.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.leapNear.models.Medal;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;
import com.garnobex.fitkit.Lite.remoteDB.models.AddMinter;
import com.garnobex.fitkit.R;
import com.safedk.android.utils.Logger;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class WalletCreation extends Hilt_WalletCreation implements MedalAdapter.ItemClickListener {
    Context ctx;
    FrameLayout frameLayout;
    LottieAnimationView anim_loader;
    /**
     * These are static, so every instance shares them, and each onCreate reassigns them.
     */
    static SharedPreferences settings;
    static SharedPreferences.Editor editor;

    @Inject RemoteApi remoteApi;
    Intent intent;

    TextView createWallet,title;
    ConstraintLayout createWalletLayout,checkWalletLayout;
    RecyclerView medalrv;
    Custom_functions custom_functions = new Custom_functions();

    ArrayList<Medal> medalList = new ArrayList<>();
    MedalAdapter medalAdapter;
    /**
     * These select the flow in onCreate. Each one stays null when it is absent from both the URI
     * and the extras.
     */
    String leapNearAddress=null,mintStatus=null,medalIden=null;
    String url_to_send;
    /**
     * The scores and goals are kept as strings. createMedalUI parses them with Long.parseLong.
     */
    String userScore = null,grpScore = null, grpRank = null,challGoal = null,partiGoal = null,grpGoal = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_creation);
        ctx=this;
        intent = getIntent();
        settings = getSharedPreferences("PREFS_NAME", 0);
        editor = settings.edit();

        frameLayout = findViewById(R.id.frameLayout);
        anim_loader = findViewById(R.id.anim_loader);
        anim_loader.playAnimation();
        frameLayout.setVisibility(View.VISIBLE);

        title=findViewById(R.id.createWalletTitle);
        title.setText("Congratulations " +settings.getString("firstname","")+ "!");

        createWallet=findViewById(R.id.createWallet);
        createWalletLayout=findViewById(R.id.createWalletLayout);
        checkWalletLayout=findViewById(R.id.checkWalletLayout);

        medalrv=findViewById(R.id.medalrv);
        medalrv.setLayoutManager(new LinearLayoutManager(ctx));

        medalAdapter=new MedalAdapter(ctx,medalList);
        medalAdapter.setClickListener(this);
        medalrv.setAdapter(medalAdapter);
        // Without a data URI, getData returns null and the first getQueryParameter call throws.
        // The catch then reads the same names from the intent extras.
        try {
            Uri intentData = getIntent().getData();
            leapNearAddress = intentData.getQueryParameter("LeapNearAddress");
            mintStatus = intentData.getQueryParameter("mintStatus");
            medalIden = intentData.getQueryParameter("medalId");
            userScore = intentData.getQueryParameter("sc");
            grpScore =intentData.getQueryParameter("gs");
            grpRank = intentData.getQueryParameter("gr");
            partiGoal = intentData.getQueryParameter("sg");
            challGoal = intentData.getQueryParameter("g");
            grpGoal = intentData.getQueryParameter("gg");
        }catch (Exception e){
            leapNearAddress = intent.getStringExtra("LeapNearAddress");
            mintStatus = intent.getStringExtra("mintStatus");
            medalIden = intent.getStringExtra("medalId");
            userScore = intent.getStringExtra("sc");
            grpScore =intent.getStringExtra("gs");
            grpRank = intent.getStringExtra("gr");
            partiGoal = intent.getStringExtra("sg");
            challGoal = intent.getStringExtra("g");
            grpGoal = intent.getStringExtra("gg");

        }
        if(userScore!=null){
            custom_functions.registerEventToFB(ctx,null,"lnw_open_params",null,settings);
            url_to_send = "garnobex://app?sc="+userScore+"&gs="+grpScore+"&gr="+grpRank+"&g="+challGoal+"&sg="+partiGoal+"&gg="+grpGoal;
        }else {
            custom_functions.registerEventToFB(ctx,null,"lnw_open_direct",null,settings);
            url_to_send = "garnobex://app";
        }
        createWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                walletCreationLink(url_to_send);
            }
        });
        // Every step needs a non-empty lite_id, because it is the Firestore document id. An empty
        // lna means the address is not stored yet. A stored lna with an empty lnw means addMinter
        // has not succeeded. Both set means the flow goes straight to the medal list. Any other
        // combination only hides the loader.
        if(leapNearAddress!=null){
            if(settings.getString("lna","").equals("") && !settings.getString("lite_id", "").equals("")){
                updateFirestore(leapNearAddress);
            }else if(settings.getString("lnw","").equals("") && !settings.getString("lna","").equals("") && !settings.getString("lite_id", "").equals("")){
                callAddMinterApi(settings.getString("lna",""));
            }else if(!settings.getString("lnw","").equals("") && !settings.getString("lna","").equals("") && !settings.getString("lite_id", "").equals("")){
                createMedalUI();
            }else {
                anim_loader.cancelAnimation();
                frameLayout.setVisibility(View.GONE);
            }
        }else if(mintStatus!=null){
            if(mintStatus.equals("success")){
                // Splitting an empty string gives [""], so the list has one element, an empty one.
                // That is why the next check tests get(0).equals("") as well as size 0. For
                // example, nft="" with medalId 2 gives "2", and nft="1" gives "1,2".
                List<String> nft = new ArrayList<String>(Arrays.asList(settings.getString("nft","").split(",")));
                // If the medal is already recorded, or there is no lite_id to write to, the
                // Firestore update is skipped and the list is shown directly.
                if(nft.contains(medalIden)|| settings.getString("lite_id", "").equals("")){
                    createMedalUI();
                }else {
                    String nftFinal;
                    if(nft.size()==0 || nft.get(0).equals("")){
                        nftFinal = medalIden;
                    }else {
                        nftFinal = settings.getString("nft","") + "," + medalIden;
                    }
                    updateFirestoreNft(nftFinal);
                }
            }else {
                custom_functions.sucessdialog(ctx,null,2,ctx.getResources().getString(R.string.oops),ctx.getResources().getString(R.string.error_try_later),ctx.getResources().getString(R.string.greatbut));
            }
        }else {
            // With no return parameters, a user without a stored address sees the create-wallet
            // layout. The other branches resume at whatever step the preferences show as
            // unfinished.
            if(settings.getString("lna","").equals("") && !settings.getString("lite_id", "").equals("")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // On API 23+, use light status bar icons
                    View decorView = getWindow().getDecorView();
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.create_wallet_start_page_back)); // match the wallet start page background
                }
                anim_loader.cancelAnimation();
                frameLayout.setVisibility(View.GONE);
            }else if (settings.getString("lnw", "").equals("") && !settings.getString("lna", "").equals("") && !settings.getString("lite_id", "").equals("")){
                callAddMinterApi(settings.getString("lna",""));
            }else if(!settings.getString("lnw","").equals("") && !settings.getString("lna","").equals("") && !settings.getString("lite_id", "").equals("")){
                createMedalUI();
            }else {
                anim_loader.cancelAnimation();
                frameLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Silver is always listed. Gold and the trophy are listed when they have been minted or when
     * the current scores qualify. The collected flag is true only for ids found in nft.
     */
    private void createMedalUI(){
        try {
            // Medals are appended to medalList without clearing it first.
            List<String> nft = new ArrayList<String>(Arrays.asList(settings.getString("nft","").split(",")));
            if (nft.contains("1")){
                medalList.add(new Medal(1,"Silver Medal","For participating in state challenge!",null,this.ctx.getResources().getDrawable(R.mipmap.silver_medal),true));
            }else {
                medalList.add(new Medal(1,"Silver Medal","For participating in state challenge!",null,this.ctx.getResources().getDrawable(R.mipmap.silver_medal),false));

            }
            if (nft.contains("2")){
                medalList.add(new Medal(2,"Gold Medal","For completing personal goal!",null,this.ctx.getResources().getDrawable(R.mipmap.gold_medal),true));
            }else if (userScore!=null && Long.parseLong(userScore)>=Long.parseLong(challGoal)){
                medalList.add(new Medal(2,"Gold Medal","For completing personal goal!",null,this.ctx.getResources().getDrawable(R.mipmap.gold_medal),false));
            }
            if (nft.contains("3")){
                medalList.add(new Medal(3,"Trophy","For achieving group goal!",null,this.ctx.getResources().getDrawable(R.mipmap.group_trophy),true));
            }else if(userScore!=null && (Long.parseLong(grpScore)>=Long.parseLong(grpGoal) || (grpRank!=null && grpRank.equals("1")))){
                medalList.add(new Medal(3,"Trophy","For achieving group goal!",null,this.ctx.getResources().getDrawable(R.mipmap.group_trophy),false));
            }
            // The layouts switch only after the list has been filled, so the medal view never
            // appears half-built.
            medalAdapter.notifyDataSetChanged();
            createWalletLayout.setVisibility(View.GONE);
            checkWalletLayout.setVisibility(View.VISIBLE);
            anim_loader.cancelAnimation();
            frameLayout.setVisibility(View.GONE);
        }catch (Exception e){
            Toast.makeText(ctx, ctx.getResources().getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
        }
    }
    private void updateFirestoreNft(String uploadnft){
        // Each country has its own collection, "liteusers_" plus the countrycode, and each user's
        // document is keyed by lite_id.
        FirebaseFirestore.getInstance().collection("liteusers_" + settings.getString("countrycode", "")).document(settings.getString("lite_id",""))
                .update("nft",uploadnft).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // Preferences change only after the remote write succeeds, so a failed write
                // leaves the step unmarked for the next launch.
                editor.putString("nft",uploadnft);
                editor.apply();
                custom_functions.registerEventToFB(ctx,null,"lnw_mint_"+medalIden,null,settings);
                createMedalUI();
            }
        }).addOnFailureListener(loaderFailureListener());
    }
    /**
     * The first step stores the wallet address remotely and locally, then moves on to register it
     * through addMinter.
     */
    private void updateFirestore(String leapNearAddress){
        FirebaseFirestore.getInstance().collection("liteusers_" + settings.getString("countrycode", "")).document(settings.getString("lite_id",""))
                .update("lna",leapNearAddress).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                editor.putString("lna",leapNearAddress);
                editor.apply();
                custom_functions.registerEventToFB(ctx,null,"lnw_create",null,settings);
                callAddMinterApi(leapNearAddress);
            }
        }).addOnFailureListener(loaderFailureListener());
    }
    /**
     * All Firestore failures share this handler. It hides the loader and shows a toast, and does
     * not retry.
     */
    private OnFailureListener loaderFailureListener(){
        return new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                anim_loader.cancelAnimation();
                frameLayout.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Opens the wallet page in a Custom Tab with 3 and the return URL encoded by
     * getEncodedLeapConfig. It then finishes this activity, so coming back from the tab does not
     * resume this instance.
     */
    private void walletCreationLink(String url_to_send){
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        safedk_CustomTabsIntent_launchUrl_46a735ad316dd66561bc1347435a4f91(customTabsIntent, WalletCreation.this, Uri.parse("https://auth.leapwallet.io/?leapConfig=" + custom_functions.getEncodedLeapConfig(3,url_to_send)));
        finish();

    }
    /**
     * Works the same as walletCreationLink, but on the mint page and with the medal id in place of
     * 3.
     */
    private void mintCollectionLink(int medal_id,String url_to_send){
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        safedk_CustomTabsIntent_launchUrl_46a735ad316dd66561bc1347435a4f91(customTabsIntent, WalletCreation.this, Uri.parse("https://auth.leapwallet.io/mintnftCollection.html?leapConfig=" + custom_functions.getEncodedLeapConfig(medal_id,url_to_send)));
        finish();

    }
    /**
     * The request body holds cc, lna and uid. encstring is built from that same map using the
     * stored key and method, and both are sent together.
     */
    private void callAddMinterApi(String lna){
        Map<String, String > hashMap = new HashMap<>();
        hashMap.put("cc", settings.getString("countrycode", ""));
        hashMap.put("lna",lna);
        hashMap.put("uid", settings.getString("lite_id", ""));
        String encstring = custom_functions.encryptFromHashmap(settings.getString("api_enc_key",""), "load-leap-wallet", settings.getString("api_enc_method",""), hashMap);
        // In maintenance mode no request is made. A dialog is shown instead, posted through the
        // main looper twice, so it appears after the messages already queued.
        if (Custom_functions.isUnderMaintenance(settings, ctx)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new Custom_functions().sucessdialog(ctx, null, 6, ctx.getString(R.string.dialog_header), ctx.getString(R.string.maintenance_body), ctx.getString(R.string.okay));
                        }
                    });
                }
            });
        }else {
            // version_code falls back to "999" when it has not been stored.
            remoteApi.addMinter(encstring, hashMap,custom_functions.getAccToken(),settings.getString("version_code","999")).enqueue(new Callback<AddMinter>() {
                @Override
                public void onResponse(Call<AddMinter> call, Response<AddMinter> response) {
                    // Both non-2xx responses and network failures end in the same toast.
                    if (response.isSuccessful()){
                        handleResponse(response.body());
                    }else {
                        Toast.makeText(ctx, "Error try again later", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AddMinter> call, Throwable t) {
                    Toast.makeText(ctx, "Error try again later", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    private void handleResponse(AddMinter handleAreaRefreshResponse){
        // Status 1 sets lnw to "1" in Firestore, then in preferences, then builds the medal list.
        // Status 2 shows the server's message in a dialog. Any other status shows a generic toast.
        if (handleAreaRefreshResponse.getStatus()==1){
            FirebaseFirestore.getInstance().collection("liteusers_" + settings.getString("countrycode", "")).document(settings.getString("lite_id",""))
                    .update("lnw","1").addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    editor.putString("lnw","1");
                    editor.apply();
                    custom_functions.registerEventToFB(ctx,null,"lnw_load",null,settings);
                    createMedalUI();
                }
            }).addOnFailureListener(loaderFailureListener());
        }
        else if (handleAreaRefreshResponse.getStatus()==2){
            custom_functions.sucessdialog(ctx,null,2,ctx.getResources().getString(R.string.oops),handleAreaRefreshResponse.getMsg(),ctx.getResources().getString(R.string.greatbut));
        }
        else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position>=0) {
            if (userScore != null){
                // The medal id goes both to the mint page config and onto the return URL, so the
                // relaunch can read medalId and mintStatus and reach the nft branch in onCreate.
                mintCollectionLink(medalList.get(position).getId(),url_to_send+"&medalId="+medalList.get(position).getId());
            }else {
                mintCollectionLink(medalList.get(position).getId(),url_to_send+"?medalId="+medalList.get(position).getId());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When this activity is the only one in its task, back opens litehome instead of leaving
        // the app.
        if (isTaskRoot()) {
            safedk_WalletCreation_startActivity_7b4531254b1f83d7e1dbd914df8b3acd(this, new Intent(ctx, litehome.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Logs the call, then launches the URL in the Custom Tab. A null uri returns without launching
     * anything.
     */
    public static void safedk_CustomTabsIntent_launchUrl_46a735ad316dd66561bc1347435a4f91(CustomTabsIntent customTabsIntent, Context context, Uri uri) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
        if (uri == null) {
            return;
        }
        customTabsIntent.launchUrl(context, uri);
    }

    /**
     * Logs the call, then starts the activity. A null intent is ignored.
     */
    public static void safedk_WalletCreation_startActivity_7b4531254b1f83d7e1dbd914df8b3acd(WalletCreation walletCreation, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/leapNear/ui/WalletCreation;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        walletCreation.startActivity(intent);
    }
}
