/*
 * Downloads master data from the server into the local Realm database and shows progress for each
 * table. Each table button, or the update-selected button that chains the checked tables in key
 * order, builds a RequestObject in RequestData, and getUpdateResponse handles each reply according
 * to its request code. For paged tables the flow is: ask for a row count, clear the local table,
 * then request pages of R_count rows. UpdateXAsyncTask writes each page inside one Realm
 * transaction, and its onPostExecute either requests the next page or marks the table done and
 * starts the next one. The paging state (Start_Row, Last_Row, ItemCounter, Load_Items_Times,
 * RequestCode) lives in activity fields shared by all these steps, so thereIsUpdateInProgress
 * allows only one run at a time.
 */
package com.quavitec.UltimateInventory.UpdateData;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.ItemsControlleres;
import com.quavitec.UltimateInventory.DataBase.Tbl_BinDtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_Branches;
import com.quavitec.UltimateInventory.DataBase.Tbl_InventoryTypes;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.DataBase.Tbl_ItemsAvlQty;
import com.quavitec.UltimateInventory.DataBase.Tbl_Parameters;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.DataBase.Tbl_User;
import com.quavitec.UltimateInventory.DataBase.Tbl_Warehouse;
import com.quavitec.UltimateInventory.EventBusObjects.UltimateSpinnerEvent;
import com.quavitec.UltimateInventory.EventBusObjects.UpdateActivityEvents;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.ServerConnection.RequestObject;
import com.quavitec.UltimateInventory.ServerConnection.UsersObjectJson;
import com.quavitec.UltimateInventory.Splash.SplashActivity;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.ConnectionDetector;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;
import com.quavitec.UltimateInventory.Utilities.UltimateSpinner;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager.GET_INVENTORY_REQUESTCODE;
import static com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager.GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE;
import static com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager.GET_ITEMS_AVL_QNTY_COUNT_REQUESTCODE;
import static com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager.GET_ITEMS_COUNT_REQUESTCODE;
import static com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager.GET_ITEMS_DETAILS_REQUESTCODE;
import static com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager.GET_USERS_REQUESTCODE;
import static com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager.GET_WAREHOUSE_REQUESTCODE;
import static com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager.POST_BIN_DETAILS_REQUESTCODE;
import static com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager.POST_DOC_MAX_SERVER_REQUESTCODE;

/**
 * The activity stays registered on the default EventBus from onCreate to onDestroy, so server
 * replies reach getUpdateResponse and warehouse selections reach getSpinnerEvents. It uses members
 * inherited from BaseActivity, such as realm, mLoginData, mUser, Year, ActiveNo, BranchNo,
 * VersionNo, DeviceSerial and toolbar, and helpers such as SendRequestsToServer, CheckResponse,
 * getErrorMessage and showMsgDialog.
 */
public class UpdateActivity extends BaseActivity {
    /**
     * Rows per page requested from the server. It comes from the stored settings' row count, or is
     * 10000 when no settings exist. Each further page raises Last_Row by this amount, and
     * calcGetDataTimes divides the reported total by it.
     */
    public int R_count;
    private UltimateSpinner spinnerWarehouse;
    public Button btnUpdateCustomer,  btnUpdateWarehouse, btnUpdateInveType, btnUpdateItems, btnUpdateBinDtl,btnUpdateAvlQnty,btnUpdateDocMax;
    public LinearLayout llCustDat, llWarehouseData, llInvTypeData, llItemsData,llBinDtlProgress,llAvlQntyData;
    public LinearLayout llDocMaxData;
    public Button btnUpdateSelected;
    private String WarehouseCode;
    /**
     * Total number of rows the server reported for the table being updated; for a user update it
     * is the sum of the three received lists. The saving loops stop once Start_Row passes it, and
     * the progress bars use it as their maximum.
     */
    public int CurrentUpdatedItemCount = 0;
    /**
     * Single-run guard: every button and checkbox handler refuses to act while it is true. Reply
     * handlers set it when they start processing, and the completion and error paths clear it.
     */
    public boolean thereIsUpdateInProgress = false;
    /**
     * Number of pages already saved for the current table. onPostExecute increments it and
     * compares it with Load_Items_Times to decide whether another page is needed.
     */
    public int ItemCounter = 0;
    /**
     * Number of whole pages of R_count in the total, computed by calcGetDataTimes. Because one
     * page is already requested after the count reply, Load_Items_Times + 1 pages are fetched in
     * all.
     */
    public int Load_Items_Times = 0;
    /**
     * 1-based number of the next server row to fetch and save. The background task advances it
     * once per saved row, so after a page it already points at the first row of the next page.
     */
    public int Start_Row = 1;
    /**
     * Inclusive last row of the current page window. It is set to R_count after the count reply
     * and raised by R_count before each further page.
     */
    public int Last_Row = 0;
    /**
     * Code of the request currently in flight. RequestData overwrites it, and UpdateXAsyncTask
     * reads it on both threads to choose which table to save and what to do next, so it must not
     * change while a task runs.
     */
    public int RequestCode;
    public ProgressBar progBarCustValue, progBarWarehouseValue, progBarInvTypeValue,proBarBinDtlValue;
    public ProgressBar progBarITemsValue;
    public ProgressBar proBarDocMaxValue;
    public ProgressBar progBarAvlQntValue;
    public TextView tvUserDataCounter, tvWarehousDataCounter, tvInvTypeDataCounter, tvItemsDataCounter,tvBinDtlDataCounter,tvAvlQntyDataCounter;
    public TextView tvDocMaxCounter;
    public TextView tvUserUpdateStatus, tvWarehousUpdateStatus, tvInvtypesUpdateStatus, tvItemsUpdateStatus,tvBinDtlUpdateStatus,tvAvlQntyUpdateStatus;
    public TextView tvDocMaxUpdateStatus
;

    public ProgressBar progBarCustLoading, progBarWarehouseLoading, progBarInvTypeLoading, progBarITemsLoading, proBarBinDtlDataLoading,progBarAvlQntyLoading;
    public ProgressBar proBarDocMaxDataLoading
;
    CardView cvInventroyTypeData, cvAvlQntData;
    CheckBox chkBxUser, chkBxWarehouse, chkBxInvTyp, chkBxItems, chkBxBinDtlData;
    CheckBox chkBxDocMaxData;
    /**
     * Tables chosen for a sequence update: key 0 user, 1 warehouse, 2 inventory type, 3 items, 4
     * bin detail. Each maps to false while pending and true once saved. Because it is a TreeMap
     * its keys are walked in ascending order, which fixes the order in which getNextRequestCode
     * runs the tables.
     */
    TreeMap<Integer, Boolean> selectedCheckboxes;
    /**
     * errorOcurred decides, in the warehouse and inventory type buttons and in RequestData, between
     * a fresh count-then-fetch run and resuming from a stored row index. The warehouse and inventory
     * type failure paths set it, and a finished user, warehouse or inventory type update clears it.
     * The other three flags are set when their own table fails, decide the same for that table's
     * button and are cleared when that table finishes.
     */
    private boolean errorOcurred=false, errorOcurredItemsUpdate=false, errorOcurredBinDtlUpdate =false, errorOcurredAvalQntyUpdate =false;
    /**
     * Sent to the server as the inactive flag: "0" includes and "1" excludes inactive items.
     * onCreate loads it from the settings.
     */
    private String ExcludeInactiveItems = "0";
    Tbl_Settings settings;
    /**
     * The update-selected button sets sequenceUpdate, which makes each finished table start the
     * next pending one. checkCurrentUserStatus sets currentUserIsDeleted, which makes the end of a
     * sequence restart the app instead of just closing it.
     */
    private boolean sequenceUpdate = false, currentUserIsDeleted;
    /**
     * Table selector sent with the count request (code 4); the code's own comments give "3"
     * warehouse, "4" inventory types, "1" items and "5" bin detail. The count reply handler and
     * showProgress also switch on it, so it must stay unchanged until the count reply has been
     * handled.
     */
    private String OP_TYPE = "";

