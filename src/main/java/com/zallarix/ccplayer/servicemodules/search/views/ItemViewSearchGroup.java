/*
 * Shows a group search result using the base row with a group layout, and draws the picture as a
 * group avatar from cached group data instead of a URL. If the cache has the group, the avatar
 * binder draws it; otherwise the view gets one default bitmap.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.session.customviews.groupportrait.GroupAvatarBinder;
import com.zallarix.ccplayer.servicemodules.session.customviews.groupportrait.GroupAvatarView;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.cyrovel.kxzd.R;

public class ItemViewSearchGroup extends ItemViewSearchBase {
   /**
    * Decoded lazily and kept for the life of this row.
    */
   Bitmap defaultBitmap;
    public ItemViewSearchGroup(Context context) {
        super(context);
    }

    public ItemViewSearchGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Only the first call decodes the bitmap, so later calls ignore the resources argument.
     */
    public Bitmap getDefaultBitmap(Resources resources){
        if(defaultBitmap==null){
            defaultBitmap = BitmapFactory.decodeResource(resources, R.drawable.group_tx);
        }
        return  defaultBitmap;
    }



    @Override
    protected View createItemView() {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_child_group_search_session, this);
    }

    @Override
    protected void loadImage(ISearchItemModel searchItemModel, View imageView) {
        // If the layout's image view is not a GroupAvatarView, no picture is loaded.
        if(imageView instanceof GroupAvatarView){
            // Looked up by the model id in the CommonData cache.
            Group group = CommonData.getInstance().getGroupOf(searchItemModel.getId());
            GroupAvatarView groupAvatarView = (GroupAvatarView)imageView;
            if (group!=null){
                GroupAvatarBinder.bindGroupAvatar(group, groupAvatarView, getDefaultBitmap(getResources()));
            } else{
                // Reset on every miss, because a reused row would otherwise keep the previous
                // group's avatar.
                groupAvatarView.setDefaultAvatar(getDefaultBitmap(getResources()));
                groupAvatarView.setAvatarCount(1);
            }
        }

    }

}
