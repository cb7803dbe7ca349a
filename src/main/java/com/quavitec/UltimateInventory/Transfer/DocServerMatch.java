/*
 * Checks documents already posted from the device against the server by sending one record count
 * per document and showing local and server counts side by side in a table. onCreate builds the
 * list of local documents and posts it. The reply arrives through the EventBus subscriber, which
 * sets each document's status, rebuilds the table and fixes column widths. invMatchesList holds
 * the local documents and also feeds the table. unMatchedDocList collects document numbers whose
 * counts differ, and the retransfer button resets those documents locally before returning to the
 * transfer screen. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * so replies are only handled while it is alive.
 */
package com.quavitec.UltimateInventory.Transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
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

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.EventBusObjects.DocServerMatchEvent;
import com.quavitec.UltimateInventory.Model.InvMachPostModel;
import com.quavitec.UltimateInventory.Model.InvMatch;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.ServerConnection.RequestObject;
import com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;
import com.quavitec.UltimateInventory.Utilities.TableTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DocServerMatch extends BaseActivity {
    private Context context;
    TableRow mRowHeader;
    ScrollView mScrollView;
    RelativeLayout DataLayout;
    TableLayout mTableLayout;
    HorizontalScrollView BodyHorizontalScroll, HeaderHorizontalScroll;
    /**
     * Posted local master records, read once in onCreate and used only to build invMatchesList.
     */
    List<Tbl_INV_Machine_Mst> tbl_inv_machine_msts = new ArrayList<>();
    /**
     * Document numbers whose local and server counts differ; filled by
     * compareServerResultWithLocal and read by the retransfer button.
     */
    List<Integer> unMatchedDocList = new ArrayList<>();
    private DisplayMetrics displayMetrics;
    private int Screenwidth;
    /**
     * One InvMatch per posted local document, in the order the database returned them; the server
     * counts and statuses are written into these same objects.
     */
    List<InvMatch> invMatchesList = new ArrayList<>();
    List<InvMatch> invMatchesListFromServer = new ArrayList<>();
    Button btnRetransfer;
    CardView cvInfo;
    ImageView ivClose;
    TextView ErrorMsg;

    /**
     * Paging state for the table. Only the first PageSize rows are drawn, so with 45 documents
     * rows 0 to 29 are shown and the rest are not.
     */
    int ResultSize = 0, StartIndex = 0, Size = 0, PageSize = 30;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doc_server_match);
        context = this;
        // Registered before the request is sent in doInvMatchWithServer, so the reply event cannot
        // arrive before a subscriber exists.
        EventBus.getDefault().register(context);

        DefineToolbar(getString(R.string.tv_doc_match_dialog), false);
        DefineDetailsTableViews();
        getScreenWidth();
        setOnViewClickListner();

        tbl_inv_machine_msts = DatabaseHelper.GetPostedInv(realm);
        // With no posted documents nothing is sent, and the table stays empty.
        if (tbl_inv_machine_msts.size() > 0) {
            for (int i = 0; i < tbl_inv_machine_msts.size(); i++) {
                InvMatch invMatche = new InvMatch();
                invMatche.setDocNo(String.valueOf(tbl_inv_machine_msts.get(i).getDoc_No()));
                invMatche.setINV_NO(tbl_inv_machine_msts.get(i).getINV_NO());
                invMatche.setInv_Details(tbl_inv_machine_msts.get(i).getInv_Details());
                invMatche.setINV_SER(tbl_inv_machine_msts.get(i).getINV_SERIAL());
                // The local record count is compared later with the server's count for the same
                // document to decide the status.
                invMatche.setRecordNoLocal(DatabaseHelper.getReocrdCount(realm, (int) tbl_inv_machine_msts.get(i).getDoc_No()));
                invMatchesList.add(invMatche);
            }

            doInvMatchWithServer();
        }

    }

    private void setOnViewClickListner() {
        btnRetransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets each mismatched document locally before opening the transfer screen, so
                // those documents can be sent again.
                for (int i = 0; i < unMatchedDocList.size(); i++) {
                    DatabaseHelper.resetInvDoc(realm, unMatchedDocList.get(i));
                }

                startActivity(new Intent(DocServerMatch.this, TransferDataActivity.class));
                // Finishing removes this activity from the back stack, and onDestroy unregisters
                // it from EventBus.
                finish();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cvInfo.setVisibility(View.GONE);
            }
        });
    }

    private void DefineDetailsTableViews() {

        cvInfo = findViewById(R.id.cvInfo);
        btnRetransfer = findViewById(R.id.btnRetransfer);
        // Hidden until a server reply reports at least one mismatched document.
        btnRetransfer.setVisibility(View.GONE);
        ivClose = findViewById(R.id.ivClose);
        mRowHeader = findViewById(R.id.header_row);
        mScrollView = findViewById(R.id.scroll);
        DataLayout = findViewById(R.id.data_layout);
        mTableLayout = findViewById(R.id.table_layout);
        HeaderHorizontalScroll = findViewById(R.id.horizontal_scrollview_header);
        BodyHorizontalScroll = findViewById(R.id.horizontal_scrollview);
        // Keeps the floating header scrolled sideways along with the table body.
        this.BodyHorizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = BodyHorizontalScroll.getScrollX();
                // Setting the scrollX value to HorizontalScrollView.
                HeaderHorizontalScroll.setScrollX(scrollX);
            }
        });
    }


    /**
     * Builds the header twice: once as the first row inside mTableLayout, and once in the separate
     * mRowHeader. SetHeaderWidth later sizes mRowHeader from the first table row.
     */
    private void InsertItemsToTable() {
        TableRow headerRow = new TableRow(this);
        headerRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

        TableTextView docNo = new TableTextView(context, TableTextView.TextHeaderType);
        docNo.setText(R.string.tbl_header_doc_no);
        headerRow.addView(docNo);

        TableTextView onyxNo = new TableTextView(context, TableTextView.TextHeaderType);
        onyxNo.setText(R.string.tbl_header_onyx_doc_no);
        headerRow.addView(onyxNo);

        TableTextView docdesc = new TableTextView(context, TableTextView.TextHeaderType);
        docdesc.setText(R.string.colmn_Doc_Desc);
        headerRow.addView(docdesc);

        TableTextView onyxRecrdCount = new TableTextView(context, TableTextView.TextHeaderType);
        onyxRecrdCount.setText(R.string.tbl_header_rcrd_count_onyx);
        headerRow.addView(onyxRecrdCount);

        TableTextView appRecrdCount = new TableTextView(context, TableTextView.TextHeaderType);
        appRecrdCount.setText(R.string.tbl_header_rcrd_count_app);
        headerRow.addView(appRecrdCount);

        TableTextView status = new TableTextView(context, TableTextView.TextHeaderType);
        status.setText(R.string.tbl_header_status);
        headerRow.addView(status);

        // Tapping the in-table header resets the background of every cell in the data rows. The
        // loop starts at 1 to skip the header row itself.
        headerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    View row = mTableLayout.getChildAt(i);
                    if (row instanceof TableRow) {
                        for (int j = 0; j < ((TableRow) row).getChildCount(); j++) {
                            View cell = ((TableRow) row).getChildAt(j);
                            cell.setBackgroundResource(R.drawable.table_row_item);
                        }
                    }
                }
            }
        });

        TableTextView rowHeaderDocNo = new TableTextView(context, TableTextView.TextHeaderType);
        rowHeaderDocNo.setText(R.string.tbl_header_doc_no);
        mRowHeader.addView(rowHeaderDocNo);

        TableTextView rowHeaderOnyxNo = new TableTextView(context, TableTextView.TextHeaderType);
        rowHeaderOnyxNo.setText(R.string.tbl_header_onyx_doc_no);
        mRowHeader.addView(rowHeaderOnyxNo);

        TableTextView rowHeaderDocDesc = new TableTextView(context, TableTextView.TextHeaderType);
        rowHeaderDocDesc.setText(R.string.colmn_Doc_Desc);
        mRowHeader.addView(rowHeaderDocDesc);

        TableTextView rowHeaderOnyxRecordCount = new TableTextView(context, TableTextView.TextHeaderType);
        rowHeaderOnyxRecordCount.setText(R.string.tbl_header_rcrd_count_onyx);
        mRowHeader.addView(rowHeaderOnyxRecordCount);

        TableTextView rowHeaderAppRecordCount = new TableTextView(context, TableTextView.TextHeaderType);
        rowHeaderAppRecordCount.setText(R.string.tbl_header_rcrd_count_app);
        mRowHeader.addView(rowHeaderAppRecordCount);

        TableTextView rowHeaderStatus = new TableTextView(context, TableTextView.TextHeaderType);
        rowHeaderStatus.setText(R.string.tbl_header_status);
        mRowHeader.addView(rowHeaderStatus);

        mTableLayout.addView(headerRow, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        ResultSize = invMatchesList.size();

        // Caps the row count at PageSize, so FillTableRows never reads past the first page.
        if ((ResultSize > PageSize)) {
            ResultSize = PageSize;
        }
        FillTableRows(invMatchesList, StartIndex, ResultSize);
    }

    /**
     * Draws ResultSize rows starting at StartIndex. The parameter copy of StartIndex advances once
     * per row, so the field of the same name is left unchanged. The caller must keep StartIndex
     * plus ResultSize within the list size, or get() throws.
     */
    private void FillTableRows(List<InvMatch> invMatchesList, int StartIndex, int ResultSize) {
        for (int i = 0; i < ResultSize; i++) {
            InvMatch invMatch = invMatchesList.get(StartIndex);

            TableRow tableRow = new TableRow(context);
            tableRow.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT));

            TableTextView docNoTV = new TableTextView(context, TableTextView.TextDetailType);
            docNoTV.setText(invMatch.getDocNo());
            tableRow.addView(docNoTV);

            TableTextView onyxDocNoTV = new TableTextView(context, TableTextView.TextDetailType);
            // A server document number of "0" is shown as an empty cell instead of the digit.
            onyxDocNoTV.setText(invMatch.getINV_NO().equalsIgnoreCase("0") ? "" : invMatch.getINV_NO());
            tableRow.addView(onyxDocNoTV);

            TableTextView detailsNoTV = new TableTextView(context, TableTextView.TextDetailType);
            detailsNoTV.setText(invMatch.getInv_Details());
            tableRow.addView(detailsNoTV);

            TableTextView onyxRecrdTV = new TableTextView(context, TableTextView.TextDetailType);
            // Before a reply is compared, the server count is whatever InvMatch holds by default;
            // the empty-string concatenation turns the int into text.
            onyxRecrdTV.setText(invMatch.getRecordNoInOnyx() + "");
            tableRow.addView(onyxRecrdTV);

            TableTextView appRecrdTV = new TableTextView(context, TableTextView.TextDetailType);
            appRecrdTV.setText(invMatch.getRecordNoLocal() + "");
            tableRow.addView(appRecrdTV);

            TableTextView statusTV = new TableTextView(context, TableTextView.TextDetailType);
            statusTV.setText(invMatch.getStatus());
            tableRow.addView(statusTV);
            // The row is tagged with the document serial, the same key
            // compareServerResultWithLocal uses to pair local and server entries.
            tableRow.setTag(invMatch.getINV_SER());
            mTableLayout.addView(tableRow, new TableLayout.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            StartIndex++;
        }
    }


    /**
     * The screen width in pixels becomes the target width that SetTableWidth stretches a narrow
     * table to fill.
     */
    private void getScreenWidth() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Screenwidth = displayMetrics.widthPixels;
    }

    /**
     * Copies each cell's measured size from the table's first row onto the matching cell of the
     * floating header, so the header columns line up with the body. This only happens when the two
     * rows' total widths differ.
     */
    private void SetHeaderWidth() {
        if (mTableLayout.getChildCount() == 0) {
            return;
        }

        // Set the width of the Header elements to the width of the mTableLayout first row
        TableRow firstTableRow = (TableRow) mTableLayout.getChildAt(0); // first row
        if (firstTableRow.getMeasuredWidth() != mRowHeader.getMeasuredWidth()) {
            for (int i = 0; i < firstTableRow.getChildCount(); i++) {
                View TableCell = firstTableRow.getChildAt(i);
                int cellWidth = TableCell.getMeasuredWidth();
                int cellHeight = TableCell.getMeasuredHeight();
                //change width of header element to this value
                TableRow.LayoutParams HeaderTableCell = new TableRow.LayoutParams(cellWidth, cellHeight);
                mRowHeader.getChildAt(i).setLayoutParams(HeaderTableCell);

            }
            mRowHeader.requestLayout();
        }

    }

    /**
     * Waits for the next layout pass before reading widths, because the table has not been
     * measured yet at call time.
     */
    private void SetTableWidth() {
        if (mTableLayout.getChildCount() == 0) {
            return;
        }
        // Get the total width of the table
        ViewTreeObserver vto = mTableLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps the requestLayout below from firing this
                // listener again and looping.
                mTableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int mTableLayoutWidth = mTableLayout.getWidth();
                Log.e("mTableLayoutWidth", mTableLayout.getWidth() + "");

                //if the mtableWidth is less than the screen width,
                // divide the extra space on all children to fill the space
                if (mTableLayoutWidth < Screenwidth) {
                    int extraWidth = Screenwidth - mTableLayoutWidth;

                    TableRow firstTableRow = (TableRow) mTableLayout.getChildAt(0); // first row
                    int childCount = firstTableRow.getChildCount();//number of cells

                    int extraWidthPerChild = extraWidth / childCount;//extra width per cell

                    //loop on all the table rows:
                    for (int i = 0; i < mTableLayout.getChildCount(); i++) {

                        TableRow tableRow = (TableRow) mTableLayout.getChildAt(i); // current row
                        //loop on cells of the row
                        for (int j = 0; j < childCount; j++) {
                            View TableCell = tableRow.getChildAt(j);
                            int cellWidth = TableCell.getMeasuredWidth();
                            int cellHeight = TableCell.getMeasuredHeight();
                            //set new width to the cell
                            TableRow.LayoutParams mParam = new TableRow.LayoutParams(cellWidth + extraWidthPerChild, cellHeight);
                            TableCell.setLayoutParams(mParam);
                        }
                    }

                    //set new width to the last header cell
                    View HeaderCell = mRowHeader.getChildAt(mRowHeader.getChildCount() - 1);
                    int cellWidth = HeaderCell.getMeasuredWidth();
                    int cellHeight = HeaderCell.getMeasuredHeight();
                    //set new width to the cell
                    TableRow.LayoutParams mParam = new TableRow.LayoutParams(cellWidth + extraWidth, cellHeight);
                    HeaderCell.setLayoutParams(mParam);

                    mTableLayout.invalidate();
                    mTableLayout.requestLayout();
                }
            }
        });
    }


    /**
     * Sends every local document in one request, along with the active number and year inherited
     * from BaseActivity. The progress dialog shown here is hidden in getDocServerMatchEvent.
     */
    private void doInvMatchWithServer() {
        if (DatabaseHelper.getSettings(realm) != null) {
            // VersionNo is only refreshed when settings exist; otherwise it keeps its earlier
            // value.
            VersionNo = String.valueOf(DatabaseHelper.getSettings(realm).getVersionNo());
        }

        ShowProgress(getString(R.string.prog_msg_get_items), getString(R.string.msg_loading));

        InvMachPostModel invMachPostModel = new InvMachPostModel();
        invMachPostModel.setActvieNo(ActiveNo);
        invMachPostModel.setYearNo(Year);
        invMachPostModel.setInvMatchList(invMatchesList);

        //send to server
        RequestObject requestObject = new RequestObject();
        requestObject.setInvMachPostModel(invMachPostModel);
        // Request code 82 must match the check in getDocServerMatchEvent, or the reply is ignored.
        requestObject.setRequestCode(ServerRequestManager.POST_DOC_MATCH_SERVER_REQUESTCODE);
        SendRequestsToServer(requestObject);
    }

    private void ShowHideColumn() {
        if (mUser.getUse_Batch_No() == 0) {
            mTableLayout.setColumnCollapsed(7, true);
        }
        if (mUser.getUse_Expire_Date() == 0) {
            mTableLayout.setColumnCollapsed(8, true);
        }
    }


    /**
     * Handles only replies carrying the doc-match request code, so events for other requests that
     * share this type are ignored. Both the response and its body must pass CheckResponse before
     * the table is touched; either failure shows an error dialog instead.
     */
    @Subscribe
    public void getDocServerMatchEvent(DocServerMatchEvent Event) {
        if (Event.getRequestCode() == ServerRequestManager.POST_DOC_MATCH_SERVER_REQUESTCODE) {
            HideProgress();
            if (CheckResponse(Event.getResponseObject())) {
                if (CheckResponse(Event.getResponseObject().getResponseObjectBody())) {
                    // Clearing first keeps a repeated reply from adding a second set of rows and
                    // header cells.
                    clearTable();
                    invMatchesListFromServer = Event.getResponseObject().getResponseObjectBody().getInvMatchList();
                    // Runs before the table is drawn, so each row already shows its server count
                    // and status.
                    compareServerResultWithLocal(invMatchesListFromServer);
                    if (invMatchesListFromServer != null && invMatchesListFromServer.size() > 0) {
                        // Start populating the table
                        InsertItemsToTable();
                        // Adjust and set the table's width
                        SetTableWidth();
                        // Adjust & Set the header's width from the first row width
                        SetHeaderWidth();

                        // The retransfer button appears only when at least one document's counts
                        // differ.
                        if (unMatchedDocList.size() > 0) {
                            btnRetransfer.setVisibility(View.VISIBLE);
                        } else {
                            btnRetransfer.setVisibility(View.GONE);
                        }

                    } else {
                        Toast.makeText(context, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(Event.getResponseObject(), ServerRequestManager.GET_INVENTORIED_ITEMS_REQUESTCODE, context));
                }
            } else {
                showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(Event.getResponseObject(), ServerRequestManager.GET_INVENTORIED_ITEMS_REQUESTCODE, context));
            }
        }
    }

    /**
     * Pairs local and server documents by serial, ignoring case. It copies the server count onto
     * the local entry and marks the entry matched when the counts are equal. If the server returns
     * a different number of documents, or null, nothing is updated at all. Example: local 12 and
     * server 12 gives matched; local 12 and server 10 gives not matched, and the document number
     * is added to unMatchedDocList.
     */
    private void compareServerResultWithLocal(List<InvMatch> invMatchesListFromServer) {
        if (invMatchesListFromServer == null || invMatchesListFromServer.size() != invMatchesList.size()) {
            return;
        }

        for (int i = 0; i < invMatchesList.size(); i++) {
            for (int j = 0; j < invMatchesListFromServer.size(); j++) {
                if (invMatchesListFromServer.get(j).getINV_SER().equalsIgnoreCase(invMatchesList.get(i).getINV_SER())) {
                    invMatchesList.get(i).setRecordNoInOnyx(invMatchesListFromServer.get(j).getRecordNoInOnyx());
                    if (invMatchesList.get(i).getRecordNoLocal() == invMatchesListFromServer.get(j).getRecordNoInOnyx()) {
                        invMatchesList.get(i).setStatus(getString(R.string.lbl_doc_status_matched));
                    } else {
                        unMatchedDocList.add(Integer.parseInt(invMatchesList.get(i).getDocNo()));
                        invMatchesList.get(i).setStatus(getString(R.string.lbl_doc_status_not_matched));
                    }

                }
            }

        }
    }

    /**
     * Resets paging and removes every table row and floating-header cell, so InsertItemsToTable
     * can rebuild both from scratch.
     */
    private void clearTable() {
        ResultSize = 0;
        mTableLayout.removeAllViews();
        mRowHeader.removeAllViews();
        mRowHeader.setVisibility(View.GONE);
        StartIndex = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }


}
