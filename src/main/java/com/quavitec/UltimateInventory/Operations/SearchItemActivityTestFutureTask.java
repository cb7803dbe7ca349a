/*
 * Searches stored items by keyword and shows the matches in a scrollable table that loads in pages
 * of up to 30 rows, with a floating header that appears once the table is scrolled. The intent's
 * invSrch flag picks the mode. Without it the item catalogue is searched, and tapping a row
 * returns that item's barcode to the caller. With it the inventory detail records of the docNo
 * document are searched, and tapping a row opens an edit dialog. Each search starts an
 * asynchronous Realm query whose change listener rebuilds the table, or in inventory mode patches
 * it after an edit or a deletion. Rows are appended by FillTableRows, first from
 * InsertItemsToTable and later from the scroll listener at the table's bottom, both driven by the
 * shared StartIndex and ResultSize counters.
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
import android.view.ViewGroup;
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

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.ItemsControlleres;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.DialogHelper;
import com.quavitec.UltimateInventory.Utilities.TableTextView;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Listener callbacks share screen state through fields: the two result sets, the paging counters
 * and the selected-row tag all live on the activity.
 */
public class SearchItemActivityTestFutureTask extends BaseActivity {

    Context context;
    EditText edKeyword;
    ImageView ivSearch;
    /**
     * Live results of the catalogue search, replaced by each search and read again by the scroll
     * listener and by row clicks.
     */
    RealmResults<Tbl_Items> itmesLists;
    /**
     * Live results of the inventory search for DocNo; plays the same role as itmesLists in
     * inventory mode.
     */
    RealmResults<Tbl_INV_Machine_Dtl> invItmesLists;
    /**
     * Set once from the invSrch extra and then fixed for the activity's life; it chooses the
     * query, the column set and what a row tap does.
     */
    boolean FlagInvSearch = false;
    private int DocNo;
    ProgressDialog progressDialog;

    RelativeLayout DataLayout;
    TableRow mRowHeader;
    ScrollView mScrollView;
    TableLayout mTableLayout;
    TextView ErrorMsg;
    ProgressBar progressBar;
    HorizontalScrollView HeaderHorizontalScroll, BodyHorizontalScroll;
    private DisplayMetrics displayMetrics;
    private int Screenwidth;

    /**
     * Paging counters: ResultSize is the result count (or the first page's row count), StartIndex
     * the list index of the next row to add, Size the row count of the next page, and PageSize the
     * most rows added at once.
     */
    int ResultSize = 0;
    int StartIndex = 0;
    int Size = 0;
    int PageSize = 30;

    private List<Object> SelectedRowTag = new ArrayList<>();
    /**
     * Result count captured when a row is tapped in inventory mode. It is reset to zero by each
     * new search, so the first delivery after a search always takes the rebuild path.
     */
    private int CurrentListSize;

    /**
     * Order matters: views are bound before listeners attach to them, and the screen width is read
     * before any search can reach SetTableWidth.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_item);
        context = this;
        FlagInvSearch = getIntent().getBooleanExtra("invSrch", false);
        DocNo = getIntent().getIntExtra("docNo", 0);

        DefineToolbar(getString(R.string.titlbar_search), false);

        DefineViews();

        SetOnClickListeners();

        getScreenWidth();

        SetScrollViewListner();

        // SelectedRowTag is seeded with two nulls so that set(0, ..), set(1, ..) and get(0) never
        // go out of range. It holds the tapped row's tag: index 0 the row's record and index 1 its
        // position in the results; a null record means no row is selected.
        SelectedRowTag.add(null);
        SelectedRowTag.add(null);

    }


    /**
     * Wires the keyword field and the search icon so that both lead to GetItems with the mode read
     * at creation.
     */
    private void SetOnClickListeners() {
        edKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same path as tapping the search icon.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ivSearch.performClick();
                    return true;
                }

