/*
 * Hosts a two-page swipeable pager with tabs: page 0 holds the picture fragment and page 1 the
 * album fragment, both reached through the adapter. On each page change it records the position
 * and updates the host MainActivityPhoneX's action bar. The bar's title, navigation icon, home
 * button and item-type menu entry depend on whether that page is in selection mode or showing an
 * open album. The bottom bar's share, delete and add buttons route to whichever fragment the
 * recorded position points at. onViewCreated must run before the other public methods, since views
 * and adapter are null until then.
 */
package com.belnovex.iphotos.forios11.phonex.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.activity.MainActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.adapter.FragmentAdapterPhoneX;
import com.belnovex.iphotos.forios11.phonex.custom.CustomViewPagerPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.Constant;

public class MainFragmentPhoneX extends Fragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private CustomViewPagerPhoneX viewPager;
    private FragmentAdapterPhoneX adapter;
    private LinearLayout llBot;
    private TextView tvAdd;
    private ImageView ivDelete, ivShare;
    /**
     * Last selected page; 0 sends bottom-bar actions to the picture fragment and any other value
     * to the album fragment. It starts at 0 to match the first page, before onPageSelected has
     * fired.
     */
    private int position = 0;

    public LinearLayout getLlBot() {
        return llBot;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_main_px, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initListeners uses every view that initViews looks up.
        initViews(view);
        initListeners();
        initComponents();
    }

    private void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (CustomViewPagerPhoneX) view.findViewById(R.id.viewPager);
        llBot = (LinearLayout) view.findViewById(R.id.ll_bot);
        tvAdd = (TextView) view.findViewById(R.id.tv_add_to);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        ivShare = (ImageView) view.findViewById(R.id.iv_share);
    }

    private void initListeners() {
        // The bottom bar starts hidden, and getLlBot is the only way shown here to reach it again.
        llBot.setVisibility(View.GONE);
        tvAdd.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        adapter = new FragmentAdapterPhoneX(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // Keeps the tab indicator in step with swipes. The setter below installs a separate
        // listener, and ViewPager notifies both.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(R.string.text_days);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                MainFragmentPhoneX.this.position = position;
                // Page 0 is the picture page: it gets an up arrow and hides the item-type menu
                // entry.
                if (position == 0) {
                    ((MainActivityPhoneX) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    ((MainActivityPhoneX) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                    ((MainActivityPhoneX) getActivity()).getItemType().setVisible(false);
                    // In selection mode, the close icon shows and the title is the selected count;
                    // for example, 3 selected gives the title "3".
                    if (adapter.getPictureFragmentPhoneX().isCheck()) {
                        ((MainActivityPhoneX) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close_black_24dp_px);
                        int c = adapter.getPictureFragmentPhoneX().getCount();
                        ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(c + "");
                    } else {
                        // A sort value other than these three constants leaves the previous title
                        // in place.
                        switch (adapter.getPictureFragmentPhoneX().getSort()){
                            case Constant.SORT_DAY:
                                ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(R.string.text_days);
                                break;
                            case Constant.SORT_MONTH:
                                ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(R.string.text_months);
                                break;
                            case Constant.SORT_YEAR:
                                ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(R.string.text_years);
                                break;
                        }
                        ((MainActivityPhoneX) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_black_24dp_px);
                    }
                } else {
                    // A visible item list means an album is open, and the page behaves like page 0
                    // with the album's title in place of a sort name. Otherwise the album overview
                    // shows the album title, no home button and the item-type entry.
                    if (adapter.getAlbumFragmentPhoneX().getRvItemAlbum().getVisibility() == View.VISIBLE) {
                        ((MainActivityPhoneX) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        ((MainActivityPhoneX) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                        ((MainActivityPhoneX) getActivity()).getItemType().setVisible(false);
                        if (adapter.getAlbumFragmentPhoneX().isCheck()) {
                            ((MainActivityPhoneX) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close_black_24dp_px);
                            int c = adapter.getAlbumFragmentPhoneX().getCount();
                            ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(c + "");
                        } else {
                            ((MainActivityPhoneX) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_black_24dp_px);
                            ((MainActivityPhoneX) getActivity()).getSupportActionBar().
                                    setTitle(adapter.getAlbumFragmentPhoneX().getTitle());
                        }
                    } else {
                        ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(R.string.text_album);
                        ((MainActivityPhoneX) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        ((MainActivityPhoneX) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
                        ((MainActivityPhoneX) getActivity()).getItemType().setVisible(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both calls expect the adapter to give at least two pages; with fewer, getTabAt returns
        // null and this line throws.
        tabLayout.getTabAt(0).setIcon(R.drawable.selector_photo_px);
        tabLayout.getTabAt(1).setIcon(R.drawable.selector_album_px);
        viewPager.setPagingEnabled(true);
        // This walks the TabLayout's inner views: child 0 is the tab strip and its child 1 is the
        // second tab. Only that tab's child 1 gets the font, and only if it is a TextView.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        ViewGroup vgTab = (ViewGroup) vg.getChildAt(1);
        View tabViewChild = vgTab.getChildAt(1);
        // The font file must exist in assets, or createFromAsset throws.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SF-UI-Text-Medium.otf");
        if (tabViewChild instanceof TextView) {
            ((TextView) tabViewChild).setTypeface(typeFace);
        }
    }

    /**
     * Forwards to the custom pager, so it only works after onViewCreated has set viewPager.
     */
    public void setPagingEnabled(boolean b) {
        viewPager.setPagingEnabled(b);
    }

    private void initComponents() {

    }

    /**
     * Returns null until onViewCreated has run.
     */
    public FragmentAdapterPhoneX getAdapter() {
        return adapter;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        // Each action goes to the picture fragment when position is 0 and to the album fragment
        // otherwise. Any other view id is ignored.
        switch (v.getId()) {
            case R.id.iv_share:
                if (position == 0) {
                    adapter.getPictureFragmentPhoneX().sharePhoto();
                } else {
                    adapter.getAlbumFragmentPhoneX().sharePhoto();
                }
                break;
            case R.id.iv_delete:
                if (position == 0) {
                    adapter.getPictureFragmentPhoneX().deletePhoto();
                } else {
                    adapter.getAlbumFragmentPhoneX().deletePhoto();
                }
                break;
            case R.id.tv_add_to:
                if (position == 0) {
                    adapter.getPictureFragmentPhoneX().addPhoto();
                } else {
                    adapter.getAlbumFragmentPhoneX().addPhoto();
                }
                break;
        }
    }
}
