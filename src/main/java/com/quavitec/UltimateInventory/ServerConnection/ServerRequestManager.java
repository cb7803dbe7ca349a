/*
 * Sends the app's inventory web-service calls through Retrofit and turns each reply or failure
 * into an EventBus event. The constructor fixes a request code and builds the shared static
 * apiService against either the typed TestURL or the saved server address. A caller then invokes
 * the request method that matches that code. Each call gets its own ResponseCallBacks, which shows
 * an error dialog on an HTTP or network failure and hands the body, or null, to HandleResponse.
 * HandleResponse switches on the constructor's code to pick the event type, and a null payload in
 * the event stands for no usable reply.
 */
package com.quavitec.UltimateInventory.ServerConnection;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.quavitec.UltimateInventory.EventBusObjects.DocServerMatchEvent;
import com.quavitec.UltimateInventory.EventBusObjects.LoginActivityEvent;
import com.quavitec.UltimateInventory.EventBusObjects.SearchInvItemEvent;
import com.quavitec.UltimateInventory.EventBusObjects.TransferActivityEvent;
import com.quavitec.UltimateInventory.EventBusObjects.UpdateActivityEvents;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Transfer.TransferDocPost;
import com.quavitec.UltimateInventory.UpdateData.UpdateActivity;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;

import io.realm.Realm;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One instance serves one request, and the code given to the constructor decides which event is
 * posted, not the method called, so pairing for example GET_WAREHOUSE_REQUESTCODE with
 * GetWareHouse is up to the caller.
 */
public class ServerRequestManager {

    Retrofit retrofit;
    /**
     * Static, so every instance shares it: each constructor replaces it, and a request method on
     * any instance uses the most recently built service and base address. It is set to null when
     * construction fails, and every request method then sends nothing.
     */
    public static MyApiEndpointInterface apiService;

    /**
     * These codes are the routing keys in HandleResponse and are not contiguous (71, 81 and 82 sit
     * apart); code 0 has no case there, so the test call posts no event.
     */
    public static final int TEST_WEBSERVICE_REQUEST_CODE = 0;
    public static final int GET_USERS_REQUESTCODE = 1;
    public static final int GET_WAREHOUSE_REQUESTCODE = 2;
    public static final int GET_INVENTORY_REQUESTCODE = 3;
    public static final int GET_ITEMS_COUNT_REQUESTCODE = 4;
    public static final int GET_ITEMS_DETAILS_REQUESTCODE = 5;
    public static final int TRANSFER_DOC_DATA_REQUESTCODE = 6;
    public static final int GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE = 7;
    public static final int GET_INVENTORIED_ITEMS_REQUESTCODE = 8;
    public static final int POST_BIN_DETAILS_REQUESTCODE = 9;
    public static final int POST_DOC_MAX_SERVER_REQUESTCODE = 11;
    public static final int POST_UP_DELETE_INVENTORIED_ITEMS_REQUESTCODE = 81;
    public static final int POST_DOC_MATCH_SERVER_REQUESTCODE = 82;
    public static final int GET_ITEMS_AVL_QNTY_COUNT_REQUESTCODE = 71;


    /**
     * Fixed for the life of the instance and read by every ResponseCallBacks created here to
     * choose the event.
     */
    int RequestCode;
    Context mContext;
    public static String TestURL = "";

