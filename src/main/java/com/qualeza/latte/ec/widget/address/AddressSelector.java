/*
 * Drives a multi-level area picker. load requests one level and appends it to mLevels. onItemClick
 * records a pick in mSelected, drops the deeper picks and lists, and requests the next level.
 * refresh rebuilds one tab per loaded level and redraws the list for mCurrentLevel. Only one
 * request is live at a time: a new load cancels the previous call, and mRequestCount makes
 * callbacks from superseded requests do nothing. While mCall is non-null, list and tab taps are
 * ignored.
 */
package com.qualeza.latte.ec.widget.address;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.ec.bean.ChooseArea;
import com.qualeza.latte.net.RestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The province / city / county / street / village picker. Each level is loaded from the shop API
 * (GET v1/area/list with parent_id: the areas under that area, [{id, name}]), starting under the
 * root area given to the constructor. Picking an area loads the next level; when an area has no
 * areas under it, or a village is picked, the chosen areas go to the OnAddressSelectedListener.
 * One tab per level shows the area chosen there ("请选择" while open); tapping a tab goes back to
 * that level's list.
 */
public class AddressSelector implements AdapterView.OnItemClickListener {

    /**
     * Called when the close icon is tapped; the selector itself hides nothing.
     */
    public interface OnDialogCloseListener {
        void dialogclose();
    }

    /**
     * The number of levels from province to village; it sizes mSelected and marks the deepest
     * level, whose pick ends the choice without another request.
     */
    private static final int LEVELS = 5;

    private final Context mContext;
    private final View mView;
    private final LinearLayout mLayoutTabs;
    private final ListView mListView;
    private final ProgressBar mProgress;
    private final AreaAdapter mAdapter = new AreaAdapter();

    /**
     * The parent id of the first level, kept so that retryIfEmpty can repeat the first request.
     */
    private final String mRootId;
    /** The areas offered at each level reached so far. */
    private final List<List<ChooseArea>> mLevels = new ArrayList<>();
    /**
     * The pick at each level, index 0 for province through 4 for village; slots deeper than the
     * latest pick are null.
     */
    private final ChooseArea[] mSelected = new ChooseArea[LEVELS];
    /** The level whose list is shown. */
    private int mCurrentLevel = 0;

    /**
     * The pending request, or null when idle. Both callbacks clear it, and that is what lets taps
     * through again.
     */
    private Call<String> mCall = null;
    /**
     * Incremented on each load; each callback compares it with the number it captured and returns
     * early if they differ.
     */
    private int mRequestCount = 0;

    /**
     * Text size in sp, used for both the tabs and the list rows.
     */
    private float mTextSize = 14;
    private int mSelectedColor;
    private int mUnSelectedColor;
    private OnAddressSelectedListener mListener = null;
    private OnDialogCloseListener mCloseListener = null;

    public AddressSelector(Context context, String rootId) {
        this.mContext = context;
        this.mRootId = rootId;
        mSelectedColor = ContextCompat.getColor(context, R.color.ec_text_red_c20114);
        mUnSelectedColor = ContextCompat.getColor(context, R.color.ec_text_333333);
        mView = LayoutInflater.from(context).inflate(R.layout.widget_address_selector, null);
        mLayoutTabs = mView.findViewById(R.id.layoutAddressTabs);
        mListView = mView.findViewById(R.id.listAddress);
        mProgress = mView.findViewById(R.id.progressAddress);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mView.findViewById(R.id.iconAddressClose).setOnClickListener(v -> {
            if (mCloseListener != null) {
                mCloseListener.dialogclose();
            }
        });
        // The first level is requested as soon as the selector is constructed.
        load(0, mRootId);
    }

    public View getView() {
        return mView;
    }

    /**
     * Loads the provinces again if they never arrived (e.g. the first request failed).
     */
    void retryIfEmpty() {
        // Retries only when nothing has loaded and no request is pending, which is the state a
        // failed first request leaves behind.
        if (mLevels.isEmpty() && mCall == null) {
            load(0, mRootId);
        }
    }

    /**
     * This setter and the two colour setters call refresh, so the tabs and rows already shown take
     * the new style straight away.
     */
    public void setTextSize(float sp) {
        this.mTextSize = sp;
        refresh();
    }

    public void setTextSelectedColor(int colorRes) {
        this.mSelectedColor = ContextCompat.getColor(mContext, colorRes);
        refresh();
    }

    public void setTextUnSelectedColor(int colorRes) {
        this.mUnSelectedColor = ContextCompat.getColor(mContext, colorRes);
        refresh();
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.mListener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.mCloseListener = listener;
    }

