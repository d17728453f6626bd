/*
 * Binds each chat row to its layout by item type. convert picks the branch, and both message sides
 * share showAvatar and showContent, which shows exactly one of the text, picture or video views.
 * Question cards rebuild their list of texts from the row's own data on every bind. The delegate
 * passed in supplies the user's avatar when one of their own rows has none, so it must be set
 * before the first bind. convert does nothing for any other type.
 */
package com.qualeza.latte.ec.message;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.ColorFields;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * The rows of the customer-service chat, by the item types ServiceDelegate builds: messages from
 * customer service (83 image, 84 text, 85 video) on the left with avatar and name, the user's own
 * (86 text, 87 image, 88 video) on the right with a read flag (MF.STATUS 1 read, 0 unread, -1 a
 * chosen preset question, no flag), centred notices and times (89) and cards of preset questions
 * (91: MF.TITLE and MF.BANNERS, a list of rows with MF.ID, MF.TEXT, MF.STATUS step and
 * ColorFields.VALUE). Pictures and videos are URLs in MF.BANNERS. Taps are ServiceClickListener's.
 */
public class ServiceAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Item type codes. ServiceClickListener switches on the same constants, so a new value has to
     * be handled in both places.
     */
    public static final int SERVICE_IMAGE = 83;
    public static final int SERVICE_TEXT = 84;
    public static final int SERVICE_VIDEO = 85;
    public static final int OWN_TEXT = 86;
    public static final int OWN_IMAGE = 87;
    public static final int OWN_VIDEO = 88;
    public static final int NOTICE = 89;
    public static final int QUESTION = 91;

    /** Qiniu's first-frame suffix: a video URL with it gives a picture of the video's start. */
    static final String VIDEO_FRAME = "?vframe/jpg/offset/1";

    /**
     * Kept for the fallback avatar of the user's own rows.
     */
    private final ServiceDelegate DELEGATE;

    public ServiceAdapter(List<MultipleItemEntity> data, ServiceDelegate delegate) {
        super(data);
        DELEGATE = delegate;
        // All three customer-service types share one left layout and all three of the user's types
        // share one right layout; showContent then hides the views a type does not use.
        addItemType(SERVICE_IMAGE, R.layout.item_service_left);
        addItemType(SERVICE_TEXT, R.layout.item_service_left);
        addItemType(SERVICE_VIDEO, R.layout.item_service_left);
        addItemType(OWN_TEXT, R.layout.item_service_right);
        addItemType(OWN_IMAGE, R.layout.item_service_right);
        addItemType(OWN_VIDEO, R.layout.item_service_right);
        addItemType(NOTICE, R.layout.item_service_notice);
        addItemType(QUESTION, R.layout.item_service_question);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        // The view type, which for this adapter is the entity's item type, decides the branch.
        final int type = holder.getItemViewType();
        switch (type) {
            case SERVICE_IMAGE:
            case SERVICE_TEXT:
            case SERVICE_VIDEO: {
                final String name = entity.getField(CommonOb.MultipleFields.NAME);
                holder.setText(R.id.tvName, name == null ? "" : name);
                showAvatar(holder, entity.getField(CommonOb.MultipleFields.IMAGE_URL));
                // The two flags pick the content view: SERVICE_TEXT gives text, SERVICE_IMAGE a
                // picture, and SERVICE_VIDEO, with both flags false, the video frame.
                showContent(holder, entity, type == SERVICE_TEXT, type == SERVICE_IMAGE);
                break;
            }
            case OWN_TEXT:
            case OWN_IMAGE:
            case OWN_VIDEO: {
                final String avatar = entity.getField(CommonOb.MultipleFields.IMAGE_URL);
                // An empty or null avatar on the row falls back to the delegate's own avatar.
                showAvatar(holder, TextUtils.isEmpty(avatar) ? DELEGATE.getAvatar() : avatar);
                showContent(holder, entity, type == OWN_TEXT, type == OWN_IMAGE);
                final Object status = entity.getField(CommonOb.MultipleFields.STATUS);
                final AppCompatTextView read = holder.getView(R.id.tvRead);
                // Only an Integer of 0 or more shows the flag: 1 reads as read, and any other such
                // value, for example 0, reads as unread. A value of -1, a missing value or a
                // non-Integer hides the flag. Both branches set visibility because holders are
                // reused; without that, a recycled row could keep showing a flag.
                if (status instanceof Integer && (Integer) status >= 0) {
                    read.setVisibility(View.VISIBLE);
                    read.setText((Integer) status == 1 ? R.string.chat_read : R.string.chat_unread);
                } else {
                    read.setVisibility(View.GONE);
                }
                break;
            }
            case NOTICE: {
                final String text = entity.getField(CommonOb.MultipleFields.TEXT);
                holder.setText(R.id.tvNotice, text == null ? "" : text);
                break;
            }
            case QUESTION:
                showQuestions(holder, entity);
                break;
            default:
                break;
        }
    }

    private void showAvatar(MultipleViewHolder holder, String url) {
        // The avatar is circle-cropped through the shared avatar options.
        GlideApp.with(mContext).load(url).apply(ImageOptionUtils.getCircleAvatarOptions())
                .into((AppCompatImageView) holder.getView(R.id.ivAvatar));
    }

    private void showContent(MultipleViewHolder holder, MultipleItemEntity entity, boolean isText, boolean isImage) {
        // Neither flag set means video; the callers never pass both flags as true.
        final boolean isVideo = !isText && !isImage;
        // Each visibility is set on every bind, since a recycled holder may have shown another
        // kind of content.
        holder.getView(R.id.tvText).setVisibility(isText ? View.VISIBLE : View.GONE);
        holder.getView(R.id.ivImage).setVisibility(isImage ? View.VISIBLE : View.GONE);
        holder.getView(R.id.layoutVideo).setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isText) {
            final String text = entity.getField(CommonOb.MultipleFields.TEXT);
            holder.setText(R.id.tvText, text == null ? "" : text);
            return;
        }
        // For pictures and videos, BANNERS holds a single URL string here, unlike question cards,
        // where it holds a list.
        final String url = entity.getField(CommonOb.MultipleFields.BANNERS);
        // A video row shows no player, only the video's first frame: a URL ending in clip.mp4
        // becomes that URL plus VIDEO_FRAME and is loaded into ivVideo.
        GlideApp.with(mContext).load(isImage ? url : url + VIDEO_FRAME).apply(ImageOptionUtils.getNormalOptions())
                .into((AppCompatImageView) holder.getView(isImage ? R.id.ivImage : R.id.ivVideo));
    }

    /** One text per preset question, tagged with its row so that ServiceClickListener finds it. */
    private void showQuestions(MultipleViewHolder holder, MultipleItemEntity entity) {
        final String title = entity.getField(CommonOb.MultipleFields.TITLE);
        holder.setText(R.id.tvQuestionTitle, title == null ? "" : title);
        // Registers the card's button as a child view, so that taps on it reach onItemChildClick
        // instead of onItemClick.
        holder.addOnClickListener(R.id.tvToService);
        final LinearLayoutCompat layout = holder.getView(R.id.layoutQuestions);
        // Cleared first because a reused card still holds the texts of the card it showed before;
        // without this, the questions would pile up.
        layout.removeAllViews();
        final List<MultipleItemEntity> questions = entity.getField(CommonOb.MultipleFields.BANNERS);
        // A card with no list shows just its title and its button.
        if (questions == null) {
            return;
        }
        // Sizes are given in pt and turned into pixels for this screen by AutoSize; the text size
        // is then set in raw pixels so that it is not scaled a second time.
        final int padding = AutoSizeUtils.pt2px(mContext, 16);
        for (MultipleItemEntity question : questions) {
            final AppCompatTextView text = new AppCompatTextView(mContext);
            text.setText(question.<String>getField(CommonOb.MultipleFields.TEXT));
            // The colour string must be one that Color.parseColor accepts, such as #333333. The
            // texts carry no click listener of their own, so a tap goes to the whole card.
            text.setTextColor(Color.parseColor(question.<String>getField(ColorFields.VALUE)));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.pt2px(mContext, 28));
            text.setPadding(0, padding, 0, 0);
            // ServiceClickListener reads this tag back to learn which question was tapped,
            // together with its id and step.
            text.setTag(question);
            layout.addView(text);
        }
    }
}
