/*
 * Activity that searches either the item catalog or the lines of one inventory document and shows
 * the matches in a paged, scrollable table. A keyword search starts an asynchronous Realm query.
 * Its change listener clears the table, adds a header row and the first page, then stretches the
 * columns to the screen width. Scrolling to the bottom appends further pages of up to PageSize
 * rows from the same results. In catalog mode a row tap posts a sticky InventoryActivityEvent for
 * the chosen item and finishes with RESULT_OK; in inventory mode it opens an edit dialog, and
 * EditItemEvent messages from the EventBus then rerun the search, update a quantity or drop a row.
 * A second header row outside the table copies the in-table header's cell widths and horizontal
 * scroll so column titles stay visible, and inventory searches can be limited to one bin picked
 * from a searchable dialog.
 */
package com.quavitec.UltimateInventory.Operations;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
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

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.ItemsControlleres;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.EventBusObjects.EditItemEvent;
import com.quavitec.UltimateInventory.EventBusObjects.InventoryActivityEvent;
import com.quavitec.UltimateInventory.Model.BinDtlModel;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.DialogHelper;
import com.quavitec.UltimateInventory.Utilities.TableTextView;

import io.realm.Case;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseFilter;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Runs in one of two modes chosen by the "invSrch" extra. Most methods branch on FlagInvSearch,
 * and the two modes differ in query, columns, row tags and tap action.
 */
public class SearchItemActivity extends BaseActivity {

    /**
     * Inventory document number from the "docNo" extra, 0 when absent; inventory queries match
     * Doc_No against it.
     */
    private int DocNo;

    Context context;
    EditText edKeyword;

    ImageView ivSearch;

    TableRow mRowHeader;
    ScrollView mScrollView;

    /**
     * Largest number of rows added at once, both for the first page and for each append when the
     * list is scrolled to the bottom.
     */
    int PageSize = 30;
    ProgressBar progressBar;
    ImageView ivSearchClear;
    /**
     * True for inventory mode. It is set once in onCreate and read by the query, table-building,
     * scroll and column-hiding code.
     */
    boolean FlagInvSearch = false;
    /**
     * Holds "0" for no bin filter, or "code-name" after a bin is picked; the inventory query uses
     * the text before the first hyphen as B_CODE.
     */
    EditText edBinNo;
    LinearLayout llBinDetail;
    /**
     * Built each time the bin picker opens; the filter's publishResults reaches the dialog's
     * adapter through this field.
     */
    SimpleSearchDialogCompat<BinDtlModel> searchDialogCompat;
    /**
     * Current catalog result set. Each search replaces it, and the scroll listener reads it to
     * fetch later pages.
     */
    RealmResults<Tbl_Items> itmesLists;
    /**
     * Current inventory result set, playing the same role as itmesLists in inventory mode.
     */
    RealmResults<Tbl_INV_Machine_Dtl> invItmesLists;

    /**
     * Bins for the warehouse code, loaded in onCreate in inventory mode and used as the source
     * list of the bin search dialog.
     */
    ArrayList<BinDtlModel> binDtlModelArrayList;

    ProgressDialog progressDialog;
    /**
     * Warehouse code from the "W_CODE" extra, passed as a string when bins are loaded.
     */
    private int W_CODE = 0;
    private DisplayMetrics displayMetrics;
    private int Screenwidth;
    /**
     * Size of the current results. The scroll listener refreshes it, and InsertItemsToTable reuses
     * it as the first page's row count.
     */
    int ResultSize = 0;
    /**
     * Index in the results of the next row to append. Each bottom-of-scroll event sets it from the
     * table's child count.
     */
    int StartIndex = 0;
    /**
     * Number of rows for the next append: the remaining results, capped at PageSize.
     */
    int Size = 0;

    RelativeLayout DataLayout;

    TextView ErrorMsg;

    /**
     * Header and body scroll sideways independently; a listener set in DefineViews keeps the
     * header at the body's offset.
     */
    HorizontalScrollView HeaderHorizontalScroll;
    HorizontalScrollView BodyHorizontalScroll;

