/*
 * Feeds a chat message list. For each message it picks one of 22 row view types from the recall
 * marker, the message type and the sender. It creates the matching message view only when no
 * recycled view is offered. Each row is then rebound to its message and to the message before it,
 * so a row can compare itself with its predecessor, and the message is stored as the view's tag.
 * Placeholder bitmaps for failed pictures are prepared once in the constructor, shared by every
 * picture row, and released through recycleBitmaps.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgBaseItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgCardItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgGifEmotionItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgLocationItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgPicItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgShareItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgSystemGrouperArmyItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgSystemGrouperItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgSystemHelperItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgTextItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgVoiceItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgYXTeamItemView;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgYXTeamMsgItemView;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WhisperAdapter extends BaseListAdapter<Whisper> {

    /**
     * Both option sets are passed together to each picture view created in getView.
     */
    private final DisplayImageOptions leftOptions = ImageUrlBuilder.buildDisplayOptions(0,
            R.drawable.bubble_l, 0, false);
    private final DisplayImageOptions rightOptions = ImageUrlBuilder.buildDisplayOptions(0,
            R.drawable.bubble_r, 0, false);

    //消息图片默认bitmap
    private Bitmap leftBitmap;
    /**
     * Both stay null if the source drawable fails to decode, and picture views then receive null
     * placeholders.
     */
    private Bitmap rightBitmap;

    /**
     * The group type is applied only when a row view is created, so a change made after rows exist
     * affects only views built afterwards.
     */
    private int groupType = 1;

    public WhisperAdapter(Context context, ArrayList<Whisper> items) {
        super(context, items);
        prepareBitmaps();
    }

    private void prepareBitmaps() {
        Bitmap oriBitmap = BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.drawable.chat_img_lose);
        if (oriBitmap == null) return;
        // The error image is masked into bubble shapes at 75 dp square, one for each side.
        int dip = ScreenUtil.dipToPx(75.0F);
        leftBitmap = com.nostra13.universalimageloader.core.a.BitmapCropUtil.cropToMask(oriBitmap, dip, dip, ContextCompat.getDrawable(context, R.drawable.bubble_l));
        rightBitmap = com.nostra13.universalimageloader.core.a.BitmapCropUtil.cropToMask(oriBitmap, dip, dip, ContextCompat.getDrawable(context, R.drawable.bubble_r));
        // If the crop returned the source bitmap itself, recycling it would also destroy
        // leftBitmap. The source is therefore released only when a new bitmap was produced.
        if (oriBitmap != leftBitmap) oriBitmap.recycle();
    }

    /**
     * This indexes the backing list directly, so position must lie between 0 and getCount minus
     * one.
     */
    public Whisper getWhisper(int position) {
        return list.get(position);
    }

    /**
     * Drawing a recycled bitmap fails, so this belongs after the list stops showing picture rows.
     */
    public void recycleBitmaps() {
        if (leftBitmap != null) leftBitmap.recycle();
        if (rightBitmap != null) rightBitmap.recycle();
    }

    public void setGroupType(int type) {
        groupType = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return getWhisper(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift whenever messages are inserted above.
        return position;
    }

    /**
     * 根据消息类型确定ItemView
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        Whisper whisper = list.get(position);

        // Recalled messages reuse the text row types whatever their stored type: 1 when the
        // current user sent them and 0 otherwise.
        if (Whisper.CANCEL_A_MSG.equals(whisper.other)) {
            // 撤回消息
            itemViewType = whisper.meIsSender() ? 1 : 0;
        } else {
            if (whisper.msgType == Whisper.TYPE_SYSTEM) {
                try {
                    JSONObject json = new JSONObject(whisper.message);
                    // optInt yields 0 when serial is absent, so a missing serial lands on type 15.
                    // Serial 21 or 26 gives 16, and any other value gives 0. Unparsable JSON also
                    // falls back to 0.
                    int serial = json.optInt("serial");
                    itemViewType = (serial == 0) ? 15 : ((serial == 21
                            || serial == 26) ? 16 : 0);
                } catch (JSONException e) {
                    itemViewType = 0;
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logWarnWithTrace("HomeActivity", e);
                    }
                }

            } else if (whisper.msgType == Whisper.TYPE_SEND_RICH_TEXT) {
                itemViewType = 18;

            } else if (whisper.msgType == Whisper.TYPE_SEND_GROUP_NOTE) {
                //公会更新
                itemViewType = 19;

            } else if (whisper.msgType == Whisper.TYPE_SEND_GROUP_ARMY_CALL) {
                //公会战更新
                itemViewType = 20;

            } else if (whisper.msgType == Whisper.TYPE_HELPER) {
                itemViewType = 17;
            } else {
                // other type
                if (whisper.msgType == Whisper.TYPE_TEXT) {
                    // Paired types use the odd number for messages the current user sent and the
                    // even number for received ones. For example, an image sent by the user is
                    // type 5.
                    itemViewType = whisper.meIsSender() ? 1 : 0;
                } else if (whisper.msgType == Whisper.TYPE_BIG_EXPRESSION) {
                    itemViewType = whisper.meIsSender() ? 3 : 2;
                } else if (whisper.msgType == Whisper.TYPE_IMAGE) {
                    itemViewType = whisper.meIsSender() ? 5 : 4;
                } else if (whisper.msgType == Whisper.TYPE_VOICE) {
                    itemViewType = whisper.meIsSender() ? 7 : 6;
                } else if (whisper.msgType == Whisper.TYPE_BUSINESS_CARD) {
                    itemViewType = whisper.meIsSender() ? 9 : 8;
                } else if (whisper.msgType == Whisper.TYPE_LOCATION) {
                    itemViewType = whisper.meIsSender() ? 11 : 10;
                } else if (whisper.msgType == Whisper.TYPE_SHARE_MSG) {
                    itemViewType = whisper.meIsSender() ? 13 : 12;
                } else if (whisper.msgType == Whisper.TYPE_TIPS || whisper.msgType == Whisper.TYPE_DISMISS) {
                    // Tips and dismiss notices share type 14, which has no case in getView and so
                    // gets a plain base item view.
                    itemViewType = 14;
                } else if (whisper.msgType == Whisper.TYPE_SEND_SIMPLE_FROM) {
                    itemViewType = 21;
                } else {
                    itemViewType = 0;
                }
            }
        }

        return itemViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list offers a convertView only of the same view type, so a non-null view already
        // matches this row's type.
        int itemViewType = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            switch (itemViewType) {
                case 0:
                case 1:
                    view = new MsgTextItemView(context);
                    break;
                case 2:
                case 3:
                    view = new MsgGifEmotionItemView(context);
                    break;
                case 4:
                case 5:
                    MsgPicItemView picItemView = new MsgPicItemView(context);
                    picItemView.setDisplayOptions(leftOptions,rightOptions,leftBitmap,rightBitmap);
                    view = picItemView;
                    break;
                case 6:
                case 7:
                    view = new MsgVoiceItemView(context);
                    break;
                case 8:
                case 9:
                    view = new MsgCardItemView(context);
                    break;
                case 10:
                case 11:
                    view = new MsgLocationItemView(context);
                    break;
                case 12:
                case 13:
                    view = new MsgShareItemView(context);
                    break;
                case 15:
                case 16:
                case 18:
                    view = new MsgYXTeamItemView(context);
                    break;
                case 17:
                    view = new MsgSystemHelperItemView(context);
                    break;
                case 19:
                    view = new MsgSystemGrouperItemView(context);
                    break;
                case 20:
                    //公会战自动系统消息
                    view = new MsgSystemGrouperArmyItemView(context);
                    break;
                case 21:
                    view = new MsgYXTeamMsgItemView(context);
                    break;
                default:
                    view = new MsgBaseItemView(context);
                    break;
            }
            // The first bind happens right after creation, once the group type and previous
            // message are set. The first row has no predecessor.
            if (view instanceof MsgBaseItemView) {
                ((MsgBaseItemView) view).setGroupType(groupType);
                if (position > 0)
                    ((MsgBaseItemView) view).setPreviousWhisper(getWhisper(position - 1));
                ((MsgBaseItemView) view).update(getWhisper(position));
            }

        }
        // Every call, whether the view is new or recycled, rebinds the row with the previous
        // message, or with null at position 0.
        if (view instanceof MsgBaseItemView) {
            Whisper previous = null;
            if (position > 0) {
                previous = getWhisper(position - 1);
            }
            ((MsgBaseItemView) view).bind(getWhisper(position), previous);
        } else if(view instanceof MsgSystemGrouperItemView){
            ((MsgSystemGrouperItemView) view).bindData(position,getWhisper(position));
        }

        // Tagging the view with its message lets code that holds the view read the message from
        // it.
        view.setTag(getWhisper(position));
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // This must exceed the highest value getItemViewType returns, which is 21.
        return 22;
    }
}
