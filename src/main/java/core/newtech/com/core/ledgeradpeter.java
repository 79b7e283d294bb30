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
        if (position<data.size()) {

            ledgersubclass ledgersubclass1 = data.get(position);

            if (ledgersubclass1 != null) {
                // header row: show the column titles highlighted
                if (ledgersubclass1.Rdate=="Date" && ledgersubclass1.Rled_account=="Particulars" && ledgersubclass1.RLed_ChqNo=="ChequeNo" && ledgersubclass1.Rled_vouno=="Voucher" && ledgersubclass1.RDebit=="Debit" && ledgersubclass1.RCredit=="Credit" && ledgersubclass1.Rled_amount=="Amount") {
                    String or_particular = "<center><b><font color='#F44336'>Date</font></b></center>";
                    holder.txtdate.setText(Html.fromHtml(or_particular));

                    String date = "<center><b><font color='#F44336'>Particulars</font></b></center>";
                    holder.txtled_account.setText(Html.fromHtml(date));

                    String party_name = "<center><b><font color='#F44336'>ChequeNo</font></b></center>";
                    holder.txtled_ChqNo.setText(Html.fromHtml(party_name));

                    String qty = "<center><b><font color='#F44336'>Voucher</font></b></center>";
                    holder.txtled_vouno.setText(Html.fromHtml(qty));

                    String weight = "<center><b><font color='#F44336'>Debit</font></b></center>";
                    holder.txtdebit.setText(Html.fromHtml(weight));

                    String rate = "<center><b><font color='#F44336'>Credit</font></b></center>";
                    holder.txtcredit.setText(Html.fromHtml(rate));

                    String amount = "<center><b><font color='#F44336'>Amount</font></b></center>";
                    holder.txtled_amount.setText(Html.fromHtml(amount));
                } else {

                    holder.txtdate.setText(ledgersubclass1.Rdate);
                    holder.txtled_account.setText(ledgersubclass1.Rled_account);
                    holder.txtled_ChqNo.setText(ledgersubclass1.RLed_ChqNo);
                    holder.txtled_vouno.setText(ledgersubclass1.Rled_vouno);
                    holder.txtdebit.setText(ledgersubclass1.RDebit);
                    holder.txtcredit.setText(ledgersubclass1.RCredit);
                    holder.txtled_amount.setText(ledgersubclass1.Rled_amount);
                }
             }
        }
        return row;
    }

    static class RegHolder {

         TextView txtdate,txtled_account,txtled_ChqNo,txtled_vouno,txtdebit,txtcredit,txtled_amount;
    }
}
