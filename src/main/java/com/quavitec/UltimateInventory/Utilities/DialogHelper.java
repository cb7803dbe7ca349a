/*
 * Builds several app dialogs on one Dialog subclass: a coloured message box with
 * copy-to-clipboard, a server settings form, a document-match confirmation, two item-editing
 * screens and a connection-check screen. Call one setup method on a fresh instance, since each
 * calls requestWindowFeature and setContentView. The setup methods build views only and never call
 * show(). Changes leave through SettingsControllers, InventoryControllers or EventBus events
 * rather than return values. The quant and sQuant fields hold the current main and small-unit
 * quantities; text watchers, the increment/decrement listener classes in this package and the
 * update buttons all read and write them.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.SettingsControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.EventBusObjects.EditItemEvent;
import com.quavitec.UltimateInventory.EventBusObjects.SearchInvItemEvent;
import com.quavitec.UltimateInventory.EventBusObjects.TransferDataEvent;
import com.quavitec.UltimateInventory.Model.InvItemsPostedModel;
import com.quavitec.UltimateInventory.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DialogHelper extends Dialog {
    /**
     * Used for resources, toasts, the clipboard and confirmation AlertDialogs; package classes
     * such as the quantity watchers also read it directly for their toasts.
     */
    Context context;
    private String mServerURL;
    /**
     * Current main and small-unit quantities of the item being edited; each update button accepts
     * only when their sum is above zero.
     */
    double quant = 0, sQuant = 0;
    /**
     * Header colour selectors passed to ShowErrorDialog and resolved by getColor.
     */
    public final static int MSG_DEFAULT = 0;
    public final static int MSG_ERROR = 1;
    public final static int MSG_SUCCESS = 2;
    public final static int MSG_INFO = 3;
    public final static int MSG_WARNING = 4;


    /**
     * Language index passed to getName when building the delete confirmation text; it stays 0 when
     * the one-argument constructor is used.
     */
    private int langId;


    public DialogHelper(Context context) {
        super(context);
        this.context = context;
    }

    public DialogHelper(Context context, int langId) {
        super(context);
        this.context = context;
        this.langId = langId;
    }

    /**
     * Copies the window's current attributes first, so only height, width, dim amount and gravity
     * change and other settings survive. The cancelable flag controls both the back key and
     * touches outside the dialog.
     */
    public void SetFullWidth(Boolean FullHeight, Boolean FullWidth, boolean blnCancelable) {
        setCancelable(blnCancelable);
        setCanceledOnTouchOutside(blnCancelable);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());

        if (FullHeight)
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        else
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (FullWidth)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        else
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.dimAmount = 0.8f;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * Not cancelable by back or an outside touch, so the close button is the way out. Any
     * exception while building the views is swallowed, which can leave the dialog partly built.
     */
    public void ShowErrorDialog(String ErrorMessage, final int msgType) {
        try {
            // Window features must be requested before content is set, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.error_dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.dimAmount = 0.5f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Runs after the dim setup above, so the 0.8 dim amount it applies is the one that
            // stays in effect.
            SetFullWidth(false, true, false);
            ImageView btnCopy = findViewById(R.id.btn_copy);
            RelativeLayout header = findViewById(R.id.rl_header);
            header.setBackgroundColor(getColor(msgType));
            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty message copies nothing and shows no toast. Clipboard failures are
                    // ignored.
                    if (ErrorMessage.length() > 0) {
                        try {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", ErrorMessage);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, R.string.msg_info_copied, Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                        }
                    }
                }
            });
            ImageView btnClose = findViewById(R.id.btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            TextView tvErrorMsg = findViewById(R.id.error_msg);
            tvErrorMsg.setText(ErrorMessage);
        } catch (Exception ex1) {

        }
    }

    /** The quantity typed in a quantity field; a lone "." counts as 0 until digits follow it. */
    private static double typedQuantity(CharSequence text) {
        // Any other text goes straight to Double.parseDouble, so input such as "-" or "1.2.3"
        // throws NumberFormatException to the caller.
        return text.toString().equals(".") ? 0 : Double.parseDouble(text.toString());
    }

    /**
     * Maps a message type to a colour resource. For example, MSG_WARNING (4) gives colorWarning,
     * and an unknown value such as 7 falls to colorPrimary.
     */
    private int getColor(int messageType) {
        switch (messageType) {
            case MSG_DEFAULT:
                return context.getResources().getColor(R.color.colorDefault);
            case MSG_ERROR:
                return context.getResources().getColor(R.color.colorDanger);
            case MSG_SUCCESS:
                return context.getResources().getColor(R.color.colorSuccess);
            case MSG_INFO:
                return context.getResources().getColor(R.color.colorInfo);
            case MSG_WARNING:
                return context.getResources().getColor(R.color.colorWarning);

            default:
                return context.getResources().getColor(R.color.colorPrimary);
        }

    }

    /**
     * Prefills the form from stored settings when they exist. The Check button tests the typed
     * URL, Confirm saves it, and Cancel closes only when both fields are filled. The dialog is not
     * cancelable, so it cannot be dismissed while the server URL or machine id is empty.
     */
    public void setServerUrlSettingsDialog(Realm realm) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_server_settings_layout);
        SetFullWidth(false, true, false);
        final EditText mServerUrl = findViewById(R.id.server_url);
        final EditText mMachineId = findViewById(R.id.ed_machine_id);
        final RadioGroup radioGroupVersion = findViewById(R.id.radioGroudVersion);
        final Button btnConfirm = findViewById(R.id.btn_confirm);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnCheck = findViewById(R.id.btnCheck);

        Tbl_Settings tbl_settings = DatabaseHelper.getSettings(realm);
        if (tbl_settings != null) {
            mServerUrl.setText(tbl_settings.getServer_IP());
            // Appending "" turns the numeric machine id into text for the field.
            mMachineId.setText(tbl_settings.getMachine_Id() + "");
            // Relies on the radio group's child order, with index 0 for version 5, 1 for 6 and 2
            // for 7. Version 7, any other stored number and missing settings all select the third
            // button.
            if (tbl_settings.getVersionNo() == 5)
                radioGroupVersion.check(radioGroupVersion.getChildAt(0).getId());
            else if (tbl_settings.getVersionNo() == 6)
                radioGroupVersion.check(radioGroupVersion.getChildAt(1).getId());
            else if (tbl_settings.getVersionNo() == 7)
                radioGroupVersion.check(radioGroupVersion.getChildAt(2).getId());
            else
                radioGroupVersion.check(radioGroupVersion.getChildAt(2).getId());
        } else
            radioGroupVersion.check(radioGroupVersion.getChildAt(2).getId());

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mServerURL = mServerUrl.getText().toString().trim();
                if (!mServerURL.startsWith("http://") && !mServerURL.startsWith("https://"))
                    mServerURL = "http://" + mServerURL;

                CheckServerTask checkServerTask = new CheckServerTask(context, mServerURL);
                checkServerTask.execute(mServerURL);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mServerUrl.getText().toString().equalsIgnoreCase("") || mMachineId.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, R.string.msg_err_Server, Toast.LENGTH_SHORT).show();
                } else {
                    // Starts at "7", so the v7 button, any unknown id or no checked button (-1)
                    // all save version 7.
                    String version = "7";

                    switch (radioGroupVersion.getCheckedRadioButtonId()) {
                        case R.id.rdbtnV5:
                            version = "5";
                            break;
                        case R.id.rdbtnV6:
                            version = "6";
                            break;
                    }

                    // The saved URL gets no scheme prefix and has all whitespace removed, so " my
                    // host " is stored as "myhost". It can therefore differ from the URL the Check
                    // button tested.
                    String sServerUrl = mServerUrl.getText().toString().trim().replaceAll("\\s", "");
                    SettingsControllers.setServerUrl(realm, sServerUrl, mMachineId.getText().toString(), version);
                    dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mServerUrl.getText().toString().equalsIgnoreCase("") || mMachineId.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, R.string.msg_err_Server, Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Shows a document number and inventory serial and asks for confirmation. Confirm hands the
     * matching master record to EventBus subscribers; close and cancel just dismiss.
     */
    public void doMatchResultDialog(Realm realm, final int DocNo, String invSerial) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_doc_match_layout);
        setCancelable(false);
        SetFullWidth(false, true, false);
        Button btnConfirm = findViewById(R.id.btn_confirm);
        Button btnCancel = findViewById(R.id.btn_cancel);
        ImageView btnClose = findViewById(R.id.btn_close);
        TextView tvDocNo = findViewById(R.id.tvDocNo);
        TextView tvInvSerial = findViewById(R.id.tvInvSerial);
        // Appends to the label text from the layout, so a label "X" becomes "X : 12" for DocNo 12.
        tvDocNo.setText(tvDocNo.getText().toString() + " : " + DocNo);
        tvInvSerial.setText(tvInvSerial.getText().toString() + " : " + invSerial);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // findFirst returns null when no master row has this Doc_No, and that null is
                // posted unchanged in the event.
                Tbl_INV_Machine_Mst transfer_mst = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", DocNo).findFirst();
                EventBus.getDefault().post(new TransferDataEvent(transfer_mst, null));
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Editing Inventoried Item
     */
    public void editInventoriedItemDialog(final Realm realm, final Tbl_INV_Machine_Dtl inv_machine_dtl, boolean isEditSerialItems) {
        // Edits one stored detail row. Visibility is decided in sequence: serial edits hide
        // delete-all; weighted items hide update and disable the +/- buttons; the permission
        // checks then hide more; finally, posted rows switch to a read-only view. The permission
        // checks only hide controls, so they can never re-show what the weighted check removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_editing_layout);
        SetFullWidth(false, true, true);
        TextView tvHeader = findViewById(R.id.tvHeader);
        final EditText edItemNo = findViewById(R.id.edItemNo);
        final EditText edItemUnit = findViewById(R.id.edItemUnit);
        final EditText edItemName = findViewById(R.id.edItemName);
        final EditText edInvItemQunt = findViewById(R.id.edInvItemQunt);
        LinearLayout llDocData = findViewById(R.id.llDocData);
        LinearLayout llExDateAndBacthNo = findViewById(R.id.llExDateAndBacthNo);
        llExDateAndBacthNo.setVisibility(View.GONE);
        llDocData.setVisibility(View.GONE);
        TextView tvInvNo = findViewById(R.id.tvInvNo);
        tvInvNo.setVisibility(View.GONE);

        final EditText edInvItemSQunt = findViewById(R.id.edInvItem_S_Qunt);
        CircleButton btnIncrementSValue = findViewById(R.id.iv_increment_S_value);
        CircleButton btnDecrementSValue = findViewById(R.id.iv_decrement_S_value);
        CircleButton btnIncrementValue = findViewById(R.id.iv_increment_value);
        CircleButton btnDecrementValue = findViewById(R.id.iv_decrement_value);
        Button btnUpdate = findViewById(R.id.btn_update);
        Button btnDeleteAll = findViewById(R.id.btn_delete_all);
        Button btnOk = findViewById(R.id.btn_ok);

        LinearLayout llEditViews = findViewById(R.id.llEditViews);
        LinearLayout llInvItemStatistics = findViewById(R.id.llInvItemStatistics);
        EditText edInvItemCount = findViewById(R.id.edInvItemCount);
        EditText edInvItemQuntReadOnly = findViewById(R.id.edInvItemQuntReadOnly);
        EditText edInvItemTotalQunt = findViewById(R.id.edInvItemTotalQunt);
        // Locale.ENGLISH keeps Western digits in these statistics whatever the device locale is.
        edInvItemCount.setText(String.format(Locale.ENGLISH, "%d", InventoryControllers.getItemInvCounts(realm, inv_machine_dtl)));
        edInvItemQuntReadOnly.setText(String.format(Locale.ENGLISH, "%s", inv_machine_dtl.getiQty()));
        edInvItemTotalQunt.setText(String.format(Locale.ENGLISH, "%s", InventoryControllers.getItemInvQunatities(realm, inv_machine_dtl)));

        Button btnDeleteRecord = findViewById(R.id.btn_delete_record);
        if (isEditSerialItems)
            btnDeleteAll.setVisibility(View.GONE);
        else
            btnDeleteAll.setVisibility(View.VISIBLE);

        if (inv_machine_dtl.getWeightedItem() == 1) {
            btnUpdate.setVisibility(View.GONE);
            btnIncrementValue.setEnabled(false);
            btnDecrementValue.setEnabled(false);
        } else {
            btnUpdate.setVisibility(View.VISIBLE);
            btnIncrementValue.setEnabled(true);
            btnDecrementValue.setEnabled(true);
        }

        // User id "1" bypasses both permission flags. A zero MOD_FLAG locks the quantity and hides
        // the update and +/- controls.
        if (BaseActivity.mUser.getMOD_FLAG() == 0 && !BaseActivity.mUser.getUser_ID().equalsIgnoreCase("1")) {
            btnUpdate.setVisibility(View.GONE);
            edInvItemQunt.setEnabled(false);
            btnIncrementValue.setVisibility(View.GONE);
            btnDecrementValue.setVisibility(View.GONE);
        }

        if (BaseActivity.mUser.getDEL_FLAG() == 0 && !BaseActivity.mUser.getUser_ID().equalsIgnoreCase("1")) {
            btnDeleteRecord.setVisibility(View.GONE);
            btnDeleteAll.setVisibility(View.GONE);
        }

        if (inv_machine_dtl != null) {
            tvHeader.setText(tvHeader.getText().toString() + " " + inv_machine_dtl.getI_NAME());
            edItemName.setText(inv_machine_dtl.getI_NAME());
            edItemNo.setText(inv_machine_dtl.getI_CODE());
            edItemUnit.setText(inv_machine_dtl.getI_Unit());
            edInvItemQunt.setText(BaseActivity.getDecimalFormat(String.valueOf(inv_machine_dtl.getiQty())));
            // Seeding both fields from the record lets the update check pass for a stored quantity
            // before anything is typed.
            sQuant = inv_machine_dtl.getI_SQty();
            quant = inv_machine_dtl.getiQty();
        }

        // Posted == 0 means editable. Any other value hides the edit views, shows only OK and
        // replaces the header with the bare item name instead of appending it.
        if (inv_machine_dtl.getPosted() == 0) {
            llEditViews.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
            edInvItemQuntReadOnly.setVisibility(View.INVISIBLE);
        } else {
            llEditViews.setVisibility(View.GONE);
            btnOk.setVisibility(View.VISIBLE);
            tvHeader.setText(inv_machine_dtl.getI_NAME());
        }


        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sum test lets quant 0 with sQuant 2 through (2 > 0), and the field's 0 is
                // saved. Both zero shows the error toast. The EventBus event carries the record
                // number and the raw field text.
                if ((sQuant + quant) > 0) {
                    InventoryControllers.UpdateQuantity(realm, inv_machine_dtl, Double.parseDouble(edInvItemQunt.getText().toString()), 0);
                    EventBus.getDefault().post(new EditItemEvent(inv_machine_dtl.getRecNo(), edInvItemQunt.getText().toString()));
                    dismiss();
                } else {
                    edInvItemQunt.requestFocus();
                    Toast.makeText(context, R.string.msg_err_enter_quantity, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnDeleteRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens a separate confirmation and closes this dialog at once. Type 0 deletes
                // this record, while delete-all below uses type 1 for every row with the same item
                // code.
                deleteItems(context.getString(R.string.dlg_titl_deleting), context.getString(R.string.dlg_msg_confirm_delete) + " - " + inv_machine_dtl.getI_NAME(), 0, inv_machine_dtl);
                dismiss();
            }
        });

        btnDeleteAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteItems(context.getString(R.string.dlg_titl_deleting), context.getString(R.string.dlg_msg_txt_delete_all), 1, inv_machine_dtl);
                dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnIncrementValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field instead of trusting quant, so a typed value is stepped from. The
                // result is rewritten through BaseActivity.getDecimalFormat.
                quant = typedQuantity(edInvItemQunt.getText());
                quant += 1;
                edInvItemQunt.setText(BaseActivity.getDecimalFormat(String.valueOf(quant)));
            }
        });

        btnDecrementValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quant = typedQuantity(edInvItemQunt.getText());
                // Steps down only while the value exceeds 1: 3 becomes 2, 1 stays 1, and 1.5
                // becomes 0.5.
                if (quant > 1) {
                    quant -= 1;
                    edInvItemQunt.setText(BaseActivity.getDecimalFormat(String.valueOf(quant)));
                }
            }
        });

        // Keeps quant in step with typing, so the update check sees the latest value.
        edInvItemQunt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equalsIgnoreCase("")) {
                    quant = typedQuantity(edInvItemQunt.getText());
                } else {
                    // setText here fires afterTextChanged again. The nested call sees "0", takes
                    // the first branch and stops, so clearing the field costs one extra pass.
                    edInvItemQunt.setText("0");
                    quant = Double.parseDouble(edInvItemQunt.getText().toString());
                }
            }
        });
    }

    /**
     * Editing Posted Inventoried Item while searching
     */
    public void editPostedInventoriedItemDialog(final InvItemsPostedModel invItemsPostedModel) {
        // Edits a posted line found by search, using the same layout but no Realm. Update posts
        // SearchInvItemEvent with action "1" and delete posts action "2". The statistics row is
        // hidden and delete-all is hidden before the permission checks run. Batch and expiry
        // fields appear only when the user setting is on and the value is not its placeholder.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_editing_layout);
        SetFullWidth(false, true, true);
        TextView tvHeader = findViewById(R.id.tvHeader);
        final EditText edItemNo = findViewById(R.id.edItemNo);
        final EditText edItemUnit = findViewById(R.id.edItemUnit);
        final EditText edItemName = findViewById(R.id.edItemName);
        final EditText edInvItemQunt = findViewById(R.id.edInvItemQunt);
        final EditText edBatchNo = findViewById(R.id.edBatchNo);
        final EditText edExpireDate = findViewById(R.id.edExpireDate);

        final TextView tvInvNo = findViewById(R.id.tvInvNo);
        final TextView tvInvDate = findViewById(R.id.tvInvDate);

        final EditText edInvItemSQunt = findViewById(R.id.edInvItem_S_Qunt);
        CircleButton btnIncrementSValue = findViewById(R.id.iv_increment_S_value);
        CircleButton btnDecrementSValue = findViewById(R.id.iv_decrement_S_value);
        LinearLayout llInvItemStatistics = findViewById(R.id.llInvItemStatistics);
        llInvItemStatistics.setVisibility(View.GONE);
        CircleButton btnIncrementValue = findViewById(R.id.iv_increment_value);
        CircleButton btnDecrementValue = findViewById(R.id.iv_decrement_value);
        Button btnUpdate = findViewById(R.id.btn_update);
        Button btnDeleteAll = findViewById(R.id.btn_delete_all);
        Button btnDeleteRecord = findViewById(R.id.btn_delete_record);

        tvInvNo.setText(tvInvNo.getText().toString() + ": " + invItemsPostedModel.getINV_NO());
        tvInvDate.setText(tvInvDate.getText().toString() + ": " + invItemsPostedModel.getINV_DATE());
        btnDeleteAll.setVisibility(View.GONE);
        // Integer.parseInt throws if P_SIZE is not a whole number, which aborts the setup.
        int pSize = Integer.parseInt(invItemsPostedModel.getP_SIZE());

        if (BaseActivity.mUser.getMOD_FLAG() == 0 && !BaseActivity.mUser.getUser_ID().equalsIgnoreCase("1")) {
            btnUpdate.setVisibility(View.GONE);
            edInvItemQunt.setEnabled(false);
            btnIncrementValue.setVisibility(View.GONE);
            btnDecrementValue.setVisibility(View.GONE);
        }


        if (BaseActivity.mUser.getDEL_FLAG() == 0 && !BaseActivity.mUser.getUser_ID().equalsIgnoreCase("1")) {
            btnDeleteRecord.setVisibility(View.GONE);
            btnDeleteAll.setVisibility(View.GONE);
        }

        if (invItemsPostedModel != null) {
            tvHeader.setText(tvHeader.getText().toString() + " " + invItemsPostedModel.getI_NAME());
            edItemName.setText(invItemsPostedModel.getI_NAME());
            edItemNo.setText(invItemsPostedModel.getI_CODE());
            edItemUnit.setText(invItemsPostedModel.getITM_UNT());
            edInvItemQunt.setText(invItemsPostedModel.getI_QTY().toString());

            // Posted lines have no small-unit quantity (its row stays hidden), so the update
            // check reads the quantity alone.
            sQuant = 0;
            quant = Double.parseDouble(invItemsPostedModel.getI_QTY());
        }

        // A setting of 0 hides the batch field. With 1 it shows only when BATCH_NO is not "0"; any
        // other setting value leaves the layout default.
        if (BaseActivity.mUser.getUse_Batch_No() == 0) {
            edBatchNo.setVisibility(View.GONE);
        } else if (BaseActivity.mUser.getUse_Batch_No() == 1 && !invItemsPostedModel.getBATCH_NO().equalsIgnoreCase("0")) {
            edBatchNo.setVisibility(View.VISIBLE);
        } else if (BaseActivity.mUser.getUse_Batch_No() == 1 && invItemsPostedModel.getBATCH_NO().equalsIgnoreCase("0")) {
            edBatchNo.setVisibility(View.GONE);
        }


        // With the expiry setting on, "01/01/1900" is treated as no date and hides the field.
        if (BaseActivity.mUser.getUse_Expire_Date() == 0) {
            edExpireDate.setVisibility(View.GONE);
        } else if (BaseActivity.mUser.getUse_Expire_Date() == 1 && !invItemsPostedModel.getEXPIRE_DATE().equalsIgnoreCase("01/01/1900")) {
            edExpireDate.setVisibility(View.VISIBLE);
        } else if (BaseActivity.mUser.getUse_Expire_Date() == 1 && invItemsPostedModel.getEXPIRE_DATE().equalsIgnoreCase("01/01/1900")) {
            edExpireDate.setVisibility(View.GONE);
        }

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((sQuant + quant) > 0) {
                    // Writes the raw field text into the passed model itself before posting it, so
                    // the caller's object changes too.
                    invItemsPostedModel.setI_QTY(edInvItemQunt.getText().toString());

                    EventBus.getDefault().post(new SearchInvItemEvent(null, -1, invItemsPostedModel, "1"));
                    dismiss();
                } else {
                    edInvItemQunt.requestFocus();
                    Toast.makeText(context, R.string.msg_err_enter_quantity, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnDeleteRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike the local dialog, this one stays open behind the confirmation, and only a
                // confirm closes both.
                confirmDeleteItem(context.getString(R.string.dlg_titl_delete_item), context.getString(R.string.dlg_msg_confirm_delete) + "( " + invItemsPostedModel.getName(langId) + " )", invItemsPostedModel);
            }
        });

        btnDeleteAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Posts the same action "2" as a single delete, without a confirmation step.
                EventBus.getDefault().post(new SearchInvItemEvent(null, -1, invItemsPostedModel, "2"));
                dismiss();
            }
        });

        btnIncrementValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quant = typedQuantity(edInvItemQunt.getText());
                quant += 1;
                // Plain concatenation, so 2 becomes "3.0" here, whereas the local dialog formats
                // through getDecimalFormat.
                edInvItemQunt.setText(quant + "");
            }
        });

        btnDecrementValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down only while the value exceeds 1, so 1 stays 1.
                quant = typedQuantity(edInvItemQunt.getText());
                if (quant > 1) {
                    quant -= 1;
                    edInvItemQunt.setText(quant + "");
                }
            }
        });

        edInvItemQunt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing the field writes "0", which re-enters this watcher once with non-empty
                // text.
                if (!editable.toString().equalsIgnoreCase("")) {
                    quant = typedQuantity(edInvItemQunt.getText());
                } else {
                    edInvItemQunt.setText("0");
                    quant = Double.parseDouble(edInvItemQunt.getText().toString());
                }

            }
        });

    }

    /**
     * Confirm posts the delete event and closes both the confirmation and this dialog. Cancel
     * closes only the confirmation, leaving the edit dialog open.
     */
    private void confirmDeleteItem(String title, String msg, final InvItemsPostedModel invItemsPostedModel) {
        final View mView =
                getLayoutInflater().inflate(R.layout.dialog_confirm_update_layout, null);
        TextView txtDialogTitle = mView.findViewById(R.id.txtDialogTitle);
        TextView txtDialogMsg = mView.findViewById(R.id.txtDialogMsg);
        txtDialogTitle.setText(title);
        txtDialogMsg.setText(msg);

        Button btnConfirm = mView.findViewById(R.id.btn_confirm);
        Button btnCancel = mView.findViewById(R.id.btn_cancel);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SearchInvItemEvent(null, -1, invItemsPostedModel, "2"));
                dialog.dismiss();
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * deleteType 0 deletes one record, 1 deletes every detail row sharing the item code, and any
     * other value only closes. Both delete paths use BaseActivity.realm, not a Realm passed to the
     * edit method.
     */
    private void deleteItems(String title, String msg, final int deleteType, final Tbl_INV_Machine_Dtl inv_machine_dtl) {
        final View mView =
                getLayoutInflater().inflate(R.layout.dialog_confirm_update_layout, null);
        TextView txtDialogTitle = mView.findViewById(R.id.txtDialogTitle);
        TextView txtDialogMsg = mView.findViewById(R.id.txtDialogMsg);
        txtDialogTitle.setText(title);
        txtDialogMsg.setText(msg);
        Button btnConfirm = mView.findViewById(R.id.btn_confirm);
        Button btnCancel = mView.findViewById(R.id.btn_cancel);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteType == 0) {
                    // Record number and item code are read before deleting, because a deleted
                    // Realm object can no longer be read.
                    int record = inv_machine_dtl.getRecNo();
                    //delete single item
                    InventoryControllers.DeleteItem(BaseActivity.realm, inv_machine_dtl);
                    EventBus.getDefault().post(new EditItemEvent(record, "-1"));
                } else if (deleteType == 1) {
                    //delete all items
                    String itemCode = inv_machine_dtl.getI_CODE();
                    // Queried before DeleteAllItem so the posted event can carry the rows that
                    // matched the item code.
                    RealmResults<Tbl_INV_Machine_Dtl> inv_machine_dtls_deleted = BaseActivity.realm.where(Tbl_INV_Machine_Dtl.class).equalTo("I_CODE", itemCode).findAll();
                    InventoryControllers.DeleteAllItem(BaseActivity.realm, inv_machine_dtl);
                    EventBus.getDefault().post(new EditItemEvent(-1, "-1", itemCode, inv_machine_dtls_deleted));
                } else {
                    dialog.dismiss();
                }
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Not cancelable by back or an outside touch, so only code holding this instance can dismiss
     * it.
     */
    public void checkServerDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.check_connection);
        SetFullWidth(false, true, false);
        setCanceledOnTouchOutside(false);
    }
}