    private void load(final int level, final String parentId) {
        // A cancelled call may still report back, but its callbacks are screened out by the
        // counter check.
        if (mCall != null) {
            mCall.cancel();
        }
        final int request = ++mRequestCount;
        mProgress.setVisibility(View.VISIBLE);
        mCall = RestClient.builder()
                .url("v1/area/list")
                .params("parent_id", parentId)
                .success(response -> {
                    if (request != mRequestCount) {
                        return;
                    }
                    mCall = null;
                    mProgress.setVisibility(View.GONE);
                    // Expects a response of the form {"data": [...]}; a missing data array is
                    // treated as an empty list.
                    final JSONArray data = JSON.parseObject(response).getJSONArray("data");
                    final List<ChooseArea> areas = new ArrayList<>();
                    for (int i = 0; data != null && i < data.size(); i++) {
                        final JSONObject item = data.getJSONObject(i);
                        areas.add(new ChooseArea(item.getIntValue("id"), item.getString("name")));
                    }
                    // For example, picking a county that has no streets requests level 3, which
                    // returns []. mCurrentLevel moves back to 2, and the listener gets the
                    // province, city and county, with street and village null. At level 0, an
                    // empty list is stored and shown rather than finishing with nothing.
                    if (areas.isEmpty() && level > 0) {
                        // The area picked last has nothing under it: the choice is complete.
                        mCurrentLevel = level - 1;
                        refresh();
                        finish();
                        return;
                    }
                    // At this point mLevels.size() equals level, because onItemClick trimmed it to
                    // level entries before the request, so the new list lands at index level.
                    mLevels.add(areas);
                    mCurrentLevel = level;
                    refresh();
                })
                .error((code, msg) -> {
                    if (request != mRequestCount) {
                        return;
                    }
                    mCall = null;
                    mProgress.setVisibility(View.GONE);
                    new GlobleError().onError(code, msg);
                })
                .build()
                .get();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps while a level is loading, so mLevels and mSelected are not changed under
        // the pending response.
        if (mCall != null) {
            return;
        }
        final int level = mCurrentLevel;
        // mCurrentLevel may point at an earlier level after a tab tap, which is why the deeper
        // picks and lists are discarded next.
        final ChooseArea area = mLevels.get(level).get(position);
        mSelected[level] = area;
        for (int i = level + 1; i < LEVELS; i++) {
            mSelected[i] = null;
        }
        // For example, with four levels loaded and a new city picked at level 1, mLevels is cut to
        // two lists before the county list is requested.
        while (mLevels.size() > level + 1) {
            mLevels.remove(mLevels.size() - 1);
        }
        refresh();
        if (level == LEVELS - 1) {
            finish();
        } else {
            load(level + 1, String.valueOf(area.getId()));
        }
    }

    private void finish() {
        if (mListener != null) {
            // Passes the slots as they stand. mSelected is never reset here, so the picks remain
            // shown if the view is displayed again.
            mListener.onAddressSelected(mSelected[0], mSelected[1], mSelected[2], mSelected[3], mSelected[4]);
        }
    }

    private void refresh() {
        // Both the list and the tabs are rebuilt from mLevels, mSelected and mCurrentLevel; the
        // tabs are recreated on every call rather than updated.
        mAdapter.notifyDataSetChanged();
        mLayoutTabs.removeAllViews();
        final int size = mLevels.size();
        for (int i = 0; i < size; i++) {
            final int level = i;
            final AppCompatTextView tab = new AppCompatTextView(mContext);
            tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setGravity(Gravity.CENTER);
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tab.setMaxLines(1);
            // A level that is loaded but not yet picked shows the choose prompt.
            tab.setText(mSelected[i] != null ? mSelected[i].getName() : mContext.getString(R.string.widgets_address_choose));
            tab.setTextColor(i == mCurrentLevel ? mSelectedColor : mUnSelectedColor);
            tab.setOnClickListener(v -> {
                // Tab switches are blocked during a load, just like list taps. A switch only
                // changes which stored list is shown and makes no request.
                if (mCall == null) {
                    mCurrentLevel = level;
                    refresh();
                }
            });
            mLayoutTabs.addView(tab);
        }
    }

    private final class AreaAdapter extends BaseAdapter {

        private List<ChooseArea> current() {
            // Returns an empty list before any level has loaded, when mCurrentLevel is 0 and
            // mLevels is empty.
            return mCurrentLevel < mLevels.size() ? mLevels.get(mCurrentLevel) : new ArrayList<>();
        }

        @Override
        public int getCount() {
            return current().size();
        }

        @Override
        public ChooseArea getItem(int position) {
            return current().get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view = convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.widget_address_item, parent, false);
            final AppCompatTextView tvName = view.findViewById(R.id.tvAddressName);
            final IconTextView iconCheck = view.findViewById(R.id.iconAddressCheck);
            final ChooseArea area = getItem(position);
            // A row is marked when its id matches the stored pick for the shown level, so going
            // back to a level through its tab shows the earlier choice.
            final ChooseArea selected = mSelected[mCurrentLevel];
            final boolean isSelected = selected != null && selected.getId() == area.getId();
            tvName.setText(area.getName());
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tvName.setTextColor(isSelected ? mSelectedColor : mUnSelectedColor);
            iconCheck.setTextColor(mSelectedColor);
            iconCheck.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
