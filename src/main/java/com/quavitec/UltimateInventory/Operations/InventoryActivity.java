/*
 * Runs the stock-count screen for one inventory document: it takes item codes from a hardware
 * scanner, the camera, a typed code or a manual pick, looks the item up in Realm, and writes
 * counted quantities as detail records against the document. onCreate loads the document, bins,
 * weighted-barcode parameters and user settings into fields, then wires the listeners; every entry
 * path then runs SearchItems and doSearch. doSearch fixes the code's length, tries a normal
 * barcode or code lookup, and falls back to weighted-barcode parsing. In card mode doSearch fills
 * the item fields for a typed quantity; in piece mode each scan is saved at once by
 * SaveItemInvDetail and added as a row to the on-screen table. The shared fields scannedItem,
 * scannedQty, dfltQuantity and the setting flags carry state between these steps. EventBus events,
 * registered from onStart to onStop, deliver items picked elsewhere and edits or deletes of table
 * rows.
 */
package com.quavitec.UltimateInventory.Operations;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.ItemsControlleres;
import com.quavitec.UltimateInventory.Controllers.SettingsControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.DataBase.Tbl_Parameters;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.EventBusObjects.EditItemEvent;
import com.quavitec.UltimateInventory.EventBusObjects.InventoryActivityEvent;
import com.quavitec.UltimateInventory.Model.BinDtlModel;
import com.quavitec.UltimateInventory.Model.WeightedItem;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.CaptureActivityAnyOrientation;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;
import com.quavitec.UltimateInventory.Utilities.DialogHelper;
import com.quavitec.UltimateInventory.Utilities.TableTextView;

import io.realm.Realm;
import io.realm.RealmResults;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseFilter;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnDateSetListener so the expiry date picker opened from edItemExpireDate reports back
 * through onDateSet. realm, currentSetting, mUser, mLoginData, VersionNo, formattedDate and
 * formattedTime are not declared in this class, so they come from BaseActivity.
 */
