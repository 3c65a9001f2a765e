/*
 * Renders a shared-content chat message as a 224 dp card with an icon, title and body, and on tap
 * opens a detail screen chosen by the share type. initContentRoot inflates the card once and
 * routes clicks on both the card and the body text to this view. bindContent sets sender-dependent
 * padding and fills the text and icon from the message's ShareMsg. onBindBubble sets the card's
 * bubble background.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.community.activities.GameStrategyDetailActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.RecommendDetailActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.models.ShareMsg;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

public class MsgShareItemView extends MsgHeaderItemView {
    private ScaleImageView headIcon;
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout shareLayout;
    /**
     * Pixel size used both for the requested icon URL and for the displayed icon size.
     */
    private int iconSize = ScreenUtil.dipToPx(52.0f);

    public MsgShareItemView(Context context) {
        super(context);
    }

    public MsgShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindBubble() {
        if (fromMe) {
            shareLayout.setBackgroundResource(R.drawable.bubble_my_mp);
        } else {
            shareLayout.setBackgroundResource(R.drawable.bubble_others);
        }
    }

    @Override
    protected void initContentRoot() {
        if (shareLayout == null) {
            // Inflated without attaching, so addView creates RelativeLayout params that can be
            // cast and resized below. The null check keeps repeated calls from adding a second
            // card.
            shareLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_whisper_share, this, false);
            shareLayout.setId(R.id.id_content);
            shareLayout.setOnClickListener(this);
            shareLayout.setOnLongClickListener(this);
            addView(shareLayout);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
            lp.width = ScreenUtil.dipToPx(224.0f);
            headIcon=(ScaleImageView)shareLayout.findViewById(R.id.share_head_iv);
            headIcon.setCornerRadius(ScreenUtil.dipToPxFloat(4.0f));
            titleView = (TextView) shareLayout.findViewById(R.id.share_title_tv);
            contentView = (TextView) shareLayout.findViewById(R.id.share_content_tv);
            // LinkMovementMethod makes spans in the body clickable. The body also has its own
            // click listener, so it forwards plain clicks to onClick.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setOnClickListener(this);
        }
    }

    @Override
    public void bindContent() {
        int padding = ScreenUtil.dipToPx(10.0f);
        int textPadding=ScreenUtil.dipToPx(17.5f);
        // Own messages get the wider 17.5 dp inset on the right, others on the left; the remaining
        // three sides use 10 dp.
        if (fromMe) {
            shareLayout.setPadding(padding, padding,textPadding, padding);
        } else {
            shareLayout.setPadding(textPadding, padding,padding,padding);
        }
        ShareMsg msg = whisper.getShareMsg();
        titleView.setText(EmotionParser.buildDefaultEmotionSpannable(msg.title, true));
        contentView.setText(EmotionParser.buildDefaultEmotionSpannable(msg.content,true));
        // getIconUrl must return a non-null PicUrl, since its size-specific URL is computed here.
        ImageUrlBuilder.displayImage(headIcon,msg.getIconUrl(), msg.getIconUrl().getUrlBySize(iconSize, ImageUrlBuilder.PicType.HEADER),
                R.drawable.img_default,iconSize, iconSize);
    }

    @Override
    protected void updateLayoutRules() {
        super.updateLayoutRules();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
        applyAlignment(lp);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Either the card or the body text triggers navigation, after the chat input is collapsed.
        // Type 1 opens the strategy detail with the game id and type 2 the subject article by
        // typeId. Any other type, including 0, opens the recommend detail.
        if (v.getId() == shareLayout.getId()||v.getId()==contentView.getId()) {
            BaseWhisperActivity activity=(BaseWhisperActivity)getContext();
            activity.chatLayout.showNoneMode();
            ShareMsg model=whisper.getShareMsg();
            if (model.type == 1) {
                GameStrategyDetailActivity.startToMe(activity,model.type,model.gId,model.title,model.icon,model.url,model.content,-1);
            }else if (model.type==2){
                WebSubjectArticleActivity.startToMe(activity,model.typeId,0,0,0,0);
            } else {
                RecommendDetailActivity.startToMe(activity,model.typeId,model.title,model.icon,model.url,0);
            }
        }
    }

}
