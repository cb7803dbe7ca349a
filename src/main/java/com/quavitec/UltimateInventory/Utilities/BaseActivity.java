/*
 * Base class for the app's activities that loads shared session state and provides common helpers.
 * onCreate opens the Realm database into a static field and reads the device identifier. It then
 * loads the saved login, user and settings from that database, so those lookups depend on the
 * connection being opened first, and it starts or stops the backup service to match the
 * auto-backup setting. The static fields are shared by all subclasses: each creation reassigns the
 * connection, device identifier and settings, and it reassigns the login fields when a saved login
 * exists. Server calls go through SendRequestsToServer, their responses are judged with
 * CheckResponse or CheckResponseNewStyle and turned into text by getErrorMessage, and onDestroy
 * closes the connection held in the static realm field.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.quavitec.UltimateInventory.Application.LocaleHelper;
import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.DataBase.LocalLoginData;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.DataBase.Tbl_User;
import com.quavitec.UltimateInventory.Model.BinDtlModel;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.ServerConnection.RequestObject;
import com.quavitec.UltimateInventory.ServerConnection.ResponseObject;
import com.quavitec.UltimateInventory.ServerConnection.Result;
import com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager;

import io.realm.Realm;
import io.realm.internal.IOException;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends AppCompatActivity {
    /**
     * Session state held statically so any activity can read it; getLocalLoginData and getUser
     * fill it during onCreate, and it keeps its previous value when no saved login exists.
     */
    public static Tbl_User mUser;
    public static String VersionNo;
    public static String Year;
    public static String ActiveNo;
    public static String BranchNo;
    public static LocalLoginData mLoginData;
    /**
     * Set only by GetCurrentDateTime; read these after calling it, since nothing else refreshes
     * them.
     */
    public static String formattedDate;
    public static String formattedTime;
    /**
     * One static connection for all activities: each onCreate replaces it with a newly opened one,
     * and onDestroy closes whatever instance it holds at that moment.
     */
    public static Realm realm;
    public static boolean realmMigrationIsdone = false;
    public static Tbl_Settings currentSetting;
    public static boolean IsTrial = false;
    /**
     * Upper-cased device identifier; stays empty while the phone-state permission is pending and
     * is filled by onRequestPermissionsResult once the permission is granted.
     */
    public static String DeviceSerial = "";
    /**
     * Tag passed to requestPermissions so that onRequestPermissionsResult can recognize the
     * phone-state permission reply.
     */
    private static final int PERMISSION_REQUEST_CODE = 12324;

    public Toolbar toolbar;
    // progress dialog
    ProgressDialog progressDialog;
    /**
     * True for two seconds after the first navigation tap on a home toolbar; a second tap inside
     * that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Realm must be opened before getLocalLoginData and getCurrSetting because both of them query
     * it.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IsTrial = false;

        // open connection
        realm = DatabaseHelper.OpenConnection();

        // On API 23+ this may trigger a permission request and leave DeviceSerial empty for now.
        if (!IsTrial)
            DeviceSerial = getDeviceSerial();
        // get the saved login data
        getLocalLoginData();

        // get the accounting setting
        getCurrSetting();
        //----------auto backup----------
        if (currentSetting != null && currentSetting.getAutoBackup()) {
            // The interval is assigned before startService so that a newly started service sees
            // the configured value; when settings are missing or auto-backup is off, a running
            // service is stopped instead.
            BackupService.NOTIFY_INTERVAL = currentSetting.getAutoBackupInterval();
            if (!isMyServiceRunning(BackupService.class))
                startService(new Intent(this, BackupService.class));
        } else if (isMyServiceRunning(BackupService.class))
            stopService(new Intent(this, BackupService.class));

    }

    /**
     * Returns true if a service of the given class is currently running, else false.
     *
     * @param serviceClass
     * @return
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        // Compares fully qualified class names, so only the exact class matches and subclasses do
        // not.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleHelper is installed before the activity's resources are
        // created, so strings load in the chosen language.
        super.attachBaseContext(LocaleHelper.setLocale(base));
    }

    // for localization
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= 25) {
            createConfigurationContext(overrideConfiguration);
        }

    }


    /**
     * Reloads the settings from the current realm into the static currentSetting; onCreate treats
     * a null result as auto-backup being off.
     */
    public void getCurrSetting() {
        currentSetting = InventoryControllers.getSettings(realm);
    }

    /**
     * Matches on User_ID only; findFirst yields null when no user has that ID, which leaves mUser
     * null.
     */
    public void getUser(String userId, String branch) {

        mUser = DatabaseHelper.getUser(realm).where().equalTo("User_ID", userId).findFirst();

    }

    /**
     * Fills Year, ActiveNo, BranchNo, the current user and VersionNo from the saved login; if no
     * login is stored, none of these statics change.
     */
    public void getLocalLoginData() {
        mLoginData = DatabaseHelper.getLocalLogin(realm);
        if (mLoginData != null) {
            Year = mLoginData.getYear();
            ActiveNo = mLoginData.getActiveNo();
            BranchNo = mLoginData.getBranchNo();
            getUser(mLoginData.getUserID(), BranchNo);
            VersionNo = String.valueOf(DatabaseHelper.getSettings(realm).getVersionNo());
        }
    }

    //------------------------------------------------------------------------------------------------------

    public void GetCurrentDateTime() {
        // Locale.ENGLISH keeps ASCII digits in both outputs whatever the app language, using the
        // fixed HH:mm:ss and dd/MM/yyyy layouts.
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        formattedTime = time.format(date);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        formattedDate = df.format(c.getTime());
    }

    /**
     * Maps the stored language code (falling back to the device language) to an index: "ar" gives
     * 0, "en" gives 1, "fr" gives 2, and any other code, such as "de", also gives 1. getBinDetails
     * passes this index to the bin query.
     */
    public int getLanguageId() {

        String LanguageCode = SharedPreferenceHelper.getSharedPreferenceString(BaseActivity.this, SharedPreferenceHelper.LANGUAGE_KEY,
                Locale.getDefault().getLanguage());

        if (LanguageCode.equalsIgnoreCase("ar")) {
            return 0;
        } else if (LanguageCode.equalsIgnoreCase("en")) {
            return 1;
        } else if (LanguageCode.equalsIgnoreCase("fr")) {
            return 2;
        } else {
            return 1;
        }
    }


    /**
     * @param title
     * @param msg
     */
    public void ShowProgress(String title, String msg) {
        // Stores the indeterminate dialog in the field so HideProgress can close it; a second call
        // replaces the reference, and HideProgress can then no longer reach the earlier dialog.
        progressDialog = ProgressDialog.show(BaseActivity.this, title, msg, true);
    }

    public void HideProgress() {
        // Does nothing when no dialog was created or when it is already closed.
        if (progressDialog != null)
            if (progressDialog.isShowing())
                progressDialog.dismiss();
    }

    /**
     * format the passed value to a string decimal number with maximum 340 decimal places and without the comma separator value
     *
     * @param largeDecimalNumString value to be formatted
     * @return formatted decimal number in string format
     */
    public static String getDecimalFormat(String largeDecimalNumString) {
        // Pattern "0" uses no grouping separator, and the English symbols force '.' as the decimal
        // point; 340 fraction digits is DecimalFormat's upper limit for doubles, so formatting
        // adds no rounding beyond the double's own precision. For example, "1234567.25" stays
        // "1234567.25" and "1e3" becomes "1000"; non-numeric input throws NumberFormatException
        // from parseDouble.
        DecimalFormat largeDecimalFmt = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        largeDecimalFmt.setMaximumFractionDigits(340);

        return largeDecimalFmt.format(Double.parseDouble(largeDecimalNumString));
    }

    /**
     * Hides keyboard from window.
     */
    public void hideKeybord() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (inputManager != null && this.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * @param response
     * @return true represent successful response
     * return false when there is no response or result, or the error number is 10 or 100
     */
    public static boolean CheckResponse(ResponseObject response) {
        // Looks for a Result in four places and the first non-null one wins: getResult,
        // getGeneralResult, Result(), then the body's getResult. Any error number other than 10 or
        // 100 counts as success, so error 5 returns true here while CheckResponseNewStyle would
        // return false.
        if (response == null)
            return false;
        Result result = response.getResult();
        if (result == null)
            result = response.getGeneralResult();
        if (result == null)
            result = response.Result();
        if (result == null && response.getResponseObjectBody() != null)
            result = response.getResponseObjectBody().getResult();

        return result != null &&
                result.getErrorNumber() != 10
                && result.getErrorNumber() != 100;
    }

    /**
     * @param response object of ResponseObject
     * @return true if the response body has a result with error number zero
     */
    public static boolean CheckResponseNewStyle(ResponseObject response) {
        // Precondition: response must not be null, because it is dereferenced before any check.
        // Only the body is searched (getResult, getGeneralResult, then Result()), and only error
        // number 0 counts as success.
        if (response.getResponseObjectBody() == null)
            return false;
        Result result = response.getResponseObjectBody().getResult();

        if (result == null)
            result = response.getResponseObjectBody().getGeneralResult();

        if (result == null)
            result = response.getResponseObjectBody().Result();

        return result != null &&
                result.getErrorNumber() == 0;
    }

    /**
     * getting error messages that pushed from server
     *
     * @param response    response from server
     * @param requestCode request code
     * @param mContext    application context
     * @return error message after modify it
     */
    public static String getErrorMessage(ResponseObject response,
                                         int requestCode, Context mContext) {

        // A null response, or no result found, gives the generic error text; error number 0 gives
        // an empty string, so callers can treat "" as meaning no error.
        if (response == null) {
            return mContext.getString(R.string.error_occured);
        }
        // Uses the same lookup order as CheckResponse, so both methods judge the same Result
        // object.
        Result result = response.getResult();

        if (result == null)
            result = response.getGeneralResult();

        if (result == null)
            result = response.Result();
        if (result == null && response.getResponseObjectBody() != null)
            result = response.getResponseObjectBody().getResult();


        if (result == null) {
            return mContext.getString(R.string.error_occured);
        }

        if (result.getErrorNumber() == 0) {
            return "";
        }

        // The request code selects which ErrorMessages helper builds the text; codes without a
        // case here, such as POST_DOC_MAX_SERVER_REQUESTCODE, get the generic message.
        switch (requestCode) {
            case ServerRequestManager.GET_USERS_REQUESTCODE:
                return ErrorMessages.getUsersMessages(mContext, result);

            case ServerRequestManager.GET_ITEMS_COUNT_REQUESTCODE:
                return ErrorMessages.getItemsCountMessage(mContext, result);
            case ServerRequestManager.GET_INVENTORIED_ITEMS_REQUESTCODE:
                return ErrorMessages.getPostedInvItemErrorMessage(mContext, result);
            case ServerRequestManager.GET_ITEMS_AVL_QNTY_COUNT_REQUESTCODE:
                return ErrorMessages.getAvaliableQntyMessage(mContext, result);
            case ServerRequestManager.TEST_WEBSERVICE_REQUEST_CODE:
            case ServerRequestManager.GET_WAREHOUSE_REQUESTCODE:
            case ServerRequestManager.GET_INVENTORY_REQUESTCODE:
            case ServerRequestManager.GET_ITEMS_DETAILS_REQUESTCODE:
            case ServerRequestManager.TRANSFER_DOC_DATA_REQUESTCODE:
            case ServerRequestManager.GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE:
            case ServerRequestManager.POST_BIN_DETAILS_REQUESTCODE:
                return ErrorMessages.getDefaultMessage(mContext, result);

            default:
                return mContext.getString(R.string.error_occured);
        }
    }

    /**
     * Convert Arabic digits to English digits
     *
     * @param arabicStr Arabic Number
     * @return English Number
     */
    public static String convertToEnglishDigits(String arabicStr) {
        // Replaces each of the ten Arabic-Indic digits with its ASCII digit and leaves every other
        // character as it is, so "١٢.٥" becomes "12.5"; null input throws NullPointerException.
        return arabicStr.replace("١", "1").replace("٢", "2").replace("٣", "3").replace("٤", "4").replace("٥", "5")
                .replace("٦", "6").replace("٧", "7").replace("٨", "8").replace("٩", "9").replace("٠", "0");
    }


    /**
     * Shows an error dialog with an OK button and a button that copies the message to the clipboard
     *
     * @param title title of dialog
     * @param msg   message
     */

    public void showMsgDialog(final String title, final String msg) {
        // Both buttons close the dialog; the copy button also puts msg on the clipboard, with
        // title as the clip label.
        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.copy, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(title, msg);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }
                    }
                })
                .setIcon(R.drawable.ic_error_red_24dp)
                .show();
    }

    /**
     * Same as the dialog above, with a custom icon
     *
     * @param title message box title
     * @param msg   message text
     * @param icon  message box icon
     */
    public void showMsgDialog(final String title, final String msg, int  icon) {
        // Identical to the two-argument overload, except that the caller supplies the icon
        // resource.
        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.copy, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(title, msg);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }
                    }
                })
                .setIcon(icon)
                .show();
    }


    /**
     * Define the toolbar buttons
     *
     * @param title  the title of current activity
     * @param isHome flag to check if it home of it is not
     */
    public void DefineToolbar(String title, boolean isHome) {
        // Needs a view with id toolbar in the current layout, so call this after setContentView;
        // otherwise findViewById returns null and the next line throws.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mUser.getUser_ID().equalsIgnoreCase("4")) {
                    sendDBViaMail();
                }
                return false;
            }
        });
        // The title is set on both the action bar and the toolbar itself.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        toolbar.setTitle(title);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // On a home screen the first tap only shows a snackbar and arms the flag, and a tap within
        // 2000 ms finishes the activity; taps at 0 s and 1.5 s close it, while taps at 0 s and 2.5
        // s show the snackbar twice. On other screens one tap finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHome) {

                    if (doubleBackToExitPressedOnce) {
                        finish();
                        return;
                    }
                    doubleBackToExitPressedOnce = true;
                    Snackbar.make(toolbar, getString(R.string.press_back_again_to_exit), Snackbar.LENGTH_SHORT).show();
                    // The handler clears the flag after 2000 ms, so a later single tap starts
                    // over.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                } else {
                    finish();
                }
            }
        });


        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return false;
            }
        });


    }

    /**
     * Writes a copy of the whole Realm database to export.realm in the external cache, closes the
     * static realm connection, then opens a share chooser with that file attached.
     */
    private void sendDBViaMail() {

        File exportRealmFile = null;
        try {
            exportRealmFile = new File(getExternalCacheDir(), "export.realm");
            // if older object exist we should delete it every time
            exportRealmFile.delete();
            realm.writeCopyTo(exportRealmFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // close the database
        realm.close();


        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("plain/text");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@inventory.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "DB file");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "DB");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(exportRealmFile));
        startActivity(Intent.createChooser(sendIntent, "YOUR CHOOSER TITLE"));
    }


    /**
     * Starts the ServerRequestManager call that matches the request code,
     * or shows a no-connection message when offline
     */
    public void SendRequestsToServer(RequestObject reqObject) {
        // The connectivity check comes first; each request code then gets its own
        // ServerRequestManager built with that code and this activity, and the code decides which
        // server call runs. Codes not listed start nothing.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            switch (reqObject.getRequestCode()) {
                case ServerRequestManager.GET_USERS_REQUESTCODE:
                    new ServerRequestManager(ServerRequestManager.GET_USERS_REQUESTCODE, this).GetUsers(reqObject);
                    break;
                case ServerRequestManager.GET_WAREHOUSE_REQUESTCODE:
                    new ServerRequestManager(ServerRequestManager.GET_WAREHOUSE_REQUESTCODE, this).GetWareHouse(reqObject);
                    break;
                case ServerRequestManager.GET_INVENTORY_REQUESTCODE:
                    new ServerRequestManager(ServerRequestManager.GET_INVENTORY_REQUESTCODE, this).GetInventroyTypes(reqObject);
                    break;
                case ServerRequestManager.GET_ITEMS_DETAILS_REQUESTCODE:
                    new ServerRequestManager(ServerRequestManager.GET_ITEMS_DETAILS_REQUESTCODE, this).GetItemsDetails(reqObject);
                    break;
                case ServerRequestManager.GET_ITEMS_COUNT_REQUESTCODE:
                // Both count codes share GetItemCount; passing the actual request code lets the
                // response be told apart later.
                case ServerRequestManager.GET_ITEMS_AVL_QNTY_COUNT_REQUESTCODE:
                    new ServerRequestManager(reqObject.getRequestCode(), this).GetItemCount(reqObject);
                    break;

                case ServerRequestManager.GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE:
                    new ServerRequestManager(ServerRequestManager.GET_ITEMS_AVAILABLE_QUANTITY_REQUESTCODE, this).GetItemsAvlQtyData(reqObject);
                    break;

                case ServerRequestManager.GET_INVENTORIED_ITEMS_REQUESTCODE:
                    new ServerRequestManager(ServerRequestManager.GET_INVENTORIED_ITEMS_REQUESTCODE, this).GetInvItemsPosted(reqObject);
                    break;

                case ServerRequestManager.TRANSFER_DOC_DATA_REQUESTCODE:
                    // This request sends only the transfer document taken from the request object,
                    // not the whole object.
                    new ServerRequestManager(ServerRequestManager.TRANSFER_DOC_DATA_REQUESTCODE, this).TransferDocData(reqObject.getTransferDocPost());
                    break;

                case ServerRequestManager.POST_DOC_MAX_SERVER_REQUESTCODE:
                    new ServerRequestManager(ServerRequestManager.POST_DOC_MAX_SERVER_REQUESTCODE, this).GetDocMAxNo(reqObject);
                    break;
                case ServerRequestManager.POST_BIN_DETAILS_REQUESTCODE:
                    new ServerRequestManager(ServerRequestManager.POST_BIN_DETAILS_REQUESTCODE, this).GetBinDeatails(reqObject);
                    break;
                case ServerRequestManager.POST_UP_DELETE_INVENTORIED_ITEMS_REQUESTCODE:
                    new ServerRequestManager(ServerRequestManager.POST_UP_DELETE_INVENTORIED_ITEMS_REQUESTCODE, this).UpdateOrDeleteItem(reqObject);
                    break;
                case ServerRequestManager.POST_DOC_MATCH_SERVER_REQUESTCODE:
                    new ServerRequestManager(ServerRequestManager.POST_DOC_MATCH_SERVER_REQUESTCODE, this).GetDocMatchServer(reqObject);
                    break;
            }
        } else {
            // The offline path hides any progress dialog and shows the message on the UI thread,
            // so it also works when called from a background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HideProgress();
                    Toast.makeText(BaseActivity.this, R.string.msg_err_no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            });
        }


    }


    // get device unique number
    public String getDeviceSerial() {
        // On API 23+ without READ_PHONE_STATE, this asks for the permission and returns "" at
        // once, and the real value arrives through onRequestPermissionsResult. Earlier versions
        // read the identifier directly.
        String serialNumber = "";
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Request permission from the user
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSION_REQUEST_CODE);
            } else {
                serialNumber = getManufacturerSerialNumber().toUpperCase();
            }

        } else {
            serialNumber = getManufacturerSerialNumber().toUpperCase();
        }

        return serialNumber;
    }

    @SuppressLint("HardwareIds")
    public String getManufacturerSerialNumber() {
        String uniqueId = "";
        {
            TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // From Android 10 the ANDROID_ID setting is used; on earlier versions the telephony
            // device ID is preferred, with ANDROID_ID as the fallback when it is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uniqueId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else if (telManager.getDeviceId() != null)
                uniqueId = telManager.getDeviceId();
            else {
                uniqueId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

            }
        }
        return uniqueId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first grant result is checked, which matches the single permission
                // requested in getDeviceSerial.
                boolean isSucceeded = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (isSucceeded) {
                    DeviceSerial = getManufacturerSerialNumber().toUpperCase();
                } else {
                    // A denial closes the activity, because no device identifier can be read
                    // without the permission.
                    finish();
                    Toast.makeText(BaseActivity.this, getString(R.string.msg_wrn_get_phone_serial), Toast.LENGTH_LONG).show();
                    return;
                }
                break;

        }
    }


    /**
     * @param str
     * @return true if all str is letter and return false if not
     */
    public boolean isLetter(String str) {
        // An empty string returns true because the loop never runs, and null returns false; for
        // example, "abc" gives true and "ab1" gives false.
        if (str == null) {
            return false;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (Character.isLetter(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param tfStore
     * @param searchStr
     * @return
     */
    public ArrayList<BinDtlModel> getBinDetails(LinearLayout tfStore, String searchStr) {
        // get the bin details
        try {
            // Any exception is caught below, shown as a toast and turned into a null return, so
            // callers must handle null as well as an empty list.
            ArrayList<BinDtlModel> binDtlModels = InventoryControllers.getBinDtlList(realm, searchStr, getLanguageId());

            // make the search icon and text box visibilty
            ImageView binDtlSearch = tfStore.findViewById(R.id.ivSearchClear);
            // tfStore must contain the ivSearchClear view; the search icon is shown only when at
            // least one bin matches.
            binDtlSearch.setBackgroundResource(R.drawable.ic_action_search);
            // image visibility
            if (binDtlModels.size() > 0)
                binDtlSearch.setVisibility(View.VISIBLE);
            else
                binDtlSearch.setVisibility(View.GONE);

            return binDtlModels;
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(BaseActivity.this, "error in getBinDtl()\n"+ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * A method to check if there is error in editText regarding email formatting
     *
     * @param emailAddress to be tested in
     * @return true if the email address is valid otherwise false
     */
    public boolean isValidEmailAddress(String emailAddress) {
        String expression = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(emailAddress);
        return matcher.matches();
    }

    @Override
    protected void onDestroy() {
        // Closes the connection before the superclass teardown runs.
        DatabaseHelper.CloseConnection(realm);
        super.onDestroy();
    }
}
