/*
 * Shows and edits the app-wide inventory settings. It loads the stored Tbl_Settings row through
 * SettingsControllers into checkboxes, radio groups and text fields, keeps dependent widgets shown
 * or hidden as choices change, and writes a new Tbl_Settings back when Save is pressed.
 * onCreateView runs three steps in order: DefineViews binds every widget, setOnClickListners
 * attaches the listeners, then getSavedOrDefaultSettings fills in the values, so each value it
 * sets also fires the matching listener. Int fields for reader type, manual mode and barcode
 * adjustment are shared by loading, the listeners and saving. It also runs a manual database
 * backup and starts or stops BackupService for automatic backups.
 */
package com.quavitec.UltimateInventory.Main.Dashboard;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.markushi.ui.CircleButton;

import com.google.android.material.snackbar.Snackbar;
import com.quavitec.UltimateInventory.Controllers.SettingsControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_BinDtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_Parameters;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Utilities.BackupService;
import com.quavitec.UltimateInventory.Utilities.BackupUtil;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;

public class FragmentSettings extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_COLOR = "color";
    /**
     * Reader type as saved: 1 external reader, 2 built-in reader, 3 camera, 4 none. When loading,
     * the value minus one picks the child of radioGroupBarcode, so 3 checks child 2.
     */
    int chosedBarcodeSeting;
    /**
     * barCodeLength 0 means no custom barcode handling, and the barcode card is hidden.
     * DeleteAddBarcodePart is 1 for delete and 2 for add; AddLeftRight is 1 for left and 2 for
     * right. Both are turned into a radio child index as value minus one, so a stored 2 checks
     * child 1.
     */
    int barCodeLength, DeleteAddBarcodePart, AddLeftRight;
    /**
     * Manual inventory mode: 0 off, 1 show search, 2 enter barcode. Any nonzero value picks child
     * value minus one of radioGroupMaual.
     */
    int chosedManualInve;
    String  symbol;
    /**
     * Loaded from the settings row and parsed again from their fields on Save. doMaxRecordCount
     * becomes 0 when its field is empty or "0".
     */
    private int groupRecords, rowCounts,doMaxRecordCount;
    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    ProgressDialog progressDialog;
    private Toolbar toolbar;
    /**
     * Set by the first tap on the toolbar navigation icon and cleared 2000 ms later by a posted
     * Runnable.
     */
    private boolean doubleBackToExitPressedOnce;

    public FragmentSettings() {
        // Required empty public constructor
    }


    Button btnSave, btnCancel, btnBakup;
    LinearLayout llCustomBarcodeOptions, llAdditionSymbol,llAutoBackupTime;
    CheckBox chkbxManualInv, chkBxCloseInvDoc, chkBxDeleteInvDoc;
    CheckBox chkBxGetInactiveItems, chkBxHideInvDoc, chkBxReplaceOldAutoBkupFile;
    CheckBox chkBxClearInvScreenAfterSave;
    CheckBox chkBxStopSaveQntyEqualBarcodeَ;
    CheckBox chkBxAutoBackUp;
    EditText  edDfltQuantity, edAutoBackUpTime,edDocMaxCount;
    CheckBox chkBxAlertNonEmptyQnty;
    CheckBox chkBxShowItemsActivityAfterSave;

    private EditText edRowCounts, edGroupRecords;
    CardView cvBarcodeSettings;
    EditText edInvItemMaxDigits;
    CheckBox chkBxAutoSave;
    CircleButton imgBtnStopSaveInfo;
    CheckBox chkBxUniqueBarcode,chkBxBinIsMandatory;

    //region public section


    public static FragmentSettings newInstance(int color) {
        // The given int is stored in the arguments bundle under ARG_PARAM1.
        FragmentSettings fragment = new FragmentSettings();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, color);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.activity_settings, container, false);
        DefineViews(v);

        // Listeners go on before the values are loaded, so loading drives them. For example,
        // checking the close-doc box during loading is what shows the delete-doc box.
        setOnClickListners();
        getSavedOrDefaultSettings();
        DefineToolbar(getString(R.string.titl_app_setting));
        // CanChangeSettings is true when at least one unposted Tbl_INV_Machine_Dtl row exists. In
        // that case the close-after-migrate and delete-after-migrate boxes are locked at their
        // loaded values.
        if (CanChangeSettings()) {
            chkBxDeleteInvDoc.setEnabled(false);
            chkBxCloseInvDoc.setEnabled(false);
        } else {
            chkBxDeleteInvDoc.setEnabled(true);
            chkBxCloseInvDoc.setEnabled(true);
        }
        checkUseBins();
        return v;
    }

    /**
     * Shows the bin-mandatory box only when at least one Tbl_BinDtl row exists. Its checked state
     * is still loaded and saved while it is hidden.
     */
    private void checkUseBins() {
        if(BaseActivity.realm.where(Tbl_BinDtl.class).findAll().size()>0){
            chkBxBinIsMandatory.setVisibility(View.VISIBLE);
        }else {
            chkBxBinIsMandatory.setVisibility(View.GONE);
        }
    }
    //endregion

    //region Toolbar Actions
    public void DefineToolbar(String Titel) {
        ((AppCompatActivity) this.getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setTitle(Titel);
        // The title goes on both the activity and the toolbar, so it shows whichever one renders
        // it.
        toolbar.setTitle(Titel);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayUseLogoEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon acts as a two-tap exit. The first tap only shows a snackbar, and a
        // second tap before the flag is reset finishes the hosting activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second press within two seconds closes the activity
                if (doubleBackToExitPressedOnce) {
                    getActivity().finish();
                    return;
                }

                doubleBackToExitPressedOnce = true;
                Snackbar
                        .make(toolbar, getString(R.string.press_back_again_to_exit), Snackbar.LENGTH_SHORT)
                        .show();

                // The no-argument Handler posts to the looper of the current thread, here the UI
                // thread. After 2000 ms the flag is cleared, so two taps three seconds apart each
                // only show the snackbar.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        });
    }
    //endregion

    //region Private section
    private boolean CanChangeSettings() {
        // Counts the machine detail rows whose Posted field equals 0; any count above zero returns
        // true.
        return BaseActivity.realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Posted", 0).findAll().size() > 0;
    }
    /**
     * Copies the stored settings into the fields and widgets. Each checkbox and radio change made
     * here also runs the listeners set up earlier.
     */
    private void getSavedOrDefaultSettings() {
        try {
            // A null result means no settings were saved yet, and the else branch applies minimal
            // defaults.
            Tbl_Settings setting = SettingsControllers.getSettings(BaseActivity.realm);
            if (setting != null) {
                chosedBarcodeSeting = setting.getBarcode_reader_type();
                chosedManualInve = setting.getUse_manual_Inv();
                barCodeLength = setting.getBarCodeLength();
                DeleteAddBarcodePart = setting.getDeleteAddBarcodePart();
                AddLeftRight = setting.getAddDeleteLeftRight();
                symbol = setting.getSymbol();
                groupRecords = setting.getGroupRecords();
                rowCounts = setting.getRowCounts();
                doMaxRecordCount=setting.getDocMaxRecordCount();
                edGroupRecords.setText(String.valueOf(groupRecords));
                edRowCounts.setText(String.valueOf(rowCounts));
                edDocMaxCount.setText(String.valueOf(doMaxRecordCount));

                // A length such as 13 shows the custom barcode options, while 0 hides them. The
                // text watcher on this field applies the same rule once the text is set.
                edBarcodeLength.setText(barCodeLength + "");
                if (barCodeLength > 0) {
                    llCustomBarcodeOptions.setVisibility(View.VISIBLE);
                } else {
                    llCustomBarcodeOptions.setVisibility(View.GONE);
                }
                edAddSymbol.setText(symbol);
                // A stored adjust type or direction of 0 (never chosen) leaves its group unchecked,
                // so Save keeps the 0.
                if (DeleteAddBarcodePart > 0)
                    radioGroupBarcodeAdjustType.check(radioGroupBarcodeAdjustType.getChildAt(DeleteAddBarcodePart - 1).getId());
                if (AddLeftRight > 0)
                    radioGroupAdjustDirection.check(radioGroupAdjustDirection.getChildAt(AddLeftRight - 1).getId());
                // Mode 0 unchecks manual inventory and hides the mode group. Any other mode shows
                // the group and checks child mode minus one.
                if (chosedManualInve == 0) {
                    chkbxManualInv.setChecked(false);
                    radioGroupMaual.setVisibility(View.GONE);

                } else {
                    chkbxManualInv.setChecked(true);
                    radioGroupMaual.setVisibility(View.VISIBLE);
                    radioGroupMaual.check(radioGroupMaual.getChildAt(chosedManualInve - 1).getId());
                }
                // A barcode length of 0 hides the whole barcode settings card. A nonzero length
                // shows it and checks the stored manual mode again; the mode group is shown only
                // while manual inventory is on, as Save reads it whenever it is shown.
                if (barCodeLength == 0) {
                    cvBarcodeSettings.setVisibility(View.GONE);
                } else {
                    cvBarcodeSettings.setVisibility(View.VISIBLE);
                    if (DeleteAddBarcodePart == 1 && chosedManualInve != 0) {
                        radioGroupMaual.setVisibility(View.VISIBLE);
                    }
                    if (chosedManualInve != 0) {
                        radioGroupMaual.check(radioGroupMaual.getChildAt(chosedManualInve - 1).getId());
                    }

                }
                // Checking the reader runs the radioGroupBarcode listener. "None" forces manual
                // inventory on and locks it, and the external or built-in readers reset the mode
                // group to its first child.
                radioGroupBarcode.check(radioGroupBarcode.getChildAt(chosedBarcodeSeting - 1).getId());
                // The delete flag is applied only when close is set. Unchecking close makes its
                // listener clear and hide the delete box.
                if (setting.getCloseDocAfterMigrate() == 1) {
                    chkBxCloseInvDoc.setChecked(true);
                    if (setting.getDeleteDocAfterMigrate() == 1) {
                        chkBxDeleteInvDoc.setChecked(true);
                    } else {
                        chkBxDeleteInvDoc.setChecked(false);
                    }
                } else {
                    chkBxCloseInvDoc.setChecked(false);
                }
                // These getters return booleans that go straight to setChecked, while Save writes
                // the same options as 1 or 0.
                chkBxGetInactiveItems.setChecked(setting.getExcludeInactiveItems());
                chkBxHideInvDoc.setChecked(setting.getHideDocInvAfterTransfer());

                chkBxAlertNonEmptyQnty.setChecked(setting.getAlertNonEmptyQnty());
                chkBxClearInvScreenAfterSave.setChecked(setting.getClearInvScreenAfterSave());


                chkBxStopSaveQntyEqualBarcodeَ.setChecked(setting.getStopSaveQntyEqualBarcode());


                chkBxAutoSave.setChecked(setting.getAutoSaveItem());
                chkBxShowItemsActivityAfterSave.setChecked(setting.getShowItemsActivityAfterSave());
                chkBxAutoBackUp.setChecked(setting.getAutoBackup());
                chkBxReplaceOldAutoBkupFile.setChecked(setting.getReplaceOldAutoBackupFile());
                chkBxBinIsMandatory.setChecked(setting.getBinIsMandatory());
                // The order matters here. Setting this text runs the default-quantity watcher, so
                // an auto-save box checked a few steps earlier is cleared again when the stored
                // default quantity is 0.
                edDfltQuantity.setText(String.valueOf(setting.getDfltQuantity()));
                edInvItemMaxDigits.setText(String.valueOf(setting.getInvItemMaxDigits()));
                edAutoBackUpTime.setText(String.valueOf(setting.getAutoBackupInterval()));
            } else {
                // With no saved row: manual mode is hidden, the first reader option is checked,
                // and both migrate boxes are cleared.
                radioGroupMaual.setVisibility(View.GONE);
                radioGroupBarcode.check(radioGroupBarcode.getChildAt(0).getId());
                chkBxCloseInvDoc.setChecked(false);
                chkBxDeleteInvDoc.setChecked(false);
            }
            // In mode 2 (enter barcode) the show-items-after-save box is hidden.
            if (chosedManualInve == 2) {
                chkBxShowItemsActivityAfterSave.setVisibility(View.GONE);
            }
            // Visibility of the backup time row is set here directly. In trial mode the
            // auto-backup listener only shows a toast and does not change the row.
            if(chkBxAutoBackUp.isChecked())
            {
                llAutoBackupTime.setVisibility(View.VISIBLE);
            }
            else{
                llAutoBackupTime.setVisibility(View.GONE);
            }

            // The unique-barcode box is checked when USE_PRP_QTY_BY_BARCODE equals "0", ignoring
            // case. Save never writes this box back.
            Tbl_Parameters tbl_parameters = BaseActivity.realm.where(Tbl_Parameters.class).findFirst();
            if(tbl_parameters!=null){
                chkBxUniqueBarcode.setChecked(tbl_parameters.getUSE_PRP_QTY_BY_BARCODE().equalsIgnoreCase("0"));
            }
        } catch (Exception e) {
            // Any exception skips the remaining loading steps and shows its localized message as a
            // toast.
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void setOnClickListners() {

        // Manual backup. BackupUtil receives the fixed id "stng", and the permission-result path
        // passes the same id.
        btnBakup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In trial mode no backup runs; only a toast is shown.
                if (!BaseActivity.IsTrial) {
                    BackupUtil bkup = new BackupUtil(getActivity(), "stng");
                    // From Android 6 (API 23) storage writes need a runtime grant. Below that
                    // level the permission is granted at install time, so the backup runs
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermission()) {
                            bkup.backup();
                        } else {
                            // When permission is missing, no backup runs here; it runs later in
                            // onRequestPermissionsResult if the user grants access.
                            requestPermission();
                        }
                    } else {
                        bkup.backup();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.msg_info_not_avalibl_indemo, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Checking the stop-save box forces max digits to "0" and locks the field. Unchecking
        // unlocks it and restores the value from the first stored Tbl_Settings row, so such a row
        // is expected to exist.
        chkBxStopSaveQntyEqualBarcodeَ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // A "0" entered here passes Save validation, because that check allows 0 only
                    // while this box is checked.
                    edInvItemMaxDigits.setText("0");
                    edInvItemMaxDigits.setEnabled(false);
                } else {
                    edInvItemMaxDigits.setEnabled(true);
                    edInvItemMaxDigits.setText("" + BaseActivity.realm.where(Tbl_Settings.class).findFirst().getInvItemMaxDigits());
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new Tbl_Settings is filled from the widgets and passed whole to SaveSettings.
                Tbl_Settings setting = new Tbl_Settings();
                // parseInt throws on empty or non-numeric text in the row-count and group fields,
                // and this handler does not catch it.
                rowCounts = Integer.parseInt(edRowCounts.getText().toString().trim());
                groupRecords = Integer.parseInt(edGroupRecords.getText().toString().trim());
                int barcodereder_selected = radioGroupBarcode.getCheckedRadioButtonId();
                int radioGroudBarcodeAdjustType = radioGroupBarcodeAdjustType.getCheckedRadioButtonId();
                int radioGroudBarcodeAdjustDirection = radioGroupAdjustDirection.getCheckedRadioButtonId();


                // If no adjust type is checked, the id is -1, nothing matches, and the value
                // loaded earlier is kept. The direction switch below behaves the same way.
                switch (radioGroudBarcodeAdjustType) {
                    case R.id.rdbtnAdjustAdd:
                        DeleteAddBarcodePart = 2;
                        break;
                    case R.id.rdbtnAdjustDelete:
                        DeleteAddBarcodePart = 1;
                        break;
                }

                switch (radioGroudBarcodeAdjustDirection) {
                    case R.id.rdbtnRight:
                        AddLeftRight = 2;
                        break;
                    case R.id.rdbtnLeft:
                        AddLeftRight = 1;
                        break;
                    default:
                        break;
                }
                // With the external or built-in reader, an enabled manual mode is forced to 2. For
                // example, mode 1 with the built-in reader becomes 2, unless the visible mode
                // group overrides it just below.
                switch (barcodereder_selected) {
                    case R.id.rdbtnBarcodeReader:
                        chosedBarcodeSeting = 1;
                        if (chosedManualInve != 0) {
                            chosedManualInve = 2;
                        }
                        break;
                    case R.id.rdbtnBuiltInBarcodeReader:
                        chosedBarcodeSeting = 2;
                        if (chosedManualInve != 0) {
                            chosedManualInve = 2;
                        }
                        break;
                    case R.id.rdbtnCamera:
                        chosedBarcodeSeting = 3;
                        break;
                    case R.id.rdbtnNone:
                        chosedBarcodeSeting = 4;
                        break;
                }
                // While the mode group is visible, the radio button checked in it decides the
                // final mode.
                if (radioGroupMaual.getVisibility() == View.VISIBLE) {
                    int searechInvenory = radioGroupMaual.getCheckedRadioButtonId();
                    switch (searechInvenory) {
                        case R.id.rdbtnEnterBarcode:
                            chosedManualInve = 2;
                            break;
                        case R.id.rdbtnShowSearch:
                            chosedManualInve = 1;
                            break;

                    }

                }
                // Max digits must be non-empty and nonzero unless stop-save is checked. For
                // example, "0" with the box unchecked shows an error and nothing is saved.
                if (edInvItemMaxDigits.getText().toString().equalsIgnoreCase("")||(edInvItemMaxDigits.getText().toString().equalsIgnoreCase("0") && !chkBxStopSaveQntyEqualBarcodeَ.isChecked())) {
                    edInvItemMaxDigits.requestFocus();
                    edInvItemMaxDigits.setError( getString(R.string.msg_err_max_digits_inv_qunaitity));
                } else {


                // An empty default quantity is saved as 0. Setting "0" also runs the watcher,
                // which hides and unchecks auto-save.
                if (edDfltQuantity.getText().toString().equalsIgnoreCase("")) {
                    edDfltQuantity.setText("0");
                }

                int intDefQty = Integer.parseInt(edDfltQuantity.getText().toString());
                int digits = Integer.parseInt(edInvItemMaxDigits.getText().toString());
                // This compares the character count of the default quantity with the digit limit.
                // With digits 3, a default of "1000" has 4 characters and is rejected. With
                // stop-save checked, digits is 0 and the check is skipped.
                if(edDfltQuantity.getText().length()>digits&&!chkBxStopSaveQntyEqualBarcodeَ.isChecked()){
                    edDfltQuantity.requestFocus();
                    edDfltQuantity.setError( getString(R.string.msg_err_dflt_qntity)+"( "+digits+" )");
                }else{

                    // The add adjustment needs a symbol. An empty symbol field gets an error, and
                    // the return exits before anything is saved.
                    if (radioGroupBarcodeAdjustType.getCheckedRadioButtonId() == R.id.rdbtnAdjustAdd) {
                        if (edAddSymbol.getText().length() == 0) {
                            edAddSymbol.requestFocus();
                            edAddSymbol.setError(getString(R.string.msg_err_dflt_qntity));
                            return;
                        } else {
                            symbol = edAddSymbol.getText().toString();
                        }
                    }

                    if (edDocMaxCount.getText().toString().equalsIgnoreCase("") || edDocMaxCount.getText().toString().equalsIgnoreCase("0")) {
                        doMaxRecordCount = 0;
                    } else {
                        doMaxRecordCount = Integer.parseInt(edDocMaxCount.getText().toString());
                    }
                    // An empty barcode length saves as 0, which hides the barcode card the next
                    // time settings load.
                    int barcodelength = 0;
                    if (!edBarcodeLength.getText().toString().equalsIgnoreCase("")) {
                        barcodelength = Integer.parseInt(edBarcodeLength.getText().toString());
                    }
                    setting.setBarcode_reader_type(chosedBarcodeSeting);
                    setting.setUse_manual_Inv(chosedManualInve);
                    setting.setRowCounts(rowCounts);
                    setting.setGroupRecords(groupRecords);
                    setting.setCloseDocAfterMigrate(chkBxCloseInvDoc.isChecked() ? 1 : 0);
                    setting.setDeleteDocAfterMigrate(chkBxDeleteInvDoc.isChecked() ? 1 : 0);
                    setting.setDfltQuantity(intDefQty);
                    setting.setAlertNonEmptyQnty(chkBxAlertNonEmptyQnty.isChecked() ? 1 : 0);
                    setting.setClearInvScreenAfterSave(chkBxClearInvScreenAfterSave.isChecked() ? 1 : 0);
                    setting.setShowItemsActivityAfterSave(chkBxShowItemsActivityAfterSave.isChecked() ? 1 : 0);
                    setting.setInvItemMaxDigits(digits);

                    setting.setAutoSaveItem(chkBxAutoSave.isChecked() ? 1 : 0);

                    setting.setExcludeInactiveItems(chkBxGetInactiveItems.isChecked() ? 1 : 0);
                    setting.setHideDocInvAfterTransfer(chkBxHideInvDoc.isChecked() ? 1 : 0);
                    setting.setAddDeleteLeftRight(AddLeftRight);
                    setting.setDeleteAddBarcodePart(DeleteAddBarcodePart);
                    setting.setBarCodeLength(barcodelength);
                    setting.setSymbol(symbol);
                    setting.setDocMaxRecordCount(doMaxRecordCount);
                    setting.setStopSaveQntyEqualBarcode(chkBxStopSaveQntyEqualBarcodeَ.isChecked() ? 1 : 0);
                    setting.setAutoBackup(chkBxAutoBackUp.isChecked() ? 1 : 0);
                    setting.setReplaceOldAutoBackupFile(chkBxReplaceOldAutoBkupFile.isChecked() ? 1 : 0);
                    // The backup interval is parsed without an empty check, so this field must
                    // hold a number.
                    setting.setAutoBackupInterval(Integer.parseInt(edAutoBackUpTime.getText().toString()));
                    setting.setBinIsMandatory(chkBxBinIsMandatory.isChecked()?1:0);

                    // All validation has passed at this point; the filled object is handed to
                    // SettingsControllers with the shared realm.
                    SettingsControllers.SaveSettings(BaseActivity.realm, setting);
                    // Auto-backup on starts BackupService and sets its static NOTIFY_INTERVAL from
                    // the saved interval. Off stops the service.
                    if (chkBxAutoBackUp.isChecked()) {
                        getActivity().startService(new Intent(getActivity(), BackupService.class));
                        BackupService.NOTIFY_INTERVAL = setting.getAutoBackupInterval();
                    } else {
                        getActivity().stopService(new Intent(getActivity(), BackupService.class));
                    }

                    Toast.makeText(getActivity(), getString(R.string.msg_saveed_successs), Toast.LENGTH_LONG).show();

                }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Checking manual inventory shows the mode group and restores the previous mode, or checks
        // the first child when the mode is 0. Unchecking hides the mode group and the dependent
        // boxes.
        chkbxManualInv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {


                if (isChecked) {
                    radioGroupMaual.setVisibility(View.VISIBLE);
                    if (chosedManualInve != 0) {
                        radioGroupMaual.check(radioGroupMaual.getChildAt(chosedManualInve - 1).getId());
                    } else {
                        radioGroupMaual.check(radioGroupMaual.getChildAt(chosedManualInve).getId());
                    }
                    chkBxAlertNonEmptyQnty.setVisibility(View.VISIBLE);
                } else {

                    // The mode field is reset to 0 at once, so checking the box again selects the
                    // first child instead of the earlier mode.
                    chosedManualInve = 0;
                    radioGroupMaual.setVisibility(View.GONE);
                    chkBxAlertNonEmptyQnty.setVisibility(View.GONE);
                    chkBxShowItemsActivityAfterSave.setVisibility(View.GONE);
                }

            }
        });
        // The delete-doc option exists only with close-doc. Unchecking close also clears delete,
        // so delete is never saved as 1 without close.
        chkBxCloseInvDoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    chkBxDeleteInvDoc.setVisibility(View.VISIBLE);
                } else {
                    chkBxDeleteInvDoc.setChecked(false);
                    chkBxDeleteInvDoc.setVisibility(View.GONE);
                }
            }
        });
        // Reader choice drives the manual options. "None" forces manual inventory on, locks it and
        // hides the barcode card. Camera enables the second mode. The external and built-in
        // readers check the first mode and disable and hide the second.
        radioGroupBarcode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.rdbtnNone) {
                    RadioButton radioButton = (RadioButton) radioGroupMaual.getChildAt(1);
                    radioButton.setEnabled(true);
                    chkBxShowItemsActivityAfterSave.setText(getString(R.string.chkBx_lbl_ShowItemsActivityAfterSave));
                    chkBxShowItemsActivityAfterSave.setVisibility(View.VISIBLE);
                    radioGroupMaual.getChildAt(1).setVisibility(View.VISIBLE);
                    // setChecked(true) runs the manual-inventory listener, which makes the mode
                    // group visible.
                    chkbxManualInv.setChecked(true);
                    chkbxManualInv.setEnabled(false);
                    cvBarcodeSettings.setVisibility(View.GONE);
                } else {
                    cvBarcodeSettings.setVisibility(View.VISIBLE);
                    if (radioGroup.getCheckedRadioButtonId() == R.id.rdbtnCamera) {
                        RadioButton radioButton = (RadioButton) radioGroupMaual.getChildAt(1);
                        radioButton.setEnabled(true);
                        chkBxShowItemsActivityAfterSave.setVisibility(View.VISIBLE);
                        radioGroupMaual.getChildAt(1).setVisibility(View.VISIBLE);
                        chkBxShowItemsActivityAfterSave.setText(getString(R.string.chbx_lbl_open_camera_scan_scren));
                        chkbxManualInv.setEnabled(true);
                    } else {
                        // Child 0 is show search (mode 1) and child 1 is enter barcode (mode 2),
                        // following the value-minus-one mapping used when loading.
                        RadioButton radioButton = (RadioButton) radioGroupMaual.getChildAt(0);
                        radioButton.setChecked(true);
                        radioButton = (RadioButton) radioGroupMaual.getChildAt(1);
                        radioButton.setEnabled(false);
                        chkBxShowItemsActivityAfterSave.setChecked(false);
                        chkBxShowItemsActivityAfterSave.setVisibility(View.GONE);
                        radioGroupMaual.getChildAt(1).setVisibility(View.GONE);
                        chkbxManualInv.setEnabled(true);
                    }
                }
            }
        });
        // In enter-barcode mode the show-items box is unchecked and hidden, so it always saves as
        // 0 in that mode.
        radioGroupMaual.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.rdbtnEnterBarcode) {
                    chkBxShowItemsActivityAfterSave.setChecked(false);
                    chkBxShowItemsActivityAfterSave.setVisibility(View.GONE);
                } else {
                    chkBxShowItemsActivityAfterSave.setVisibility(View.VISIBLE);
                }
            }
        });
        edDfltQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Auto-save is offered only for a default quantity other than "" or "0". The check is
            // on the text, so "00" still shows it. Hiding the box also unchecks it.
            @Override
            public void afterTextChanged(Editable editable) {

                if (!editable.toString().equalsIgnoreCase("0") && !editable.toString().equalsIgnoreCase("")) {
                    chkBxAutoSave.setVisibility(View.VISIBLE);
                } else {
                    chkBxAutoSave.setVisibility(View.GONE);
                    chkBxAutoSave.setChecked(false);
                }
            }
        });
        // The symbol row appears only for the add adjustment and is refilled with the last loaded
        // or saved symbol.
        radioGroupBarcodeAdjustType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.rdbtnAdjustAdd) {
                    llAdditionSymbol.setVisibility(View.VISIBLE);
                    edAddSymbol.setText(symbol);
                } else {
                    llAdditionSymbol.setVisibility(View.GONE);
                }
            }
        });

        edBarcodeLength.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Custom barcode options are shown for any text except "" and "0".
            @Override
            public void afterTextChanged(Editable editable) {

                if (!editable.toString().equalsIgnoreCase("") && !editable.toString().equalsIgnoreCase("0")) {
                    llCustomBarcodeOptions.setVisibility(View.VISIBLE);
                } else {
                    llCustomBarcodeOptions.setVisibility(View.GONE);
                }
            }
        });
        chkBxAutoBackUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In trial mode the checkbox is disabled in DefineViews. If it changes anyway, only a
        // toast is shown and the time row stays as it was.
        if(!BaseActivity.IsTrial) {
            if (isChecked) {
                llAutoBackupTime.setVisibility(View.VISIBLE);
            } else {
                llAutoBackupTime.setVisibility(View.GONE);
            }
        } else{
            Toast.makeText(getActivity(), R.string.msg_info_not_avalibl_indemo, Toast.LENGTH_SHORT).show();
        }
            }
        });

        // Shows a one-button dialog about the stop-save option, which closes when confirmed.
        imgBtnStopSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.titl_app_setting)
                        .setMessage("This is applicable on numebric barcodes only")
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }

                        })
                        .show();
            }
        });
    }

