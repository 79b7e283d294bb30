/*
 * Binds Getchallandata records into challanviewcustome cards showing party name, code, date and an
 * image that Glide loads from the signature value, and filters them by a search string. The
 * constructor copies the caller's list into data_Temp. filter then clears the caller's own list
 * and refills it from that copy, so the activity's list changes too. A tap on a card's image goes
 * to the CardViewListner with the action "details".
 */
package core.newtech.com.core;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import core.newtech.model.Getchallandata;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChallanListAdapter extends RecyclerView.Adapter<ChallanListAdapter.ViewHolder> {

    List<Getchallandata> data = null;
    ArrayList<Getchallandata> data_Temp = null;
    private Activity activity;

    private CardViewListner cardviewListener = null;

    public ChallanListAdapter(Activity act, List<Getchallandata> challans, CardViewListner cardViewListener) {
        this.activity = act;
        // The caller's list itself, not a copy; filter rewrites it in place.
        this.data = challans;
        this.cardviewListener = cardViewListener;
        data_Temp = new ArrayList<Getchallandata>();
        // Snapshot of every record that filter restores from; a null challans list makes this
        // throw.
        data_Temp.addAll(data);
    }


    public void setCardViewListner(CardViewListner cardViewListener) {
        this.cardviewListener = cardViewListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.challanviewcustome, null);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Getchallandata challan = data.get(position);
        holder.pname.setText(challan.getA_PartyName());
        holder.salcode.setText(challan.getA_SalCode());
        holder.tdate.setText(challan.getA_date());
        // Glide loads asynchronously, and a new load into the same ImageView replaces any load
        // still pending from an earlier bind of this recycled card.
        Glide.with(holder.dp.getContext()).load(challan.getA_CustSign()).into(holder.dp);
        holder.dp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time; notifyDataSetChanged after a filter rebinds
                // every card, so it indexes the filtered list.
                Getchallandata item = data.get(position);
                cardviewListener.onItemAddedListner(v, item, "details");
            }
        });
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // The snapshot is refilled only when empty, for example when the constructor received an
        // empty list that was filled later.
        if (data_Temp.size() == 0) {
            data_Temp.addAll(data);
        }
        data.clear();
        if (charText.length() == 0) {
            data.addAll(data_Temp);
        }
        else
        {
            for (Getchallandata s : data_Temp)
            {
                // Keeps a record when either the party name or the code contains the text,
                // ignoring case; "ab" keeps a record whose code is "XAB1".
                if (s.getA_PartyName().toLowerCase(Locale.getDefault()).contains(charText) ||
                        s.getA_SalCode().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    data.add(s);
                }
            }
        }
        notifyDataSetChanged();
    }

    public interface CardViewListner {
        public void onItemAddedListner(View v, Getchallandata item, String ftype);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView pname;
        public TextView salcode;
        public TextView tdate;
        public ImageView dp;
        public ViewHolder(View v) {
            super(v);
            pname = (TextView) v.findViewById(R.id.pname);
            salcode = (TextView) v.findViewById(R.id.salcode);
            tdate = (TextView) v.findViewById(R.id.date);
            dp = (ImageView) v.findViewById(R.id.dp);
        }
    }

}
