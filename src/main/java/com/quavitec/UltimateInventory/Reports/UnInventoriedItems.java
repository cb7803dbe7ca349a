/*
 * Lists the items in Tbl_Items whose I_CODE appears in no Tbl_INV_Machine_Dtl row, as a paged
 * table with a keyword search over that list. onCreate finds the views and sets the listeners,
 * then getInvItemsGrouped starts an async Realm query. That query's change listener calls
 * InsertItemsToTable, which builds the header rows and the first page through FillTableRows;
 * SetTableWidth then stretches the cells toward the screen width. The vertical scroll listener
 * appends further pages of at most PageSize rows, reading from the search results or the full list
 * according to isFiltered. ResultSize, StartIndex, PageSize and isFiltered are shared by these
 * methods and are reset whenever a query starts or the table is rebuilt.
 */
package com.quavitec.UltimateInventory.Reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.TableTextView;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class UnInventoriedItems extends BaseActivity {
    /**
     * Header row kept outside the table body and shown once the body is scrolled down;
     * SetHeaderWidth copies its cell sizes from the table's first row.
     */
    TableRow mRowHeader;
    ScrollView mScrollView;
    RelativeLayout DataLayout;
    Context context;
    TableLayout mTableLayout;
    HorizontalScrollView HeaderHorizontalScroll, BodyHorizontalScroll;
    /**
     * Display width in pixels, read once in getScreenWidth and used by SetTableWidth to pad a
     * table narrower than the screen.
     */
    private int Screenwidth;
    private DisplayMetrics displayMetrics;
    TextView ErrorMsg;
    ProgressBar progressBar;

    private int DocNo;
    boolean FlagInvSearch = false;
    /**
     * Row count of the active result list, set in InsertItemsToTable; paging adds nothing more
     * once the loaded rows reach it.
     */
    int ResultSize = 0;
    /**
     * Index in the active result list of the next row to load, derived in the scroll listener from
     * the row count of mTableLayout.
     */
    int StartIndex = 0;
    /**
     * Rows to load for the current scroll page, capped at PageSize; with 75 results and 30 loaded
     * it is 45, cut down to 30.
     */
    int Size = 0;
    /**
     * Largest page of rows; lowered to ResultSize when there are fewer results, and set back to 30
     * whenever a query starts or the table is rebuilt.
     */
    int PageSize = 30;
    private CardView llSearchKeyword;
    /**
     * True while the table shows search results; it picks notInvItemsSearchReusultList over
     * notInvItemsList in the scroll listener and in InsertItemsToTable.
     */
    private boolean isFiltered;
    ProgressDialog progressDialog;
    /**
     * Async results for the not-inventoried items; the search query is built on these results, so
     * a search only narrows this list.
     */
    RealmResults<Tbl_Items> notInvItemsList;
    RealmResults<Tbl_Items> notInvItemsSearchReusultList;


    EditText ed_itemKeyword;
    ImageView ivSearchItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_details);
        context = this;

        // The views are looked up first because every later step, including the listeners and the
        // query callbacks, uses these fields.
        DefineViews();
        getScreenWidth();
        SetScrollViewListner();
        DefineToolbar(getString(R.string.rpt_titl_not_inv_item), false);
        setOnViewClickListener();
        // Starts the first async load; the table is filled only when that query's change listener
        // fires.
        getInvItemsGrouped();
    }

    private void setOnViewClickListener() {
        ed_itemKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action takes the same path as tapping the search icon.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ivSearchItems.performClick();
                    return true;
                }
                return false;
            }
        });

        ivSearchItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank keyword drops the filter and reloads the whole not-inventoried list
                // instead of searching.
                if (!ed_itemKeyword.getText().toString().equalsIgnoreCase("")) {
                    searchItem();
                } else {
                    getInvItemsGrouped();
                }

            }
        });
    }

    /**
     * Filters the not-inventoried results by keyword on the item name, code or barcode, and shows
     * the matches in the same paged table.
     */
    private void searchItem() {

        isFiltered = true;
        // The listeners of earlier queries are removed, so only this query's listener fills the
        // table.
        if (notInvItemsList != null) notInvItemsList.removeAllChangeListeners();
        if (notInvItemsSearchReusultList != null) notInvItemsSearchReusultList.removeAllChangeListeners();
        ResultSize = 0;
        PageSize = 30;
        progressBar.setVisibility(View.VISIBLE);
        mTableLayout.removeAllViews();
        mRowHeader.removeAllViews();
        mRowHeader.setVisibility(View.GONE);
        StartIndex = 0;
        // A language id of 0 matches the keyword against I_NAME and any other id against I_E_NAME,
        // the same choice FillTableRows makes for the name column. Code and barcode are matched in
        // both cases, the barcode with the untrimmed text.
        if (getLanguageId() == 0) {
            notInvItemsSearchReusultList = notInvItemsList.where().contains("I_NAME", ed_itemKeyword.getText().toString().trim())
                    .or().contains("I_CODE", ed_itemKeyword.getText().toString().trim()).or().contains("BARCODE", ed_itemKeyword.getText().toString()).findAllAsync();
        } else {

            notInvItemsSearchReusultList = notInvItemsList.where().contains("I_E_NAME", ed_itemKeyword.getText().toString().trim())
                    .or().contains("I_CODE", ed_itemKeyword.getText().toString().trim()).or().contains("BARCODE", ed_itemKeyword.getText().toString()).findAllAsync();
        }
        // Fires once the async search has loaded, and again whenever its results change.
        notInvItemsSearchReusultList.addChangeListener(new RealmChangeListener<RealmResults<Tbl_Items>>() {
            @Override
            public void onChange(RealmResults<Tbl_Items> tbl_itemsRealmResults) {
                if (tbl_itemsRealmResults != null && tbl_itemsRealmResults.size() > 0) {
                    // Returns to the top so the rebuilt first page is in view.
                    mScrollView.smoothScrollTo(0, 0);
                    InsertItemsToTable();
                    SetTableWidth();
                    hideKeybord();
                } else {
                    // With no match the table stays empty and FillTableRows, which normally hides
                    // the spinner, is not called, so the spinner is hidden here.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, R.string.msg_err_no_data_match_keywords, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Loads every Tbl_Items row whose I_CODE is absent from Tbl_INV_Machine_Dtl, leaves search
     * mode and shows the first page of those rows.
     */
    private void getInvItemsGrouped() {

        // Clears all paging state and both header rows before the new async query, and removes
        // the listeners of earlier queries. Otherwise they would append to this query's rows.
        if (notInvItemsList != null) notInvItemsList.removeAllChangeListeners();
        if (notInvItemsSearchReusultList != null) notInvItemsSearchReusultList.removeAllChangeListeners();
        ResultSize = 0;
        progressBar.setVisibility(View.VISIBLE);
        mTableLayout.removeAllViews();
        mRowHeader.removeAllViews();
        mRowHeader.setVisibility(View.GONE);
        StartIndex = 0;
        PageSize = 30;
        isFiltered = false;

        // The machine detail codes are read synchronously into a plain array so they can be passed
        // to the not().in() filter below.
        RealmResults<Tbl_INV_Machine_Dtl> invItemsList = realm.where(Tbl_INV_Machine_Dtl.class).findAll();
        String[] items = new String[invItemsList.size()];
        for (int i = 0; i < invItemsList.size(); i++) {
            items[i] = invItemsList.get(i).getI_CODE();
        }

        // The query is async, so the size is only valid inside the change listener. The listener
        // can fire again whenever Tbl_Items changes, and each time InsertItemsToTable rebuilds the
        // table from its first page.
        notInvItemsList = realm.where(Tbl_Items.class).not().in("I_CODE", items).findAllAsync();

        RealmChangeListener listener = new RealmChangeListener<RealmResults<Tbl_Items>>() {
            @Override
            public void onChange(RealmResults<Tbl_Items> tbl_itemsRealmResults) {
                // As in the search listener, an empty result hides the spinner here because no
                // rows are filled.
                if (tbl_itemsRealmResults.size() > 0) {
                    InsertItemsToTable();
                    SetTableWidth();
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }

            }
        };
        notInvItemsList.addChangeListener(listener);
    }


    /**
     * Looks up the views of activity_document_details and makes the header's horizontal scroll
     * follow the body's.
     */
    private void DefineViews() {
        mRowHeader = findViewById(R.id.header_row);
        mScrollView = findViewById(R.id.scroll);

        DataLayout = findViewById(R.id.data_layout);
        mTableLayout = findViewById(R.id.table_layout);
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
        ed_itemKeyword = findViewById(R.id.ed_itemKeyword);
        ivSearchItems = findViewById(R.id.ivSearchItems);
        llSearchKeyword = findViewById(R.id.llSearchKeyword);

    }

    /**
     * Stores the display width in pixels for SetTableWidth.
     */
    private void getScreenWidth() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        Screenwidth = displayMetrics.widthPixels;

    }

    /**
     * Registers the vertical scroll handling, which shows the floating header once the body is
     * scrolled and appends the next page at the bottom.
     */
    private void SetScrollViewListner() {
        final ViewTreeObserver observer = mScrollView.getViewTreeObserver();
        observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Nothing is done until the active list, chosen by isFiltered, exists and holds at
                // least one row.
                if (isFiltered) {
                    if (notInvItemsSearchReusultList != null && notInvItemsSearchReusultList.size() != 0) {

                    } else {
                        return;
                    }
                } else {
                    if (notInvItemsList != null && notInvItemsList.size() != 0) {

                    } else {
                        return;
                    }
                }

                // Once the body moves off the top, the floating header is sized to the table's
                // first row and shown.
                if (mScrollView.getScrollY() > 0) {
                    SetHeaderWidth();
                    mRowHeader.setVisibility(View.VISIBLE);
                }
                // load the next page once the bottom of the list is reached
                int diff = (mScrollView.getChildAt(mScrollView.getChildCount() - 1).getBottom()
                        - (mScrollView.getHeight() + mScrollView.getScrollY()));
                // diff is 0 only when the bottom of the scroll content lines up exactly with the
                // bottom of the viewport.
                if (diff == 0) {
                    // Child 0 of mTableLayout is the in-table header row, so the child count minus
                    // 1 is both the number of item rows loaded and the index of the next item.
                    // With 75 results, 31 children give StartIndex 30 and Size 45, capped to 30;
                    // 61 children give 60 and 15; at 76 children Size is 0 and FillTableRows adds
                    // nothing.
                    StartIndex = mTableLayout.getChildCount() - 1;
                    Size = ResultSize - (mTableLayout.getChildCount() - 1);
                    if (Size > PageSize) {
                        Size = PageSize;
                    }
                    if (isFiltered) {
                        FillTableRows(notInvItemsSearchReusultList, StartIndex, Size);
                    } else {
                        FillTableRows(notInvItemsList, StartIndex, Size);
                    }
                }
            }
        });

    }

    /**
     * Copies the measured width and height of each cell of the table's first row, the in-table
     * header, onto the matching cell of the floating header so the columns line up. Both rows must
     * have the same cell count; nothing happens on an empty table or when the row widths already
     * match.
     */
    private void SetHeaderWidth() {
        if (mTableLayout.getChildCount() == 0) {
            return;
        }
        TableRow tbrow = (TableRow) mTableLayout.getChildAt(0);
        if (tbrow.getMeasuredWidth() != mRowHeader.getMeasuredWidth()) {
            for (int i = 0; i < tbrow.getChildCount(); i++) {
                View v = tbrow.getChildAt(i);
                int width = v.getMeasuredWidth();
                int height = v.getMeasuredHeight();
                TableRow.LayoutParams PararmsCell = new TableRow.LayoutParams(width, height);
                mRowHeader.getChildAt(i).setLayoutParams(PararmsCell);
            }
            mRowHeader.requestLayout();
        }


    }

    /**
     * After the next layout pass, widens the cells when the table is narrower than the screen, so
     * that it fills the width.
     */
    private void SetTableWidth() {
        if (mTableLayout.getChildCount() == 0) {
            return;
        }
        final ViewTreeObserver observer;
        observer = mTableLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {

                // Removed at once so the widening runs for one layout pass only, after the rows
                // have been measured.
                mTableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int mTableLayoutWidth = mTableLayout.getWidth();
                Log.e("mTableLayoutWidth", "" + mTableLayout.getWidth());
                int diff = Screenwidth - mTableLayoutWidth;
                if (diff > 0) {
                    // The gap is split equally among the columns with integer division: a 1080 px
                    // screen and a 900 px table give diff 180, and with 7 cells per row each cell
                    // grows by 25 px.
                    int CellToAdd = diff / ((TableRow) mTableLayout.getChildAt(0)).getChildCount();

                    for (int i = 0; i < mTableLayout.getChildCount(); i++) {
                        TableRow tbrow = (TableRow) mTableLayout.getChildAt(i);
                        for (int j = 0; j < tbrow.getChildCount(); j++) {
                            View v = tbrow.getChildAt(j);
                            int width = v.getMeasuredWidth();
                            int height = v.getMeasuredHeight();
                            TableRow.LayoutParams PararmsCell = new TableRow.LayoutParams(width + CellToAdd, height);
                            tbrow.getChildAt(j).setLayoutParams(PararmsCell);
                        }
                    }
                    // The floating header gets the whole gap added to its last cell only.
                    View v = mRowHeader.getChildAt(mRowHeader.getChildCount() - 1);
                    int width = v.getMeasuredWidth();
                    int height = v.getMeasuredHeight();
                    TableRow.LayoutParams PararmsCell = new TableRow.LayoutParams(width + diff, height);
                    mRowHeader.getChildAt(mRowHeader.getChildCount() - 1).setLayoutParams(PararmsCell);

                    mTableLayout.invalidate();
                    mTableLayout.requestLayout();
                }
            }
        });

    }


    /**
     * Rebuilds the table from scratch: adds an in-table header row and a matching floating header
     * row, then fills the first page from the active list.
     */
    private void InsertItemsToTable() {

        // The listeners call this again when the items change, so the table, both header rows
        // and the paging start again from the first page.
        mTableLayout.removeAllViews();
        mRowHeader.removeAllViews();
        StartIndex = 0;
        PageSize = 30;
        // This header row becomes child 0 of mTableLayout, which the paging arithmetic in the
        // scroll listener counts on.
        TableRow TRHeader = new TableRow(context);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        TRHeader.setLayoutParams(layoutParams);
        TableTextView CellNo = new TableTextView(context, TableTextView.TextHeaderType);
        CellNo.setText("#");
        TRHeader.addView(CellNo);

        TableTextView CellCode = new TableTextView(context, TableTextView.TextHeaderType);
        CellCode.setText(R.string.colmn_item_code);
        TRHeader.addView(CellCode);

        TableTextView CellName = new TableTextView(context, TableTextView.TextHeaderType);
        CellName.setText(R.string.column_item_name);
        TRHeader.addView(CellName);

        TableTextView CellUnit = new TableTextView(context, TableTextView.TextHeaderType);
        CellUnit.setText(R.string.column_item_unit);
        TRHeader.addView(CellUnit);

        TableTextView CellBarcode = new TableTextView(context, TableTextView.TextHeaderType);
        CellBarcode.setText(R.string.column_item_barcode);
        TRHeader.addView(CellBarcode);

        TableTextView CellBatch = new TableTextView(context, TableTextView.TextHeaderType);
        CellBatch.setText(R.string.batch_no);
        TRHeader.addView(CellBatch);

        TableTextView CellExp = new TableTextView(context, TableTextView.TextHeaderType);
        CellExp.setText(R.string.expire_date);
        TRHeader.addView(CellExp);


        // The same seven columns again for mRowHeader; SetHeaderWidth copies sizes cell by cell,
        // so both rows must keep the same order and count.
        TableTextView CellNoR = new TableTextView(context, TableTextView.TextHeaderType);
        CellNoR.setText("#");
        mRowHeader.addView(CellNoR);

        TableTextView CellCodeR = new TableTextView(context, TableTextView.TextHeaderType);
        CellCodeR.setText(R.string.colmn_item_code);
        mRowHeader.addView(CellCodeR);

        TableTextView CellNameR = new TableTextView(context, TableTextView.TextHeaderType);
        CellNameR.setText(R.string.column_item_name);
        mRowHeader.addView(CellNameR);

        TableTextView CellUnitR = new TableTextView(context, TableTextView.TextHeaderType);
        CellUnitR.setText(R.string.column_item_unit);
        mRowHeader.addView(CellUnitR);

        TableTextView CellBarcodeR = new TableTextView(context, TableTextView.TextHeaderType);
        CellBarcodeR.setText(R.string.column_item_barcode);
        mRowHeader.addView(CellBarcodeR);

        TableTextView CellBatchR = new TableTextView(context, TableTextView.TextHeaderType);
        CellBatchR.setText(R.string.batch_no);
        mRowHeader.addView(CellBatchR);

        TableTextView CellExprieR = new TableTextView(context, TableTextView.TextHeaderType);
        CellExprieR.setText(R.string.expire_date);
        mRowHeader.addView(CellExprieR);

        mTableLayout.addView(TRHeader, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        if (isFiltered) {
            ResultSize = notInvItemsSearchReusultList.size();
            // Shrinking PageSize here also changes the later paging cap in the scroll listener.
            // Because of that, it is reset to 30 above on each call.
            if (ResultSize < PageSize) {
                PageSize = ResultSize;
            }
            FillTableRows(notInvItemsSearchReusultList, StartIndex, PageSize);

        } else {
            // With 12 results PageSize drops to 12 and all 12 rows are added; with 75, only the
            // first 30 are added and the scroll listener adds the rest.
            ResultSize = notInvItemsList.size();
            if (ResultSize < PageSize) {
                PageSize = ResultSize;
            }
            FillTableRows(notInvItemsList, StartIndex, PageSize);

        }

        // Shows the area that holds the table once it has rows.
        DataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Appends rowCount rows for the items from StartRow onward, each showing the 1-based position
     * and the item's code, name, unit, barcode, batch and expiry. The caller keeps StartRow plus
     * rowCount within the list's size.
     */
    private void FillTableRows(RealmResults<Tbl_Items> invItemRealmResults, int StartRow, int rowCount) {

        for (int i = 0; i < rowCount; i++) {

            // StartRow is advanced at the end of each pass, so this reads consecutive items
            // starting at the requested index.
            Tbl_Items invItemsModel = invItemRealmResults.get(StartRow);

            TableRow tr = new TableRow(context);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            tr.setLayoutParams(layoutParams);

            TableTextView CellNoDetail = new TableTextView(context, TableTextView.TextDetailType);
            CellNoDetail.setText(String.valueOf(StartRow + 1));
            tr.addView(CellNoDetail);

            TableTextView CellCodeDetail = new TableTextView(context, TableTextView.TextDetailType);
            CellCodeDetail.setText(invItemsModel.getI_CODE());
            tr.addView(CellCodeDetail);

            TableTextView CellNameDetail = new TableTextView(context, TableTextView.TextDetailType);
            // Same language rule as the search: id 0 shows I_NAME, any other id shows I_E_NAME.
            if (getLanguageId() == 0) {
                CellNameDetail.setText(invItemsModel.getI_NAME());
            } else {
                CellNameDetail.setText(invItemsModel.getI_E_NAME());
            }
            tr.addView(CellNameDetail);

            TableTextView CellUnit = new TableTextView(context, TableTextView.TextDetailType);
            CellUnit.setText(invItemsModel.getITM_UNT());
            tr.addView(CellUnit);

            TableTextView CellBarcodeDetail = new TableTextView(context, TableTextView.TextDetailType);
            CellBarcodeDetail.setText(invItemsModel.getBARCODE());
            tr.addView(CellBarcodeDetail);

            TableTextView CellBatchDetail = new TableTextView(context, TableTextView.TextDetailType);
            CellBatchDetail.setText(invItemsModel.getBATCH_NO());
            tr.addView(CellBatchDetail);

            TableTextView CellExprieDetail = new TableTextView(context, TableTextView.TextDetailType);
            CellExprieDetail.setText(invItemsModel.getEXPIRE_DATE());
            tr.addView(CellExprieDetail);

            // The tag holds the 0-based index into the result list, one less than the number shown
            // in the first cell.
            tr.setTag(StartRow);
            mTableLayout.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

            StartRow++;
        }

        // Hidden after every fill, including a fill that adds no rows.
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Detaches the change listeners of loaded queries when the activity stops, so later Realm
     * changes no longer rebuild the table.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (notInvItemsList != null && notInvItemsList.isLoaded())
            notInvItemsList.removeAllChangeListeners();

        if (notInvItemsSearchReusultList != null && notInvItemsSearchReusultList.isLoaded())
            notInvItemsSearchReusultList.removeAllChangeListeners();
    }


}
