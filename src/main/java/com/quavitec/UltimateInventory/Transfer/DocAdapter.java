/*
 * Shows a list of machine master records as rows, each with a details label and an action button,
 * and turns a button tap into an event on the default EventBus. The adapter's constructor fixes
 * the list and a screen type; each new row holder reads that screen type to choose its button
 * label and which text view is visible, and onBindViewHolder fills the row's text from the record
 * at that position. Subscribers to TransferDataEvent receive the record whose button was tapped.
 */
package com.quavitec.UltimateInventory.Transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.EventBusObjects.TransferDataEvent;
import com.quavitec.UltimateInventory.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DocAdapter extends RecyclerView.Adapter<DocAdapter.MyViewHolder>
{


    /**
     * The caller's own list, stored without a copy, so its size and items are read again on each
     * count and bind.
     */
    private List<Tbl_INV_Machine_Mst> DocList;
    Context mcontext;
    /**
     * Picks the row setup: 1 labels the button with btnTransferTitl, 2 with export_doc, 3 with
     * btnResetTitl; any other value leaves the layout's defaults.
     */
    private  int screenType;



    /**
     * Inner, not static, so it can read the adapter's screenType, context and list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public CheckBox chkBxDocName;
        public TextView tvDoc;
        public Button btnTransfer;

        public MyViewHolder(View view)
        {
            super(view);

            chkBxDocName= view.findViewById(R.id.chkBxDoc);
            tvDoc= view.findViewById(R.id.tvDoc);
            btnTransfer=view.findViewById(R.id.btnTransfer);
            // Each of the three cases hides the checkbox and shows the plain text view, so they
            // differ only in the button label.
            switch (screenType)
            {
                case 1:
                {

                    chkBxDocName.setVisibility(View.GONE);
                    tvDoc.setVisibility(View.VISIBLE);
                    btnTransfer.setText(mcontext.getString(R.string.btnTransferTitl));
                    break;
                }
                case 2:
                {
                    chkBxDocName.setVisibility(View.GONE);
                    tvDoc.setVisibility(View.VISIBLE);
                    btnTransfer.setText(mcontext.getString(R.string.export_doc));
                    break;
                }
                case 3:
                {
                    chkBxDocName.setVisibility(View.GONE);
                    tvDoc.setVisibility(View.VISIBLE);
                    btnTransfer.setText(mcontext.getString(R.string.btnResetTitl));
                    break;
                }
            }

            chkBxDocName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                /**
                 * Called when the checked state of a compound button has changed.
                 *
                 * @param buttonView The compound button view whose state has changed.
                 * @param isChecked  The new checked state of buttonView.
                 */
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Only screen type 3 reacts to a check change.
                    if (screenType == 3)
                    {
                        chkBxDocName.setChecked(isChecked);
                        notifyDataSetChanged();
                    }
                }
            });

            btnTransfer.setOnClickListener(new View.OnClickListener()
            {
                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v)
                {
                    // The record is looked up by the holder's current adapter position at tap
                    // time, not the position it was first bound to; the event's second argument is
                    // always null here.
                    EventBus.getDefault().post(new TransferDataEvent(DocList.get(getAdapterPosition()),null));
                }
            });
        }


    }


    /**
     * screenType must be set here before any holder is created, since holders read it in their
     * constructor.
     */
    public DocAdapter(List<Tbl_INV_Machine_Mst> DocList, Context context,int screenType)
    {
        this.DocList = DocList;
        this.mcontext=context;
        this.screenType=screenType;
    }

    @Override
    public DocAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doc_list_item, parent, false);

        return new DocAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DocAdapter.MyViewHolder holder, int position)
    {
        // Both the checkbox and the text view get the same details text, so whichever one is
        // visible shows it.
        Tbl_INV_Machine_Mst prodItem= DocList.get(position);
        holder.chkBxDocName.setText(prodItem.getInv_Details());
        holder.tvDoc.setText(prodItem.getInv_Details());
    }

    @Override
    public int getItemCount()
    {
        return DocList.size();
    }
}
