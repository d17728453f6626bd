/*
 * Attached as the chat list's touch listener. onInterceptTouchEvent records each press position,
 * and the item callbacks then act on the tapped row, by its item type, through the delegate. A
 * question card has one click target for the whole card, so onItemClick finds the tapped question
 * by testing the recorded press against the bounds of each question text. Picture and video rows
 * pass their BANNERS URL straight to the preview, to the full-screen player or to the delegate's
 * save methods.
 */
package com.qualeza.latte.ec.message;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

/**
 * Taps in the customer-service chat. On a card of preset questions, a question shows as the
 * user's choice and asks for the next step's card (the last step, 4, holds answers and takes no
 * tap), and "转人工客服" connects to customer service. A picture opens big, a video plays full
 * screen; a long press saves either.
 */
public class ServiceClickListener extends SimpleClickListener {

    /** The step whose card holds answers rather than questions. */
    private static final int LAST_STEP = 4;

    /**
     * The screen, used as the Context for previews and players and as the target of every action.
     */
    private final ServiceDelegate DELEGATE;
    /**
     * Set on the first press, so a tap before any ACTION_DOWN has been seen finds no question.
     */
    private RecyclerView mRecyclerView;
    /**
     * Press position in the RecyclerView's own coordinates, which is the space the question bounds
     * are mapped into.
     */
    private float mDownX;
    private float mDownY;

    public ServiceClickListener(ServiceDelegate delegate) {
        this.DELEGATE = delegate;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // where the finger went down, to find the question under it in a card
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mRecyclerView = rv;
            mDownX = e.getX();
            mDownY = e.getY();
        }
        // Returns whatever the base listener decides, so recording the press does not change which
        // gestures become clicks.
        return super.onInterceptTouchEvent(rv, e);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final MultipleItemEntity entity = (MultipleItemEntity) adapter.getData().get(position);
        switch (entity.getItemType()) {
            case ServiceAdapter.QUESTION: {
                final MultipleItemEntity question = questionUnderFinger(view);
                if (question == null) {
                    return;
                }
                // STATUS on a question row is its step; it must be set, since it is unboxed to int
                // here.
                final int step = question.getField(CommonOb.MultipleFields.STATUS);
                // A question at step 4 or beyond is an answer, so a tap on it is ignored.
                if (step >= LAST_STEP) {
                    return;
                }
                // Echoes the choice as the user's own message and then asks for the next card. For
                // example, a question at step 2 with ID 15 requests step 3 for question 15. The
                // card's TIME is passed along with the echo.
                DELEGATE.addQuestionRightItem(question.getField(CommonOb.MultipleFields.TEXT),
                        entity.<Long>getField(CommonOb.MultipleFields.TIME));
                DELEGATE.getQuestions(step + 1, question.<Integer>getField(CommonOb.MultipleFields.ID));
                break;
            }
            case ServiceAdapter.SERVICE_IMAGE:
            case ServiceAdapter.OWN_IMAGE:
                ImagePreview.getInstance()
                        .setContext(DELEGATE)
                        .setImage(entity.getField(CommonOb.MultipleFields.BANNERS))
                        .setShowIndicator(false)
                        .setShowCloseButton(true)
                        .start();
                break;
            case ServiceAdapter.SERVICE_VIDEO:
            case ServiceAdapter.OWN_VIDEO:
                // Plays the BANNERS URL full screen with an empty title.
                Jzvd.startFullscreenDirectly(DELEGATE, JzvdStd.class,
                        entity.<String>getField(CommonOb.MultipleFields.BANNERS), "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        final MultipleItemEntity entity = (MultipleItemEntity) adapter.getData().get(position);
        final int type = entity.getItemType();
        if (type == ServiceAdapter.SERVICE_IMAGE || type == ServiceAdapter.OWN_IMAGE) {
            // Both kinds of save go through the delegate with the row's BANNERS URL; other row
            // types ignore long presses.
            DELEGATE.downPicture(entity.getField(CommonOb.MultipleFields.BANNERS));
        } else if (type == ServiceAdapter.SERVICE_VIDEO || type == ServiceAdapter.OWN_VIDEO) {
            DELEGATE.downVideo(entity.getField(CommonOb.MultipleFields.BANNERS));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the card's tvToService button is registered as a child, so any other id does
        // nothing.
        if (view.getId() == R.id.tvToService) {
            DELEGATE.connectService();
        }
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /** The question row (the tag ServiceAdapter gave its text) under the last touch, or null. */
    private MultipleItemEntity questionUnderFinger(View card) {
        // The card's question list; it is null when the clicked view is not a question card.
        final ViewGroup questions = card.findViewById(R.id.layoutQuestions);
        if (questions == null || mRecyclerView == null) {
            return null;
        }
        final Rect rect = new Rect();
        for (int i = 0; i < questions.getChildCount(); i++) {
            final View question = questions.getChildAt(i);
            question.getDrawingRect(rect);
            // Maps the text's bounds from its own coordinates into the RecyclerView's, where
            // mDownX and mDownY were taken.
            mRecyclerView.offsetDescendantRectToMyCoords(question, rect);
            // The first text whose bounds hold the press wins; a press on the title or between
            // texts yields null.
            if (rect.contains((int) mDownX, (int) mDownY) && question.getTag() instanceof MultipleItemEntity) {
                return (MultipleItemEntity) question.getTag();
            }
        }
        return null;
    }
}
