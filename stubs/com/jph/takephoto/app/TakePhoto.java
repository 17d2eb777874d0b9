package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for TakePhoto's TakePhoto (the TakePhoto library is not served): takes a photo with the
 * system camera or picks one from the gallery (an Intent for result), crops its centre to the asked
 * size, compresses it to the set pixels and bytes, saves it at the asked file and hands it to
 * TakePhotoActivity.takeSuccess. The camera writes through the app's FileProvider
 * (packageName + ".fileprovider").
 */
public class TakePhoto {

    static final int REQUEST_CAPTURE = 0x3001;
    static final int REQUEST_GALLERY = 0x3002;

    private final TakePhotoActivity activity;
    private CompressConfig compressConfig;
    private Uri outPutUri;
    private CropOptions cropOptions;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /** Compresses every later photo by config; the stand-in shows no dialog while it does. */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        Uri shared = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(outPutUri.getPath()));
        pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shared)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAPTURE, outPutUri, options);
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pick(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY, outPutUri, options);
    }

    private void pick(Intent intent, int requestCode, Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        activity.startActivityForResult(intent, requestCode);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or gallery returns here without telling the activity. TakePhoto
        // instead reports the cancel through the listener's takeCancel.
        if ((requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_GALLERY && (data == null || data.getData() == null)) {
            activity.takeFail(null, "no image picked");
            return;
        }
        File file = new File(outPutUri.getPath());
        try {
            InputStream in = requestCode == REQUEST_CAPTURE ? new FileInputStream(file)
                    : activity.getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                activity.takeFail(null, "not an image");
                return;
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(compress(crop(bitmap)));
            out.close();
        } catch (IOException e) {
            activity.takeFail(null, e.getMessage());
            return;
        }
        activity.takeSuccess(new TResult(new TImage(file.getPath())));
    }

    /** The largest centred part of the asked aspect, scaled to outputX x outputY. */
    private Bitmap crop(Bitmap src) {
        // No crop screen is shown here: the centre is cut without asking the user. TakePhoto opens
        // a crop screen, its own or the system's depending on withOwnCrop, so the user frames the
        // photo.
        if (cropOptions == null || cropOptions.getOutputX() <= 0 || cropOptions.getOutputY() <= 0) {
            return src;
        }
        int w = src.getWidth(), h = src.getHeight();
        int ox = cropOptions.getOutputX(), oy = cropOptions.getOutputY();
        int cw = w, ch = w * oy / ox;
        if (ch > h) {
            ch = h;
            cw = h * ox / oy;
        }
        Bitmap part = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        return Bitmap.createScaledBitmap(part, ox, oy, true);
    }

    /** JPEG no longer than maxPixel on its longest side, quality lowered until it fits maxSize. */
    private byte[] compress(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (compressConfig != null && compressConfig.getMaxPixel() > 0 && longest > compressConfig.getMaxPixel()) {
            int max = compressConfig.getMaxPixel();
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * max / longest),
                    Math.max(1, bitmap.getHeight() * max / longest), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (compressConfig != null && out.size() > compressConfig.getMaxSize() && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
