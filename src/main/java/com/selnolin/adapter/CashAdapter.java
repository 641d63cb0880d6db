/*
 * Turns a list of TongJiM.StatisInfo records into item_cash_list rows, one row per record, showing
 * its date, amount and count. Each new row's views are looked up once and kept in a ViewHolder set
 * as the row's tag, so recycled rows skip findViewById.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnolin.model.TongJiM;
import com.selnolin.muzhi_seller.R;

import java.util.List;

public class CashAdapter extends BaseAdapter
{
    private Context context;
    private List<TongJiM.StatisInfo> list;
    
    public CashAdapter(Context context, List<TongJiM.StatisInfo> list)
    {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;
        // A null convertView means there is no row to reuse; a recycled row already carries its
        // holder tag, which is read back just below.
        if(convertView == null)
        {
            convertView = View.inflate(context, R.layout.item_cash_list, null);
            
            vh = new ViewHolder();
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_cash_item_time);
            vh.tv_count = (TextView) convertView.findViewById(R.id.tv_cash_item_count);
            vh.tv_text = (TextView) convertView.findViewById(R.id.tv_cash_item_text);
            vh.tv_money = (TextView) convertView.findViewById(R.id.tv_cash_item_money);
            
            convertView.setTag(vh);
        }
        
        vh = (ViewHolder) convertView.getTag();
        // All three shown fields are rewritten on every call, so a recycled row never keeps the
        // previous record's values.
        vh.tv_time.setText(list.get(position).getOrder_date());
        vh.tv_money.setText(list.get(position).getDay_amount());
        vh.tv_count.setText(list.get(position).getDay_count());
        
        return convertView;
    }

    class ViewHolder
    {
        TextView tv_time;
        TextView tv_count;
        TextView tv_text;
        TextView tv_money;
    }
}
