/*
 * Binds a list of pendingorder rows to cards showing the order code, date, party, the value of
 * getTsp and the quantity. Each card's preview and approve buttons report back through
 * fragmentCallBack, which the host implements: preview passes the order code and date, and approve
 * passes the code and the row position.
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

import java.util.List;

public class ApprovalListAdapter extends RecyclerView.Adapter<ApprovalListAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so changes the caller makes appear once the caller notifies
     * the adapter.
     */
    private List<pendingorder> approved_data = null;
    private fragmentCallBack fcb;
    private Activity activity;

    public ApprovalListAdapter(List<pendingorder> approved_data, fragmentCallBack fcb) {
        this.approved_data = approved_data;
        this.fcb = fcb;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.approval_list_view, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        pendingorder po = approved_data.get(i);
        // getTcode and getTdate return String, since bind takes them as such. String.valueOf
        // prints a null one as "null" instead of throwing.
        holder.orderno.setText(String.valueOf(po.getTcode()));
        holder.date.setText(String.valueOf(po.getTdate()));
        holder.pname.setText(String.valueOf(po.getTparty()));
        holder.iname.setText(String.valueOf(po.getTsp()));
        holder.qty.setText(String.valueOf(po.getTQty()));
        // Listeners are set again on every bind, so a recycled holder reports the current row's
        // code, date and position rather than those of the row it showed before.
        holder.bind(fcb, po.getTcode(), po.getTdate(), i);

    }

    @Override
    public int getItemCount() {
        return approved_data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView orderno, date, pname, iname, qty;
        private Button approved, preview;

        public ViewHolder(View itemView) {
            super(itemView);
            orderno = (TextView) itemView.findViewById(R.id.orderno);
            date = (TextView) itemView.findViewById(R.id.date);
            pname = (TextView) itemView.findViewById(R.id.pname);
            iname = (TextView) itemView.findViewById(R.id.iname);
            qty = (TextView) itemView.findViewById(R.id.qty);
            approved = (Button) itemView.findViewById(R.id.approved);
            preview = (Button) itemView.findViewById(R.id.preview);
        }

        public void bind(final fragmentCallBack fcb, final String tcode, final String tdate, final int pos) {
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fcb.onFragmentClick(tcode, tdate);
                }
            });
            approved.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is the position at bind time. It stays correct only while the list is
                    // not changed without rebinding.
                    fcb.onApprovedClick(tcode, pos);

                }
            });
        }

    }

    /**
     * The host implements this to react to the two buttons. socde is the order code taken from
     * getTcode.
     */
    public interface fragmentCallBack {
        void onFragmentClick(String socde, String date);
        void onApprovedClick(String socde, int pos);
    }


}
