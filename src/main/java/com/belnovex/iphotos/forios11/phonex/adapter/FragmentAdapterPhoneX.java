package com.belnovex.iphotos.forios11.phonex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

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
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return App.getContext().getString(position == 0 ? R.string.tab_photos : R.string.text_album);
    }

    public PictureFragmentPhoneX getPictureFragmentPhoneX() {
        return pictureFragmentPhoneX;
    }

    public AlbumFragmentPhoneX getAlbumFragmentPhoneX() {
        return albumFragmentPhoneX;
    }
}
