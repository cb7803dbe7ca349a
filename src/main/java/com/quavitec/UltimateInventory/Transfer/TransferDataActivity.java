/*
 * Lists the locally stored inventory documents and either uploads them to the server group by
 * group or exports one to an Excel file, depending on the screen type passed in the intent. An
 * upload works per document: its detail rows are split by GrbNo, and each TransferDocAsyncTask
 * sends the unposted group with the lowest RecNo, marks it posted on success, then starts a fresh
 * task for the next group until none remain. Shared fields (crruentDoc, CurrentDocNo,
 * GroupNoPosted, InvNo, InvSerial and the progress counters) carry state between these chained
 * tasks, so InitProgressbar and getNextGroupNo must run before each task starts. Single transfers
 * and exports start from an EventBus TransferDataEvent, while bulk transfer works through
 * SelectedDocList.
 */
package com.quavitec.UltimateInventory.Transfer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.ItemsControlleres;
import com.quavitec.UltimateInventory.Controllers.TransferControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.EventBusObjects.DocServerMatchEvent;
import com.quavitec.UltimateInventory.EventBusObjects.TransferDataEvent;
import com.quavitec.UltimateInventory.Model.InvMachPostModel;
import com.quavitec.UltimateInventory.Model.InvMatch;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.ServerConnection.MyApiEndpointInterface;
import com.quavitec.UltimateInventory.ServerConnection.RequestObject;
import com.quavitec.UltimateInventory.ServerConnection.ResponseObject;
import com.quavitec.UltimateInventory.ServerConnection.RetrofitClient;
import com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.ConnectionDetector;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;
import com.quavitec.UltimateInventory.Utilities.DialogHelper;
import com.quavitec.UltimateInventory.Utilities.ExcelUtil;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * Screen that lists non-empty inventory documents and drives their upload or Excel export. It
 * subscribes to TransferDataEvent and DocServerMatchEvent on EventBus between onCreate and
 * onDestroy.
 */
public class TransferDataActivity extends BaseActivity {

    /**
     * Documents picked for bulk transfer. The field is static and is replaced by a new empty list
     * in every onCreate. This class only reads and removes entries: each document is removed once
     * all its groups are posted, so the head of the list is always the next document to send.
     */
    public static List<Tbl_INV_Machine_Mst> SelectedDocList;
    /**
     * Holds the single InvMatch entry sent by doInvMatchWithServer. It is cleared before each
     * request, so entries never build up across matches.
     */
    List<InvMatch> invMatchesList = new ArrayList<>();
    /**
     * 1 selects server transfer; any other value selects Excel export. The intent extra defaults
     * to 1 when it is absent.
     */
    int Screentype;
    RecyclerView recyclerViewDocList;
    CheckBox chkBxSelectAll;
    Button btnTransferAll;
    CardView cvHeader;
    DocAdapter docAdapter;
    /**
     * Document being uploaded. It feeds the dialog header, the final UpdateMstInv call and the
     * removal from SelectedDocList in bulk mode.
     */
    Tbl_INV_Machine_Mst crruentDoc;
    /**
     * "0" means the server has not yet given this document a number. SendRequest sends these
     * fields whenever the stored master still holds "0", so once the first group returns a number,
     * the later groups of the same document carry it too.
     */
    private String InvNo = "0";
    private String InvSerial = "0";
    /**
     * Group number used only when building generated detail rows in populateTestData.
     */
    private int GroupNo;
    /**
     * Group currently being uploaded, taken from the oldest unposted row. -1 means the current
     * document has no unposted rows left.
     */
    private int GroupNoPosted;
    private long RecNo;
    private int CurrentDocNo = 0;
    private int UserID;
    /**
     * Total detail rows of the current document. It sets the progress bar maximum;
     * PostedItemCountr is the already-posted base that progress is added to.
     */
    private int AllDocItemCount = 0;
    private int PostedItemCountr = 0;
    /**
     * True while a run started from btnTransferAll is in progress. After each document finishes,
     * it decides whether to move on to the next selected document or run a server match.
     */
    private boolean IsBulkTransfer = false;
    private LinearLayout rlNoDoc;
    private TextView tvNodoc;

