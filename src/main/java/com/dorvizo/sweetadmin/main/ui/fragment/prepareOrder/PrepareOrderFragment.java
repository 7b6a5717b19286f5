/*
 * Shows four pages in a pager with four text tabs that mirror the pager position: two
 * PrepareFragment lists of types 1 and 0, and two PrepareDetailFragment lists of types 3 and 4. A
 * tab click only moves the pager. The pager's page-selected callback then updates the highlight
 * through selectTab, so the highlight follows the pager rather than the click. initViews must run
 * before initPages, because initPages attaches listeners to the tab views that initViews looks up.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.prepareOrder;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.adapter.ViewPagerAdapter;
import com.dorvizo.sweetadmin.main.ui.activity.SupportFragment;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.prepareOrder.child.PrepareDetailFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.prepareOrder.child.PrepareFragment;
import com.dorvizo.sweetadmin.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PrepareOrderFragment extends BaseMainFragment {
    private boolean activityCreated;
    private boolean loaded;

    private MyViewPager viewPager;
    private TextView tomorrowPrepareTab;
    private TextView allPrepareTab;
    private TextView tomorrowDetailTab;
    private TextView allDetailTab;

    /**
     * List order sets the page positions: 0 and 1 are the PrepareFragment pages, 2 and 3 the
     * PrepareDetailFragment pages. The tab listener indexes and the selectTab cases use the same
     * positions.
     */
    private List<SupportFragment> pageFragments;

    private PrepareFragment tomorrowPrepareFragment;
    private PrepareFragment allPrepareFragment;
    private PrepareDetailFragment tomorrowDetailFragment;
    private PrepareDetailFragment allDetailFragment;

    /**
     * Index of the highlighted tab, 0 to 3. selectTab reads it to clear the old highlight before
     * storing the new index.
     */
    int selectedTab = 0;


    public static PrepareOrderFragment newInstance() {
        Bundle args = new Bundle();
        PrepareOrderFragment fragment = new PrepareOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activityCreated = true;
        this.lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prepare_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
        this.initPages();
    }

    private void initViews(View contentView) {
        viewPager = contentView.findViewById(R.id.tabpager);
        tomorrowPrepareTab = contentView.findViewById(R.id.tv_prepare_tomorrow);
        allPrepareTab = contentView.findViewById(R.id.tv_prepare_all);
        tomorrowDetailTab = contentView.findViewById(R.id.tv_detail_tomorrow);
        allDetailTab = contentView.findViewById(R.id.tv_detail_all);

        // selectedTab is still 0 here, so the first tab is cleared and then set, and the screen
        // opens with it highlighted.
        selectTab(selectedTab);
    }


    private void initPages() {
        // Types follow the child classes' own docs: for PrepareFragment, 1 is tomorrow and 0 is
        // all; for PrepareDetailFragment, 3 is tomorrow and 4 is all.
        tomorrowPrepareFragment = PrepareFragment.newInstance(1);
        allPrepareFragment = PrepareFragment.newInstance(0);
        tomorrowDetailFragment = PrepareDetailFragment.newInstance(3);
        allDetailFragment = PrepareDetailFragment.newInstance(4);

        pageFragments = new ArrayList<>();
        pageFragments.add(tomorrowPrepareFragment);
        pageFragments.add(allPrepareFragment);
        pageFragments.add(tomorrowDetailFragment);
        pageFragments.add(allDetailFragment);

        // Each listener's index must equal the position of its page in pageFragments, or a tab
        // would open the wrong list.
        tomorrowPrepareTab.setOnClickListener(new PrepareOrderTabListener(0));
        allPrepareTab.setOnClickListener(new PrepareOrderTabListener(1));
        tomorrowDetailTab.setOnClickListener(new PrepareOrderTabListener(2));
        allDetailTab.setOnClickListener(new PrepareOrderTabListener(3));

        // setOnPageChangeListener keeps a single listener; this one keeps the tab highlight in
        // step with whatever page the pager shows.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setScanScroll(false);
        // The child fragment manager is used because the pages live inside this fragment.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), pageFragments);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every other page alive next to the current one, so
        // switching tabs does not destroy and rebuild the child lists or their loaded data.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Clears the highlight on the tab stored in selectedTab, sets it on tabIndex, then stores
     * tabIndex. Example: moving from 0 to 2 deselects the first tab, selects the third, and sets
     * selectedTab to 2. An index outside 0–3 matches no case, so the old tab is cleared, none is
     * set, and selectedTab still takes that value.
     */
    private void selectTab(int tabIndex) {

        switch (selectedTab) {
            case 0:
                tomorrowPrepareTab.setSelected(false);
                break;
            case 1:
                allPrepareTab.setSelected(false);
                break;
            case 2:
                tomorrowDetailTab.setSelected(false);
                break;
            case 3:
                allDetailTab.setSelected(false);
                break;
        }

        switch (tabIndex) {
            case 0:
                tomorrowPrepareTab.setSelected(true);
                break;
            case 1:
                allPrepareTab.setSelected(true);
                break;
            case 2:
                tomorrowDetailTab.setSelected(true);
                break;
            case 3:
                allDetailTab.setSelected(true);
                break;
        }

        selectedTab = tabIndex;
    }

    @Override
    protected void lazyLoad() {
        // Same gate as the other fragments: activity created, visible, and not yet loaded.
        if(this.activityCreated && this.supportVisible && !this.loaded) {
            this.loadData();
        }
    }

    private void loadData() {
    }

    /**
     * Moves the pager only; the tab highlight changes afterwards, in onPageSelected.
     */
    public class PrepareOrderTabListener implements View.OnClickListener {

        /**
         * Pager position this tab jumps to, fixed when the listener is built.
         */
        private int tabIndex = 0;

        public PrepareOrderTabListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View view) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The position can be used directly as a tab index because pages and tabs share one
            // ordering.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
