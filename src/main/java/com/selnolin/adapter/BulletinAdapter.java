/*
 * Binds each bulletin's title, content and creation time into a CommonAdapter row, showing the
 * time only from just after its first '-'.
 */
package com.selnolin.adapter;

import android.content.Context;

import com.selnolin.model.BulletinData;
import com.selnolin.muzhi_seller.R;
import com.selnolin.utils.CommonAdapter;

import java.util.List;

/**
 * 公告
 *
 */
public class BulletinAdapter extends CommonAdapter<BulletinData.BulletinInfo>
{

    public BulletinAdapter(Context context, List<BulletinData.BulletinInfo> mDatas, int itemLayoutId)
    {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(com.selnolin.utils.ViewHolder helper, BulletinData.BulletinInfo item)
    {
        helper.setText(R.id.tv_msg_item_name, item.getTitle());
        helper.setText(R.id.tv_msg_item_content, item.getContent());
        
        String time = item.getCreate_time();
        // For "YYYY-MM-DD hh:mm" indexOf gives 4, so "MM-DD hh:mm" is shown; with no '-' indexOf
        // is -1 and the whole string stays.
        helper.setText(R.id.tv_msg_item_time, time.substring(time.indexOf("-") + 1));
    }

}
