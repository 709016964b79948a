/*
 * Holds the reward, challenge, banner, partner, user and store data that screens observe. Every
 * LiveData comes from the injected newrewRep, and most calls also pass the app's
 * SharedPreferences. Many getters cache their first LiveData in a field and return that same
 * object afterward. The active and achieved reward and challenge getters also rebuild their
 * LiveData when a comma-separated node list in preferences no longer has as many entries as the
 * loaded list. The "More" getters, expired lists, store products and several GP lists ask the
 * repository anew on each call, and the delete and update methods forward straight to it.
 */
package com.garnobex.fitkit.Lite;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.firestore.QuerySnapshot;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomFunctions.GoogleFit;
import com.garnobex.fitkit.FirebaseModels.BannerModel;
import com.garnobex.fitkit.FirebaseModels.WheelData;
import com.garnobex.fitkit.FirebaseModels.literewardmodel;
import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.garnobex.fitkit.FirebaseModels.refrewmodel;
import com.garnobex.fitkit.Lite.Challenges.Challengemodel;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.daos.ShopDao;
import com.garnobex.fitkit.Lite.remoteDB.models.RewardList;
import com.garnobex.fitkit.Lite.shop.store.api.pojo.ProductCollectionResponse;
import com.garnobex.fitkit.Lite.shop.store.firebase_model.StoreCategoryModel;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class newrewVM extends ViewModel {


    /**
     * Cache fields for the lazy getters below. Null means the repository has not been asked yet.
     */
    private LiveData<Map<String, String>> liveStatusData;
    private LiveData<Map<String, String>> liveChallengeStatusData;
    private LiveData<ArrayList<refrewmodel>> liveDataNormalGpRewards;
    private LiveData<ArrayList<Challengemodel>> liveDataMyActChall;
    private LiveData<ArrayList<Challengemodel>> liveDataMyAchieveChall;
    private LiveData<ArrayList<Challengemodel>> liveDataMyExpireChall;
    private LiveData<ArrayList<literwtransmodel>> liveDataMyActRew;
    private LiveData<ArrayList<literwtransmodel>> liveDataMyAchieveRew;
    private LiveData<ArrayList<literwtransmodel>> liveDataMyExpireRew;
    private LiveData<DataSnapshot> livedataCorp;
    private LiveData<DataSnapshot> livePoweredby;
    private LiveData<DataSnapshot> livedataVen;
    private LiveData<QuerySnapshot> livedataUser;
    private LiveData<DataSnapshot> liveVersion;
    private LiveData<DataSnapshot> liveDataAct;
    private LiveData<ArrayList<String[]>> liveDataRp;
    private LiveData<ArrayList<literewardmodel>> liveDataFR;
    private LiveData<ArrayList<Challengemodel>> liveDataFC;
    private LiveData<ArrayList<String[]>> liveDataFGP;
    private LiveData<ArrayList<BannerModel>> liveDatabanner;
    private LiveData<List<literewardmodel>> liveDataRew;
    private LiveData<ArrayList<Challengemodel>> liveDataChall;
    private LiveData<ArrayList<refrewmodel>> liveDataGpUnlock;
    private LiveData<ProductCollectionResponse> liveDataStoreProducts;
    private LiveData<ArrayList<refrewmodel>> liveDataGpExclusive;
    private LiveData<ArrayList<WheelData>> liveDataGpWheel;
    private LiveData<ArrayList<refrewmodel>> liveDataGpReferral;
    private LiveData<ArrayList<String[]>> liveDataGpCatProduct;
    private LiveData<ArrayList<String[]>> liveDataGpCatSub;
    /**
     * The More* fields are replaced on every paging call, so each holds only the LiveData of the
     * latest request.
     */
    private LiveData<ArrayList<String[]>> liveDataMoreFGP;
    private LiveData<ArrayList<BannerModel>> liveDataMoreBanners;
    private LiveData<ArrayList<literewardmodel>> liveDataMoreFR;
    private LiveData<ArrayList<Challengemodel>> liveDataMoreFC;
    private LiveData<ArrayList<String[]>> liveDataMoreRp;
    private LiveData<ArrayList<refrewmodel>> liveDataMoreGpUnlock;
    private LiveData<ArrayList<WheelData>> liveDataMoreGpWheel;
    private LiveData<ArrayList<refrewmodel>> liveDataMoreGpReferral;
    /**
     * Null until loadRewardListApi runs. checkRewardListApi returns whatever that call last
     * stored.
     */
    private LiveData<RewardList> rewardListApiData;
    /**
     * The getters hand out these same list instances, not copies, so a change made by any caller
     * is seen by every other caller for the ViewModel's lifetime.
     */
    List<StoreCategoryModel> storeCategoryList = new ArrayList<>();
    List<StoreCategoryModel> flashSaleCategoryList = new ArrayList<>();
    public boolean flashBannerListAdded = false;
    SharedPreferences settings;
    /**
     * Field injection: repository, shopDao and gpDao are null while the constructor runs and are
     * set right after it by newrewVM_Factory, before the instance is returned.
     */
    @Inject
    newrewRep repository;
    @Inject
    ShopDao shopDao;
    @Inject
    GpDao gpDao;


    @Inject
    public newrewVM(Application application) {
        // The preference file name comes from a string resource, and most repository calls below
        // receive this instance.
        settings = application.getApplicationContext().getSharedPreferences(application.getApplicationContext().getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
    }

    /**
     * Each call replaces rewardListApiData with a new LiveData. Observers attached to an earlier
     * result won't see later loads, so callers must call checkRewardListApi again after loading.
     */
    public void loadRewardListApi(Context ctx, String token , Map<String, String> fields, String accToken, String v) {

          this.rewardListApiData = repository.callRewardListApi(ctx,token,fields,accToken,v);
    }
    public LiveData<RewardList> checkRewardListApi()
    {
        return this.rewardListApiData;
    }
    public LiveData<Map<String, String>> getStatusData() {
        // The repository is asked only once. Later calls return the cached LiveData even if
        // preferences have changed since.
        if (liveStatusData == null) {
            liveStatusData = repository.getStatusNodesData(settings);
        }

        return liveStatusData;
    }

    public LiveData<Map<String, String>> getChallengeStatusData() {
        if (liveChallengeStatusData == null) {
            liveChallengeStatusData = repository.getChallStatusNodesData(settings);
        }

        return liveChallengeStatusData;
    }

    public LiveData<ArrayList<literwtransmodel>> getMyActiveAllRewards() {
        if (liveDataMyActRew == null) {
            liveDataMyActRew = repository.getMyActiveRewards(settings);
        } else {
            // Reload when the stored node list no longer matches the loaded items
            String[] ss = settings.getString("active_node_to_fetch", "").split(",");
            // The emptiness test matters because "".split(",") gives one element, which would
            // otherwise count as one node. The check is also skipped while no value has arrived.
            // Example: with "a,b,c" stored and two items loaded, 3 != 2, so a new LiveData
            // replaces the field and callers must observe the returned object again.
            if (!settings.getString("active_node_to_fetch", "").equals("") && liveDataMyActRew.getValue() != null) {
                if (ss.length != liveDataMyActRew.getValue().size()) {
                    liveDataMyActRew = repository.getMyActiveRewards(settings);
                }
            }
        }
        return liveDataMyActRew;
    }


    public LiveData<ArrayList<literwtransmodel>> getMyAchievedAllRewards() {
        if (liveDataMyAchieveRew == null) {
            liveDataMyAchieveRew = repository.getMyAchieveRewards(settings);
        } else {
            // Same count rule as the active rewards, read from the achieve_node_to_fetch key.
            String[] ss = settings.getString("achieve_node_to_fetch", "").split(",");
            if (!settings.getString("achieve_node_to_fetch", "").equals("") && liveDataMyAchieveRew.getValue() != null) {
                if (ss.length != liveDataMyAchieveRew.getValue().size()) {
                    liveDataMyAchieveRew = repository.getMyAchieveRewards(settings);
                }
            }
        }
        return liveDataMyAchieveRew;
    }



    /**
     * Not cached. Every call asks the repository again, passing shownItems through.
     */
    public LiveData<ArrayList<literwtransmodel>> getMyExpiredAllRewards(int shownItems) {
        return repository.getMyExpireRewards(settings,shownItems);
    }

    public LiveData<ArrayList<Challengemodel>> getMyActiveAllChallenges() {
        if (liveDataMyActChall == null) {
            liveDataMyActChall = repository.getMyActiveChallenges(settings);
        } else {
            // Same count rule as the reward getters, using the challenge-specific preference key.
            String[] ss = settings.getString("active_node_to_fetch_challenge", "").split(",");
            if (!settings.getString("active_node_to_fetch_challenge", "").equals("") && liveDataMyActChall.getValue() != null) {
                if (ss.length != liveDataMyActChall.getValue().size()) {
                    liveDataMyActChall = repository.getMyActiveChallenges(settings);
                }
            }
        }

        return liveDataMyActChall;
    }



    public LiveData<ArrayList<Challengemodel>> getMyAchievedAllChallenges() {
        if (liveDataMyAchieveChall == null) {
            liveDataMyAchieveChall = repository.getMyAchieveChallenges(settings);
        } else {
            // Same count rule again, read from the achieve_node_to_fetch_challenge key.
            String[] ss = settings.getString("achieve_node_to_fetch_challenge", "").split(",");
            if (!settings.getString("achieve_node_to_fetch_challenge", "").equals("") && liveDataMyAchieveChall.getValue() != null) {
                if (ss.length != liveDataMyAchieveChall.getValue().size()) {
                    liveDataMyAchieveChall = repository.getMyAchieveChallenges(settings);
                }
            }
        }

        return liveDataMyAchieveChall;
    }



    /**
     * Not cached, like the expired rewards. Each call returns a fresh LiveData from the
     * repository.
     */
    public LiveData<ArrayList<Challengemodel>> getMyExpiredAllChallenges(int shownItems) {
        return repository.getMyExpireChallenges(settings,shownItems);
    }



    /**
     * This getter and the ones down to getAllActivities cache their first LiveData and never
     * refresh it for the ViewModel's lifetime.
     */
    public LiveData<DataSnapshot> getCorpData() {
        if (livedataCorp == null) {
            livedataCorp = repository.getCorpdata(settings);
        }
        return livedataCorp;
    }


    public LiveData<DataSnapshot> getPoweredBy() {
        if (livePoweredby == null) {
            livePoweredby = repository.getPoweredBy(settings);
        }
        return livePoweredby;
    }


    public LiveData<DataSnapshot> getVendorData() {
        if (livedataVen == null) {
            livedataVen = repository.getVendordata(settings);
        }
        return livedataVen;
    }


    public LiveData<QuerySnapshot> getUserData() {
        if (livedataUser == null) {
            livedataUser = repository.getUserdata(settings);
        }
        return livedataUser;
    }


    public LiveData<DataSnapshot> getVersionInfo() {
        if (liveVersion == null) {
            // Unlike most getters, getVersion and getActivity take no preferences.
            liveVersion = repository.getVersion();
        }
        return liveVersion;
    }


    public LiveData<DataSnapshot> getAllActivities() {
        if (liveDataAct == null) {
            liveDataAct = repository.getActivity();
        }

        return liveDataAct;
    }





    public LiveData<ArrayList<String[]>> getRewPartners() {
        if (liveDataRp == null) {
            liveDataRp = repository.getRewpartners(settings);
        }

        return liveDataRp;
    }


    /**
     * Not cached. Each call overwrites liveDataMoreRp with a new LiveData built from value and id.
     */
    public LiveData<ArrayList<String[]>> getMoreRpData(double value, String id) {
        liveDataMoreRp = repository.getMoreRewpartners(settings, value, id);
        return liveDataMoreRp;
    }

    /**
     * fetchAll only matters on the first call. Once the field is set, later calls return the first
     * result whatever flag they pass.
     */
    public LiveData<ArrayList<literewardmodel>> getFeaturedRewards(boolean fetchAll) {
        if (liveDataFR == null) {
            liveDataFR = repository.getFRewards(settings, fetchAll);
        }

        return liveDataFR;
    }


    public LiveData<ArrayList<literewardmodel>> getMoreFeaturedRewards(double value, String id) {
        liveDataMoreFR = repository.getMoreFRewards(settings, value, id);
        return liveDataMoreFR;
    }


    public LiveData<ArrayList<Challengemodel>> getFeaturedChallenges() {
        if (liveDataFC == null) {
            liveDataFC = repository.getFChallenges(settings);
        }
        return liveDataFC;
    }


    public LiveData<ArrayList<Challengemodel>> getMoreFeaturedChallenges(double value, String id) {
        liveDataMoreFC = repository.getMoreFChallenges(settings, value, id);
        return liveDataMoreFC;
    }


    public LiveData<ArrayList<String[]>> getFeaturedGPRewards() {
        if (liveDataFGP == null) {
            liveDataFGP = repository.getFGPRewards(settings);
        }

        return liveDataFGP;
    }


    public LiveData<ArrayList<String[]>> getMoreFeaturedGPRewards(double value, String id) {
        liveDataMoreFGP = repository.getMoreFGPRewards(settings, value, id);
        return liveDataMoreFGP;
    }


    public LiveData<ArrayList<BannerModel>> getBanners() {
        if (liveDatabanner == null) {
            liveDatabanner = repository.getbanners(settings);
        }
        return liveDatabanner;
    }


    /**
     * Unlike the other More getters, value is a String here.
     */
    public LiveData<ArrayList<BannerModel>> getMoreBanners(String value, String id) {
        liveDataMoreBanners = repository.getMorebanners(settings, value, id);
        return liveDataMoreBanners;
    }


    public LiveData<List<literewardmodel>> getAllRewards() {
        if (liveDataRew == null) {
            liveDataRew = repository.getRewards(settings);
        }
        return liveDataRew;
    }


    public LiveData<ArrayList<Challengemodel>> getNewChallenges() {
        if (liveDataChall == null) {
            liveDataChall = repository.getChallenges(settings);
        }

        return liveDataChall;
    }


    public LiveData<ArrayList<refrewmodel>> getUnlockRewards() {
        if (liveDataGpUnlock == null) {
            liveDataGpUnlock = repository.getGPUrewards(settings);
        }
        return liveDataGpUnlock;
    }


    /**
     * Not cached. The category, key, offset and limit go straight to the repository, so every
     * request yields a separate LiveData.
     */
    public LiveData<ProductCollectionResponse> getStoreProducts(String categoryId, String apiKey, int offset, int limit) {
            return repository.getStoreProducts(categoryId, apiKey, offset, limit);
    }

    /**
     * value is an int here, while the rewards, challenges and partner More getters take a double.
     */
    public LiveData<ArrayList<refrewmodel>> getMoreUnlockRewards(int value, String id) {
        liveDataMoreGpUnlock = repository.getMoreGPUrewards(settings, value, id);
        return liveDataMoreGpUnlock;
    }



    /**
     * This getter, the two after it and getNormalGPRewards reach the repository on every call,
     * with no caching.
     */
    public LiveData<ArrayList<refrewmodel>> getGpExclusiveRewards() {
        return repository.getGPErewards(settings);
    }


    public LiveData<ArrayList<WheelData>> getWheelsRewards() {
        return repository.getWheels(settings);
    }


    public LiveData<ArrayList<refrewmodel>> getGpReferralRewards() {
        return repository.getGPRrewards(settings);
    }


    /**
     * Cached on first call like the other lazy getters; the category lists are fetched once.
     */
    public LiveData<ArrayList<String[]>> getGpCatProduct() {
        if (liveDataGpCatProduct == null) {
            liveDataGpCatProduct = repository.getGpProductCat(settings);
        }
        return liveDataGpCatProduct;
    }


    public LiveData<ArrayList<String[]>> getGpCatSub() {
        if (liveDataGpCatSub == null) {
            liveDataGpCatSub = repository.getGpSubCat(settings);
        }
        return liveDataGpCatSub;
    }



    public LiveData<ArrayList<refrewmodel>> getNormalGPRewards() {
        return repository.getNormalGPRew(settings);
    }

    /**
     * These delete and update methods return nothing, so completion or failure isn't reported back
     * through the ViewModel.
     */
    public void deleteAllGpLogs() {
          repository.deleteAllGpLogs();
    }

    public void updateGpLogs(String gph, DatabaseReference ref) {
             repository.updateGpLogs(gph,ref);
    }

    public void deleteMyPredictions() {
            repository.deleteMyPredictions();
    }
    public void deleteGpRewards() {
            repository.deleteGpRewards();
    }

    public void deleteChallenges() {
           repository.deleteChallenges();
    }

    public void deleteRewards() {
         repository.deleteRewards();
    }

    public void deleteGPTransactions() {
        repository.deleteGPTransaction();
    }

    public List<StoreCategoryModel> getStoreCategoryList() {
        return storeCategoryList;
    }
    public List<StoreCategoryModel> getFlashSaleCategoryList() {
        return flashSaleCategoryList;
    }

    public void updateMyPredictions( String paw,  DatabaseReference ref) {
        repository.updateMyPredictions(paw,ref);
    }

    /**
     * Uses the settings argument, not the field, so the caller chooses which preferences the
     * repository reads.
     */
    public LiveData<ArrayList<refrewmodel>> getRangeRewards(int start_range, int range, SharedPreferences settings, Custom_functions custom_functions) {
        return repository.getRangeRewards(start_range,range,settings,custom_functions);
    }
    public LiveData<ArrayList<refrewmodel>> getCategoryRewards(String catid, SharedPreferences settings, Custom_functions custfunc) {
        return repository.getCategoryRewards(catid,settings,custfunc);
    }

    /**
     * The model is forwarded as given, with no copy made here.
     */
    public void updateGpReward(refrewmodel gprewmodel)
    {
        repository.updateGpReward(gprewmodel);
    }

    public void callGoogleFit(Context ctx, ProgressBar donutprogress, TextView total_steps, TextView total_points, SharedPreferences settings, boolean permissionsAllowed) {
        // A new GoogleFit is built around the injected gpDao on each call. It would receive null
        // if this ran before member injection.
        GoogleFit gf = new GoogleFit(gpDao);
        gf.sub_to_fit(ctx,donutprogress,total_steps,total_points,settings,permissionsAllowed);
    }
}
