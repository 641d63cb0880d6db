/*
 * Binds each notice into a list row and handles liking it. A row shows the logo, the content
 * (hidden when empty), the time after the first '-', the comma-joined names of likers and up to
 * nine photos; tapping a photo opens ImageDetailActivity at that photo. The heart icon toggles a
 * like button, and the static vh keeps the one holder whose button is open, so opening another
 * row's button closes the previous one. Pressing the button posts notice_id to HttpIp.praise
 * through UpdateTask. Its doTask flips the item's praise_status and adds or removes the user's
 * nick name, read from the "info" preferences, among the likers.
 */
package com.selnolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.selnolin.model.GongGaoData;
import com.selnolin.model.GongGaoInfoData;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi_seller.ImageDetailActivity;
import com.selnolin.muzhi_seller.R;
import com.selnolin.utils.UpdateTask;
import com.selnolin.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公告列表
 */
public class GongGaoAdapter extends Common2Adapter<GongGaoData.GongGaoInfo>
{
    /**
     * When true the heart icon is hidden in every row, so the like button cannot be opened.
     */
    private boolean isCenter;
    private Context context;
    /**
     * The "info" preferences, read for nick_name when the current user's entry is added to or
     * removed from the likers.
     */
    private SharedPreferences sp;
    private ImageLoader imageLoader;
    /**
     * Static, so it is shared by every instance of this adapter: the holder whose like button was
     * last opened, or null.
     */
    public static ViewHolder vh;
    
    public GongGaoAdapter(Context context, List<GongGaoData.GongGaoInfo> mDatas, int itemLayoutId, boolean isCenter)
    {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.isCenter = isCenter;
        imageLoader = new ImageLoader(context);
        sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
    }

