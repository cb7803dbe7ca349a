/*
 * Handles sign-in for the inventory app, checking users and branches stored in Realm and fetching
 * them from a server when they are missing. A login click first needs server settings, then checks
 * maintenance keywords typed with user "1", then validates the fields. After that it either
 * downloads users and branches, starts a reset, or checks the stored user's year, active number
 * and password before opening StartActivity. Server replies and branch spinner picks arrive as
 * EventBus events, so the registration in onCreate must come before any request, and onDestroy
 * unregisters. Reset, restore and demo preparation need storage permission, and RESET_DATABAE_TYPE
 * carries the pending action across the permission reply.
 */
package com.quavitec.UltimateInventory.Login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.DataBase.LocalLoginData;
import com.quavitec.UltimateInventory.DataBase.Tbl_BinDtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_Branches;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_InventoryTypes;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.DataBase.Tbl_ItemsAvlQty;
import com.quavitec.UltimateInventory.DataBase.Tbl_Parameters;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.DataBase.Tbl_User;
import com.quavitec.UltimateInventory.DataBase.Tbl_Warehouse;
import com.quavitec.UltimateInventory.EventBusObjects.LoginActivityEvent;
import com.quavitec.UltimateInventory.EventBusObjects.UltimateSpinnerEvent;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.Operations.ResetPostedDocActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.ServerConnection.RequestObject;
import com.quavitec.UltimateInventory.ServerConnection.ResponseObject;
import com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager;
import com.quavitec.UltimateInventory.Utilities.BackupUtil;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;
import com.quavitec.UltimateInventory.Utilities.DialogHelper;
import com.quavitec.UltimateInventory.Utilities.RestoreDB;
import com.quavitec.UltimateInventory.Utilities.SharedPreferenceHelper;
import com.quavitec.UltimateInventory.Utilities.UltimateSpinner;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getName();

    /**
     * The branch text box is filled from saved login data and has its error cleared on a branch
     * pick. The branch actually used for user lookup and requests is mBranchNo, not this field's
     * text.
     */
    EditText mEditBranch, mEditUnit, mEditYear, mEditUser, mEditPassword;
    Button BtnLogin;
    UltimateSpinner spinnerBranch;
    public Tbl_Settings mServerUrl;
    LocalLoginData localLoginData;
    private List<Tbl_Branches> branchesList;

    /**
     * mBranchNo holds the code picked in the branch spinner, with "-1" meaning nothing is picked.
     * It is reset to "-1" on every edit of the user field. The other strings are copied from the
     * input fields by FieldsValidation or loadBranches just before a server request or login
     * check.
     */
    String mBranchNo = "-1", mUserID, mPassword, mYear, mActiveNo, mMachineId;

    TextView tvVersion;

    /**
     * Chooses what a reset does. 1 is set by the reset keyword and names the backup "resetdb". 2
     * is set by the init keyword when the year and active number differ from stored users, and it
     * makes the reset fetch users again afterward. 0 is the starting value.
     */
    private int RESET_DATABAE_TYPE = 0;
    ImageView ivIMEcode;

    // initializing
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The EventBus registration here, undone in onDestroy, lets server replies and spinner
        // picks reach the @Subscribe methods below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        EventBus.getDefault().register(this);

        DefineViews();
        SetOnClickListner();

        // The version label is the layout's text plus getVersionDate. Trial builds put the demo
        // label between them.
        if (!IsTrial) {
            tvVersion.setText(tvVersion.getText().toString() + getVersionDate());
        } else {
            tvVersion.setText(tvVersion.getText().toString() + getString(R.string.demo) + getVersionDate());
        }

        // disable editing and start prepare demo
        if (BaseActivity.IsTrial) {

            // In trial mode every input and the branch spinner are locked and a fixed demo
            // password is filled in, so a click logs in with the demo data.
            mEditBranch.setEnabled(false);
            mEditUnit.setEnabled(false);
            mEditYear.setEnabled(false);
            mEditUser.setEnabled(false);
            mEditPassword.setEnabled(false);
            mEditPassword.setText("1");
            spinnerBranch.getImageButton().setVisibility(View.GONE);
            spinnerBranch.setEnabled(false);

            localLoginData = DatabaseHelper.getLocalLogin(realm);
            mServerUrl = DatabaseHelper.getSettings(realm);

            // With no saved login, demo data is prepared 5000 ms later on the main thread behind a
            // progress dialog. HideProgress runs right after PreparingDemo returns, even when that
            // call only asked for permission.
            if (localLoginData == null) {

                ShowProgress(getString(R.string.dlg_titl_prepare_demo), getString(R.string.dlg_cont_please_wait));

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        PreparingDemo();
                        HideProgress();
                    }
                }, 5000);

            } else {
                initializeSavedData();
            }

        } else {

            // checking for settings before saving login data if any

            checkServerSettings();
            // checkServerSettings may open the settings dialog, but loading continues, and the
            // saved fields are filled whenever a login row exists.
            localLoginData = DatabaseHelper.getLocalLogin(realm);
            if (localLoginData != null)
                initializeSavedData();
        }

    }

    /**
     * Sets barcodes on the first item and on four items picked by I_CODE inside one transaction.
     * Each lookup expects a matching row, since findFirst returns null when none exists.
     */
    private void setTestBarcode() {

        realm.beginTransaction();

        realm.where(Tbl_Items.class).findFirst().setBARCODE("90382895");

        realm.where(Tbl_Items.class).equalTo("I_CODE", "1005").findFirst().setBARCODE("6223001360049");
        realm.where(Tbl_Items.class).equalTo("I_CODE", "1054").findFirst().setBARCODE("6223001160397");

        realm.where(Tbl_Items.class).equalTo("I_CODE", "1050").findFirst().setBARCODE("ABC-abc-1234");
        realm.where(Tbl_Items.class).equalTo("I_CODE", "1049").findFirst().setBARCODE("555-abc-1234");

        realm.commitTransaction();
    }

    /**
     * Refills the fields from the saved login row and takes the machine id from mServerUrl, so
     * both must be loaded before this runs. The spinner selection comes from getSavedBranchIndex,
     * which also rebuilds the branch list.
     */
    private void initializeSavedData() {

        mEditBranch.setText(localLoginData.getBranchNo());
        mEditUnit.setText(localLoginData.getActiveNo());
        mEditYear.setText(localLoginData.getYear());
        mEditUser.setText(localLoginData.getUserID());
        mMachineId = String.valueOf(mServerUrl.getMachine_Id());

        spinnerBranch.getSpinner().setSelection(getSavedBranchIndex());

    }

    /**
     * Rebuilds the branch list for the saved user, then searches it case-insensitively for the
     * saved branch number. List entry i maps to spinner position i + 1, and 0 is returned when
     * there is no saved login or no match. Example: saved branch "2" at list index 1 gives
     * position 2.
     */
    private int getSavedBranchIndex() {

        if (localLoginData != null) {

            initBranchSpinners(localLoginData.getUserID());

            String userBranch = localLoginData.getBranchNo();

            for (int i = 0; i < branchesList.size(); i++) {
                if (branchesList.get(i).getBRN_NO().equalsIgnoreCase(userBranch)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Loads settings into mServerUrl and reports whether a server address is configured. A missing
     * settings row or an empty server IP opens the settings dialog and returns false, which stops
     * the login click.
     */
    private boolean checkServerSettings() {

        mServerUrl = DatabaseHelper.getSettings(realm);

        if (mServerUrl == null) {

            ShowSettingsDialog();
            return false;

        } else if (DatabaseHelper.getSettings(realm).getServer_IP().equalsIgnoreCase("")) {

            ShowSettingsDialog();
            return false;

        }
        return true;
    }


    //******************************************** DEFINE VIEWS ***********************************************************

    private void DefineViews() {

        BtnLogin = findViewById(R.id.btnLogin);
        mEditBranch = findViewById(R.id.edBranchNo);
        mEditUnit = findViewById(R.id.edActiveNo);
        mEditYear = findViewById(R.id.edYear);
        mEditUser = findViewById(R.id.edUserId);
        mEditPassword = findViewById(R.id.edUserPass);
        spinnerBranch = findViewById(R.id.spBranch);
        spinnerBranch.SetTitle(getString(R.string.tv_branch));
        tvVersion = findViewById(R.id.tvDemo);
        ivIMEcode = findViewById(R.id.ivIMEcode);

        // The fetch button beside the branch spinner is shown only while no branches are stored,
        // so the first branch download can be started from it.
        if (DatabaseHelper.getBranches(realm).size() == 0) {
            spinnerBranch.getImageButton().setVisibility(View.VISIBLE);
        } else {
            spinnerBranch.getImageButton().setVisibility(View.GONE);
        }

    }
    //******************************************** DEFINE VIEWS ***********************************************************


    //******************************************** HANDLE EVENTS ***********************************************************

    private void initBranchSpinners(String user) {

        // Loads the branches linked to the given user and hands them to the spinner as type 3.
        // getSpinnerEvents reacts to this same type number, which is how a pick reaches mBranchNo.
        branchesList = DatabaseHelper.getBranches(realm, user);

        // Branches
        ArrayList<Object> items = new ArrayList<>(branchesList);
        spinnerBranch.DefineSpinner(items, 3);
    }

    /**
     * Sends the users request with the year, active number and branch, plus the version taken from
     * stored settings when a settings row exists. The reply arrives in getLoginResponse under
     * GET_USERS_REQUESTCODE, where the progress dialog opened here is hidden.
     */
    private void RequestUsersData() {

        if (DatabaseHelper.getSettings(realm) != null) {
            VersionNo = String.valueOf(DatabaseHelper.getSettings(realm).getVersionNo());
        }

        ShowProgress(getString(R.string.prog_msg_get_user_data), getString(R.string.msg_loading));
        RequestObject requestObject = new RequestObject();
        requestObject.setYear(mYear);
        requestObject.setActiveNo(mActiveNo);
        requestObject.setBrnachNo(mBranchNo);
        requestObject.setVersionNo(VersionNo);
        requestObject.setRequestCode(ServerRequestManager.GET_USERS_REQUESTCODE);

        SendRequestsToServer(requestObject);
    }

    /**
     * Asks the server for the document maximum of this year, active number and device serial. The
     * reply in getLoginResponse stores it under DOC_MAX_NO, and a stored 0 is what makes later
     * code ask again.
     */
    private void GetDocMax() {

        RequestObject requestObject = new RequestObject();
        requestObject.setYearNo(mYear);
        requestObject.setActiveNo(mActiveNo);
        requestObject.setP_DVC_SRL(DeviceSerial);

        requestObject.setRequestCode(ServerRequestManager.POST_DOC_MAX_SERVER_REQUESTCODE);
        SendRequestsToServer(requestObject);
    }


    private void SetOnClickListner() {

        BtnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Without a configured server nothing below runs, including the maintenance
                // keywords.
                boolean hasServerSettings = checkServerSettings();
                if (!hasServerSettings)
                    return;

                // With user "1", certain password keywords open maintenance actions instead of
                // logging in: server settings, inventory clearing, database reset, resetting
                // posted transfers and restoring a backup. The comparisons ignore case. They are
                // checked before field validation, so they work even with an empty year or active
                // number.
                if (mEditPassword.getText().toString().equalsIgnoreCase("seting123") && mEditUser.getText().toString().equalsIgnoreCase("1")) {
                    ShowSettingsDialog();
                } else if (mEditPassword.getText().toString().equalsIgnoreCase("clrInv") && mEditUser.getText().toString().equalsIgnoreCase("1")) {
                    clearInventory();
                } else if (mEditPassword.getText().toString().equalsIgnoreCase("rstdb123") && mEditUser.getText().toString().equalsIgnoreCase("1")) {

                    // Marks a keyword reset. After storage permission is granted,
                    // onRequestPermissionsResult resumes the reset rather than the backup list,
                    // and the backup taken before deleting is named "resetdb". Storage permission
                    // is asked at runtime only from API 23 on.
                    RESET_DATABAE_TYPE = 1;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermission()) {
                            resetDatabase();
                        } else {
                            requestPermission();
                        }
                    } else {
                        resetDatabase();
                    }

                } else if (mEditPassword.getText().toString().equalsIgnoreCase("resettransfer123") && mEditUser.getText().toString().equalsIgnoreCase("1")) {

                    startActivity(new Intent(LoginActivity.this, ResetPostedDocActivity.class));

                } else if (mEditPassword.getText().toString().equalsIgnoreCase("rstudb") && mEditUser.getText().toString().equalsIgnoreCase("1")) {

                    // Restoring needs storage write permission. On API 23 and up a missing grant
                    // asks for it, and onRequestPermissionsResult opens the backup list afterward
                    // when the reset type is not 1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermission()) {
                            RestoreDB restoreDB = new RestoreDB(LoginActivity.this, realm);
                            restoreDB.ShowBakcupFiles();
                        } else {
                            requestPermission();
                        }
                    } else {
                        RestoreDB restoreDB = new RestoreDB(LoginActivity.this);
                        restoreDB.ShowBakcupFiles();
                        Toast.makeText(LoginActivity.this, "Done", Toast.LENGTH_SHORT).show();
                    }

                } else if (FieldsValidation()) {

                    // When users are stored but no branches are, the click fetches users and
                    // branches from the server instead of checking the password.
                    if (DatabaseHelper.getUser(realm).size() > 0 && DatabaseHelper.getBranches(realm).size() == 0) {
                        loadBranches();
                    } else if ((mEditPassword.getText().toString().equalsIgnoreCase("init123")
                            || mEditPassword.getText().toString().equalsIgnoreCase("INIT123"))
                            && mEditUser.getText().toString().equalsIgnoreCase("1")) {

                        // The init keyword compares the typed year and active number with the
                        // stored users, so both fields must hold integers here. A match refetches
                        // users and keeps the data. A mismatch sets type 2 and offers a full
                        // reset, which refetches users once it completes.
                        boolean yearAndActiveNoMatch = DatabaseHelper.CheckYearAndActiveNo(realm, Integer.parseInt(mEditYear.getText().toString()), Integer.parseInt(mEditUnit.getText().toString()));

                        if (yearAndActiveNoMatch) {
                            // With updateDocMax false, the users reply asks for the document
                            // maximum only if none is stored.
                            updateDocMax = false;
                            RequestUsersData();
                        } else {
                            RESET_DATABAE_TYPE = 2;
                            resetDatabase();
                        }

                    } else {

                        // getUser from the base activity looks up the user by id and chosen branch
                        // and fills mUser. A null result means no such user is stored.
                        getUser(mUserID, mBranchNo); // base activity function
                        if (mUser != null) {

                            // CheckBrnchAndYear compares the user's stored year and active number
                            // with the typed ones. Only 0 lets the password check run, and the
                            // other results focus the field to correct.
                            switch (CheckBrnchAndYear()) {

                                case 0:

                                    // The stored password is compared after DecodPass, ignoring
                                    // case. On success the device serial and missing parameters
                                    // are written, the login is saved for the next start, and
                                    // finish removes this screen behind StartActivity.
                                    if (mPassword.equalsIgnoreCase(DecodPass(mUser.getUser_Password()))) {
                                        DatabaseHelper.updateEmptyDeviceSerial(realm, DeviceSerial);
                                        DatabaseHelper.InsertParametesNotExist(realm);

                                        DatabaseHelper.SaveUserLoginData(realm, mYear, mActiveNo, mBranchNo, mUserID, mMachineId);
                                        Intent intent = new Intent(LoginActivity.this, StartActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(LoginActivity.this, R.string.msg_err_invalid_pass, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 1:
                                    Toast.makeText(LoginActivity.this, R.string.msg_err_invalid_year, Toast.LENGTH_SHORT).show();
                                    mEditYear.requestFocus();
                                    break;

                                case 2:
                                    Toast.makeText(LoginActivity.this, R.string.msg_err_invalid_active, Toast.LENGTH_SHORT).show();
                                    mEditUnit.requestFocus();
                                    break;


                                default:
                                    Toast.makeText(LoginActivity.this, R.string.msg_err_invalid_active_year, Toast.LENGTH_SHORT).show();
                                    mEditUnit.requestFocus();
                                    break;
                            }

                        } else {
                            Toast.makeText(LoginActivity.this, R.string.msg_err_no_users, Toast.LENGTH_SHORT).show();
                        }

                    }

                }
            }
        });


        mEditUser.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit of the user id clears the chosen branch, because the branch list is
                // built per user. An empty field also empties the spinner, and any other text
                // rebuilds the list for that id.
                if (editable.toString().equalsIgnoreCase("")) {
                    mBranchNo = "-1";
                    spinnerBranch.getSpinner().setAdapter(null);
                } else {

                    mBranchNo = "-1";
                    mUserID = editable.toString();

                    initBranchSpinners(editable.toString());

                }
            }
        });


        // The fetch button runs loadBranches: the same year and active number check, then the
        // users request.
        spinnerBranch.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBranches();
            }
        });

        ivIMEcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon shows the value from getDeviceSerial in an info dialog.
                showMsgDialog("Device Serial", getDeviceSerial(), R.drawable.ic_info_24dp);
            }
        });
    }

    private void clearInventory() {

        new AlertDialog.Builder(this)
                .setTitle("Clearing inventoried docs")
                .setMessage("Are you sure you want to clear all invenetoired inventory")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

    }

    /**
     * Picks the warning text for the reset dialog. If any inventory document has a Posted value
     * other than 2, the stronger delete warning is shown; otherwise the plain reset message is.
     * Both lead to the same two-step confirmation.
     */
    private void resetDatabase() {

        if (InventoryControllers.getInvDocs(realm).size() > 0) {
            if (InventoryControllers.getInvDocs(realm).where().notEqualTo("Posted", 2).findAll().size() != 0) {
                ResetDatabase(getString(R.string.dlg_titl_updating), getString(R.string.dlg_msg_continue_to_delete));
            } else {
                ResetDatabase(getString(R.string.dlg_rest_titl), getString(R.string.dlg_msg_txt_all_data_will_reset));
            }
        } else {
            ResetDatabase(getString(R.string.dlg_rest_titl), getString(R.string.dlg_msg_txt_all_data_will_reset));
        }
    }

    /**
     * Requires a non-blank year and active number, stores their trimmed text, then requests users
     * and branches. A blank field gets an error and focus, and nothing is sent.
     */
    private void loadBranches() {

        if (mEditYear.getText().toString().trim().length() == 0) {
            mEditYear.setError(getString(R.string.msg_err_enter_year));
            mEditYear.requestFocus();
        } else if (mEditUnit.getText().toString().trim().length() == 0) {
            mEditUnit.setError(getString(R.string.msg_err_enter_active));
            mEditUnit.requestFocus();
        } else {
            mYear = mEditYear.getText().toString().trim();
            mActiveNo = mEditUnit.getText().toString().trim();

            RequestUsersData();

        }
    }

    /**
     * Demo preparation needs storage permission. On API 23 and up it waits for the permission
     * reply when permission is not yet granted, and onRequestPermissionsResult prepares the demo
     * on a grant or finishes the activity on a denial in trial mode.
     */
    private void PreparingDemo() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                new RestoreDB(LoginActivity.this).PrepareDemo();
            } else {
                requestPermission();
            }
        } else {
            new RestoreDB(LoginActivity.this).PrepareDemo();
        }

    }


    /**
     * Sets Posted on every machine detail and master row in one transaction and zeroes each
     * master's INV_NO and INV_SERIAL, then shows a toast.
     */
    private void updateREalm(final int posted) {

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                for (Tbl_INV_Machine_Dtl tbl_inv_machine_dtl : realm.where(Tbl_INV_Machine_Dtl.class).findAll()) {
                    tbl_inv_machine_dtl.setPosted(posted);
                }

                for (Tbl_INV_Machine_Mst tbl_inv_machine_mst : realm.where(Tbl_INV_Machine_Mst.class).findAll()) {
                    tbl_inv_machine_mst.setPosted(posted);
                    tbl_inv_machine_mst.setINV_NO("0");
                    tbl_inv_machine_mst.setINV_SERIAL("0");
                }
            }
        });
        Toast.makeText(this, "RESET COMPLETE", Toast.LENGTH_SHORT).show();

    }

    //******************************************** HANDLE EVENTS ***********************************************************


    private boolean checkPermission() {
        // True only when WRITE_EXTERNAL_STORAGE is held. It gates reset, restore and demo
        // preparation on API 23 and up.
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Both branches send the same request. When the system says a rationale is due, a long
        // toast about storage access is shown first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "يجب تفعيل امكانيه الوصول لوحدة التخزين من خيارات التطبيق.", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is read, since one permission is requested. Outside trial
                // mode, type 1 resumes the reset and any other type opens the backup list. In
                // trial mode the demo is prepared, and a denial in trial mode finishes the
                // activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (!IsTrial) {

                        if (RESET_DATABAE_TYPE == 1) {
                            resetDatabase();
                        } else {
                            new RestoreDB(LoginActivity.this).ShowBakcupFiles();
                        }

                        HideProgress();

                    } else {
                        // prepare demo
                        ShowProgress("Preparing Demo", "Please wait");

                        new RestoreDB(LoginActivity.this).PrepareDemo();
                        HideProgress();
                    }
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                    if (IsTrial)
                        finish();
                }
                break;
        }
    }


    //******************************************** REST DATABASE ***********************************************************

    private void ResetDatabase(String title, String msg) {

        // First of two confirmations, showing the given title and message in a custom layout.
        // Confirm opens the second dialog from ResetDatabaseToDefault, and cancel only closes this
        // one.
        View v = getLayoutInflater().inflate(R.layout.dialog_confirm_update_layout, null);

        TextView txtDialogTitle, txtDialogMsg;
        txtDialogTitle = v.findViewById(R.id.txtDialogTitle);
        txtDialogMsg = v.findViewById(R.id.txtDialogMsg);

        txtDialogTitle.setText(title);
        txtDialogMsg.setText(msg);

        Button btn_confirm, btn_cancel;
        btn_confirm = v.findViewById(R.id.btn_confirm);
        btn_cancel = v.findViewById(R.id.btn_cancel);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(v);

        final AlertDialog dialog = dialogBuilder.create();

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ResetDatabaseToDefault();
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void ResetDatabaseToDefault() {

        // Second confirmation with fixed text; only its confirm button deletes data.
        View v = getLayoutInflater().inflate(R.layout.dialog_confirm_update_layout, null);

        TextView txtDialogTitle, txtDialogMsg;
        txtDialogTitle = v.findViewById(R.id.txtDialogTitle);
        txtDialogMsg = v.findViewById(R.id.txtDialogMsg);

        txtDialogTitle.setText(R.string.dlg_titl_reset_database);
        txtDialogMsg.setText(R.string.dlg_msg_txt_reset_db);

        Button btn_confirm, btn_cancel;
        btn_confirm = v.findViewById(R.id.btn_confirm);
        btn_cancel = v.findViewById(R.id.btn_cancel);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(v);

        final AlertDialog dialog = dialogBuilder.create();

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // backup and delete all data
                if (realm.where(Tbl_INV_Machine_Dtl.class).findAll().size() > 0 || RESET_DATABAE_TYPE == 1) {

                    // A backup runs before deleting when inventory detail rows exist or for a
                    // keyword reset. It is named "resetdb" for type 1 and "init" otherwise.
                    String DbName = "init";
                    if (RESET_DATABAE_TYPE == 1) {
                        DbName = "resetdb";
                    }
                    BackupUtil backupUtil = new BackupUtil(LoginActivity.this, DbName);
                    backupUtil.backup();
                }

                // Ten tables are emptied in one transaction. Tbl_Settings is not among them, so
                // the stored server address stays.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        realm.delete(Tbl_User.class);
                        realm.delete(Tbl_Items.class);
                        realm.delete(Tbl_INV_Machine_Mst.class);
                        realm.delete(Tbl_INV_Machine_Dtl.class);
                        realm.delete(Tbl_Warehouse.class);
                        realm.delete(Tbl_InventoryTypes.class);
                        realm.delete(Tbl_BinDtl.class);
                        realm.delete(Tbl_ItemsAvlQty.class);
                        realm.delete(Tbl_Parameters.class);
                        realm.delete(Tbl_Branches.class);

                        Toast.makeText(LoginActivity.this, R.string.msg_stuts_all_data_deleted, Toast.LENGTH_SHORT).show();
                    }
                });
                // After deleting, the spinner is emptied, the stored document maximum is zeroed
                // and updateDocMax is set, so the next users reply requests a fresh maximum. A
                // type 2 reset sends that users request at once.
                spinnerBranch.getSpinner().setAdapter(null);
                SharedPreferenceHelper.setSharedPreferenceInt(LoginActivity.this, SharedPreferenceHelper.DOC_MAX_NO, 0);
                updateDocMax = true;

                if (RESET_DATABAE_TYPE == 2) {
                    RequestUsersData();
                }

                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //******************************************** REST DATABASE ***********************************************************


    private int CheckBrnchAndYear() {

        // The year is checked before the active number, so when both differ the result is 1.
        // Example: a stored year 7 and active number 3, typed as 7 and 4, gives 2; typed as 6 and
        // 4, it gives 1. mYear and mActiveNo must parse as integers.
        int res = 0;
        if (mUser.getBRN_YEAR() == Integer.parseInt(mYear) && mUser.getBRN_USR() == Integer.parseInt(mActiveNo)) {
            res = 0; // success
        } else if (mUser.getBRN_YEAR() != Integer.parseInt(mYear)) {
            res = 1; // error year
        } else if (mUser.getBRN_USR() != Integer.parseInt(mActiveNo)) {
            res = 2; // error active
        } else {
            res = 3;
        }
        return res;

    }

    /**
     * Lowers each character's code point by the length of the whole string. Example: "def" has
     * length 3, so d, e and f become a, b and c, and the result is "abc". An empty string returns
     * empty.
     */
    public String DecodPass(String userPass) {
        String userPassString = "";
        for (int i = 0; i < userPass.length(); i++) {
            char character = (char) (String.valueOf(userPass.charAt(i)).codePointAt(0) - (userPass.length()));
            userPassString = userPassString + character;
        }
        return userPassString;
    }

    private boolean FieldsValidation() {

        // Copies every field before checking, so these members hold the current text even when
        // validation fails.
        mUserID = mEditUser.getText().toString();
        mYear = mEditYear.getText().toString();
        mActiveNo = mEditUnit.getText().toString();
        mPassword = mEditPassword.getText().toString();

        // Checks run in order and stop at the first failure: year, active number, branch pick,
        // user id, password. The branch check is skipped for the init keyword with user "1" and
        // when no branches are stored. Otherwise a missing pick opens the spinner's list.
        if (mYear.trim().length() == 0) {
            mEditYear.setError(getString(R.string.msg_err_enter_year));
            mEditYear.requestFocus();

            return false;
        } else if (mActiveNo.trim().length() == 0) {
            mEditUnit.setError(getString(R.string.msg_err_enter_active));
            mEditUnit.requestFocus();
            return false;
        } else if (((!mEditPassword.getText().toString().equalsIgnoreCase("init123") && !mEditPassword.getText().toString().equalsIgnoreCase("INIT123")) || !mEditUser.getText().toString().equalsIgnoreCase("1"))
                && DatabaseHelper.getBranches(realm).size() > 0
                && mBranchNo.trim().equalsIgnoreCase("-1")) {
            spinnerBranch.getSpinner().performClick();
            return false;
        } else if (mUserID.trim().length() == 0) {
            spinnerBranch.getSpinnerTitle().setError(getString(R.string.msg_err_enter_user));
            spinnerBranch.getSpinnerTitle().requestFocus();
            return false;
        } else if (mPassword.trim().length() == 0) {
            mEditPassword.setError(getString(R.string.msg_err_enter_password));
            mEditPassword.requestFocus();
            return false;
        }

        // Passing validation also asks the server for the document maximum when none is stored,
        // before the caller checks the user and password.
        if (SharedPreferenceHelper.getSharedPreferenceInt(LoginActivity.this, SharedPreferenceHelper.DOC_MAX_NO, 0) == 0) {
            GetDocMax();
        }
        return true;
    }

    private void ShowSettingsDialog() {

        // Opens the dialog that edits server settings through realm, then sets the window dim to
        // half after showing it.
        DialogHelper dialogHelper = new DialogHelper(LoginActivity.this, getLanguageId());
        dialogHelper.setServerUrlSettingsDialog(realm);

        dialogHelper.getWindow().getAttributes();
        dialogHelper.show();
        dialogHelper.getWindow().setDimAmount(0.5f);
    }

    /**
     * Request DoCMax,
     **/

    private boolean updateDocMax = false;

    /**
     * Receives server replies posted on EventBus for the two requests this activity sends.
     * updateDocMax is true after a reset and false after an init with a matching year. When true,
     * it forces a document-maximum request after the next users reply even if one is stored; a
     * successful maximum reply clears it.
     */
    @Subscribe
    public void getLoginResponse(LoginActivityEvent loginActivityEvent) {

        switch (loginActivityEvent.getRequestCode()) {

            case ServerRequestManager.GET_USERS_REQUESTCODE: // Login Response

                HideProgress();
                if (CheckResponse(loginActivityEvent.getResponseObject().getResponseObjectBody())) {

                    ResponseObject responseObject = loginActivityEvent.getResponseObject();
                    // An error number of 1 in an otherwise valid reply shows the server's error
                    // and stores nothing.
                    if (responseObject.getResponseObjectBody().getResult().getErrorNumber() == 1) {
                        showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(loginActivityEvent.getResponseObject(), ServerRequestManager.GET_USERS_REQUESTCODE, this));
                        return;
                    }

                    // Users are saved with the typed year and active number, then branches and,
                    // when present, parameters. The password field is then cleared and focused,
                    // and the branch list is rebuilt for the typed user.
                    DatabaseHelper.SaveUser(realm, responseObject.getResponseObjectBody().getUsersList(), mYear, mActiveNo);
                    DatabaseHelper.SaveBranches(realm, responseObject.getResponseObjectBody().getBranchesList());

                    if (responseObject.getResponseObjectBody().getParametersList() != null)
                        DatabaseHelper.SaveParameters(realm, responseObject.getResponseObjectBody().getParametersList());

                    spinnerBranch.getImageButton().setVisibility(View.GONE);
                    mEditPassword.setText("");
                    mEditPassword.requestFocus();
                    // AuthUser with user branch and userId
                    getUser(mUserID, mBranchNo); // base activity function
                    initBranchSpinners(mUserID);

                    if (updateDocMax || SharedPreferenceHelper.getSharedPreferenceInt(LoginActivity.this, SharedPreferenceHelper.DOC_MAX_NO, 0) == 0) {
                        GetDocMax();
                    }

                } else {
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(loginActivityEvent.getResponseObject(), ServerRequestManager.GET_USERS_REQUESTCODE, this));
                }
                break;

            case ServerRequestManager.POST_DOC_MAX_SERVER_REQUESTCODE: // DocMax Response

                HideProgress();
                if (CheckResponse(loginActivityEvent.getResponseObject().getResponseObjectBody())) {

                    ResponseObject response = loginActivityEvent.getResponseObject();
                    updateDocMax = false;
                    Toast.makeText(this, getString(R.string.tv_server_doc_max) + ":" + loginActivityEvent.getResponseObject().getResponseObjectBody().getDocMaxNo(), Toast.LENGTH_LONG).show();
                    // The server's maximum is kept in shared preferences under DOC_MAX_NO. A
                    // stored 0 makes FieldsValidation and the users reply request it again.
                    SharedPreferenceHelper.setSharedPreferenceInt(LoginActivity.this, SharedPreferenceHelper.DOC_MAX_NO, response.getResponseObjectBody().getDocMaxNo());

                } else {
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(loginActivityEvent.getResponseObject(), ServerRequestManager.GET_USERS_REQUESTCODE, this));
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the base activity's login data each time the screen comes back to the front.
        getLocalLoginData();
    }


    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in onCreate, so no more events reach this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void getSpinnerEvents(UltimateSpinnerEvent ultimateSpinnerEvent) {
        // Only type 3 events, from the branch spinner built in initBranchSpinners, change
        // mBranchNo. The picked code becomes the branch used for lookup and requests.
        if (ultimateSpinnerEvent.getSpinnerType() == 3) {
            mBranchNo = ultimateSpinnerEvent.getCode();
            mEditBranch.setError(null);
        }
    }

    /**
     * Appended to the version label in onCreate.
     */
    private String getVersionDate() {
        return "2.17.2_30_03_2021";
    }

}
