/*
 * Binds a list of subAutochallan rows to a layout showing the item name, the group, and the
 * ordered, dispatched, balance and stock quantities. The rows are the caller's own list, read by
 * position on each bind. To update the screen, the caller changes that list and then notifies the
 * adapter.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.newtech.model.subAutochallan;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the item rows of an auto challan.
 */
public class Autochallandetailslistadapter extends RecyclerView.Adapter<Autochallandetailslistadapter.ViewHolder> {
    private Activity activity;
    List<subAutochallan> data = null;
    ArrayList<subAutochallan> data_Temp = null;
    private CardViewListner cardviewListener;

    /**
     * aData is kept by reference, not copied. It must not be null, since getItemCount calls size
     * on it.
     */
    public Autochallandetailslistadapter(Activity currentActivity, List<subAutochallan> aData, CardViewListner cvltr) {
        activity = currentActivity;
        data = aData;
        this.cardviewListener = cvltr;
    }

    /**
     * Replaces the listener passed to the constructor.
     */
    public void setCardViewListner(CardViewListner cardviewListener) {
        this.cardviewListener = cardviewListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.autochallandetails, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        subAutochallan item = data.get(i);
        holder.itemname.setText(item.getITEM_NAME());
        holder.group.setText(item.getITEM_GROUP());
        // String.valueOf turns each quantity into text, so a numeric value is not taken by setText
        // as a resource id.
        holder.op_itemqty.setText(String.valueOf(item.getORD_QTY()));
        holder.Disp.setText(String.valueOf(item.getDISP_QTY()));
        holder.balqty.setText(String.valueOf(item.getBALANCE_QTY()));
        holder.stock.setText(String.valueOf(item.getSTOCK_QTY()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemname, op_itemqty, group, Disp, balqty, stock;

        public ViewHolder(View itemView) {
            super(itemView);
            itemname = (TextView) itemView.findViewById(R.id.op_itemname);
            op_itemqty = (TextView) itemView.findViewById(R.id.op_itemqty);
            group = (TextView) itemView.findViewById(R.id.group);
            Disp = (TextView) itemView.findViewById(R.id.Disp);
            balqty = (TextView) itemView.findViewById(R.id.balqty);
            stock = (TextView) itemView.findViewById(R.id.stock);
        }
    }


    /**
     * Receives a row's view, its subAutochallan and an action name.
     */
    public interface CardViewListner {
        void onItemAddedListner(View itemView, subAutochallan currentObj, String action);
    }

    public interface fragmentCallBack {
        void onFragmentClick(String socde, String date);
    }


}
