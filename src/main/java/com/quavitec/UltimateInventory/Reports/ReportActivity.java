/*
 * Builds an inventory statistics screen with two tables read from Realm: a one-row summary over
 * all inventory documents and a per-document detail table. onCreate binds the views, records the
 * screen width, then queries the master and detail tables. Each result is packed into a
 * SummaryReportModel of display strings and turned into TableRows of TableTextView cells. After
 * each table is filled, a deferred width pass stretches it toward the screen width once its real
 * size is known. Tapping a detail row opens DocumentDetailsActivity for that document.
 */
package com.quavitec.UltimateInventory.Reports;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.TableTextView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {

    private TableLayout mTableLayout, DetailTableLayout;
    private ScrollView mScrollView, DetailScrollView;
    private TableRow mRowHeader;

    private RelativeLayout DataLayout, DetailDataLayout;
    private HorizontalScrollView HeaderHorizontalScroll, BodyHorizontalScroll;
    private HorizontalScrollView DetailHeaderHorizontalScroll, DetailBodyHorizontalScroll;
    private DisplayMetrics displayMetrics;
    /**
     * Screen width in pixels, set by getScreenWidth before any table is built and read later by
     * both width passes to work out how many pixels to add.
     */
    int Screenwidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        DefineToolbar(getString(R.string.act_titl_rpt_statistic), false);
        // Views must be bound before the Get*Data calls, because those build rows straight into
        // the bound layouts; the screen width must likewise be stored before either width pass can
        // run.
        DefineDetailsTableViews();
        DefineSummaryTableViews();
        getScreenWidth();
        GetSummaryData(realm);
        GetDetailsData(realm);
    }

    /**
     * Reads the default display's width in pixels into Screenwidth; getMetrics fills the
     * DisplayMetrics object passed to it.
     */
    private void getScreenWidth() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Screenwidth = displayMetrics.widthPixels;
    }

    /**
     * Builds one model per master document, in the order findAll returns them, then hands the list
     * to CreateDetailTable. Every figure is a fresh Realm query keyed on the document's Doc_No and
     * turned into text with String.valueOf.
     */
    private void GetDetailsData(Realm realm)
    {
        List<SummaryReportModel> reportList = new ArrayList<>();

        RealmResults<Tbl_INV_Machine_Mst> tblInvMachineMsts = realm.where(Tbl_INV_Machine_Mst.class).findAll();
        for (int i = 0; i < tblInvMachineMsts.size(); i++)
        {
            SummaryReportModel model = new SummaryReportModel();
            // The document name is the Inv_Details of the first master row whose Doc_No matches
            // the current one.
            model.setDocumentName(realm.where(Tbl_INV_Machine_Mst.class).findAll().where().equalTo("Doc_No",tblInvMachineMsts.get(i).getDoc_No()).findFirst().getInv_Details());
            model.setDocumentNo(String.valueOf(realm.where(Tbl_INV_Machine_Mst.class).findAll().where().equalTo("Doc_No",tblInvMachineMsts.get(i).getDoc_No()).findFirst().getDoc_No()));
            // W_CODE comes from the first master row sharing this document's W_CODE, so the value
            // shown is the document's own W_CODE.
            model.setW_CODE(String.valueOf(realm.where(Tbl_INV_Machine_Mst.class).findAll().where().equalTo("W_CODE",tblInvMachineMsts.get(i).getW_CODE()).findFirst().getW_CODE()));
            // Total quantity is the sum of iQty over all detail rows that carry this document's
            // Doc_No.
            model.setInventoiredItems(String.valueOf(realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No",tblInvMachineMsts.get(i).getDoc_No()).findAll().sum("iQty")));
            // Counts distinct I_CODE values among this document's detail rows; for rows with codes
            // A, A and B this gives 2, while the quantity sum above adds all three rows.
            model.setDistinctInvItems(String.valueOf(realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No",tblInvMachineMsts.get(i).getDoc_No()).distinct("I_CODE").findAll().size()));
            // Posted and unposted counts here are detail rows of this document whose Posted field
            // is 1 or 0; rows holding any other value fall in neither count.
            model.setPosteDocs(String.valueOf(realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No",tblInvMachineMsts.get(i).getDoc_No()).equalTo("Posted",1).findAll().size()));
            model.setUnPostedDocs(String.valueOf(realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No",tblInvMachineMsts.get(i).getDoc_No()).equalTo("Posted",0).findAll().size()));
            reportList.add(model);
        }
        CreateDetailTable(reportList);
    }

    /**
     * Fills a single model with totals over the whole database and passes it to
     * CreateSummaryTable.
     */
    private void GetSummaryData(Realm realm) {

        SummaryReportModel model = new SummaryReportModel();
        model.setDocumentCount(String.valueOf(realm.where(Tbl_INV_Machine_Mst.class).findAll().size()));
        // Sums iQty across every detail row, regardless of which document it belongs to.
        model.setInventoiredItems(String.valueOf(realm.where(Tbl_INV_Machine_Dtl.class).findAll().sum("iQty")));
        model.setDistinctInvItems(String.valueOf(realm.where(Tbl_INV_Machine_Dtl.class).distinct("I_CODE").findAll().size()));
        // A master document counts as posted only when Posted is 2, and every other value counts
        // as unposted, so the two figures add up to the document count.
        model.setPosteDocs(String.valueOf(realm.where(Tbl_INV_Machine_Mst.class).equalTo("Posted",2).findAll().size()));
        model.setUnPostedDocs(String.valueOf(realm.where(Tbl_INV_Machine_Mst.class).notEqualTo("Posted",2).findAll().size()));
        CreateSummaryTable(model);
    }

    private void DefineSummaryTableViews()
    {
        mRowHeader = findViewById(R.id.details_header_row);
        mScrollView = findViewById(R.id.scroll);
        DataLayout = findViewById(R.id.data_layout);
        mTableLayout = findViewById(R.id.table_layout);
        HeaderHorizontalScroll = findViewById(R.id.horizontal_scrollview_header);
        BodyHorizontalScroll = findViewById(R.id.horizontal_scrollview);
    }

    private void DefineDetailsTableViews()
    {
        DetailScrollView = findViewById(R.id.detailsScroll);
        DetailDataLayout = findViewById(R.id.details_data_layout);
        DetailTableLayout = findViewById(R.id.detailsTable_layout);
        DetailHeaderHorizontalScroll = findViewById(R.id.details_horizontal_scrollview_header);
        DetailBodyHorizontalScroll = findViewById(R.id.detailsHorizontal_scrollview);
    }

    /**
     * Adds a header row and one data row to the summary table. Data cells are added in the same
     * order as the header labels, so reordering one without the other misaligns the columns.
     */
    private void CreateSummaryTable(SummaryReportModel model)
    {
        TableRow mHeaderRow = new TableRow(this);
        // The same row layout params object is applied to both the header row and the data row
        // below.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        mHeaderRow.setLayoutParams(layoutParams);

        TableTextView tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.tbl_header_doc_count);
        mHeaderRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.tbl_header_item_count);
        mHeaderRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.tbl_header_inventoried);
        mHeaderRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.tbl_header_posted);
        mHeaderRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.tbl_header_unposted);
        mHeaderRow.addView(tableTextView);

        mTableLayout.addView(mHeaderRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));


        TableRow mDetailRow = new TableRow(this);
        mDetailRow.setLayoutParams(layoutParams);

        tableTextView = new TableTextView(this, TableTextView.TextDetailType);
        tableTextView.setText(model.getDocumentCount());
        mDetailRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextDetailType);
        // The distinct item count goes under the item-count header and the summed quantity under
        // the inventoried header.
        tableTextView.setText(model.getDistinctInvItems());
        mDetailRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextDetailType);
        tableTextView.setText(model.getInventoiredItems());
        mDetailRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextDetailType);
        tableTextView.setText(model.getPosteDocs());
        mDetailRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextDetailType);
        tableTextView.setText(model.getUnPostedDocs());
        mDetailRow.addView(tableTextView);

        mTableLayout.addView(mDetailRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // The container is shown only after both rows exist, and the width pass is scheduled last.
        DataLayout.setVisibility(View.VISIBLE);
        SetSummaryTableWidth(mTableLayout);
    }

    /**
     * Builds the detail table: one header row, then one clickable row per model in list order. An
     * empty list still yields the header row.
     */
    private void CreateDetailTable(final List<SummaryReportModel> reportModelList)
    {
        TableRow mHeaderRow = new TableRow(this);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        mHeaderRow.setLayoutParams(layoutParams);

        TableTextView tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.tbl_header_doc_no);
        mHeaderRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.tbl_header_doc_desc);
        mHeaderRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.column_inv_no);
        mHeaderRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.tbl_header_item_count);
        mHeaderRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.tbl_header_inventoried);
        mHeaderRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.tbl_header_posted);
        mHeaderRow.addView(tableTextView);

        tableTextView = new TableTextView(this, TableTextView.TextHeaderType);
        tableTextView.setText(R.string.tbl_header_unposted);
        mHeaderRow.addView(tableTextView);

        DetailTableLayout.addView(mHeaderRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        for (int i=0; i<reportModelList.size(); i++)
        {
            final TableRow mDetailRow = new TableRow(this);
            mDetailRow.setLayoutParams(layoutParams);
            // The tag joins number and name with an underscore, so document 12 named "Shelf A"
            // gives "12_Shelf A"; this whole string is what a click sends as the DocNo extra.
            mDetailRow.setTag(reportModelList.get(i).getDocumentNo()+"_"+reportModelList.get(i).getDocumentName());

            tableTextView = new TableTextView(this, TableTextView.TextDetailType);
            tableTextView.setText(reportModelList.get(i).getDocumentNo());
            mDetailRow.addView(tableTextView);

            tableTextView = new TableTextView(this, TableTextView.TextDetailType);
            tableTextView.setText(reportModelList.get(i).getDocumentName());
            mDetailRow.addView(tableTextView);

            tableTextView = new TableTextView(this, TableTextView.TextDetailType);
            tableTextView.setText(String.valueOf(reportModelList.get(i).getW_CODE()));
            mDetailRow.addView(tableTextView);

            tableTextView = new TableTextView(this, TableTextView.TextDetailType);
            tableTextView.setText(String.valueOf(reportModelList.get(i).getDistinctInvItems()));
            mDetailRow.addView(tableTextView);

            tableTextView = new TableTextView(this, TableTextView.TextDetailType);
            tableTextView.setText(reportModelList.get(i).getInventoiredItems());
            mDetailRow.addView(tableTextView);

            tableTextView = new TableTextView(this, TableTextView.TextDetailType);
            tableTextView.setText(reportModelList.get(i).getPosteDocs());
            mDetailRow.addView(tableTextView);

            tableTextView = new TableTextView(this, TableTextView.TextDetailType);
            tableTextView.setText(reportModelList.get(i).getUnPostedDocs());
            mDetailRow.addView(tableTextView);

            // The listener reads the tag from the final row captured in this iteration, so each
            // row opens its own document.
            mDetailRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    startActivity(new Intent(ReportActivity.this,DocumentDetailsActivity.class).putExtra("DocNo", mDetailRow.getTag().toString()));
                }
            });

            DetailTableLayout.addView(mDetailRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        DetailDataLayout.setVisibility(View.VISIBLE);
        SetDetailTableWidth(DetailTableLayout);
    }

    /**
     * Stretches the description column, cell index 1, of every detail row so the table spans the
     * screen. The work is posted to the table's message queue so it runs after the current layout
     * pass, when getWidth reports a measured size.
     */
    private void SetDetailTableWidth(final TableLayout tableLayout)
    {
        if(tableLayout.getChildCount() == 0) return;
        tableLayout.post(new Runnable() {
            @Override
            public void run() {
                int mTableLayoutWidth = DetailTableLayout.getWidth();
                Log.e("mTableLayoutWidth",DetailTableLayout.getWidth()+"");
                // A width of 0 means the table has not been laid out yet; the method then leaves
                // the widths unchanged and does not try again.
                if (mTableLayoutWidth == 0)
                    return;
                if (mTableLayoutWidth < Screenwidth)
                {
                    // Widen the description column so the table fills the screen
                    int differ = Screenwidth - mTableLayoutWidth;
                    // With a 1080-pixel screen and a 900-pixel table, each description cell,
                    // header included, gets its measured width plus 180 pixels and keeps its
                    // measured height.
                    for (int i = 0; i < DetailTableLayout.getChildCount(); i++)
                    {
                        TableRow row = (TableRow) DetailTableLayout.getChildAt(i);
                        View mTableTextView = row.getChildAt(1);
                        int curWidth = mTableTextView.getMeasuredWidth() ;
                        int curHeight = mTableTextView.getMeasuredHeight();
                        mTableTextView.setLayoutParams(new TableRow.LayoutParams(curWidth + differ,
                                curHeight));
                    }
                    // New layout params only take effect on a new layout pass, which requestLayout
                    // schedules.
                    DetailTableLayout.invalidate();
                    DetailTableLayout.requestLayout();
                }
            }
        });
    }

    /**
     * Spreads the spare screen width evenly over every column of the summary table. A global
     * layout listener is used so the calculation runs once the table has real dimensions.
     */
    private void SetSummaryTableWidth(final TableLayout tableLayout)
    {
        if(tableLayout.getChildCount() == 0) return;
        tableLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from API 16, so the listener is
                        // removed after its first call only on those versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            tableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        int mTableLayoutWidth = tableLayout.getWidth();
                        Log.e("mTableLayoutWidth",tableLayout.getWidth()+"");

                        if (mTableLayoutWidth < Screenwidth) {
                            // Spread the remaining screen width evenly over all columns
                            int differ = Screenwidth - mTableLayoutWidth;
                            // The column count is read from the header row, which has the same
                            // five cells as the data row.
                            int columnCount =((TableRow)tableLayout.getChildAt(0)).getChildCount();
                            // Dividing as a double and then rounding up gives each column a
                            // whole-pixel share: 182 spare pixels over 5 columns is 36.4, so each
                            // column grows by 37, or 185 in total, which overshoots the gap by at
                            // most columnCount minus 1 pixels.
                            double addWidth = differ / (double)columnCount;
                            int actualWidth = (int) Math.ceil(addWidth);
                            // Header and data rows get the same increase per column so their cells
                            // stay aligned.
                            for (int i = 0; i < tableLayout.getChildCount(); i++)
                            {
                                TableRow row = (TableRow) tableLayout.getChildAt(i);
                                for (int j = 0; j < columnCount; j++)
                                {
                                    View mTableTextView = row.getChildAt(j);
                                    int curWidth = mTableTextView.getMeasuredWidth() ;
                                    int curHeight = mTableTextView.getMeasuredHeight();
                                    mTableTextView.setLayoutParams(new TableRow.LayoutParams(curWidth + actualWidth,
                                            curHeight));
                                }
                            }
                            tableLayout.invalidate();
                            tableLayout.requestLayout();
                        }

                    }
                });
    }

    /**
     * Holder of display strings shared by both tables; the summary uses DocumentCount, the detail
     * table uses DocumentNo, DocumentName and W_CODE, and both use the quantity and posting
     * figures.
     */
    class SummaryReportModel
    {
        String DocumentName, DocumentCount, InventoiredItems, PosteDocs, UnPostedDocs, W_CODE;
        private String documentNo, distinctInvItems;

        public String getDocumentName() {
            return DocumentName;
        }

        public void setDocumentName(String documentName) {
            DocumentName = documentName;
        }

        public String getDocumentCount() {
            return DocumentCount;
        }

        public void setDocumentCount(String documentCount) {
            DocumentCount = documentCount;
        }

        /**
         * The stored value is passed through the enclosing activity's getDecimalFormat each time
         * it is read, not when it is set.
         */
        public String getInventoiredItems() {
            return getDecimalFormat(InventoiredItems);
        }

        public void setInventoiredItems(String inventoiredItems) {
            InventoiredItems = inventoiredItems;
        }

        public String getPosteDocs() {
            return PosteDocs;
        }

        public void setPosteDocs(String posteDocs) {
            PosteDocs = posteDocs;
        }

        public String getUnPostedDocs() {
            return UnPostedDocs;
        }

        public void setUnPostedDocs(String unPostedDocs) {
            UnPostedDocs = unPostedDocs;
        }

        public void setDocumentNo(String documentNo) {
            this.documentNo = documentNo;
        }

        public String getDocumentNo() {
            return documentNo;
        }

        public String getW_CODE() {
            return W_CODE;
        }

        public void setW_CODE(String w_CODE) {
            this.W_CODE = w_CODE;
        }

        public void setDistinctInvItems(String distinctInvItems) {
            this.distinctInvItems = distinctInvItems;
        }

        /**
         * Formatted on read in the same way as the quantity getter.
         */
        public String getDistinctInvItems() {
            return getDecimalFormat(distinctInvItems);
        }
    }
}