    @Override
    public void convert(ViewHolder helper, final GongGaoData.GongGaoInfo item)
    {
        ImageView iv_img = (ImageView) helper.getView(R.id.iv_fragment_gonggao_item_img);
        // The placeholder is set before the load so a reused row does not keep showing the
        // previous notice's logo in the meantime.
        iv_img.setImageResource(R.drawable.not_1);
        imageLoader.DisplayImage(item.getLogo(), iv_img, false);
        
        TextView tv_content = (TextView) helper.getView(R.id.tv_fragment_gonggao_item_content);
        if(TextUtils.isEmpty(item.getContent()))
        {
            tv_content.setVisibility(View.GONE);
        }else
        {
            tv_content.setVisibility(View.VISIBLE);
        }
        
        helper.setText(R.id.tv_fragment_gonggao_item_content, item.getContent());
        // With a "YYYY-MM-DD hh:mm" time the first '-' is at index 4, so "MM-DD hh:mm" is shown;
        // with no '-' the index is -1 and the whole time is shown.
        helper.setText(R.id.tv_fragment_gonggao_item_time, item.getCreate_time().substring(item.getCreate_time().indexOf("-") + 1));
        
        final TextView tv_zan = (TextView) helper.getView(R.id.tv_fragment_gonggao_item_zan);
        final TextView tv_praiser = (TextView) helper.getView(R.id.tv_fragment_gonggao_item_pname);
        TextView tv_title = (TextView) helper.getView(R.id.tv_fragment_gonggao_item_title);
        ImageView iv_pl = (ImageView) helper.getView(R.id.iv_fragment_gonggao_item_xin);
        CustomGridView gv_img = (CustomGridView) helper.getView(R.id.gv_fragment_gg_item_photo);
        final LinearLayout ll_praiser = (LinearLayout) helper.getView(R.id.ll_fragment_gonggao_item_pname);
        
        // Hidden on each bind, so a reused row starts with its like button closed even if it was
        // opened for another notice.
        tv_zan.setVisibility(View.INVISIBLE);
        // Its label and the likers' line are bound from the item, for the same reason.
        tv_zan.setText(item.getPraise_status() == 1 ? "取消" : " 赞");
        StringBuilder names = new StringBuilder();
        // Names are joined by commas without spaces, e.g. [A, B] gives "A,B"; an empty list leaves
        // the text empty and the line hidden.
        for(GongGaoInfoData p : item.getPraisers())
        {
            if(names.length() != 0)
            {
                names.append(",");
            }
            names.append(p.getUser_name());
        }
        tv_praiser.setText(names.toString());
        ll_praiser.setVisibility(item.getPraisers().isEmpty() ? View.GONE : View.VISIBLE);
        tv_title.setText("hello|");
        
        // isCenter is fixed for the adapter, so every row hides the icon alike.
        if(isCenter)
        {
            iv_pl.setVisibility(View.INVISIBLE);
        }
        
        iv_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               
            }
        });
        
        tv_title.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
               
            } 
        });
        
        iv_pl.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // isShown is true only while the button and all its ancestors are visible, so a
                // press opens a closed button and closes an open one.
                if(tv_zan.isShown())
                {
                    tv_zan.setVisibility(View.INVISIBLE);
                }else
                {
                    tv_zan.setVisibility(View.VISIBLE);
                    // Another row's open button is closed before this holder becomes the tracked
                    // one; pressing the same row again takes the closing branch instead.
                    if(vh != null && vh != helper)
                    {
                        vh.getView(R.id.tv_fragment_gonggao_item_zan).setVisibility(View.INVISIBLE);
                    }
                    vh = helper;
                }
            }
        });
        
        /**
         * 点赞
         */
        tv_zan.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Only the notice id is sent, for liking and unliking alike; doTask does not read
                // the reply but branches on the local praise_status.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("notice_id", item.getId());
                
                new UpdateTask(mContext, HttpIp.praise, new UpdateTask.TaskCallBack() {
                    
                    @Override
                    public void onFinally(JSONObject obj)
                    {
                       
                    }
                    
                    @Override
                    public void doTask(JSONObject obj)
                    {
                        // The button closes once doTask runs, whichever way the like state turns.
                        tv_zan.setVisibility(View.INVISIBLE);
                        // The branch follows the item's like state, which the label (" 赞" or
                        // "取消") shows.
                        if(item.getPraise_status() != 1)
                        {
                            tv_zan.setText("取消");
                            ll_praiser.setVisibility(View.VISIBLE);
                            
                            item.setPraise_status(1);
                            // The new entry carries only the stored nick name, or an empty name if
                            // none is stored; e.g. likers [A, B] with nick name C give [A, B, C]
                            // and the text "A,B,C".
                            GongGaoInfoData praiser = new GongGaoInfoData();
                            praiser.setUser_name(sp.getString("nick_name", ""));
                            
                            StringBuilder str = new StringBuilder();
                            List<GongGaoInfoData> plist = item.getPraisers();
                            plist.add(praiser);
                            for(int i = 0; i < plist.size(); i++)
                            {
                                if(str.length() != 0)
                                {
                                    str.append(",");
                                }
                                str.append(plist.get(i).getUser_name());
                            }
                            tv_praiser.setText(str.toString());
                        }else
                        {
                            tv_zan.setText(" 赞");
                            item.setPraise_status(0);
                            
                            // With a single liker the list is cleared and the line hidden without
                            // comparing that name to the nick name.
                            if(item.getPraisers().size() == 1)
                            {
                                ll_praiser.setVisibility(View.GONE);
                                item.getPraisers().clear();
                            }else
                            {
                                StringBuilder str = new StringBuilder();
                                // Every entry whose name equals the stored nick name is left out
                                // of the text, and the last such index, if any, is the one removed.
                                int pos = -1;
                                for(int i = 0; i <item.getPraisers().size(); i++)
                                {
                                    if(!sp.getString("nick_name", "").equals(item.getPraisers().get(i).getUser_name()))
                                    {
                                        if(str.length() != 0)
                                        {
                                            str.append(",");
                                        }
                                        str.append(item.getPraisers().get(i).getUser_name());
                                    }else
                                    {
                                        pos = i;
                                    }
                                }
                                // Example: likers [A, C, B] with nick name C give the text "A,B",
                                // pos 1 and the list [A, B]; if no name matches, the list is left
                                // unchanged.
                                if(pos != -1)
                                {
                                    item.getPraisers().remove(pos);
                                }
                                tv_praiser.setText(str.toString());
                            }
                        }
                    }
                }).execute(params);
            }
        });
        
        // Non-empty img1 to img9 are gathered in order, so gaps close up: with only img1 and img4
        // set, the list is [img1, img4] and grid position 1 means img4.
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
        
        // Both branches set visibility, so a reused row that showed photos is hidden when this
        // notice has none.
        if(mList.size() != 0)
        {
            gv_img.setVisibility(View.VISIBLE);
            gv_img.setAdapter(new GonggaoDetailAdapter(mContext, mList, R.layout.gridview_item));
        }else 
        {
            gv_img.setVisibility(View.GONE);
        }
        
        // The listener captures this bind's list, so a tap resolves against the photos of the
        // notice last bound into this grid.
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                Intent intent = new Intent(context, ImageDetailActivity.class);
                // The tapped thumbnail's screen position and size are passed along with its
                // trimmed address, the full list and the index.
                int[] location = new int[2];
                ImageView iv = (ImageView) view;
                iv.getLocationOnScreen(location);
                intent.putExtra("addr", mList.get(pos).trim());
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);
                intent.putExtra("width", iv.getWidth());
                intent.putExtra("height", iv.getHeight());
                intent.putStringArrayListExtra("data", (ArrayList<String>) mList);
                intent.putExtra("index", pos);
                // context must be an Activity: right after starting, it is cast to Activity to
                // turn off the transition animation.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);
                
            }
        });
    }
}
