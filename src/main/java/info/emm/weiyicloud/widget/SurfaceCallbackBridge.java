/*
 * A ViewPager page-change listener type that adds no members.
 */
package info.emm.weiyicloud.widget;

import androidx.viewpager.widget.ViewPager;

interface SurfaceCallbackBridge extends ViewPager.OnPageChangeListener {
}
