/*
 * RecyclerView adapter over a party list that it shares with its creator. It shows each party's
 * name and mobile number and passes a row tap to the given OnItemClickListener. filter narrows the
 * shared list in place to parties whose name or mobile contains the text, working from
 * party_data_list_new as the full set.
 */
package core.newtech.com.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.newtech.model.party_data_end;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class party_finder_adapter extends RecyclerView.Adapter<party_finder_adapter.ViewHolder> {


    /**
     * The caller's list object itself, so the caller's clears and adds show here once the adapter
     * is notified.
     */
    private List<party_data_end> party_data_list = new ArrayList<>();
    Context context;
    int pos;

    /**
     * Full copy taken at construction. If the list was empty then, filter takes a fresh copy on
     * its first call.
     */
    private ArrayList<party_data_end> party_data_list_new = new ArrayList<party_data_end>();
    private OnItemClickListener listener;

    public party_finder_adapter( List<party_data_end> party_list, Context context, OnItemClickListener listener) {
        this.party_data_list = party_list;
        this.party_data_list_new.addAll(party_data_list);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so layout params from the root of the row XML are
        // not applied.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.party_finder_view, null);
        return new ViewHolder(itemLayoutView);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Get the data model based on position
        pos = position;
        party_data_end pm = party_data_list.get(pos) ;
        holder.party_name.setText(pm.getCust_name());
        holder.mobile.setText(pm.getMobileno());
        // The click target is rebound each time a holder is reused, so a recycled row reports the
        // party now at its position.
        holder.bind(party_data_list.get(position), listener);


    }

    @Override
    public int getItemCount() {
        return party_data_list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(party_data_end item);
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView party_name;
        public TextView mobile;

        public ViewHolder(View itemView) {
            super(itemView);
            party_name =  itemView.findViewById(R.id.pd_name);
            mobile = itemView.findViewById(R.id.pd_mobileno);
        }

        public void bind(final party_data_end party_end, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(party_end);
                }
            });
        }
    }
    /**
     * Changes only the list contents; the caller must notify the adapter afterwards for the rows
     * to update.
     */
    public void filter(String charText) {
        // Both the query and each name and mobile are lowercased with the default locale, so "RAM"
        // matches "Ramesh".
        charText = charText.toLowerCase(Locale.getDefault());

        if (party_data_list_new.size() == 0) {
            party_data_list_new.addAll(party_data_list);
        }
        party_data_list.clear();
        // An empty query restores every party from the full copy.
        if (charText.length() == 0) {
            party_data_list.addAll(party_data_list_new);

        } else {
            for (party_data_end pm : party_data_list_new) {

                // Each party's name and mobile must be non-null here.
                if (pm.getCust_name().toLowerCase(Locale.getDefault()).contains(charText) ||  pm.getMobileno().toLowerCase(Locale.getDefault()).contains(charText)) {

                    party_data_list.add(pm);

                }

            }
        }
    }


}
