/*
 * Shows a swipeable three-image intro and then leads to login. The pager adapter builds one
 * full-screen image per entry in guideRes, and the page listener reveals the enter button only on
 * the last page. The enter button and the skip button both open LoginActivity and finish this
 * screen.
 */
package ltd.hyct.musicapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.musicapp.R;

public class GuideActivity extends BaseActivity {


    /**
     * Page order and page count both come from this array, so adding an image adds a page.
     */
    private int[] guideRes = {R.mipmap.pic_guide_1, R.mipmap.pic_guide_2, R.mipmap.pic_guide_3};
    private ViewPager vp_activity_guide;
    private TextView tv_activity_guide;
    TextView tv_activity_guide_jump;

    @Override
    protected int getContentView() {
        return R.layout.activity_guide;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        initView();
    }

    private void findView() {
        vp_activity_guide = findViewById(R.id.vp_activity_guide);
        tv_activity_guide = findViewById(R.id.tv_activity_guide);
        tv_activity_guide_jump = findViewById(R.id.tv_activity_guide_jump);



    }

    private void initView() {
        vp_activity_guide.setAdapter(new myVPAdapter());
        vp_activity_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The last index is guideRes.length - 1, so with three images the enter button shows
            // only at position 2 and hides again if the user swipes back.
            @Override
            public void onPageSelected(int position) {
                // 最后一页才显示进入按钮
                if (position >= guideRes.length - 1) {
                    tv_activity_guide.setVisibility(View.VISIBLE);
                } else {
                    tv_activity_guide.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_activity_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Finishing removes the guide from the back stack, so Back from login does not
              // return here.
              startActivity(new Intent(GuideActivity.this, LoginActivity.class));
              finish();
            }
        });
        tv_activity_guide_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping lands in the same place as the enter button.
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                finish();
            }
        });
    }


    /**
     * Each page is a plain ImageView and its own key object.
     */
    private class myVPAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideRes.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for each request rather than reused, and CENTER_CROP fills the
            // page, cropping any overflow.
            ImageView view = new ImageView(GuideActivity.this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(guideRes[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view when the pager drops a page that is out of range.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the view itself as the key.
            return view == object;
        }
    }
}
