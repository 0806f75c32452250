/*
 * Builds a list of picture details on the AsyncTask's background thread and passes it to
 * onPostExecute on the main thread. As shown, the list is returned empty and no callback is
 * called.
 */
package com.belnovex.iphotos.forios11.phonex.asynctask;

import android.os.AsyncTask;

import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;

import java.util.ArrayList;

public class LoadPictureGalleryAsyncTaskPhoneX extends AsyncTask<Void, Void, ArrayList<PictureDetailPhoneX>> {

    /**
     * Callback pair: onSuccess takes the loaded list of pictures, and onError takes the exception
     * that ended the load.
     */
    public interface OnLoadSuccessFully {
        void onSuccess(ArrayList<PictureDetailPhoneX> pictures);

        void onError(Exception e);
    }


    @Override
    protected ArrayList<PictureDetailPhoneX> doInBackground(Void... strings) {

        ArrayList<PictureDetailPhoneX> pictureDetailGalleries = new ArrayList<>();

        return pictureDetailGalleries;
    }

    @Override
    protected void onPostExecute(ArrayList<PictureDetailPhoneX> pictureDetailGalleries) {
        super.onPostExecute(pictureDetailGalleries);

    }



}
