/*
 * Lists recommended users in rows that show an avatar, a gender icon, a nickname, a manifesto, a
 * common-follow count and a VIP label. getView inflates a row only when no recycled view is
 * offered, and caches the row's views in a RecommendHolder stored as the view tag. It then always
 * rebinds the holder to the item at that position. The two gender bitmaps are decoded once in the
 * constructor and shared by every row.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.session.models.RecommendUser;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;
import java.util.Locale;

// 推荐好友列表适配器
public class RecommendAdapter extends BaseListAdapter<RecommendUser> {
	Bitmap boyBitmap;
    Bitmap girlBitmap;
    LayoutInflater inflater;
	
    public RecommendAdapter(Context context, List<RecommendUser> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
        // Decoding here, rather than for each row, keeps scroll-time binding from touching
        // resources.
        boyBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.boy);
        girlBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.girl);
	}
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	RecommendHolder holder = null;
    	// A recycled convertView already carries its holder in its tag, so findViewById runs only
    	// once per inflated row.
    	if(convertView==null)
    	{
    		convertView = inflater.inflate(R.layout.item_recommend_friend, parent, false);
    		holder = new RecommendHolder();
    		holder.bindViews(convertView);
    		convertView.setTag(holder);
    	}else
    	{
    		holder = (RecommendHolder)convertView.getTag();
    	}
    	holder.bind((RecommendUser) getItem(position));
		return convertView;
	}
    
    class RecommendHolder
    {
    	private ScaleImageView headView;
    	private ImageView sexView;
    	private TextView nameView;
    	private TextView commonFollowView;
    	private TextView gameView;
    	private TextView contentView;
    	private TextView game3View;
    	private ImageView vLabelView;
    	
    	public void bindViews(View v)
    	{
    		headView = (ScaleImageView)v.findViewById(R.id.head_iv);
    		vLabelView = (ImageView)v.findViewById(R.id.vLable_iv);
    		sexView = (ImageView)v.findViewById(R.id.sex_iv);
    		
    		nameView = (TextView)v.findViewById(R.id.user_name_tv);
    		commonFollowView = (TextView)v.findViewById(R.id.game2_tv);
    		// The theme color is applied once, when the row is created, so a row that is later
    		// recycled keeps the color read at that moment.
    		commonFollowView.setTextColor(HomeTabManager.getInstance().getThemeColor());
    		gameView = (TextView)v.findViewById(R.id.game_tv);
    		game3View = (TextView)v.findViewById(R.id.game3_tv);
    		contentView = (TextView)v.findViewById(R.id.content_tvb);
    	}
    	
    	public void bind(RecommendUser item)
    	{
    		// Visibility is reset first because a recycled row may have hidden the icon for an
    		// earlier item. Sex 1 shows the boy bitmap, 0 shows the girl bitmap, and any other
    		// value hides the icon.
    		sexView.setVisibility(View.VISIBLE);
        	if (item.getSex() == 1) {
                sexView.setImageBitmap(boyBitmap);
            } else if (item.getSex() == 0) {
                sexView.setImageBitmap(girlBitmap);
            } else {
                sexView.setVisibility(View.GONE);
            }
        	
        	nameView.setText(item.getNickname());
        	contentView.setText(item.getManifesto());   
        	
        	// A count of 3, for example, shows "3" and both surrounding labels. A count of zero or
        	// less blanks the number and hides the labels.
        	if(item.getCommonFollow()>0)
        	{
        		commonFollowView.setText(String.format(Locale.getDefault(), "%d", item.getCommonFollow()));
        		gameView.setVisibility(View.VISIBLE);
        		game3View.setVisibility(View.VISIBLE);
        	}else
        	{
        		commonFollowView.setText("");
        		gameView.setVisibility(View.GONE);
        		game3View.setVisibility(View.GONE);        		
        	}   	
        	
        	// The avatar is requested at 36 dp and drawn rounded with radius 6, with the default
        	// avatar drawable as the placeholder.
        	ImageUrlBuilder.displayRoundedImage(headView, item.getAvatar(), item.getAvatar().getUrlBySize(ScreenUtil
                    .dipToPx(36.0F), ImageUrlBuilder.PicType.HEADER), R.drawable.icon_default_avatar_110, ScreenUtil
                    .dipToPx(36.0F),ScreenUtil
                    .dipToPx(36.0F),6.0f);
        	
        	vLabelView.setVisibility(item.getVip()==1?View.VISIBLE:View.GONE);
    	}
    }
}
