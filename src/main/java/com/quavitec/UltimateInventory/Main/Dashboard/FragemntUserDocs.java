/*
 * Shows a dashboard fragment that is either a menu of action buttons (when type is 0) or a paged,
 * scrollable table of inventory documents read from the shared Realm connection. onCreate opens
 * that connection into BaseActivity.realm and reads the arguments. onCreateView then binds the
 * views, builds the slider and toolbar, loads the documents, wires the scroll and click listeners
 * and checks whether local tables need updating. Table row 0 is a header, and a separate floating
 * header row gets its cell widths copied from it. The list reloads after a result from the
 * document menu, or on a code 2 StartActivityEvent received while the fragment is started.
 */
package com.quavitec.UltimateInventory.Main.Dashboard;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import at.markushi.ui.CircleButton;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.TransferControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.EventBusObjects.StartActivityEvent;
import com.quavitec.UltimateInventory.Main.InvDocMenu;
import com.quavitec.UltimateInventory.Operations.OpenDocActivity;
import com.quavitec.UltimateInventory.Operations.SearchInventoriedItem;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Reports.ReportActivity;
import com.quavitec.UltimateInventory.Reports.UnInventoriedItems;
import com.quavitec.UltimateInventory.Transfer.DocServerMatch;
import com.quavitec.UltimateInventory.Transfer.TransferDataActivity;
import com.quavitec.UltimateInventory.UpdateData.UpdateActivity;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;
import com.quavitec.UltimateInventory.Utilities.TableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps its state in fields shared by the listeners. The table paging uses StartIndex, Size and
 * InveDocList. The global data lives in the static BaseActivity fields realm, mUser,
 * currentSetting and IsTrial.
 */
public class FragemntUserDocs extends Fragment {

    //region Properties
    private static final String ARG_LANG = "lang";
    /**
     * Argument key for the screen mode: 0 shows the button menu, and any other value shows the
     * document table.
     */
    private static final String ARG_TYPE = "type";

    public static final String TAG = FragemntUserDocs.class.getSimpleName();

    /**
     * Request code for OpenDocActivity. A RESULT_OK for it is forwarded on the event bus as a
     * StartActivityEvent carrying this same value.
     */
    private static final int OPEN_NEW_DOC_ACTIVITY = 1;
    //endregion

    Context context;
    private int Screenwidth;

    ProgressDialog progressDialog;

    ProgressBar progressBar;
    CoordinatorLayout coordinatorLayout;
    private TextView tvTitle;

    TextView ErrorMsg;
    RelativeLayout DataLayout;
    TableLayout mTableLayout;

    ScrollView mScrollView;
    HorizontalScrollView HeaderHorizontalScroll;
    HorizontalScrollView BodyHorizontalScroll;

    TableRow mRowHeader;

    private DisplayMetrics displayMetrics;

    /**
     * Number of rows to add in the next page, set by the scroll listener before it calls
     * AddInvDocRows.
     */
    int Size = 0;
    /**
     * Index into InveDocList of the next document to show. It equals the table's child count minus
     * one, because child 0 is the header row.
     */
    int StartIndex = 0;
    List<Tbl_INV_Machine_Mst> InveDocList;
    /**
     * Maximum rows appended per page, both for the first fill and for each scroll to the bottom.
     */
    int PageSize = 30;

    private int lang;
    private int type;

    private Toolbar toolbar;

    //region AppBarLayout
    public AppBarLayout appbarLayout;
    public AppBarLayout.Behavior behavior;
    //endregion

    //region Done Work
    private CardView cvSeachPostedInvItems;
    //endregion

    //region Slider Menu
    private SliderLayout mSlider;
    //endregion

    //region Death Events

    @Override
    public void onStop() {
        super.onStop();
        // This undoes the register call made in onStart, so bus events stop reaching this
        // fragment once it is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so getStartActivityEvent only receives events
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }
    //endregion

