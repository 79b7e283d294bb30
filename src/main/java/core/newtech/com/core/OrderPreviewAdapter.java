/*
 * Shows a list of order lines, one row each with grade, quantity, rate and remark, and for
 * non-ADMIN users viewing "Pending" orders adds an options trigger that opens an edit/delete
 * popup. Each bind gives the ViewHolder a new PopupMenu whose listener holds that row's item and
 * position. Menu choices go to the onOptionMenu callback passed to the constructor: edit receives
 * the whole item, delete only its S_CODE, and both receive the position captured at bind time.
 */
package core.newtech.com.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import core.newtech.model.OrderItemDetail;

import java.util.List;

public class OrderPreviewAdapter extends RecyclerView.Adapter<OrderPreviewAdapter.ViewHolder> {
    private List<OrderItemDetail> orderItemDetails = null;
    private Context context;
    /**
     * radioString and ftype only decide whether the options trigger is shown; both are compared
     * with equals on every bind, so they must be non-null.
     */
    private String radioString;
    private String ftype;
    private OrderPreviewAdapter.onOptionMenu onOptionMenu;
    /**
     * Stores the caller's list reference and the other arguments without checks; getItemCount and
     * binding read that same list.
     */
    public OrderPreviewAdapter(List<OrderItemDetail> orderItemDetails, String radioString, String ftype, Context context, OrderPreviewAdapter.onOptionMenu _onOptionMenu) {
        this.orderItemDetails = orderItemDetails;
        this.context = context;
        onOptionMenu = _onOptionMenu;
        this.radioString = radioString;
        this.ftype=ftype;
    }

    @Override
    public OrderPreviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderpreviewrecylerview, null);
        return new OrderPreviewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderPreviewAdapter.ViewHolder holder, int position) {
        OrderItemDetail order = orderItemDetails.get(position);
        holder.itemname.setText(order.getPK_GRADEIS());
        holder.itemqty.setText(order.getCL_QTY());
        holder.itemrate.setText(order.getTSM_Rate());
        holder.itemremark.setText(order.getRemark());
        // Runs before the visibility logic so the popup used by the click listener below already
        // belongs to the current item.
        holder.bind(order, position);

        //Show order Menu
        holder.textViewOption.setVisibility(View.GONE);
        // Reset to GONE first because a recycled row may still be VISIBLE from an earlier binding;
        // e.g. ftype "USER" with radioString "Pending" shows the trigger, while "ADMIN" hides it
        // whatever the tab.
        if (!(ftype.equals("ADMIN")) && (radioString.equals("Pending"))) {
            holder.textViewOption.setVisibility(View.VISIBLE);
            holder.textViewOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the popup that bind just rebuilt for this holder.
                    holder.popup.show();
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return orderItemDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemname, itemqty, itemrate,itemremark,textViewOption;
        private PopupMenu popup=null;
        public ViewHolder(View itemView) {
            super(itemView);
            itemname = (TextView) itemView.findViewById(R.id.op_itemname);
            itemqty = (TextView) itemView.findViewById(R.id.op_itemqty);
            itemrate = (TextView) itemView.findViewById(R.id.op_itemrate);
            itemremark = (TextView) itemView.findViewById(R.id.op_itemremark);
            textViewOption=(TextView)itemView.findViewById(R.id.textViewOptions);
        }

        public void bind(final OrderItemDetail oid, final int position) {

            // A new popup on every bind keeps the listener's oid and position in step with the
            // row's current contents rather than those of an earlier binding.
            popup = new PopupMenu(context, textViewOption);
            //adding click listener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_edit:
                            onOptionMenu.onOptionMenuClickEdit(oid,position);
                            break;
                        case R.id.action_delete:
                            // Delete sends only the product code, not the whole item.
                            onOptionMenu.onOptionMenuClickDelete(oid.getS_CODE(),position);
                            break;
                    }
                    return false;
                }
            });
            //inflating menu from xml resource
            popup.inflate(R.menu.orderpreviewoption);

        }
    }

    //<editor-fold desc="onOption Menu ItemClick">
    public interface onOptionMenu {
        /**
         * position is the adapter position at the last bind, which may be stale if the list
         * changed without rebinding.
         */
        void onOptionMenuClickEdit(OrderItemDetail oid, int position);

        void onOptionMenuClickDelete(String productCode, int adapterPosition);
    }
    //</editor-fold>
}
