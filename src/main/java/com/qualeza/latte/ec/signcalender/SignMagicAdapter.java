/*
 * Builds the two tab titles for a MagicIndicator navigator on the sign-in screen and ties them to
 * a ViewPager2. Each title inflates a custom layout half the screen wide. Tapping a title reports
 * its index to the shared FragmentContainerHelper. The selected and deselected callbacks restyle
 * the tab and reload its text from the title list, and on selection they also move the pager to
 * that index. The title list is read by index, so it needs at least two entries.
 */
package com.qualeza.latte.ec.signcalender;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ScreenUtils;
import com.diabin.latte.ec.R;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class SignMagicAdapter extends CommonNavigatorAdapter {
  private Context mContext;
  private List<String> mTitles = new ArrayList<>();
  private FragmentContainerHelper fragmentContainerHelper;
  ViewPager2 viewPager2;

  public SignMagicAdapter(Context mContext, FragmentContainerHelper fragmentContainerHelper,List<String> mTitles,ViewPager2 viewPager2) {
    this.mContext = mContext;
    this.fragmentContainerHelper=fragmentContainerHelper;
      this.mTitles=mTitles;
      this.viewPager2=viewPager2;

  }

  @Override
  public int getCount() {
    // The count is fixed at 2 whatever the size of the title list, which matches each tab taking
    // half the screen width.
    return 2;
  }

  //不使用指示器
  @Override
  public IPagerIndicator getIndicator(Context context) {
        return null;
  }

  //创建标题视图，设置选中与未选中样式
  @Override
  public IPagerTitleView getTitleView(Context context, int j) {
    // Views are built with the adapter's stored context, not the context passed in.
    CommonPagerTitleView titleView = new CommonPagerTitleView(mContext);
    // 加载自定义布局
    View customLayout = LayoutInflater.from(mContext).inflate(R.layout.item_sign_magic, null);


    // 初始化控件
    AppCompatTextView tvTitle = (AppCompatTextView) customLayout.findViewById(R.id.tvTitle);
    LinearLayoutCompat layoutItem = (LinearLayoutCompat) customLayout.findViewById(R.id.layoutItem);

    // 设置布局
    titleView.setContentView(customLayout, new FrameLayout.LayoutParams
      (ScreenUtils.getScreenWidth()/2, AutoSizeUtils.pt2px(mContext,54)));

      // A tap goes to the helper with this tab's index j, not straight to the pager. The pager is
      // moved in onSelected.
      layoutItem.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              fragmentContainerHelper.handlePageSelected(j,false);
          }
      });


      titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
      @Override
      public void onSelected(int index, int totalCount) {
          // Selection swaps in the highlighted backgrounds and white text, and onDeselected undoes
          // all three, so keep both callbacks in step when the styling changes.
          layoutItem.setBackgroundResource(R.drawable.ec_shape_sign_magic_select_bg);
          tvTitle.setBackgroundResource(R.drawable.ec_shape_magic_title_select);
          tvTitle.setTextColor(Color.parseColor("#ffffff"));
          tvTitle.setText(mTitles.get(index));
          // This call is what actually switches the page. For example, selecting the second tab
          // leads here with index 1.
          viewPager2.setCurrentItem(index);
      }

      //未被选中
      @Override
      public void onDeselected(int index, int totalCount) {
          layoutItem.setBackground(null);
          tvTitle.setBackground(null);
          tvTitle.setTextColor(Color.parseColor("#111111"));
          tvTitle.setText(mTitles.get(index));
      }

      // No styling happens frame by frame during swipes; the look changes only in the selected and
      // deselected callbacks.
      @Override
      public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
      }

      @Override
      public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
      }
    });

    return titleView;
  }
}
