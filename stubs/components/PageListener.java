/*
 * Stand-in for a pager's internal page-change callback: the scroll state changed, a page was selected.
 */
package components;

public interface PageListener {
    void onPageScrollState(int state);

    void onPageSelected(int position);
}