    /**
     * The order matters: DefineViews must run before DefineRecylerView, because the latter toggles
     * rlNoDoc, tvNodoc and cvHeader. Registration with EventBus happens before any row can post a
     * TransferDataEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_data);
        EventBus.getDefault().register(this);
        Screentype = getIntent().getIntExtra("Screentype", 1);
        DefineToolbar(Screentype == 1 ? getString(R.string.act_titl_transfer_data) : getString(R.string.act_titl_export_data), false);
        DefineViews();
        DefineRecylerView(Screentype);
        setOnVuClickListeners();
        // The user id is held as a string and parsed here, so a non-numeric value throws
        // NumberFormatException during creation.
        UserID = Integer.parseInt(mUser.getUser_ID());
        SelectedDocList = new ArrayList<>();
    }

    /**
     * Wires the header long-press, the select-all checkbox and the bulk transfer button. It must
     * run after DefineViews so that the views are not null.
     */
    private void setOnVuClickListeners() {
        // Long click on the header fills the database with test detail rows
        cvHeader.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new PopulateTestDataAsyncTask(TransferDataActivity.this).execute();
                // Returning false leaves the long press unconsumed as far as the view system is
                // concerned.
                return false;
            }
        });
        // The toolbar long press does nothing and does not consume the event.
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

        // The bulk button is only visible while select-all is checked. Unchecking it, including
        // the programmatic uncheck at the end of a bulk run, hides the button again.
        chkBxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    btnTransferAll.setVisibility(View.VISIBLE);
                    selectAllDocs(true);
                } else {
                    btnTransferAll.setVisibility(View.GONE);
                    selectAllDocs(false);
                }
            }
        });


        // Needs connectivity and at least one selected document. It starts with the head of
        // SelectedDocList. If that document has no unposted rows, GroupNoPosted is -1, no task
        // starts and the bulk run ends.
        btnTransferAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isConnectingToInternet(TransferDataActivity.this)) {
                    if (SelectedDocList.size() > 0) {
                        IsBulkTransfer = true;
                        crruentDoc = SelectedDocList.get(0);
                        CurrentDocNo = (int) crruentDoc.getDoc_No();
                        // The first document gets its own server numbers, not those of a document
                        // sent before on this screen.
                        InvNo = "0";
                        InvSerial = "0";
                        // CurrentDocNo must be set before these two calls, because both filter
                        // detail rows by it.
                        InitProgressbar(realm);
                        getNextGroupNo(realm);
                        if (GroupNoPosted != -1)
                            new TransferDocAsyncTask(TransferDataActivity.this).execute();
                        else
                            IsBulkTransfer = false;
                    }
                } else {
                    Toast.makeText(TransferDataActivity.this, R.string.msg_err_no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Marks every detail row and every master row in the database, across all documents, with the
     * given posted value. It also sets every master's INV_NO and INV_SERIAL back to "0", so the
     * next upload falls back to InvNo and InvSerial.
     */
    private void updateREalm(final int posted) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Tbl_INV_Machine_Dtl> tbl_invMachineDtls = realm.where(Tbl_INV_Machine_Dtl.class).findAll();

                for (Tbl_INV_Machine_Dtl tbl_invMachineDtl : tbl_invMachineDtls) {
                    tbl_invMachineDtl.setPosted(posted);
                }
                RealmResults<Tbl_INV_Machine_Mst> tbl_invMachineMsts = realm.where(Tbl_INV_Machine_Mst.class).findAll();

                for (Tbl_INV_Machine_Mst tbl_invMachineMst : tbl_invMachineMsts) {
                    tbl_invMachineMst.setPosted(posted);
                    tbl_invMachineMst.setINV_NO("0");
                    tbl_invMachineMst.setINV_SERIAL("0");
                }
            }
        });
        docAdapter.notifyDataSetChanged();
        Toast.makeText(TransferDataActivity.this, "RESET COMPLETE", Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks every detail row of crruentDoc in group GroupNoPosted as posted (1), inside one Realm
     * transaction on the activity's Realm.
     */
    private void updateDtlGroupPosted(final boolean nextGroup) {

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                RealmResults<Tbl_INV_Machine_Dtl> tbl_invMachineDtls = realm.where(Tbl_INV_Machine_Dtl.class)
                        .equalTo("Doc_No", crruentDoc.getDoc_No())
                        .equalTo("GrbNo", GroupNoPosted)
                        .findAll();

                for (Tbl_INV_Machine_Dtl tbl_invMachineDtl : tbl_invMachineDtls) {
                    tbl_invMachineDtl.setPosted(1);
                }
            }
        });

    }


    /**
     * Builds one detail row for document DocNo from the first stored item, with quantity 3, user
     * 10, warehouse 1 and posted 0. The group comes from GetGroupNo with 100 and the record number
     * from GetRecNo. It is called inside the caller's open transaction, and first() makes Realm
     * throw if the item table is empty.
     */
    private void populateTestData(Realm realm, String DocNo) {
        getGroupNo(realm);
        getRecNo(realm, DocNo);
        // Refreshes BaseActivity's formattedDate and formattedTime, used for iDate and iTime below.
        GetCurrentDateTime();
        Tbl_Items tblItems = ItemsControlleres.getItems(realm).first();
        Tbl_INV_Machine_Dtl tblInvMachineDtl = new Tbl_INV_Machine_Dtl();
        tblInvMachineDtl.setBarcode(tblItems.getBARCODE());
        tblInvMachineDtl.setBATCH_NO(tblItems.getBATCH_NO());
        tblInvMachineDtl.setDoc_No(Integer.parseInt(DocNo));
        tblInvMachineDtl.setEXPIRE_DATE(tblItems.getEXPIRE_DATE());
        tblInvMachineDtl.setFLEX_NO(0);
        tblInvMachineDtl.setGrbNo(GroupNo);
        tblInvMachineDtl.setI_CODE(tblItems.getI_CODE());
        tblInvMachineDtl.setI_NAME(tblItems.getI_NAME());
        tblInvMachineDtl.setI_Unit(tblItems.getITM_UNT());
        tblInvMachineDtl.setiDate(formattedDate);
        tblInvMachineDtl.setiTime(formattedTime);
        tblInvMachineDtl.setiQty((double) 3);
        tblInvMachineDtl.setMachine_Id(tblInvMachineDtl.getMachine_Id());
        tblInvMachineDtl.setP_Size(tblItems.getP_SIZE());
        tblInvMachineDtl.setPosted(0);
        tblInvMachineDtl.setRecNo((int) RecNo);
        tblInvMachineDtl.setUser_Id(10);
        tblInvMachineDtl.setW_CODE(1);
        InventoryControllers.SaveInvMachineDtl(realm, tblInvMachineDtl);
    }

    /**
     * Stores the group number from InventoryControllers.GetGroupNo, called with 100, into GroupNo.
     */
    private void getGroupNo(Realm realm) {
        GroupNo = InventoryControllers.GetGroupNo(realm, 100);
    }

    /**
     * Stores the next record number for the document into RecNo. DocNo must be numeric, otherwise
     * parseInt throws.
     */
    private void getRecNo(Realm realm, String DocNo) {
        RecNo = InventoryControllers.GetRecNo(realm, Integer.parseInt(DocNo));
    }

    /**
     * Hands the listed documents to SelectedDocList, or empties it. Changing a checkbox here only
     * reaches rows that currently have a view; notifyDataSetChanged then asks the adapter to rebind
     * every row.
     */
    private void selectAllDocs(boolean SelectAll) {
        SelectedDocList.clear();
        if (SelectAll)
            SelectedDocList.addAll(TransferControllers.getNonEmptyInvDocs(realm, Screentype));
        // Only the currently laid out rows exist as child views
        int childCount = recyclerViewDocList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = recyclerViewDocList.getChildAt(i);
            CheckBox checkBox = view.findViewById(R.id.chkBxDoc);
            checkBox.setChecked(SelectAll);
        }
        docAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the header, placeholder and bulk-action views. Setting listeners and
     * DefineRecylerView both depend on these lookups.
     */
    private void DefineViews() {
        btnTransferAll = findViewById(R.id.btnTransferAll);
        chkBxSelectAll = findViewById(R.id.chkBxSelectAllDoc);
        cvHeader = findViewById(R.id.cvHeader);
        rlNoDoc = findViewById(R.id.rlNoDoc);
        tvNodoc = findViewById(R.id.tvNodoc);

    }

    /**
     * When there are no documents for this screen type, it shows the placeholder text that matches
     * the mode and hides the header. In that case docAdapter is never created.
     */
    private void DefineRecylerView(int Screentype) {

        recyclerViewDocList = findViewById(R.id.rcvuDocList);
        // Screentype is passed through, so transfer and export can list different sets of
        // documents.
        List<Tbl_INV_Machine_Mst> tblInvMachineMsts = TransferControllers.getNonEmptyInvDocs(realm, Screentype);
        if (tblInvMachineMsts == null || tblInvMachineMsts.size() <= 0) {
            rlNoDoc.setVisibility(View.VISIBLE);
            if (Screentype == 1)
                tvNodoc.setText(R.string.msg_no_doc_to_posted);
            else
                tvNodoc.setText(R.string.msg_no_doc_to_exported);
            cvHeader.setVisibility(View.GONE);
        } else {

            // Screentype is handed to the adapter together with the documents, so rows can act for
            // the current mode.
            docAdapter = new DocAdapter(tblInvMachineMsts, this, Screentype);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

            recyclerViewDocList.setLayoutManager(mLayoutManager);
            recyclerViewDocList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            recyclerViewDocList.setItemAnimator(new DefaultItemAnimator());
            recyclerViewDocList.setAdapter(docAdapter);
            cvHeader.setVisibility(View.VISIBLE);
            rlNoDoc.setVisibility(View.GONE);
        }

    }

    /**
     * Counts every detail row of CurrentDocNo and those already posted. For example, 120 rows with
     * 40 posted gives a bar maximum of 120 and a starting point of 40.
     */
    private void InitProgressbar(Realm realm) {
        RealmResults<Tbl_INV_Machine_Dtl> invMachineDtlRealmResults = InventoryControllers.getInvMachineDtl(realm).where()
                .equalTo("Doc_No", CurrentDocNo).findAll();
        AllDocItemCount = invMachineDtlRealmResults.size();

        invMachineDtlRealmResults = InventoryControllers.getInvMachineDtl(realm).where()
                .equalTo("Doc_No", CurrentDocNo).equalTo("Posted", 1).findAll();
        PostedItemCountr = invMachineDtlRealmResults.size();
    }

    /**
     * Counts distinct GrbNo values among the unposted rows of CurrentDocNo. For example, groups 1,
     * 1, 2, 3 with group 1 already posted gives 2.
     */
    private long getUnPostedGroupCount(Realm realm) {
        RealmResults<Tbl_INV_Machine_Dtl> tbl_invMachineDtl = InventoryControllers.getInvMachineDtl(realm)
                .where()
                .equalTo("Doc_No", CurrentDocNo)
                .equalTo("Posted", 0)
                .distinct("GrbNo")
                .findAll();

        return tbl_invMachineDtl.size();

    }


    /**
     * Picks the group of the unposted row with the smallest RecNo, so groups are sent in the order
     * of their earliest unposted record. If no rows match, first() throws; the exception is
     * caught, the row stays null, and GroupNoPosted becomes -1.
     */
    private void getNextGroupNo(Realm realm) {

        RealmResults<Tbl_INV_Machine_Dtl> invMachineDtl = InventoryControllers.getInvMachineDtl(realm).where()
                .equalTo("Doc_No", CurrentDocNo)
                .equalTo("Posted", 0).findAll().sort("RecNo", Sort.ASCENDING);
        Tbl_INV_Machine_Dtl tblInvMachineDtl = null;
        try {
            tblInvMachineDtl = invMachineDtl.first();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tblInvMachineDtl != null)
            GroupNoPosted = tblInvMachineDtl.getGrbNo();
        else
            GroupNoPosted = -1;
    }


    /**
     * Assembles the upload body: connection parameters, a one-element master list and the detail
     * rows of the given group. Year, ActiveNo, BranchNo and DeviceSerial come from BaseActivity.
     * All values are copied into plain request objects, so the Realm can be closed before
     * the network call.
     */
    private TransferDocPost SendRequest(Realm realm, Tbl_INV_Machine_Mst tblInvMachineMst, int GroupNoPosted) {

        TransferDocPost transferDocPost = new TransferDocPost();
        ConnParaObject connParaObject = new ConnParaObject();
        connParaObject.setYearNo(Year);
        connParaObject.setActvieNo(ActiveNo);
        connParaObject.setBranch_No(BranchNo);
        connParaObject.setUserId(String.valueOf(UserID));
        connParaObject.setDeviceSer("PDA-INV");
        connParaObject.setHost("");
        connParaObject.setPort("");
        connParaObject.setServer_Name("");
        transferDocPost.setConnPara(connParaObject);

        DocMasterDataObject docMasterDataObject = new DocMasterDataObject();
        // Example: after group 1 returns INV_NO 17, the stored master still holds "0", so group 2
        // is sent with InvNo 17.
        if (tblInvMachineMst.getINV_NO().equalsIgnoreCase("0"))
            docMasterDataObject.setINV_NO(String.valueOf(InvNo));
        else
            docMasterDataObject.setINV_NO(tblInvMachineMst.getINV_NO());

        if (tblInvMachineMst.getINV_SERIAL().equalsIgnoreCase("0"))
            docMasterDataObject.setINV_SERIAL(String.valueOf(InvSerial));
        else
            docMasterDataObject.setINV_SERIAL(tblInvMachineMst.getINV_SERIAL());

        // The master header is built from the stored document; company number "1" and POSTED "1"
        // are fixed.
        docMasterDataObject.setINV_TYPE(String.valueOf(tblInvMachineMst.getInv_Type()));
        docMasterDataObject.setINV_DATE(tblInvMachineMst.getiDate());
        docMasterDataObject.setINV_DESC(tblInvMachineMst.getInv_Details());
        docMasterDataObject.setREF_NO(String.valueOf(tblInvMachineMst.getDoc_No()));
        docMasterDataObject.setANNUAL(String.valueOf(tblInvMachineMst.getANNUAL()));
        docMasterDataObject.setAD_U_ID(String.valueOf(tblInvMachineMst.getUser_Id()));
        docMasterDataObject.setCMP_NO("1");
        docMasterDataObject.setBRN_SER(ActiveNo);
        docMasterDataObject.setMACHINE_NO(String.valueOf(tblInvMachineMst.getMachine_Id()));
        docMasterDataObject.setPOSTED("1");
        docMasterDataObject.setW_CODE(String.valueOf(tblInvMachineMst.getW_CODE()));
        // A terminal name of "0" is replaced with DeviceSerial.
        if(tblInvMachineMst.getAD_TRMNL_NM().equalsIgnoreCase("0"))
            docMasterDataObject.setMACHINE_NAME(DeviceSerial);
        else
            docMasterDataObject.setMACHINE_NAME(tblInvMachineMst.getAD_TRMNL_NM());
        List<DocMasterDataObject> docMasterDataObjectList = new ArrayList<>();
        docMasterDataObjectList.add(docMasterDataObject);

        transferDocPost.setListInv_MstObjct(docMasterDataObjectList);
        // The detail list is null rather than empty when no row of the group qualifies.
        transferDocPost.setListInv_DtlObjct(GetDtlItem(realm, (int) tblInvMachineMst.getDoc_No(), GroupNoPosted));

        return transferDocPost;
    }

    /**
     * Selects the unposted rows of one document and group that have a non-empty unit and item
     * code, and maps each one to a string-valued transfer object. It returns null when nothing
     * matches.
     */
    private List<DocDtlDataObject> GetDtlItem(Realm realm, int DocNo, int GroupNo) {

        RealmResults<Tbl_INV_Machine_Dtl> tblInvMachineDtlList = InventoryControllers.
                getInvMachineDtl(realm).where()
                .equalTo("Doc_No", DocNo)
                .notEqualTo("I_Unit", "")
                .notEqualTo("I_CODE", "")
                .equalTo("GrbNo", GroupNo)
                .equalTo("Posted", 0)
                .findAll();
        List<DocDtlDataObject> invMachineDtLS = new ArrayList<>();
        if (tblInvMachineDtlList.size() > 0) {
            for (int i = 0; i < tblInvMachineDtlList.size(); i++) {
                DocDtlDataObject tblInv_dtl = new DocDtlDataObject();
                tblInv_dtl.setI_CODE(tblInvMachineDtlList.get(i).getI_CODE());
                // P_CODE is filled with the same value as I_CODE.
                tblInv_dtl.setP_CODE(tblInvMachineDtlList.get(i).getI_CODE());
                tblInv_dtl.setW_CODE(String.valueOf(tblInvMachineDtlList.get(i).getW_CODE()));
                tblInv_dtl.setI_QTY(String.valueOf(tblInvMachineDtlList.get(i).getiQty()));
                tblInv_dtl.setP_SIZE(String.valueOf((tblInvMachineDtlList.get(i).getP_Size())));
                // P_QTY is quantity times pack size; for example, 3 and 12 give "36.0", because
                // both operands are doubles.
                tblInv_dtl.setP_QTY(String.valueOf(tblInvMachineDtlList.get(i).getiQty() * tblInvMachineDtlList.get(i).getP_Size()));
                tblInv_dtl.setFLEX_NO(String.valueOf(tblInvMachineDtlList.get(i).getFLEX_NO()));
                // RCRD_NO carries the local RecNo of the row.
                tblInv_dtl.setRCRD_NO(String.valueOf(tblInvMachineDtlList.get(i).getRecNo()));
                tblInv_dtl.setBATCH_NO(tblInvMachineDtlList.get(i).getBATCH_NO());
                tblInv_dtl.setEXPIRE_DATE(tblInvMachineDtlList.get(i).getEXPIRE_DATE());
                tblInv_dtl.setBARCODE(tblInvMachineDtlList.get(i).getBarcode());
                tblInv_dtl.setITM_UNT(tblInvMachineDtlList.get(i).getI_Unit());
                tblInv_dtl.setB_CODE(tblInvMachineDtlList.get(i).getB_CODE());
                invMachineDtLS.add(tblInv_dtl);
            }
        } else
            invMachineDtLS = null;

        return invMachineDtLS;
    }


    /**
     * Unregisters from EventBus, matching the register call in onCreate, so the bus no longer
     * keeps a reference to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends a single InvMatch with the current InvSerial, document number and local record count.
     * The request code 82 set below is the same code that getDocServerMatchEvent checks. VersionNo
     * is refreshed from the settings first, when settings exist.
     */
    private void doInvMatchWithServer() {
        invMatchesList.clear();
        if (DatabaseHelper.getSettings(realm) != null) {
            VersionNo = String.valueOf(DatabaseHelper.getSettings(realm).getVersionNo());
        }
        invMatchesList.add(
                new InvMatch(InvSerial,
                        String.valueOf(CurrentDocNo), DatabaseHelper.getReocrdCount(realm, CurrentDocNo)));
        // The progress shown here is hidden again in getDocServerMatchEvent when the reply for code
        // 82 arrives.
        ShowProgress(getString(R.string.tv_doc_match_dialog), getString(R.string.msg_matching_with_srvr));
        InvMachPostModel invMachPostModel = new InvMachPostModel();
        invMachPostModel.setActvieNo(ActiveNo);
        invMachPostModel.setYearNo(Year);
        invMachPostModel.setInvMatchList(invMatchesList);
        RequestObject requestObject = new RequestObject();
        requestObject.setInvMachPostModel(invMachPostModel);
        requestObject.setRequestCode(ServerRequestManager.POST_DOC_MATCH_SERVER_REQUESTCODE);
        SendRequestsToServer(requestObject);
    }

    /**
     * Maps a server error number to text. For 100 and 10 it shows the server's own message, for 2
     * a local message, and for any other value a generic error. It is only called after a non-zero
     * error number.
     */
    private String getErrorMessage(ResponseObject response) {
        String strMessage;
        switch (response.getErrorNumber()) {
            case 100:
                strMessage = response.getErrorMessage();
                break;
            case 10:
                strMessage = response.getErrorMessage();
                break;
            case 2:
                strMessage = getString(R.string.msg_err_doc_is_inserted_man_inv);
                break;
            default:
                strMessage = getString(R.string.error_occured);
                break;
        }
        return strMessage;
    }

    /**
     * Handles only request code 82. Both the outer response and its body must pass CheckResponse.
     * If the local record count differs from the count the server returns in the first InvMatch,
     * the local document is reset and the match result dialog is shown. For example, 250 rows
     * locally against 248 on the server triggers the reset.
     */
    @Subscribe
    public void getDocServerMatchEvent(DocServerMatchEvent docServerMatchEvent) {
        switch (docServerMatchEvent.getRequestCode()) {
            case ServerRequestManager.POST_DOC_MATCH_SERVER_REQUESTCODE:
                HideProgress();
                if (CheckResponse(docServerMatchEvent.getResponseObject())) {
                    if (CheckResponse(docServerMatchEvent.getResponseObject().getResponseObjectBody())) {
                        if (DatabaseHelper.getReocrdCount(realm, CurrentDocNo)
                                != docServerMatchEvent.getResponseObject().getResponseObjectBody()
                                .getInvMatchList().get(0).getRecordNoInOnyx()) {
                            DatabaseHelper.resetInvDoc(realm, CurrentDocNo);
                            DialogHelper dialogHelper = new DialogHelper(this);
                            dialogHelper.doMatchResultDialog(realm, CurrentDocNo, InvSerial);
                            dialogHelper.show();
                        }


                        // The placeholder is refreshed from the transfer-mode list. A null list
                        // leaves it hidden, because only a non-null empty list shows it.
                        List<Tbl_INV_Machine_Mst> nonEmptyInvDocs = TransferControllers.getNonEmptyInvDocs(realm, 1);
                        if (nonEmptyInvDocs != null && nonEmptyInvDocs.size() == 0)
                            rlNoDoc.setVisibility(View.VISIBLE);
                        else
                            rlNoDoc.setVisibility(View.GONE);


                    } else {
                        showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(docServerMatchEvent.getResponseObject(), ServerRequestManager.GET_INVENTORIED_ITEMS_REQUESTCODE, this));
                    }
                } else {
                    showMsgDialog(getString(R.string.msg_titl_err), getErrorMessage(docServerMatchEvent.getResponseObject(), ServerRequestManager.GET_INVENTORIED_ITEMS_REQUESTCODE, this));
                }
                break;
            default:
                break;
        }
    }

    /**
     * In transfer mode it makes the document from the event current, clears the server numbers,
     * computes progress and the first unposted group, and then either starts a task or reports
     * that everything is posted. In export mode it only passes the document number to
     * ExportToExcelAsync.
     */
    @Subscribe
    public void getTransferEvent(TransferDataEvent transferDataEvent) {
        if (Screentype == 1) {
            if (ConnectionDetector.isConnectingToInternet(this)) {
                docAdapter.notifyDataSetChanged();
                DatabaseHelper.OpenConnection();
                crruentDoc = transferDataEvent.getTblInvMachineMst();
                CurrentDocNo = (int) crruentDoc.getDoc_No();
                // Resetting here stops a new document from being sent with the previous document's
                // server numbers.
                InvNo = "0";
                InvSerial = "0";
                InitProgressbar(realm);
                getNextGroupNo(realm);
                if (GroupNoPosted != -1)
                    new TransferDocAsyncTask(this).execute();
                else
                    Toast.makeText(this, R.string.msg_all_items_posted, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.msg_err_no_internet_connection, Toast.LENGTH_SHORT).show();
            }

        } else {
            // The document number is boxed to Integer to match the AsyncTask parameter type.
            new ExportToExcelAsync().execute(Integer.valueOf((int) transferDataEvent.getTblInvMachineMst().getDoc_No()));
        }
    }

    /**
     * Background job behind the header long-press. It deletes the first detail row, then adds 500
     * generated rows to each of documents "1" and "2" (1000 in total) in one transaction on its
     * own Realm, showing progress as it goes.
     */
    private class PopulateTestDataAsyncTask extends AsyncTask<List<Object>, Integer, Void> {

        /**
         * A separate Realm instance is opened here because Realm instances are confined to the
         * thread that opened them, and doInBackground runs on a worker thread.
         */
        public Realm backgroundRealm;
        private ProgressDialog dialog;

        public PopulateTestDataAsyncTask(Context context) {
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.msg_transfer_data));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Shown as values[1]/values[0], meaning j+1 and then i+1. For example, the 37th row of
            // document 1 shows "2/37".
            dialog.setMessage(values[1].toString() + "/" + values[0].toString());
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(List<Object>... lists) {
            backgroundRealm = DatabaseHelper.OpenConnection();
            // first() needs at least one detail row; Realm throws when the results are empty.
            DatabaseHelper.DeleteRealmObject(backgroundRealm, InventoryControllers.getInvMachineDtl(backgroundRealm).first());
            backgroundRealm.beginTransaction();
            // j runs from 1 to 2, so only documents "1" and "2" get rows.
            for (int j = 1; j < 3; j++) {
                for (int i = 0; i < 500; i++) {
                    populateTestData(backgroundRealm, String.valueOf(j));
                    publishProgress(i + 1, j + 1);
                }
            }

            backgroundRealm.commitTransaction();
            DatabaseHelper.CloseConnection(backgroundRealm);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(TransferDataActivity.this, "Done", Toast.LENGTH_LONG).show();
            if (dialog.isShowing())
                dialog.dismiss();
            // Replaces the activity's realm field with a new connection on the main thread after
            // the batch is committed.
            realm = DatabaseHelper.OpenConnection();
        }
    }

    /**
     * One instance uploads one group of one document. doInBackground builds the body and only
     * enqueues the Retrofit call, so it returns before any reply. The callback, which Retrofit
     * delivers on the main thread on Android, marks the group posted and starts a new task for the
     * next group or document. All shared state is read from the outer fields at the time each task
     * starts.
     */
    private class TransferDocAsyncTask extends AsyncTask<Void, Integer, TransferDocPost> {
        TextView tvDocNo, tvGrpNo, tvItemCount, tvHeader;
        ProgressBar progressBar;
        Context mContext;
        AlertDialog.Builder maindlg;
        AlertDialog dialog;
        public Realm backgroundRealm;

        /**
         * Each task inflates a fresh dialog layout, so appending the document and group numbers to
         * the label text in onPreExecute does not pile up across chained tasks.
         */
        public TransferDocAsyncTask(Context context) {
            mContext = context;
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_transfer_layout, null);
            maindlg = new AlertDialog.Builder(mContext);
            maindlg.setView(view);
            tvDocNo = view.findViewById(R.id.tvDocNo);
            tvGrpNo = view.findViewById(R.id.tvGrpNo);
            tvItemCount = view.findViewById(R.id.tvDocItemCount);
            tvHeader = view.findViewById(R.id.tvHeader);
            progressBar = view.findViewById(R.id.proBarTransferData);
            dialog = maindlg.create();
        }

        @Override
        protected void onPreExecute() {
            // Starts the bar at the rows already posted, out of all rows of the document.
            progressBar.setMax(AllDocItemCount);
            progressBar.setProgress(PostedItemCountr);
            tvDocNo.setText(tvDocNo.getText().toString() + ":" + (CurrentDocNo));
            tvGrpNo.setText(tvGrpNo.getText().toString() + ":" + (GroupNoPosted));
            tvItemCount.setText(PostedItemCountr + "/" + AllDocItemCount);
            tvHeader.setText(tvHeader.getText() + "-" + crruentDoc.getInv_Details());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            if (!dialog.isShowing()) dialog.show();
        }

        /**
         * Adds the row index inside the group to the already-posted base. For example, with 40
         * already posted, the 5th row of the current group shows 45/120.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int CurrentProgreess = values[0] + PostedItemCountr;
            tvItemCount.setText((CurrentProgreess) + "/" + AllDocItemCount);
            progressBar.setProgress(CurrentProgreess);
        }

        @Override
        protected TransferDocPost doInBackground(Void... voids) {
            // The Realm is opened and closed within this worker thread; the request objects
            // already hold copies of every value.
            backgroundRealm = DatabaseHelper.OpenConnection();
            Tbl_INV_Machine_Mst crruentInvDoc = InventoryControllers.getInvDocs(backgroundRealm).where()
                    .equalTo("Doc_No", CurrentDocNo)
                    .findFirst();
            final TransferDocPost transferDocPost = SendRequest(backgroundRealm, crruentInvDoc, GroupNoPosted);
            DatabaseHelper.CloseConnection(backgroundRealm);
            MyApiEndpointInterface apiService = RetrofitClient.getClient().create(MyApiEndpointInterface.class);
            final Call<ResponseObject> call;
            // Any VersionNo other than "6" or "7" uses the TransferDocPostV5 endpoint.
            if (!VersionNo.equalsIgnoreCase("6") && !VersionNo.equalsIgnoreCase("7")) {
                call = apiService.TransferDocPostV5(transferDocPost);
            } else
                call = apiService.TransferDocPost(transferDocPost);
            try {
                call.enqueue(new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        if (response.isSuccessful()) {
                            // Error number 0 means the group was accepted. Any other value goes to
                            // the error dialog and leaves the rows unposted.
                            if (response.body().getErrorNumber() == 0) {
                                // Kept so that the following groups of the same document are sent
                                // with these numbers.
                                InvNo = response.body().get_INV_NO();
                                InvSerial = response.body().get_INV_SER();
                                backgroundRealm = DatabaseHelper.OpenConnection();
                                // This query has no unit or code filter, so every row of the group
                                // is marked posted, including rows that GetDtlItem left out of the
                                // request.
                                List<Tbl_INV_Machine_Dtl> groupRows = backgroundRealm.where(Tbl_INV_Machine_Dtl.class)
                                        .equalTo("Doc_No", CurrentDocNo)
                                        .equalTo("GrbNo", GroupNoPosted)
                                        .findAll();

                                backgroundRealm.beginTransaction();
                                for (int i = 0; i < groupRows.size(); i++) {
                                    groupRows.get(i).setPosted(1);
                                    publishProgress(i + 1);
                                }

                                backgroundRealm.commitTransaction();
                                // Continue with the next unposted group of the same document
                                if (getUnPostedGroupCount(backgroundRealm) > 0) {
                                    // getNextGroupNo and InitProgressbar both read CurrentDocNo,
                                    // which is unchanged here, so the new task gets the next group
                                    // and an updated posted count.
                                    if (GroupNoPosted != -1) {
                                        getNextGroupNo(backgroundRealm);
                                        InitProgressbar(backgroundRealm);
                                        dialog.dismiss();
                                        new TransferDocAsyncTask(TransferDataActivity.this).execute();

                                    }
                                } else {
                                    // All groups are posted. The master is updated with the server
                                    // numbers and status 2, and it is soft-deleted when the
                                    // DeleteDocAfterMigrate setting is 1.
                                    InventoryControllers.UpdateMstInv(backgroundRealm, crruentDoc, InvNo, InvSerial, 2);
                                    if (currentSetting.getDeleteDocAfterMigrate() == 1)
                                        InventoryControllers.softDeletePostedDoc(backgroundRealm, CurrentDocNo);
                                    if (IsBulkTransfer) {
                                        // Removing the finished document moves the next selected
                                        // one to the head of the list.
                                        SelectedDocList.remove(crruentDoc);
                                        if (SelectedDocList.size() > 0) {
                                            // The server numbers are cleared so the next document
                                            // gets its own numbers.
                                            InvNo = "0";
                                            InvSerial = "0";
                                            crruentDoc = SelectedDocList.get(0);
                                            CurrentDocNo = (int) crruentDoc.getDoc_No();
                                            InitProgressbar(backgroundRealm);
                                            getNextGroupNo(backgroundRealm);
                                            // If the next document has no unposted rows, no task
                                            // starts and the bulk run ends here.
                                            if (GroupNoPosted != -1) {
                                                dialog.dismiss();
                                                new TransferDocAsyncTask(TransferDataActivity.this).execute();
                                            } else
                                                IsBulkTransfer = false;
                                        } else {
                                            // No documents are left. The second setText replaces
                                            // the first one, and unchecking select-all also hides
                                            // the bulk button through its listener.
                                            rlNoDoc.setVisibility(View.VISIBLE);
                                            tvNodoc.setText(R.string.msg_no_doc_to_posted);
                                            cvHeader.setVisibility(View.GONE);
                                            tvNodoc.setText(R.string.tv_all_doc_posted);
                                            dialog.dismiss();
                                            IsBulkTransfer = false;
                                            chkBxSelectAll.setChecked(false);

                                        }
                                    } else {
                                        // A single-document transfer ends with a record-count
                                        // check against the server.
                                        doInvMatchWithServer();
                                    }
                                    docAdapter.notifyDataSetChanged();


                                }
                                // Guards against dismissing twice, because the branches above may
                                // already have dismissed the dialog.
                                if (dialog.isShowing())
                                    dialog.dismiss();
                                DatabaseHelper.CloseConnection(backgroundRealm);
                            } else {
                                // The server rejected the group; its rows stay unposted, and the
                                // chain stops.
                                dialog.dismiss();
                                DialogHelper dialogHelper = new DialogHelper(TransferDataActivity.this);
                                dialogHelper.ShowErrorDialog(
                                        getErrorMessage(response.body()), 1);
                                dialogHelper.show();
                            }

                        } else {
                            // HTTP-level failure. The error body is read with string(), which can
                            // throw IOException, so the fallback message adds the exception text
                            // instead.
                            dialog.dismiss();
                            DialogHelper dialogHelper = new DialogHelper(TransferDataActivity.this);
                            try {
                                dialogHelper.ShowErrorDialog(
                                        response.errorBody().toString() +
                                                "\n" + response.errorBody().string(), 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                                dialogHelper.ShowErrorDialog(
                                        response.errorBody().toString() +
                                                e.getMessage(), 1);
                            }
                            dialogHelper.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                        // Network failure or an exception while the response was handled. The
                        // chain stops and the rows stay unposted.
                        dialog.dismiss();
                        // The Snackbar is anchored to the header card and allows up to three
                        // lines, so long failure messages stay readable.
                        Snackbar snackbar = Snackbar.make(cvHeader, t.getLocalizedMessage(), Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setMaxLines(3);
                        snackbar.show();

                    }
                });
            } catch (Exception ex) {

            }

            // This returns right after enqueue, before the server replies, so the returned body is
            // not the result of the upload.
            return transferDocPost;
        }


        /**
         * Adds nothing, because all follow-up work happens in the Retrofit callback.
         */
        @Override
        protected void onPostExecute(TransferDocPost transferDocPost) {
            super.onPostExecute(transferDocPost);
        }
    }

    /**
     * Writes one document and its detail rows to an Excel file on a worker thread. docName carries
     * either the document description for the success toast or the IOException message for the
     * failure toast.
     */
    class ExportToExcelAsync extends AsyncTask<Integer, String, Boolean> {

        private ProgressDialog dialog;
        String docName;

        @Override
        protected void onPreExecute() {
            // The dialog is created here rather than in a constructor, and it cannot be dismissed
            // until onPostExecute runs.
            dialog = new ProgressDialog(TransferDataActivity.this);
            dialog.setMessage(getString(R.string.dlg_titl_export_doc_to_excel));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            int DocNo = params[0];

            // The default Realm instance is opened on the worker thread, because Realm objects
            // cannot cross threads, and closed there once the file is written.
            Realm realm = Realm.getDefaultInstance();
            try {
                ExcelUtil excelUtil = new ExcelUtil();
                Tbl_INV_Machine_Mst invMstDoc = realm.where(Tbl_INV_Machine_Mst.class)
                        .equalTo("Doc_No", DocNo).findFirst();
                docName = String.valueOf(invMstDoc.getInv_Details());
                List<Tbl_INV_Machine_Dtl> items = realm.where(Tbl_INV_Machine_Dtl.class)
                        .equalTo("Doc_No", DocNo).findAll();
                // The result comes straight from writeExcel. If it returns false without an
                // exception, docName still holds the document description.
                return excelUtil.writeExcel(invMstDoc, items);
            } catch (IOException e) {
                e.printStackTrace();
                docName = e.getLocalizedMessage();
                return false;
            } finally {
                realm.close();
            }
        }

        /**
         * Nothing publishes progress, so this stays empty.
         */
        @Override
        protected void onProgressUpdate(String... values) {
        }


        /**
         * On success, the toast puts the document description between two message parts; on
         * failure, it shows whatever docName holds.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            dialog.dismiss();
            if (success) {
                Toast.makeText(TransferDataActivity.this,
                        getString(R.string.msg_export_succss_part1)
                                + docName
                                + getString(R.string.msg_export_succss_part2)
                        , Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TransferDataActivity.this, docName, Toast.LENGTH_SHORT).show();
            }

        }

    }

}