    /**
     * Row 0 is a header row built along with the data, so result index k sits at child k+1 and the
     * data loops start at 1.
     */
    TableLayout mTableLayout;
    /**
     * Adds the bin column to the table and enables the bin filter in the query; only inventory
     * mode sets it.
     */
    private boolean USE_BIN;
    /**
     * Tag of the last tapped inventory row; cleared whenever a new non-empty inventory result
     * arrives.
     */
    private Object SelectedRowTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_item);
        // Registered here and unregistered in onDestroy, so edit events reach this screen for as
        // long as it exists.
        EventBus.getDefault().register(this);
        context = this;

        // These intent extras choose the mode, the inventory document and the warehouse; they
        // default to false and 0.
        FlagInvSearch = getIntent().getBooleanExtra("invSrch", false);
        DocNo = getIntent().getIntExtra("docNo", 0);
        W_CODE = getIntent().getIntExtra("W_CODE", 0);
        DefineToolbar(getString(R.string.titlbar_search), false);
        DefineViews();
        SetOnClickListeners();
        // Screen width must be known before SetTableWidth runs after the first search.
        getScreenWidth();
        SetScrollViewListner();

        // Only inventory mode loads bins. In catalog mode USE_BIN keeps its default false and the
        // bin panel stays hidden, as DefineViews left it.
        if (FlagInvSearch) {
            binDtlModelArrayList = getBinDetails(llBinDetail, String.valueOf(W_CODE));
            // The bin panel shows only when at least one bin exists. USE_BIN becomes true in both
            // branches, so inventory tables always get a bin column.
            if (binDtlModelArrayList != null && binDtlModelArrayList.size() > 0) {
                llBinDetail.setVisibility(View.VISIBLE);
                USE_BIN=true;
            } else {
                USE_BIN=true;
                llBinDetail.setVisibility(View.GONE);
            }
        }

    }


    private void SetOnClickListeners() {
        edKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action reuses the search icon's click handler, so both
                // paths run the same query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ivSearch.performClick();
                    return true;
                }
                return false;
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetItems(FlagInvSearch);


            }
        });


        ivSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon toggles. With no bin chosen ("0") it opens the bin picker; with a bin
                // chosen it resets the filter to "0" and restores the search icon.
                if (edBinNo.getText().toString().equalsIgnoreCase("0")) {
                    startBinSearchDialog();
                } else {
                    edBinNo.setText("0");
                    ivSearchClear.setBackgroundResource(R.drawable.ic_action_search);
                }
            }
        });
    }


    /**
     * Starts an asynchronous query for the keyword; the table is redrawn in the change listener,
     * which Realm calls once the query loads and again when the matched data changes.
     */
    private void GetItems(boolean FlagInvSearch) {
        if (FlagInvSearch == false) {
            // The previous result set's listener goes, so only this search redraws the table.
            if (itmesLists != null)
                itmesLists.removeAllChangeListeners();
            // Language 0 matches the keyword against I_NAME, any other language against I_E_NAME;
            // code and barcode are tested in both. The barcode test uses the keyword as typed,
            // without trim.
            if (getLanguageId() == 0) {
                itmesLists = ItemsControlleres.getItems(realm).where().contains("I_NAME", edKeyword.getText().toString().trim(), Case.INSENSITIVE).
                        or().contains("I_CODE", edKeyword.getText().toString().trim(), Case.INSENSITIVE).or().
                        contains("BARCODE", edKeyword.getText().toString(), Case.INSENSITIVE).sort("I_CODE").findAllAsync();

            } else {
                itmesLists = ItemsControlleres.getItems(realm).where().contains("I_E_NAME", edKeyword.getText().toString().trim(), Case.INSENSITIVE).
                        or().contains("I_CODE", edKeyword.getText().toString().trim(), Case.INSENSITIVE).or().
                        contains("BARCODE", edKeyword.getText().toString(), Case.INSENSITIVE).sort("I_CODE").findAllAsync();
            }

            // Each call adds a fresh listener to a new result set; it is removed by the next
            // search or in onStop.
            itmesLists.addChangeListener(new RealmChangeListener<RealmResults<Tbl_Items>>() {
                @Override
                public void onChange(RealmResults<Tbl_Items> element) {
                    // A non-empty result rebuilds the table from page one; an empty one clears the
                    // table and shows a toast, so old rows are not left next to the no-match
                    // message.
                    if (element.size() > 0) {
                        itmesLists = element;
                        // Clearing first resets StartIndex to 0, which InsertItemsToTable uses as
                        // the first page's start. The new table is then stretched to the screen
                        // width and the keyboard is hidden.
                        clearTable();
                        InsertItemsToTable();
                        SetTableWidth();
                        hideKeybord();
                    } else {
                        clearTable();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, R.string.msg_err_no_data_match_keywords, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // The previous result set's listener goes, so only this search redraws the table.
            if (invItmesLists != null)
                invItmesLists.removeAllChangeListeners();

            // First narrows to the lines of this document. The keyword query below runs on this
            // result, so both conditions apply.
            invItmesLists = InventoryControllers.getInvMachineDtl(realm).where().equalTo("Doc_No", DocNo).findAllAsync();

            // With a bin chosen, the keyword tests are grouped so that B_CODE is ANDed with the
            // whole OR group. For edBinNo "B01-Shelf" the bin compared is "B01".
            if (USE_BIN && !edBinNo.getText().toString().equalsIgnoreCase("0")) {
                invItmesLists = invItmesLists.where()
                        .beginGroup()
                        .contains("I_NAME", edKeyword.getText().toString().trim(), Case.INSENSITIVE)
                        .or().contains("I_CODE", edKeyword.getText().toString().trim(), Case.INSENSITIVE)
                        .or().contains("Barcode", edKeyword.getText().toString(), Case.INSENSITIVE)
                        .endGroup()
                        .equalTo("B_CODE", edBinNo.getText().toString().split("-")[0])
                        .sort("RecNo", Sort.DESCENDING).findAllAsync();
            } else {
                // Without a bin filter the three keyword tests are simply ORed. Both branches list
                // the newest RecNo first.
                invItmesLists = invItmesLists.where()
                        .contains("I_NAME", edKeyword.getText().toString().trim(), Case.INSENSITIVE)
                        .or().contains("I_CODE", edKeyword.getText().toString().trim(), Case.INSENSITIVE)
                        .or().contains("Barcode", edKeyword.getText().toString(), Case.INSENSITIVE).
                                sort("RecNo", Sort.DESCENDING).findAllAsync();

            }


            invItmesLists.addChangeListener(new RealmChangeListener<RealmResults<Tbl_INV_Machine_Dtl>>() {

                @Override
                public void onChange(RealmResults<Tbl_INV_Machine_Dtl> element) {
                    if (element.size() > 0) {
                        // A fresh result makes the remembered row meaningless because the table is
                        // rebuilt from scratch.
                        SelectedRowTag = null;
                        invItmesLists = element;
                        clearTable();
                        InsertItemsToTable();
                        SetTableWidth();
                        hideKeybord();
                    } else {
                        clearTable();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, R.string.msg_err_no_inv_items, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Resets paging and both header rows before a rebuild. The progress bar shown here is hidden
     * by FillTableRows or by the empty-result branch.
     */
    private void clearTable() {
        ResultSize = 0;
        progressBar.setVisibility(View.VISIBLE);
        mTableLayout.removeAllViews();
        mRowHeader.removeAllViews();
        mRowHeader.setVisibility(View.GONE);
        StartIndex = 0;
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Binds the views. The bin panel starts hidden until onCreate finds bins.
     */
    private void DefineViews() {
        edKeyword = findViewById(R.id.ed_itemKeyword);
        ivSearch = findViewById(R.id.ivSearchItems);
        ivSearchClear = findViewById(R.id.ivSearchClear);

        mRowHeader = findViewById(R.id.header_row);
        mScrollView = findViewById(R.id.scroll);
        DataLayout = findViewById(R.id.data_layout);



        llBinDetail = findViewById(R.id.llBinDetail);
        llBinDetail.setVisibility(View.GONE);
        edBinNo = findViewById(R.id.edBinNo);
        mTableLayout = findViewById(R.id.table_layout);
        // Stretching lets the columns fill the table when the rows are narrower than it.
        mTableLayout.setStretchAllColumns(true);
        progressBar = findViewById(R.id.progressbar);
        HeaderHorizontalScroll = findViewById(R.id.horizontal_scrollview_header);
        BodyHorizontalScroll = findViewById(R.id.horizontal_scrollview);
        // Keeps the floating header scrolled sideways along with the table body.
        BodyHorizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = BodyHorizontalScroll.getScrollX(); //for horizontalScrollView
                HeaderHorizontalScroll.setScrollX(scrollX);
            }
        });

    }

    /**
     * Drives lazy paging and the floating header from vertical scroll events.
     */
    private void SetScrollViewListner() {
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                int scrollY = mScrollView.getScrollY();
                // Does nothing until a search has produced results. The size is read again on each
                // event because a live result set can change.
                if (FlagInvSearch == false) {
                    if (itmesLists == null || itmesLists.size() == 0)
                        return;
                    ResultSize = itmesLists.size();
                } else {
                    if (invItmesLists == null || invItmesLists.size() == 0)
                        return;
                    ResultSize = invItmesLists.size();
                }

                // Any scroll away from the top shows the floating header, resized first to match
                // the in-table header.
                if (scrollY > 0) {
                    SetHeaderWidth();
                    mRowHeader.setVisibility(View.VISIBLE);
                }


                // if scroll reached bottom..
                if (mScrollView.getChildAt(mScrollView.getChildCount() - 1).getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY()) == 0) {

                    // At the bottom, the rows already shown equal the child count minus the header
                    // row. Example: 70 results and 31 children give StartIndex 30 and Size 40,
                    // capped to 30; the next bottom gives 60 and 10; after that Size is 0 and
                    // nothing is added.
                    StartIndex = mTableLayout.getChildCount() - 1;
                    Size = ResultSize - (mTableLayout.getChildCount() - 1);
                    if (Size > PageSize) {
                        Size = PageSize;
                    }
                    if (FlagInvSearch == false) {
                        FillTableRows(itmesLists, StartIndex, Size);
                    } else {
                        FillTableRows(invItmesLists, StartIndex, Size);
                    }
                }
            }
        });
    }



    /**
     * Adds the in-table header row and fills the floating header with the same columns in the same
     * order, then adds the first page. Both headers must have the same number of cells because
     * SetHeaderWidth copies widths cell by cell.
     */
    private void InsertItemsToTable() {

        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        TableTextView COL_RECNO = new TableTextView(context, TableTextView.TextHeaderType);
        COL_RECNO.setText("#");// row details
        tableRow.addView(COL_RECNO);

        TableTextView COL_CODE = new TableTextView(context, TableTextView.TextHeaderType);
        COL_CODE.setText(R.string.colmn_item_code);// row details
        tableRow.addView(COL_CODE);

        TableTextView COL_NAME = new TableTextView(context, TableTextView.TextHeaderType);
        COL_NAME.setText(R.string.column_item_name);
        tableRow.addView(COL_NAME);

        // The quantity column exists only in inventory mode, which shifts every later column index
        // by one.
        if (FlagInvSearch) {
            TableTextView COL_QTY = new TableTextView(context, TableTextView.TextHeaderType);
            COL_QTY.setText(R.string.column_item_qunt);
            tableRow.addView(COL_QTY);
        }
        TableTextView COL_UNIT = new TableTextView(context, TableTextView.TextHeaderType);
        COL_UNIT.setText(R.string.column_item_unit);
        tableRow.addView(COL_UNIT);

        TableTextView COL_BARCODE = new TableTextView(context, TableTextView.TextHeaderType);
        COL_BARCODE.setText(R.string.column_item_barcode);
        tableRow.addView(COL_BARCODE);

        TableTextView COL_BATCH_NO = new TableTextView(context, TableTextView.TextHeaderType);
        COL_BATCH_NO.setText(R.string.batch_no);
        tableRow.addView(COL_BATCH_NO);

        TableTextView COL_EXPIRE_DATE = new TableTextView(context, TableTextView.TextHeaderType);
        COL_EXPIRE_DATE.setText(R.string.expire_date);
        tableRow.addView(COL_EXPIRE_DATE);

        if(USE_BIN) {
            TableTextView COL_BIN_NO = new TableTextView(context, TableTextView.TextHeaderType);
            COL_BIN_NO.setText(R.string.tv_lbl_bin);
            tableRow.addView(COL_BIN_NO);
        }
        //_Click on Header Row
        tableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the in-table header clears the highlight from every data row; the loop
                // skips index 0, the header itself.
                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    View view1 = mTableLayout.getChildAt(i);
                    if (view1 instanceof TableRow) {
                        for (int j = 0; j < ((TableRow) view1).getChildCount(); j++) {
                            ((TableRow) view1).getChildAt(j).setBackgroundResource(R.drawable.table_row_item);
                        }
                    }
                }
            }
        });


        TableTextView Header_COL_RECNO = new TableTextView(context, TableTextView.TextHeaderType);
        Header_COL_RECNO.setText("#");// row details
        mRowHeader.addView(Header_COL_RECNO);

        TableTextView Header_COL_CODE = new TableTextView(context, TableTextView.TextHeaderType);
        Header_COL_CODE.setText(R.string.colmn_item_code);// row details
        mRowHeader.addView(Header_COL_CODE);

        TableTextView Header_COL_NAME = new TableTextView(context, TableTextView.TextHeaderType);
        Header_COL_NAME.setText(R.string.column_item_name);
        mRowHeader.addView(Header_COL_NAME);

        if (FlagInvSearch) {
            TableTextView Header_COL_QTY = new TableTextView(context, TableTextView.TextHeaderType);
            Header_COL_QTY.setText(R.string.column_item_qunt);
            mRowHeader.addView(Header_COL_QTY);
        }
        TableTextView Header_COL_UNIT = new TableTextView(context, TableTextView.TextHeaderType);
        Header_COL_UNIT.setText(R.string.column_item_unit);
        mRowHeader.addView(Header_COL_UNIT);

        TableTextView Header_COL_BARCODE = new TableTextView(context, TableTextView.TextHeaderType);
        Header_COL_BARCODE.setText(R.string.column_item_barcode);
        mRowHeader.addView(Header_COL_BARCODE);

        TableTextView Header_COL_BATCH = new TableTextView(context, TableTextView.TextHeaderType);
        Header_COL_BATCH.setText(R.string.batch_no);
        mRowHeader.addView(Header_COL_BATCH);

        TableTextView Header_COL_EXPIREDATE = new TableTextView(context, TableTextView.TextHeaderType);
        Header_COL_EXPIREDATE.setText(R.string.expire_date);
        mRowHeader.addView(Header_COL_EXPIREDATE);

        if(USE_BIN){
            TableTextView Header_COL_BIN= new TableTextView(context, TableTextView.TextHeaderType);
            Header_COL_BIN.setText(R.string.tv_lbl_bin);
            mRowHeader.addView(Header_COL_BIN);
        }


        // The header row goes in first so that it is child 0 and the data rows start at child 1.
        mTableLayout.addView(tableRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // The first page starts at StartIndex, which is 0 after clearTable, and holds at most
        // PageSize rows.
        if (FlagInvSearch == false) {
            ResultSize = itmesLists.size();
            if (ResultSize > PageSize)
                ResultSize = PageSize;
            FillTableRows(itmesLists, StartIndex, ResultSize);
        } else {
            ResultSize = invItmesLists.size();
            if (ResultSize > PageSize)
                ResultSize = PageSize;
            FillTableRows(invItmesLists, StartIndex, ResultSize);
        }
        DataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Appends resultSize rows from items, starting at startIndex; items must be the current mode's
     * result set. startIndex moves forward one per row, so callers keep startIndex + resultSize
     * within the result size.
     */
    private void FillTableRows(RealmResults items, int startIndex, int resultSize) {

        for (int i = 0; i < resultSize; i++) {
            if (FlagInvSearch == false) {
                final Tbl_Items tbl_item = (Tbl_Items) items.get(startIndex);

                //create a row
                final TableRow tableRow = new TableRow(context);
                tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

                TableTextView COL_RECNO = new TableTextView(context, TableTextView.TextDetailType);
                // Catalog rows are numbered by result position from 1, so the numbering continues
                // across pages.
                COL_RECNO.setText(String.valueOf(startIndex + 1));// row details
                tableRow.addView(COL_RECNO);


                TableTextView COL_CODE = new TableTextView(context, TableTextView.TextDetailType);
                COL_CODE.setText(tbl_item.getI_CODE());// row details
                tableRow.addView(COL_CODE);

                TableTextView COL_NAME = new TableTextView(context, TableTextView.TextDetailType);
                // The name column follows the same language choice as the query.
                if (getLanguageId() == 0) {
                    COL_NAME.setText(tbl_item.getI_NAME());
                } else {
                    COL_NAME.setText(tbl_item.getI_E_NAME());
                }
                tableRow.addView(COL_NAME);

                TableTextView COL_UNIT = new TableTextView(context, TableTextView.TextDetailType);
                COL_UNIT.setText(tbl_item.getITM_UNT());
                tableRow.addView(COL_UNIT);

                TableTextView COL_BARCODE = new TableTextView(context, TableTextView.TextDetailType);
                COL_BARCODE.setText(tbl_item.getBARCODE());
                tableRow.addView(COL_BARCODE);

                TableTextView COL_BATCH = new TableTextView(context, TableTextView.TextDetailType);
                COL_BATCH.setText(tbl_item.getBATCH_NO());
                tableRow.addView(COL_BATCH);

                TableTextView COL_EXPIRE_DATE = new TableTextView(context, TableTextView.TextDetailType);
                COL_EXPIRE_DATE.setText(tbl_item.getEXPIRE_DATE());
                tableRow.addView(COL_EXPIRE_DATE);

                // The tag is the result index; the tap handler uses it to fetch the item from
                // itmesLists.
                tableRow.setTag(startIndex);
                mTableLayout.addView(tableRow, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                // This listener is replaced on every row, so the floating header keeps the one set
                // while the last row was added.
                mRowHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 1; i <= mTableLayout.getChildCount(); i++) {
                            View view1 = mTableLayout.getChildAt(i);
                            if (view1 instanceof TableRow) {
                                if (i != 0) {
                                    for (int j = 1; j < ((TableRow) view1).getChildCount(); j++) {
                                        ((TableRow) view1).getChildAt(j).setBackgroundResource(R.drawable.table_row_item);
                                    }
                                }
                            }
                        }

                        for (int j = 0; j < tableRow.getChildCount(); j++) {
                            ((TableRow) v).getChildAt(j).setBackgroundResource(R.drawable.table_row_foucs);
                        }
                    }
                });

                // Highlights the tapped row, then hands the item on through a sticky event, which
                // a subscriber that registers later still receives. It closes the screen with
                // RESULT_OK and an empty intent.
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                            View view1 = mTableLayout.getChildAt(i);
                            if (view1 instanceof TableRow) {
                                for (int j = 0; j < ((TableRow) view1).getChildCount(); j++) {
                                    ((TableRow) view1).getChildAt(j).setBackgroundResource(R.drawable.table_row_item);
                                }
                            }
                        }
                        for (int j = 0; j < tableRow.getChildCount(); j++) {
                            ((TableRow) v).getChildAt(j).setBackgroundResource(R.drawable.table_row_foucs);
                        }

                        Intent returnIntent = new Intent();
                        EventBus.getDefault().postSticky(new InventoryActivityEvent(itmesLists.get((Integer) v.getTag())));
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                });
                startIndex = startIndex + 1;
            } else {
                final Tbl_INV_Machine_Dtl dtl = (Tbl_INV_Machine_Dtl) items.get(startIndex);

                //create a row
                final TableRow tableRow = new TableRow(context);
                tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

                TableTextView COL_RECNO = new TableTextView(context, TableTextView.TextDetailType);
                // Inventory rows show the stored RecNo rather than a position, matching the
                // descending sort.
                COL_RECNO.setText(String.valueOf(dtl.getRecNo()));// row details
                tableRow.addView(COL_RECNO);

                TableTextView COL_CODE = new TableTextView(context, TableTextView.TextDetailType);
                COL_CODE.setText(dtl.getI_CODE());// row details
                tableRow.addView(COL_CODE);

                TableTextView COL_NAME = new TableTextView(context, TableTextView.TextDetailType);
                COL_NAME.setText(dtl.getI_NAME());
                tableRow.addView(COL_NAME);

                TableTextView COL_QTY = new TableTextView(context, TableTextView.TextDetailType);
                // Quantity sits at child index 3, the index that getEditItemEvent writes new
                // quantities to.
                COL_QTY.setText(getDecimalFormat(String.valueOf(dtl.getiQty())));
                tableRow.addView(COL_QTY);


                TableTextView COL_UNIT = new TableTextView(context, TableTextView.TextDetailType);
                COL_UNIT.setText(dtl.getI_Unit());
                tableRow.addView(COL_UNIT);

                TableTextView COL_BARCODE = new TableTextView(context, TableTextView.TextDetailType);
                COL_BARCODE.setText(dtl.getBarcode());
                tableRow.addView(COL_BARCODE);

                TableTextView COL_BATCH = new TableTextView(context, TableTextView.TextDetailType);
                COL_BATCH.setText(dtl.getBATCH_NO());
                tableRow.addView(COL_BATCH);

                TableTextView COL_EXPIRE_DATE = new TableTextView(context, TableTextView.TextDetailType);
                COL_EXPIRE_DATE.setText(dtl.getEXPIRE_DATE());
                tableRow.addView(COL_EXPIRE_DATE);

                if(USE_BIN) {
                    TableTextView COL_BIN = new TableTextView(context, TableTextView.TextDetailType);
                    COL_BIN.setText(dtl.getB_CODE());
                    tableRow.addView(COL_BIN);
                }



                // The tag is the detail object itself; the edit dialog and getEditItemEvent read
                // it back.
                tableRow.setTag(dtl);
                mTableLayout.addView(tableRow, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                startIndex = startIndex + 1;

                //_Click on Header Row
                mRowHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 1; i <= mTableLayout.getChildCount(); i++) {
                            View view1 = mTableLayout.getChildAt(i);
                            if (view1 instanceof TableRow) {
                                if (i != 0) {
                                    for (int j = 0; j < ((TableRow) view1).getChildCount(); j++) {
                                        ((TableRow) view1).getChildAt(j).setBackgroundResource(R.drawable.table_row_item);
                                    }
                                }
                            }
                        }
                        for (int j = 0; j < tableRow.getChildCount(); j++) {
                            ((TableRow) v).getChildAt(j).setBackgroundResource(R.drawable.table_row_foucs);
                        }
                    }
                });

                // Highlights the row, opens the edit dialog for its detail through DialogHelper
                // with the activity's realm, and remembers the row's tag.
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 1; i <= mTableLayout.getChildCount(); i++) {
                            View view1 = mTableLayout.getChildAt(i);
                            if (view1 instanceof TableRow) {
                                if (i != 0) {
                                    for (int j = 0; j < ((TableRow) view1).getChildCount(); j++) {
                                        ((TableRow) view1).getChildAt(j).setBackgroundResource(R.drawable.table_row_item);
                                    }
                                }
                            }
                        }
                        for (int j = 0; j < tableRow.getChildCount(); j++) {
                            ((TableRow) v).getChildAt(j).setBackgroundResource(R.drawable.table_row_foucs);
                        }
                        DialogHelper dialogHelper = new DialogHelper(context);
                        dialogHelper.editInventoriedItemDialog(realm, (Tbl_INV_Machine_Dtl) tableRow.getTag(), false);
                        dialogHelper.show();
                        SelectedRowTag =  tableRow.getTag();
                    }
                });
            }
        }

        // Progress ends after each batch, and the columns are collapsed again because new rows
        // were added.
        progressBar.setVisibility(View.GONE);
        ShowHideColumn();
    }

    /**
     * Collapses the batch and expire columns when the user settings turn them off. Indexes count
     * from the # column: catalog rows have batch at 5 and expire at 6, and inventory's quantity
     * column moves them to 6 and 7.
     */
    private void ShowHideColumn() {

        int BatchColumn=0;
        int ExpireColumn=0;

        if(FlagInvSearch){
            BatchColumn= 6;
            ExpireColumn=7;
        }else{
            BatchColumn= 5;
            ExpireColumn=6;
        }

        if (mUser.getUse_Batch_No() == 0) {
            mTableLayout.setColumnCollapsed(BatchColumn, true);
        }
        if (mUser.getUse_Expire_Date() == 0) {
            mTableLayout.setColumnCollapsed(ExpireColumn, true);
        }
    }


    /**
     * Stored once at start for SetTableWidth to compare against.
     */
    private void getScreenWidth() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Screenwidth = displayMetrics.widthPixels;
    }

    /**
     * Copies each measured cell size of the in-table header to the matching floating header cell
     * so the titles line up over their columns. Nothing changes when the total widths already
     * match, and the sizes are only valid after a layout pass.
     */
    private void SetHeaderWidth() {
        if (mTableLayout.getChildCount() == 0)
            return;
        View view1 = mTableLayout.getChildAt(0);
        if (((TableRow) view1).getMeasuredWidth() != mRowHeader.getMeasuredWidth()) {
            for (int i = 0; i < ((TableRow) view1).getChildCount(); i++) {
                View view2 = ((TableRow) view1).getChildAt(i);
                int w = view2.getMeasuredWidth();
                int h = view2.getMeasuredHeight();
                mRowHeader.getChildAt(i).setLayoutParams(new TableRow.LayoutParams(w, h));
            }
            mRowHeader.requestLayout();
        }
    }

    /**
     * Once, after the next layout, widens the columns so that a table narrower than the screen
     * fills it. Example: a 1080 screen and a 900 table give dw 180; with 9 cells, batch and expire
     * collapsed, 7 count, so each of the first 7 cells of every row gains 180/7 = 25 pixels, and
     * the floating header's last cell gains the full 180.
     */
    private void SetTableWidth() {
        if (mTableLayout.getChildCount() == 0) return;
        mTableLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed at once so that the adjustment runs a single time per search, not on
                // every later layout.
                mTableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int w = mTableLayout.getWidth();
                Log.e("mTableLayoutWidth", mTableLayout.getWidth() + "");
                if (w < Screenwidth) {
                    int dw = Screenwidth - w;
                    int extraWidth = dw;

                    View view1 = mTableLayout.getChildAt(0);
                    // The column count comes from the header row, minus one for each collapsed
                    // column.
                    int coloumnCount = ((TableRow) view1).getChildCount();
                    if (mUser.getUse_Batch_No() == 0)
                        coloumnCount--;

                    if (mUser.getUse_Expire_Date() == 0)
                        coloumnCount--;

                    extraWidth = extraWidth / coloumnCount;
                    for (int i = 0; i < mTableLayout.getChildCount(); i++) {
                        TableRow row = (TableRow) mTableLayout.getChildAt(i);
                        for (int j = 0; j < coloumnCount; j++) {
                            View view2 = row.getChildAt(j);
                            int w1 = view2.getMeasuredWidth();
                            int h = view2.getMeasuredHeight();
                            view2.setLayoutParams(new TableRow.LayoutParams(w1 + extraWidth, h));
                        }
                    }
                    View view2 = mRowHeader.getChildAt(mRowHeader.getChildCount() - 1);// last row coloum
                    int w1 = view2.getMeasuredWidth();
                    int h = view2.getMeasuredHeight();
                    view2.setLayoutParams(new TableRow.LayoutParams(w1 + dw, h));
                    mTableLayout.invalidate();
                    mTableLayout.requestLayout();
                }
            }
        });
    }


    /**
     * Pairs with the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Handles edit results for inventory rows. Rows are matched by RecNo through their
     * Tbl_INV_Machine_Dtl tags, so this depends on inventory-mode rows; the loops start at 1 to
     * skip the header row, whose tag is unset.
     */
    @Subscribe
    public void getEditItemEvent(EditItemEvent event) {
        // A quantity of "-1" reruns the inventory search. With record number -1 the search runs a
        // second time; otherwise the row with that RecNo is also removed from the table straight
        // away.
        if (event.getNewQunt().equalsIgnoreCase("-1")) {
            GetItems(true);


            if (event.getRcrdNo() == -1){
                GetItems(true);
            } else {
                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    View view = mTableLayout.getChildAt(i);
                    Tbl_INV_Machine_Dtl itm =  (Tbl_INV_Machine_Dtl)view.getTag();
                    if (itm.getRecNo() == event.getRcrdNo()) {
                        TableRow tableRow =  (TableRow) mTableLayout.getChildAt(i);
                        mTableLayout.removeView(tableRow);
                    }
                }
            }
        }else {
            // Any other quantity is written into column 3 of the row whose RecNo matches, and the
            // rest of the table is left as it is.
            if (event.getRcrdNo() != -1) {
                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    View view = mTableLayout.getChildAt(i);
                    Tbl_INV_Machine_Dtl itm =  (Tbl_INV_Machine_Dtl)view.getTag();
                    if (itm.getRecNo() == event.getRcrdNo()) {
                        TableRow tableRow =  (TableRow) mTableLayout.getChildAt(i);
                        TextView tv = (TextView) tableRow.getChildAt(3);
                        tv.setText(event.getNewQunt());
                    }
                }
            }
        }

    }

    /**
     * Opens a searchable list of the loaded bins. Picking one writes "code-name" into edBinNo, and
     * GetItems splits that back into the code.
     */
    private void startBinSearchDialog() {

        BaseFilter filter = new BaseFilter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // An empty query returns the whole list with count 0. A non-empty query returns
                // only the bins whose code, B_A_NAME or B_E_NAME contains it.
                String query = constraint.toString();
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = binDtlModelArrayList;
                filterResults.count = 0;
                if (!query.isEmpty()) {
                    List<BinDtlModel> filteredList = new ArrayList<>();

                    for (int i = 0; i < binDtlModelArrayList.size(); i++) {
                        // The code and name matches lowercase both sides.
                        if (binDtlModelArrayList.get(i).getB_CODE().trim().toLowerCase().contains(query.trim().toLowerCase())
                                || binDtlModelArrayList.get(i).getB_A_NAME().toLowerCase().contains(query.trim().toLowerCase())
                                || binDtlModelArrayList.get(i).getB_E_NAME().toLowerCase().contains(query.trim().toLowerCase())) {
                            filteredList.add(binDtlModelArrayList.get(i));
                        }
                    }

                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {

                if (filterResults != null) {
                    // Both branches of performFiltering put an ArrayList in values, so this cast
                    // holds; a null list leaves the dialog unchanged.
                    ArrayList<BinDtlModel> filteredList = (ArrayList<BinDtlModel>) filterResults.values;
                    if (filteredList != null) {
                        searchDialogCompat.getFilterResultListener().onFilter(filteredList);

                        searchDialogCompat.getAdapter().notifyDataSetChanged();
                    }
                }
            }

        };
        searchDialogCompat = new SimpleSearchDialogCompat<>(SearchItemActivity.this,
                getString(R.string.btn_lbl_search), getString(R.string.srch_hnt_bin_dtl), filter, binDtlModelArrayList,
                new SearchResultListener<BinDtlModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, BinDtlModel item,
                                           int position) {
                        // For code " B01 " and display name "Shelf" this stores "B01-Shelf". The
                        // clear icon means the next tap on ivSearchClear removes the filter.
                        edBinNo.setText(item.getB_CODE().trim()+"-"+item.getDisplayName().trim());
                        ivSearchClear.setBackgroundResource(R.drawable.ic_clear_black_24dp);
                        dialog.dismiss();
                    }
                });

        searchDialogCompat.setFilter(filter);

        searchDialogCompat.show();
    }



    /**
     * Stops table redraws while the screen is hidden. Only loaded result sets are detached here; a
     * later search detaches any others before replacing them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (itmesLists != null && itmesLists.isLoaded()) {
            itmesLists.removeAllChangeListeners();
        }

        if (invItmesLists != null && invItmesLists.isLoaded()) {
            invItmesLists.removeAllChangeListeners();
        }


    }
}