                return false;
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetItems(FlagInvSearch);
            }
        });

    }

    /**
     * Starts an asynchronous query for the current keyword. Nothing is drawn here; the change
     * listener draws the table once results arrive and again on each later change to them.
     */
    private void GetItems(boolean FlagInvSearch) {
        if (!FlagInvSearch) {
            // The previous result set's listener goes, so only this search redraws the table.
            if (itmesLists != null)
                itmesLists.removeAllChangeListeners();

            // Language id 0 matches on I_NAME and any other id on I_E_NAME. The code and barcode
            // fields are matched in both cases, with the barcode compared against the untrimmed
            // keyword.
            if (getLanguageId() == 0)
                itmesLists = ItemsControlleres.getItems(realm).where()
                        .contains("I_NAME", edKeyword.getText().toString().trim()).or()
                        .contains("I_CODE", edKeyword.getText().toString().trim()).or()
                        .contains("BARCODE", edKeyword.getText().toString()).findAllAsync();
            else
                itmesLists = ItemsControlleres.getItems(realm).where()
                        .contains("I_E_NAME", edKeyword.getText().toString().trim()).or()
                        .contains("I_CODE", edKeyword.getText().toString().trim()).or()
                        .contains("BARCODE", edKeyword.getText().toString()).findAllAsync();


            itmesLists.addChangeListener(new RealmChangeListener<RealmResults<Tbl_Items>>() {
                @Override
                public void onChange(RealmResults<Tbl_Items> element) {
                    // An empty result clears the table and shows only a toast, so the previous
                    // matches do not stay on screen.
                    if (element.size() > 0) {
                        // The delivered results replace the field before the rebuild, because
                        // InsertItemsToTable and later pages read itmesLists.
                        itmesLists = element;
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
            // The previous result set's listener goes, and a new search starts with no row
            // selected, so its results rebuild the table.
            if (invItmesLists != null)
                invItmesLists.removeAllChangeListeners();
            SelectedRowTag.set(0, null);
            CurrentListSize = 0;

            // The records are first limited to this document, then narrowed to those whose name,
            // code or barcode contains the keyword.
            invItmesLists = InventoryControllers.getInvMachineDtl(realm).where()
                    .equalTo("Doc_No", DocNo).findAllAsync();

            invItmesLists = invItmesLists.where()
                    .contains("I_NAME", edKeyword.getText().toString().trim()).or()
                    .contains("I_CODE", edKeyword.getText().toString().trim()).or()
                    .contains("Barcode", edKeyword.getText().toString()).findAllAsync();

            invItmesLists.addChangeListener(new RealmChangeListener<RealmResults<Tbl_INV_Machine_Dtl>>() {
                @Override
                public void onChange(RealmResults<Tbl_INV_Machine_Dtl> element) {

                    // Comparing the new size with the size saved at the tap shows what the dialog
                    // did: the same or a larger size means a quantity edit, and a smaller size
                    // means a deletion. For example, with 10 rows at the tap, saving an edit
                    // delivers 10 and updates one cell, while deleting delivers 9 and removes one
                    // row.
                    int ListSize = element.size();

                    if (element.size() > 0) {

                        if (ListSize >= CurrentListSize) {

                            // With nothing selected the delivery comes from a new search, so the
                            // whole table is rebuilt.
                            if (SelectedRowTag.get(0) == null) {
                                clearTable();
                                InsertItemsToTable();
                                SetTableWidth();
                                hideKeybord();
                            } else {
                                // The edited record is found by RecNo, and its new quantity is
                                // written into the fourth cell, the quantity column.
                                // findViewWithTag compares SelectedRowTag with each row's tag list
                                // by list equality, element by element, so it finds the row that
                                // holds the same record and index.
                                for (int i = 0; i < element.size(); i++) {

                                    if (((Tbl_INV_Machine_Dtl) SelectedRowTag.get(0)).getRecNo() == element.get(i).getRecNo()) {
                                        ((TextView) ((TableRow) mTableLayout.findViewWithTag(SelectedRowTag)).getChildAt(3)).setText(element.get(i).getiQty().toString());
                                        break;
                                    }
                                }
                            }

                        } else {
                            // A drop of exactly one row removes just the selected row. Larger drops
                            // rebuild the whole table. Either way no row stays selected.
                            if ((CurrentListSize - ListSize) == 1) {
                                mTableLayout.removeView(mTableLayout.findViewWithTag(SelectedRowTag));
                                SelectedRowTag.set(0, null);
                            } else {
                                SelectedRowTag.set(0, null);
                                clearTable();
                                InsertItemsToTable();
                                SetTableWidth();
                                hideKeybord();
                            }

                        }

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
     * Resets the table for a fresh fill. Paging restarts at index 0, the view scrolls back to the
     * top, and the progress bar shows until FillTableRows hides it.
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

    private void DefineViews() {
        edKeyword = findViewById(R.id.ed_itemKeyword);
        ivSearch = findViewById(R.id.ivSearchItems);

        mRowHeader = findViewById(R.id.header_row);
        mScrollView = findViewById(R.id.scroll);
        DataLayout = findViewById(R.id.data_layout);
        mTableLayout = findViewById(R.id.table_layout);
        // Stretching all columns lets the table take up spare width during layout.
        mTableLayout.setStretchAllColumns(true);
        progressBar = findViewById(R.id.progressbar);
        HeaderHorizontalScroll = findViewById(R.id.horizontal_scrollview_header);
        BodyHorizontalScroll = findViewById(R.id.horizontal_scrollview);
        // Keeps the floating header scrolled sideways along with the table body.
        BodyHorizontalScroll.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int scrollX = BodyHorizontalScroll.getScrollX();
                        HeaderHorizontalScroll.setScrollX(scrollX);
                    }
                });
    }

    /**
     * Watches vertical scrolling so it can show the floating header and append the next page once
     * the bottom is reached.
     */
    private void SetScrollViewListner() {
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {

                        // The live list size is read on every scroll, so here ResultSize holds the
                        // full count, even though InsertItemsToTable capped it at one page.
                        if (!FlagInvSearch) {
                            if (itmesLists == null || itmesLists.size() == 0)
                                return;
                            else
                                ResultSize = itmesLists.size();
                        } else {
                            if (invItmesLists == null || invItmesLists.size() == 0)
                                return;
                            else
                                ResultSize = invItmesLists.size();
                        }

                        // The floating header appears only after scrolling away from the top, and
                        // its cells are first sized to match the table's header row.
                        if (mScrollView.getScrollY() > 0) {
                            SetHeaderWidth();
                            mRowHeader.setVisibility(View.VISIBLE);
                        }

                        // diff is the distance from the content's bottom edge to the bottom of the
                        // visible area; it is zero only when scrolled exactly to the end.
                        View view = mScrollView.getChildAt(mScrollView
                                .getChildCount() - 1);
                        int diff = (view.getBottom() - (mScrollView.getHeight() + mScrollView
                                .getScrollY()));

                        // reached the bottom: load the next page
                        if (diff == 0) {
                            // The table's first child is its header row, so the child count minus
                            // one is both the number of data rows already added and the index of
                            // the next one. With 85 results and 30 rows shown, StartIndex is 30
                            // and Size 55 is capped to 30. After that page Size is 25, and once
                            // all 85 are shown Size is 0, so no row is added.
                            StartIndex = mTableLayout.getChildCount() - 1;
                            Size = ResultSize - (mTableLayout.getChildCount() - 1);

                            if (Size > PageSize) {
                                Size = PageSize;
                            }

                            if (!FlagInvSearch)
                                FillTableRows(itmesLists, StartIndex, Size);
                            else
                                FillTableRows(invItmesLists, StartIndex, Size);
                        }
                    }
                });
    }

    /**
     * Builds the table's header row and the matching floating header, then adds the first page.
     * Both headers must keep the same columns in the same order, because SetHeaderWidth copies
     * widths cell by cell and ShowHideColumn collapses columns by index: #, code, name, quantity
     * (inventory mode only), unit, barcode, batch number, expiry date.
     */
    private void InsertItemsToTable() {

        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TableTextView tv = new TableTextView(context, TableTextView.TextHeaderType);
        tv.setText("#");
        tableRow.addView(tv);

        TableTextView tv_hcode = new TableTextView(context, TableTextView.TextHeaderType);
        tv_hcode.setText(R.string.colmn_item_code);
        tableRow.addView(tv_hcode);

        TableTextView tv_hitm_name = new TableTextView(context, TableTextView.TextHeaderType);
        tv_hitm_name.setText(R.string.column_item_name);
        tableRow.addView(tv_hitm_name);

        if (FlagInvSearch) {
            TableTextView tv_hitm_qunt = new TableTextView(context, TableTextView.TextHeaderType);
            tv_hitm_qunt.setText(R.string.column_item_qunt);
            tableRow.addView(tv_hitm_qunt);
        }


        TableTextView tv_hitm_unit = new TableTextView(context, TableTextView.TextHeaderType);
        tv_hitm_unit.setText(R.string.column_item_unit);
        tableRow.addView(tv_hitm_unit);

        TableTextView tv_hitm_barcode = new TableTextView(context, TableTextView.TextHeaderType);
        tv_hitm_barcode.setText(R.string.column_item_barcode);
        tableRow.addView(tv_hitm_barcode);

        TableTextView tv_hbatch_no = new TableTextView(context, TableTextView.TextHeaderType);
        tv_hbatch_no.setText(R.string.batch_no);
        tableRow.addView(tv_hbatch_no);

        TableTextView tv_expire_date = new TableTextView(context, TableTextView.TextHeaderType);
        tv_expire_date.setText(R.string.expire_date);
        tableRow.addView(tv_expire_date);


        // Tapping the header row resets every data row, from child 1 on, to the unselected
        // background.
        tableRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    View view = mTableLayout.getChildAt(i);
                    if (view instanceof TableRow) {
                        for (int j = 0; j < ((TableRow) view).getChildCount(); j++) {
                            View view1 = ((TableRow) view).getChildAt(j);
                            view1.setBackgroundResource(R.drawable.table_row_item);
                        }
                    }
                }
            }

        });

        // The floating header repeats the same cells outside the scrolling table, so it can stay
        // in view while the rows scroll.
        TextView tv_num = new TableTextView(context, TableTextView.TextHeaderType);
        tv_num.setText("#");
        mRowHeader.addView(tv_num);

        TextView tv_code = new TableTextView(context, TableTextView.TextHeaderType);
        tv_code.setText(R.string.colmn_item_code);
        mRowHeader.addView(tv_code);

        TextView tv_itm_name = new TableTextView(context, TableTextView.TextHeaderType);
        tv_itm_name.setText(R.string.column_item_name);
        mRowHeader.addView(tv_itm_name);

        if (FlagInvSearch) {
            TextView tv_qunt = new TableTextView(context, TableTextView.TextHeaderType);
            tv_qunt.setText(R.string.column_item_qunt);
            mRowHeader.addView(tv_qunt);
        }


        TextView tv_itm_unit = new TableTextView(context, TableTextView.TextHeaderType);
        tv_itm_unit.setText(R.string.column_item_unit);
        mRowHeader.addView(tv_itm_unit);

        TextView tv_barcode = new TableTextView(context, TableTextView.TextHeaderType);
        tv_barcode.setText(R.string.column_item_barcode);
        mRowHeader.addView(tv_barcode);

        TextView tv_BATCH_NO = new TableTextView(context, TableTextView.TextHeaderType);
        tv_BATCH_NO.setText(R.string.batch_no);
        mRowHeader.addView(tv_BATCH_NO);

        TextView tv_EXPIRE_DATE = new TableTextView(context, TableTextView.TextHeaderType);
        tv_EXPIRE_DATE.setText(R.string.expire_date);
        mRowHeader.addView(tv_EXPIRE_DATE);

        mTableLayout.addView(tableRow, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The first page starts at StartIndex, which clearTable has set to 0, and holds at most
        // PageSize rows.
        if (!FlagInvSearch) {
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


        // The data area becomes visible only after the first page has been added.
        DataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Appends size rows from list, starting at index st; callers must keep st + size within the
     * list. Each row gets its own click listener. At the end of the page the progress bar is
     * hidden and disabled columns are collapsed.
     */
    private void FillTableRows(final RealmResults list, int st, int size) {

        for (int i = 0; i < size; i++) {

            // Catalogue rows: st advances before the number cell is set, so the shown number is
            // 1-based, while the tag, st - 1, is the record's 0-based index in itmesLists.
            if (!FlagInvSearch) {
                final Tbl_Items items = (Tbl_Items) list.get(st);
                final TableRow row = new TableRow(context);
                row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TableTextView tv_num = new TableTextView(context, TableTextView.TextDetailType);
                st++;
                tv_num.setText(String.valueOf(st));
                row.addView(tv_num);

                TableTextView tv_code = new TableTextView(context, TableTextView.TextDetailType);
                tv_code.setText(items.getI_CODE());
                row.addView(tv_code);

                TableTextView tv_itm_name = new TableTextView(context, TableTextView.TextDetailType);
                if (getLanguageId() == 0)
                    tv_itm_name.setText(items.getI_NAME());
                else
                    tv_itm_name.setText(items.getI_E_NAME());

                row.addView(tv_itm_name);


                TableTextView tv_itm_unit = new TableTextView(context, TableTextView.TextDetailType);
                tv_itm_unit.setText(items.getITM_UNT());
                row.addView(tv_itm_unit);

                TableTextView tv_barcode = new TableTextView(context, TableTextView.TextDetailType);
                tv_barcode.setText(items.getBARCODE());
                row.addView(tv_barcode);


                TableTextView tv_BATCH_NO = new TableTextView(context, TableTextView.TextDetailType);
                tv_BATCH_NO.setText(items.getBATCH_NO());
                row.addView(tv_BATCH_NO);


                TableTextView tv_EXPIRE_DATE = new TableTextView(context, TableTextView.TextDetailType);
                tv_EXPIRE_DATE.setText(items.getEXPIRE_DATE());
                row.addView(tv_EXPIRE_DATE);

                row.setTag(st - 1);

                mTableLayout.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // This listener is set again for every row added, so the header keeps the one set
                // for the page's last row.
                mRowHeader.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        for (int i = 1; i <= mTableLayout.getChildCount(); i++) {
                            View view = mTableLayout.getChildAt(i);
                            if (view instanceof TableRow) {
                                if (i == 0) continue;
                                for (int j = 1; j < ((TableRow) view).getChildCount(); j++) {
                                    View view1 = ((TableRow) view).getChildAt(j);
                                    view1.setBackgroundResource(R.drawable.table_row_item);
                                }
                            }
                        }

                        for (int i = 0; i < row.getChildCount(); i++) {
                            View view = ((TableRow) v).getChildAt(i);
                            view.setBackgroundResource(R.drawable.table_row_foucs);
                        }
                    }
                });

                // Tapping a row highlights only that row, then returns its barcode to the caller,
                // looking the record up again by the index in its tag.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                            View view1 = mTableLayout.getChildAt(i);
                            if (view1 instanceof TableRow) {
                                for (int j = 0; j < ((TableRow) view1).getChildCount(); j++) {
                                    View view2 = ((TableRow) view1).getChildAt(j);
                                    view2.setBackgroundResource(R.drawable.table_row_item);
                                }
                            }
                        }

                        for (int i = 0; i < row.getChildCount(); i++) {
                            View view1 = ((TableRow) view).getChildAt(i);
                            view1.setBackgroundResource(R.drawable.table_row_foucs);
                        }

                        // A missing or blank barcode keeps the screen open with a message instead
                        // of returning an empty result.
                        if (itmesLists.get((Integer) view.getTag()).getBARCODE() == null
                                || itmesLists.get((Integer) view.getTag()).getBARCODE().trim().equalsIgnoreCase("")) {
                            Toast.makeText(context, R.string.msg_err_no_barcode, Toast.LENGTH_SHORT).show();
                        } else {
                            // The barcode goes back under the result key with RESULT_OK, and the
                            // activity closes.
                            Intent intent = new Intent();
                            intent.putExtra("result", itmesLists.get((Integer) view.getTag()).getBARCODE());
                            setResult(RESULT_OK, intent);
                            finish();
                        }


                    }
                });
            } else {
                final Tbl_INV_Machine_Dtl items = (Tbl_INV_Machine_Dtl) list.get(st);
                final TableRow row = new TableRow(context);
                row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Inventory rows show the record's RecNo in the first column instead of a running
                // number, and the quantity in the fourth.
                TableTextView tv_RecNo = new TableTextView(context, TableTextView.TextDetailType);
                tv_RecNo.setText(String.valueOf(items.getRecNo()));
                row.addView(tv_RecNo);

                TableTextView tv_code = new TableTextView(context, TableTextView.TextDetailType);
                tv_code.setText(items.getI_CODE());
                row.addView(tv_code);

                TableTextView tv_itm_name = new TableTextView(context, TableTextView.TextDetailType);
                tv_itm_name.setText(items.getI_NAME());
                row.addView(tv_itm_name);

                TableTextView tv_itm_qunt = new TableTextView(context, TableTextView.TextDetailType);
                tv_itm_qunt.setText(String.valueOf(items.getiQty()));
                row.addView(tv_itm_qunt);

                TableTextView tv_itm_unit = new TableTextView(context, TableTextView.TextDetailType);
                tv_itm_unit.setText(items.getI_Unit());
                row.addView(tv_itm_unit);

                TableTextView tv_barcode = new TableTextView(context, TableTextView.TextDetailType);
                tv_barcode.setText(items.getBarcode());
                row.addView(tv_barcode);

                TableTextView tv_BATCH_NO = new TableTextView(context, TableTextView.TextDetailType);
                tv_BATCH_NO.setText(items.getBATCH_NO());
                row.addView(tv_BATCH_NO);

                TableTextView tv_EXPIRE_DATE = new TableTextView(context, TableTextView.TextDetailType);
                tv_EXPIRE_DATE.setText(items.getEXPIRE_DATE());
                row.addView(tv_EXPIRE_DATE);

                // Each inventory row is tagged with its own list of its record and index; a tap
                // copies it into SelectedRowTag.
                List<Object> rowTag = new ArrayList<>();
                rowTag.add(items);
                rowTag.add(st);
                row.setTag(rowTag);

                mTableLayout.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Here st advances only after it has been stored in the tag, so the tag holds the
                // record's 0-based index.
                st++;

                mRowHeader.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        for (int i = 1; i <= mTableLayout.getChildCount(); i++) {
                            View view = mTableLayout.getChildAt(i);
                            if (view instanceof TableRow) {
                                if (i == 0) continue;
                                for (int j = 1; j < ((TableRow) view).getChildCount(); j++) {
                                    View view1 = ((TableRow) view).getChildAt(j);
                                    view1.setBackgroundResource(R.drawable.table_row_item);
                                }
                            }
                        }

                        for (int i = 0; i < row.getChildCount(); i++) {
                            View view = ((TableRow) v).getChildAt(i);
                            view.setBackgroundResource(R.drawable.table_row_foucs);
                        }
                    }
                });

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the previously selected row is reset, found by its tag, instead of
                        // every row.
                        if (SelectedRowTag.get(0) != null) {
                            TableRow tableRow = mTableLayout.findViewWithTag(SelectedRowTag);
                            for (int i = 0; i < tableRow.getChildCount(); i++) {
                                View view1 = tableRow.getChildAt(i);
                                view1.setBackgroundResource(R.drawable.table_row_item);
                            }
                        }

                        for (int i = 0; i < row.getChildCount(); i++) {
                            View view1 = ((TableRow) view).getChildAt(i);
                            view1.setBackgroundResource(R.drawable.table_row_foucs);
                        }

                        // The row and the result size are recorded before the edit dialog opens.
                        // The change listener compares against the size to tell an edited row from
                        // a deleted one.
                        SelectedRowTag.set(0, ((List) row.getTag()).get(0));
                        SelectedRowTag.set(1, ((List) row.getTag()).get(1));
                        CurrentListSize = invItmesLists.size();

                        // The dialog gets the record itself along with the shared realm. Later
                        // changes to the search results are handled by the change listener set in
                        // GetItems.
                        DialogHelper dlg = new DialogHelper(context);
                        dlg.editInventoriedItemDialog(BaseActivity.realm, (Tbl_INV_Machine_Dtl) ((List) row.getTag()).get(0), false);
                        dlg.show();
                    }
                });
            }

        }

        // This runs after every page, including an empty one, so the progress bar shown by
        // clearTable is hidden again.
        progressBar.setVisibility(View.GONE);

        ShowHideColumn();
    }

    /**
     * Collapses the batch-number and expiry-date columns when the user's settings turn them off.
     * Their indexes shift by one in inventory mode because of the extra quantity column. Columns
     * are only collapsed here, never shown again.
     */
    private void ShowHideColumn() {
        int BatchNoCol = (FlagInvSearch) ? 6 : 5;
        int ExpireCol = (FlagInvSearch) ? 7 : 6;
        if (mUser.getUse_Batch_No() == 0)
            mTableLayout.setColumnCollapsed(BatchNoCol, true);
        if (mUser.getUse_Expire_Date() == 0)
            mTableLayout.setColumnCollapsed(ExpireCol, true);

    }

    /**
     * Caches the screen width in pixels for SetTableWidth.
     */
    private void getScreenWidth() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(
                displayMetrics);
        Screenwidth = displayMetrics.widthPixels;
    }

    /**
     * Gives each floating header cell the measured width and height of the matching cell in the
     * table's header row, so the two line up. Nothing changes when the overall widths already
     * match.
     */
    private void SetHeaderWidth() {
        if (mTableLayout.getChildCount() == 0)
            return;

        TableRow row = (TableRow) mTableLayout.getChildAt(0);

        if (row.getMeasuredWidth() != mRowHeader.getMeasuredWidth()) {
            for (int i = 0; i < row.getChildCount(); i++) {
                View view = row.getChildAt(i);
                int cellWidth = view.getMeasuredWidth();
                int wrapContentSpecHeight = view.getMeasuredHeight();
                View tv = mRowHeader.getChildAt(i);
                final TableRow.LayoutParams params = new TableRow.LayoutParams(
                        cellWidth, wrapContentSpecHeight);
                tv.setLayoutParams(params);
            }
            mRowHeader.requestLayout();
        }
    }

    /**
     * Widens the columns after layout when the table is narrower than the screen.
     */
    private void SetTableWidth() {

        if (mTableLayout.getChildCount() == 0)
            return;

        mTableLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself first, so the widening runs once per call and only
                // after measured widths are available.
                mTableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int tableWidth = mTableLayout.getWidth();
                Log.e("mTableLayoutWidth", mTableLayout.getWidth() + "");


                // stretch the columns so the table fills the screen width
                if (tableWidth < Screenwidth) {
                    int difference = Screenwidth - tableWidth;
                    TableRow Row = ((TableRow) mTableLayout.getChildAt(0));
                    int childCount = Row.getChildCount();

                    // Collapsed columns get no share of the gap. They are the last two cells of
                    // every row, so the first childCount cells are exactly the visible ones.
                    if (BaseActivity.mUser.getUse_Batch_No() == 0)
                        childCount -= 1;

                    if (BaseActivity.mUser.getUse_Expire_Date() == 0)
                        childCount -= 1;

                    // Integer division drops the remainder: a 180 pixel gap over 6 visible columns
                    // adds 30 to each, and a 185 pixel gap also adds 30, leaving 5 unused.
                    int incrementValue = (difference / childCount);

                    for (int i = 0; i < mTableLayout.getChildCount(); i++) {

                        TableRow row = (TableRow) mTableLayout.getChildAt(i);

                        // Every row, the header row included, gets the same increase per column,
                        // so the columns stay aligned.
                        for (int j = 0; j < childCount; j++) {
                            View view = row.getChildAt(j);
                            int cellWidth = view.getMeasuredWidth();
                            int wrapContentSpecHeight = view.getMeasuredHeight();
                            final TableRow.LayoutParams params = new TableRow.LayoutParams(
                                    cellWidth + incrementValue, wrapContentSpecHeight);
                            view.setLayoutParams(params);
                        }

                    }

                    // The floating header's last cell receives the whole gap.
                    View view = mRowHeader.getChildAt(mRowHeader.getChildCount() - 1);
                    int cellWidth = view.getMeasuredWidth();
                    int wrapContentSpecHeight = view.getMeasuredHeight();
                    final TableRow.LayoutParams params = new TableRow.LayoutParams(
                            cellWidth + difference, wrapContentSpecHeight);
                    view.setLayoutParams(params);
                    mTableLayout.invalidate();
                    mTableLayout.requestLayout();
                }
            }
        });

    }


    /**
     * Unregisters this activity from the default EventBus as it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Result listeners are dropped when the activity stops, but only for result sets that have
     * finished loading.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (itmesLists != null && itmesLists.isLoaded())
            itmesLists.removeAllChangeListeners();

        if (invItmesLists != null && invItmesLists.isLoaded())
            invItmesLists.removeAllChangeListeners();
    }
}
