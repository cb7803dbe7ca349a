/*
 * Searches the server for inventoried item postings that match an item code and optional date,
 * document-number and warehouse filters, then shows them in a scrollable table whose header
 * scrolls separately. The search button sends a request with code 8. The reply arrives as a
 * SearchInvItemEvent on EventBus, replaces InvItemsPostedList and rebuilds the table. In the
 * detailed view, clicking an unprocessed row opens an edit dialog; a later code -1 event sends an
 * update or delete with code 81, whose reply edits the quantity cell or removes the row. Row tags
 * made of record number plus document number link table rows, list entries and pending operations.
 */
package com.quavitec.UltimateInventory.Operations;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitec.UltimateInventory.DataBase.Tbl_Warehouse;
import com.quavitec.UltimateInventory.EventBusObjects.SearchInvItemEvent;
import com.quavitec.UltimateInventory.EventBusObjects.UltimateSpinnerEvent;
import com.quavitec.UltimateInventory.Model.InvItemsPostRequestModel;
import com.quavitec.UltimateInventory.Model.InvItemsPostedModel;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.ServerConnection.RequestObject;
import com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;
import com.quavitec.UltimateInventory.Utilities.DialogHelper;
import com.quavitec.UltimateInventory.Utilities.TableTextView;
import com.quavitec.UltimateInventory.Utilities.UltimateSpinner;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnDateSetListener so both date fields share one onDateSet callback;
 * SelecteDateEditText tells that callback which field the dialog was opened for.
 */