public class InventoryActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Action name used to build the IntentFilter in onCreate.
     */
    private static final String BARCODE_ACTION = "com.barcode.sendBroadcast";
    private static final String BARCODE_PARAM = "BARCODE";
    /**
     * Document number taken from the "docNo" extra and kept as text; each Realm query that filters
     * on Doc_No parses it again with Integer.parseInt.
     */
    String DocNO;
    /**
     * Master record of the current document, loaded by getDocumentDetails; its W_CODE feeds the
     * bin and stock lookups, and its Machine_Id and W_CODE are copied onto every saved detail.
     */
    Tbl_INV_Machine_Mst CurrenDoc;
    Context context;
    EditText edAvlQnty, edQuantity, edItemNo, edItemUnit, edPrevInv, edItemName,
            edItemDfltQuantity, edMenuSearch, edBarcode, edItemS_ٍQuantity, edItemExpireDate, edItemBatchNo, edScannedBarcode, edBinNo, edBinInvCount;
    TextInputLayout ti_enterBarCodeNo;
    TextWatcher textWatcherQuantity;
    Button btnSave;
    private Button btnClear;
    LinearLayout llContainer, llErrorNoItem, llTotalInveCards, llQuntContainer, llBinDetail;
    ScrollView mScrollView;
    TableLayout mTableLayout;
    private static final int SEARCH_ACTIVITY_REQUEST_CODE = 1;
    ProgressBar progressBar;
    TableRow mRowHeader;
    RelativeLayout DataLayout, tiExDate;
    private int Screenwidth;
    private DisplayMetrics displayMetrics;
    HorizontalScrollView HeaderHorizontalScroll, BodyHorizontalScroll;
    /**
     * Read from the "ByPiece" extra. When true, each scan is saved at once and listed in the
     * table; when false, the item is shown in the card fields and the user types the quantity.
     */
    boolean isPieceInv = false;
    /**
     * Paging values for the table. SetScrollViewListner derives StartIndex and Size from
     * ResultSize and PageSize, and a table rebuild resets ResultSize to 50 and StartIndex to 0.
     */
    int ResultSize = 50, StartIndex = 0, Size = 0, PageSize = 30;
    /**
     * Copied from settings in setUserSettings, except FromScannar. The scanner editor action sets
     * FromScannar so that the next editor action on edQuantity, and the quantity watcher, are
     * skipped.
     */
    private boolean AllowChangeItemAfterAdd, clearItemDataAferSave, showItemScreensAfterSave, FromScannar, stopSaveQntyEqualBarcode;
    private boolean firsttime = true;
    private int quantityDigitNumers;
    double PrevInvetoriedQunt;
    /**
     * dfltQuantity is the default quantity from settings or from the default-quantity field.
     * scannedQty is the quantity that the next automatic save will write, and the quantity shown
     * in a new piece-mode row.
     */
    private double dfltQuantity, scannedQty;
    /**
     * The alert tone of a not-found or zero-weight scan, made on first use and released in
     * onDestroy.
     */
    private ToneGenerator alertTone;
    /**
     * Set by getRecNo just before each save; it is stored on the record and also tags the
     * piece-mode row, so the edit dialog and EditItemEvent can find that row again.
     */
    private long RecNo;
    /**
     * Reader type from settings. It chooses the barcode listener (type 2 searches on every text
     * change, other types on an editor action) and the action after a save (4 reopens the item
     * search, 3 reopens the camera).
     */
    int barcodeReaderType;
    String weightedBarcodeLength;
    int useManualInv;
    TextInputLayout tiBatch, tiDfltQnty, tv_lbl_dflt_qnty, tiBinInvCount, tiSearchMenu;
    /**
     * Number of rows added since the last table rebuild; once it equals pieceInvMaxRowCount (500),
     * SaveItemInvDetail clears the table back to its header before adding the next row.
     */
    private int pieceInvRowCount = 1, pieceInvMaxRowCount = 500;
    /**
     * True while the current item came from a weighted barcode; it is saved as WeightedItem 1 or 0
     * and stops FillItemDetailsViews from overwriting the quantity with the default.
     */
    private boolean isWeightedItem = false;
    /**
     * Characters checked by the InputFilter built in SetOnClickListener: any inserted text that is
     * a substring of this set is rejected.
     */
    String blockCharacterSet = "0123456789.";
    int count = 0;
    ImageView ivSearchItems, ivClearDate, ivSearchClear;
    TextView tvStartCameraScanner, tvStartScanner, tvBarcodeTitle;
    /**
     * First row of the weighted-barcode parameters; doSearch, the quantity watcher,
     * getWeightedItemData and SaveItemInvDetail all read its prefix, lengths and divisor from
     * here.
     */
    Tbl_Parameters weightedParametes;
    /**
     * Item being counted. It is set by doSearch, by a manual pick event, or by the background
     * task, and SaveItemInvDetail copies its code, unit, barcode, batch and pack size into each
     * record.
     */
    private Tbl_Items scannedItem;
    IntentIntegrator scanIntegrator;
    /**
     * Bins of the document's warehouse; a non-empty list turns USE_BIN on, which shows the bin
     * count field and the bin summary menu item.
     */
    ArrayList<BinDtlModel> binDtlModelArrayList;
    SimpleSearchDialogCompat<BinDtlModel> searchDialogCompat;
    /**
     * Detail records of this document, loaded by GetItems and read by index in AddTableDataRows.
     */
    RealmResults<Tbl_INV_Machine_Dtl> itmesLists;
    ProgressDialog progressDialog;
    /**
     * GroupNo is recomputed before each save by InventoryControllers.GetGroupNo from GroupSize,
     * which is the records-per-group setting.
     */
    private int GroupNo, GroupSize;
    private boolean USE_BIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: isPieceInv must be read before DefineViews, which shows the
        // table or the cards according to it. getDocumentDetails must run before getBinDetails,
        // which needs CurrenDoc's W_CODE.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        context = this;
        scanIntegrator = new IntentIntegrator(this);
        // getExtras() must carry "docNo"; the value is turned into text and shown in the toolbar
        // title.
        DocNO = getIntent().getExtras().get("docNo").toString();
        DefineToolbar(getString(R.string.titl_bar_doc_no) + "  " + DocNO, false);
        isPieceInv = getIntent().getBooleanExtra("ByPiece", false);
        DefineViews();
        getWeightedParameters();
        IntentFilter filter = new IntentFilter(BARCODE_ACTION);

        // Parsing fails with NumberFormatException if the docNo extra is not an integer.
        getDocumentDetails(Integer.parseInt(DocNO));

        // The document's warehouse code picks which bins are loaded; an empty or null list means
        // bins are not used for this document.
        binDtlModelArrayList = getBinDetails(llBinDetail, String.valueOf(CurrenDoc.getW_CODE()));
        if (binDtlModelArrayList != null && binDtlModelArrayList.size() > 0) {
            USE_BIN = true;
            tiBinInvCount.setVisibility(View.VISIBLE);

        } else {
            USE_BIN = false;
            tiBinInvCount.setVisibility(View.GONE);
        }


        // Listeners are attached before setUserSettings on purpose, because setUserSettings writes
        // edItemDfltQuantity and the watcher attached here then re-derives dfltQuantity and
        // scannedQty from that text.
        SetOnClickListener();
        setUserSettings();

        // getScreenWidth must come first, because InsertItemsToTable calls SetTableWidth, which
        // compares the table width with Screenwidth.
        if (isPieceInv) {
            getScreenWidth();
            SetScrollViewListner();
            InsertItemsToTable();


        }

    }

    /**
     * Shows how many records of this document are stored under the selected bin; getBCode reduces
     * the "code-name" bin text to its code before the count.
     */
    public void setBinInvSum() {
        int sum = InventoryControllers.getBinInvCountByBin(realm, getBCode(), Integer.parseInt(DocNO));

        edBinInvCount.setText("" + sum);
    }

    /**
     * Loads the weighted parameters only when the controller returns a result set, and keeps its
     * first row for barcode parsing.
     */
    private void getWeightedParameters() {

        if (SettingsControllers.getWeightedParameters(realm) != null) {
            weightedParametes = SettingsControllers.getWeightedParameters(realm).first();

        }
    }

    /**
     * Loads the document master by number, and also reads VersionNo from settings; VersionNo later
     * decides how getItemDetailsFast resolves a barcode that matches several item rows.
     */
    void getDocumentDetails(int docNo) {
        CurrenDoc = InventoryControllers.getInvDocs(realm).where()
                .equalTo("Doc_No", docNo).findFirst();
        if (DatabaseHelper.getSettings(realm) != null) {
            VersionNo = String.valueOf(DatabaseHelper.getSettings(realm).getVersionNo());
        }


    }

    /**
     * Copies the user settings into fields and sets which entry widgets are visible. Calls to
     * setText here fire the default-quantity watcher, so the field values and the text must stay
     * consistent.
     */
    void setUserSettings() {
        Tbl_Settings setting = SettingsControllers.getSettings(realm);
        GroupSize = setting.getGroupRecords();
        showItemScreensAfterSave = setting.getShowItemsActivityAfterSave();
        dfltQuantity = setting.getDfltQuantity();
        quantityDigitNumers = setting.getInvItemMaxDigits();
        AllowChangeItemAfterAdd = setting.getAlertNonEmptyQnty();
        clearItemDataAferSave = setting.getClearInvScreenAfterSave();
        stopSaveQntyEqualBarcode = setting.getStopSaveQntyEqualBarcode();
        barcodeReaderType = setting.getBarcode_reader_type();
        useManualInv = setting.getUse_manual_Inv();
        // Fires the watcher at once. For example, a default of 0 gives the text "0.0", which the
        // watcher parses to 0.0; in piece mode the lines below then set the text to "1", which the
        // watcher turns into dfltQuantity = scannedQty = 1.
        edItemDfltQuantity.setText(String.valueOf(dfltQuantity));

        if (!stopSaveQntyEqualBarcode) {
            // Limits how many characters the default-quantity field accepts to the item digit
            // setting, which only holds while the "stop save when quantity equals barcode" flag is off.
            edItemDfltQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(quantityDigitNumers)});
        }
        // A nonzero default from settings is fixed: the field is locked and every scan uses it. A
        // zero default leaves the field editable, and piece mode falls back to 1 so that each scan
        // still counts something.
        if (setting.getDfltQuantity() != 0) {

            edItemDfltQuantity.setVisibility(View.VISIBLE);
            edItemDfltQuantity.setEnabled(false);
            scannedQty = dfltQuantity;
        } else {
            edItemDfltQuantity.setVisibility(View.VISIBLE);

            if (isPieceInv) {
                scannedQty = dfltQuantity = 1;
                edItemDfltQuantity.setText("1");
            }
        }

        // Reader types 1, 2 and 3 show the scanned-barcode field; type 3 also swaps the
        // scanner-ready label for the camera trigger. Any other type hides all three widgets.
        if (barcodeReaderType == 1 || barcodeReaderType == 2 || barcodeReaderType == 3) {
            edScannedBarcode.setVisibility(View.VISIBLE);
            if (barcodeReaderType == 3) {
                tvStartCameraScanner.setVisibility(View.VISIBLE);
                tvStartScanner.setVisibility(View.GONE);
            } else {
                tvStartCameraScanner.setVisibility(View.GONE);
                tvStartScanner.setVisibility(View.VISIBLE);

            }


        } else {
            edScannedBarcode.setVisibility(View.GONE);
            tvStartCameraScanner.setVisibility(View.GONE);
            tvStartScanner.setVisibility(View.GONE);
        }
        // useManualInv 1 shows only the menu search field, any other nonzero value shows the
        // typed-barcode field with its search icon, and 0 hides both manual entry paths.
        if (useManualInv != 0) {
            if (useManualInv == 1) {
                tiSearchMenu.setVisibility(View.VISIBLE);
                ti_enterBarCodeNo.setVisibility(View.GONE);
                ivSearchItems.setVisibility(View.GONE);
            } else {
                tiSearchMenu.setVisibility(View.GONE);
                ti_enterBarCodeNo.setVisibility(View.VISIBLE);
                ivSearchItems.setVisibility(View.VISIBLE);
            }

        } else {
            tiSearchMenu.setVisibility(View.GONE);
            ti_enterBarCodeNo.setVisibility(View.GONE);
            ivSearchItems.setVisibility(View.GONE);
            // With no manual entry widgets, the freed row space is given to the bin detail (weight
            // 1) and the default-quantity box (weight 2).
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            llBinDetail.setLayoutParams(param);
            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2);
            tiDfltQnty.setLayoutParams(param);
            tiDfltQnty.refreshDrawableState();
            llBinDetail.refreshDrawableState();
        }

    }

    void SetOnClickListener() {
        edBarcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's search action runs the same lookup as tapping the search icon;
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    ivSearchItems.performClick();


                    return true;
                }
                return false;
            }
        });
        edMenuSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The same guard as SearchItems. In card mode, when a loaded item would be
                // replaced and the settings neither allow changes nor clear after save, only a
                // warning is shown and the search screen does not open.
                if (!AllowChangeItemAfterAdd && edItemName.getText().length() > 0 && !isPieceInv && clearItemDataAferSave) {
                    String msg = getString(R.string.msg_wrn_clear_item);

                    new android.app.AlertDialog.Builder(InventoryActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.titl_clear_all_data)
                            .setMessage(msg)
                            .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })

                            .show();


                } else {

                    // Opened with SEARCH_ACTIVITY_REQUEST_CODE so that onActivityResult can tell
                    // its result apart from the camera scanner result.
                    Intent i = new Intent(InventoryActivity.this, SearchItemActivity.class);
                    i.putExtra("invSrch", false);
                    i.putExtra("docNo", DocNO);
                    startActivityForResult(i, SEARCH_ACTIVITY_REQUEST_CODE);
                }

            }

        });

        edQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Keeps focus away from the quantity field until an item is loaded, so scanner
                // input lands in the barcode field.
                if (edItemName.getText().toString().length() == 0) {
                    edScannedBarcode.requestFocus();
                }

            }
        });
        tvStartCameraScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same guard as SearchItems.
                if (!AllowChangeItemAfterAdd && edItemName.getText().toString().length() > 0 && !isPieceInv && clearItemDataAferSave) {
                    String msg = getString(R.string.msg_wrn_clear_item);

                    new android.app.AlertDialog.Builder(InventoryActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.titl_clear_all_data)
                            .setMessage(msg)
                            .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })

                            .show();

                } else {
                    ScanBarcodeByCamera();
                }

            }
        });
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Example: typing "5" or "." inserts a source that is contained in "0123456789.",
                // so it is replaced by an empty string; "a" is not contained, so returning null
                // keeps it.
                if (source != null && blockCharacterSet.contains(("" + source))) {
                    return "";
                }
                return null;
            }
        };
        tvStartScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arms the scanner: focus moves to the barcode field, the card fields are cleared
                // and the label switches to the ready text.
                edScannedBarcode.requestFocus();
                ClearAll();
                tvStartScanner.setText(R.string.tv_ready_scan);

                tvStartScanner.setText(R.string.tv_ready_scan);
            }
        });
        textWatcherQuantity = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text set as part of a scanner-triggered search is not checked.
                if (FromScannar) {
                    return;
                }
                // A lone "0" is let through without checking whether an item is loaded.
                if (s.length() == 1 && s.toString().equalsIgnoreCase("0")) {
                    return;
                } else {
                    // Typing a quantity before any item code is loaded is rejected only when no
                    // weighted prefix is configured ("-1"); the field is emptied and focus returns
                    // to the scanner field.
                    if (edQuantity.getText().toString().length() > 0 && edItemNo.getText().toString().equalsIgnoreCase("")) {
                        if (weightedParametes.getWGHT_PRFX().equalsIgnoreCase("-1")) {
                            Toast.makeText(InventoryActivity.this, R.string.msg_err_scan_item, Toast.LENGTH_SHORT).show();
                            edQuantity.setText("");
                            edScannedBarcode.requestFocus();
                        }

                    }
                }
            }
        };
        edQuantity.addTextChangedListener(textWatcherQuantity);

        edQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // After a scanner search, the next editor action on the quantity field is
                // swallowed: the field is emptied, focus goes back to the scanner field and the
                // flag is reset.
                if (FromScannar) {


                    edScannedBarcode.requestFocus();
                    edQuantity.setText("");
                    FromScannar = false;
                    return false;
                }

                // Enter carrying a nonzero scan code, or the keyboard's Done action, saves through
                // the Save button, so all of its checks apply.
                if (((event != null) && ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && (event.getScanCode() != 0)) || actionId == EditorInfo.IME_ACTION_DONE) { // for keyboard input
                    btnSave.performClick();

                } else if (event != null && event.getScanCode() == 0) {
                    edQuantity.removeTextChangedListener(textWatcherQuantity);
                    edQuantity.setText("");
                    edQuantity.addTextChangedListener(textWatcherQuantity);
                    return false;
                }
                return false;
            }
        });
        edQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the quantity field marks the scanner as not ready.
                tvStartScanner.setText(R.string.tv_not_ready_scan);

            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving needs a looked-up item; without one only a toast is shown.
                if (scannedItem == null) {
                    Toast.makeText(context, getString(R.string.msg_no_items_found), Toast.LENGTH_SHORT).show();
                    return;

                }
                // Empty text or a lone "." counts as 0, so a half-typed decimal does not throw
                // here.
                Double Quantity = 0.0;
                Double s_Quantity = 0.0;
                if (!edQuantity.getText().toString().trim().equalsIgnoreCase("") && !edQuantity.getText().toString().equalsIgnoreCase(".")) {

                    Quantity = Double.parseDouble(edQuantity.getText().toString());
                }
                if (!edItemS_ٍQuantity.getText().toString().equalsIgnoreCase("")) {
                    s_Quantity = Double.parseDouble(edItemS_ٍQuantity.getText().toString());
                }
                // The two quantities are added, so for example 0 + 0 shows the "enter quantity"
                // error while 2.5 + 0 goes on to SaveItemInvDetail.
                if ((Quantity + s_Quantity) > 0) {
                    SaveItemInvDetail(Quantity, s_Quantity);
                } else {
                    Toast.makeText(InventoryActivity.this, R.string.msg_err_enter_quantity, Toast.LENGTH_SHORT).show();
                    edQuantity.requestFocus();
                    tvStartScanner.setText(R.string.tv_not_ready_scan);
                }
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog appears only when an item is loaded. An empty quantity uses the plain
                // clear message; otherwise the "*" in the second template is replaced by the
                // clear-data text.
                if (edItemNo.getText().toString().length() > 0) {
                    String msg = edQuantity.getText().toString().equalsIgnoreCase("") ? getString(R.string.msg_confirm_clear) : getString(R.string.msg_confirm_clear_prev).replace("*", getString(R.string.msg_txt_clear_data));
                    new android.app.AlertDialog.Builder(InventoryActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.titl_clear_all_data)
                            .setMessage(msg)
                            .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Restores the default-quantity lock to match the setting,
                                    // resets scannedQty and unlocks the quantity field before the
                                    // fields are cleared.
                                    if (currentSetting.getDfltQuantity() == 0) {
                                        edItemDfltQuantity.setEnabled(true);
                                    } else {
                                        edItemDfltQuantity.setEnabled(false);
                                    }
                                    scannedQty = 0;
                                    edQuantity.setEnabled(true);
                                    ClearAll();
                                }
                            })
                            .setNegativeButton(R.string.btn_cancel, null)
                            .show();
                }
            }
        });
        // Reader type 2 searches on every text change of the scanned-barcode field. The empty
        // check matters because doSearch ends by emptying this field, which fires the watcher
        // again.
        if (currentSetting.getBarcode_reader_type() == 2) {
            edScannedBarcode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().equalsIgnoreCase("")) {
                        return;
                    }
                    SearchItems(edScannedBarcode.getText().toString().trim());

                }
            });


        } else {
            // Other reader types search when an editor action with id 0 arrives on key down;
            // FromScannar is then set so the quantity field ignores the same input.
            edScannedBarcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == 0) {

                        if (event.getAction() == KeyEvent.ACTION_DOWN) {

                            SearchItems(edScannedBarcode.getText().toString().trim());

                            FromScannar = true;
                        }
                    }

                    return false;
                }
            });

        }
        ivSearchItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The search icon looks up the trimmed typed barcode and does nothing when the
                // field is empty.
                if (edBarcode.getText().toString().equalsIgnoreCase(""))
                    return;

                SearchItems(edBarcode.getText().toString().trim());


            }
        });
        edItemExpireDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The date picker opens only for a loaded item whose stored expiry equals the
                // fixed string compared below; any other stored expiry is kept as it is.
                if (scannedItem == null) {
                    return;
                }

                if (!scannedItem.getEXPIRE_DATE().equalsIgnoreCase("01/01/1900")) {
                    return;
                }

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(InventoryActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT, InventoryActivity.this, mYear, mMonth, mDay);

                final Calendar calendar = Calendar.getInstance();
                // Dates earlier than two years before today cannot be picked.
                calendar.add(Calendar.YEAR, -2);

                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        ivClearDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoing a picked date restores the item's stored expiry and recomputes both
                // totals for it, because they are filtered by expiry in some settings.
                edItemExpireDate.setText(scannedItem.getEXPIRE_DATE());
                ivClearDate.setVisibility(View.GONE);
                edPrevInv.setText(String.format("%s", getSumPrvInvQunt(scannedItem, scannedItem.getEXPIRE_DATE())));
                edAvlQnty.setText(getAvalQnty(scannedItem, String.valueOf(CurrenDoc.getW_CODE()), scannedItem.getEXPIRE_DATE()));
            }
        });

        ivSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon toggles: with no bin chosen ("0") it opens the bin picker; otherwise it
                // resets the bin and its count to "0" and shows the search icon again.
                edBinNo.setError(null);
                edBinNo.clearFocus();
                if (edBinNo.getText().toString().equalsIgnoreCase("0")) {
                    startBinSearchDialog();
                } else {
                    edBinNo.setText("0");
                    edBinInvCount.setText("0");

                    ivSearchClear.setBackgroundResource(R.drawable.ic_action_search);
                }

            }
        });

        edItemDfltQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." is skipped while the user is still typing a decimal.
                if (s.length() == 1 && s.toString().equalsIgnoreCase(".")) {
                    return;
                }
                // Example: in piece mode, "" or "0" gives 1 for both values. In card mode, ""
                // gives 0 for both, and "2.5" gives dfltQuantity 2.5 while scannedQty keeps its
                // value, because card mode only takes scannedQty from the field in piece mode.
                if ((s.toString().equalsIgnoreCase("") || s.toString().equalsIgnoreCase("0")) && isPieceInv) {
                    dfltQuantity = 1;
                    scannedQty = 1;

                } else {
                    if (s.toString().equalsIgnoreCase("")) {
                        dfltQuantity = 0;
                        scannedQty = 0;

                    } else {
                        dfltQuantity = Double.parseDouble(s.toString());
                        if (isPieceInv) {
                            scannedQty = Double.parseDouble(s.toString());
                        }

                    }
                }
            }
        });
    }

    /**
     * Builds and shows a searchable dialog over binDtlModelArrayList; picking a bin writes
     * "code-name" into edBinNo and refreshes the bin count.
     */
    private void startBinSearchDialog() {
        BaseFilter filter = new BaseFilter<BinDtlModel>() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                // An empty query returns the full list with count 0; publishResults checks only
                // values, so the full list is still shown.
                FilterResults filterResults = new FilterResults();
                filterResults.values = binDtlModelArrayList;
                filterResults.count = 0;

                if (!charString.isEmpty()) {

                    ArrayList<BinDtlModel> BinDtfilterList = new ArrayList<>();

                    for (int i = 0; i < binDtlModelArrayList.size(); i++) {
                        // A bin matches when its trimmed, lower-cased code or either lower-cased
                        // name contains the trimmed, lower-cased query.
                        if (binDtlModelArrayList.get(i).getB_CODE().trim().toLowerCase().contains(charString.trim().toLowerCase())
                                || binDtlModelArrayList.get(i).getB_A_NAME().toLowerCase().contains(charString.trim().toLowerCase())
                                || binDtlModelArrayList.get(i).getB_E_NAME().toLowerCase().contains(charString.trim().toLowerCase())) {
                            BinDtfilterList.add(binDtlModelArrayList.get(i));
                        }
                    }
                    filterResults.values = BinDtfilterList;
                    filterResults.count = BinDtfilterList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Pushes the filtered list into the dialog's listener and redraws its adapter.
                if (filterResults != null && filterResults.values != null) {
                    ArrayList<BinDtlModel> binDtlModelArrayList = (ArrayList<BinDtlModel>) filterResults.values;
                    searchDialogCompat.getFilterResultListener().onFilter(binDtlModelArrayList);
                    searchDialogCompat.getAdapter().notifyDataSetChanged();
                }
            }

        };
        searchDialogCompat = new SimpleSearchDialogCompat(InventoryActivity.this, getString(R.string.btn_lbl_search),
                getString(R.string.srch_hnt_bin_dtl), filter, binDtlModelArrayList, new SearchResultListener<BinDtlModel>() {
            @Override
            public void onSelected(BaseSearchDialogCompat dialog, BinDtlModel item, int position) {
                // Stored as "code-name"; getBCode and the piece-mode row split on "-" and keep
                // only the code.
                edBinNo.setText(item.getB_CODE().trim() + "-" + item.getDisplayName().trim());
                ivSearchClear.setBackgroundResource(R.drawable.ic_clear_black_24dp);

                // The count must be refreshed after the text is set, because it reads the bin code
                // from edBinNo.
                setBinInvSum();
                dialog.dismiss();
            }
        });
        searchDialogCompat.setFilter(filter);
        searchDialogCompat.show();
    }

    /**
     * Validates, then writes one detail record. The checks run in this order and each one returns
     * without saving: item already saved, quantity equal to barcode length, bin required, barcode
     * already counted, document full, too many digits, missing code or unit.
     */
    private void SaveItemInvDetail(Double Quantity, Double s_quantity) {
        if (!clearItemDataAferSave) {
            // When fields are kept after a save, a disabled quantity field marks an item that has
            // already been saved; a new scan enables it again.
            if (!edQuantity.isEnabled()) {
                Toast.makeText(context, R.string.msg_wrn_itm_saved, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (stopSaveQntyEqualBarcode) {
            // Example: a barcode of length 4 with quantity 1234.0 gives intValue 1234, whose text
            // length is 4, so the save is skipped silently.
            if (scannedItem.getBARCODE().length() == String.valueOf(Quantity.intValue()).length()) {
                return;
            }
        }
        if (USE_BIN) {
            if (currentSetting.getBinIsMandatory()) {
                // With bins in use and the bin marked mandatory, the text "0" (no bin chosen)
                // blocks the save and flags the bin field.
                if (edBinNo.getText().toString().trim().equalsIgnoreCase("0")) {
                    edBinNo.requestFocus();
                    edBinNo.setError(getString(R.string.msg_err_bin_no_is_mandatory));
                    Toast.makeText(context, getString(R.string.msg_err_bin_no_is_mandatory), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        if (weightedParametes.getUSE_PRP_QTY_BY_BARCODE() != null)
            if (weightedParametes.getUSE_PRP_QTY_BY_BARCODE().equalsIgnoreCase("1")) {
                if (realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Barcode", scannedItem.getBARCODE().trim()).findAll() != null
                        && realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Barcode", scannedItem.getBARCODE().trim()).findAll().size() != 0) {

                    Toast.makeText(context, getString(R.string.barcode_already_inventoried), Toast.LENGTH_LONG).show();
                    return;
                }

            }
        // A nonzero maximum caps the number of records in this document; reaching it shows a
        // dialog whose confirm button closes the screen.
        if (currentSetting.getDocMaxRecordCount() != 0 &&
                realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No", Integer.parseInt(DocNO)).findAll().size() >= currentSetting.getDocMaxRecordCount()) {

            new android.app.AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.titl_reach_max_record)
                    .setMessage(getString(R.string.msg_err_body_reach_max_limit))
                    .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
            return;
        }

        if (!isPieceInv) {
            if (quantityDigitNumers != 0) {
                // Card mode only. Example: a limit of 3 with quantity 1500 gives "1500", which has
                // 4 digits, so the field is emptied and an error is shown.
                if (String.valueOf(Quantity.intValue()).length() > quantityDigitNumers) {
                    edQuantity.setError(getString(R.string.msg_err_qnty_digit_exceed_dflt));
                    edQuantity.setText("");
                    edQuantity.requestFocus();
                    return;
                }
            }
        }


        if (scannedItem.getI_CODE().trim().length() == 0 || scannedItem.getITM_UNT().trim().length() == 0) {
            Toast.makeText(context, getString(R.string.msg_check_itemCode_or_unit), Toast.LENGTH_SHORT).show();
            return;

        }


        // Group number, record number and the current date and time fields must be refreshed
        // before the record is built, because the record copies them.
        getGroupNo();
        getRecNo(DocNO);
        GetCurrentDateTime();
        Tbl_INV_Machine_Dtl ItemInvDetail = new Tbl_INV_Machine_Dtl();

        ItemInvDetail.setBarcode(scannedItem.getBARCODE());
        ItemInvDetail.setBATCH_NO(scannedItem.getBATCH_NO());
        ItemInvDetail.setDoc_No(Integer.parseInt(DocNO));
        ItemInvDetail.setB_CODE(edBinNo.getText().toString());
        // Piece mode takes the expiry from the item, since its card fields are not filled; card
        // mode uses the field, which may hold a date picked by the user.
        if (isPieceInv) {
            ItemInvDetail.setEXPIRE_DATE(scannedItem.getEXPIRE_DATE());
        } else {
            ItemInvDetail.setEXPIRE_DATE(edItemExpireDate.getText().toString());
        }
        ItemInvDetail.setFLEX_NO(0);
        ItemInvDetail.setGrbNo(GroupNo);
        ItemInvDetail.setI_CODE(scannedItem.getI_CODE());
        ItemInvDetail.setI_NAME(scannedItem.getI_NAME());
        ItemInvDetail.setI_Unit(scannedItem.getITM_UNT());
        ItemInvDetail.setiDate(formattedDate);
        ItemInvDetail.setiTime(formattedTime);
        ItemInvDetail.setiQty(Quantity);
        ItemInvDetail.setI_SQty(s_quantity);
        ItemInvDetail.setMachine_Id(CurrenDoc.getMachine_Id());
        ItemInvDetail.setP_Size(scannedItem.getP_SIZE());
        ItemInvDetail.setPosted(0);
        ItemInvDetail.setRecNo((int) RecNo);
        ItemInvDetail.setUser_Id(Integer.parseInt(mLoginData.getUserID()));
        ItemInvDetail.setW_CODE(CurrenDoc.getW_CODE());
        // This second bin assignment replaces the raw edBinNo text set above, so the stored B_CODE
        // is the code part only, or "0" when the field is empty.
        ItemInvDetail.setB_CODE(getBCode());
        if (isWeightedItem) {
            ItemInvDetail.setWeightedItem(1);
        } else {
            ItemInvDetail.setWeightedItem(0);
        }
        // The controller stores the record, and the commit on the activity's realm makes it
        // permanent.
        InventoryControllers.SaveInvMachineDtl(realm, ItemInvDetail);
        realm.commitTransaction();

        // A document with posted status 2 is passed to updateDocPostedStatus once new lines are
        // added to it.
        if (CurrenDoc.getPosted() == 2) {
            InventoryControllers.updateDocPostedStatus(realm, CurrenDoc);
        }
        // With showItemScreensAfterSave on, card mode goes straight to the next item: reader type
        // 4 reopens the menu search and type 3 reopens the camera.
        if (barcodeReaderType == 4)
            if (showItemScreensAfterSave && !isPieceInv) {
                edMenuSearch.performClick();

            }
        if (barcodeReaderType == 3)
            if (showItemScreensAfterSave && !isPieceInv) {
                tvStartCameraScanner.performClick();

            }
        if (isPieceInv) {
            // When 500 rows have been added, the table is rebuilt with only its header, so it
            // never keeps more than that many rows.
            if (pieceInvRowCount == pieceInvMaxRowCount) {
                ResultSize = 50;
                mTableLayout.removeAllViews();
                mRowHeader.removeAllViews();
                mRowHeader.setVisibility(View.GONE);
                StartIndex = 0;
                pieceInvRowCount = 0;
                InsertItemsToTable();
            }

            // The new row goes in at index 1 under the header, and colorUpdatedRow marks it;
            // InsertProductRow reads scannedQty and RecNo, so it must run after the save and
            // before either changes.
            InsertProductRow(scannedItem);
            colorUpdatedRow((TableRow) mTableLayout.getChildAt(1));
            pieceInvRowCount++;

        }

        // Refreshes the bin count only when a bin is chosen.
        if (!edBinNo.getText().toString().equalsIgnoreCase("0")) {
            setBinInvSum();
        }
        if (clearItemDataAferSave) {
            ClearAll();

        } else {
            if (!isPieceInv) {
                // Example: a previous total of 5.0 and a saved 2.0 shows 7.0. The field then locks
                // so the same item is not saved twice, and focus returns to the scanner field.
                double prvQnty = Double.parseDouble(edPrevInv.getText().toString()) + Quantity;
                edPrevInv.setText("" + prvQnty);
                edQuantity.setEnabled(false);
                edScannedBarcode.requestFocus();
            }

        }
    }

    /**
     * Example: "12-Shelf A" gives "12", and empty text gives "0".
     */
    private String getBCode() {

        if (edBinNo.getText().toString().length() == 0) {
            return "0";
        } else {
            return edBinNo.getText().toString().split("-")[0];
        }

    }

    /**
     * Variant used by the background task. It takes the document, group and record number from the
     * given Realm, stores user id 1, and never commits; the caller owns the transaction.
     */
    private void SaveItemInvDetail(Realm backRealm, Double Quantity, Double s_quantity) {
        Tbl_INV_Machine_Mst currentDoc = InventoryControllers.getInvDocs(backRealm)
                .where()
                .equalTo("Doc_No", Integer.parseInt(DocNO))
                .findFirst();
        if (scannedItem.getI_CODE().trim().length() == 0 || scannedItem.getITM_UNT().trim().length() == 0) {
            Toast.makeText(context, getString(R.string.msg_check_itemCode_or_unit), Toast.LENGTH_SHORT).show();
            return;

        }
        getGroupNo(backRealm);
        getRecNo(backRealm, DocNO);
        GetCurrentDateTime();
        Tbl_INV_Machine_Dtl ItemInvDetail = new Tbl_INV_Machine_Dtl();

        ItemInvDetail.setBarcode(scannedItem.getBARCODE());
        ItemInvDetail.setBATCH_NO(scannedItem.getBATCH_NO());
        ItemInvDetail.setDoc_No(Integer.parseInt(DocNO));
        ItemInvDetail.setEXPIRE_DATE(edItemExpireDate.getText().toString());
        ItemInvDetail.setFLEX_NO(0);
        ItemInvDetail.setGrbNo(GroupNo);
        ItemInvDetail.setI_CODE(scannedItem.getI_CODE());
        ItemInvDetail.setI_NAME(scannedItem.getI_NAME());
        ItemInvDetail.setI_Unit(scannedItem.getITM_UNT());
        ItemInvDetail.setiDate(formattedDate);
        ItemInvDetail.setiTime(formattedTime);
        ItemInvDetail.setiQty(Quantity);
        ItemInvDetail.setI_SQty(s_quantity);
        ItemInvDetail.setMachine_Id(currentDoc.getMachine_Id());
        ItemInvDetail.setP_Size(scannedItem.getP_SIZE());
        ItemInvDetail.setPosted(0);
        ItemInvDetail.setRecNo((int) RecNo);
        ItemInvDetail.setUser_Id(1);
        ItemInvDetail.setW_CODE(currentDoc.getW_CODE());
        InventoryControllers.SaveInvMachineDtlTest(backRealm, ItemInvDetail);

        // Here a status of 2 is reset to 0 directly on the document, which is already inside the
        // caller's open transaction.
        if (currentDoc.getPosted() == 2) {
            currentDoc.setPosted(0);
        }

    }

    /**
     * Entry point for every scanned or typed code. It applies the change guard, sets the quantity
     * that the next save will use, then runs doSearch as a barcode search.
     */
    private void SearchItems(String CODE) {


        // In card mode, when a shown item would be replaced while changes are not allowed and
        // fields clear after save, the user only gets a warning and the lookup is dropped.
        if (!AllowChangeItemAfterAdd && edItemName.getText().toString().length() > 0 && !isPieceInv && clearItemDataAferSave) {
            String msg = getString(R.string.msg_wrn_clear_item);

            new android.app.AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.titl_clear_all_data)
                    .setMessage(msg)
                    .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })

                    .show();
            return;
        }
        android.util.Log.d("barcodeee", CODE);
        // Piece mode saves each scan with the default quantity, or 1 when the default is 0; card
        // mode starts at 0 so that the user types the quantity.
        if (isPieceInv) {
            if (dfltQuantity != 0) {
                scannedQty = dfltQuantity;

            } else {
                scannedQty = 1;
            }
        } else {
            scannedQty = 0;
        }
        doSearch(CODE, false);
    }

    /**
     * Resolves a code to scannedItem and acts on it. With fromMenueSearch true, scannedItem is
     * already set by the caller, so length rules and lookups are skipped and only the fill or save
     * part runs.
     */
    private void doSearch(String CODE, boolean fromMenueSearch) {
        String barcode = CODE;
        try {

            if (!fromMenueSearch) {

                // The prefix is kept only when one is configured, the code has the weighted length
                // and it starts with the prefix; otherwise it is "-1". Example: prefix "2" and
                // length 13 keep "2" only for 13-character codes starting with "2".
                String weightedPrefix = weightedParametes.getWGHT_PRFX().equalsIgnoreCase("-1") || (CODE.length() != Integer.parseInt(weightedParametes.getWGHT_BARCODE_LNGTH()))
                        || !CODE.substring(0, weightedParametes.getWGHT_PRFX().length()).equalsIgnoreCase(weightedParametes.getWGHT_PRFX()) ? "-1" : weightedParametes.getWGHT_PRFX();
                if (CODE.length() > 0) {
                    edQuantity.setEnabled(true);
                    if (currentSetting.getDfltQuantity() == 0) {
                        edItemDfltQuantity.setEnabled(true);
                    } else {
                        edItemDfltQuantity.setEnabled(false);
                    }
                    isWeightedItem = false;

                    // When a barcode length is set and the reader is not type 4, a code of another
                    // length is trimmed or padded if the matching mode allows it; otherwise it is
                    // rejected and the entry fields are emptied.
                    if (currentSetting.getBarCodeLength() > 0) {
                        if (CODE.length() != currentSetting.getBarCodeLength() && barcodeReaderType != 4) {
                            if (CODE.length() > currentSetting.getBarCodeLength()) {
                                if (currentSetting.getDeleteAddBarcodePart() == 1) {
                                    // Example: length setting 8 with a 10-character code removes 2
                                    // characters, taken from the left or right according to
                                    // AddDeleteLeftRight.
                                    barcode = applyBarcodeSetting(CODE, 1, CODE.length() - currentSetting.getBarCodeLength());
                                } else {
                                    edScannedBarcode.setText("");
                                    edBarcode.setText("");
                                    edScannedBarcode.requestFocus();
                                    Toast.makeText(context, getString(R.string.msg_err_barcode_exceed_length), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                if (currentSetting.getDeleteAddBarcodePart() == 2) {
                                    // Example: length setting 8 with a 6-character code adds 2
                                    // copies of the symbol setting to the left or right.
                                    barcode = applyBarcodeSetting(CODE, 2, currentSetting.getBarCodeLength() - CODE.length());
                                } else {
                                    edScannedBarcode.setText("");
                                    edBarcode.setText("");
                                    edScannedBarcode.requestFocus();
                                    Toast.makeText(context, getString(R.string.msg_err_barcode_is_small), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    // A normal lookup by barcode, then by item code, comes first; weighted parsing
                    // is tried only when nothing is found.
                    scannedItem = getItemDetailsFast(barcode);

                    if (scannedItem == null && !weightedPrefix.equalsIgnoreCase("-1")) {
                        // The weighted path takes both the item and the quantity from the code
                        // itself, and marks the item as weighted for the saved record.
                        WeightedItem weightedItem = getWeightedItemData(barcode);
                        // A null result (no item with the code's unit) is not found as well.
                        scannedItem = weightedItem == null ? null : weightedItem.getTbl_items();
                        isWeightedItem = true;

                        if (scannedItem != null) {
                            this.scannedQty = weightedItem.getP_QTY();

                            // A weighted code whose quantity parses to 0 sounds the alert, shows
                            // an error and stops, so nothing is filled or saved.
                            if (scannedQty == 0.0) {
                                if (alertTone == null)
                                    alertTone = new ToneGenerator(-1, ToneGenerator.MAX_VOLUME);
                                alertTone.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200); //alert sound
                                new AlertDialog.Builder(this)
                                        .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.msg_titl_err)
                                        .setMessage(getString(R.string.msg_err_zero_qnty))
                                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();

                                return;
                            }
                            // The quantity comes from the code and is locked so it cannot be
                            // edited; in card mode the default quantity is locked as well.
                            edQuantity.setText("" + weightedItem.getP_QTY());
                            edQuantity.setEnabled(false);
                            if (!isPieceInv) {
                                edItemDfltQuantity.setEnabled(false);
                            }
                        }
                    }
                }
            }

            if (scannedItem != null) {
                // When fields are kept after a save, a new item unlocks the quantity field that
                // SaveItemInvDetail locked.
                if (!clearItemDataAferSave) {
                    edQuantity.setEnabled(true);
                }


                if (!isPieceInv) {
                    // ClearAll resets the weighted flag, which this item still needs.
                    boolean weighed = isWeightedItem;
                    ClearAll();
                    isWeightedItem = weighed;
                    if (isWeightedItem) {
                        edQuantity.setText("" + this.scannedQty);
                    }
                    FillItemDetailsViews(scannedItem);
                    // After 500 ms, which is later than ClearAll's 200 ms focus post, focus goes
                    // to the quantity field. A positive scannedQty is saved at once when
                    // AutoSaveItem is on, otherwise written into the field; zero empties the
                    // field.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edQuantity.requestFocus();
                            if (scannedQty > 0) {
                                if (currentSetting.getAutoSaveItem()) {
                                    SaveItemInvDetail(scannedQty, 0.0);
                                } else {
                                    edQuantity.setText(String.valueOf(scannedQty));
                                }
                            } else {
                                edQuantity.setText("");
                            }
                        }
                    }, 500);

                } else {
                    // Piece mode saves immediately with scannedQty, unless it is zero, in which
                    // case the alert is shown and nothing is stored.
                    if (this.scannedQty == 0.0) {
                        if (alertTone == null)
                            alertTone = new ToneGenerator(-1, ToneGenerator.MAX_VOLUME);
                        alertTone.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200); //alert sound
                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.msg_titl_err)
                                .setMessage(R.string.msg_err_zero_qnty)
                                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                        return;
                    }
                    SaveItemInvDetail(this.scannedQty, 0.0);

                }


                tvStartScanner.setText(R.string.tv_not_ready_scan);

            } else {
                // Not found: an alert tone plays (a failure to create it is only logged), the
                // error panel shakes and gets padding, a toast is shown, and after 700 ms focus
                // returns to the scanner field.
                try {
                    if (alertTone == null)
                        alertTone = new ToneGenerator(-1, ToneGenerator.MAX_VOLUME);
                    alertTone.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200); //alert sound
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                // The rotation swings 20 degrees each way over 100 ms and repeats twice more.
                ObjectAnimator anim = ObjectAnimator.ofFloat(llErrorNoItem, "rotation", 0f, 20f, 0f, -20f, 0f);
                anim.setRepeatCount(2);
                anim.setDuration(100);
                anim.start();
                llErrorNoItem.setPadding(15, 15, 15, 15);
                Toast.makeText(this, R.string.msg_no_item_found, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edScannedBarcode.requestFocus();
                        edQuantity.clearFocus();
                        edScannedBarcode.requestFocus();

                    }
                }, 700);

            }

            // Empties the scanner field on every path that gets here; with reader type 2 this
            // fires the text watcher, whose empty check stops a new search.
            edScannedBarcode.setText("");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showMsgDialog("Error in doSearch()", e.getLocalizedMessage());

        } catch (Exception e) {
            e.printStackTrace();
            showMsgDialog("Error in doSearch()", e.getLocalizedMessage());

        }

    }

    /**
     * Mode 1 removes settingLength characters and any other mode adds settingLength symbol
     * characters; AddDeleteLeftRight == 1 works on the left end, any other value on the right end.
     */
    private String applyBarcodeSetting(String strCODE, int mode, int settingLength) {
        String newBarcode = null;

        if (mode == 1) {// deleting Part of barcode mean barcodeLength is bigger than Setting BarcodeLength
            if (currentSetting.getAddDeleteLeftRight() == 1) {
                // Example: "ABCDEFGHIJ" with 2 to remove becomes "CDEFGHIJ" from the left, or
                // "ABCDEFGH" from the right.
                newBarcode = strCODE.substring(settingLength);
                Log.d("Barcode start", newBarcode);
                Log.d("Barcode type", +currentSetting.getDeleteAddBarcodePart() + "del");
            } else {
                newBarcode = strCODE.substring(0, strCODE.length() - settingLength);
                Log.d("Barcode end", newBarcode);
                Log.d("Barcode type", +currentSetting.getDeleteAddBarcodePart() + "del");
            }

        } else {// adding Part of barcode mean barcodeLength smaller than Setting BarcodeLength
            // "%0Nd" applied to 0 gives N zeros, and each zero is replaced with the symbol
            // setting. For example, N = 2 with symbol "0" gives "00". N is at least 1 here,
            // because doSearch calls this only when the lengths differ.
            String zeros = String.format(Locale.ENGLISH, "%0" + (settingLength) + "d", 0).replace("0", currentSetting.getSymbol());
            if (currentSetting.getAddDeleteLeftRight() == 1) {
                newBarcode = zeros.concat(strCODE);
                Log.d("Barcode start", newBarcode);
                Log.d("Barcode type", +currentSetting.getDeleteAddBarcodePart() + "add");
            } else {
                newBarcode = strCODE.concat(zeros);
                Log.d("Barcode start", newBarcode);
                Log.d("Barcode type", +currentSetting.getDeleteAddBarcodePart() + "add");
            }

        }

        return newBarcode;

    }

    /**
     * Starts the external capture screen for any barcode format using camera 0, with beep off,
     * barcode image on and orientation not locked; the result returns through onActivityResult.
     */
    private void ScanBarcodeByCamera() {
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        scanIntegrator.setPrompt(getString(R.string.titl_scan_cam));
        scanIntegrator.setCameraId(0);
        scanIntegrator.setBeepEnabled(false);
        scanIntegrator.setBarcodeImageEnabled(true);
        scanIntegrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        scanIntegrator.setOrientationLocked(false);
        scanIntegrator.initiateScan();

    }

    /**
     * These four helpers only store the controller results in GroupNo and RecNo. The overloads
     * that take a Realm let the background task query its own connection.
     */
    private void getGroupNo() {
        GroupNo = InventoryControllers.GetGroupNo(realm, GroupSize);
    }

    private void getRecNo(String docNo) {
        RecNo = InventoryControllers.GetRecNo(realm, Integer.parseInt(docNo));
    }

    private void getGroupNo(Realm realm) {
        GroupNo = InventoryControllers.GetGroupNo(realm, GroupSize);
    }

    private void getRecNo(Realm realm, String docNo) {
        RecNo = InventoryControllers.GetRecNo(realm, Integer.parseInt(docNo));
    }

    /**
     * Empties the card fields and the typed or search text, but keeps scannedItem, the bin and the
     * default quantity. It also resets the weighted and scanner flags and posts focus to the
     * scanner field after 200 ms.
     */
    private void ClearAll() {
        llErrorNoItem.setPadding(0, 0, 0, 0);
        edItemName.setText("");
        edItemExpireDate.setText("");
        edItemBatchNo.setText("");
        edAvlQnty.setText("");
        edItemNo.setText("");
        edItemUnit.setText("");
        edPrevInv.setText("");
        edMenuSearch.setText("");
        edBarcode.setText("");
        edQuantity.setText("");
        isWeightedItem = false;
        edQuantity.clearFocus();
        ivClearDate.setVisibility(View.GONE);
        FromScannar = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edScannedBarcode.requestFocus();
            }
        }, 200);
    }

    private void FillItemDetailsViews(Tbl_Items getItemByBarcod) {
        // Language id 0 shows "code_name" with the primary name; any other id uses the English
        // name, for example "1054_Milk".
        if (getLanguageId() == 0)
            edItemName.setText(getItemByBarcod.getI_CODE().concat("_".concat(getItemByBarcod.getI_NAME())));
        else
            edItemName.setText(getItemByBarcod.getI_CODE().concat("_".concat(getItemByBarcod.getI_E_NAME())));
        edItemExpireDate.setText(getItemByBarcod.getEXPIRE_DATE());
        edItemBatchNo.setText(getItemByBarcod.getBATCH_NO() + "");
        // Available stock is read for the document's warehouse with an empty expiry, so it is not
        // narrowed by expiry here.
        edAvlQnty.setText(getAvalQnty(getItemByBarcod, String.valueOf(CurrenDoc.getW_CODE()), ""));
        edItemNo.setText(getItemByBarcod.getI_CODE());
        edItemUnit.setText(getItemByBarcod.getITM_UNT());
        // getSumPrvInvQunt also shows or hides the batch and expiry fields as a side effect, so it
        // has to run for every filled item.
        edPrevInv.setText(getSumPrvInvQunt(getItemByBarcod) + "");
        // A positive default fills the quantity and becomes scannedQty, but not for weighted
        // items, whose quantity came from the code.
        if (dfltQuantity > 0 && !isWeightedItem) {
            edQuantity.setText(String.valueOf(dfltQuantity));
            scannedQty = dfltQuantity;
        }

    }

    /**
     * -1 from the helper means the data could not be loaded; that case shows a toast and returns
     * "0", and any other value is returned through getDecimalFormat.
     */
    private String getAvalQnty(final Tbl_Items scannedItem, String WCODE, String itemExpire) {
        double avalQnty = 0;
        avalQnty = DatabaseHelper.getScannedItemAvlQnty(realm, scannedItem, WCODE, itemExpire);

        if (avalQnty == -1) {
            Toast.makeText(this, R.string.msg_err_loading_avl_data, Toast.LENGTH_SHORT).show();
            return "0";

        } else {

            return getDecimalFormat(String.valueOf(avalQnty));
        }
    }

    /**
     * Sums iQty over this document's records with the same item code and unit. The sum is also
     * filtered by EXPIRE_DATE when both the user and the item use expiry, and by BATCH_NO when
     * both use batches.
     */
    private double getSumPrvInvQunt(Tbl_Items item) {

        boolean batchMaster = (mUser.getUse_Batch_No() == 1) ? true : false;
        boolean expMaster = (mUser.getUse_Expire_Date() == 1) ? true : false;
        boolean batchItem = (item.getUSE_BATCH_NO() == 1) ? true : false;
        boolean expItem = (item.getUSE_EXP_DATE() == 1) ? true : false;

        // The sixteen branches list every mix of the four flags. The batch field is visible only
        // when both batch flags are on, and the expiry field only when all of the user's flags and
        // the item's expiry are on.
        if (!batchMaster && !expMaster && !batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && !expMaster && !batchItem && expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && !expMaster && batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && !expMaster && batchItem && expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && expMaster && !batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && expMaster && !batchItem && expItem) {
            // In this branch and the one with the item's batch flag also on, the filter uses
            // expiry but neither field's visibility is changed, so they keep their previous state.
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("EXPIRE_DATE", item.getEXPIRE_DATE()).sum("iQty").doubleValue();
        } else if (!batchMaster && expMaster && batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && expMaster && batchItem && expItem) {
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("EXPIRE_DATE", item.getEXPIRE_DATE()).sum("iQty").doubleValue();
        } else if (batchMaster && !expMaster && !batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (batchMaster && !expMaster && !batchItem && expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (batchMaster && !expMaster && batchItem && !expItem) {
            tiBatch.setVisibility(View.VISIBLE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("BATCH_NO", item.getBATCH_NO()).sum("iQty").doubleValue();
        } else if (batchMaster && !expMaster && batchItem && expItem) {
            tiBatch.setVisibility(View.VISIBLE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("BATCH_NO", item.getBATCH_NO()).sum("iQty").doubleValue();
        } else if (batchMaster && expMaster && !batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (batchMaster && expMaster && !batchItem && expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.VISIBLE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("EXPIRE_DATE", item.getEXPIRE_DATE()).sum("iQty").doubleValue();

        } else if (batchMaster && expMaster && batchItem && !expItem) {
            tiBatch.setVisibility(View.VISIBLE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("BATCH_NO", item.getBATCH_NO()).sum("iQty").doubleValue();
        } else if (batchMaster && expMaster && batchItem && expItem) {
            tiBatch.setVisibility(View.VISIBLE);
            tiExDate.setVisibility(View.VISIBLE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("EXPIRE_DATE", item.getEXPIRE_DATE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("BATCH_NO", item.getBATCH_NO()).sum("iQty").doubleValue();
        } else {
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .sum("iQty").doubleValue();
        }

    }

    /**
     * Same branch table as the overload above, but the expiry filter uses the given date, so
     * onDateSet and the clear-date icon can total a picked expiry.
     */
    private double getSumPrvInvQunt(Tbl_Items item, String itmExDate) {

        boolean batchMaster = (mUser.getUse_Batch_No() == 1) ? true : false;
        boolean expMaster = (mUser.getUse_Expire_Date() == 1) ? true : false;
        boolean batchItem = (item.getUSE_BATCH_NO() == 1) ? true : false;
        boolean expItem = (item.getUSE_EXP_DATE() == 1) ? true : false;

        if (!batchMaster && !expMaster && !batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && !expMaster && !batchItem && expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && !expMaster && batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && !expMaster && batchItem && expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && expMaster && !batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && expMaster && !batchItem && expItem) {
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("EXPIRE_DATE", itmExDate).sum("iQty").doubleValue();
        } else if (!batchMaster && expMaster && batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (!batchMaster && expMaster && batchItem && expItem) {
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("EXPIRE_DATE", itmExDate).sum("iQty").doubleValue();
        } else if (batchMaster && !expMaster && !batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (batchMaster && !expMaster && !batchItem && expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (batchMaster && !expMaster && batchItem && !expItem) {
            tiBatch.setVisibility(View.VISIBLE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("BATCH_NO", item.getBATCH_NO()).sum("iQty").doubleValue();
        } else if (batchMaster && !expMaster && batchItem && expItem) {
            tiBatch.setVisibility(View.VISIBLE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("BATCH_NO", item.getBATCH_NO()).sum("iQty").doubleValue();
        } else if (batchMaster && expMaster && !batchItem && !expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        } else if (batchMaster && expMaster && !batchItem && expItem) {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.VISIBLE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("EXPIRE_DATE", itmExDate).sum("iQty").doubleValue();

        } else if (batchMaster && expMaster && batchItem && !expItem) {
            tiBatch.setVisibility(View.VISIBLE);
            tiExDate.setVisibility(View.GONE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("BATCH_NO", item.getBATCH_NO()).sum("iQty").doubleValue();
        } else if (batchMaster && expMaster && batchItem && expItem) {
            tiBatch.setVisibility(View.VISIBLE);
            tiExDate.setVisibility(View.VISIBLE);
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("EXPIRE_DATE", itmExDate)
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("BATCH_NO", item.getBATCH_NO()).sum("iQty").doubleValue();
        } else {
            return InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("I_Unit", item.getITM_UNT())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .sum("iQty").doubleValue();
        }

    }

    /**
     * Returns the total as whole packs and loose units. Example: prvQty 2, sQty 3, P_SIZE 12 gives
     * (24 + 3) / 12 = 2.25; the fraction 0.25 × 12 = 3, so the result is "2.3".
     */
    private String getSumPrvInvQuntMotkamel(Tbl_Items item) {
        double prvQty;
        double sQty;

        // The expiry filter applies only when both the user and the item use expiry; in that case
        // the expiry field is shown and the batch field hidden.
        if (mUser.getUse_Expire_Date() == 1 && item.getUSE_EXP_DATE() == 1) {
            tiExDate.setVisibility(View.VISIBLE);
            tiBatch.setVisibility(View.GONE);
            prvQty = InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("EXPIRE_DATE", item.getEXPIRE_DATE()).sum("iQty").doubleValue();

            sQty = InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("EXPIRE_DATE", item.getEXPIRE_DATE()).sum("I_SQty").doubleValue();
        } else {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            prvQty = InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
            sQty = InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("EXPIRE_DATE", item.getEXPIRE_DATE()).sum("I_SQty").doubleValue();
        }

        Double newQty = (prvQty * item.getP_SIZE() + sQty) / item.getP_SIZE();
        Double secondCaculation = (newQty - newQty.intValue()) * item.getP_SIZE();


        return String.format(newQty.intValue() + "." + secondCaculation.intValue());

    }

    /**
     * Like the overload above, but the pack formula adds prvQty itself in place of a secondary
     * sum. Example: prvQty 2, P_SIZE 4 gives (8 + 2) / 4 = 2.5, then 0.5 × 4 = 2, so the result is
     * "2.2".
     */
    private String getSumPrvInvQuntMotkamel(Tbl_Items item, String itmEXpDate) {
        double prvQty;

        if (mUser.getUse_Expire_Date() == 1 && item.getUSE_EXP_DATE() == 1) {
            tiExDate.setVisibility(View.VISIBLE);
            tiBatch.setVisibility(View.GONE);
            prvQty = InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO))
                    .equalTo("EXPIRE_DATE", itmEXpDate).sum("iQty").doubleValue();

        } else {
            tiBatch.setVisibility(View.GONE);
            tiExDate.setVisibility(View.GONE);
            prvQty = InventoryControllers.getInvMachineDtl(realm)
                    .where()
                    .equalTo("I_CODE", item.getI_CODE())
                    .equalTo("Doc_No", Integer.parseInt(DocNO)).sum("iQty").doubleValue();
        }

        Double newQty = (prvQty * item.getP_SIZE() + prvQty) / item.getP_SIZE();
        Double secondCaculation = (newQty - newQty.intValue()) * item.getP_SIZE();


        return String.format(newQty.intValue() + "." + secondCaculation.intValue());

    }

    /**
     * Looks up by barcode first, then by item code. For VersionNo "6" or "7", when several rows
     * share the code, it queries again with the STOCK_UNIT and MAIN_UNIT conditions; for other
     * versions the first match is kept.
     */
    private Tbl_Items getItemDetails(String code) {
        Tbl_Items itemsToBeReturned = null;

        itemsToBeReturned = ItemsControlleres.getItems(realm)
                .where()
                .equalTo("BARCODE", code).findFirst();
        if (itemsToBeReturned != null) {
            if (VersionNo.equalsIgnoreCase("5")) {


            } else if (VersionNo.equalsIgnoreCase("6") || VersionNo.equalsIgnoreCase("7")) {
                long rowCount = ItemsControlleres.getItems(realm)
                        .where()
                        .equalTo("BARCODE", code).count();
                if (rowCount > 1) {

                    itemsToBeReturned = ItemsControlleres.getItems(realm)
                            .where()
                            .equalTo("BARCODE", code)
                            .or()
                            .equalTo("STOCK_UNIT", 1.0)
                            .equalTo("MAIN_UNIT", 1.0)
                            .findFirst();
                }

            }
        } else {
            itemsToBeReturned = ItemsControlleres.getItems(realm).where().equalTo("I_CODE", code).findFirst();
            if (itemsToBeReturned == null) {
                return null;
            } else {
                if (VersionNo.equalsIgnoreCase("5")) {

                } else if (VersionNo.equalsIgnoreCase("6") || VersionNo.equalsIgnoreCase("7")) {
                    long rowCount = ItemsControlleres.getItems(realm)
                            .where()
                            .equalTo("I_CODE", code).count();
                    if (rowCount > 1) {

                        itemsToBeReturned = ItemsControlleres.getItems(realm)
                                .where()
                                .equalTo("I_CODE", code)
                                .or()
                                .equalTo("STOCK_UNIT", 1.0)
                                .equalTo("MAIN_UNIT", 1.0)
                                .findFirst();
                    }


                }
            }
        }


        return itemsToBeReturned;
    }

    /**
     * Looks up by BARCODE first and by I_CODE only when no barcode matches; a single match is
     * returned as it is. Several matches are resolved by VersionNo: "5" takes the first row, and
     * "6" or "7" prefer a row with MAIN_UNIT or STOCK_UNIT equal to 1.
     */
    private Tbl_Items getItemDetailsFast(String code) {
        Tbl_Items itemsToBeReturned = null;

        RealmResults<Tbl_Items> result = ItemsControlleres.getItems(realm)
                .where()
                .equalTo("BARCODE", code).findAll();
        long resultCount = result.size();
        if (resultCount > 0) {
            if (resultCount > 1) {
                // For several barcode matches and a VersionNo other than "5", "6" or "7", no
                // branch assigns a value, so the method returns null and doSearch treats the code
                // as not found.
                if (VersionNo.equalsIgnoreCase("5")) {
                    itemsToBeReturned = result.first();


                } else if (VersionNo.equalsIgnoreCase("6") || VersionNo.equalsIgnoreCase("7")) {
                    itemsToBeReturned = result.where()
                            .equalTo("BARCODE", code)
                            .beginGroup().equalTo("MAIN_UNIT", 1.0)
                            .or()
                            .equalTo("STOCK_UNIT", 1.0)
                            .endGroup()
                            .findFirst();

                    // As on the item-code path, when no row has unit 1 the first match is used.
                    if (itemsToBeReturned == null) {
                        itemsToBeReturned = result.first();
                    }
                }
            } else {
                itemsToBeReturned = result.first();
            }
        } else {
            RealmResults<Tbl_Items> result2 = ItemsControlleres.getItems(realm).where().equalTo("I_CODE", code).findAll();
            resultCount = result2.size();
            if (resultCount > 0) {
                if (resultCount > 1) {
                    if (VersionNo.equalsIgnoreCase("5")) {
                        itemsToBeReturned = result2.first();
                    } else if (VersionNo.equalsIgnoreCase("6") || VersionNo.equalsIgnoreCase("7")) {

                        itemsToBeReturned = result2
                                .where()
                                .equalTo("I_CODE", code)
                                .beginGroup()
                                .equalTo("MAIN_UNIT", 1.0)
                                .or()
                                .equalTo("STOCK_UNIT", 1.0)
                                .endGroup()
                                .findFirst();

                        // On the item-code path, when no row has unit 1 the first match is used
                        // instead.
                        if (itemsToBeReturned == null) {
                            itemsToBeReturned = result2.first();
                        }
                    }
                } else {
                    itemsToBeReturned = result2.first();
                }
            } else {
                return null;
            }


        }


        return itemsToBeReturned;
    }

    /**
     * Same lookup as the other getItemDetailsFast, run on the caller's Realm for the background
     * task; on the item-code path with several rows and no unit-1 row it stays null, and it logs
     * the resolved barcode.
     */
    private Tbl_Items getItemDetailsFast(Realm backgroundRealm, String code) {
        Tbl_Items itemsToBeReturned = null;

        RealmResults<Tbl_Items> result = ItemsControlleres.getItems(backgroundRealm).where().equalTo("BARCODE", code).findAll();
        long resultCount = result.size();
        if (resultCount > 0) {
            if (resultCount > 1) {
                if (VersionNo.equalsIgnoreCase("5")) {
                    itemsToBeReturned = result.first();


                } else if (VersionNo.equalsIgnoreCase("6") || VersionNo.equalsIgnoreCase("7")) {
                    itemsToBeReturned = result.where()
                            .equalTo("BARCODE", code)
                            .beginGroup().equalTo("STOCK_UNIT", 1.0)
                            .or()
                            .equalTo("MAIN_UNIT", 1.0)
                            .endGroup()
                            .findFirst();
                }
            } else {
                itemsToBeReturned = result.first();
            }
        } else {
            RealmResults<Tbl_Items> result2 = ItemsControlleres.getItems(backgroundRealm).where().equalTo("I_CODE", code).findAll();
            resultCount = result2.size();
            if (resultCount > 0) {
                if (resultCount > 1) {
                    if (VersionNo.equalsIgnoreCase("5")) {
                        itemsToBeReturned = result2.first();
                    } else if (VersionNo.equalsIgnoreCase("6") || VersionNo.equalsIgnoreCase("7")) {

                        itemsToBeReturned = result2
                                .where()
                                .equalTo("I_CODE", code)
                                .beginGroup()
                                .equalTo("STOCK_UNIT", 1.0)
                                .or()
                                .equalTo("MAIN_UNIT", 1.0)
                                .endGroup()
                                .findFirst();
                    }
                } else {
                    itemsToBeReturned = result2.first();
                }
            } else {
                return null;
            }


        }

        android.util.Log.d("item9999", itemsToBeReturned.getBARCODE());
        return itemsToBeReturned;
    }

    /**
     * Binds all views and sets their starting state. It reads isPieceInv, so onCreate must set
     * that field first.
     */
    void DefineViews() {
        edScannedBarcode = findViewById(R.id.edScannedBarcode);
        ti_enterBarCodeNo = findViewById(R.id.ti_enterBarCodeNo);
        edBarcode = findViewById(R.id.ed_enterBarCodeNo);
        edMenuSearch = findViewById(R.id.ed_search_menu);
        edItemNo = findViewById(R.id.edItemNo);
        edItemName = findViewById(R.id.edItemName);
        edItemUnit = findViewById(R.id.edItemUnit);
        edItemExpireDate = findViewById(R.id.edExpireDate);
        edItemBatchNo = findViewById(R.id.edBatchNo);

        edAvlQnty = findViewById(R.id.edAvlQnty);
        edPrevInv = findViewById(R.id.edPrevInvQuant);
        edQuantity = findViewById(R.id.edItemQuantity);
        edItemDfltQuantity = findViewById(R.id.edItemDfltQuantity);
        edItemS_ٍQuantity = findViewById(R.id.edItemS_ٍQuantity);
        edBinNo = findViewById(R.id.edBinNo);
        ivSearchClear = findViewById(R.id.ivSearchClear);
        llBinDetail = findViewById(R.id.llBinDetail);
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        btnSave = findViewById(R.id.btnSave);
        tiBatch = findViewById(R.id.tiEdBatchNo);
        tiExDate = findViewById(R.id.rlExpireDate);
        llContainer = findViewById(R.id.llContainer);
        llQuntContainer = findViewById(R.id.llQuntContainer);


        llErrorNoItem = findViewById(R.id.llErrorNoItem);
        // The error panel starts without padding; doSearch pads it to show a missing item, and
        // ClearAll removes the padding.
        llErrorNoItem.setPadding(0, 0, 0, 0);
        llTotalInveCards = findViewById(R.id.llTotalInveCards);
        btnClear = findViewById(R.id.btnClear);
        tvStartScanner = findViewById(R.id.tvStartScanner);
        ivSearchItems = findViewById(R.id.ivSearchItems);
        ivClearDate = findViewById(R.id.ivClearDate);
        ivClearDate.setVisibility(View.GONE);
        tvStartCameraScanner = findViewById(R.id.tvStartCameraScanner);
        tvBarcodeTitle = findViewById(R.id.tvBarcodeTitle);
        View llTable = findViewById(R.id.llTable);
        // Piece mode shows the scan table and hides the total cards; card mode does the reverse.
        if (isPieceInv) {
            llTable.setVisibility(View.VISIBLE);
            llTotalInveCards.setVisibility(View.GONE);
        } else {
            llTable.setVisibility(View.GONE);
            llTotalInveCards.setVisibility(View.VISIBLE);
        }

        tiDfltQnty = findViewById(R.id.tiDfltQnty);
        tiSearchMenu = findViewById(R.id.tiSearchMenu);
        tiBinInvCount = findViewById(R.id.tiBinInvCount);
        edBinInvCount = findViewById(R.id.edBinInvCount);
        mRowHeader = findViewById(R.id.header_row);
        // The floating header stays hidden until it has cells; table rebuilds hide it again.
        mRowHeader.setVisibility(View.GONE);

        mScrollView = findViewById(R.id.scroll);
        mTableLayout = findViewById(R.id.table_layout);
        DataLayout = findViewById(R.id.data_layout);
        mTableLayout.setStretchAllColumns(true);
        progressBar = findViewById(R.id.progressbar);
        HeaderHorizontalScroll = findViewById(R.id.horizontal_scrollview_header);
        BodyHorizontalScroll = findViewById(R.id.horizontal_scrollview);
        // Keeps the floating header scrolled level with the table body when the body scrolls
        // sideways.
        BodyHorizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                int scrollX = BodyHorizontalScroll.getScrollX(); //for horizontalScrollView
                HeaderHorizontalScroll.setScrollX(scrollX);
            }
        });
        // With the secondary quantity hidden, the quantity row is split with a weight sum of 2.
        llQuntContainer.setWeightSum(2);
        edItemS_ٍQuantity.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In card mode, leaving with a typed quantity in an editable field asks for confirmation
        // first; otherwise, and always in piece mode, the screen closes at once.
        if (!isPieceInv) {
            if (!edQuantity.getText().toString().equalsIgnoreCase("") && edQuantity.isEnabled()) {
                // Inside this branch the quantity is never empty, so the second template is always
                // used, with its "*" replaced by the exit-screen text.
                String msg = edQuantity.getText().toString().equalsIgnoreCase("") ? getString(R.string.msg_confirm_clear) : getString(R.string.msg_confirm_clear_prev).replace("*", getString(R.string.msg_txt_exit_screen));
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.titl_clear_all_data)
                        .setMessage(msg)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClearAll();
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                finish();
            }
        } else {
            finish();
        }


    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before the touch is dispatched, so the check below uses the field that was
        // focused when the touch arrived.
        final View view = getCurrentFocus();

        boolean ret = super.dispatchTouchEvent(event);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // The raw screen point is shifted by the field's screen origin into the same
            // coordinates as getLeft and getTop. A touch release outside that box hides the soft
            // keyboard.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }

        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inventroy, menu);
        // Piece mode saves on every scan, so the save and clear menu items are hidden; the bin
        // summary item shows only when this document uses bins.
        if (isPieceInv) {
            menu.findItem(R.id.bsSave).setVisible(false);
            menu.findItem(R.id.bsClear).setVisible(false);
        } else {
            menu.findItem(R.id.bsSave).setVisible(true);
            menu.findItem(R.id.bsClear).setVisible(true);
        }
        menu.findItem(R.id.binInvSummery).setVisible(USE_BIN);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.bsSave:
                // Like the Save button, saving needs a looked-up item.
                if (scannedItem == null) {
                    Toast.makeText(context, getString(R.string.msg_no_items_found), Toast.LENGTH_SHORT).show();
                } else if (!edQuantity.getText().toString().trim().equalsIgnoreCase("")) {
                    // The menu save passes the typed quantity with a secondary quantity of 0 and
                    // skips the Save button's quantity check.
                    SaveItemInvDetail(Double.parseDouble(this.edQuantity.getText().toString()), 0.0);
                } else {
                    Toast.makeText(InventoryActivity.this, R.string.msg_err_enter_quantity, Toast.LENGTH_SHORT).show();
                    edQuantity.requestFocus();
                    tvStartScanner.setText(R.string.tv_not_ready_scan);
                }

                break;
            case R.id.bsSearcInvItem:
                // Opens the search over already counted items of this document and warehouse; no
                // result is expected back.
                i = new Intent(this, SearchItemActivity.class);
                i.putExtra("invSrch", true);
                i.putExtra("docNo", Integer.parseInt(DocNO));
                i.putExtra("W_CODE", CurrenDoc.getW_CODE());
                startActivity(i);
                break;
            case R.id.bsSearchItem:
                i = new Intent(this, SearchItemActivity.class);
                i.putExtra("invSrch", false);
                i.putExtra("docNo", Integer.parseInt(DocNO));
                startActivityForResult(i, SEARCH_ACTIVITY_REQUEST_CODE);

                break;
            case R.id.bsClear:
                // Asks before clearing only when an item is loaded and its quantity is still
                // editable; otherwise it clears straight away.
                if (edItemNo.getText().toString().length() > 0 && edQuantity.isEnabled()) {
                    String msg = edQuantity.getText().toString().equalsIgnoreCase("") ? getString(R.string.msg_confirm_clear) : getString(R.string.msg_confirm_clear_prev).replace("*", getString(R.string.msg_txt_clear_data));
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.titl_clear_all_data)
                            .setMessage(msg)
                            .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClearAll();
                                }
                            })
                            .setNegativeButton(R.string.btn_cancel, null)
                            .show();
                } else {
                    ClearAll();
                }

                break;
            case R.id.binInvSummery:
                // Opens the per-bin summary for this document.
                i = new Intent(this, BinInvSummeryActivity.class);
                i.putExtra("docNo", Integer.parseInt(DocNO));
                i.putExtra("invSrch", true);

                startActivity(i);

        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The item search result is read into a local variable; every other request code is handed
        // to the scanner library, and any scanned text goes through SearchItems like scanner
        // input.
        if (requestCode == SEARCH_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                final String result = data.getStringExtra("result");


            }
        } else {
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanningResult != null) {
                // we have a result
                String scanContent = scanningResult.getContents();
                String scanFormat = scanningResult.getFormatName();

                if (scanContent != null) {
                    SearchItems(scanContent);
                }
            }
        }


    }


    /**
     * Keeps the header level with the body on vertical scroll, hides the floating header once
     * scrolled down, and computes the next page at the bottom.
     */
    private void SetScrollViewListner() {
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {


                int scrollX = BodyHorizontalScroll.getScrollX(); //for horizontalScrollView
                HeaderHorizontalScroll.setScrollX(scrollX);
                if (itmesLists == null || itmesLists.size() == 0) {
                    return;
                }
                if (mScrollView.getScrollY() > 0) {
                    SetHeaderWidth();
                    mRowHeader.setVisibility(View.GONE);

                }
                int scrollViewHeight = mScrollView.getChildAt(mScrollView.getChildCount() - 1).getBottom();
                // A difference of 0 means the bottom is reached. Example: ResultSize 50 with 21
                // table children gives StartIndex 20 and Size 50 - 21 - 1 = 28, which is within
                // the PageSize limit of 30.
                int HeightDiffrencs = scrollViewHeight - (mScrollView.getHeight() + mScrollView.getScrollY());
                if (HeightDiffrencs == 0) {
                    StartIndex = mTableLayout.getChildCount() - 1;
                    Size = ResultSize - mTableLayout.getChildCount() - 1;
                    if (Size > PageSize)
                        Size = PageSize;
                }


            }
        });

    }

    /**
     * Builds the header twice: once as table child 0 and once in the floating mRowHeader. Both
     * carry the same seven columns, so SetHeaderWidth can match them cell by cell.
     */
    private void InsertItemsToTable() {
        TableTextView mTextView;

        TableRow mRowDetails = new TableRow(context);
        mRowDetails.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText("#");
        mRowDetails.addView(mTextView);

        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.colmn_item_code);
        mRowDetails.addView(mTextView);
        //Name
        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.column_item_name);
        mRowDetails.addView(mTextView);
        //Quantity
        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.column_item_qunt);
        mRowDetails.addView(mTextView);
        //Unit
        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.column_item_unit);
        mRowDetails.addView(mTextView);
        //Barcode
        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.column_item_barcode);
        mRowDetails.addView(mTextView);
        //Bin
        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.tv_lbl_bin);
        mRowDetails.addView(mTextView);

        // Tapping the header row clears the highlight from every data row; the loop starts at
        // index 1 to skip the header.
        mRowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View tableRow) {

                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    View v = mTableLayout.getChildAt(i);
                    if (v instanceof TableRow) {

                        for (int g = 0; g < ((TableRow) v).getChildCount(); g++) {
                            View t = ((TableRow) v).getChildAt(g);
                            t.setBackgroundResource(R.drawable.table_row_item);
                        }

                    }
                }
            }
        });

        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText("#");
        mRowHeader.addView(mTextView);
        //ID
        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.colmn_item_code);
        mRowHeader.addView(mTextView);
        //Name
        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.column_item_name);
        mRowHeader.addView(mTextView);

        //Quantity
        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.column_item_qunt);
        mRowHeader.addView(mTextView);

        //Unit
        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.column_item_unit);
        mRowHeader.addView(mTextView);
        //Barcode
        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.column_item_barcode);
        mRowHeader.addView(mTextView);

        mTextView = new TableTextView(context, TableTextView.TextHeaderType);
        mTextView.setText(R.string.tv_lbl_bin);
        mRowHeader.addView(mTextView);
        // The in-table header becomes child 0, and every index-based lookup elsewhere counts data
        // rows from 1.
        mTableLayout.addView(mRowDetails, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));


        // Both sizing calls depend on measured sizes; SetTableWidth waits for the next layout
        // pass, while SetHeaderWidth uses the sizes measured so far.
        SetTableWidth();
        SetHeaderWidth();
    }

    /**
     * Adds one saved piece as a row directly under the header, so the newest scan is on top. The
     * cells are the record number, code, name, scannedQty, unit, barcode and bin code.
     */
    private void InsertProductRow(Tbl_Items item) {
        TableRow mRowDetails = new TableRow(context);
        mRowDetails.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        //ID
        mRowDetails.setTag(RecNo);//to check which record is clicked
        TableTextView mTextView = new TableTextView(context, TableTextView.TextDetailType);
        mTextView.setText(RecNo + "");
        mRowDetails.addView(mTextView);

        mTextView = new TableTextView(context, TableTextView.TextDetailType);
        mTextView.setText(item.getI_CODE());
        mRowDetails.addView(mTextView);
        //Name
        mTextView = new TableTextView(context, TableTextView.TextDetailType);
        mTextView.setText(item.getI_NAME());
        mRowDetails.addView(mTextView);
        //Quantity
        mTextView = new TableTextView(context, TableTextView.TextDetailType);
        // The quantity shown is scannedQty, the value just saved, formatted with getDecimalFormat.
        mTextView.setText(getDecimalFormat(String.valueOf(scannedQty)));
        mRowDetails.addView(mTextView);
        //Unit
        mTextView = new TableTextView(context, TableTextView.TextDetailType);
        mTextView.setText(item.getITM_UNT());
        mRowDetails.addView(mTextView);
        //Barcode
        mTextView = new TableTextView(context, TableTextView.TextDetailType);
        mTextView.setText(item.getBARCODE());
        mRowDetails.addView(mTextView);

        mTextView = new TableTextView(context, TableTextView.TextDetailType);
        // Only the code part of "code-name" is shown; with an empty field this is the empty
        // string.
        mTextView.setText(edBinNo.getText().toString().split("-")[0]);
        mRowDetails.addView(mTextView);

        mRowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View tableRow) {

                // A tap first clears the highlight from all data rows, then highlights this row's
                // cells.
                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    View v = mTableLayout.getChildAt(i);
                    if (v instanceof TableRow) {

                        for (int g = 0; g < ((TableRow) v).getChildCount(); g++) {
                            View t = ((TableRow) v).getChildAt(g);
                            t.setBackgroundResource(R.drawable.table_row_item);
                        }

                    }
                }

                for (int g = 0; g < mRowDetails.getChildCount(); g++) {
                    View t = ((TableRow) tableRow).getChildAt(g);
                    t.setBackgroundResource(R.drawable.table_row_foucs);
                }

                DialogHelper dialogHelper = new DialogHelper(context);
                // The stored record is found by item code, document and the RecNo in the row tag.
                // The edit dialog works on it, and its changes come back to this screen as an
                // EditItemEvent.
                Tbl_INV_Machine_Dtl inventoriedItem = realm.where(Tbl_INV_Machine_Dtl.class)
                        .equalTo("I_CODE", item.getI_CODE())
                        .equalTo("Doc_No", Integer.parseInt(DocNO))
                        .equalTo("RecNo", Integer.parseInt(String.valueOf(mRowDetails.getTag())))
                        .findFirst();
                dialogHelper.editInventoriedItemDialog(realm, inventoriedItem, isPieceInv);
                dialogHelper.show();
            }
        });

        // Index 1 places the row just below the header, which colorUpdatedRow and the row reset
        // count on.
        mTableLayout.addView(mRowDetails, 1, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        SetTableWidth();
        SetHeaderWidth();
    }

    /**
     * Appends rows for itmesLists entries from startIndex to startIndex + size - 1, tagging each
     * row with its list index, then hides the progress bar.
     */
    private void AddTableDataRows(final int startIndex, int size) {
        for (int i = 0, index = startIndex; i < size; i++, index++) {
            Tbl_INV_Machine_Dtl item = itmesLists.get(index);
            TableTextView mTextView;
            TableRow mRowDetails = new TableRow(context);
            mRowDetails.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            //ID

            mTextView = new TableTextView(context, TableTextView.TextDetailType);
            mTextView.setText(item.getI_CODE());
            mRowDetails.addView(mTextView);
            //Name
            mTextView = new TableTextView(context, TableTextView.TextDetailType);
            mTextView.setText(item.getI_NAME());
            mRowDetails.addView(mTextView);
            //Unit

            mTextView = new TableTextView(context, TableTextView.TextDetailType);
            mTextView.setText(item.getI_Unit());
            mRowDetails.addView(mTextView);

            mRowDetails.setTag(index);//to check which record is clicked
            mTableLayout.addView(mRowDetails, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            // The floating header's click listener is set again on every pass, so the one set for
            // the last row added is the one that stays.
            mRowHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View tableRow) {
                    for (int i = 1; i <= mTableLayout.getChildCount(); i++) {
                        View v = mTableLayout.getChildAt(i);
                        if (v instanceof TableRow && i != 0) {

                            for (int z = 1; z < ((TableRow) v).getChildCount(); z++) {
                                View t = ((TableRow) v).getChildAt(z);
                                t.setBackgroundResource(R.drawable.table_row_item);
                            }

                        }
                    }

                    for (int g = 0; g < mRowDetails.getChildCount(); g++) {
                        View t = ((TableRow) tableRow).getChildAt(g);
                        t.setBackgroundResource(R.drawable.table_row_foucs);
                    }
                }
            });


        }

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Paints every cell of the given row with the updated-row background.
     */
    public void colorUpdatedRow(TableRow updatedRow) {

        for (int z = 0; z < updatedRow.getChildCount(); z++) {
            View t = updatedRow.getChildAt(z);
            t.setBackgroundResource(R.drawable.table_row_updated);
        }

        //reset the previously added row
        TableRow last_Row = (TableRow) mTableLayout.getChildAt(2);//row 0 is the header and row 1 the new row
        if (last_Row != null) {
            for (int z = 0; z < updatedRow.getChildCount(); z++) {
                View t = last_Row.getChildAt(z);
                t.setBackgroundResource(R.drawable.table_row_item);
            }
        }
    }

    /**
     * Stores the display width in pixels; SetTableWidth compares the table width against it.
     */
    private void getScreenWidth() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Screenwidth = displayMetrics.widthPixels;
    }

    /**
     * Copies each measured cell size of table row 0 onto the matching cell of the floating header,
     * so their columns line up; nothing is done when the widths already match or the table is
     * empty.
     */
    private void SetHeaderWidth() {
        if (mTableLayout.getChildCount() == 0) {
            return;
        }
        TableRow mTableRow = (TableRow) mTableLayout.getChildAt(0);

        int HeaderViewWith = mTableRow.getMeasuredWidth();
        int RowViewWith = mRowHeader.getMeasuredWidth();

        if (HeaderViewWith != RowViewWith) {
            for (int i = 0; i < mTableRow.getChildCount(); i++) {
                View DetailView = mTableRow.getChildAt(i);
                int DetailViewWidth = DetailView.getMeasuredWidth();
                int DetailViewHeight = DetailView.getMeasuredHeight();

                TableRow.LayoutParams DetailViewParam = new TableRow.LayoutParams(DetailViewWidth, DetailViewHeight);
                View HeaderView = mRowHeader.getChildAt(i);
                HeaderView.setLayoutParams(DetailViewParam);
            }
            mRowHeader.requestLayout();
        }


    }

    /**
     * After the next layout pass, a table narrower than the screen is widened. Example: screen
     * 1080 and table 780 give a difference of 300, so each of 7 columns grows by 300 / 7 = 42
     * (integer division) in every row.
     */
    private void SetTableWidth() {

        if (mTableLayout.getChildCount() == 0) {
            return;
        }
        ViewTreeObserver vto = mTableLayout.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mTableLayout.getViewTreeObserver();
                // The listener removes itself so the widening runs once per call rather than on
                // every later layout.
                obs.removeOnGlobalLayoutListener(this);
                int mTableLayoutWidth = mTableLayout.getWidth();
                Log.e("mTableLayoutWidth", "" + mTableLayout.getWidth());

                if (mTableLayoutWidth < Screenwidth) {
                    int WidthDiff = (Screenwidth - mTableLayoutWidth);
                    TableRow mTableRow = (TableRow) mTableLayout.getChildAt(0);
                    int ColunmsCount = mTableRow.getChildCount();
                    int EcxtradwidthPerColunm = WidthDiff / ColunmsCount;


                    for (int i = 0; i < mTableLayout.getChildCount(); i++) {
                        TableRow trow = (TableRow) mTableLayout.getChildAt(i);
                        for (int z = 0; z < ColunmsCount; z++) {

                            View ChildView = trow.getChildAt(z);
                            int Width = ChildView.getMeasuredWidth();
                            int Height = ChildView.getMeasuredHeight();
                            ChildView.setLayoutParams(new TableRow.LayoutParams(Width + EcxtradwidthPerColunm, Height));
                        }
                    }
                    // add diffrence to last child;
                    View mView = mRowHeader.getChildAt(mRowHeader.getChildCount() - 1);
                    int Width = mView.getMeasuredWidth();
                    int Height = mView.getMeasuredHeight();
                    // The floating header's last cell gets the whole difference of 300, not the 42
                    // per-column share.
                    mView.setLayoutParams(new TableRow.LayoutParams(Width + WidthDiff, Height));
                    mTableLayout.invalidate();
                    mTableLayout.requestLayout();
                }
            }
        });
    }

    /**
     * Reloads all of this document's records and rebuilds the table header; an empty result hides
     * the progress bar and shows a no-data toast.
     */
    private void GetItems(boolean firstTime) {
        progressBar.setVisibility(View.VISIBLE);
        itmesLists = InventoryControllers.getInvMachineDtl(realm).where().equalTo("Doc_No", Integer.parseInt(DocNO)).findAll();
        ResultSize = 50;
        mTableLayout.removeAllViews();
        mRowHeader.removeAllViews();
        mRowHeader.setVisibility(View.GONE);
        StartIndex = 0;

        if (itmesLists != null && itmesLists.size() > 0) {

            InsertItemsToTable();
            SetTableWidth();

            if (!firstTime) {
                if (!firstTime) {
                    // On reloads other than the first, the last table row is marked as updated.
                    colorUpdatedRow((TableRow) mTableLayout.getChildAt(mTableLayout.getChildCount() - 1));
                }

            }

        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, R.string.msg_err_no_data_match_keyword, Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String date = "";
        Calendar calendar = Calendar.getInstance();
        ivClearDate.setVisibility(View.VISIBLE);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The date is formatted as dd/MM/yyyy in the English locale, and both totals are
        // recomputed for that expiry.
        date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(calendar.getTime());

        edItemExpireDate.setText(date);
        edPrevInv.setText(String.format("%s", getSumPrvInvQunt(scannedItem, date)));
        edAvlQnty.setText(getAvalQnty(scannedItem, String.valueOf(CurrenDoc.getW_CODE()), date));


    }

    /**
     * Applies an edit made in the row dialog to the table. A new quantity of "-1" means delete; a
     * record number of -1 then means a list of records, and any other number means one row. Any
     * other quantity replaces the quantity cell.
     */
    @Subscribe
    public void getEditItemEvent(EditItemEvent event) {

        if (event.getNewQunt().equalsIgnoreCase("-1")) {//delete row
            if (event.getRcrdNo() == -1) {//means delete multibale rows
                int itemsToDeleteCount = event.getItems().size();
                if (itemsToDeleteCount > 0) {
                    for (int toBeRemovedRowsFromTable = 0; toBeRemovedRowsFromTable < itemsToDeleteCount; toBeRemovedRowsFromTable++) {
                        for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                            View v = mTableLayout.getChildAt(i);
                            // Rows are matched by comparing their tag text with the record's
                            // RecNo; index 0, the header, is skipped.
                            if (v.getTag().toString().equalsIgnoreCase(String.valueOf(event.getItems().get(toBeRemovedRowsFromTable).getRecNo()))) {
                                TableRow rowToDelete = (TableRow) mTableLayout.getChildAt(i);
                                mTableLayout.removeView(rowToDelete);
                            }
                        }
                    }
                }

            } else {//delete single selected item
                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    View v = mTableLayout.getChildAt(i);
                    if (v.getTag().toString().equalsIgnoreCase(String.valueOf(event.getRcrdNo()))) {
                        TableRow t = (TableRow) mTableLayout.getChildAt(i);
                        mTableLayout.removeView(t);
                    }
                }
            }
        } else {//update row
            if (event.getRcrdNo() != -1) {
                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    View v = mTableLayout.getChildAt(i);
                    if (v.getTag().toString().equalsIgnoreCase(String.valueOf(event.getRcrdNo()))) {
                        TableRow t = (TableRow) mTableLayout.getChildAt(i);
                        // Child 3 is the quantity column, in the order set by InsertProductRow.
                        TextView tv = (TextView) t.getChildAt(3);
                        tv.setText(event.getNewQunt());
                    }
                }
            }
        }


    }

    /**
     * Receives an item picked on another screen, on the main thread. Because the event is sticky,
     * it still arrives when the screen registers after it was posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getManualSelectedItem(InventoryActivityEvent registerEvent) {
        if (registerEvent.getTbl_items() != null) {
            // Card mode resets the quantity and unlocks its field; the default-quantity field is
            // locked to match the setting.
            if (!isPieceInv) {
                scannedQty = 0;
                edQuantity.setEnabled(true);
            }
            if (currentSetting.getDfltQuantity() == 0) {
                edItemDfltQuantity.setEnabled(true);
            } else {
                edItemDfltQuantity.setEnabled(false);
            }
            this.scannedItem = registerEvent.getTbl_items();
            // doSearch runs as a menu search, so the already chosen item skips the length rules
            // and lookup; a null item sets scannedItem to null and goes to the not-found branch.
            doSearch(registerEvent.getTbl_items().getI_CODE(), true);
        } else {
            this.scannedItem = null;
            doSearch("", true);
        }

        // Removing the sticky event stops the same pick from being delivered again the next time
        // the screen registers.
        EventBus.getDefault().removeStickyEvent(registerEvent);

    }

    /**
     * Splits a weighted barcode into an item and a quantity. It returns a WeightedItem with a null
     * item and quantity 0 when the prefix or length does not match, and null when the unit-bearing
     * lookup finds no item.
     */
    public WeightedItem getWeightedItemData(String scannedData) {

        Tbl_Items item = null;
        double qunttity = 0.0;
        if (!scannedData.substring(0, weightedParametes.getWGHT_PRFX().length()).equalsIgnoreCase(weightedParametes.getWGHT_PRFX()) || scannedData.length() != Integer.parseInt(weightedParametes.getWGHT_BARCODE_LNGTH())) {
            WeightedItem weightedItem = new WeightedItem();
            weightedItem.setP_QTY(qunttity);
            weightedItem.setTbl_items(item);
            return weightedItem;
        }

        // Example: prefix "2" and item length 5 take characters 1 to 5, from index 1 up to index
        // 1 + 5 = 6 exclusive, as the code passed to GetItemByUnit.
        String tempScannedData = scannedData.substring(weightedParametes.getWGHT_PRFX().length(), weightedParametes.getWGHT_PRFX().length() + Integer.parseInt(weightedParametes.getWGHT_ITM_LNGTH()));
        // A setting of "0" means the code carries no unit, so the lookup passes "-1"; otherwise
        // the one character right after the item part is used as the unit.
        if (weightedParametes.getWGHT_INCLD_ITM_UNT().equalsIgnoreCase("0")) {

            qunttity = getScannedItemQty(scannedData);
            item = InventoryControllers.GetItemByUnit(realm, tempScannedData, "-1");
        } else {
            String itmUnit = scannedData.substring(weightedParametes.getWGHT_PRFX().length() + Integer.parseInt(weightedParametes.getWGHT_ITM_LNGTH()), weightedParametes.getWGHT_PRFX().length() + Integer.parseInt(weightedParametes.getWGHT_ITM_LNGTH()) + 1);
            item = InventoryControllers.GetItemByUnit(realm, tempScannedData, itmUnit);
            qunttity = getScannedItemQty(scannedData);
            if (item == null) {

                return null;
            }
        }
        WeightedItem weightedItem = new WeightedItem();
        weightedItem.setP_QTY(qunttity);
        weightedItem.setTbl_items(item);

        return weightedItem;
    }

    /**
     * Takes the digits after the prefix and item part, plus one more position when a unit
     * character is present, and divides them by WGHT_VAL.
     */
    private double getScannedItemQty(String scannedData) {
        double qty;
        String tempData;
        if (weightedParametes.getWGHT_INCLD_ITM_UNT().equalsIgnoreCase("0")) {
            tempData = scannedData.substring(weightedParametes.getWGHT_PRFX().length() + Integer.parseInt(weightedParametes.getWGHT_ITM_LNGTH()));

        } else {
            tempData = scannedData.substring(weightedParametes.getWGHT_PRFX().length() + Integer.parseInt(weightedParametes.getWGHT_ITM_LNGTH()) + 1);
        }

        // Example: tempData "0012345" with WGHT_VAL "1000". Mode "1" drops the last digit, giving
        // 1234 / 1000 = 1.234; mode "2" drops the first two, giving 12345 / 1000 = 12.345; "0" and
        // any other mode give 12.345.
        switch (weightedParametes.getREMOVE_WGHT_DGT()) {
            case "0":
                //no digits
                qty = Double.parseDouble((tempData)) / Double.parseDouble(weightedParametes.getWGHT_VAL());
                break;
            case "1":
                //last digit
                qty = Integer.parseInt((tempData.substring(0, tempData.length() - 1))) / Double.parseDouble(weightedParametes.getWGHT_VAL());
                break;
            case "2":
                //first 2 digit
                qty = Integer.parseInt((tempData.substring(2))) / Double.parseDouble(weightedParametes.getWGHT_VAL());
                break;
            default:
                qty = Double.parseDouble((tempData)) / Double.parseDouble(weightedParametes.getWGHT_VAL());
                break;
        }
        return qty;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events are only received while the screen is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // All sticky events are dropped before unregistering, so a pick that was not handled is
        // not replayed later.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertTone != null)
            alertTone.release();
    }

    /**
     * Background job that writes many detail records in a single Realm transaction while a
     * progress dialog shows the running index.
     */
    private final class LongOperation extends AsyncTask<Void, Integer, String> {

        Realm backgroundRealm;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(InventoryActivity.this);
            pd.setMessage("loading");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            // Runs on the UI thread and shows the current loop index in the previous-inventory
            // field.
            edPrevInv.setText("" + values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Uses its own Realm connection because it runs off the UI thread, and opens one
            // transaction around every save in the loops.
            backgroundRealm = DatabaseHelper.OpenConnection();
            backgroundRealm.beginTransaction();

            // Reassigns the activity's scannedItem before each loop, because the background
            // SaveItemInvDetail reads the item from that field.
            scannedItem = getItemDetailsFast(backgroundRealm, "1054");
            for (int i = 0; i < 150000; i++) {
                publishProgress(i);
                SaveItemInvDetail(backgroundRealm, 3.0, 0.0);
            }
            scannedItem = getItemDetailsFast(backgroundRealm, "1053");
            for (int i = 0; i < 150000; i++) {
                publishProgress(i);
                SaveItemInvDetail(backgroundRealm, 1.0, 0.0);
            }
            scannedItem = getItemDetailsFast(backgroundRealm, "2068");
            for (int i = 0; i < 150000; i++) {
                publishProgress(i);
                SaveItemInvDetail(backgroundRealm, 2.0, 0.0);
            }
            scannedItem = getItemDetailsFast(backgroundRealm, "2069");
            for (int i = 0; i < 150000; i++) {
                publishProgress(i);
                SaveItemInvDetail(backgroundRealm, 2.0, 0.0);
            }

            // All records become visible only at this single commit, after which the background
            // connection is closed.
            backgroundRealm.commitTransaction();
            DatabaseHelper.CloseConnection(backgroundRealm);


            return "Executed";
        }


        @Override
        protected void onPostExecute(String result) {


            // The progress dialog is dismissed only if it is still showing.
            if (pd.isShowing()) {
                pd.dismiss();
            }

        }


    }
}