//region Bkup

    private boolean checkPermission() {
        // True only when WRITE_EXTERNAL_STORAGE is granted right now.
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {

        // Both branches make the same request, so no rationale is shown before the system prompt.
        // The fragment asks itself, so that its onRequestPermissionsResult makes the backup.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

        } else {
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as when the prompt is cancelled, counts as denied.
                boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (permissionGranted) {

                    // The progress dialog is shown before backup() and dismissed as soon as that
                    // call returns.
                    ShowProgress(getString(R.string.tv_titl_backup), getString(R.string.dlg_msg_bakingup_db));

                    BackupUtil bkup = new BackupUtil(getActivity(), "stng");
                    bkup.backup();
                    HideProgress();
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    public void ShowProgress(String title, String message) {
        // The last argument makes the dialog indeterminate. The reference is kept so HideProgress
        // can dismiss it.
        progressDialog = ProgressDialog.show(getActivity(), title, message, true);
    }

    public void HideProgress() {
        // The guard makes HideProgress safe to call before ShowProgress or twice in a row.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
//endregion

    //endregion

    RadioGroup radioGroupAdjustDirection;
    /**
     * These radio groups and fields are bound in DefineViews and read by both loading and Save.
     */
    RadioGroup radioGroupBarcodeAdjustType;
    EditText edAddSymbol;
    EditText edBarcodeLength;

    RadioGroup radioGroupBarcode;
    RadioGroup radioGroupMaual;

    /**
     * Must run before any other method that touches widgets, since every widget field is null
     * until it is bound here.
     */
    private void DefineViews(View v) {
        toolbar = v.findViewById(R.id.toolbar);
        radioGroupBarcode = v.findViewById(R.id.radioGroudBarcode);
        radioGroupMaual = v.findViewById(R.id.radioGroudManualInv);

        btnSave = v.findViewById(R.id.btn_confirm);
        btnBakup = v.findViewById(R.id.btnBakup);

        btnCancel = v.findViewById(R.id.btn_cancel);
        // The cancel button is always hidden, so only Save and Backup act on settings.
        btnCancel.setVisibility(View.GONE);


        chkbxManualInv = v.findViewById(R.id.chkbxManualInvent);

        chkBxGetInactiveItems = v.findViewById(R.id.chkBxGetInactiveItems);
        chkBxHideInvDoc = v.findViewById(R.id.chkBxHideInvDoc);

        chkBxDeleteInvDoc = v.findViewById(R.id.chkBxDeleteInvDoc);
        chkBxCloseInvDoc = v.findViewById(R.id.chkBxCloseInvDoc);
        chkBxAutoBackUp = v.findViewById(R.id.chkBxAutoBackUp);
        chkBxClearInvScreenAfterSave = v.findViewById(R.id.chkBxClearInvScreenAfterSave);
        chkBxStopSaveQntyEqualBarcodeَ = v.findViewById(R.id.chkBxStopSaveQntyEqualBarcodeَ);
        imgBtnStopSaveInfo = v.findViewById(R.id.imgBtnStopSaveInfo);

       // Trial mode disables the auto-backup box from the start.
       if(BaseActivity.IsTrial)
        {
            chkBxAutoBackUp.setEnabled(false);
        }else{
           chkBxAutoBackUp.setEnabled(true);}
        chkBxReplaceOldAutoBkupFile = v.findViewById(R.id.chkBxReplaceOldAutoBkupFile);
        edRowCounts = v.findViewById(R.id.edRowCounts);
        edGroupRecords = v.findViewById(R.id.edGroupRecords);
        // The delete-doc box starts hidden; the close-doc listener shows it when close is checked.
        chkBxDeleteInvDoc.setVisibility(View.GONE);

        chkBxAlertNonEmptyQnty = v.findViewById(R.id.chkBxAlertNonEmptyQnty);
        chkBxShowItemsActivityAfterSave = v.findViewById(R.id.chkBxShowItemsActivityAfterSave);
        chkBxAutoSave = v.findViewById(R.id.chkBxAutoSave);

        edDfltQuantity = v.findViewById(R.id.edDfltQuantity);
        edInvItemMaxDigits = v.findViewById(R.id.edInvItemMaxDigits);
        edAutoBackUpTime = v.findViewById(R.id.edAutoBackUpTime);
        radioGroupAdjustDirection = v.findViewById(R.id.rdGrpLefRightAddDel);
        radioGroupBarcodeAdjustType = v.findViewById(R.id.rdGrpAddDelBarcode);
        edBarcodeLength = v.findViewById(R.id.edBarcodeLength);
        edAddSymbol = v.findViewById(R.id.edAddSymbol);
        llCustomBarcodeOptions = v.findViewById(R.id.llCustomBarcodeOptions);
        llAdditionSymbol = v.findViewById(R.id.llAdditionSymbol);
        llAutoBackupTime = v.findViewById(R.id.llAutoBackupTime);
        cvBarcodeSettings = v.findViewById(R.id.cvBarcodeSettings);
        edDocMaxCount = v.findViewById(R.id.edDocMaxCount);

        chkBxUniqueBarcode= v.findViewById(R.id.chkBxUniqueBarcode);

        chkBxBinIsMandatory= v.findViewById(R.id.chkBxBinIsMandatory);
    }

    /**
     * Keeps the RGB channels and replaces alpha with 30 of 255. For example, 0xFF2196F3 becomes
     * 0x1E2196F3.
     */
    private int getLighterColor(int color) {
        int alpha = 30;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

    public void updateColor(int color) {

    }
}
