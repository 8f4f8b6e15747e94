/*
 * Stand-in for ViewPager2's page-aware accessibility provider (private in viewpager2): the pager
 * whose page commands it runs.
 */
package pager;

import androidx.viewpager2.widget.ViewPager2;

public final class PagerAccessibility {
    public final ViewPager2 viewPager;

    public PagerAccessibility(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }
}
