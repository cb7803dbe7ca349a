/*
 * Lists inventory documents and resets their posted state, either one at a time or all together. A
 * reset sets Posted to 0 and INV_NO and INV_SERIAL to "0" on the document header. It also sets
 * Posted to 0 on every detail row with the same Doc_No. A single reset starts from a
 * TransferDataEvent posted while the adapter is shown. Reset all starts from the bulk button after
 * a confirm dialog. Both paths pass their document numbers through the activity fields
 * CurrentDocNo and docNoList to resetDocumentTask, which writes on a background thread with its
 * own Realm. A progress dialog stays up until the work ends.
 */
package com.quavitec.UltimateInventory.Operations;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.EventBusObjects.TransferDataEvent;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Transfer.DocAdapter;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ResetPostedDocActivity extends BaseActivity {
  Context mContext;
    RecyclerView recyclerViewDocList ;
    public static List<Tbl_INV_Machine_Mst> SelectedDocList;
    DocAdapter docAdapter;
    private List<Long> docNoList;
    private boolean IsBulkTransfer = false;
    /**
     * Read inside each background transaction to choose the document. It is set by the event
     * handler for a single reset, or by the loop in the task for each number in bulk mode.
     */
    private int CurrentDocNo = 0;
    Tbl_INV_Machine_Mst crruentDoc;
    Button btnTransferAll;
    CheckBox chkBxSelectAll ;
    CardView cvHeader;
    private LinearLayout rlNoDoc;
    private TextView tvNodoc;
    List<Tbl_INV_Machine_Mst> inv_machine_msts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_posted_doc);
        EventBus.getDefault().register(this);
        mContext=this;
        DefineToolbar(getString(R.string.act_titl_reset_doc),false);
        DefineViews();
        setOnVuClickListener();
        DefineRecylerView();
    }




    private void setOnVuClickListener() {
        chkBxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bulk reset button is shown only while select-all is checked.
                if (isChecked)
                    btnTransferAll.setVisibility(View.VISIBLE);
                else
                    btnTransferAll.setVisibility(View.GONE);
            }
        });
        btnTransferAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset all works on the list loaded when the screen opened; when it is empty the
                // user only gets a toast.
                if (inv_machine_msts.size() > 0) {
                    new AlertDialog.Builder(ResetPostedDocActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.act_titl_reset_doc)
                            .setMessage(R.string.dlg_msg_txt_all_doc_will_reset)
                            .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Only plain document numbers are collected for the background
                                    // task. Realm objects loaded on the UI thread cannot be read
                                    // from another thread.
                                    docNoList = new ArrayList<>();
                                    for (int i = 0; i < inv_machine_msts.size(); i++)
                                        docNoList.add(Long.valueOf(inv_machine_msts.get(i).getDoc_No()));
                                    new resetDocumentTask(true).execute();
                                }
                            })
                            .show();
                } else
                    Toast.makeText(mContext, getString(R.string.msg_no_doc_to_reset), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void DefineViews() {
        btnTransferAll =  findViewById(R.id.btnTransferAll);
        btnTransferAll.setVisibility(View.GONE);
        chkBxSelectAll =  findViewById(R.id.chkBxSelectAllDoc);
        chkBxSelectAll.setText(R.string.btn_reset_all);
        cvHeader =   findViewById(R.id.cvHeader);
        rlNoDoc=findViewById(R.id.rlNoDoc);
        tvNodoc=findViewById(R.id.tvNodoc);

    }

    private void DefineRecylerView() {
        recyclerViewDocList = findViewById(R.id.rcvuDocList);
        // When the result is null or empty, no adapter or list setup is done; only the no-document
        // panel is shown and the header is hidden.
        inv_machine_msts = InventoryControllers.getInvDocs(realm,2);
        if(inv_machine_msts!=null&&inv_machine_msts.size()>0) {
            docAdapter = new DocAdapter(inv_machine_msts,this,3);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerViewDocList.setLayoutManager(mLayoutManager);
            recyclerViewDocList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            recyclerViewDocList.setItemAnimator(new DefaultItemAnimator());
            recyclerViewDocList.setAdapter(docAdapter);
            cvHeader.setVisibility(View.VISIBLE);
            rlNoDoc.setVisibility(View.GONE);

        }else {
            rlNoDoc.setVisibility(View.VISIBLE);
            tvNodoc.setText(R.string.msg_no_doc_to_reset);
            cvHeader.setVisibility(View.GONE);
        }

    }

    @Subscribe
    public void getTransferEvent(TransferDataEvent event) {
        // Refreshes the list, takes the document number from the event and starts a
        // single-document reset. The number is stored in CurrentDocNo before the task starts, so
        // the background transaction reads it.
        docAdapter.notifyDataSetChanged();
        DatabaseHelper.OpenConnection();
        crruentDoc = event.getTblInvMachineMst();
        CurrentDocNo = (int) crruentDoc.getDoc_No();
        new resetDocumentTask(false).execute();
    }

    /**
     * Writes the reset in the background. It takes one number from CurrentDocNo, or every number
     * in docNoList when resetAll is true, then refreshes the list on the UI thread.
     */
    class resetDocumentTask extends AsyncTask<Void, String, String> {
        private ProgressDialog dialog;
        boolean resetAll;
        public Realm backgroundRealm;

        public resetDocumentTask(boolean resetAll) {
            this.resetAll = resetAll;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled or dismissed by an outside touch, so the user cannot
            // start another reset while this one runs.
            dialog = new ProgressDialog(mContext);
            dialog.setMessage(mContext.getString(R.string.dlg_titl_reset_database));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The background thread opens its own Realm and closes it once all transactions are
            // done.
            backgroundRealm = DatabaseHelper.OpenConnection();
            if (resetAll) {
                // Each document gets its own transaction, so with docNoList [5, 7] document 5 is
                // written and committed before document 7 is read. Setting CurrentDocNo just
                // before each call works because executeTransaction runs the block right away, on
                // this thread.
                for (int i = 0; i < docNoList.size(); i++) {
                    CurrentDocNo = docNoList.get(i).intValue();
                    backgroundRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {

                            Tbl_INV_Machine_Mst mst = realm.where(Tbl_INV_Machine_Mst.class).
                                    equalTo("Doc_No", CurrentDocNo).findFirst();
                            mst.setPosted(0);
                            mst.setINV_NO("0");
                            mst.setINV_SERIAL("0");
                            RealmResults<Tbl_INV_Machine_Dtl> res = realm.where(Tbl_INV_Machine_Dtl.class).
                                    equalTo("Doc_No", CurrentDocNo).findAll();
                            // Sets Posted to 0 on every matching detail row in one call; a
                            // document with no detail rows still has its header reset.
                            res.setInt("Posted", 0);
                        }
                    });
                }
            } else {
                backgroundRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Tbl_INV_Machine_Mst mst = realm.where(Tbl_INV_Machine_Mst.class).
                                equalTo("Doc_No", CurrentDocNo).findFirst();
                        mst.setPosted(0);
                        mst.setINV_NO("0");
                        mst.setINV_SERIAL("0");
                        RealmResults<Tbl_INV_Machine_Dtl> res = realm.where(Tbl_INV_Machine_Dtl.class).
                                equalTo("Doc_No", CurrentDocNo).findAll();
                        res.setInt("Posted", 0);
                    }
                });

            }
            DatabaseHelper.CloseConnection(backgroundRealm);
            return null;

        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the writes. The empty panel or the header is chosen from
            // the size of inv_machine_msts, which is checked again but not queried again.
            dialog.dismiss();
            docAdapter.notifyDataSetChanged();
            if(inv_machine_msts.size()==0){
                cvHeader.setVisibility(View.GONE);
                rlNoDoc.setVisibility(View.VISIBLE);
                tvNodoc.setText(R.string.msg_no_doc_to_reset);

            }else {
                rlNoDoc.setVisibility(View.GONE);
                cvHeader.setVisibility(View.VISIBLE);

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