    //region Views and Fragment Events
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the connection in a static field that every query in this fragment reads, so it
        // has to be opened before onCreateView loads any documents.
        BaseActivity.realm = DatabaseHelper.OpenConnection();
        context = getActivity();
        // Without arguments, lang and type both stay 0, which selects the s_ar slide and the
        // button-menu layout.
        if (getArguments() != null) {
            lang = getArguments().getInt(ARG_LANG);
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc_list, container, false);
        // Binding must come first, because every later call here reads the view fields that
        // DefineViews assigns.
        DefineViews(view);
        DefineSlider(view);

        if (BaseActivity.mUser != null)
            DefineToolbar(BaseActivity.mUser.getUser_Name());

        // Screenwidth is read later by the layout listener that SetTableWidth registers during
        // getInvDocument.
        getScreenWidth();
        getInvDocument();

        SetScrollViewListner();
        setOnViewClickListener();
        CheckTablesUpdateStatus();

        // Visibility is decided after loading, because FillInventoryDocTable always makes
        // DataLayout visible. With type 0, the table is still filled but stays hidden.
        if (type == 0) {
            DataLayout.setVisibility(View.GONE);
            ll_main_menu.setVisibility(View.VISIBLE);
        } else {
            DataLayout.setVisibility(View.VISIBLE);
            ll_main_menu.setVisibility(View.GONE);
        }
        return view;
    }

    public void DefineToolbar(String title) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setTitle(title);
        // Also sets the title on the toolbar view itself, besides the activity title set through
        // the support action bar.
        toolbar.setTitle(title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayUseLogoEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within the 2000 ms window finishes the host activity. The first tap
                // only arms the flag and shows a hint.
                if (doubleBackToExitPressedOnce) {
                    getActivity().finish();
                    return;
                }
                doubleBackToExitPressedOnce = true;
                Snackbar.make(toolbar, getString(R.string.press_back_again_to_exit), Snackbar.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Disarms the flag 2000 ms after the first tap, so a later single tap
                        // starts the sequence again.
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        });
    }

    /**
     * True only during the 2000 ms after a first navigation tap.
     */
    private boolean doubleBackToExitPressedOnce;

    private void CheckTablesUpdateStatus() {
        // A non-empty list of table ids opens UpdateActivity with the ids under the "tables"
        // extra. An empty list leaves the dashboard as is.
        ArrayList<Integer> tables = DatabaseHelper.databaseNeedsUpdate(BaseActivity.realm);
        if (tables.size() > 0) {
            Intent intent = new Intent(getActivity(), UpdateActivity.class);
            intent.putIntegerArrayListExtra("tables", tables);
            startActivity(intent);
        }
    }
    //endregion

    //region Functions
    private void getInvDocument() {
        progressBar.setVisibility(View.VISIBLE);
        // The setting chooses between the two query modes of getInvDocs: argument 1 when documents
        // should be hidden after transfer, and 0 otherwise.
        if (BaseActivity.currentSetting.getHideDocInvAfterTransfer())
            InveDocList = InventoryControllers.getInvDocs(BaseActivity.realm, 1);
        else
            InveDocList = InventoryControllers.getInvDocs(BaseActivity.realm, 0);
        // Both rows are cleared because FillInventoryDocTable appends the six header cells to the
        // table and to the floating header each time. Without the clear, a reload would duplicate
        // them.
        mTableLayout.removeAllViews();
        mRowHeader.removeAllViews();
        // Resets paging so the refill starts from the first document of the fresh list.
        StartIndex = 0;
        FillInventoryDocTable();
        SetTableWidth();
        SetHeaderWidth();
    }

    private void SetScrollViewListner() {
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Nothing is paged or collapsed until at least one document is loaded.
                if (InveDocList == null || InveDocList.size() == 0)
                    return;
                // Any downward scroll collapses the app bar, as the toggle button's collapse does,
                // and re-syncs the floating header widths before the header row is shown.
                if (mScrollView.getScrollY() > 0) {
                    appbarLayout.setExpanded(false, true);
                    fabToggleToolbar.setRotation(180);
                    SetHeaderWidth();
                    mRowHeader.setVisibility(View.VISIBLE);
                }
                // The bottom of the last child minus the bottom of the visible window. Zero means
                // the view is scrolled fully to the end.
                int diff = (mScrollView.getChildAt(mScrollView.getChildCount() - 1).getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY()));
                if (diff == 0) {
                    // Example with 75 documents: after the first page the table has 31 children,
                    // so StartIndex is 30 and Size is 75 - 30 = 45, capped to 30. The next time
                    // StartIndex is 60 and Size is 15. After that Size is 0 and nothing is added.
                    StartIndex = mTableLayout.getChildCount() - 1;
                    Size = InveDocList.size() - (mTableLayout.getChildCount() - 1);
                    if (Size > PageSize)
                        Size = PageSize;
                    AddInvDocRows(StartIndex, Size);
                }
            }
        });
    }

    private void setOnViewClickListener() {

        // Opened for a result, so onActivityResult can react when the document screen returns
        // RESULT_OK.
        btnOpenDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OpenDocActivity.class);
                startActivityForResult(intent, OPEN_NEW_DOC_ACTIVITY);
            }
        });
        btnSearchInvItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In trial mode this action, like update, transfer, export and match, only shows a
                // toast. Un-inventoried items and statistics open in either mode.
                if (!BaseActivity.IsTrial) {
                    Intent intent = new Intent(getActivity(), SearchInventoriedItem.class);
                    startActivity(intent);
                } else
                    Toast.makeText(getActivity(), R.string.msg_info_not_avalibl_indemo, Toast.LENGTH_SHORT).show();
            }
        });
        btnUpdatedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseActivity.IsTrial) {
                    Intent intent = new Intent(getActivity(), UpdateActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(getActivity(), R.string.msg_info_not_avalibl_indemo, Toast.LENGTH_SHORT).show();
            }
        });
        btn_transToServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseActivity.IsTrial) {
                    // Screentype 1 and Screentype 2 pair with the same mode value passed to
                    // getNonEmptyInvDocs: 1 here for sending to the server, 2 below for export. A
                    // null result means there is nothing to send.
                    if (TransferControllers.getNonEmptyInvDocs(BaseActivity.realm, 1) != null) {
                        Intent intent = new Intent(getActivity(), TransferDataActivity.class);
                        intent.putExtra("Screentype", 1);
                        startActivity(intent);
                    } else
                        Toast.makeText(getActivity(), R.string.msg_no_items_to_transfer, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), R.string.msg_info_not_avalibl_indemo, Toast.LENGTH_SHORT).show();
            }
        });
        btn_exportToExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseActivity.IsTrial) {
                    if (TransferControllers.getNonEmptyInvDocs(BaseActivity.realm, 2) != null) {
                        // Runtime permission checks apply from Android 6.0 (API 23). Older
                        // versions open the export screen directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkPermission()) {
                                Intent intent = new Intent(getActivity(), TransferDataActivity.class);
                                intent.putExtra("Screentype", 2);
                                startActivity(intent);
                            } else {
                                // The grant result comes back in onRequestPermissionsResult, which
                                // re-runs this click handler.
                                requestPermission();
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), TransferDataActivity.class);
                            intent.putExtra("Screentype", 2);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.msg_no_items_to_transfer, Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(getActivity(), R.string.msg_info_not_avalibl_indemo, Toast.LENGTH_SHORT).show();
            }
        });
        btnInvMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseActivity.IsTrial) {
                    Intent intent = new Intent(getActivity(), DocServerMatch.class);
                    startActivity(intent);
                    // The match screen is started in either case; the toast only adds a notice
                    // when there are no documents to transfer.
                    if (TransferControllers.getNonEmptyInvDocs(BaseActivity.realm, 1) == null)
                        Toast.makeText(getActivity(), R.string.msg_no_items_to_transfer, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), R.string.msg_info_not_avalibl_indemo, Toast.LENGTH_SHORT).show();
            }
        });
        btn_unInvItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UnInventoriedItems.class);
                startActivity(intent);
            }
        });
        btnStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                startActivity(intent);
            }
        });
        fabToggleToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between collapsed and expanded based on the app bar's current offset.
                FragemntUserDocs.this.collapseToolbar();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == OPEN_NEW_DOC_ACTIVITY) {
                EventBus.getDefault().post(new StartActivityEvent(OPEN_NEW_DOC_ACTIVITY));
            }
            // A result from the document menu's inventory screen reloads the document list.
            if (requestCode == InvDocMenu.INV_ITEM_REQUESTCODE) {
                // Rebuilds the table from a fresh query, so changes made in the document menu's
                // screen appear in the counts and rows.
                getInvDocument();
            }
        }
    }

    /**
     * Used only for the write-storage request, and checked in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private boolean checkPermission() {
        // Runs on API 23 and above, called from the export click handler.
        return PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-runs the export click handler. Now that the permission is granted, it
                    // passes checkPermission and opens the export screen.
                    btn_exportToExcel.performClick();
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                    Toast.makeText(context, getString(R.string.msg_wrn_allow_write_storage), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    private void FillInventoryDocTable() {
        // Builds the header row that becomes child 0 of mTableLayout. Paging and row-reset loops
        // skip it by starting at index 1.
        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

        // The column order here must match the data cells in AddInvDocRows and the floating header
        // cells below, because widths are copied between them by index.
        TableTextView docNo = new TableTextView(context, TableTextView.TextHeaderType);
        docNo.setText(R.string.tbl_header_doc_no);
        tableRow.addView(docNo);

        TableTextView OnyxDoc = new TableTextView(context, TableTextView.TextHeaderType);
        OnyxDoc.setText(R.string.tbl_header_onyx_doc_no);
        tableRow.addView(OnyxDoc);

        TableTextView docDesc = new TableTextView(context, TableTextView.TextHeaderType);
        docDesc.setText(R.string.colmn_Doc_Desc);
        tableRow.addView(docDesc);

        TableTextView invNo = new TableTextView(context, TableTextView.TextHeaderType);
        invNo.setText(R.string.column_inv_no);
        tableRow.addView(invNo);

        TableTextView docDate = new TableTextView(context, TableTextView.TextHeaderType);
        docDate.setText(R.string.column_doc_date);
        tableRow.addView(docDate);

        TableTextView totalInv = new TableTextView(context, TableTextView.TextHeaderType);
        totalInv.setText(R.string.column_doc_count);
        tableRow.addView(totalInv);

        //reset the background of every data row
        tableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts at 1 to leave the header row itself out of the reset.
                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    View view = mTableLayout.getChildAt(i);
                    if (view instanceof TableRow) {
                        for (int c = 0; c < ((TableRow) view).getChildCount(); c++) {
                            ((TableRow) view).getChildAt(c).setBackgroundResource(R.drawable.table_row_item);
                        }
                    }
                }
            }
        });

        // Same six captions, added to the floating header that stays visible while the body
        // scrolls. SetHeaderWidth sizes these cells to match the table's header cells.
        TableTextView docNoHeader = new TableTextView(context, TableTextView.TextHeaderType);
        docNoHeader.setText(R.string.tbl_header_doc_no);
        mRowHeader.addView(docNoHeader);


        TableTextView OnyxDocHeader = new TableTextView(context, TableTextView.TextHeaderType);
        OnyxDocHeader.setText(R.string.tbl_header_onyx_doc_no);
        mRowHeader.addView(OnyxDocHeader);

        TableTextView docDescHeader = new TableTextView(context, TableTextView.TextHeaderType);
        docDescHeader.setText(R.string.colmn_Doc_Desc);
        mRowHeader.addView(docDescHeader);

        TableTextView invNoHeader = new TableTextView(context, TableTextView.TextHeaderType);
        invNoHeader.setText(R.string.column_inv_no);
        mRowHeader.addView(invNoHeader);

        TableTextView docDateHeader = new TableTextView(context, TableTextView.TextHeaderType);
        docDateHeader.setText(R.string.column_doc_date);
        mRowHeader.addView(docDateHeader);

        TableTextView docCountHeader = new TableTextView(context, TableTextView.TextHeaderType);
        docCountHeader.setText(R.string.column_doc_count);
        mRowHeader.addView(docCountHeader);

        // add table row
        mTableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // The first page is at most PageSize rows; the scroll listener appends the next pages.
        AddInvDocRows(StartIndex, Math.min(InveDocList.size(), PageSize));

        DataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Appends Size rows for documents starting at StartIndex, which must be within the list for
     * every row added. The parameter shadows the field, so the increment below does not change the
     * field; the scroll listener recomputes it from the child count.
     */
    private void AddInvDocRows(int StartIndex, int Size) {

        for (int currentposition = 0; currentposition < Size; currentposition++) {
            final Tbl_INV_Machine_Mst docHdr = InveDocList.get(StartIndex);
            // Counts the distinct I_CODE values among detail records with this Doc_No, which runs
            // one database query per row added.
            final int DocCount = InventoryControllers.getInvMachineDtl(BaseActivity.realm)
                    .where().equalTo("Doc_No", docHdr.getDoc_No()).distinct("I_CODE").findAll().size();
            final TableRow tableRow = new TableRow(context);
            tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            TableTextView docNo = new TableTextView(context, TableTextView.TextDetailType);
            docNo.setText(String.valueOf(docHdr.getDoc_No()));
            tableRow.addView(docNo);

            TableTextView OnyxDoc = new TableTextView(context, TableTextView.TextDetailType);
            // An INV_NO of "0" is shown as an empty cell, and any other value is shown as is.
            OnyxDoc.setText(docHdr.getINV_NO().equalsIgnoreCase("0") ? "" : docHdr.getINV_NO());
            tableRow.addView(OnyxDoc);

            TableTextView invDesc = new TableTextView(context, TableTextView.TextDetailType);
            invDesc.setText(docHdr.getInv_Details());
            tableRow.addView(invDesc);

            TableTextView invNo = new TableTextView(context, TableTextView.TextDetailType);
            invNo.setText(String.valueOf(docHdr.getW_CODE()));
            tableRow.addView(invNo);

            TableTextView dateTv = new TableTextView(context, TableTextView.TextDetailType);
            dateTv.setText(docHdr.getiDate());
            tableRow.addView(dateTv);

            TableTextView docCount = new TableTextView(context, TableTextView.TextDetailType);
            docCount.setText(DocCount + "");
            tableRow.addView(docCount);


            // The row click handler reads the document back from this tag, so the tag must be the
            // Tbl_INV_Machine_Mst shown in the row.
            tableRow.setTag(docHdr);
            // add table row
            mTableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

            StartIndex++;
            // Each pass of the loop replaces the header's listener, so the one set for the last
            // row added is the one that stays.
            mRowHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 1; i <= mTableLayout.getChildCount(); i++) {
                        View view = mTableLayout.getChildAt(i);
                        if (view instanceof TableRow) {
                            if (i != 0)
                                for (int c = 1; c < ((TableRow) view).getChildCount(); c++) {
                                    ((TableRow) view).getChildAt(c).setBackgroundResource(R.drawable.table_row_item);
                                }
                        }
                    }
                    for (int a = 0; a < tableRow.getChildCount(); a++) {
                        ((TableRow) v).getChildAt(a).setBackgroundResource(R.drawable.table_row_foucs);
                    }
                }
            });

            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First clears the highlight on every data row, then marks only the tapped row
                    // with the focus background.
                    for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                        View view = mTableLayout.getChildAt(i);
                        if (view instanceof TableRow) {
                            if (i != 0)
                                for (int c = 0; c < ((TableRow) view).getChildCount(); c++) {
                                    ((TableRow) view).getChildAt(c).setBackgroundResource(R.drawable.table_row_item);
                                }
                        }
                    }
                    for (int a = 0; a < tableRow.getChildCount(); a++) {
                        ((TableRow) v).getChildAt(a).setBackgroundResource(R.drawable.table_row_foucs);
                    }
                    // Opens the document menu, unless CloseDocAfterMigrate is non-zero and the
                    // document's Posted value is 2. In that case the row is only highlighted.
                    if (BaseActivity.currentSetting.getCloseDocAfterMigrate() == 0 || ((Tbl_INV_Machine_Mst) v.getTag()).getPosted() != 2) {

                        InvDocMenu docMenu = new InvDocMenu(getActivity(), BaseActivity.realm, BaseActivity.mUser);
                        docMenu.openDocMenu((Tbl_INV_Machine_Mst) v.getTag());
                    }
                }
            });
        }
        // Hides the spinner that getInvDocument showed. It also runs after later pages are
        // appended.
        progressBar.setVisibility(View.GONE);
    }

    private void getScreenWidth() {
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Full display width in pixels, used as the target width that SetTableWidth stretches the
        // table to.
        Screenwidth = displayMetrics.widthPixels;
    }

    /* Matches the header cell sizes to the cells of the first table row */
    private void SetHeaderWidth() {
        // Copies each cell's width and height from the table's header row to the cell at the same
        // index in the floating header. It stops early when the two rows already measure the same
        // width.
        if (mTableLayout.getChildCount() == 0)
            return;
        TableRow BodyRow = (TableRow) mTableLayout.getChildAt(0);
        // Measured sizes come from the last layout pass. That is why the scroll listener calls
        // this method again after the table has been laid out.
        if (BodyRow.getMeasuredWidth() == mRowHeader.getMeasuredWidth()) {
            return;
        }
        for (int i = 0; i < BodyRow.getChildCount(); i++) {
            //GET width of Body Table row
            View view = BodyRow.getChildAt(i);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();

            //Get Header Table Row And SET the Settings (width,height)
            View HeaderView = mRowHeader.getChildAt(i);
            // The floating header must have at least as many cells as the body row, or getChildAt
            // returns null here.
            HeaderView.setLayoutParams(new TableRow.LayoutParams(w, h));
        }
        mRowHeader.requestLayout();
    }
    //endregion

    //region Binding
    private LinearLayout ll_main_menu;
    LinearLayout btnOpenDoc;
    LinearLayout btnSearchInvItems;
    LinearLayout btn_unInvItems;
    LinearLayout btnUpdatedata;
    LinearLayout btnTransfer;
    LinearLayout btn_transToServer;
    LinearLayout btn_exportToExcel;
    LinearLayout btnInvMatch;
    LinearLayout btnStatistics;
    CircleButton fabToggleToolbar;
    //endregion

    /*
     * Toggles the app bar between its expanded and collapsed state. */
    public void collapseToolbar() {
        // Treats a top-and-bottom offset of 0 as fully expanded and collapses the bar. Any other
        // offset expands it. The 180-degree rotation marks the collapsed state, the same as in the
        // scroll listener.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appbarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior && ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset() == 0) {
            appbarLayout.setExpanded(false, true);
            fabToggleToolbar.setRotation(180);
        } else {
            appbarLayout.setExpanded(true, true);
            fabToggleToolbar.setRotation(0);
        }
    }

    private void DefineViews(View view) {
        coordinatorLayout = view.findViewById(R.id.activityLayout);
        ll_main_menu = view.findViewById(R.id.ll_main_menu);
        cvSeachPostedInvItems = view.findViewById(R.id.cvSeachPostedInvItems);
        toolbar = view.findViewById(R.id.toolbar);
        mRowHeader = view.findViewById(R.id.header_row);
        tvTitle = view.findViewById(R.id.tvTitle);
        // The title view is hidden, and the toolbar title set in DefineToolbar is used instead.
        tvTitle.setVisibility(View.GONE);
        mScrollView = view.findViewById(R.id.scroll);
        DataLayout = view.findViewById(R.id.data_layout);
        mTableLayout = view.findViewById(R.id.table_layout);
        // Stretching lets columns grow into spare width before SetTableWidth adds its own extra
        // per cell.
        mTableLayout.setStretchAllColumns(true);
        progressBar = view.findViewById(R.id.progressbar);
        HeaderHorizontalScroll = view.findViewById(R.id.horizontal_scrollview_header);
        BodyHorizontalScroll = view.findViewById(R.id.horizontal_scrollview);
        // Keeps the floating header scrolled sideways along with the table body.
        BodyHorizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Keeps the floating header scrolled sideways in step with the body, so the
                // columns stay aligned.
                int scrollX = BodyHorizontalScroll.getScrollX();
                HeaderHorizontalScroll.setScrollX(scrollX);
            }
        });
        // Shown from binding time, and hidden at the end of AddInvDocRows.
        progressBar.setVisibility(View.VISIBLE);
        appbarLayout = view.findViewById(R.id.mainappbar);
        btnOpenDoc = view.findViewById(R.id.btnOpenDoc);
        btnSearchInvItems = view.findViewById(R.id.btnSearchInvItems);
        btnStatistics = view.findViewById(R.id.btn_statistics);
        btn_unInvItems = view.findViewById(R.id.btn_unInvItems);
        btnUpdatedata = view.findViewById(R.id.btnUpdatedata);
        btnTransfer = view.findViewById(R.id.btnTransfer);
        btn_transToServer = view.findViewById(R.id.btn_transToServer);
        btn_exportToExcel = view.findViewById(R.id.btn_exportToExcel);
        btnInvMatch = view.findViewById(R.id.btnInvMatch);
        fabToggleToolbar = view.findViewById(R.id.fabToggleToolbar);
    }

    private void SetTableWidth() {
        if (mTableLayout.getChildCount() == 0)
            return;
        // The table's width is known only after layout, so the work runs in a one-time global
        // layout callback.
        mTableLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resizing below, which triggers another layout, does not run
                // the callback again.
                mTableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int Tablewidth = mTableLayout.getWidth();
                Log.e("mTableLayoutWidth", "" + mTableLayout.getWidth());
                // A table already as wide as the screen, or wider, is left alone and scrolls
                // sideways.
                if (Tablewidth < Screenwidth) {
                    int width = Screenwidth - Tablewidth;
                    int RowchildCount = ((TableRow) mTableLayout.getChildAt(0)).getChildCount();
                    // Example: screen 1080, table 900 and 6 columns gives 180 / 6 = 30 extra
                    // pixels for every cell in every row. Integer division drops any remainder.
                    width = width / RowchildCount;
                    for (int i = 0; i < mTableLayout.getChildCount(); i++) {
                        TableRow row = (TableRow) mTableLayout.getChildAt(i);
                        for (int c = 0; c < RowchildCount; c++) {
                            View view = row.getChildAt(c);
                            int w = view.getMeasuredWidth();
                            int h = view.getMeasuredHeight();

                            w += width;
                            view.setLayoutParams(new TableRow.LayoutParams(w, h));
                        }
                    }
                    // The floating header instead gets the whole gap, 180 in the example, added to
                    // its last cell only.
                    View rowView = mRowHeader.getChildAt(mRowHeader.getChildCount() - 1);
                    int w = rowView.getMeasuredWidth();
                    int h = rowView.getMeasuredHeight();
                    w += Screenwidth - Tablewidth;
                    rowView.setLayoutParams(new TableRow.LayoutParams(w, h));
                    mTableLayout.invalidate();
                    mTableLayout.requestLayout();

                }
            }
        });

    }

    // Create a basic Slider --- main images
    private void DefineSlider(View view) {
        mSlider = view.findViewById(R.id.slider);
        HashMap<String, Integer> file_maps = new HashMap<String, Integer>();
        // Only lang 0 uses s_ar. Every other value, including the default case, uses s_en.
        switch (lang) {
            case 0:
                file_maps.put("01", R.drawable.s_ar);
                break;
            case 1:
            case 2:
            case 3:
                file_maps.put("01", R.drawable.s_en);
                break;
            default:
                file_maps.put("01", R.drawable.s_en);
                break;
        }
        // The map holds one entry, key "01", so the slider gets a single slide loaded through
        // Picasso.
        for (String name : file_maps.keySet()) {
            DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
            textSliderView
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setPicasso(Picasso.get());
            mSlider.addSlider(textSliderView);
        }
        mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        // Time in milliseconds each slide stays before the slider moves on.
        mSlider.setDuration(4500);

    }

    //endregion

    public void updateColor(int color) {
    }

    private int getLighterColor(int color) {
        // Keeps the colour's RGB and sets alpha to 30 of 255. For example, 0xFF336699 becomes
        // 0x1E336699.
        return Color.argb(30, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Runs only while registered, between onStart and onStop. With EventBus's default thread mode
     * it runs on the posting thread, and getInvDocument changes views, so code 2 events must be
     * posted from the main thread.
     */
    @Subscribe
    public void getStartActivityEvent(StartActivityEvent Event) {
        // Only code 2 reloads the list. The code 1 event this fragment posts itself after
        // OpenDocActivity is ignored here.
        if (Event.getCode() == 2)
            getInvDocument();
    }
}
