package com.garnobex.fitkit.Lite.shop.store.api;

import com.garnobex.fitkit.Lite.shop.store.api.pojo.ProductCollectionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

// Ecwid REST API v3, relative to APIClient's base URL (…/api/v3/<storeId>/)
public interface APIInterface {

    @GET("products")
    Call<ProductCollectionResponse> getProductsCollection(@Query("category") String categoryId,
                                                          @Query("offset") String offset,
                                                          @Query("limit") String limit);
}
