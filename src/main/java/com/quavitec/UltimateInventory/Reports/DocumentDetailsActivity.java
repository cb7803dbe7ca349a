/*
 * Shows the lines of one inventory document as a scrollable table. onCreate reads the document
 * number and title from the intent. An asynchronous Realm query on Tbl_INV_Machine_Dtl, filtered
 * by Doc_No, copies each matching line into an InvItemModel list whenever results arrive or
 * change. That list drives a table whose child 0 is a header row, followed by data rows added in
 * pages: up to 50 at first, then up to 30 more each time the vertical scroll reaches the bottom. A
 * second header row outside the table follows the table's column widths and horizontal scroll, and
 * the batch and expiry columns are collapsed according to the user's settings.
 */
package com.quavitec.UltimateInventory.Reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.Model.InvItemModel;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.TableTextView;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class DocumentDetailsActivity extends BaseActivity {

    Context context;

    ScrollView mScrollView;
    TableRow mRowHeader;
    TableLayout mTableLayout;
    CardView llSearchKeyword;
    RelativeLayout DataLayout;
    TextView ErrorMsg;
    private int Screenwidth;
    private DisplayMetrics displayMetrics;
    ProgressBar progressBar;
    /**
     * FillTableRows adds rows only while this is false.
     */
    boolean FlagInvSearch = false;
    /**
     * ResultSize caps the first page and PageSize caps each later page. StartIndex is the list
     * index of the next row to add, and Size is the row count for the page being added.
     */
    int ResultSize = 50, StartIndex = 0, Size = 0, PageSize = 30;
    HorizontalScrollView HeaderHorizontalScroll, BodyHorizontalScroll;
    ProgressDialog progressDialog;
    /**
     * Holds the document's lines in query order; table child k (k ≥ 1) shows element k - 1,
     * because pages are always appended after the rows already shown.
     */
    List<InvItemModel> invItemModelList = new ArrayList<>();
    private int DocNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_details);
        context = this;
        DefineViews();
        getScreenWidth();
        SetScrollViewListner();
        // The extra must hold at least one underscore. The text before the first underscore is
        // parsed as the number and the next segment becomes the toolbar title, so "15_Stock" gives
        // 15 and "Stock". A missing extra or a non-numeric first part throws here.
        DocNo = Integer.parseInt(getIntent().getStringExtra("DocNo").split("_")[0]);
        DefineToolbar(getIntent().getStringExtra("DocNo").split("_")[1], false);
        // -1 marks a document that doesn't exist, so only a toast is shown and no query runs.
        if (DocNo == -1)
            Toast.makeText(context, "Doc No Doesn't Exist", Toast.LENGTH_SHORT).show();
        else
            GetInvItemsGrouped(DocNo);

    }

    /**
     * The progress bar shown here is hidden by the change listener once it has handled a result,
     * whether or not that result was empty.
     */
    private void GetInvItemsGrouped(int docNo) {

        progressBar.setVisibility(View.VISIBLE);

        String[] fieldNames = {"I_CODE", "I_Unit", "EXPIRE_DATE", "BATCH_NO"};

        // findAllAsync returns at once. The listener then runs on this thread when the first
        // results are ready, and again after each later change to matching objects.
        realm.where(Tbl_INV_Machine_Dtl.class)
                .equalTo("Doc_No", docNo).findAllAsync().addChangeListener(new RealmChangeListener<RealmResults<Tbl_INV_Machine_Dtl>>() {
            @Override
            public void onChange(RealmResults<Tbl_INV_Machine_Dtl> invMachineDtls) {
                // The listener runs again whenever the document's lines change, so the list, both
                // header rows and the table are rebuilt from the first row each time.
                invItemModelList.clear();
                mTableLayout.removeAllViews();
                mRowHeader.removeAllViews();
                StartIndex = 0;
                for (Tbl_INV_Machine_Dtl tbl_inv_machine_dtl : invMachineDtls) {
                    InvItemModel invItemModel = new InvItemModel();
                    invItemModel.setBarcode(tbl_inv_machine_dtl.getBarcode());
                    invItemModel.setI_NAME(tbl_inv_machine_dtl.getI_NAME());
                    invItemModel.setEXPIRE_DATE(tbl_inv_machine_dtl.getEXPIRE_DATE());
                    invItemModel.setBATCH_NO(tbl_inv_machine_dtl.getBATCH_NO());
                    invItemModel.setW_CODE(tbl_inv_machine_dtl.getW_CODE());
                    invItemModel.setI_Unit(tbl_inv_machine_dtl.getI_Unit());
                    invItemModel.setI_CODE(tbl_inv_machine_dtl.getI_CODE());
                    invItemModel.setRecNo(tbl_inv_machine_dtl.getRecNo());
                    // The quantity is stored as the plain text of iQty and shown as is in the
                    // quantity column.
                    invItemModel.setTotalQuantity(String.valueOf(tbl_inv_machine_dtl.getiQty()));

                    invItemModelList.add(invItemModel);
                }

                // With no lines, the table stays empty and only the no-data toast is shown.
                if (invItemModelList.size() > 0) {
                    InsertItemsToTable();
                    SetTableWidth();
                } else
                    Toast.makeText(context, R.string.no_data_found, Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });


    }

    private void DefineViews()
    {
        mRowHeader = findViewById(R.id.header_row);
        mScrollView = findViewById(R.id.scroll);
        DataLayout = findViewById(R.id.data_layout);
        mTableLayout = findViewById(R.id.table_layout);

        llSearchKeyword = findViewById(R.id.llSearchKeyword);
        llSearchKeyword.setVisibility(View.GONE);

        // Stretching lets the columns share any spare width of the table.
        mTableLayout.setStretchAllColumns(true);
        progressBar = findViewById(R.id.progressbar);

        HeaderHorizontalScroll = findViewById(R.id.horizontal_scrollview_header);
        BodyHorizontalScroll = findViewById(R.id.horizontal_scrollview);
        // Keeps the floating header scrolled sideways along with the table body.
        BodyHorizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = BodyHorizontalScroll.getScrollX();
                HeaderHorizontalScroll.setScrollX(scrollX);
            }
        });
    }

    /**
     * Stores the display width in pixels; SetTableWidth widens the table up to this value.
     */
    private void getScreenWidth() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Screenwidth = displayMetrics.widthPixels;
    }

    /**
     * Sums iQty and I_SQty over all stored lines with the same item code, then expresses the total
     * as whole packs and leftover small units, joined by a dot. P_Size is the number of small
     * units per pack and must be nonzero for a meaningful result.
     */
    private String getInvQuantity(Tbl_INV_Machine_Dtl invMachineDtl) {
        double totalQuantity = 0, totalSQuantity = 0;
        // When expiry dates are in use, both sums count only lines that also share this line's
        // expiry date.
        if (mUser.getUse_Expire_Date() == 1) {
            totalQuantity = (Double) InventoryControllers.getInvMachineDtl(realm).where()
                    .equalTo("I_CODE", invMachineDtl.getI_CODE())
                    .equalTo("EXPIRE_DATE", invMachineDtl.getEXPIRE_DATE())
                    .sum("iQty");

            totalSQuantity = (Double) InventoryControllers.getInvMachineDtl(realm).where()
                    .equalTo("I_CODE", invMachineDtl.getI_CODE())
                    .equalTo("EXPIRE_DATE", invMachineDtl.getEXPIRE_DATE())
                    .sum("I_SQty");

        } else {
            totalQuantity = (Double) InventoryControllers.getInvMachineDtl(realm)
                    .where().equalTo("I_CODE", invMachineDtl.getI_CODE()).sum("iQty");

            totalSQuantity = (Double) InventoryControllers.getInvMachineDtl(realm)
                    .where().equalTo("I_CODE", invMachineDtl.getI_CODE())
                    .equalTo("EXPIRE_DATE", invMachineDtl.getEXPIRE_DATE())
                    .sum("I_SQty");
        }
        // Example: with P_Size 4, totalQuantity 2 and totalSQuantity 3, q = (8 + 3) / 4 = 2.75,
        // the leftover is 0.75 × 4 = 3, and the result is "2.3".
        Double q = (totalQuantity * invMachineDtl.getP_Size() + totalSQuantity) / invMachineDtl.getP_Size();
        Double numsmallItem = (q - q.intValue()) * invMachineDtl.getP_Size();
        return String.format(q.intValue() + "." + numsmallItem.intValue());
    }

    /**
     * Handles vertical scrolling. It reveals the detached header once the user scrolls down, and
     * it appends the next page of rows when the bottom is reached.
     */
    private void SetScrollViewListner() {
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Before any data has loaded there is nothing to align or page, so scrolling does
                // nothing.
                if (invItemModelList == null || invItemModelList.size() ==
                        0)
                    return;
                // The detached header appears after the first scroll down, with its cell widths
                // copied from the table's header row.
                if (mScrollView.getScrollY() > 0) {
                    SetHeaderWidth();
                    mRowHeader.setVisibility(View.VISIBLE);
                }
                // The check is true only when the last child's bottom edge exactly meets the
                // bottom of the visible area.
                if ((mScrollView.getChildAt(mScrollView.getChildCount() - 1).getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY())) == 0) {
                    // Child 0 is the header, so the child count minus one is the number of rows
                    // already shown. Example: 120 lines with 50 shown gives StartIndex 50, and the
                    // 70 remaining are capped to 30, so elements 50 to 79 are added. Once every
                    // line is shown, Size is 0 and no rows are added.
                    StartIndex = mTableLayout.getChildCount() - 1;
                    Size = invItemModelList.size() - (mTableLayout.getChildCount() - 1);
                    if (Size > PageSize) Size = PageSize;
                    FillTableRows(invItemModelList, StartIndex, Size);

                }
            }
        });
    }

    /**
     * Copies each cell size from the table's header row into the matching cell of the detached
     * header. Both rows are built with the same nine columns in the same order.
     */
    private void SetHeaderWidth() {
        if (mTableLayout.getChildCount() == 0) return;

        TableRow row = (TableRow) mTableLayout.getChildAt(0);
        // The cells are rebuilt only when the two rows' overall widths differ, which avoids a
        // relayout on every scroll event.
        if (row.getMeasuredWidth() != mRowHeader.getMeasuredWidth()) {
            for (int i = 0; i < row.getChildCount(); i++) {
                View currentView = row.getChildAt(i);
                int width = currentView.getMeasuredWidth();
                int height = currentView.getMeasuredHeight();
                mRowHeader.getChildAt(i).setLayoutParams(new TableRow.LayoutParams(width, height));
            }
            mRowHeader.requestLayout();
        }
    }

    /**
     * Registers a listener that runs once, after the next layout pass, when the table's real width
     * is known.
     */
    private void SetTableWidth() {
        if (mTableLayout.getChildCount() == 0) return;
        mTableLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener first makes each registration run a single time, even
                // though global layout events keep coming.
                mTableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int mTableLayoutWidth = mTableLayout.getWidth();
                Log.e("mTableLayoutWidth", "" + mTableLayout.getWidth());

                // Only a table narrower than the screen is widened; a wider table keeps its size
                // and scrolls sideways.
                if (mTableLayoutWidth < Screenwidth) {
                    int difference = Screenwidth - mTableLayoutWidth;
                    TableRow tableRow = (TableRow) mTableLayout.getChildAt(0);
                    // Counts the visible columns: the nine columns of the header row, minus batch
                    // and expiry when their settings are 0 and ShowHideColumn has collapsed them.
                    int childCount = tableRow.getChildCount();
                    if (mUser.getUse_Batch_No() == 0)
                        childCount--;

                    if (mUser.getUse_Expire_Date() == 0)
                        childCount--;

                    // Example: a 1080 px screen and a 900 px table give a difference of 180. With
                    // both optional columns hidden there are 7 columns, so each gets 25 px more,
                    // and the remainder of 5 px from integer division is not spread.
                    int differenceColumn = difference / childCount;
                    for (int i = 0; i < mTableLayout.getChildCount(); i++) {
                        TableRow row = (TableRow) mTableLayout.getChildAt(i);
                        // Collapsed columns are skipped, so only visible columns are widened,
                        // whichever of batch and expiry is hidden.
                        for (int j = 0; j < row.getChildCount(); j++) {
                            if (mTableLayout.isColumnCollapsed(j))
                                continue;
                            View currentView = row.getChildAt(j);
                            int width = currentView.getMeasuredWidth();
                            int height = currentView.getMeasuredHeight();
                            currentView.setLayoutParams(new TableRow.LayoutParams(width + differenceColumn, height));
                        }
                    }
                    // The detached header's last cell takes the whole difference. SetHeaderWidth
                    // copies the widths from the table again once the user scrolls down.
                    View lastview = mRowHeader.getChildAt(mRowHeader.getChildCount() - 1);
                    int width = lastview.getMeasuredWidth();
                    int height = lastview.getMeasuredHeight();
                    lastview.setLayoutParams(new TableRow.LayoutParams(width + difference, height));

                    mTableLayout.invalidate();
                    mTableLayout.requestLayout();
                }
            }
        });
    }

    /**
     * Builds the header twice, as row 0 of the table and as the detached header row. Both must
     * keep the column order used by FillTableRows and the indices 7 and 8 used by ShowHideColumn.
     */
    private void InsertItemsToTable() {
        //add header table row
        TableRow tr1 = new TableRow(context);
        tr1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        TableTextView tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText("#");
        tr1.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.colmn_item_code);
        tr1.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.column_item_name);
        tr1.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.quantity);
        tr1.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.column_item_unit);
        tr1.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        // Under this heading, data rows show W_CODE.
        tv1.setText(R.string.column_inv_no);
        tr1.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.column_item_barcode);
        tr1.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.batch_no);
        tr1.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.expire_date);
        tr1.addView(tv1);

        // Tapping the header resets the background of every cell in every data row; the loop
        // starts at 1 to skip the header row itself.
        tr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    View child = mTableLayout.getChildAt(i);
                    if (child instanceof TableRow) {
                        TableRow row = (TableRow) child;
                        for (int j = 0; j < row.getChildCount(); j++) {
                            View cell = row.getChildAt(j);
                            cell.setBackgroundResource(R.drawable.table_row_item);
                        }
                    }
                }
            }
        });

        // The detached header repeats the same nine headings in the same order, so SetHeaderWidth
        // can match its cells to the table by index.
        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText("#");
        mRowHeader.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.colmn_item_code);
        mRowHeader.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.column_item_name);
        mRowHeader.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.quantity);
        mRowHeader.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.column_item_unit);
        mRowHeader.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.column_inv_no);
        mRowHeader.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.column_item_barcode);
        mRowHeader.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.batch_no);
        mRowHeader.addView(tv1);

        tv1 = new TableTextView(context, TableTextView.TextHeaderType);
        tv1.setText(R.string.expire_date);
        mRowHeader.addView(tv1);

        // The header must be child 0 before any data row is added, because the paging and the
        // width code assume it. The first page then holds up to 50 lines starting at StartIndex.
        mTableLayout.addView(tr1, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        FillTableRows(invItemModelList, StartIndex, Math.min(invItemModelList.size(), ResultSize));
        DataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Appends resultSize rows from startIndex onward, so startIndex + resultSize must not pass the
     * list size. Both callers keep within it.
     */
    private void FillTableRows(List<InvItemModel> invItemModelList, int startIndex, int resultSize) {
        for (int i = 0; i < resultSize; i++) {
            if (FlagInvSearch == false) {
                InvItemModel invItemModel = invItemModelList.get(startIndex);
                TableRow tr = new TableRow(context);
                tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                TableTextView tv = new TableTextView(context, TableTextView.TextDetailType);
                tv.setText(String.valueOf(invItemModel.getRecNo()));
                tr.addView(tv);

                tv = new TableTextView(context, TableTextView.TextDetailType);
                tv.setText(invItemModel.getI_CODE());
                tr.addView(tv);

                tv = new TableTextView(context, TableTextView.TextDetailType);
                if (getLanguageId() == 0)
                    tv.setText(invItemModel.getI_NAME());
                else {
                    tv.setText(invItemModel.getI_NAME());
                }
                tr.addView(tv);

                tv = new TableTextView(context, TableTextView.TextDetailType);
                tv.setText(invItemModel.getTotalQuantity());
                tr.addView(tv);

                tv = new TableTextView(context, TableTextView.TextDetailType);
                tv.setText(invItemModel.getI_Unit());
                tr.addView(tv);

                tv = new TableTextView(context, TableTextView.TextDetailType);
                tv.setText(String.valueOf(invItemModel.getW_CODE()));
                tr.addView(tv);

                tv = new TableTextView(context, TableTextView.TextDetailType);
                tv.setText(invItemModel.getBarcode());
                tr.addView(tv);

                tv = new TableTextView(context, TableTextView.TextDetailType);
                tv.setText(invItemModel.getBATCH_NO());
                tr.addView(tv);

                tv = new TableTextView(context, TableTextView.TextDetailType);
                tv.setText(invItemModel.getEXPIRE_DATE());
                tr.addView(tv);

                // Each row is tagged with its index in the list.
                tr.setTag(startIndex);
                mTableLayout.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                startIndex++;
            }
        }

        progressBar.setVisibility(View.GONE);
        // Applying the column settings after every page also registers another width pass for the
        // new rows.
        ShowHideColumn();
    }

    private void ShowHideColumn(){
        // batch no and expire date are the last two columns (7 and 8)
        if (mUser.getUse_Batch_No() == 0)
            mTableLayout.setColumnCollapsed(7, true);

        if (mUser.getUse_Expire_Date() == 0)
            mTableLayout.setColumnCollapsed(8, true);

        SetTableWidth();
    }

}
