package com.selnolin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.model.BusinessData;
import com.selnolin.muzhi_seller.R;
import com.selnolin.utils.CommonUtil;

import java.util.List;

/**
 * Grid of category cells built in code, one for each entry of the list. Every cell shows the same
 * icon and label; nothing else is read from the list.
 */
public class BusinessAdapter extends BaseAdapter
{
    private Context context;
    private List<BusinessData> list;
    
    public BusinessAdapter(Context context, List<BusinessData> list)
    {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // One cell for each category in the list, so getItem's index stays inside it.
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
    public View getView(int position, View v, ViewGroup parent)
    {
        // A recycled cell keeps its old children, so they are removed before new ones are added.
        if(v == null)
        {
            v = new LinearLayout(context);
        }
        
        ((LinearLayout)v).removeAllViews();
        ((LinearLayout)v).setGravity(Gravity.CENTER_HORIZONTAL);
        ((LinearLayout)v).setOrientation(LinearLayout.VERTICAL);
        
        ImageView iv = new ImageView(context);
        // The icon is 45dp square, converted to pixels for this device.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(CommonUtil.dip2px(context, 45.0), CommonUtil.dip2px(context, 45.0));
        iv.setLayoutParams(param);
        iv.setImageResource(R.drawable.index_ws_02);
        ((LinearLayout)v).addView(iv);
        
        TextView tv = new TextView(context);
        tv.setText("食品");
        tv.setTextAppearance(context, R.style.Font13_grey);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setPadding(0, CommonUtil.dip2px(context, 5.0), 0, 0);
        ((LinearLayout)v).addView(tv);
        
        return v;
    }
}
