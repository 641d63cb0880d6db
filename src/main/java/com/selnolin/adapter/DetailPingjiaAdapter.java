/*
 * Shows GonggaoDetailComment entries as item_dianpu_pingjia_list rows: a circular avatar loaded
 * through one shared ImageLoader, then user name, content and creation time. Each row's views are
 * inflated once and cached in a ViewHolder tag. getView rebinds every field on each call, and it
 * always hides the layout's photo grid for these rows.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.selnolin.model.GonggaoDetailComment;
import com.selnolin.muzhi_seller.R;
import com.selnolin.view.CircleImageView;
import com.selnolin.view.CustomGridView;

import java.util.List;

public class DetailPingjiaAdapter extends BaseAdapter
{
    private Context context;
    private List<GonggaoDetailComment> list;
    private ImageLoader imageLoader;
    
    public DetailPingjiaAdapter(Context context, List<GonggaoDetailComment> list)
    {
        super();
        this.context = context;
        this.list = list;
        // One loader is created per adapter and reused for every row's avatar.
        this.imageLoader = new ImageLoader(context);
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
        if(convertView == null)
        {
            convertView = View.inflate(context, R.layout.item_dianpu_pingjia_list, null);
            
            vh = new ViewHolder();
            vh.iv_img = (CircleImageView) convertView.findViewById(R.id.civ_dianpu_pingjia_item_img);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_dianpu_pingjia_item_name);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_dianpu_pingjia_item_content);
            vh.tv_date = (TextView) convertView.findViewById(R.id.tv_dianpu_pingjia_item_time);
            vh.gv_img = (CustomGridView) convertView.findViewById(R.id.gv_diangpu_pingjia_item_img);
            
            convertView.setTag(vh);
        }
        
        vh = (ViewHolder) convertView.getTag();
        GonggaoDetailComment info = list.get(position);
        // The load is requested on each bind with the row's own image view, so a recycled row asks
        // for the new entry's avatar.
        imageLoader.DisplayImage(info.getAvatar(), vh.iv_img, false);
        vh.tv_name.setText(info.getUser_name());
        vh.tv_content.setText(info.getContent());
        vh.tv_date.setText(info.getCreate_time());
        // Set on every bind, so the grid stays hidden even in a recycled row.
        vh.gv_img.setVisibility(View.GONE);
        
        return convertView;
    }

    class ViewHolder
    {
        CircleImageView iv_img;
        TextView tv_name;
        TextView tv_content;
        TextView tv_date;
        CustomGridView gv_img;
    }
}
