/*
 * Hosts the main screen: a swipeable pager of a meeting page and a mine page, kept in step with a
 * radio-button tab bar. Checking a tab moves the pager, and selecting a page checks the matching
 * tab, so each side drives the other through its listener. onCreate has to bind the views before
 * initPager wires these listeners. The activity also passes a successful scanner result to
 * AppUtils and handles the back key itself.
 */
package info.emm.weiyicloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import lib.common.support.util.ToastUtil;

import info.emm.commonlib.widget.ScrollViewPager;
import info.emm.weiyicloud.meetinglist.RefreshablePagerAdapter;
import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloudnew.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.activity_main_radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.activity_main_fragment_vp)
    ScrollViewPager viewPager;
    /**
     * Supplies the pages from createPages; the positions it serves are the indexes that
     * onCheckedChanged and onPageSelected rely on.
     */
    private RefreshablePagerAdapter pagerAdapter;

    /**
     * Page order here sets the pager positions: 0 for FragmentMeeting and 1 for FragmentMine.
     */
    private List<Fragment> createPages() {
        List<Fragment> list = new ArrayList<>();
        list.add(new FragmentMeeting());
        list.add(new FragmentMine());
        return list;
    }

    private void initPager() {
        // Registering here means every tab check calls onCheckedChanged, including the check made
        // by onPageSelected; moving to the page already shown just leaves it in place.
        radiogroup.setOnCheckedChangeListener(this);
        pagerAdapter = new RefreshablePagerAdapter(getSupportFragmentManager(), createPages());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setEnableScroll(true);
        // Keeps one page on each side of the current one alive, so with two pages both stay in
        // memory while swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Assumes that child i of the radio group is the RadioButton for page i.
            @Override
            public void onPageSelected(int position) {
                // keep the tab bar in sync with the swiped page
                ((RadioButton) radiogroup.getChildAt(position)).setChecked(true);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled scan, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // result of the QR code scanner
                case 1012: {
                    // The scanner returns its decoded text under the SCAN_RESULT extra, and
                    // AppUtils decides what to do with it.
                    String result = data.getStringExtra("SCAN_RESULT");
                    AppUtils.handleScanResult(ActivityMain.this, result);
                    break;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab id to a pager position with smooth scrolling; an id not listed leaves the
        // page unchanged.
        switch (checkedId) {
            case R.id.activity_main_radiobutton_meeting: {
                viewPager.setCurrentItem(0, true);
                break;
            }
            case R.id.activity_main_radiobutton_contacts: {
                viewPager.setCurrentItem(1, true);
                break;
            }
            case R.id.activity_main_radiobutton_setting: {
                viewPager.setCurrentItem(2, true);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setFullScreen(true);
        // Must come before initPager, which uses the bound views.
        ButterKnife.bind(this);
        initPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first event of a held key counts; auto-repeat events fall through to the
            // default handling.
            if (event.getRepeatCount() == 0) {
                // a second back press within two seconds sends the app to the home screen
                if (!AppUtils.isRecentCall(2000l)) {
                    ToastUtil.show(getString(R.string.exit_system));
                } else {
                    // A home intent with CLEAR_TOP brings the launcher forward; this activity is
                    // sent to the background, not finished.
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                }
                // Consuming the press stops the default back behaviour, which would finish the
                // activity.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
