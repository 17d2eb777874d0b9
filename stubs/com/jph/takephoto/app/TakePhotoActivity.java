package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jph.takephoto.model.TResult;

/**
 * Stand-in for TakePhoto's TakePhotoActivity (the TakePhoto library is not served): an Activity
 * whose TakePhoto picks a photo and hands it back through takeSuccess.
 */
public class TakePhotoActivity extends Activity {

    /**
     * This is kept only in memory and is not saved when the activity is recreated.
     * TakePhotoActivity passes onCreate and onSaveInstanceState on to its TakePhoto.
     */
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The photo was taken, cropped and compressed. */
    public void takeSuccess(TResult result) {
    }

    /** The photo could not be read or saved. */
    public void takeFail(TResult result, String msg) {
        Log.w("TakePhoto", "takeFail: " + msg);
    }
}
