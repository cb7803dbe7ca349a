/*
 * Creates one new inventory document header from a form and saves it through InventoryControllers.
 * On start the screen proposes the stored highest document number plus one and fills the warehouse
 * and inventory-type spinners. Spinner picks arrive as EventBus events, so the activity registers
 * in onCreate and unregisters in onDestroy. On save it validates the form, builds a
 * Tbl_INV_Machine_Mst, raises the stored maximum and finishes with RESULT_OK; a failed save or bad
 * number keeps the screen open with a message dialog.
 */
package com.quavitec.UltimateInventory.Operations;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.SettingsControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_InventoryTypes;
import com.quavitec.UltimateInventory.DataBase.Tbl_Warehouse;
import com.quavitec.UltimateInventory.EventBusObjects.UltimateSpinnerEvent;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;
import com.quavitec.UltimateInventory.Utilities.SharedPreferenceHelper;
import com.quavitec.UltimateInventory.Utilities.UltimateSpinner;

import io.realm.RealmResults;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OpenDocActivity extends BaseActivity {

    //region Vars

    UltimateSpinner spinnerWarehouse,spinnerInvetype;
    EditText edDocNum,edDocDesc;
    CheckBox chkBxAnnualInve;
    Button fabSaveMachinMst;
    TextView tvInvTypeLabel,tvWarehousLabel;
    /**
     * WarehouseCode starts empty, so validation fails until a warehouse event arrives.
     * InvTypetCode starts at "1", so the type check passes even if the user never touches that
     * spinner. MachineId is filled in getDocNum.
     */
    private String WarehouseCode ="",InvTypetCode="1",MachineId;
    /**
     * Copy of the checkbox as 1 or 0, refreshed on every save click before it is stored in ANNUAL.
     */
    private int annualInv=0;
    RealmResults<Tbl_Warehouse> warehouseList;
    RealmResults<Tbl_InventoryTypes> invTypesList;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_doc);
        EventBus.getDefault().register(this);
        DefineToolbar(getString(R.string.titl_open_doc),false);
        // The view lookups must run first, because the spinner setup, the click listener and the
        // document number step all use these fields.
        DefineViews();
        InitSpinners();
        setOnClickListners();
        getDocNum();
    }

    private void setOnClickListners() {
        fabSaveMachinMst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    GetCurrentDateTime();
                    if(chkBxAnnualInve.isChecked())
                    {
                        annualInv=1;
                    }else {
                        annualInv=0;
                    }
                    // Validation runs before any parsing, so an empty warehouse code never reaches
                    // Integer.parseInt below.
                    if(CheckValidation()){
                        Tbl_INV_Machine_Mst tblInvMachineMst = new Tbl_INV_Machine_Mst();
                        // The user may edit the proposed number; text such as "12a" throws
                        // NumberFormatException, which the catch below turns into a dialog instead
                        // of a crash.
                        tblInvMachineMst.setDoc_No(Integer.parseInt(edDocNum.getText().toString()));
                        tblInvMachineMst.setInv_Type(Integer.parseInt(InvTypetCode));
                        tblInvMachineMst.setW_CODE(Integer.parseInt(WarehouseCode));
                        tblInvMachineMst.setANNUAL(annualInv);
                        tblInvMachineMst.setUser_Id(Integer.parseInt(BaseActivity.mUser.getUser_ID()));
                        tblInvMachineMst.setInv_Details(BaseActivity.convertToEnglishDigits(edDocDesc.getText().toString()));
                        tblInvMachineMst.setMachine_Id(Integer.parseInt(MachineId));
                        // A new document always starts unposted; the reset screen writes this same
                        // 0 back to documents it resets.
                        tblInvMachineMst.setPosted(0);
                        tblInvMachineMst.setiDate(BaseActivity.formattedDate);
                        tblInvMachineMst.setiTime(BaseActivity.formattedTime);
                        tblInvMachineMst.setAD_TRMNL_NM(BaseActivity.DeviceSerial);

                        // A number that cannot be saved, as one already used, keeps the screen open.
                        if (!InventoryControllers.SaveInvMachineMaster(BaseActivity.realm,tblInvMachineMst)) {
                            showMsgDialog(getString(R.string.msg_titl_err), getString(R.string.error_occured) + edDocNum.getText());
                            return;
                        }
                        // The stored maximum only grows: a lower saved number leaves it, so the next
                        // proposed number is still above every number used.
                        SharedPreferenceHelper.setSharedPreferenceInt(OpenDocActivity.this,SharedPreferenceHelper.DOC_MAX_NO,Math.max(SharedPreferenceHelper.getSharedPreferenceInt(OpenDocActivity.this,SharedPreferenceHelper.DOC_MAX_NO,0),Integer.parseInt(edDocNum.getText().toString())));
                        // RESULT_OK is set only on this path, after a successful save, so the
                        // caller can tell a document was created.
                        OpenDocActivity.this.setResult(RESULT_OK);
                        OpenDocActivity.this.finish();
                    }
                }catch (NumberFormatException e){
                    // Only number parsing failures are caught here; other exceptions from the save
                    // are not handled in this method.
                    showMsgDialog("Error in  SaveMachinMst()",e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Checks run in a fixed order (description, warehouse, type, device serial) and stop at the
     * first failure. That failure gets focus and an error, and a spinner is also opened for the
     * user. Each check that passes clears its old error. "0" counts as no selection, so a
     * WarehouseCode of "0" fails the same as "".
     */
    private boolean CheckValidation() {
        if (edDocDesc.getText().toString().equalsIgnoreCase("")) {
            edDocDesc.requestFocus();
            edDocDesc.setError(getString(R.string.msg_err_ed_doc_desc));
            return false;
        } else
            edDocDesc.setError(null);


        if (WarehouseCode.equalsIgnoreCase("")||WarehouseCode.equalsIgnoreCase("0")) {
            tvWarehousLabel.requestFocus();
            tvWarehousLabel.setError(getString(R.string.msg_err_chose_warehouse));
            spinnerWarehouse.getSpinner().performClick();
            return false;
        } else
            tvWarehousLabel.setError(null);


        if (InvTypetCode.equalsIgnoreCase("")||InvTypetCode.equalsIgnoreCase("0")) {
            tvInvTypeLabel.requestFocus();
            tvInvTypeLabel.setError(getString(R.string.msg_err_inv_type));
            spinnerInvetype.getSpinner().performClick();
            return false;
        } else
            tvInvTypeLabel.setError(null);

        // A missing device serial has no field to mark, so it is reported with a toast only.
        if(DeviceSerial==null||DeviceSerial.equalsIgnoreCase("0")){
            Toast.makeText(this, getString(R.string.msg_err_cant_get_device_serl), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * The stored maximum defaults to 0, so the first document proposes 1; a stored 41 proposes 42.
     * The machine id for the new header is read from settings here too.
     */
    private void getDocNum() {
        int DocNo = SharedPreferenceHelper.getSharedPreferenceInt(this,SharedPreferenceHelper.DOC_MAX_NO,0);
        DocNo++;
        edDocNum.setText(String.valueOf(DocNo));
        MachineId = String.valueOf(SettingsControllers.getSettings(realm).getMachine_Id());
    }

    /**
     * Both lists are filtered by the logged-in user's id and copied into ArrayLists before being
     * passed to the spinners.
     */
    private void InitSpinners() {
        warehouseList=DatabaseHelper.getWarehouses(realm,BaseActivity.mUser.getUser_ID());
        invTypesList=DatabaseHelper.getInvTypes(realm,BaseActivity.mUser.getUser_ID());
        ArrayList<Tbl_Warehouse> list = new ArrayList<>(warehouseList);
        // spinner type 1 = warehouses, 2 = inventory types
        spinnerWarehouse.DefineSpinner(list,1);
        ArrayList<Tbl_InventoryTypes> list2 = new ArrayList<>(invTypesList);
        spinnerInvetype.DefineSpinner(list2,2);

    }



    private void DefineViews() {
        spinnerWarehouse=findViewById(R.id.spWarehouse);
        spinnerInvetype=findViewById(R.id.spInv);
        edDocNum=findViewById(R.id.edDocNo);
        edDocDesc=findViewById(R.id.edDocDesc);
        chkBxAnnualInve=findViewById(R.id.chkBxAnnualInve);
        fabSaveMachinMst=findViewById(R.id.fabSaveMachinMst);
        tvWarehousLabel=findViewById(R.id.tvSpWarehousLabel);
        tvInvTypeLabel=findViewById(R.id.tvSpInvtypeLabel);
    }

    /**
     * The spinner type in the event picks which code to store; any type other than 1 or 2 is
     * ignored. A pick also clears the label error that CheckValidation set.
     */
    @Subscribe
    public void getSpinnerEvents(UltimateSpinnerEvent event) {
        switch (event.getSpinnerType()){
            case 1 :
                tvWarehousLabel.setError(null);
                WarehouseCode  =  event.getCode();
                break;
            case 2 :
                tvInvTypeLabel.setError(null);
                InvTypetCode  =event.getCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the finished activity stops receiving spinner
        // events.
        EventBus.getDefault().unregister(this);
    }
}
