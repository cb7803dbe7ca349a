/*
 * Checks the reset screen for posted documents. It is reached by logging in with a reset code in
 * the password field, lists the posted documents, and its transfer button on a row sets that
 * document back to unposted. Two documents are stored with Posted at 2, each with one header and
 * one detail line. Only the second one is reset, and the first must keep its posted state.
 */
package com.quavitec.UltimateInventory.Operations;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.Login.LoginActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPostedDocActivityTest {

    @Test
    public void resetCodeListsPostedDocumentsAndResetsTheChosenOne() {
        TestSupport.serverSettings();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            posted(r, 1, "Doc 1 - Main Warehouse");
            posted(r, 2, "Doc 2 - Cold Store");
        });
        // User 1 logs in with a reset code as the password. The intent the login screen then
        // starts builds the reset screen, so its extras come from the login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.edUserId, "1");
        TestSupport.type(login, R.id.edUserPass, "resettransfer123");
        login.findViewById(R.id.btnLogin).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ResetPostedDocActivity screen = Robolectric.buildActivity(ResetPostedDocActivity.class, next).setup().get();

        RecyclerView list = screen.findViewById(R.id.rcvuDocList);
        // Measuring and laying out at a fixed 480 by 800 makes the RecyclerView bind its rows.
        // getChildCount counts only rows laid out, so both rows have to fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        // The row for document 2 is first, so the button clicked resets document 2 and not
        // document 1.
        assertEquals("Doc 2 - Cold Store", ((TextView) row.findViewById(R.id.tvDoc)).getText().toString());
        row.findViewById(R.id.btnTransfer).performClick();

        // The reset runs behind a dialog, and its closing is taken as the end of the work before
        // Realm is read.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Tbl_INV_Machine_Mst doc = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", 2).findFirst();
        assertEquals(0, doc.getPosted());
        // The reset document gets INV_NO "0" back in place of the "12" that posted() gave it.
        assertEquals("0", doc.getINV_NO());
        assertEquals(0, realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No", 2).findFirst().getPosted());
        assertEquals(2, realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", 1).findFirst().getPosted());
        assertEquals(1, list.getAdapter().getItemCount());
        realm.close();
    }

    /**
     * Must run inside a Realm transaction. The header is created with docNo as its primary key and
     * gets INV_NO 10 + docNo and INV_SERIAL 20 + docNo, which gives "12" and "22" for document 2.
     * One detail line of the same document is marked posted as well.
     */
    private static void posted(Realm realm, int docNo, String details) {
        Tbl_INV_Machine_Mst doc = realm.createObject(Tbl_INV_Machine_Mst.class, (long) docNo);
        doc.setInv_Details(details);
        doc.setPosted(2);
        doc.setINV_NO(String.valueOf(10 + docNo));
        doc.setINV_SERIAL(String.valueOf(20 + docNo));
        Tbl_INV_Machine_Dtl line = realm.createObject(Tbl_INV_Machine_Dtl.class);
        line.setDoc_No(docNo);
        line.setPosted(2);
    }
}