    /**
     * Order matters here. The views must exist before the listeners and settings touch them, and
     * selectedCheckboxes must exist before any checkbox handler runs. GetIntentData comes after
     * setCheckBoxListener because checking boxes from the intent fires those handlers and then
     * clicks update-selected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Registration happens before the intent handling below, which may already start an update
        // whose replies arrive as events.
        EventBus.getDefault().register(this);
        DefineToolbar(getString(R.string.titl_update_data), false);
        DefineViews();
        loadSettings();
        selectedCheckboxes = new TreeMap<>();
        SetOnVuClickListener();
        setCheckBoxListener();
        GetIntentData();
        // Unless the stored version number is 5, the warehouse spinner is filled. With version 5
        // the available-quantity card is hidden and no warehouses are loaded.
        if(settings==null || settings.getVersionNo()!=5)
            loadWarehouses();
        else
            cvAvlQntData.setVisibility(View.GONE);
        // Copies the version number and the inactive-items setting into the string fields that
        // RequestData puts on every request. The boolean becomes "1" when inactive items are
        // excluded, else "0".
        if (DatabaseHelper.getSettings(realm)!=null) {
            VersionNo = String.valueOf(DatabaseHelper.getSettings(realm).getVersionNo());
            ExcludeInactiveItems = String.valueOf(DatabaseHelper.getSettings(realm).getExcludeInactiveItems() ? 1 : 0);
        }


    }

    /**
     * Fills the warehouse spinner with the warehouses stored for the current user. The
     * available-quantity card is shown only when there is at least one warehouse and hidden
     * otherwise. Any exception is printed and shown as a toast. The method is also called when a
     * warehouse update finishes, so the spinner lists the newly saved rows.
     */
    private void loadWarehouses() {
        try{
            // getUser is called with the login's user ID and branch number before mUser is read
            // for the warehouse query.
            getUser(mLoginData.getUserID(), mLoginData.getBranchNo());
            RealmResults<Tbl_Warehouse> data=DatabaseHelper.getWarehouses(realm, mUser.getUser_ID());
            if(data!=null && data.size()>0){
                defineWarehouseSpinner(data);
                cvAvlQntData.setVisibility(View.VISIBLE);
            }
            else
                cvAvlQntData.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies the results into an ArrayList and gives it to the spinner as type 1. getSpinnerEvents
     * only reacts to events whose spinner type is 1, which ties selections in this spinner to
     * WarehouseCode.
     */
    private void defineWarehouseSpinner(List<Tbl_Warehouse> model) {

        final ArrayList<Tbl_Warehouse> dataModel = new ArrayList<>(model);
        spinnerWarehouse.SetTitle(getString(R.string.tv_warehouse));
        spinnerWarehouse.DefineSpinner(dataModel, 1);

    }

    /**
     * Reads the "tables" integer list from the launching intent and checks and locks the box for
     * each value: 3 warehouse, 1 inventory type, 2 items. Checking fires the listeners, which add
     * those tables to selectedCheckboxes as pending. A missing or empty list, or other values,
     * change nothing.
     */
    private void GetIntentData() {
        ArrayList<Integer> Updates = getIntent().getIntegerArrayListExtra("tables");
        if (Updates != null && Updates.size()>0) {
            for(int i=0;i<Updates.size();i++) {

                if(Updates.get(i)==3){
                    chkBxWarehouse.setChecked(true);
                    chkBxWarehouse.setEnabled(false);
                }
                if(Updates.get(i)==1){
                    chkBxInvTyp.setChecked(true);
                    chkBxInvTyp.setEnabled(false);
                }
                if(Updates.get(i)==2){
                    chkBxItems.setChecked(true);
                    chkBxItems.setEnabled(false);
                }
            }

            // performClick runs the update-selected handler at once. That handler only starts the
            // run if there is a network connection and no update in progress.
            btnUpdateSelected.performClick();
        }



    }

    /**
     * Loads the settings row once. Its row count becomes the page size R_count, and 10000 is used
     * when no settings are stored.
     */
    private void loadSettings() {
        settings = DatabaseHelper.getSettings(realm);
        if (settings != null) {
            R_count = settings.getRowCounts();
        } else
            R_count = 10000;
    }

    /**
     * Every box follows the same pattern. While an update runs, the box is set back to unchecked
     * and a warning is shown. Otherwise checking adds the box's key to selectedCheckboxes as
     * pending, hides the single-table buttons and shows update-selected. Unchecking removes the
     * key and restores the single-table buttons once no key is left.
     */
    private void setCheckBoxListener() {
        chkBxUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (thereIsUpdateInProgress) {
                    chkBxUser.setChecked(false);
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                } else {
                    if (b) {
                        selectedCheckboxes.put(0, false);
                        HideShowUpdateButtons(false);
                        btnUpdateSelected.setVisibility(View.VISIBLE);
                    } else {
                        selectedCheckboxes.remove(0);
                        // The update-selected button disappears only when the last selected box is
                        // cleared.
                        if (selectedCheckboxes.size() == 0){
                            btnUpdateSelected.setVisibility(View.GONE);
                            HideShowUpdateButtons(true);
                        }

                    }

                }
            }
        });
        chkBxUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (thereIsUpdateInProgress) {
                    chkBxUser.setChecked(false);
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }else{
                    if (b) {
                        // Key 0 is the user table, which getNextRequestCode maps straight to
                        // request code 1 with no count step.
                        selectedCheckboxes.put(0, false);
                        HideShowUpdateButtons(false);
                        btnUpdateSelected.setVisibility(View.VISIBLE);
                    } else {
                        selectedCheckboxes.remove(0);
                        if (selectedCheckboxes.size() == 0){
                            btnUpdateSelected.setVisibility(View.GONE);
                            HideShowUpdateButtons(true);
                        }

                    }
                }
            }
        });
        chkBxWarehouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (thereIsUpdateInProgress) {
                    chkBxWarehouse.setChecked(false);
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }else{
                    if (b) {
                        // Key 1 becomes a warehouse count request with OP_TYPE "3" in
                        // getNextRequestCode.
                        selectedCheckboxes.put(1, false);
                        HideShowUpdateButtons(false);
                        btnUpdateSelected.setVisibility(View.VISIBLE);
                    } else {
                        selectedCheckboxes.remove(1);
                        if (selectedCheckboxes.size() == 0){
                            btnUpdateSelected.setVisibility(View.GONE);
                            HideShowUpdateButtons(true);
                        }

                    }
                }

            }
        });
        chkBxInvTyp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (thereIsUpdateInProgress) {
                    chkBxInvTyp.setChecked(false);
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }else{
                    if (b) {
                        // Key 2 becomes an inventory type count request with OP_TYPE "4".
                        selectedCheckboxes.put(2, false);
                        HideShowUpdateButtons(false);
                        btnUpdateSelected.setVisibility(View.VISIBLE);
                    } else {
                        selectedCheckboxes.remove(2);
                        if (selectedCheckboxes.size() == 0){
                            btnUpdateSelected.setVisibility(View.GONE);
                            HideShowUpdateButtons(true);
                        }

                    }
                }

            }
        });
        chkBxItems.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (thereIsUpdateInProgress) {
                    chkBxItems.setChecked(false);
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }else{
                    if (b) {
                        // Key 3 becomes an items count request with OP_TYPE "1".
                        selectedCheckboxes.put(3, false);
                        HideShowUpdateButtons(false);
                        btnUpdateSelected.setVisibility(View.VISIBLE);
                    } else {
                        selectedCheckboxes.remove(3);
                        if (selectedCheckboxes.size() == 0) {
                            btnUpdateSelected.setVisibility(View.GONE);
                            HideShowUpdateButtons(true);
                        }
                    }
                }
            }
        });
        chkBxBinDtlData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (thereIsUpdateInProgress) {
                    chkBxBinDtlData.setChecked(false);
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }else{
                    if (b) {
                        // Key 4 becomes a bin detail count request with OP_TYPE "5".
                        selectedCheckboxes.put(4, false);
                        HideShowUpdateButtons(false);
                        btnUpdateSelected.setVisibility(View.VISIBLE);
                    } else {
                        selectedCheckboxes.remove(4);
                        if (selectedCheckboxes.size() == 0){
                            btnUpdateSelected.setVisibility(View.GONE);
                            HideShowUpdateButtons(true);
                        }

                    }
                }
            }
        });
    }

    /**
     * Shows (true) or hides (false) the five single-table update buttons. The doc-max and
     * available-quantity buttons are left alone, so they stay usable while boxes are checked.
     */
    private void HideShowUpdateButtons(boolean show) {
        int Visibility = show ? View.VISIBLE : View.GONE;
        btnUpdateCustomer.setVisibility(Visibility);
        btnUpdateWarehouse.setVisibility(Visibility);
        btnUpdateInveType.setVisibility(Visibility);
        btnUpdateItems.setVisibility(Visibility);
        btnUpdateBinDtl.setVisibility(Visibility);
    }

    /**
     * Wires the toolbar back arrow and every update button. The buttons for paged tables share one
     * shape: set OP_TYPE and RequestCode, reset the bar and counter, then either send a count
     * request for a fresh run or, after an earlier failure, resume from a stored row index.
     */
    private void SetOnVuClickListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnUpdateCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!thereIsUpdateInProgress){
                    // The user table is not paged, so it is requested directly with code 1 and an
                    // empty OP_TYPE.
                    OP_TYPE="";
                    RequestCode=GET_USERS_REQUESTCODE;
                    progBarCustValue.setProgress(0);
                    tvUserDataCounter.setText("0/0");
                    RequestData(RequestCode);
                }else{
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }

            }
        });
        btnUpdateWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!thereIsUpdateInProgress){
                    OP_TYPE="3";
                    RequestCode=GET_WAREHOUSE_REQUESTCODE;
                    progBarWarehouseValue.setProgress(0);
                    tvWarehousDataCounter.setText("0/0");
                    // Fresh run: ask for the total first. Start_Row is reset after this call, so
                    // the count request carries the old value, but the first page request, sent
                    // when the count reply arrives, starts at row 1.
                    if(!errorOcurred){
                        RequestData(GET_ITEMS_COUNT_REQUESTCODE);// code 4 (get total count)
                        Start_Row = 1;
                    }else{
                        btnUpdateWarehouse.setText(R.string.btn_update);
                        // The busy flag is set here because this path skips the count reply, where
                        // it is otherwise set.
                        thereIsUpdateInProgress=true;
                        Start_Row=(int)BaseActivity.realm.where(Tbl_Warehouse.class).count()+1;
                        Log.d("STRTROW",Start_Row+"Request");
                        if(Start_Row==0){
                            Start_Row=1;
                        }
                        RequestData(GET_WAREHOUSE_REQUESTCODE);// request code 2 to get warehouse data
                    }

                }else{
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }

            }
        });
        btnUpdateInveType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!thereIsUpdateInProgress){
                    OP_TYPE="4";
                    RequestCode=GET_INVENTORY_REQUESTCODE;
                    progBarInvTypeValue.setProgress(0);
                    tvInvTypeDataCounter.setText("0/0");
                    if(!errorOcurred){
                        RequestData(GET_ITEMS_COUNT_REQUESTCODE);// code 4 (get total count)
                        Start_Row = 1;
                    }else{
                        btnUpdateItems.setText(R.string.btn_update);
                        thereIsUpdateInProgress=true;
                        Start_Row=(int)ItemsControlleres.getNewInvTypeIndex(BaseActivity.realm);
                        Log.d("STRTROW",Start_Row+"Request");
                        if(Start_Row==0){
                            Start_Row=1;
                        }
                        RequestData(GET_INVENTORY_REQUESTCODE);// request code 3 to get Inventory Type data
                    }
                }else{
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }

            }
        });
        btnUpdateItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!thereIsUpdateInProgress){
                    OP_TYPE="1";
                    RequestCode=GET_ITEMS_DETAILS_REQUESTCODE;
                    progBarITemsValue.setProgress(0);
                    tvItemsDataCounter.setText("0/0");
                    if(!errorOcurredItemsUpdate){
                        RequestData(GET_ITEMS_COUNT_REQUESTCODE);// code 4 (get total count)
                        Start_Row = 1;
                    }else{
                        btnUpdateItems.setText(R.string.btn_update);
                        thereIsUpdateInProgress=true;
                        // When RequestData runs with errorOcurred still set, it recomputes
                        // Start_Row for codes 3, 5 and 9 from ItemsControlleres, which replaces
                        // the value set here.
                        Start_Row=(int)ItemsControlleres.GetNewItemIndex(BaseActivity.realm);
                        Log.d("STRTROW",Start_Row+"Request");
                        if(Start_Row==0){
                            Start_Row=1;
                        }
                        RequestData(GET_ITEMS_DETAILS_REQUESTCODE);// request code 5 to get Item data
                    }
                }else{
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }

            }
        });
        btnUpdateBinDtl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!thereIsUpdateInProgress){
                    OP_TYPE = "5";
                    RequestCode=POST_BIN_DETAILS_REQUESTCODE;
                    proBarBinDtlValue.setProgress(0);
                    tvBinDtlDataCounter.setText("0/0");
                    if(!errorOcurredBinDtlUpdate){
                        RequestData(GET_ITEMS_COUNT_REQUESTCODE);// code 4 (get total count)
                        Start_Row = 1;
                    }else{
                        btnUpdateBinDtl.setText(R.string.btn_update);
                        thereIsUpdateInProgress=true;
                        Start_Row=(int)ItemsControlleres.getNewBinDtlIndex(BaseActivity.realm);
                        Log.d("STRTROW",Start_Row+"Request");
                        if(Start_Row==0){
                            Start_Row=1;
                        }
                        RequestData(POST_BIN_DETAILS_REQUESTCODE);// request code 9 to get bin detail data
                    }

                }else{
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Starts a sequence run. It locks the checkboxes, marks the run busy and sends the request
        // for the lowest pending key. Nothing is sent without a network connection, and the flags
        // stay unchanged in that case.
        btnUpdateSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!thereIsUpdateInProgress){
                    if (ConnectionDetector.isConnectingToInternet(UpdateActivity.this)) {
                        enableCheckboxes(false);
                        sequenceUpdate = true;
                        thereIsUpdateInProgress = true;
                        // getNextRequestCode is evaluated before RequestData runs, so OP_TYPE is
                        // already set for the count request it may return.
                        RequestData(getNextRequestCode());
                        btnUpdateSelected.setText(R.string.btn_txt_update_inprogress);
                    } else {
                        Toast.makeText(UpdateActivity.this, R.string.msg_err_no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Requires a warehouse selection; a selected item whose text is empty is refused with a
        // warning. The spinner is disabled for the run so that WarehouseCode, sent with every
        // page, cannot change midway. Every path that does not start the run enables the spinner
        // again.
        btnUpdateAvlQnty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spinnerWarehouse.getSpinner().getSelectedItem().toString().equalsIgnoreCase("")){
                    Toast.makeText(UpdateActivity.this, R.string.msg_wrn_select_inv, Toast.LENGTH_SHORT).show();
                }else {
                    if(!thereIsUpdateInProgress){
                        spinnerWarehouse.setEnabled(false);
                        if (ConnectionDetector.isConnectingToInternet(UpdateActivity.this)) {
                            RequestCode=GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE;
                            progBarAvlQntValue.setProgress(0);
                            tvAvlQntyDataCounter.setText("0/0");
                            if(!errorOcurredAvalQntyUpdate){
                                // The reply to code 71 starts the pages, which are requested with
                                // code 7 through RequestAvalQntData.
                                RequestData(GET_ITEMS_AVL_QNTY_COUNT_REQUESTCODE);// code 71 (get total count of available quantities)
                                Start_Row = 1;
                            }else{
                                btnUpdateAvlQnty.setText(R.string.btn_update);
                                thereIsUpdateInProgress=true;
                                Start_Row=(int)ItemsControlleres.GetNewItemAvlQntyIndex(BaseActivity.realm);
                                Log.d("STRTROW",Start_Row+"Request");
                                if(Start_Row==0){
                                    Start_Row=1;
                                }
                                RequestAvalQntData(GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE);// request code 7 to get available qnty data
                            }
                        } else {
                            spinnerWarehouse.setEnabled(true);
                            Toast.makeText(UpdateActivity.this, R.string.msg_err_no_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        spinnerWarehouse.setEnabled(true);
                        Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });
        // A single request with code 11. getUpdateResponse handles its reply without starting a
        // background save.
        btnUpdateDocMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!thereIsUpdateInProgress){
                    OP_TYPE="";
                    RequestCode=POST_DOC_MAX_SERVER_REQUESTCODE;
                    proBarDocMaxValue.setProgress(0);
                    tvDocMaxCounter.setText("0/0");
                    RequestData(RequestCode);

                }else{
                    Toast.makeText(UpdateActivity.this, R.string.msg_err_updt_in_progress, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Toggles whether the checkboxes react to taps during a run. This is separate from setEnabled,
     * which GetIntentData and onBackPressed use to lock boxes chosen by the intent.
     */
    private void enableCheckboxes(boolean enable) {
        chkBxItems.setClickable(enable);
        chkBxWarehouse.setClickable(enable);
        chkBxInvTyp.setClickable(enable);
        chkBxUser.setClickable(enable);
        chkBxDocMaxData.setClickable(enable);
    }

    /**
     * Builds and sends one server request for the given code. A code of -1, meaning no pending
     * table is left, shows the all-done toast and resets the update-selected label instead. Common
     * fields come from the inherited year, branch, version and device values. Count requests add
     * an op type and warehouse code, and every request carries the current Start_Row to Last_Row
     * window under two pairs of field names.
     */
    private void RequestData(int RequestCode) {
        if(RequestCode != -1){
            // Stored first because the reply handler and UpdateXAsyncTask read the field, not this
            // argument.
            this.RequestCode = RequestCode;
            showProgress(RequestCode);
            RequestObject requestObject = new RequestObject();
            requestObject.setYear(Year);
            requestObject.setYearNo(Year);
            requestObject.setActiveNo(ActiveNo);
            requestObject.setBrnachNo(BranchNo);
            requestObject.setVersionNo(VersionNo);
            requestObject.setInactive(ExcludeInactiveItems);        //0 include, 1 exclude
            // A table count sends OP_TYPE with warehouse "0". The available-quantity count (71)
            // always sends op type "2" and the selected WarehouseCode.
            if (RequestCode==4){
                requestObject.setOp_typ(OP_TYPE);
                requestObject.setW_CODE("0");
            } else if(RequestCode==71){
                requestObject.setOp_typ("2");
                requestObject.setW_CODE(WarehouseCode);
            }

            // After a recorded failure, the row-based tables restart from an index that
            // ItemsControlleres computes from local data. Users and warehouses keep the current
            // Start_Row.
            if(errorOcurred){
                switch (RequestCode){   // after an error, continue from the last saved row
                    case GET_USERS_REQUESTCODE:     //user update
                        break;
                    case GET_WAREHOUSE_REQUESTCODE:     //warehouse update
                        break;
                    case GET_INVENTORY_REQUESTCODE:     //inventoy type update
                        Start_Row=(int)ItemsControlleres.getNewInvTypeIndex(BaseActivity.realm);
                        break;
                    case GET_ITEMS_DETAILS_REQUESTCODE:     //items update
                        Start_Row=(int) ItemsControlleres.GetNewItemIndex(BaseActivity.realm);
                        break;
                    case POST_BIN_DETAILS_REQUESTCODE:
                        Start_Row=(int) ItemsControlleres.getNewBinDtlIndex(BaseActivity.realm);
                        break;
                }
            }

            // Example with R_count 10000: the first page sends rows 1 to 10000 and the next sends
            // 10001 to 20000. The saving loop advanced Start_Row, and onPostExecute raised
            // Last_Row.
            requestObject.setS_Row(Start_Row);
            requestObject.setP_S_ROW(Start_Row);
            requestObject.setL_Row(Last_Row);
            requestObject.setP_E_ROW(Last_Row);
            requestObject.setP_DVC_SRL(DeviceSerial);
            requestObject.setRequestCode(RequestCode);
            // The request code travels with the request object, and getUpdateResponse switches on
            // the code carried by each reply event.
            SendRequestsToServer(requestObject);
        }else {
            Toast.makeText(this, R.string.msg_all_update_end, Toast.LENGTH_SHORT).show();
            btnUpdateSelected.setText(R.string.btn_update);
        }
    }

    /**
     * Sends an available-quantity page request. It carries fewer fields than RequestData, always
     * includes WarehouseCode, and sends the row window as one quoted range string. A code of -1
     * gives the all-done toast.
     */
    private void RequestAvalQntData(int RequestCode) {
        if(RequestCode != -1){
            this.RequestCode = RequestCode;
            showProgress(RequestCode);
            RequestObject requestObject = new RequestObject();
            requestObject.setYearNo(Year);
            requestObject.setActiveNo(ActiveNo);
            requestObject.setInactive(ExcludeInactiveItems);        //0 include, 1 exclude
            requestObject.setW_CODE(WarehouseCode);

            if(errorOcurredAvalQntyUpdate){
                switch (RequestCode){   // after an error, continue from the last saved row
                    case GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE:
                        Start_Row=(int)ItemsControlleres.GetNewItemAvlQntyIndex(BaseActivity.realm);
                        break;

                }
            }

            // Example: Start_Row 10001 and Last_Row 20000 give "10001 AND 20000", including the
            // surrounding double quotes.
            requestObject.setUSR_WHR("\""+Start_Row+" AND "+Last_Row+"\"");
            requestObject.setRequestCode(RequestCode);
            SendRequestsToServer(requestObject);
        }else {
            Toast.makeText(this, R.string.msg_all_update_end, Toast.LENGTH_SHORT).show();
            btnUpdateSelected.setText(R.string.btn_update);
        }
    }

    /**
     * Makes the loading indicator, progress row and status text for a request code visible, with
     * the status set to the fetching message. Code 4 has no table of its own, so OP_TYPE chooses
     * the table. Codes without a case change nothing.
     */
    private void showProgress(int RequestCode) {
        switch (RequestCode){
            case GET_USERS_REQUESTCODE:     //user update
                progBarCustLoading.setVisibility(View.VISIBLE);
                llCustDat.setVisibility(View.VISIBLE);
                tvUserUpdateStatus.setVisibility(View.VISIBLE);
                tvUserUpdateStatus.setText(R.string.tv_txt_fetch_data);
                break;
            case GET_WAREHOUSE_REQUESTCODE:     //warehouse update
                progBarWarehouseLoading.setVisibility(View.VISIBLE);
                llWarehouseData.setVisibility(View.VISIBLE);
                tvWarehousUpdateStatus.setVisibility(View.VISIBLE);
                tvWarehousUpdateStatus.setText(R.string.tv_txt_fetch_data);
                break;
            case GET_INVENTORY_REQUESTCODE:     //inventoy type update
                progBarInvTypeLoading.setVisibility(View.VISIBLE);
                llInvTypeData.setVisibility(View.VISIBLE);
                tvInvtypesUpdateStatus.setVisibility(View.VISIBLE);
                tvInvtypesUpdateStatus.setText(R.string.tv_txt_fetch_data);
                break;
            case GET_ITEMS_DETAILS_REQUESTCODE:     //items update
                progBarITemsLoading.setVisibility(View.VISIBLE);
                llItemsData.setVisibility(View.VISIBLE);
                tvItemsUpdateStatus.setVisibility(View.VISIBLE);
                tvItemsUpdateStatus.setText(R.string.tv_txt_fetch_data);
                break;
            case GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE:     //available qnty update
                progBarAvlQntValue.setVisibility(View.VISIBLE);
                llAvlQntyData.setVisibility(View.VISIBLE);
                tvAvlQntyUpdateStatus.setVisibility(View.VISIBLE);
                tvAvlQntyUpdateStatus.setText(R.string.tv_txt_fetch_data);
                break;
            case POST_BIN_DETAILS_REQUESTCODE:     //bin detail update
                proBarBinDtlDataLoading.setVisibility(View.VISIBLE);
                llBinDtlProgress.setVisibility(View.VISIBLE);
                tvBinDtlUpdateStatus.setVisibility(View.VISIBLE);
                tvBinDtlUpdateStatus.setText(R.string.tv_txt_fetch_data);
                break;
            case POST_DOC_MAX_SERVER_REQUESTCODE:     //doc max update
                proBarDocMaxDataLoading.setVisibility(View.VISIBLE);
                llDocMaxData.setVisibility(View.VISIBLE);
                tvDocMaxUpdateStatus.setVisibility(View.VISIBLE);
                tvDocMaxUpdateStatus.setText(R.string.tv_txt_fetch_data);
                break;
            case GET_ITEMS_COUNT_REQUESTCODE:     //get total count
                // OP_TYPE values other than the four listed, such as the empty one used for user
                // and doc-max runs, show nothing here.
                switch (OP_TYPE) {          //op type
                    case "3":       //warehouse
                        progBarWarehouseLoading.setVisibility(View.VISIBLE);
                        llWarehouseData.setVisibility(View.VISIBLE);
                        tvWarehousUpdateStatus.setVisibility(View.VISIBLE);
                        tvWarehousUpdateStatus.setText(R.string.tv_txt_fetch_data);
                        break;
                    case "4":       //inventory types
                        progBarInvTypeLoading.setVisibility(View.VISIBLE);
                        llInvTypeData.setVisibility(View.VISIBLE);
                        tvInvtypesUpdateStatus.setVisibility(View.VISIBLE);
                        tvInvtypesUpdateStatus.setText(R.string.tv_txt_fetch_data);
                        break;
                    case "1":       //items
                        progBarITemsLoading.setVisibility(View.VISIBLE);
                        llItemsData.setVisibility(View.VISIBLE);
                        tvItemsUpdateStatus.setVisibility(View.VISIBLE);
                        tvItemsUpdateStatus.setText(R.string.tv_txt_fetch_data);
                        break;
                    case "5":       //BinDetail
                        proBarBinDtlDataLoading.setVisibility(View.VISIBLE);
                        llBinDtlProgress.setVisibility(View.VISIBLE);
                        tvBinDtlUpdateStatus.setVisibility(View.VISIBLE);
                        tvBinDtlUpdateStatus.setText(R.string.tv_txt_fetch_data);
                        break;
                }
                break;
        }
    }

    /**
     * Hides the loading indicator and status text for a code but leaves the progress row and
     * counter visible, so the final count stays on screen. Code 4 hides the indicators of every
     * table, since all tables share the count request.
     */
    private void hideProgress(int reqCode) {
        switch (reqCode){
            case GET_USERS_REQUESTCODE:
                progBarCustLoading.setVisibility(View.GONE);
                tvUserUpdateStatus.setVisibility(View.GONE);
                break;
            case GET_WAREHOUSE_REQUESTCODE:
                progBarWarehouseLoading.setVisibility(View.GONE);
                tvWarehousUpdateStatus.setVisibility(View.GONE);
                break;
            case GET_INVENTORY_REQUESTCODE:
                progBarInvTypeLoading.setVisibility(View.GONE);
                tvInvtypesUpdateStatus.setVisibility(View.GONE);
                break;
            case GET_ITEMS_DETAILS_REQUESTCODE:
                progBarITemsLoading.setVisibility(View.GONE);
                tvItemsUpdateStatus.setVisibility(View.GONE);
                break;
            case GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE:
                progBarAvlQntyLoading.setVisibility(View.GONE);
                tvAvlQntyUpdateStatus.setVisibility(View.GONE);
                break;
            case POST_BIN_DETAILS_REQUESTCODE:
                proBarBinDtlDataLoading.setVisibility(View.GONE);
                tvBinDtlUpdateStatus.setVisibility(View.GONE);
                break;
            case POST_DOC_MAX_SERVER_REQUESTCODE:
                proBarDocMaxDataLoading.setVisibility(View.GONE);
                tvDocMaxUpdateStatus.setVisibility(View.GONE);
                break;
            case GET_ITEMS_COUNT_REQUESTCODE:     // get total count
                proBarBinDtlDataLoading.setVisibility(View.GONE);
                tvBinDtlUpdateStatus.setVisibility(View.GONE);
                progBarCustLoading.setVisibility(View.GONE);
                tvUserUpdateStatus.setVisibility(View.GONE);
                proBarDocMaxDataLoading.setVisibility(View.GONE);
                tvDocMaxUpdateStatus.setVisibility(View.GONE);
                progBarWarehouseLoading.setVisibility(View.GONE);
                tvWarehousUpdateStatus.setVisibility(View.GONE);
                progBarITemsLoading.setVisibility(View.GONE);
                tvItemsUpdateStatus.setVisibility(View.GONE);
                progBarInvTypeLoading.setVisibility(View.GONE);
                tvInvtypesUpdateStatus.setVisibility(View.GONE);
                progBarAvlQntyLoading.setVisibility(View.GONE);
                tvAvlQntyUpdateStatus.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Binds every view from activity_update. It must run before any other method here touches a
     * view field. The inventory-type card is made visible unconditionally.
     */
    private void DefineViews() {
        cvInventroyTypeData = findViewById(R.id.cvInventroyTypeData);
        cvInventroyTypeData.setVisibility(View.VISIBLE);
        btnUpdateCustomer = findViewById(R.id.btnUpdateCust);
        btnUpdateWarehouse = findViewById(R.id.btnUpdateWarehous);
        btnUpdateInveType = findViewById(R.id.btnUpdateInvType);
        btnUpdateItems = findViewById(R.id.btnUpdateItems);
        btnUpdateBinDtl = findViewById(R.id.btnUpdateBinDtl);
        btnUpdateDocMax = findViewById(R.id.btnUpdateDocMax);
        btnUpdateSelected = findViewById(R.id.btnUpdateSelected);

        progBarCustValue = findViewById(R.id.proBarCustData);
        progBarWarehouseValue = findViewById(R.id.proBarWarehouseData);
        progBarInvTypeValue = findViewById(R.id.proBarInvTypeData);
        progBarITemsValue = findViewById(R.id.proBarItemsData);
        progBarAvlQntValue = findViewById(R.id.proBarAvlQntyData);
        proBarBinDtlValue = findViewById(R.id.proBarBinDtlData);
        proBarDocMaxValue = findViewById(R.id.proBarDocMaxData);

        progBarCustLoading = findViewById(R.id.proBarCustDataLoading);
        progBarWarehouseLoading = findViewById(R.id.proBarWarehouseDataLoading);
        progBarInvTypeLoading = findViewById(R.id.proBarInvTypeDataLoading);
        progBarITemsLoading = findViewById(R.id.proBarItemsDataLoading);
        progBarAvlQntyLoading = findViewById(R.id.proBarAvlQntyDataLoading);
        proBarBinDtlDataLoading = findViewById(R.id.proBarBinDtlDataLoading);

        proBarDocMaxDataLoading = findViewById(R.id.proBarDocMaxDataLoading);

        llCustDat = findViewById(R.id.llCustDataProgress);
        llWarehouseData = findViewById(R.id.llWareHousProgress);
        llInvTypeData = findViewById(R.id.llInvTypeProgress);
        llItemsData = findViewById(R.id.llItemsProgress);
        llAvlQntyData = findViewById(R.id.llAvlQntyProgress);
        llBinDtlProgress = findViewById(R.id.llBinDtlProgress);

        llDocMaxData = findViewById(R.id.llDocMaxDataProgress);

        tvUserDataCounter = findViewById(R.id.tvCounter);
        tvWarehousDataCounter = findViewById(R.id.tvWarehousCounter);
        tvInvTypeDataCounter = findViewById(R.id.tvInvTypeDataCounter);
        tvItemsDataCounter = findViewById(R.id.tvItemsDataCounter);
        tvAvlQntyDataCounter = findViewById(R.id.tvAvlQntyDataCounter);
        tvBinDtlDataCounter=findViewById(R.id.tvBinDtlDataCounter);
        tvDocMaxCounter = findViewById(R.id.tvDocMaxCounter);

        tvUserUpdateStatus = findViewById(R.id.tvUserUpdateStatus);
        tvWarehousUpdateStatus = findViewById(R.id.tvWarehousUpdateStatus);
        tvInvtypesUpdateStatus = findViewById(R.id.tvInvtypesUpdateStatus);
        tvItemsUpdateStatus = findViewById(R.id.tvItemsUpdateStatus);
        tvAvlQntyUpdateStatus = findViewById(R.id.tvAvlQntyUpdateStatus);
        tvBinDtlUpdateStatus=findViewById(R.id.tvBinDtlUpdateStatus);
        tvDocMaxUpdateStatus = findViewById(R.id.tvDocMaxUpdateStatus);

        chkBxUser = findViewById(R.id.chkBxCustData);
        chkBxWarehouse = findViewById(R.id.chkBxWarehouseData);
        chkBxInvTyp = findViewById(R.id.chkBxInvTypeData);
        chkBxItems = findViewById(R.id.chkBxItemsData);
        chkBxBinDtlData=findViewById(R.id.chkBxBinDtlData);
        chkBxDocMaxData = findViewById(R.id.chkBxDocMaxData);

        cvAvlQntData = findViewById(R.id.cvAvlQntData);
        spinnerWarehouse = findViewById(R.id.spWarehouse);
        btnUpdateAvlQnty = findViewById(R.id.btnUpdateAvlQnty);

    }



    /**
     * Unregisters from EventBus, matching the registration in onCreate, so events stop reaching
     * this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Central reply handler, dispatched on the request code carried by the event. On success, page
     * replies are passed to a new UpdateXAsyncTask, and count replies clear the local table and
     * request its first page. On failure, the handler shows the server error, clears the busy
     * flag, sets the table's button to retry and makes the checkboxes clickable again.
     */
    @Subscribe
    public void getUpdateResponse(UpdateActivityEvents response) {
        switch (response.getRequestCode()) {
            case GET_USERS_REQUESTCODE:     //user update
                hideProgress(GET_USERS_REQUESTCODE);
                // The run is marked busy from the first reply, which also covers runs started from
                // the single-table user button.
                thereIsUpdateInProgress = true;
                if (response.getResponseObject() != null) {
                    if(CheckResponse(response.getResponseObject().getResponseObjectBody())) {
                        // Proceeds only when both the user and branch lists are non-empty, else it
                        // fails as a server error does. Before saving, the first stored user,
                        // branch and weighted-parameters rows are deleted.
                        if (response.getResponseObject().getResponseObjectBody().getUsersList().size() > 0 && response.getResponseObject().getResponseObjectBody().getBranchesList().size() > 0) {
                            if (DatabaseHelper.getUser(realm).size()>0)
                                DatabaseHelper.DeleteRealmObject(realm, DatabaseHelper.getUser(realm).first());
                            if(DatabaseHelper.getBranches(realm).size()>0)
                                DatabaseHelper.DeleteRealmObject(realm, DatabaseHelper.getBranches(realm).first());
                            if(DatabaseHelper.getWeightedParameters(realm).size()>0)
                                DatabaseHelper.DeleteRealmObject(realm, DatabaseHelper.getWeightedParameters(realm).first());
                            // Example: 2 parameters, 1 user and 3 branches give a total of 6 for
                            // the user progress bar.
                            CurrentUpdatedItemCount =
                                    response.getResponseObject().getResponseObjectBody().getUsersList().size() +
                                            response.getResponseObject().getResponseObjectBody().getBranchesList().size()+
                                            response.getResponseObject().getResponseObjectBody().getParametersList().size();
                            // The order parameters, users, branches must match indexes 0, 1 and 2,
                            // which doInBackground casts back to their types.
                            List<Object> data = new ArrayList<>();
                            data.add(response.getResponseObject().getResponseObjectBody().getParametersList());
                            data.add(response.getResponseObject().getResponseObjectBody().getUsersList());
                            data.add(response.getResponseObject().getResponseObjectBody().getBranchesList());
                            new UpdateXAsyncTask().execute(new List[]{data});
                        } else {
                            showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), GET_USERS_REQUESTCODE, this));
                            thereIsUpdateInProgress = false;
                            btnUpdateCustomer.setText(R.string.btn_txt_retry);
                            enableCheckboxes(true);
                            btnUpdateSelected.setText(R.string.btn_update);
                        }
                    }else{
                        showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), GET_USERS_REQUESTCODE, this));
                        thereIsUpdateInProgress = false;
                        hideProgress(GET_USERS_REQUESTCODE);
                        btnUpdateCustomer.setText(R.string.btn_txt_retry);
                        enableCheckboxes(true);
                        btnUpdateSelected.setText(R.string.btn_update);
                    }
                } else {
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), GET_USERS_REQUESTCODE, this));
                    thereIsUpdateInProgress = false;
                    hideProgress(GET_USERS_REQUESTCODE);
                    btnUpdateCustomer.setText(R.string.btn_txt_retry);
                    enableCheckboxes(true);
                    btnUpdateSelected.setText(R.string.btn_update);
                }
                break;
            case GET_WAREHOUSE_REQUESTCODE:     //warehouse update
                // A good page reply goes straight to the background save. A bad one sets
                // errorOcurred, so the next warehouse click resumes instead of recounting.
                if (CheckResponse(response.getResponseObject())) {
                    new UpdateXAsyncTask().execute(new List[]{response.getResponseObject().getGetWareHouseDetailsOBjct()});              //get warehouse
                } else {
                    hideProgress(GET_WAREHOUSE_REQUESTCODE);
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), GET_WAREHOUSE_REQUESTCODE, this));
                    thereIsUpdateInProgress = false;
                    errorOcurred = true;
                    btnUpdateWarehouse.setText(R.string.btn_txt_retry);
                    enableCheckboxes(true);
                    btnUpdateSelected.setText(R.string.btn_update);
                }
                break;
            case GET_INVENTORY_REQUESTCODE:     //inventory type update
                if (CheckResponse(response.getResponseObject())) {
                    new UpdateXAsyncTask().execute(new List[]{response.getResponseObject().getInventroyTypesObjectJson()});       //get inventory type
                } else {
                    hideProgress(GET_INVENTORY_REQUESTCODE);
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), GET_INVENTORY_REQUESTCODE, this));
                    thereIsUpdateInProgress = false;
                    errorOcurred = true;
                    btnUpdateInveType.setText(R.string.btn_txt_retry);
                    enableCheckboxes(true);
                    btnUpdateSelected.setText(R.string.btn_update);
                }
                break;
            // On a non-zero total, the count reply sets CurrentUpdatedItemCount, the page count
            // and the first page, with no page counted yet, so a run after a failed one does not
            // page on from the old window. It then clears the local table named by OP_TYPE and
            // requests the first page. A total of "0" shows a no-data toast, frees the run and
            // sets that table's button to retry.
            case GET_ITEMS_COUNT_REQUESTCODE:     //get total count
                hideProgress(GET_ITEMS_COUNT_REQUESTCODE);
                thereIsUpdateInProgress = true;
                if (CheckResponse(response.getResponseObject())) {
                    if (!response.getResponseObject().getItemCount().equalsIgnoreCase("0")) {
                        // Integer.parseInt throws if the reported count is not a plain integer.
                        // Example: 25000 with R_count 10000 gives Load_Items_Times 2 and Last_Row
                        // 10000, so windows 1-10000, 10001-20000 and 20001-30000 are requested;
                        // the last one saves only up to row 25000.
                        CurrentUpdatedItemCount = Integer.parseInt(response.getResponseObject().getItemCount());
                        calcGetDataTimes(CurrentUpdatedItemCount);
                        Start_Row = 1;
                        Last_Row = R_count;
                        ItemCounter = 0;
                        switch (OP_TYPE) {
                            case "3":       // OP_TYPE=3 warehouse
                                tvWarehousDataCounter.setText(String.format("%d/%d", 0, CurrentUpdatedItemCount, Locale.ENGLISH));
                                // The whole table is deleted in its own committed transaction
                                // before the first page, so the pages rebuild it from empty. If a
                                // later page fails, only the pages already saved remain.
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm.delete(Tbl_Warehouse.class);
                                    }
                                });
                                RequestData(GET_WAREHOUSE_REQUESTCODE);
                                break;
                            case "4":       // OP_TYPE=4 inventory types
                                tvInvTypeDataCounter.setText(String.format("%d/%d", 0, CurrentUpdatedItemCount, Locale.ENGLISH));
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm.delete(Tbl_InventoryTypes.class);
                                    }
                                });
                                RequestData(GET_INVENTORY_REQUESTCODE);
                                break;
                            case "1":       // OP_TYPE=1 items
                                tvItemsDataCounter.setText(String.format("%d/%d", 0, CurrentUpdatedItemCount, Locale.ENGLISH));
                                // The items table is cleared only when it has rows.
                                if(DatabaseHelper.getItems(realm).size()>0) {
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            realm.delete(Tbl_Items.class);
                                        }
                                    });
                                }
                                RequestData(GET_ITEMS_DETAILS_REQUESTCODE);
                                break;
                            case "5":       // OP_TYPE=5 bindetail
                                tvBinDtlDataCounter.setText(String.format("%d/%d", 0, CurrentUpdatedItemCount, Locale.ENGLISH));
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm.delete(Tbl_BinDtl.class);
                                    }
                                });
                                RequestData(POST_BIN_DETAILS_REQUESTCODE);
                                break;
                        }
                    } else {
                        Toast.makeText(this, R.string.no_data_found, Toast.LENGTH_LONG).show();
                        thereIsUpdateInProgress = false;
                        hideProgress(GET_ITEMS_COUNT_REQUESTCODE);
                        switch (OP_TYPE) {
                            case "3":       // OP_TYPE=3 warehouse

                                btnUpdateWarehouse.setText(R.string.btn_txt_retry);
                                break;
                            case "4":       // OP_TYPE=4 inventory types
                                btnUpdateInveType.setText(R.string.btn_txt_retry);
                                break;
                            case "1":       // OP_TYPE=1 items
                                btnUpdateItems.setText(R.string.btn_txt_retry);
                                break;
                            case "5":
                                btnUpdateBinDtl.setText(R.string.btn_txt_retry);
                                break;
                        }
                        enableCheckboxes(true);
                        btnUpdateSelected.setText(R.string.btn_update);
                    }
                } else {
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), GET_ITEMS_COUNT_REQUESTCODE, this));
                    thereIsUpdateInProgress = false;
                    hideProgress(GET_ITEMS_DETAILS_REQUESTCODE);
                    btnUpdateItems.setText(R.string.btn_txt_retry);
                    enableCheckboxes(true);
                    btnUpdateSelected.setText(R.string.btn_update);
                }
                break;
            // A failed items page sets errorOcurredItemsUpdate rather than errorOcurred.
            case GET_ITEMS_DETAILS_REQUESTCODE:     //items update
                if (CheckResponse(response.getResponseObject())) {
                    new UpdateXAsyncTask().execute(new List[]{response.getResponseObject().getListItemOnject()});           // get Item
                } else {
                    hideProgress(GET_ITEMS_DETAILS_REQUESTCODE);
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), GET_ITEMS_DETAILS_REQUESTCODE, this));
                    thereIsUpdateInProgress = false;
                    errorOcurredItemsUpdate = true;
                    btnUpdateItems.setText(R.string.btn_txt_retry);
                    enableCheckboxes(true);
                    btnUpdateSelected.setText(R.string.btn_update);
                }
                break;
            case POST_BIN_DETAILS_REQUESTCODE:
                if (CheckResponse(response.getResponseObject())) {
                    // A bin detail reply counts as failed either when CheckResponse rejects it or
                    // when its body's result error number is 1.
                    if (response.getResponseObject().getResponseObjectBody().getResult().getErrorNumber() == 1) {
                        hideProgress(POST_BIN_DETAILS_REQUESTCODE);
                        showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), POST_BIN_DETAILS_REQUESTCODE, this));
                        thereIsUpdateInProgress = false;
                        errorOcurredBinDtlUpdate = true;
                        btnUpdateBinDtl.setText(R.string.btn_txt_retry);
                        enableCheckboxes(true);
                        btnUpdateSelected.setText(R.string.btn_update);
                    } else {
                        new UpdateXAsyncTask().execute(new List[]{response.getResponseObject().getResponseObjectBody().getBinDetailsList()});
                    }
                } else {
                    hideProgress(POST_BIN_DETAILS_REQUESTCODE);
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), POST_BIN_DETAILS_REQUESTCODE, this));
                    thereIsUpdateInProgress = false;
                    errorOcurredBinDtlUpdate = true;
                    btnUpdateBinDtl.setText(R.string.btn_txt_retry);
                    enableCheckboxes(true);
                    btnUpdateSelected.setText(R.string.btn_update);
                }
                break;
            case GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE:
                // This code checks the response body rather than the whole reply; no reply at all,
                // as when the connection fails, is a failure too.
                if (response.getResponseObject() != null && CheckResponse(response.getResponseObject().getResponseObjectBody())) {
                    new UpdateXAsyncTask().execute(new List[]{response.getResponseObject().getResponseObjectBody().getItemsAvailableQuantityList()});           // get available quantities
                } else {
                    // A failure with error number 1 while CurrentUpdatedItemCount is 0 is ignored:
                    // the method returns without touching the screen or the busy flag.
                    if(CurrentUpdatedItemCount==0 && response.getResponseObject() != null && response.getResponseObject().getErrorNumber()==1){
                        return;
                    }else{
                        hideProgress(GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE);
                        showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE, this));
                        thereIsUpdateInProgress = false;
                        errorOcurredAvalQntyUpdate = true;
                        btnUpdateAvlQnty.setText(R.string.btn_txt_retry);
                    }
                }
                break;
            // Available-quantity count reply. It follows the same flow as code 4, but clears the
            // local available-quantity table through a connection opened and closed here. Pages
            // are then requested with RequestAvalQntData(7).
            case GET_ITEMS_AVL_QNTY_COUNT_REQUESTCODE:
                hideProgress(GET_ITEMS_AVL_QNTY_COUNT_REQUESTCODE);
                thereIsUpdateInProgress = true;
                if (CheckResponse(response.getResponseObject())) {
                    if (!response.getResponseObject().getItemCount().equalsIgnoreCase("0")) {
                        realm = DatabaseHelper.OpenConnection();
                        CurrentUpdatedItemCount = Integer.parseInt(response.getResponseObject().getItemCount());
                        tvAvlQntyDataCounter.setText(String.format("%d/%d", 0, CurrentUpdatedItemCount, Locale.ENGLISH));
                        calcGetDataTimes(CurrentUpdatedItemCount);
                        Last_Row = R_count;
                        ItemCounter = 0;
                        if(DatabaseHelper.getItemAvlQnty(realm).size()>0) {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.delete(Tbl_ItemsAvlQty.class);
                                }
                            });
                        }
                        DatabaseHelper.CloseConnection(realm);
                        RequestAvalQntData(GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE);
                    } else {
                        // A zero total for the chosen warehouse frees the run and sets the
                        // available-quantity button to retry.
                        Toast.makeText(this, R.string.no_available_qnty, Toast.LENGTH_LONG).show();
                        thereIsUpdateInProgress = false;
                        hideProgress(GET_ITEMS_COUNT_REQUESTCODE);
                        btnUpdateAvlQnty.setText(R.string.btn_txt_retry);
                        enableCheckboxes(true);
                        btnUpdateSelected.setText(R.string.btn_update);
                    }
                } else {
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), GET_ITEMS_COUNT_REQUESTCODE, this));
                    thereIsUpdateInProgress = false;
                    hideProgress(GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE);
                    btnUpdateAvlQnty.setText(R.string.btn_txt_retry);
                    enableCheckboxes(true);
                    btnUpdateSelected.setText(R.string.btn_update);
                }
                break;
            // A valid doc-max reply is shown as 1 of 1 on the doc-max progress bar and counter and
            // frees the run. No background save is started for it.
            case POST_DOC_MAX_SERVER_REQUESTCODE:  // max document id
                hideProgress(POST_DOC_MAX_SERVER_REQUESTCODE);
                thereIsUpdateInProgress = true;
                if (response.getResponseObject() != null) {
                    if (CheckResponse(response.getResponseObject().getResponseObjectBody())) {
                        CurrentUpdatedItemCount = 1;
                        proBarDocMaxValue.setMax(CurrentUpdatedItemCount);
                        proBarDocMaxValue.setProgress(1);
                        tvDocMaxCounter.setText("1" + "/" + CurrentUpdatedItemCount);
                        thereIsUpdateInProgress = false;
                    } else {
                        showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), POST_DOC_MAX_SERVER_REQUESTCODE, this));
                        thereIsUpdateInProgress = false;
                        hideProgress(POST_DOC_MAX_SERVER_REQUESTCODE);
                        btnUpdateDocMax.setText(R.string.btn_txt_retry);
                        enableCheckboxes(true);
                        btnUpdateSelected.setText(R.string.btn_update);
                    }
                } else {
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(response.getResponseObject(), POST_DOC_MAX_SERVER_REQUESTCODE, this));
                    thereIsUpdateInProgress = false;
                    hideProgress(POST_DOC_MAX_SERVER_REQUESTCODE);
                    btnUpdateDocMax.setText(R.string.btn_txt_retry);
                    enableCheckboxes(true);
                    btnUpdateSelected.setText(R.string.btn_update);
                }
                break;
        }

    }

    /**
     * Integer division: 25000 / 10000 gives 2, and 9999 / 10000 gives 0. With the page already
     * requested after the count reply, one more page than this value is fetched. An R_count of 0
     * from the settings throws ArithmeticException.
     */
    private void calcGetDataTimes(int CurItemCount) {
        Load_Items_Times = CurItemCount / R_count;
    }

    /**
     * Checks whether the logged-in user ID still exists in Tbl_User. If it does, getUser is called
     * again and the flag is cleared. If it does not, the flag is set and, outside a sequence run,
     * the app shows a progress message and restarts.
     */
    private void checkCurrentUserStatus() {
        if (realm.where(Tbl_User.class).equalTo("User_ID", mLoginData.getUserID()).findAll().size() > 0) {
            getUser(mLoginData.getUserID(), mLoginData.getBranchNo());
            currentUserIsDeleted = false;
        } else {
            currentUserIsDeleted = true;
            if (!sequenceUpdate) {
                ShowProgress("Restarting app", "Please wait...");
                // Handler() binds to the calling thread's looper, so the restart runs on the UI
                // thread about one second later, after the progress message has been visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HideProgress();
                        Intent i = new Intent(UpdateActivity.this, SplashActivity.class);
                        // NEW_TASK with CLEAR_TASK starts SplashActivity in a fresh, cleared task.
                        // exit(0) then ends the process, so everything starts again from the
                        // splash screen.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        Runtime.getRuntime().exit(0);
                    }
                }, 1000);

            }
        }
    }

    /**
     * Returns the request code for the lowest pending key in selectedCheckboxes and sets OP_TYPE
     * and RequestCode to match: 1 for the user table, and 4 (count first) for the others. It
     * returns -1 when every key is done or none is selected, and RequestData treats -1 as the end
     * of the run.
     */
    private int getNextRequestCode() {
        // Keys come in ascending order. Example: with {1=true, 3=false, 4=false} the result is 4
        // with OP_TYPE "1", so items run before bin detail.
        for (int i : selectedCheckboxes.keySet()) {
            if (!selectedCheckboxes.get(i)) {
                switch (i) {
                    case 0:     // user
                        OP_TYPE="";
                        RequestCode=GET_USERS_REQUESTCODE;// user update
                        return GET_USERS_REQUESTCODE;
                    case 1:     // warehouse
                        OP_TYPE="3";
                        RequestCode=GET_ITEMS_COUNT_REQUESTCODE;// get number of warehouses
                        return GET_ITEMS_COUNT_REQUESTCODE;
                    case 2:     // inventory type
                        OP_TYPE="4";
                        RequestCode=GET_ITEMS_COUNT_REQUESTCODE;// get number of inventory types
                        return GET_ITEMS_COUNT_REQUESTCODE;
                    case 3:     // items
                        OP_TYPE = "1";
                        RequestCode=GET_ITEMS_COUNT_REQUESTCODE; // get number of items
                        return GET_ITEMS_COUNT_REQUESTCODE;
                    case 4:     // bin detail
                        OP_TYPE="5";
                        RequestCode=GET_ITEMS_COUNT_REQUESTCODE;// get number of BinDtl records
                        return GET_ITEMS_COUNT_REQUESTCODE;
                }
            }
        }
        // -1 is also written to RequestCode before it is returned.
        RequestCode = -1;
        return -1;

    }

    /**
     * While DatabaseHelper reports tables that still need an update, leaving is refused. The
     * tables named in the intent are checked and locked again, or a toast is shown when the intent
     * names none. Otherwise back works normally when idle and asks for confirmation while an
     * update runs.
     */
    @Override
    public void onBackPressed() {
        if (DatabaseHelper.databaseNeedsUpdate(realm).size() > 0) {
            ArrayList<Integer> Updates = getIntent().getIntegerArrayListExtra("tables");
            if (Updates != null && Updates.size()>0) {
                for(int i=0;i<Updates.size();i++) {

                    if(Updates.get(i)==3){
                        chkBxWarehouse.setChecked(true);
                        chkBxWarehouse.setEnabled(false);
                    }
                    if(Updates.get(i)==1){
                        chkBxInvTyp.setChecked(true);
                        chkBxInvTyp.setEnabled(false);
                    }
                    if(Updates.get(i)==2){
                        chkBxItems.setChecked(true);
                        chkBxItems.setEnabled(false);
                    }
                }
            }else{
                Toast.makeText(this, R.string.msg_err_miss_update, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!thereIsUpdateInProgress) {
                super.onBackPressed();
                // super.onBackPressed runs first. The paging counters are then reset, and a new
                // connection is assigned to the shared realm field.
                ResetIndexes();
                realm = DatabaseHelper.OpenConnection();
            } else {
                ResetIndexes(getString(R.string.dlg_titl_cancel_updte), getString(R.string.dlg_msg_confirm_cncl_update));
            }

        }
    }

    /**
     * Confirmation dialog built from dialog_confirm_update_layout with the given title and body.
     * Confirm clears the paging counters, reopens realm and finishes the activity. Cancel only
     * closes the dialog, so the update keeps running.
     */
    private void ResetIndexes(String title, String body) {
        View dialog = getLayoutInflater().inflate(R.layout.dialog_confirm_update_layout, null);
        TextView tvTitle = dialog.findViewById(R.id.txtDialogTitle);
        TextView tvBody = dialog.findViewById(R.id.txtDialogMsg);
        tvTitle.setText(title);
        tvBody.setText(body);
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        final AlertDialog.Builder alert = new AlertDialog.Builder(UpdateActivity.this);
        alert.setView(dialog);
        // The dialog is created before the button listeners so they can dismiss it.
        final AlertDialog msgDialog = alert.create();
        /*btnConfirm*/
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetIndexes();
                realm = DatabaseHelper.OpenConnection();
                finish();
                msgDialog.dismiss();
            }
        });
        /*btnCancel */
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgDialog.dismiss();
            }
        });

        msgDialog.show();
    }

    /**
     * Clears the paging counters. Both callers do this while the activity is closing.
     */
    private void ResetIndexes() {
        Start_Row = 0;
        Load_Items_Times = 0;
        Last_Row = 0;
        ItemCounter = 0;
    }

    /**
     * Reacts only to events from the type-1 warehouse spinner. It stores the chosen code as
     * WarehouseCode and resets the available-quantity bar, counter, status, row and button, so a
     * run for the new warehouse starts from a clean display.
     */
    @Subscribe
    public void getSpinnerEvents(UltimateSpinnerEvent event) {
        if (event.getSpinnerType() == 1) {
            WarehouseCode = event.getCode();
            progBarAvlQntValue.setProgress(0);
            errorOcurredAvalQntyUpdate = false;       //hide error and prepare for in progress state
            tvAvlQntyDataCounter.setText("0/0");
            tvAvlQntyUpdateStatus.setVisibility(View.GONE);
            btnUpdateAvlQnty.setText(R.string.btn_update);
            llAvlQntyData.setVisibility(View.GONE);

        }
    }

    /**
     * Saves one received batch on a background thread inside a single Realm transaction on its own
     * connection, publishing the row number after each save. onPostExecute then requests the next
     * page or moves to the next table. The task reads RequestCode, Start_Row, Last_Row and
     * CurrentUpdatedItemCount from the activity and advances Start_Row as it goes, so only one
     * task may run at a time.
     */
    private class UpdateXAsyncTask extends AsyncTask<List<Object>, Integer, Void> {
        /**
         * doInBackground opens its own connection here, because a Realm instance cannot be used on
         * a thread other than the one that opened it.
         */
        public Realm backgroundRealm;
        private String errorMessage = "";
        /**
         * Set to "1" after an exception in doInBackground and to "0" after a clean save.
         * onPostExecute continues the run only when it is not "1".
         */
        private String CrashOccured = "";
        @Override
        protected void onPreExecute() {
            switch (RequestCode) {
                case GET_USERS_REQUESTCODE:     //user update
                    tvUserUpdateStatus.setText(R.string.tv_txt_saveing);
                    break;
                case GET_WAREHOUSE_REQUESTCODE:     //warehouse update
                    tvWarehousUpdateStatus.setText(R.string.tv_txt_saveing);
                    break;
                case GET_INVENTORY_REQUESTCODE:     //inventoy type update
                    tvInvtypesUpdateStatus.setText(R.string.tv_txt_saveing);
                    break;
                case GET_ITEMS_DETAILS_REQUESTCODE:     //items update
                    tvItemsUpdateStatus.setText(R.string.tv_txt_saveing);
                    break;
                case GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE:     //items avail qty update
                    tvAvlQntyUpdateStatus.setText(R.string.tv_txt_saveing);
                    break;
                case POST_DOC_MAX_SERVER_REQUESTCODE:     //doc max update
                    tvBinDtlUpdateStatus.setText(R.string.tv_txt_saveing);
                    break;
            }
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            switch (RequestCode) {
                case GET_USERS_REQUESTCODE:     //user update
                    progBarCustValue.setMax(CurrentUpdatedItemCount);
                    progBarCustValue.setProgress(values[0]);
                    tvUserDataCounter.setText(values[0] + "/" + CurrentUpdatedItemCount);
                    break;
                case GET_WAREHOUSE_REQUESTCODE:     //warehouse update
                    progBarWarehouseValue.setMax(CurrentUpdatedItemCount);
                    progBarWarehouseValue.setProgress(values[0]);
                    tvWarehousDataCounter.setText(values[0] + "/" + CurrentUpdatedItemCount);
                    break;
                case GET_INVENTORY_REQUESTCODE:     //inventory type update
                    progBarInvTypeValue.setMax(CurrentUpdatedItemCount);
                    progBarInvTypeValue.setProgress(values[0]);
                    tvInvTypeDataCounter.setText(values[0] + "/" + CurrentUpdatedItemCount);
                    break;
                case GET_ITEMS_DETAILS_REQUESTCODE:     //items update
                    progBarITemsValue.setMax(CurrentUpdatedItemCount);
                    progBarITemsValue.setProgress(values[0]);
                    tvItemsDataCounter.setText(values[0] + "/" + CurrentUpdatedItemCount);
                    break;
                case GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE:
                    progBarAvlQntValue.setMax(CurrentUpdatedItemCount);
                    progBarAvlQntValue.setProgress(values[0]);
                    tvAvlQntyDataCounter.setText(values[0] + "/" + CurrentUpdatedItemCount);
                    break;
                case POST_BIN_DETAILS_REQUESTCODE:     //bin detail update
                    proBarBinDtlValue.setMax(CurrentUpdatedItemCount);
                    proBarBinDtlValue.setProgress(values[0]);
                    tvBinDtlDataCounter.setText(values[0] + "/" + CurrentUpdatedItemCount);
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d("async", "Is cancelled");
        }

        @Override
        protected Void doInBackground(List<Object>... params) {
            try{
                backgroundRealm = DatabaseHelper.OpenConnection();
                backgroundRealm.beginTransaction();
                switch (RequestCode) {
                    case GET_USERS_REQUESTCODE:     //user update
                        if(!isCancelled()) {
                            // The casts rely on getUpdateResponse's case 1 having placed the lists
                            // in the order parameters, users, branches.
                            List<Tbl_Parameters> parameters = (List<Tbl_Parameters>) params[0].get(0);
                            List<UsersObjectJson> users = (List<UsersObjectJson>) params[0].get(1);
                            List<Tbl_Branches> branches = (List<Tbl_Branches>) params[0].get(2);
                            int StartRow = 0;
                            // Progress is published as parameters 1..n, then users continuing after
                            // the parameters, then branches continuing after parameters plus users.
                            for (int i = 0; i < parameters.size(); i++) {
                                Tbl_Parameters parameter = parameters.get(i);
                                DatabaseHelper.SaveParameters(backgroundRealm, parameter);
                                publishProgress(StartRow + 1);
                                StartRow++;
                            }
                            StartRow=parameters.size();
                            for (int i = 0; i < users.size(); i++) {
                                UsersObjectJson user = users.get(i);
                                DatabaseHelper.SaveUser(backgroundRealm, user, BaseActivity.Year, BaseActivity.ActiveNo, BaseActivity.BranchNo);
                                publishProgress(StartRow + i + 1);
                            }
                            StartRow = users.size() + parameters.size();
                            for (int i = 0; i < branches.size(); i++) {
                                Tbl_Branches branch = branches.get(i);
                                DatabaseHelper.SaveBranch(backgroundRealm, branch, BaseActivity.Year, BaseActivity.ActiveNo, BaseActivity.BranchNo);
                                publishProgress(StartRow + 1);
                                StartRow++;
                            }
                        }
                        break;
                    case GET_WAREHOUSE_REQUESTCODE:     //warehouse update
                        if (!isCancelled()) {
                            int dataCount = 0;
                            int StartRow = Start_Row;
                            // Walks the window from Start_Row to Last_Row but saves only while
                            // Start_Row is within the total, so the last, shorter page stops at
                            // the total. dataCount indexes the received list, so a list shorter
                            // than the rows to save throws and ends in the catch branch.
                            for (int i = StartRow; i <= Last_Row; i++) {
                                if (Start_Row <= CurrentUpdatedItemCount) {
                                    WarehouseObjectJson warehouse = (WarehouseObjectJson) params[0].get(dataCount);
                                    DatabaseHelper.SaveWarehouseData(backgroundRealm, warehouse);
                                    publishProgress(Start_Row);
                                    Start_Row++;
                                    dataCount++;
                                }
                            }
                        }
                        break;
                    case GET_INVENTORY_REQUESTCODE:     //inventory type update
                        if (!isCancelled()) {
                            int dataCount = 0;
                            int StartRow = Start_Row;
                            for (int i = StartRow; i <= Last_Row; i++) {
                                if (Start_Row <= CurrentUpdatedItemCount) {
                                    InventroyTypesObjectJson inventoryType = (InventroyTypesObjectJson) params[0].get(dataCount);
                                    DatabaseHelper.SaveInvType(backgroundRealm, inventoryType);
                                    publishProgress(Start_Row);
                                    Start_Row++;
                                    dataCount++;
                                }
                            }
                        }
                        break;
                    case GET_ITEMS_DETAILS_REQUESTCODE:     //Items Update
                        if (!isCancelled()) {
                            int dataCount = 0;
                            int StartRow = Start_Row;
                            for (int i = StartRow; i <= Last_Row; i++) {
                                if (Start_Row <= CurrentUpdatedItemCount) {
                                    ListGetItemsObjectJson item = (ListGetItemsObjectJson) params[0].get(dataCount);
                                    // Items are saved through ItemsControlleres, with the same
                                    // loop shape as warehouses.
                                    ItemsControlleres.SaveItem(backgroundRealm,item);
                                    publishProgress(Start_Row);
                                    Start_Row++;
                                    dataCount++;
                                }
                            }
                        }
                        break;
                    case GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE:     //Items avail qty
                        if (!isCancelled()) {
                            int dataCount = 0;
                            int StartRow = Start_Row;
                            for (int i = StartRow; i <= Last_Row; i++) {
                                if (Start_Row <= CurrentUpdatedItemCount) {
                                    Tbl_ItemsAvlQty itemAvlQty = (Tbl_ItemsAvlQty) params[0].get(dataCount);
                                    ItemsControlleres.SaveItemAvalQuntities(backgroundRealm,itemAvlQty);
                                    publishProgress(Start_Row);
                                    Start_Row++;
                                    dataCount++;
                                }
                            }
                        }
                        break;
                    case POST_BIN_DETAILS_REQUESTCODE:     // bin detail
                        if (!isCancelled()) {
                            int dataCount = 0;
                            int StartRow = Start_Row;
                            for (int i = StartRow; i <= Last_Row; i++) {
                                if (Start_Row <= CurrentUpdatedItemCount) {
                                    Tbl_BinDtl binDetail = (Tbl_BinDtl) params[0].get(dataCount);
                                    // Bin details are saved with the current language id.
                                    InventoryControllers.SaveBinDetail(backgroundRealm, binDetail, getLanguageId());
                                    publishProgress(Start_Row);
                                    Start_Row++;
                                    dataCount++;
                                }
                            }
                        }
                        break;
                }
                // One commit covers the whole page, so rows of a page are only committed if the
                // loop finishes without an exception.
                backgroundRealm.commitTransaction();
                DatabaseHelper.CloseConnection(backgroundRealm);

            }catch (Exception ex){
                errorMessage=ex.getLocalizedMessage();
                CrashOccured="1"; // to indicate crash occured
                // Closing the connection ends the page's open transaction uncommitted, so the next
                // run can write.
                if (backgroundRealm != null)
                    DatabaseHelper.CloseConnection(backgroundRealm);
                // The dialog is posted to the UI thread because this code runs in the background.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       hideProgress(RequestCode);
                       showMsgDialog("ERORR",errorMessage);
                    }
                });
                ex.printStackTrace();
                return null;
            }
            CrashOccured="0";
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if(CrashOccured.equalsIgnoreCase("1")){
                // doInBackground has already shown the error; the run is freed as after a server
                // error, so the update can be started again.
                thereIsUpdateInProgress = false;
                enableCheckboxes(true);
                btnUpdateSelected.setText(R.string.btn_update);
            }else{
                switch (RequestCode) {
                    // The user update never pages. It checks whether the logged-in user survived the
                    // update, then in a sequence goes on with the next table.
                    case GET_USERS_REQUESTCODE:     //user update
                        hideProgress(GET_USERS_REQUESTCODE);
                        thereIsUpdateInProgress = false;
                        errorOcurred = false;
                        selectedCheckboxes.put(0, true);
                        checkCurrentUserStatus();
                        if (sequenceUpdate && RequestCode!=-1) {        //request code != -1 = is there another request
                            RequestData(getNextRequestCode());
                        }
                        break;
                    case GET_WAREHOUSE_REQUESTCODE:     //warehouse update
                        ItemCounter++;
                        // Example with Load_Items_Times 2: after the first page ItemCounter is 1
                        // and after the second it is 2, both within the limit, so another page
                        // follows each time. After the third it is 3 and the table is finished.
                        if (ItemCounter <= Load_Items_Times) {             //check for data count for more calls
                            // Start_Row has already been advanced by the saving loop, so only the
                            // end of the window moves here.
                            Last_Row += R_count;
                            Log.d("STRTROW",Start_Row+"POST");
                            RequestData(RequestCode);
                        } else {
                            // Finishing resets Start_Row to 1 and Last_Row to R_count so the next
                            // table's window starts at the top. It also reloads the warehouse
                            // spinner from the new rows.
                            selectedCheckboxes.put(1, true);
                            hideProgress(GET_WAREHOUSE_REQUESTCODE);
                            ItemCounter = 0;
                            Start_Row = 1;
                            Log.d("STRTROW",Start_Row+"END");
                            Last_Row = R_count;
                            thereIsUpdateInProgress = false;
                            errorOcurred = false;
                            loadWarehouses();
                            if (sequenceUpdate && RequestCode!=-1) {        //request code != -1 = is there another request
                                RequestData(getNextRequestCode());
                            }
                        }
                        break;
                    case GET_INVENTORY_REQUESTCODE:     //inventory type update
                        ItemCounter++;
                        if (ItemCounter <= Load_Items_Times) {             //check for data count for more calls
                            Last_Row += R_count;
                            Log.d("STRTROW",Start_Row+"POST");
                            RequestData(RequestCode);
                        } else {
                            selectedCheckboxes.put(2, true);
                            hideProgress(GET_INVENTORY_REQUESTCODE);
                            ItemCounter = 0;
                            Start_Row = 1;
                            Log.d("STRTROW",Start_Row+"END");
                            Last_Row = R_count;
                            thereIsUpdateInProgress = false;
                            errorOcurred = false;
                            if (sequenceUpdate && RequestCode!=-1) {        //request code != -1 = is there another request
                                RequestData(getNextRequestCode());
                            }
                        }
                        break;
                    case GET_ITEMS_DETAILS_REQUESTCODE:     //Items Update
                        ItemCounter++;
                        if (ItemCounter <= Load_Items_Times) {             //check for data count for more calls
                            Last_Row += R_count;
                            Log.d("STRTROW",Start_Row+"POST");
                            RequestData(RequestCode);
                        } else {
                            selectedCheckboxes.put(3, true);
                            hideProgress(GET_ITEMS_DETAILS_REQUESTCODE);
                            ItemCounter = 0;
                            Start_Row = 1;
                            Log.d("STRTROW",Start_Row+"END");
                            Last_Row = R_count;
                            thereIsUpdateInProgress = false;
                            errorOcurredItemsUpdate = false;
                            if (sequenceUpdate && RequestCode!=-1) {        //request code != -1 = is there another request
                                RequestData(getNextRequestCode());
                            }
                        }
                        break;
                    case GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE:     //available quantities update
                        // Available quantities are never part of a sequence, so finishing
                        // re-enables the warehouse spinner and frees the run without requesting
                        // another table.
                        ItemCounter++;
                        if (ItemCounter <= Load_Items_Times) {             //check for data count for more calls
                            Last_Row += R_count;
                            Log.d("STRTROW",Start_Row+"POST");
                            RequestAvalQntData(GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE);
                        } else {
                            selectedCheckboxes.put(5, true);
                            hideProgress(GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE);
                            ItemCounter = 0;
                            Start_Row = 1;
                            Log.d("STRTROW",Start_Row+"END");
                            Last_Row = R_count;
                            spinnerWarehouse.setEnabled(true);
                            thereIsUpdateInProgress = false;
                            errorOcurredAvalQntyUpdate = false;
                        }
                        break;
                    case POST_BIN_DETAILS_REQUESTCODE:     // bin detail
                        ItemCounter++;
                        if (ItemCounter <= Load_Items_Times) {             //check for data count for more calls
                            Last_Row += R_count;
                            Log.d("STRTROW",Start_Row+"POST");
                            RequestData(RequestCode);
                        } else {
                            selectedCheckboxes.put(4, true);
                            hideProgress(POST_BIN_DETAILS_REQUESTCODE);
                            ItemCounter = 0;
                            Start_Row = 1;
                            Log.d("STRTROW",Start_Row+"END");
                            Last_Row = R_count;
                            thereIsUpdateInProgress = false;
                            errorOcurredBinDtlUpdate = false;
                            if (sequenceUpdate && RequestCode!=-1) {        //request code != -1 = is there another request
                                RequestData(getNextRequestCode());
                            }
                        }
                        break;
                }

                // Checked after every batch of a sequence run. While any key is still pending, the
                // checkboxes are made clickable. Once all keys are done, the activity closes, and
                // first restarts the app if the logged-in user was found removed.
                if (sequenceUpdate && selectedCheckboxes.size() > 0) {
                    if (selectedCheckboxes.containsValue(false)) {
                        enableCheckboxes(true);
                    } else {
                        if (currentUserIsDeleted) {
                            ShowProgress(getString(R.string.prog_titl_restart_app), getString(R.string.prog_text_restart_app));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HideProgress();
                                    Intent i = new Intent(UpdateActivity.this, SplashActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                    Runtime.getRuntime().exit(0);
                                }
                            }, 1000);
                        } else {
                            // With every selected table done and the user still present, the
                            // activity simply closes.
                            finish();
                        }
                    }
                }
            }
        }



    }

}
