/*
 * A ListView adapter over item records that shows each record's I_name1 in the t1 text of a
 * list_row view and filters the rows by that name. The constructor keeps the caller's list as the
 * adapter's backing data and copies every entry into mdataSet. filter clears the backing list and
 * refills it from that copy: everything for an empty query, otherwise the names that contain the
 * query, ignoring case. It then notifies the view.
 */
package core.newtech.com.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import core.newtech.model.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomAdapter extends ArrayAdapter<item> implements View.OnClickListener, Filterable {

    private List<item> dataSet = null;
    Context mContext;
    /**
     * Copy taken once in the constructor. filter always rebuilds from it, so entries added to the
     * caller's list later are dropped by the next filter.
     */
    ArrayList<item> mdataSet = null;
    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
    }

    public CustomAdapter(List<item> data, Context context) {
        super(context, R.layout.list_row, data);
        this.dataSet = data;
        this.mdataSet = new ArrayList<item>();
        this.mdataSet.addAll(dataSet);
        this.mContext=context;
    }

    @Override
    public void onClick(View v) {
        int position=(Integer) v.getTag();
        Object object= getItem(position);
        DataModel dataModel=(DataModel)object;
    }
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // dataSet is the list handed to super, so clearing it changes what getCount and getItem
        // return.
        dataSet.clear();
        if (charText.length() == 0) {
            dataSet.addAll(mdataSet);
        }
        else
        {
            for (item s : mdataSet)
            {
                // For example, the query "pen" keeps an item named "Ball Pen".
                if (s.getI_name1().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    dataSet.add(s);
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        item dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        final View result;
        // A new row is inflated and its TextView lookup is cached in the tag; a reused row takes
        // the cached lookup from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_row, parent, false);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.t1);
            result=convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }
        viewHolder.txtName.setText(dataModel.getI_name1());
        return convertView;
    }
}
