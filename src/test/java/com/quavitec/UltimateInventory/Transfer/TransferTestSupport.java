package com.quavitec.UltimateInventory.Transfer;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;
import com.quavitec.UltimateInventory.UpdateData.UpdateActivity;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the transfer, match and posted-item tests share: counted documents stored through the app's
 * controllers with the values OpenDocActivity (a new document) and InventoryActivity (a counted
 * line) give them, the dashboard they start from, a tap on a document's row, and the documents the
 * server replacement holds.
 */
public final class TransferTestSupport {

    private TransferTestSupport() {
    }

    /** The dashboard of user 1, past the update screen that its empty tables open. */
    public static StartActivity dashboard() {
        StartActivity dashboard = TestSupport.dashboard();
        assertEquals(UpdateActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        return dashboard;
    }

    public static void document(int docNo, String description, int warehouse, int invType) {
        Tbl_INV_Machine_Mst doc = new Tbl_INV_Machine_Mst();
        doc.setDoc_No(docNo);
        doc.setInv_Type(invType);
        doc.setW_CODE(warehouse);
        doc.setANNUAL(0);
        doc.setUser_Id(Integer.parseInt(BaseActivity.mUser.getUser_ID()));
        doc.setInv_Details(description);
        doc.setMachine_Id(1);
        doc.setPosted(0);
        doc.setiDate(today());
        doc.setiTime("10:00:00");
        doc.setAD_TRMNL_NM(BaseActivity.DeviceSerial);
        Realm realm = Realm.getDefaultInstance();
        InventoryControllers.SaveInvMachineMaster(realm, doc);
        realm.close();
    }

    /** A counted line of an item unit of the server's data. */
    public static void line(int docNo, String itemCode, String name, String unit, String barcode, double size, double qty) {
        Realm realm = Realm.getDefaultInstance();
        Tbl_INV_Machine_Mst doc = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", docNo).findFirst();
        Tbl_INV_Machine_Dtl line = new Tbl_INV_Machine_Dtl();
        line.setBarcode(barcode);
        line.setBATCH_NO("0");
        line.setDoc_No(docNo);
        line.setEXPIRE_DATE("01/01/1900");
        line.setFLEX_NO(0);
        line.setGrbNo(InventoryControllers.GetGroupNo(realm, DatabaseHelper.getSettings(realm).getGroupRecords()));
        line.setI_CODE(itemCode);
        line.setI_NAME(name);
        line.setI_Unit(unit);
        line.setiDate(today());
        line.setiTime("10:00:00");
        line.setiQty(qty);
        line.setI_SQty(0.0);
        line.setMachine_Id(doc.getMachine_Id());
        line.setP_Size(size);
        line.setPosted(0);
        line.setRecNo((int) InventoryControllers.GetRecNo(realm, docNo));
        line.setUser_Id(Integer.parseInt(BaseActivity.mLoginData.getUserID()));
        line.setW_CODE(doc.getW_CODE());
        line.setB_CODE("0");
        line.setWeightedItem(0);
        InventoryControllers.SaveInvMachineDtl(realm, line);
        realm.commitTransaction();
        realm.close();
    }

    public static String today() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
    }

    /** Taps the button of a document's row on the transfer or export screen. */
    public static void send(TransferDataActivity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.rcvuDocList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(row).findViewById(R.id.btnTransfer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The document the server replacement holds under a serial. */
    public static JsonObject atServer(String serial) {
        for (JsonElement doc : TestSupport.server().documents()) {
            if (doc.getAsJsonObject().get("INV_SERIAL").getAsString().equals(serial)) {
                return doc.getAsJsonObject();
            }
        }
        throw new AssertionError("no document " + serial + " at the server");
    }
}
