/*
 * Supplies the two pages of a ViewPager: position 0 is a PictureFragmentPhoneX and every other
 * position an AlbumFragmentPhoneX, with titles taken from string resources. Both fragments are
 * built along with the adapter, and getItem hands out those instances. instantiateItem then swaps
 * in whatever fragment FragmentPagerAdapter actually attaches, so callers reaching a page through
 * the two getters, as the album tests do, get the instance on screen. The getters are only
 * meaningful once the pager has instantiated that page.
 */
package com.belnovex.iphotos.forios11.phonex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.belnovex.iphotos.forios11.phonex.App;
import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.fragment.AlbumFragmentPhoneX;
import com.belnovex.iphotos.forios11.phonex.fragment.PictureFragmentPhoneX;

public class FragmentAdapterPhoneX extends FragmentPagerAdapter {
    private PictureFragmentPhoneX pictureFragmentPhoneX = new PictureFragmentPhoneX();
    private AlbumFragmentPhoneX albumFragmentPhoneX = new AlbumFragmentPhoneX();

    public FragmentAdapterPhoneX(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return pictureFragmentPhoneX;
        }
        return albumFragmentPhoneX;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a recreation the pager shows the restored fragment instead of getItem's, so the
        // getters below hand out the one shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            pictureFragmentPhoneX = (PictureFragmentPhoneX) fragment;
        } else {
            albumFragmentPhoneX = (AlbumFragmentPhoneX) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // getItem and instantiateItem map every non-zero position to the album page, so a count
        // above 2 would show that page again.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads strings through App.getContext() rather than a passed Context, so it relies on
        // App.onCreate having already run.
        return App.getContext().getString(position == 0 ? R.string.tab_photos : R.string.text_album);
    }

    public PictureFragmentPhoneX getPictureFragmentPhoneX() {
        return pictureFragmentPhoneX;
    }

    public AlbumFragmentPhoneX getAlbumFragmentPhoneX() {
        return albumFragmentPhoneX;
    }
}
