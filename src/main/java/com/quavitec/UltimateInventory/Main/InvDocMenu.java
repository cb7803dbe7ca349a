/*
 * Shows a bottom-sheet menu for one inventory document header with delete, inventory and
 * inventory-by-piece entries. Delete opens a confirmation dialog that calls
 * InventoryControllers.DeleteInvDocument and posts StartActivityEvent(2) on success; the two
 * inventory entries start InventoryActivity for result with the document number, the second also
 * passing ByPiece true. The delete entry is removed when any Tbl_INV_Machine_Dtl row carries the
 * document's Doc_No. Each openDocMenu call builds a new sheet and replaces bm.
 */
package com.quavitec.UltimateInventory.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_User;
import com.quavitec.UltimateInventory.EventBusObjects.StartActivityEvent;
import com.quavitec.UltimateInventory.Operations.InventoryActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Utilities.SharedPreferenceHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class InvDocMenu {


    /**
     * Passed to startActivityForResult for both inventory entries, so the hosting activity's
     * onActivityResult receives InventoryActivity results under this code.
     */
    public static final int INV_ITEM_REQUESTCODE = 3;
    private static final int UPDATE_CUSTOMER_ADDRESS_REQUEST_CODE = 1;
    BottomSheet bm;
    Realm realm;
    Tbl_User mUser;

    /**
     * Must be an Activity, since the menu calls startActivityForResult and getLayoutInflater on
     * it.
     */
    private Activity mContext;

    /**
     * Forces the default locale to US while the menu is set up; openDocMenu later replaces it
     * with the saved language.
     */
    public InvDocMenu(Activity mContext, Realm realm, Tbl_User mUser) {
        this.mContext = mContext;
        // Locale.setDefault changes the JVM-wide default, affecting every later locale-dependent
        // formatting in the app, not only this menu.
        Locale.setDefault(Locale.US);
        this.realm = realm;
        this.mUser = mUser;
    }

    public void openDocMenu(final Tbl_INV_Machine_Mst docHeader) {
        // The saved language code, or "en" when none is stored, becomes the JVM-wide default
        // Locale before the sheet is built.
        Locale.setDefault(new Locale(SharedPreferenceHelper.getSharedPreferenceString(mContext, SharedPreferenceHelper.LANGUAGE_KEY, "en")));

        // The title is the localized label followed directly by the document number, with no
        // separator added.
        bm = new BottomSheet.Builder(mContext).icon(R.drawable.ic_doc_title)
                .title(mContext.getString(R.string.menu_Doc_title) + docHeader.getDoc_No())
                .sheet(R.menu.bottomsheet_menu)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // which is the id of the chosen item from R.menu.bottomsheet_menu, so the
                        // cases compare against R.id values.
                        switch (which) {

                            case R.id.bsDeleteDoc:
                                View view = mContext.getLayoutInflater().inflate(R.layout.dialog_confirm_update_layout, null);
                                TextView txt_Title = view.findViewById(R.id.txtDialogTitle);
                                TextView txt_Msg = view.findViewById(R.id.txtDialogMsg);
                                txt_Title.setText(mContext.getString(R.string.msg_titl_delete_doc) + " ( " + docHeader.getInv_Details() + " ) ");
                                txt_Msg.setText(mContext.getString(R.string.dlg_msg_confirm_delete) + " " + mContext.getString(R.string.lbl_doc_no) + " ( " + docHeader.getInv_Details() + " ) ");
                                final Button btn_confirm = view.findViewById(R.id.btn_confirm);
                                Button btn_cancel = view.findViewById(R.id.btn_cancel);
                                btn_confirm.setText(R.string.btn_delete);
                                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setView(view);
                                // Created here but shown only at the end of this case, after both
                                // buttons are wired.
                                final AlertDialog alertDialog = builder.create();
                                btn_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Doc_No is narrowed with an int cast for the controller;
                                        // the event is posted only on success, but the dialog
                                        // closes either way.
                                        if (InventoryControllers.DeleteInvDocument(realm, (int) docHeader.getDoc_No()))
                                            EventBus.getDefault().post(new StartActivityEvent(2));
                                        alertDialog.dismiss();

                                    }
                                });
                                btn_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();

                                    }
                                });

                                alertDialog.show();

                                break;


                            case R.id.bsInventory:

                                // Started for result through mContext, so the outcome returns to
                                // that activity's onActivityResult.
                                Intent intent = new Intent(mContext, InventoryActivity.class);
                                intent.putExtra("docNo", docHeader.getDoc_No());
                                mContext.startActivityForResult(intent, INV_ITEM_REQUESTCODE);

                                break;

                            case R.id.bsInventoryByPiece:

                                // Same launch plus ByPiece=true; both entries share
                                // INV_ITEM_REQUESTCODE, so the request code alone cannot tell them
                                // apart.
                                Intent intent2 = new Intent(mContext, InventoryActivity.class);
                                intent2.putExtra("docNo", docHeader.getDoc_No());
                                intent2.putExtra("ByPiece", true);
                                mContext.startActivityForResult(intent2, INV_ITEM_REQUESTCODE);
                                break;
                        }
                    }
                }).show();

        // A document that already has detail lines cannot be deleted
        RealmResults<Tbl_INV_Machine_Dtl> invMachineDtls = InventoryControllers.getInvMachineDtl(realm).where().equalTo("Doc_No", docHeader.getDoc_No()).findAll();
        // Removal acts on the menu of the sheet already shown above; findAll runs synchronously,
        // so the count is known before this check.
        if (invMachineDtls.size() > 0)
            bm.getMenu().removeItem(R.id.bsDeleteDoc);


    }


    /**
     * Bounds are inclusive: (90, 180) and (-90, -180) pass, while (90.1, 0) or (0, -180.5) fail.
     */
    private boolean isValidLatLng(double lat, double lng) {
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            return false;
        }
        return true;
    }


}
