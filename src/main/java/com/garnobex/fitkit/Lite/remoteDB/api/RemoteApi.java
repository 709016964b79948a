package com.garnobex.fitkit.Lite.remoteDB.api;

import com.garnobex.fitkit.Lite.remoteDB.models.AddMinter;
import com.garnobex.fitkit.Lite.remoteDB.models.ChallengeList;
import com.garnobex.fitkit.Lite.remoteDB.models.Feedback;
import com.garnobex.fitkit.Lite.remoteDB.models.GpMyRewards;
import com.garnobex.fitkit.Lite.remoteDB.models.PlanList;
import com.garnobex.fitkit.Lite.remoteDB.models.RaiseTicket;
import com.garnobex.fitkit.Lite.remoteDB.models.RewardList;
import com.garnobex.fitkit.Lite.remoteDB.models.SignUpOtp;
import com.garnobex.fitkit.Lite.remoteDB.models.SpinVoucher;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

// REST API of the app server (base URL Constants.GET_API_BASE_URL).
// POST calls: header "token" = encryptFromHashmap(key, action, method, fields), form fields, ?access-token=&v=
public interface RemoteApi {

    @GET("login/liteotp")
    Call<SignUpOtp> getOtpForSignup(@Query("mobile") String mobile,
                                    @Query("country") String country,
                                    @Query("access-token") String accessToken,
                                    @Query("v") String v);

    @FormUrlEncoded
    @POST("lite/challengelist")
    Call<ChallengeList> getChallengeListData(@Header("token") String token,
                                             @FieldMap Map<String, String> fields,
                                             @Query("access-token") String accessToken,
                                             @Query("v") String v);

    @FormUrlEncoded
    @POST("lite/reward-list")
    Call<RewardList> getRewardListData(@Header("token") String token,
                                       @FieldMap Map<String, String> fields,
                                       @Query("access-token") String accessToken,
                                       @Query("v") String v);

    @FormUrlEncoded
    @POST("lite/plan-list")
    Call<PlanList> getPlansList(@Header("token") String token,
                                @FieldMap Map<String, String> fields,
                                @Query("access-token") String accessToken,
                                @Query("v") String v);

    @FormUrlEncoded
    @POST("lite/claim-spin-voucher")
    Call<SpinVoucher> getSpinVoucher(@Header("token") String token,
                                     @FieldMap Map<String, String> fields,
                                     @Query("access-token") String accessToken,
                                     @Query("v") String v);

    @FormUrlEncoded
    @POST("lite/redirect")
    Call<GpMyRewards> redirectToGpBuy(@Header("token") String token,
                                      @FieldMap Map<String, String> fields,
                                      @Query("access-token") String accessToken,
                                      @Query("v") String v);

    @FormUrlEncoded
    @POST("lite/load-leap-wallet")
    Call<AddMinter> addMinter(@Header("token") String token,
                              @FieldMap Map<String, String> fields,
                              @Query("access-token") String accessToken,
                              @Query("v") String v);

    @FormUrlEncoded
    @POST("lite/raiseticket")
    Call<RaiseTicket> raiseTicket(@Header("token") String token,
                                  @FieldMap Map<String, String> fields,
                                  @Query("access-token") String accessToken,
                                  @Query("v") String v);

    @FormUrlEncoded
    @POST("lite/feedback")
    Call<Feedback> postFeedback(@Header("token") String token,
                                @FieldMap Map<String, String> fields,
                                @Query("access-token") String accessToken,
                                @Query("v") String v);
}