public class SearchInventoriedItem extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    UltimateSpinner spWarehouse;
    int SelecteDateEditText=1;//1=>from date,2=>To date
    /**
     * PageSize caps how many rows one search draws. ResultSize is the list size clipped to that
     * cap, and StartIndex is the list position filling starts from; clearTable resets both to 0.
     */
    int ResultSize=0,StartIndex=0,Size=0,PageSize=30;
    /**
     * Results of the last search, shared by the table builder, checkIsProcessed and
     * getRowByRecordNo. Entries are found by the same record-number-plus-document-number key that
     * is used as the row tag. The field stays null until the first successful search fills it.
     */
    private List<InvItemsPostedModel>InvItemsPostedList;
    EditText edToDate,edFromDate,ed_itemKeyword,edFromDoc,edToDoc;
    ImageView ivClearFromDate,ivClearToDate;
    TextView ErrorMsg,tvFilterTitle;
    /**
     * Calendar of the chosen from date. It is null when none is chosen, and showDateDialog then
     * refuses to open the to-date picker.
     */
    Calendar  fromDAte;
    Button   btnSearchInvItems;
    LinearLayout llSearchData;
    Context context;
    ProgressBar progressBar;
    //**Table search header
    TableLayout mTableLayout;
    RelativeLayout DataLayout;
    HorizontalScrollView HeaderHorizontalScroll,BodyHorizontalScroll;
    TableRow mRowHeader;
    ScrollView mScrollView;
    /**
     * Kept between sending a code 81 request and handling its reply, which uses them to find the
     * row by tag and show the new quantity.
     */
    private String updatedQnty,currentRecordNo;
    /**
     * "-1" means no row is selected. WarehouseCode stays "0" until the spinner reports a choice,
     * and that value is sent as the warehouse filter.
     */
    private String SelectedRow="-1",WarehouseCode="0";//tag of the currently selected table row
    /**
     * 1 for a quantity update, 2 for a delete. Set when the request is sent and read when its code
     * 81 reply arrives, to choose between editing the cell and removing the row.
     */
    private int ActionType;
    private RadioGroup rdGrpType;
    /**
     * Views must be looked up before the warehouse spinner is filled and before listeners are
     * attached, since both use the fields that defineViews sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_inventoried_item);
        context=this;
        DefineToolbar(getString(R.string.titl_search_inv_items),false);
        defineViews();
        loadWarehouses();
        setOnViewClickListener();
    }

    /**
     * Wires the date fields, their clear icons, the search button and the filter title. The date
     * fields set SelecteDateEditText before opening the dialog, so onDateSet knows which field to
     * fill.
     */
    private void setOnViewClickListener() {
        edFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelecteDateEditText=1;
                showDateDialog();
            }
        });
        edToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelecteDateEditText=2;
                showDateDialog();
            }
        });
        ivClearFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the from date also nulls fromDAte, so the to-date picker will not open
                // until a new from date is picked; a to date already chosen is left in place.
                edFromDate.setText("");
                fromDAte=null;
                ivClearFromDate.setVisibility(View.GONE);
            }
        });
        ivClearToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is cleared, so an empty to date is later sent as an empty filter
                // string.
                edToDate.setText("");
                ivClearToDate.setVisibility(View.GONE);
            }
        });
        btnSearchInvItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item code is the one required filter: a blank or whitespace-only keyword
                // shows a warning and sends nothing.
                if(ed_itemKeyword.getText().toString().trim().length()!=0){
                    //hide keybord+search
                    hideKeybord();
                    requestInvItemsData();
                }else Toast.makeText(context,getString(R.string.msg_wrn_enter_barcode),Toast.LENGTH_SHORT).show();
            }
        });
        tvFilterTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterData();
            }
        });
    }

    /**
     * Shows or hides the filter form and swaps the arrow icon to match. Language id 0 puts the
     * arrow in the left drawable slot, and any other id puts it in the right slot.
     */
    private void toggleFilterData(){
        if(llSearchData.getVisibility()==View.VISIBLE){
            llSearchData.setVisibility(View.GONE);
            if(getLanguageId()==0) tvFilterTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_more_white_24dp,0,0,0);
            else tvFilterTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_expand_more_white_24dp,0);
        }else {
            llSearchData.setVisibility(View.VISIBLE);
            if(getLanguageId()==0) tvFilterTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_less_white_24dp,0,0,0);
            else tvFilterTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_expand_less_white_24dp,0);
        }

    }
    /**
     * Looks up every view used elsewhere. The clear icons start hidden and only appear once
     * onDateSet fills their field.
     */
    private void defineViews() {
        edToDate=findViewById(R.id.edToDate);
        edFromDate=findViewById(R.id.edFromDate);
        edFromDoc=findViewById(R.id.edFromDoc);
        edToDoc=findViewById(R.id.edToDoc);
        ed_itemKeyword=findViewById(R.id.ed_itemKeyword);
        ivClearFromDate=findViewById(R.id.ivClearFromDate);
        ivClearFromDate.setVisibility(View.GONE);
        ivClearToDate=findViewById(R.id.ivClearToDate);
        ivClearToDate.setVisibility(View.GONE);
        btnSearchInvItems= findViewById(R.id.btnSearchInvItems);
        rdGrpType=findViewById(R.id.rdGrpType);
        spWarehouse=findViewById(R.id.spWarehouse);
        llSearchData=findViewById(R.id.llSearchData);
        tvFilterTitle=findViewById(R.id.tvFilterTitle);
        //table data
        mTableLayout=findViewById(R.id.table_layout);
        // Stretching all columns lets cells spread to fill the table width when the columns
        // together are narrower than it.
        mTableLayout.setStretchAllColumns(true);
        progressBar=findViewById(R.id.progressbar);
        HeaderHorizontalScroll=findViewById(R.id.horizontal_scrollview_header);
        BodyHorizontalScroll=findViewById(R.id.horizontal_scrollview);
        // Keeps the floating header scrolled sideways along with the table body.
        BodyHorizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The header sits in its own horizontal scroll view, so each body scroll
                // copies its X offset to the header to keep the columns lined up.
                int scrollX = BodyHorizontalScroll.getScrollX();
                //keep the header scrolled along with the body
                HeaderHorizontalScroll.setScrollX(scrollX);
            }
        });
        mRowHeader=findViewById(R.id.header_row);
    }

    /**
     * Fills the warehouse spinner from the local Realm database for the logged-in user. When that
     * user has no warehouses the spinner is hidden and WarehouseCode stays "0".
     */
    private void loadWarehouses() {
        spWarehouse.SetTitle(getString(R.string.tv_warehouse));
        RealmResults<Tbl_Warehouse> warhosues=DatabaseHelper.getWarehouses(realm,mUser.getUser_ID());
        if(warhosues!=null&&warhosues.size()>0){
            defineWarehouseSpinner(warhosues);
            spWarehouse.setVisibility(View.VISIBLE);
        }else spWarehouse.setVisibility(View.GONE);

    }
    /**
     * The list is copied into a raw ArrayList for DefineSpinner. Type 1 is the same spinner type
     * that getSpinnerEvents checks before taking the warehouse code.
     */
    private void defineWarehouseSpinner(List<Tbl_Warehouse>warehouses){
        ArrayList items=new ArrayList<>(warehouses);
        spWarehouse.DefineSpinner(items,1);
    }
    /**
     * The dialog opens on today's date. The from date cannot be earlier than two years before now.
     * The to date cannot be earlier than the chosen from date, and without a from date only a
     * warning is shown.
     */
    private void showDateDialog(){
        Calendar c=Calendar.getInstance();
        DatePickerDialog   mDatePicker = new DatePickerDialog(context,android.app.AlertDialog.THEME_HOLO_LIGHT, this,
                c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
        final Calendar today = Calendar.getInstance();
        // Moving today back two years gives the lower bound for the from date: a dialog opened on
        // any day allows picks back to the same day two years earlier.
        today.add(Calendar.YEAR, -2);
        if(SelecteDateEditText==2){
            //to date
            if(fromDAte!=null){
                mDatePicker.getDatePicker().setMinDate(fromDAte.getTimeInMillis());
                mDatePicker.show();
            }else Toast.makeText(context,getString(R.string.msg_wrn_chose_frm_date),Toast.LENGTH_SHORT).show();
        } else{//from date
            mDatePicker.getDatePicker().setMinDate(today.getTimeInMillis());
            mDatePicker.show();
        }
    }
    /**
     * Builds the search request from the login year and active number plus the form fields; empty
     * date or document fields are sent as empty strings. Request code 8 routes the reply to the
     * case 8 branch of getInvItemPostedEvent, which hides the progress shown here.
     */
    private void requestInvItemsData(){
        ShowProgress(getString(R.string.prog_msg_get_items),getString(R.string.msg_loading));
        InvItemsPostRequestModel request=new InvItemsPostRequestModel();
        RequestObject requestObject=new RequestObject();
        request.setYearNo(mLoginData.getYear());
        request.setActvieNo(mLoginData.getActiveNo());
        request.setP_I_CODE(ed_itemKeyword.getText().toString().trim());
        request.setP_F_DATE(edFromDate.getText().toString().trim());
        request.setP_T_DATE(edToDate.getText().toString().trim());
        request.setP_F_DOC_NO(edFromDoc.getText().toString().trim());
        request.setP_T_DOC_NO(edToDoc.getText().toString().trim());
        request.setW_CODE(WarehouseCode);
        request.setP_GET_ITM_TYP(getItemType());
        requestObject.setRequestCode(ServerRequestManager.GET_INVENTORIED_ITEMS_REQUESTCODE);
        requestObject.setInvItemPostRequest(request);
        SendRequestsToServer(requestObject);
    }
    /**
     * Returns 1 for the detailed radio button and 2 for anything else, including no selection. The
     * same radio check decides which result list and which columns are used.
     */
    private int getItemType(){
        int type=1;
        if(rdGrpType.getCheckedRadioButtonId()==R.id.rdbtnDetailed){
            //detailed
            type=1;
        }else type=2;
        return type;
    }
    /**
     * Sends an update (type 1) or a delete (type 2) for one posting. The posting is identified by
     * item code, document series, record number and warehouse, and carries the quantity held in
     * data. Request code 81 routes the reply to the matching case in getInvItemPostedEvent.
     */
    private void upDeleteInvItem(int type,InvItemsPostedModel data){
        ShowProgress(getString(R.string.prog_msg_update_item_qnty),getString(R.string.msg_loading));
        InvItemsPostRequestModel request=new InvItemsPostRequestModel();
        RequestObject requestObject=new RequestObject();
        request.setYearNo(mLoginData.getYear());
        request.setActvieNo(mLoginData.getActiveNo());
        request.setP_I_CODE(data.getI_CODE());
        request.setP_DOC_SER(data.getINV_SER());
        request.setP_RCRD_NO(data.getRCRD_NO());
        request.setP_I_QTY(data.getI_QTY());
        request.setP_DEL_UPD_TYPE(String.valueOf(type));
        request.setW_CODE(data.getW_CODE());
        requestObject.setRequestCode(ServerRequestManager.POST_UP_DELETE_INVENTORIED_ITEMS_REQUESTCODE);
        requestObject.setInvItemPostRequest(request);
        SendRequestsToServer(requestObject);
    }
    //**it insert table elements and header for this table
    private void InsertItemsToTable(){
        // Builds two header rows with the same columns. tbrow becomes child 0 of the body table,
        // which is why the row loops elsewhere start at index 1, and mRowHeader gets matching
        // cells. The detailed view adds document and record number columns first, giving nine
        // columns instead of seven.
        TableRow tbrow = new TableRow(context);
        tbrow.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //Doc number
        if(rdGrpType.getCheckedRadioButtonId()==R.id.rdbtnDetailed) {
            TableTextView idHeader = new TableTextView(context,TableTextView.TextHeaderType);
            idHeader.setText(getString(R.string.tbl_header_doc_no));
            tbrow.addView(idHeader);
            TableTextView rcrdHeader = new TableTextView(context,TableTextView.TextHeaderType);
            rcrdHeader.setText(R.string.tbl_header_rcrd_no);
            tbrow.addView(rcrdHeader);
        }

        TableTextView itemHeader = new TableTextView(context,TableTextView.TextHeaderType);
        itemHeader.setText(R.string.colmn_item_code);
        tbrow.addView(itemHeader);
        //itemName
        TableTextView vename = new TableTextView(context,TableTextView.TextHeaderType);
        vename.setText(R.string.column_item_name);
        tbrow.addView(vename);
        //item qntity
        TableTextView itemQnty = new TableTextView(context,TableTextView.TextHeaderType);
        itemQnty.setText(R.string.column_item_qunt);
        tbrow.addView(itemQnty);
        //item unit
        TableTextView itemUnit = new TableTextView(context,TableTextView.TextHeaderType);
        itemUnit.setText(R.string.column_item_unit);
        tbrow.addView(itemUnit);
        //item barcode
        TableTextView itemBarcode = new TableTextView(context,TableTextView.TextHeaderType);
        itemBarcode.setText(R.string.column_item_barcode);
        tbrow.addView(itemBarcode);
        //batch num
        TableTextView batchNo = new TableTextView(context,TableTextView.TextHeaderType);
        batchNo.setText(R.string.batch_no);
        tbrow.addView(batchNo);
        //expire date
        TableTextView expireDate = new TableTextView(context,TableTextView.TextHeaderType);
        expireDate.setText(R.string.expire_date);
        tbrow.addView(expireDate);
        tbrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to change the background of the row
                for (int r=1; r<mTableLayout.getChildCount(); r++){
                    // Index 0 is the header copy, so resetting starts at 1; every cell of every
                    // data row goes back to the plain background.
                    View view = mTableLayout.getChildAt(r);
                    if (view instanceof TableRow) {
                        TableRow row = (TableRow) view;
                        for (int i=0; i<row.getChildCount(); i++){
                            TextView text = (TextView) row.getChildAt(i);
                            // reset the cell background
                            text.setBackgroundResource(R.drawable.table_row_item);
                        }
                    }
                }
            }
        });
        // The same columns are added to mRowHeader, the header kept outside the body's horizontal
        // scroll.
        if(rdGrpType.getCheckedRadioButtonId()==R.id.rdbtnDetailed) {
            //Doc number
            TableTextView idHeader = new TableTextView(context, TableTextView.TextHeaderType);
            idHeader.setText(getString(R.string.tbl_header_doc_no));
            mRowHeader.addView(idHeader);
            TableTextView rcrdHeader = new TableTextView(context, TableTextView.TextHeaderType);
            rcrdHeader.setText(getString(R.string.tbl_header_rcrd_no));
            mRowHeader.addView(rcrdHeader);
        }
        TableTextView vHeader = new TableTextView(context,TableTextView.TextHeaderType);
        vHeader.setText(R.string.colmn_item_code);
        mRowHeader.addView(vHeader);
        //itemName
        TableTextView veHeader = new TableTextView(context,TableTextView.TextHeaderType);
        veHeader.setText(R.string.column_item_name);
        mRowHeader.addView(veHeader);
        //item qntity
        TableTextView itemQntyHeader = new TableTextView(context,TableTextView.TextHeaderType);
        itemQntyHeader.setText(R.string.column_item_qunt);
        mRowHeader.addView(itemQntyHeader);
        //item unit
        TableTextView itemUnitHeader = new TableTextView(context,TableTextView.TextHeaderType);
        itemUnitHeader.setText(R.string.column_item_unit);
        mRowHeader.addView(itemUnitHeader);
        //item barcode
        TableTextView itemBarcodeHeader = new TableTextView(context,TableTextView.TextHeaderType);
        itemBarcodeHeader.setText(R.string.column_item_barcode);
        mRowHeader.addView(itemBarcodeHeader);
        //batch num
        TableTextView batchNoHeader = new TableTextView(context,TableTextView.TextHeaderType);
        batchNoHeader.setText(R.string.batch_no);
        mRowHeader.addView(batchNoHeader);
        //expire date
        TableTextView expireDateHeader = new TableTextView(context,TableTextView.TextHeaderType);
        expireDateHeader.setText(R.string.expire_date);
        mRowHeader.addView(expireDateHeader);
        // The header copy is added before any data row, so it is always child 0 of the table.
        mTableLayout.addView(tbrow,new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //add body
        ResultSize=InvItemsPostedList.size();
        // Only the first PageSize rows are drawn: with 45 results, ResultSize becomes 30 and list
        // entries 0 to 29 are filled, starting from StartIndex 0.
        if(ResultSize>PageSize)
            ResultSize=PageSize;
        //start populating table
        FillTableRows(InvItemsPostedList, StartIndex, ResultSize);
    }
    /**
     * Appends Size rows taken from Response, starting at StartFrom, so StartFrom plus Size must
     * not exceed the list size. Each row is tagged with record number followed by document number.
     * checkIsProcessed, getRowByRecordNo and the code 81 reply all look rows up by that key.
     */
    private void FillTableRows(List<InvItemsPostedModel>Response,int StartFrom,int Size){
        for (int x=0;x<Size;x++){
            final InvItemsPostedModel mobj=Response.get(StartFrom);
            final TableRow tbrow = new TableRow(context);
            tbrow.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Cell order must match the header built in InsertItemsToTable. In the detailed view
            // the quantity lands at index 4 (document, record, code, name, quantity), which the
            // click handler and the update reply both read.
            if(rdGrpType.getCheckedRadioButtonId()==R.id.rdbtnDetailed) {
                TableTextView tv = new TableTextView(context, TableTextView.TextDetailType);
                tv.setText(mobj.getINV_NO());
                tbrow.addView(tv);

                TableTextView rcrdNo = new TableTextView(context, TableTextView.TextDetailType);
                rcrdNo.setText(mobj.getRCRD_NO());
                tbrow.addView(rcrdNo);
            }
            //item code
            TableTextView vcode = new TableTextView(context, TableTextView.TextDetailType);
            vcode.setText(mobj.getI_CODE());
            tbrow.addView(vcode);
            //item  Name
            TableTextView vename = new TableTextView(context, TableTextView.TextDetailType);
            // Language id 0 shows I_NAME; any other id shows I_E_NAME.
            if (getLanguageId() == 0)
                vename.setText(mobj.getI_NAME());
            else vename.setText(mobj.getI_E_NAME());
            tbrow.addView(vename);
            //item qnt
            if(rdGrpType.getCheckedRadioButtonId()==R.id.rdbtnDetailed) {
                TableTextView itemVal = new TableTextView(context, TableTextView.TextDetailType);
                itemVal.setText(mobj.getI_QTY());
                tbrow.addView(itemVal);
            }else{//grouped
                // Grouped results show the summed quantity instead of the per-posting quantity.
                TableTextView itemVal = new TableTextView(context, TableTextView.TextDetailType);
                itemVal.setText(mobj.getSUMI_QTY());
                tbrow.addView(itemVal);
            }
            //unit
            TableTextView unit = new TableTextView(context, TableTextView.TextDetailType);
            unit.setText(mobj.getITM_UNT());
            tbrow.addView(unit);

            //barcode
            TableTextView barcode = new TableTextView(context, TableTextView.TextDetailType);
            barcode.setText(mobj.getBARCODE());
            tbrow.addView(barcode);
            //Batch no
            TableTextView batchNo = new TableTextView(context, TableTextView.TextDetailType);
            batchNo.setText(mobj.getBATCH_NO());
            tbrow.addView(batchNo);
            //Expire date
            TableTextView expireDate = new TableTextView(context, TableTextView.TextDetailType);
            expireDate.setText(mobj.getEXPIRE_DATE());
            tbrow.addView(expireDate);
            //tag the row with its record key
            tbrow.setTag(mobj.getRCRD_NO()+mobj.getINV_NO());
            //to add row to table layout
            mTableLayout.addView(tbrow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Advances to the next list entry; the loop counter x only counts how many rows have
            // been drawn.
            StartFrom=StartFrom+1;
            mRowHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //set current selected row color to unselected
                    if(!SelectedRow.equalsIgnoreCase("-1")) {
                        if(checkIsProcessed(SelectedRow)){
                            TableRow row=mTableLayout.findViewWithTag(SelectedRow);
                            row.setBackgroundResource(R.drawable.table_row_item);
                        }else{
                            TableRow row=mTableLayout.findViewWithTag(SelectedRow);
                            row.setBackgroundResource(R.drawable.table_row_updated);
                        }
                    }
                    //set current row to the new row
                    SelectedRow=tbrow.getTag().toString();
                    for (int i = 0; i < tbrow.getChildCount(); i++) {
                        TableRow row = (TableRow)v;
                        TextView tv = (TextView)row.getChildAt(i);
                        tv.setBackgroundResource(R.drawable.table_row_foucs);
                    }
                }
            });
            //to check if this row is updated set row color
            if(mobj.getPROCESSED()!=null&&mobj.getPROCESSED().equalsIgnoreCase("1")){
                // Rows whose PROCESSED flag is "1" get the updated background on every cell; any
                // other value, including null, keeps the default style.
                for (int i=0; i<tbrow.getChildCount(); i++) {
                    TextView text = (TextView) tbrow.getChildAt(i);
                    text.setBackgroundResource(R.drawable.table_row_updated);
                }
            }
            //row click listener
            tbrow.setOnClickListener(new View.OnClickListener() {
                // A click first restores the previously selected row to the background that
                // matches its processed state. It then marks the clicked row's cells as focused
                // and records its tag in SelectedRow. Only in the detailed view can it go on to
                // open the edit dialog.
                @Override
                public void onClick(View v) {
                    //to check if there is a selected row before if the color is at processed or not
                    if(!SelectedRow.equalsIgnoreCase("-1")) {
                        if(checkIsProcessed(SelectedRow)){
                            TableRow row=mTableLayout.findViewWithTag(SelectedRow);
                            for (int i=0; i<row.getChildCount(); i++) {
                                TextView text = (TextView) row.getChildAt(i);
                                text.setBackgroundResource(R.drawable.table_row_updated);
                            }
                        }else{
                            TableRow row=mTableLayout.findViewWithTag(SelectedRow);
                            for (int i=0; i<row.getChildCount(); i++) {
                                TextView text = (TextView) row.getChildAt(i);
                                text.setBackgroundResource(R.drawable.table_row_item);
                            }
                        }
                    }
                    //to change the background of the row
                    SelectedRow=tbrow.getTag().toString();
                    for (int i=0; i<tbrow.getChildCount(); i++) {
                        TableRow row = (TableRow)v;
                        TextView text = (TextView) row.getChildAt(i);
                        // highlight the cells of the clicked row
                        text.setBackgroundResource(R.drawable.table_row_foucs);
                    }
                    //if view type is group don't open any dialog
                    if(rdGrpType.getCheckedRadioButtonId()!=R.id.rdbtnDetailed) return;
                    //if view type is detail
                    if(mobj.getPROCESSED()!=null&&!mobj.getPROCESSED().equalsIgnoreCase("1")){
                        // Only postings whose PROCESSED flag is present and not "1" can be edited;
                        // null or "1" gives the warning toast. getRowByRecordNo also writes the
                        // quantity shown in cell 4 back into the list entry before the dialog
                        // receives it.
                        InvItemsPostedModel updatedInvModel=getRowByRecordNo(v.getTag().toString(),((TextView)tbrow.getChildAt(4)).getText().toString());
                        if(updatedInvModel!=null) {
                            //To show update edit item dialog
                            DialogHelper mDialog = new DialogHelper(context, getLanguageId());
                            mDialog.editPostedInventoriedItemDialog(updatedInvModel);
                            mDialog.show();
                        }
                    }else Toast.makeText(context,getString(R.string.msg_wrn_no_edit_or_delete),Toast.LENGTH_SHORT).show();


                }
            });
            progressBar.setVisibility(View.GONE);
            ShowHideColumn();
            // When the search returned exactly one posting and its PROCESSED flag is "0", the edit
            // dialog opens at once without a click.
            if(mobj.getPROCESSED()!=null&&mobj.getPROCESSED().equalsIgnoreCase("0")&&InvItemsPostedList.size()==1){
                DialogHelper mDialog=new DialogHelper(context);
                mDialog.editPostedInventoriedItemDialog(InvItemsPostedList.get(0));
                mDialog.show();
            }
        }
    }
    /**
     * Looks up the list entry whose record-plus-document key equals rowCode, ignoring case, and
     * reports whether its PROCESSED flag is "1". The first match decides; no match, or a null
     * flag, gives false.
     */
    private boolean checkIsProcessed(String rowCode){
        for (int i = 0; i <InvItemsPostedList.size(); i++) {
            if((InvItemsPostedList.get(i).getRCRD_NO()+InvItemsPostedList.get(i).getINV_NO()).equalsIgnoreCase(rowCode)){
                if(InvItemsPostedList.get(i).getPROCESSED()!=null&&InvItemsPostedList.get(i).getPROCESSED().equalsIgnoreCase("1"))
                    return true;
                return false;
            }
        }
        return false;
    }
    /**
     * Finds the entry by the same key as checkIsProcessed and overwrites its I_QTY with qnty
     * before returning it. Returns null when no entry matches, and then no dialog opens.
     */
    private InvItemsPostedModel getRowByRecordNo(String rcrd_no,String qnty){
        for (int i = 0; i <InvItemsPostedList.size(); i++) {
            if((InvItemsPostedList.get(i).getRCRD_NO()+InvItemsPostedList.get(i).getINV_NO()).equalsIgnoreCase(rcrd_no)){
                InvItemsPostedList.get(i).setI_QTY(qnty);
                return InvItemsPostedList.get(i);
            }
        }
        return null;
    }
    /**
     * Collapses the batch and expiry columns when the user settings turn those features off (value
     * 0); in the detailed layout these are columns 7 and 8, in the grouped one 5 and 6. Columns 5
     * and 6 are shown again first, as a grouped search may have collapsed them.
     */
    private void ShowHideColumn() {
        int shift=rdGrpType.getCheckedRadioButtonId()==R.id.rdbtnDetailed?0:2;
        mTableLayout.setColumnCollapsed(5,false);
        mTableLayout.setColumnCollapsed(6,false);
        //Batch no
        if(mUser.getUse_Batch_No()==0)
            mTableLayout.setColumnCollapsed(7-shift,true);
        if(mUser.getUse_Expire_Date()==0)
            mTableLayout.setColumnCollapsed(8-shift, true);
    }
    /**
     * The month arrives zero-based, the same as Calendar.MONTH, so it is set without adjustment.
     * The English locale keeps the digits ASCII whatever the device language, so day 5 of month
     * index 2 formats as 05/03 followed by the four-digit year.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String DateString="";
        Calendar calendar=Calendar.getInstance();
        // Midnight of the chosen day: as the to-date picker's minimum, a later time of the same
        // day would lie after the day the picker shows, which it refuses.
        calendar.clear();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        DateString=simpleDateFormat.format(calendar.getTime());
        // Only the from date is kept as a Calendar, because it sets the lower bound of the to-date
        // picker.
        if(SelecteDateEditText==1){//between range from date >to date
            ivClearFromDate.setVisibility(View.VISIBLE);
            edFromDate.setText(DateString);
            fromDAte=calendar;
        }
        else{//To date date
            edToDate.setText(DateString);
            ivClearToDate.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Handles every SearchInvItemEvent: code -1 starts an update or delete, code 8 delivers search
     * results and code 81 delivers the outcome of an update or delete.
     */
    @Subscribe
    public void getInvItemPostedEvent(SearchInvItemEvent event){
        switch (event.getRequestCode()) {
            case -1:
                //ui event
                currentRecordNo=event.getInvItemsPostedModel().getRCRD_NO()+event.getInvItemsPostedModel().getINV_NO();
                updatedQnty=event.getInvItemsPostedModel().getI_QTY();
                if(event.getActionType().equalsIgnoreCase("1")) {//to update qntity
                    upDeleteInvItem(1,event.getInvItemsPostedModel());
                    ActionType=1;
                }else{
                    upDeleteInvItem(2,event.getInvItemsPostedModel());
                    ActionType=2;
                }
                break;
            case ServerRequestManager.GET_INVENTORIED_ITEMS_REQUESTCODE: //search results
                HideProgress();
                // Both the response object and its body must pass CheckResponse; if either fails,
                // an error dialog is shown and the table is left untouched.
                if(CheckResponse(event.getResponseObject())) {
                    if (CheckResponse(event.getResponseObject().getResponseObjectBody())) {
                        // The table is cleared even when the new search returns nothing, so old
                        // rows never remain under a no-data message.
                        clearTable();
                        // Which list is read depends on the radio button at reply time, so it
                        // matches the layout the table is then built with.
                        if(rdGrpType.getCheckedRadioButtonId()==R.id.rdbtnDetailed)
                            InvItemsPostedList =event.getResponseObject().getResponseObjectBody().getInvItemsPostedList();
                        else InvItemsPostedList=event.getResponseObject().getResponseObjectBody().getInvSumItemsList();
                        // A non-empty result collapses the filter form so the table gets the
                        // screen.
                        if (InvItemsPostedList!=null&& InvItemsPostedList.size() > 0) {
                            //to hide the search form
                            llSearchData.setVisibility(View.GONE);
                            //to change the arrow of filter title
                            if(getLanguageId()==0) tvFilterTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_more_white_24dp,0,0,0);
                            else tvFilterTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_expand_more_white_24dp,0);
                            InsertItemsToTable();
                        }
                        else
                            Toast.makeText(context, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                    } else {
                        showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(event.getResponseObject(), event.getRequestCode(), this));
                    }
                }else showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(event.getResponseObject(), event.getRequestCode(), this));
                break;
            case ServerRequestManager.POST_UP_DELETE_INVENTORIED_ITEMS_REQUESTCODE: //update or delete result
                HideProgress();
                // Unlike the search branch, only the response body is checked here.
                if(CheckResponse(event.getResponseObject().getResponseObjectBody())) {
                    if(ActionType==1) {
                            // Starts at 1 to skip the header copy at child 0. Cell 4 is the
                            // quantity column of the detailed layout, the only layout in which
                            // edits can start.
                            for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                                if (mTableLayout.getChildAt(i).getTag().toString().equalsIgnoreCase(currentRecordNo)) {
                                    TextView qntity = ((TextView) ((TableRow) mTableLayout.getChildAt(i)).getChildAt(4));
                                    qntity.setText(updatedQnty);//set the new updated qntity in ui.
                                }
                            }
                    }else{//delete item
                        // The deleted row may be the selected one, so the selection is reset to
                        // the "-1" sentinel before the row is removed.
                        SelectedRow="-1";
                        for (int i=1; i<mTableLayout.getChildCount(); i++){
                            if(mTableLayout.getChildAt(i).getTag().toString().equalsIgnoreCase(currentRecordNo)) {
                                TableRow tableRow=((TableRow) mTableLayout.getChildAt(i));
                                mTableLayout.removeView(tableRow);
                            }
                        }
                    }

                } else
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(event.getResponseObject(), ServerRequestManager.GET_INVENTORIED_ITEMS_REQUESTCODE, this));
                break;

        }

    }
    /**
     * Resets paging and selection, empties the body table including its header copy, and empties
     * and hides the separate header row.
     */
    private void clearTable(){
        ResultSize=0;
        progressBar.setVisibility(View.GONE);
        mTableLayout.removeAllViews();
        mRowHeader.removeAllViews();
        mRowHeader.setVisibility(View.GONE);
        StartIndex=0;
        SelectedRow="-1";
    }

    /**
     * Registering in onStart and unregistering in onStop means events posted while the screen is
     * stopped are not handled here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Spinner type 1 is the warehouse spinner set up in defineWarehouseSpinner; its code becomes
     * the warehouse filter for the next search.
     */
    @Subscribe
    public void  getSpinnerEvents(UltimateSpinnerEvent event){
        if(event.getSpinnerType()==1){
            WarehouseCode=event.getCode();
        }
    }

}
