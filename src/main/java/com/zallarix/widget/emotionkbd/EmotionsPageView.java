/*
 * Flattens every package of a config into one list of pages for the ViewPager. Side lists map each
 * page to its package, and each package to its first page, its page count and its grid shape.
 * setBuilder fills these lists and sets a new adapter. The listener added in the constructor turns
 * each page move into indicator calls: a dot move inside a package, or a package change that both
 * listeners hear of.
 */
package com.zallarix.widget.emotionkbd;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.emoji.EmoticonBean;
import com.zallarix.ccplayer.servicemodules.emoji.EmoticonPackage;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of emotion grids, package after package. A package gives its rows as getCount() and its
 * columns as getType() (the order EmotionParser builds them in). Small emotions (event type 0)
 * get a delete key as the last cell of each page.
 */
public class EmotionsPageView extends ViewPager {

    /** Stands for the delete key in a page's cells. */
    public static final EmoticonBean DELETE = new EmoticonBean(1, null, null);

    /**
     * Gets the largest page count of any package once, then, as pages move, the page count of the
     * package shown and the index within it.
     */
    public interface OnIndicatorListener {
        void onInitFinished(int pageSize);

        void onIndicatorSwitch(int oldIndex, int index);

        void onPageChanged(int pageSize);

        void onIndicatorSelect(int index);
    }

    public interface IViewListener {
        void onItemClick(EmoticonBean bean);

        void onPageChangeTo(int packageIndex);
    }

    /**
     * One entry per page, holding its cells, with DELETE last where the package uses it.
     */
    private final List<List<EmoticonBean>> pages = new ArrayList<>();
    /**
     * Package index of each page, parallel to pages.
     */
    private final List<Integer> pagePackage = new ArrayList<>();
    /**
     * The {rows, cols} of each package, indexed by package.
     */
    private final List<int[]> packageRowsCols = new ArrayList<>();
    /**
     * Index in pages of each package's first page. An empty package gets no pages and shares this
     * index with the package after it.
     */
    private final List<Integer> packageFirstPage = new ArrayList<>();
    private final List<Integer> packagePageCount = new ArrayList<>();
    private OnIndicatorListener indicatorListener;
    private IViewListener viewListener;
    /**
     * The page last reported by onPageSelected, used as the old page on the next move.
     */
    private int currentPage = 0;

    public EmotionsPageView(Context context) {
        this(context, null);
    }