    public ServerRequestManager(int RequestCode, Context context) {
        this.RequestCode = RequestCode;
        mContext = context;
        // BASIC logs request and response lines only, not headers or bodies.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        try {
            // A call that exceeds the 120 s connect or 200 s read timeout ends in onFailure, not
            // onResponse.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(200, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();


            String IP_ADRESS = TestURL;
            // Realm is opened only to read the saved settings and is closed right after the
            // address is taken, before Retrofit is built.
            Realm mRealm = DatabaseHelper.OpenConnection();
            // The test request (code 0) goes to the typed TestURL, the others to the saved address.
            if (RequestCode != TEST_WEBSERVICE_REQUEST_CODE && DatabaseHelper.getSettings(mRealm) != null) {
                IP_ADRESS = DatabaseHelper.getSettings(mRealm).getServer_IP();
                if (!IP_ADRESS.startsWith("http://") && !IP_ADRESS.startsWith("https://")) {
                    IP_ADRESS = "http://" + IP_ADRESS;
                }
            }
            DatabaseHelper.CloseConnection(mRealm);
            String BASE_URL = (IP_ADRESS + "/WebOnyxInvV2/Service1.svc/").trim().replaceAll("\\s", "");
            // Retrofit's baseUrl throws on an address it cannot parse, which lands in the catch
            // below.
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
            apiService = retrofit.create(MyApiEndpointInterface.class);
        } catch (Exception ex) {
            // No service for a malformed address: the request goes nowhere, not to an earlier
            // server, and the waiting screen gets the failure event.
            apiService = null;
            Log.e("EXCEPTION", ex.getMessage());
            showErrorMsg(context, "SERVER ERROR", ex.getLocalizedMessage());
            // A fresh callback object is used, so its handled flag is unset and the failure event
            // for this RequestCode is posted once, straight away.
            new ResponseCallBacks().HandleResponse(null);
        }
    }


    /**
     * Dialog for construction failures: OK only dismisses and Copy puts the message on the
     * clipboard. Unlike the dialog in ResponseCallBacks, OK here posts no event, because the catch
     * has already posted it.
     */
    private void showErrorMsg(final Context context, final String msgTitle, final String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(msgTitle).setMessage(errorMsg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton(android.R.string.copy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText(msgTitle, errorMsg);
                if (clipboardManager != null)
                    clipboardManager.setPrimaryClip(myClip);
            }
        }).setIcon(R.drawable.ic_error_red_24dp);
        builder.show();
    }

    public void GetUsers(RequestObject object) {
        // The body is built by concatenation with no quoting or escaping, so each value's string
        // form goes in raw: year 1, active 2 and version 3 give
        // {"YearNo":1,"ActvieNo":2,"VER_NO":3}. Key names are sent exactly as written.
        String gsonString = "{\"YearNo\":"+ object.getYear()+",\"ActvieNo\":"+object.getActiveNo()+",\"VER_NO\":"+object.getVersionNo()+"}";
        // When apiService is null nothing is sent and no callback runs. Otherwise enqueue runs the
        // call off the main thread, and Retrofit on Android delivers the callback on the main
        // thread, which lets ResponseCallBacks show dialogs.
        if (apiService != null) apiService.GetUsers(gsonString).enqueue(new ResponseCallBacks());
    }

    public void GetInvItemsPosted(RequestObject object) {
        // Sends only the nested InvItemPostRequest, not the whole RequestObject.
        if (apiService != null) apiService.GetInvItemsPosted(object.getInvItemPostRequest()).enqueue(new ResponseCallBacks());

    }

    public void GetItemCount(RequestObject object) {
        // The endpoint's parameters are positional, so reordering these arguments changes what the
        // server receives.
        if (apiService != null) apiService.GetItemCount(object.getYear(), object.getActiveNo(), object.getVersionNo(), object.getOp_typ(), object.getW_CODE(),
                object.getInactive()).enqueue(new ResponseCallBacks());
    }

    public void GetItemsDetails(RequestObject object) {
        // S_Row and L_Row are passed through unchanged; this method sets no row range itself.
        if (apiService != null) apiService.GetItemsDetails(object.getYear(), object.getActiveNo(), object.getBrnachNo(), object.getVersionNo(), object.getInactive(),
                object.getS_Row(), object.getL_Row()).enqueue(new ResponseCallBacks());
    }

    public void GetItemsAvlQtyData(RequestObject object) {
        // Same raw concatenation as GetUsers, but the year comes from getYearNo rather than
        // getYear, and W_CODE and USR_WHR are also inserted unquoted.
        String gsonString = "{\"YearNo\":"+ object.getYearNo()+",\"ActvieNo\":"+object.getActiveNo()+",\"W_CODE\":"+object.getW_CODE()+",\"USR_WHR\":"+object.getUSR_WHR()+"}";
        if (apiService != null) apiService.GetItemsAvlQtyData(gsonString).enqueue(new ResponseCallBacks());
    }

    public void GetWareHouse(RequestObject object) {
        if (apiService != null) apiService.GetWareHouse(object.getYear(), object.getActiveNo(), object.getBrnachNo(), object.getVersionNo(),
                object.getS_Row(), object.getL_Row()).enqueue(new ResponseCallBacks());
    }


    /**
     * Same argument list as GetWareHouse; only the endpoint differs.
     */
    public void GetInventroyTypes(RequestObject object) {
        if (apiService != null) apiService.GetInventroyTypes(object.getYear(), object.getActiveNo(), object.getBrnachNo(), object.getVersionNo(),
                object.getS_Row(), object.getL_Row()).enqueue(new ResponseCallBacks());
    }


    /**
     * Takes the TransferDocPost itself rather than a RequestObject; when built with
     * TRANSFER_DOC_DATA_REQUESTCODE, its reply is posted as a TransferActivityEvent.
     */
    public void TransferDocData(TransferDocPost docPost) {
        if (apiService != null) apiService.TransferDocPost(docPost).enqueue(new ResponseCallBacks());

    }

    public void UpdateOrDeleteItem(RequestObject object) {
        // When built with POST_UP_DELETE_INVENTORIED_ITEMS_REQUESTCODE, its reply is posted as a
        // SearchInvItemEvent.
        if (apiService != null) apiService.UpdateOrDeleteItem(object.getInvItemPostRequest()).enqueue(new ResponseCallBacks());

    }

    public void GetDocMatchServer(RequestObject object) {
        if (apiService != null) apiService.getDocInvMatch(object.getInvMachPostModel()).enqueue(new ResponseCallBacks());

    }

    public void GetDocMAxNo(RequestObject object) {
        // Passes the whole RequestObject to the endpoint, as GetBinDeatails does, instead of one
        // field or a hand-built string.
        if (apiService != null) apiService.getDocMaxNo(object).enqueue(new ResponseCallBacks());
    }

    public void GetBinDeatails(RequestObject object) {
        if (apiService != null) apiService.getBinDeatails(object).enqueue(new ResponseCallBacks());
    }


    /**
     * A new instance per call keeps each call's handled flag separate; it reads the outer
     * instance's RequestCode and mContext.
     */
    private class ResponseCallBacks implements Callback<ResponseObject> {

        /**
         * Set on the first HandleResponse call and never cleared.
         */
        private boolean handled;

        /**
         * Here OK posts the failure event through HandleResponse. Copy only fills the clipboard,
         * and since AlertDialog buttons dismiss the dialog, choosing Copy closes it without
         * posting.
         */
        private void showErrorMsg(final Context context, final String msgTitle, final String errorMsg) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(msgTitle).setMessage(errorMsg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HandleResponse(null);
                }
            }).setNegativeButton(android.R.string.copy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData myClip = ClipData.newPlainText(msgTitle, errorMsg);
                    if (clipboardManager != null)
                        clipboardManager.setPrimaryClip(myClip);
                }
            }).setIcon(R.drawable.ic_error_red_24dp);
            builder.show();
        }

        @Override
        public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
            try {
                // isSuccessful means a status from 200 to 299, but the body can still be null, for
                // example on 204; HandleResponse then posts the same null event as a failure.
                if (response.isSuccessful()) {
                    Log.e("RESPONSE", response.message());
                    HandleResponse(response.body());
                } else {
                    // For a non-2xx reply the event waits for the user's OK; for example, status
                    // 500 with message Internal Server Error shows "500 : Internal Server Error".
                    String errMsgTitle = mContext.getString(R.string.msg_app_leve_failure);
                    // When the reason phrase is null it becomes an empty string, giving for
                    // example "404 : ".
                    String errorMessage = response.message() == null ? "" : response.message();
                    String msg = response.code() + " : " + errorMessage;
                    //here we show error messages from server when response is not successful...
                    showErrorMsg(mContext, errMsgTitle, msg);
                }
            } catch (Exception ex) {
                // Reached when building the dialog or posting the event throws; if HandleResponse
                // had already set handled, this dialog's OK posts nothing more.
                String errorMessageTitle = mContext.getString(R.string.msg_app_leve_failure);
                String errorMessage = mContext.getString(R.string.error_occured) + response.code() + "_" + ex.getMessage();
                showErrorMsg(mContext, errorMessageTitle, errorMessage);
                Log.e("EXception", ex.getMessage());
            }
        }

        @Override
        public void onFailure(Call<ResponseObject> call, Throwable t) {
            try {
                // Only the dialog depends on mContext; without it no dialog is shown, but the null
                // event is still posted.
                if (mContext != null) {
                    String errorMessageTitle = mContext.getString(R.string.msg_app_leve_failure);
                    // t.toString() gives the exception class and its message, for example a
                    // SocketTimeoutException after the 200 s read timeout.
                    String errorMessage = mContext.getString(R.string.msg_err_server_failure_titl) + t.toString();
                    showErrorMsg(mContext, errorMessageTitle, errorMessage);
                }
                // The event does not wait for the dialog, so listeners can react while the dialog
                // is still open.
                HandleResponse(null);
            } catch (Exception e) {
                // Ensures an event is still posted if showing the dialog throws; a repeat call is
                // ignored through the handled flag.
                HandleResponse(null);
            }
        }

        private void HandleResponse(ResponseObject responseObject) {
            // One result event a call: a failure posted at once is not posted again by the
            // error dialog's OK.
            if (handled)
                return;
            handled = true;

            // Routes by the constructor's code, not by the endpoint that was called; each case
            // wraps the body, or null, in an event that carries the same code.
            switch (RequestCode) {
                // User replies are posted twice, as LoginActivityEvent and as
                // UpdateActivityEvents, so both event types receive the same payload.
                case GET_USERS_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new LoginActivityEvent(null, GET_USERS_REQUESTCODE));
                        EventBus.getDefault().post(new UpdateActivityEvents(null, GET_USERS_REQUESTCODE));

                    } else {
                        EventBus.getDefault().post(new LoginActivityEvent(responseObject, GET_USERS_REQUESTCODE));
                        EventBus.getDefault().post(new UpdateActivityEvents(responseObject, GET_USERS_REQUESTCODE));
                    }
                    break;
                case GET_WAREHOUSE_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new UpdateActivityEvents(null, GET_WAREHOUSE_REQUESTCODE));
                    } else {
                        EventBus.getDefault().post(new UpdateActivityEvents(responseObject, GET_WAREHOUSE_REQUESTCODE));
                    }
                    break;

                case GET_INVENTORY_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new UpdateActivityEvents(null, GET_INVENTORY_REQUESTCODE));
                    } else {
                        EventBus.getDefault().post(new UpdateActivityEvents(responseObject, GET_INVENTORY_REQUESTCODE));
                    }
                    break;
                case GET_ITEMS_DETAILS_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new UpdateActivityEvents(null, GET_ITEMS_DETAILS_REQUESTCODE));
                    } else {
                        EventBus.getDefault().post(new UpdateActivityEvents(responseObject, GET_ITEMS_DETAILS_REQUESTCODE));
                    }
                    break;
                case TRANSFER_DOC_DATA_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new TransferActivityEvent(null, TRANSFER_DOC_DATA_REQUESTCODE));
                    } else {
                        EventBus.getDefault().post(new TransferActivityEvent(responseObject, TRANSFER_DOC_DATA_REQUESTCODE));
                    }
                    break;
                case GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new UpdateActivityEvents(null, GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE));
                    } else {
                        EventBus.getDefault().post(new UpdateActivityEvents(responseObject, GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE));
                    }
                    break;
                case GET_ITEMS_AVL_QNTY_COUNT_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new UpdateActivityEvents(null, GET_ITEMS_AVL_QNTY_COUNT_REQUESTCODE));
                    } else {
                        EventBus.getDefault().post(new UpdateActivityEvents(responseObject, GET_ITEMS_AVL_QNTY_COUNT_REQUESTCODE));
                    }
                    break;
                case GET_INVENTORIED_ITEMS_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new SearchInvItemEvent(null, GET_INVENTORIED_ITEMS_REQUESTCODE));
                    } else {
                        EventBus.getDefault().post(new SearchInvItemEvent(responseObject, GET_INVENTORIED_ITEMS_REQUESTCODE));
                    }
                    break;
                case POST_BIN_DETAILS_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new UpdateActivityEvents(null, POST_BIN_DETAILS_REQUESTCODE));
                    } else {
                        EventBus.getDefault().post(new UpdateActivityEvents(responseObject, POST_BIN_DETAILS_REQUESTCODE));
                    }
                    break;
                case POST_UP_DELETE_INVENTORIED_ITEMS_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new SearchInvItemEvent(null, POST_UP_DELETE_INVENTORIED_ITEMS_REQUESTCODE));
                    } else {
                        EventBus.getDefault().post(new SearchInvItemEvent(responseObject, POST_UP_DELETE_INVENTORIED_ITEMS_REQUESTCODE));
                    }
                    break;
                case POST_DOC_MATCH_SERVER_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new DocServerMatchEvent(null, POST_DOC_MATCH_SERVER_REQUESTCODE));
                    } else {
                        EventBus.getDefault().post(new DocServerMatchEvent(responseObject, POST_DOC_MATCH_SERVER_REQUESTCODE));
                    }
                    break;
                // Always posts a LoginActivityEvent; when the context is an UpdateActivity it also
                // posts UpdateActivityEvents with the same payload, null included.
                case POST_DOC_MAX_SERVER_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new LoginActivityEvent(null, POST_DOC_MAX_SERVER_REQUESTCODE));
                    } else {
                        EventBus.getDefault().post(new LoginActivityEvent(responseObject, POST_DOC_MAX_SERVER_REQUESTCODE));
                    }
                    if (mContext instanceof UpdateActivity) {
                        EventBus.getDefault().post(new UpdateActivityEvents(responseObject, POST_DOC_MAX_SERVER_REQUESTCODE));
                    }
                    break;
                // RequestCode equals GET_ITEMS_COUNT_REQUESTCODE in this case, so the posted code
                // is the same as the named constant.
                case GET_ITEMS_COUNT_REQUESTCODE:
                    if (responseObject == null) {
                        EventBus.getDefault().post(new UpdateActivityEvents(null, RequestCode));
                    } else {
                        EventBus.getDefault().post(new UpdateActivityEvents(responseObject, RequestCode));
                    }
                    break;
                // Code 0 and any unlisted code end here: handled is already set, but no event is
                // posted.
                default:
                    return;
            }
        }
    }

}
