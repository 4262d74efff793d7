/*
 * Reports a banner's previous and new page indices.
 */
package app.ui.recycler;

public interface OnBannerPageChangeListener<O> {
    void onPageChanged(int from, int to);
}
