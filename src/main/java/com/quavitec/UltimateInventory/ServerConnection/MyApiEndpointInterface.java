/*
 * Declares the web-service calls as a Retrofit interface, with paths resolved against the base URL
 * that RetrofitClient builds. GET methods carry their arguments as query parameters named by each
 * @Query. POST methods send one object, which the Gson converter turns into a JSON body. Every
 * method returns an unexecuted Call whose reply Gson maps onto ResponseObject, so callers must run
 * it themselves and then read whichever of its lists or results the endpoint fills.
 */
package com.quavitec.UltimateInventory.ServerConnection;

import com.quavitec.UltimateInventory.Model.InvItemsPostRequestModel;
import com.quavitec.UltimateInventory.Model.InvMachPostModel;
import com.quavitec.UltimateInventory.Transfer.TransferDocPost;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MyApiEndpointInterface {

    /**
     * Paged read: the bounds go out under the keys S_Row and E_Row, while GetItemsDetails below
     * uses S_row and L_row, so the key spelling differs per endpoint.
     */
    @GET("GetInventroyTypes?")
    public Call<ResponseObject> GetInventroyTypes(
            @Query("YearNo") String YearNo,
            @Query("ActvieNo") String ActvieNo,
            @Query("Branch_No") String Branch_No,
            @Query("ver_no") String ver_no,
            @Query("S_Row") int Start_Row,
            @Query("E_Row") int End_Row
    );

    @GET("GetWareHouse?")
    public Call<ResponseObject> GetWareHouse(
            @Query("YearNo") String YearNo,
            @Query("ActvieNo") String ActvieNo,
            @Query("Branch_No") String Branch_No,
            @Query("ver_no") String ver_no,
            @Query("S_Row") int Start_Row,
            @Query("E_Row") int End_Row
    );

    /**
     * Takes the whole request as one string query parameter named requstObject, so it is
     * URL-encoded into the query string rather than sent as a body.
     */
    @GET("GetUsers?")
    public Call<ResponseObject> GetUsers(
            @Query("requstObject") String requstObject
    );

    @Headers("Content-Type: application/json")
    @POST("GetInvItemsPosted?")
    public Call<ResponseObject> GetInvItemsPosted(
            @Body InvItemsPostRequestModel requstObject
    );

    @Headers("Content-Type: application/json")
    @POST("GetBinDeatails?")
    public Call<ResponseObject> getBinDeatails(
            @Body RequestObject requstObject
    );

    @GET("GetItemsAvlQtyData?")
    public Call<ResponseObject> GetItemsAvlQtyData(
            @Query("requstObject") String requstObject
    );

    @GET("GetItemsDetails?")
    public Call<ResponseObject> GetItemsDetails(
            @Query("YearNo") String YearNo,
            @Query("ActvieNo") String ActvieNo,
            @Query("Branch_No") String Branch_No,
            @Query("ver_no") String ver_no,
            @Query("Inactive") String Inactive,
            @Query("S_row") int S_row,
            @Query("L_row") int L_row
    );

    /////////////////TransferOrder/////////////////
    @Headers("Content-Type: application/json")
    @POST("SaveInvVer6")
    public Call<ResponseObject> TransferDocPost(
            @Body TransferDocPost requstObject
    );

    /**
     * Sends the same TransferDocPost body as the method above, but to SaveInv instead of
     * SaveInvVer6; the caller chooses which of the two to use.
     */
    @Headers("Content-Type: application/json")
    @POST("SaveInv")
    public Call<ResponseObject> TransferDocPostV5(
            @Body TransferDocPost requstObject
    );

    /**
     * Sends the warehouse code under the key w_code even though the Java parameter is named Code.
     */
    @GET("GetItemCount?")
    public Call<ResponseObject> GetItemCount(
            @Query("YearNo") String YearNo,
            @Query("ActvieNo") String ActvieNo,
            @Query("ver_no") String ver_no,
            @Query("op_typ") String op_typ,
            @Query("w_code") String Code,
            @Query("Inactive") String Inactive
    );

    /////////////////InvCount/////////////////
    @Headers("Content-Type: application/json")
    @POST("GetInvCount?")
    public Call<ResponseObject> getDocInvMatch(
            @Body InvMachPostModel requstObject
    );

    /////////////////DocMax/////////////////
    @Headers("Content-Type: application/json")
    @POST("GetdocMax?")
    public Call<ResponseObject> getDocMaxNo(
            @Body RequestObject requstObject
    );

    @Headers("Content-Type: application/json")
    @POST("UpdateOrDeleteItem?")
    public Call<ResponseObject> UpdateOrDeleteItem(
            @Body InvItemsPostRequestModel invItemsPostedModels);

    @GET("TestWs?")
    public Call<ResponseObject> TestWebservice();
}
