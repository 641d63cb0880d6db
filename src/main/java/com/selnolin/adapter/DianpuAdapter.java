/*
 * Backs a shop list with rows inflated from item_dianpu_list, one for each DianPuData entry. The
 * first time a row is built, getView looks up its image, six text views and five check boxes and
 * stores them in a ViewHolder set as the row's tag. Later calls reuse that holder. getView writes
 * no entry values into these views, so each row shows what the layout itself defines.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.model.DianPuData;
import com.selnolin.muzhi_seller.R;

import java.util.List;

public class DianpuAdapter extends BaseAdapter
{
    private Context context;
    private List<DianPuData> list;
    
    public DianpuAdapter(Context context, List<DianPuData> list)
    {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // One row for each shop in the list, so getItem's index stays inside it.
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
        // The id is just the position, so an id follows the slot, not the shop, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;
        // Only a null convertView inflates; a reused row must already carry a ViewHolder tag from
        // this branch, or the cast below fails.
        if(convertView == null)
        {
            convertView = View.inflate(context, R.layout.item_dianpu_list, null);
            
            vh = new ViewHolder();
            vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_dianpu_item_img);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_dianpu_item_name);
            vh.tv_score = (TextView) convertView.findViewById(R.id.tv_dianpu_item_score);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_dianpu_item_content);
            vh.tv_addr = (TextView) convertView.findViewById(R.id.tv_dianpu_item_addr);
            vh.tv_length = (TextView) convertView.findViewById(R.id.tv_dianpu_item_length);
            vh.tv_msg = (TextView) convertView.findViewById(R.id.tv_dianpu_item_msg);
            
            // The five check boxes are kept as separate fields, in layout order from
            // cb_dianpu_item_check_1 to _5.
            vh.cb_1 = (CheckBox) convertView.findViewById(R.id.cb_dianpu_item_check_1);
            vh.cb_2 = (CheckBox) convertView.findViewById(R.id.cb_dianpu_item_check_2);
            vh.cb_3 = (CheckBox) convertView.findViewById(R.id.cb_dianpu_item_check_3);
            vh.cb_4 = (CheckBox) convertView.findViewById(R.id.cb_dianpu_item_check_4);
            vh.cb_5 = (CheckBox) convertView.findViewById(R.id.cb_dianpu_item_check_5);
            
            convertView.setTag(vh);
        }
        
        vh = (ViewHolder) convertView.getTag();
        
        return convertView;
    }

    class ViewHolder
    {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_score;
        TextView tv_content;
        TextView tv_addr;
        TextView tv_length;
        TextView tv_msg;
        
        CheckBox cb_1;
        CheckBox cb_2;
        CheckBox cb_3;
        CheckBox cb_4;
        CheckBox cb_5;
    }
}
