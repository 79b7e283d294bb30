/*
 * Adapter that fills one list row of seven text columns for each ledger entry. Rows are recycled.
 * A row is inflated and its TextViews cached in a RegHolder tag only when no convertView is given;
 * otherwise the tagged holder is reused. An entry whose seven fields hold the column titles is
 * drawn as a red bold header, and any other entry has its fields set as plain text.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import core.newtech.model.ledgersubclass;

import java.util.List;

public class ledgeradpeter extends ArrayAdapter<ledgersubclass> {
    Context context;
    int layoutResourceId;
    /**
     * The same list given to the ArrayAdapter superclass; getView reads it directly by position.
     */
    List<ledgersubclass> data = null;
    public ledgeradpeter(@NonNull Context context, int layoutResourceId, List<ledgersubclass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        RegHolder holder;
        if (row == null) {
            // The context passed in must be an Activity, because it is cast to get the layout
            // inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RegHolder();
            holder.txtdate = (TextView) row.findViewById(R.id.t1);
            holder.txtled_account = (TextView) row.findViewById(R.id.t2);
            holder.txtled_ChqNo = (TextView) row.findViewById(R.id.t3);


            holder.txtled_vouno = (TextView) row.findViewById(R.id.t4);
            holder.txtdebit = (TextView) row.findViewById(R.id.t5);
            holder.txtcredit = (TextView) row.findViewById(R.id.t6);
            holder.txtled_amount = (TextView) row.findViewById(R.id.t7);
            row.setTag(holder);

        } else {

            holder = (RegHolder) row.getTag();
        }
        // For a position past the end of data, nothing is set, so a recycled row keeps its
        // previous texts.
        if (position<data.size()) {

            ledgersubclass ledger = data.get(position);

            // A null entry is skipped in the same way. The header test below compares each field
            // with == as references, so it matches the same interned literals set in code, not
            // equal text built at run time.
            if (ledger != null) {
                // header row: show the column titles highlighted
                if (ledger.Rdate=="Date" && ledger.Rled_account=="Particulars" && ledger.RLed_ChqNo=="ChequeNo" && ledger.Rled_vouno=="Voucher" && ledger.RDebit=="Debit" && ledger.RCredit=="Credit" && ledger.Rled_amount=="Amount") {
                    // Each title is an HTML string; Html.fromHtml turns the bold and font colour
                    // tags into styled spans.
                    String dateTitle = "<center><b><font color='#F44336'>Date</font></b></center>";
                    holder.txtdate.setText(Html.fromHtml(dateTitle));

                    String particularsTitle = "<center><b><font color='#F44336'>Particulars</font></b></center>";
                    holder.txtled_account.setText(Html.fromHtml(particularsTitle));

                    String chequeNoTitle = "<center><b><font color='#F44336'>ChequeNo</font></b></center>";
                    holder.txtled_ChqNo.setText(Html.fromHtml(chequeNoTitle));

                    String voucherTitle = "<center><b><font color='#F44336'>Voucher</font></b></center>";
                    holder.txtled_vouno.setText(Html.fromHtml(voucherTitle));

                    String debitTitle = "<center><b><font color='#F44336'>Debit</font></b></center>";
                    holder.txtdebit.setText(Html.fromHtml(debitTitle));

                    String creditTitle = "<center><b><font color='#F44336'>Credit</font></b></center>";
                    holder.txtcredit.setText(Html.fromHtml(creditTitle));

                    String amount = "<center><b><font color='#F44336'>Amount</font></b></center>";
                    holder.txtled_amount.setText(Html.fromHtml(amount));
                } else {

                    // Every column is overwritten with plain strings, which also drops header
                    // styling left on a recycled row.
                    holder.txtdate.setText(ledger.Rdate);
                    holder.txtled_account.setText(ledger.Rled_account);
                    holder.txtled_ChqNo.setText(ledger.RLed_ChqNo);
                    holder.txtled_vouno.setText(ledger.Rled_vouno);
                    holder.txtdebit.setText(ledger.RDebit);
                    holder.txtcredit.setText(ledger.RCredit);
                    holder.txtled_amount.setText(ledger.Rled_amount);
                }
             }
        }
        return row;
    }

    /**
     * Caches the seven column views found once per inflated row, so later binds skip findViewById.
     */
    static class RegHolder {

         TextView txtdate,txtled_account,txtled_ChqNo,txtled_vouno,txtdebit,txtcredit,txtled_amount;
    }
}
