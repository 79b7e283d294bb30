/*
 * Shows pending-order cards in a RecyclerView and passes taps back to its owner. Snooze, cancel
 * and share taps go to a CardViewListner, and preview taps go to a fragmentCallBack. Snooze and
 * cancel appear only in the Pending view for a SALESPERSON. Each card shows how many days old its
 * date is; that label is hidden in the Clear and All views. filter narrows, in place, the list
 * object the adapter was given, by order code, and restores it from a copy of the full list.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import core.newtech.model.pendingorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    private Activity activity;
    private CardViewListner cardviewListener;
    /**
     * The caller's own list: filter clears and refills this object, so the caller sees the
     * filtered contents too.
     */
    List<pendingorder> data = null;
    /**
     * Snapshot of the full list taken at construction; filter searches it, and refills it from
     * data only when it is empty.
     */
    ArrayList<pendingorder> data_Temp = null;
    /**
     * Names the current view; it and ftype must be non-null, since onBindViewHolder calls equals
     * on both.
     */
    private String radiostring = null;
    private String ftype = null;
    private fragmentCallBack fcb;
    public OrderListAdapter(Activity activity, List<pendingorder> data, CardViewListner cardviewListener, String radiostring, String ftype,fragmentCallBack fcb) {
        this.activity = activity;
        this.data = data;
        this.cardviewListener = cardviewListener;
        this.data_Temp = new ArrayList<>();
        this.data_Temp.addAll(this.data);
        this.radiostring = radiostring;
        this.ftype = ftype;
        this.fcb = fcb;
    }

    /**
     * The button listeners read this field at click time, so cards already bound use the new
     * listener.
     */
    public void setCardViewListner(CardViewListner cardviewListener) {
        this.cardviewListener = cardviewListener;

    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.followupcustome, null);
        return new OrderListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OrderListAdapter.ViewHolder holder, int position) {
        pendingorder dat = data.get(position);
        if (radiostring.equals("Pending") && ftype.equals("SALESPERSON")) {
            holder.snozz.setVisibility(View.VISIBLE);
            // Visibility is set in both branches because a recycled holder keeps the state of the
            // row it last showed.
            holder.cancel.setVisibility(View.VISIBLE);
        } else {
            holder.snozz.setVisibility(View.GONE);
            holder.cancel.setVisibility(View.GONE);
        }

        holder.txtorder.setText(dat.getTcode());
        holder.txtdttime.setText(String.valueOf(dat.getTdate()));
        holder.txtbr.setText(dat.getTparty());
        holder.txtqty.setText(dat.getTQty());
        holder.txtiname.setText(dat.getTsp());

        // Snooze and share both call onItemAddedListner, told apart by orien "details" or
        // "shared"; cancel calls onItemAddedListner1 with "details".
        holder.snozz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time and looks the order up again in data
                // when clicked.
                final pendingorder order = data.get(position);
                cardviewListener.onItemAddedListner(v, order, "details");
            }
        });
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final pendingorder order = data.get(position);
                cardviewListener.onItemAddedListner1(v, order, "details");
            }
        });
        holder.shred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final pendingorder order = data.get(position);
                cardviewListener.onItemAddedListner(v, order, "shared");
            }
        });
        // Sets the preview listener for this row's code and date.
        holder.bind(fcb, dat.getTcode(), dat.getTdate());


        // Dates arrive as dd-MM-yyyy; reorder to ISO yyyy-MM-dd for parsing
        String[] dateParts = dat.getTdate().split("-");
        String isoDate = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0];
        LocalDate betdate = LocalDate.parse(isoDate);
        LocalDate today = LocalDate.now();
        // Counts whole days from the order date to today in the default time zone: 0 shows Today,
        // 1 Yesterday, 5 "5 Days Ago", and a future date gives a negative count such as "-2 Days
        // Ago".
        int daysBetween = Days.daysBetween(betdate, today).getDays();
        if (daysBetween == 0) {
            holder.dd.setText("Today");
        } else if (daysBetween == 1) {
            holder.dd.setText("Yesterday");
        } else {
            holder.dd.setText(String.valueOf(daysBetween) + " Days Ago");
        }
        // For Clear and All the label is hidden after its text has been set.
        if (radiostring.equals("Clear") || radiostring.equals("All")) {
            holder.dd.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface CardViewListner {
        public void onItemAddedListner(View v, pendingorder order, String orien);

        public void onItemAddedListner1(View v, pendingorder order, String orien);
    }

    public interface fragmentCallBack {
        void onFragmentClick(String Tcode,String TDate);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtorder, txtdttime, txtbr, txtqty, txtiname;
        public Button snozz, cancel, preview, shred;
        public TextView dd;

        public ViewHolder(View v) {
            super(v);
            txtorder = (TextView) v.findViewById(R.id.orderno);
            txtdttime = (TextView) v.findViewById(R.id.date);
            txtbr = (TextView) v.findViewById(R.id.pname);
            txtqty = (TextView) v.findViewById(R.id.qty);
            txtiname = (TextView) v.findViewById(R.id.iname);
            snozz = (Button) v.findViewById(R.id.snozz);
            cancel = (Button) v.findViewById(R.id.canc);
            preview = (Button) v.findViewById(R.id.preview);
            dd = (TextView) v.findViewById(R.id.dd);
            shred = (Button) v.findViewById(R.id.shared);
        }

        /**
         * Code and date are captured as values, so a tap reports the row last bound to this
         * holder.
         */
        public void bind(fragmentCallBack fcb,String TCode,String Date) {
           preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fcb.onFragmentClick(TCode,Date);
                }
            });
        }
    }

    /**
     * Lowercases the query with the default locale and keeps orders whose code contains it: "ab"
     * keeps codes "AB12" and "xab", and an empty query restores every order from data_Temp.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Refills the snapshot from data before data is cleared, so the clear below cannot drop
        // every order.
        if (data_Temp.size() == 0) {
            data_Temp.addAll(data);
        }

        data.clear();
        if (charText.length() == 0) {
            data.addAll(data_Temp);
        } else {
            for (pendingorder wp : data_Temp) {
                if (wp.getTcode().toLowerCase(Locale.getDefault()).contains(charText)) {
                    data.add(wp);
                }
            }
        }
        // Redraws every row, since the list changed in place rather than item by item.
        notifyDataSetChanged();
    }
}