    public EmotionsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The move is handled before currentPage is updated, because onPageMoved needs the
                // page being left.
                onPageMoved(currentPage, position);
                currentPage = position;
            }
        });
    }

    public void setOnIndicatorListener(OnIndicatorListener listener) {
        this.indicatorListener = listener;
    }

    public void setIViewListener(IViewListener listener) {
        this.viewListener = listener;
    }

    public void setBuilder(EmotionKeyboardConfig config) {
        pages.clear();
        pagePackage.clear();
        packageRowsCols.clear();
        packageFirstPage.clear();
        packagePageCount.clear();
        int maxPages = 0;
        List<EmoticonPackage> groups = config == null ? new ArrayList<EmoticonPackage>() : config.getGroups();
        for (int g = 0; g < groups.size(); g++) {
            EmoticonPackage group = groups.get(g);
            // Rows or columns of zero or less count as 1, so perPage stays at least 1 and the
            // split loop always advances.
            int rows = Math.max(1, group.getCount());
            int cols = Math.max(1, group.getType());
            List<EmoticonBean> items = group.getEmoticons();
            // Only a package whose first emotion has event type 0 keeps a cell for the delete key.
            boolean withDelete = !items.isEmpty() && items.get(0).getEventType() == 0;
            int perPage = Math.max(1, rows * cols - (withDelete ? 1 : 0));
            packageRowsCols.add(new int[]{rows, cols});
            packageFirstPage.add(pages.size());
            int count = 0;
            for (int start = 0; start < items.size(); start += perPage) {
                // With 3 rows, 7 columns and a delete key, each page takes 20 emotions. 45
                // emotions then give pages of 20, 20 and 5, each followed by DELETE, so this
                // package counts 3 pages.
                List<EmoticonBean> page = new ArrayList<>(items.subList(start, Math.min(items.size(), start + perPage)));
                if (withDelete) {
                    page.add(DELETE);
                }
                pages.add(page);
                pagePackage.add(g);
                count++;
            }
            packagePageCount.add(count);
            maxPages = Math.max(maxPages, count);
        }
        // Reset before the new adapter is set, so the next move is measured from page 0.
        currentPage = 0;
        setAdapter(new PagesAdapter());
        // Sets up the indicator for the first package: the dot count comes from the longest
        // package, then come the first package's page count and dot 0.
        if (indicatorListener != null && !pages.isEmpty()) {
            indicatorListener.onInitFinished(maxPages);
            indicatorListener.onPageChanged(packagePageCount.get(0));
            indicatorListener.onIndicatorSelect(0);
        }
    }

    /** Back to the first page of the first package. */
    public void resetPages() {
        if (!pages.isEmpty()) {
            setCurrentItem(0, false);
        }
    }

    /** Shows the first page of the package at packageIndex. */
    public void setPageSelect(int packageIndex) {
        if (packageIndex >= 0 && packageIndex < packageFirstPage.size()) {
            // When this changes the page, onPageSelected fires, and onPageMoved reports the new
            // package.
            setCurrentItem(packageFirstPage.get(packageIndex), false);
        }
    }

    /**
     * Within one package only the dot moves. If a package starts at page 5, moving from page 6 to
     * page 7 switches dot 1 to dot 2.
     */
    void onPageMoved(int oldPage, int newPage) {
        if (newPage < 0 || newPage >= pages.size()) {
            return;
        }
        // An old page outside the list counts as package -1, so the move is treated as a package
        // change.
        int oldPackage = oldPage >= 0 && oldPage < pagePackage.size() ? pagePackage.get(oldPage) : -1;
        int newPackage = pagePackage.get(newPage);
        int indexInPackage = newPage - packageFirstPage.get(newPackage);
        if (oldPackage == newPackage) {
            if (indicatorListener != null) {
                indicatorListener.onIndicatorSwitch(oldPage - packageFirstPage.get(oldPackage), indexInPackage);
            }
        } else {
            if (indicatorListener != null) {
                indicatorListener.onPageChanged(packagePageCount.get(newPackage));
                indicatorListener.onIndicatorSelect(indexInPackage);
            }
            if (viewListener != null) {
                viewListener.onPageChangeTo(newPackage);
            }
        }
    }

    /** The drawable an icon uri such as "drawable://face_001" names, 0 when none. */
    static int drawableId(Context context, String iconUri) {
        if (iconUri == null) {
            return 0;
        }
        String name = iconUri.substring(iconUri.indexOf("://") + (iconUri.contains("://") ? 3 : 1));
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new grid with its package's column count; destroyItem drops it, so
            // pages do not share grids.
            int[] rowsCols = packageRowsCols.get(pagePackage.get(position));
            GridView grid = new GridView(getContext());
            grid.setNumColumns(rowsCols[1]);
            grid.setGravity(Gravity.CENTER);
            grid.setVerticalSpacing(ScreenUtil.dipToPx(8));
            grid.setSelector(android.R.color.transparent);
            grid.setAdapter(new CellAdapter(pages.get(position), rowsCols[0], rowsCols[1]));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    if (viewListener != null) {
                        // The bean goes out as is, DELETE included, so the listener tells the
                        // delete key apart by identity.
                        viewListener.onItemClick((EmoticonBean) parent.getItemAtPosition(pos));
                    }
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class CellAdapter extends BaseAdapter {
        private final List<EmoticonBean> beans;
        private final int cellSize;

        CellAdapter(List<EmoticonBean> beans, int rows, int cols) {
            this.beans = beans;
            // Grids with more than 4 columns get 32 dp cells and others get 60 dp; the row count
            // does not affect the size.
            this.cellSize = ScreenUtil.dipToPx(cols > 4 ? 32 : 60);
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            image.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            EmoticonBean bean = beans.get(position);
            if (bean == DELETE) {
                image.setImageResource(android.R.drawable.ic_input_delete);
            } else {
                image.setImageResource(drawableId(getContext(), bean.getIconUri()));
            }
            return image;
        }
    }
}
