/*
 * Binds autochallan rows into a RecyclerView, one inflated autochallancustome card per item, and
 * passes clicks on each card's info and gen buttons to a CardViewListner. A row is drawn as a
 * header when its four fields are the column caption strings OrdNO, QTY, DISP QTY and BAL QTY: the
 * captions are shown bold and coloured, and the buttons and the v1 view are hidden. Any other row
 * shows its order number and three quantities with the buttons visible. The list given to the
 * constructor is held directly, so its size drives getItemCount, and both click handlers read from
 * it at the moment of the click.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import core.newtech.model.autochallan;

import java.util.ArrayList;
import java.util.List;

public class Autochallanlistadapter extends RecyclerView.Adapter<Autochallanlistadapter.ViewHolder> {

    /**
     * Held by reference rather than copied, so changes the caller makes to this list show up here
     * after the next notify.
     */
    List<autochallan> data = null;
    ArrayList<autochallan> data_Temp = null;
    private Activity activity;

    /**
     * Set in the constructor and replaceable through setCardViewListner; both button handlers call
     * whichever listener is set when the click happens.
     */
    private CardViewListner cardviewListener = null;

    public Autochallanlistadapter(Activity act, List<autochallan> challans, CardViewListner cardViewListener) {
        this.activity = act;
        this.data = challans;
        this.cardviewListener = cardViewListener;
    }


    public void setCardViewListner(CardViewListner cardViewListener) {
        this.cardviewListener = cardViewListener;
    }

    @Override
    public int getItemCount() {
        // Counts every row, including any caption row; a null list given to the constructor makes
        // this throw.
        return data.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent; each call builds a new card, which the RecyclerView then
        // reuses across positions through onBindViewHolder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.autochallancustome, null);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listeners below capture position and read data at click time, so they report
        // whatever item sits at that index when clicked.
        if( position < data.size()){
            final autochallan challan = data.get(position);
            if (challan != null) {
                // All four fields must hold the caption strings for the header branch; an item
                // with ORD_NO "OrdNO" but ORD_QTY "5" takes the data branch instead.
                if (challan.ORD_NO == "OrdNO" && challan.ORD_QTY == "QTY" && challan.DISP_QTY == "DISP QTY" && challan.BALANCE_QTY == "BAL QTY") {
                    // Header View here
                    holder.orderno.setText(Html.fromHtml("<center><b><font color='#F44336'>OrdNO</font></b></center>"));
                    holder.qty.setText(Html.fromHtml("<center><b><font color='#F44336'>QTY</font></b></center>"));
                    holder.disp.setText(Html.fromHtml("<center><b><font color='#F44336'>DISP QTY</font></b></center>"));
                    holder.balanceqty.setText(Html.fromHtml("<center><b><font color='#F44336'>BAL QTY</font></b></center>"));
                    // With both buttons GONE the caption row cannot be clicked through them, even
                    // though listeners are still attached below.
                    holder.gen.setVisibility(View.GONE);
                    holder.info.setVisibility(View.GONE);
                    holder.v1.setVisibility(View.GONE);
                }
                else {
                    // A recycled caption row has its buttons hidden: show them again.
                    holder.gen.setVisibility(View.VISIBLE);
                    holder.info.setVisibility(View.VISIBLE);
                    holder.v1.setVisibility(View.VISIBLE);
                    holder.orderno.setText(challan.getORD_NO());
                    // ORD_QTY is read straight from the field and passed through String.valueOf,
                    // so a null quantity shows the text "null" rather than throwing.
                    holder.qty.setText(String.valueOf(challan.ORD_QTY));
                    holder.disp.setText(challan.getDISP_QTY());
                    holder.balanceqty.setText(challan.getBALANCE_QTY());
                }
            }
        }
        // Listeners are attached on every bind, including the caption row and a null item, so
        // those clicks still report data.get(position).
        holder.info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                autochallan item = data.get(position);
                cardviewListener.onItemAddedListner(v, item, "details");
            }
        });
        holder.gen.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                autochallan item = data.get(position);
                cardviewListener.onItemAddedListner(v, item, "create");
            }
        });
    }


    /**
     * action is "details" from the info button and "create" from the gen button.
     */
    public interface CardViewListner {
        public void onItemAddedListner(View v, autochallan item, String action);
    }

    public interface fragmentCallBack {
        public void onFragmentClick(String salcode, String custcode);
    }

    /**
     * Looks up the card's seven child views once per inflated card, so each bind only sets text
     * and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView orderno;
        public TextView qty;
        public TextView disp;
        public TextView balanceqty;
        public Button info;
        public Button gen;
        public View v1;

        public ViewHolder(View v) {
            super(v);
            orderno = (TextView) v.findViewById(R.id.orderno);
            qty = (TextView) v.findViewById(R.id.qty);
            disp = (TextView) v.findViewById(R.id.disp);
            balanceqty = (TextView) v.findViewById(R.id.balanceqty);
            info = (Button) v.findViewById(R.id.info);
            gen = (Button) v.findViewById(R.id.gen);
            v1 = (View) v.findViewById(R.id.v1);
        }
    }

}
