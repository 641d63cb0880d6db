/*
 * Binds each shop review into a CommonAdapter row: avatar by URL, user name, content and time,
 * then up to nine photos in an inner grid. Non-empty img1 to img9 values are gathered in order
 * into a per-row list. The grid shows that list through a GonggaoDetailAdapter, or is hidden when
 * the list is empty. Tapping a photo opens ImagePagerActivity with the whole list and the tapped
 * index.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.selnolin.model.DianpuPingjiaData;
import com.selnolin.muzhi_seller.ImagePagerActivity;
import com.selnolin.muzhi_seller.R;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class DianpuPingjiaAdapter extends CommonAdapter<DianpuPingjiaData.PingjiaInfo>
{
    private Context context;
    
    public DianpuPingjiaAdapter(Context context, List<DianpuPingjiaData.PingjiaInfo> mDatas, int itemLayoutId)
    {
        super(context, mDatas, itemLayoutId);
        // Kept here too because the inner grid adapter and the click listener both need the
        // context.
        this.context = context;
    }

    @Override
    public void convert(com.selnolin.utils.ViewHolder helper, DianpuPingjiaData.PingjiaInfo item)
    {
        helper.setImageByUrl(R.id.civ_dianpu_pingjia_item_img, item.getAvatar());
        helper.setText(R.id.tv_dianpu_pingjia_item_name, item.getUser_name());
        helper.setText(R.id.tv_dianpu_pingjia_item_content, item.getContent());
        helper.setText(R.id.tv_dianpu_pingjia_item_time, item.getCreate_time());
        
        final CustomGridView gv_img = (CustomGridView) helper.getView(R.id.gv_diangpu_pingjia_item_img);
        
        // Built fresh on each bind and captured by the click listener, so a tap uses the list of
        // the row last bound into this grid. Empty or null fields are skipped and positions close
        // up: with only img2 and img5 set, the list is [img2, img5].
        final List<String> mList = new ArrayList<String>();
        if(!TextUtils.isEmpty(item.getImg1()))
        {
            mList.add(item.getImg1());
        }
        if(!TextUtils.isEmpty(item.getImg2()))
        {
            mList.add(item.getImg2());
        }
        if(!TextUtils.isEmpty(item.getImg3()))
        {
            mList.add(item.getImg3());
        }
        if(!TextUtils.isEmpty(item.getImg4()))
        {
            mList.add(item.getImg4());
        }
        if(!TextUtils.isEmpty(item.getImg5()))
        {
            mList.add(item.getImg5());
        }
        if(!TextUtils.isEmpty(item.getImg6()))
        {
            mList.add(item.getImg6());
        }
        if(!TextUtils.isEmpty(item.getImg7()))
        {
            mList.add(item.getImg7());
        }
        if(!TextUtils.isEmpty(item.getImg8()))
        {
            mList.add(item.getImg8());
        }
        if(!TextUtils.isEmpty(item.getImg9()))
        {
            mList.add(item.getImg9());
        }
        
        // Both branches set visibility, so a recycled row that showed photos before is hidden
        // again when this review has none.
        if(mList.size() != 0)
        {
            gv_img.setVisibility(View.VISIBLE);
            gv_img.setAdapter(new GonggaoDetailAdapter(context, mList, R.layout.gridview_item));
        }else 
        {
            gv_img.setVisibility(View.GONE);
        }
        
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
            {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                // The grid position equals the list index because the grid's adapter is built over
                // this same list.
                intent.putExtra("image_urls", mList.toArray(new String[mList.size()]));
                intent.putExtra("image_index", position);
                context.startActivity(intent);
            }
        });
    }

}
