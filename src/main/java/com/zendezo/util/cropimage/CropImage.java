/*
 * Runs a one-shot crop screen. onCreate reads the intent, decodes the picture and places one
 * HighlightView on the CropImageView; the user adjusts it, and onClick either saves and finishes
 * or just finishes. decode reads the picture twice, first for its size and then subsampled. save
 * cuts the box out onto a new bitmap with a Canvas and writes it through openOutput.
 */
package com.zendezo.util.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.view.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen. It loads the picture named by the "image-path" extra (or the intent data), shows
 * it in a CropImageView with one crop box locked to aspectX:aspectY, and on Save writes that part
 * of the picture, scaled to outputX x outputY, as PNG to the MediaStore.EXTRA_OUTPUT Uri. The
 * result is RESULT_OK after a successful save and RESULT_CANCELED on cancel, back or any failure.
 */
public class CropImage extends Activity implements View.OnClickListener {
    /** Longest bitmap side kept in memory; larger pictures are subsampled. */
    private static final int MAX_SIDE = 2048;

    /** True while the crop is written; the view refuses touches meanwhile. */
    public boolean saving;
    /** True while the user must pick one of several boxes; one box is shown here, so it stays false. */
    public boolean waitingToPick;
    /** The box that is saved. */
    public HighlightView crop;

    private Bitmap bitmap;
    private Uri outputUri;
    private int outputX;
    private int outputY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so every early finish, such as an unreadable picture or a missing output Uri,
        // reports a cancel.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.cropimage);
        Intent intent = getIntent();
        Uri imageUri = intent.getParcelableExtra("image-path");
        if (imageUri == null) {
            imageUri = intent.getData();
        }
        outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        outputX = intent.getIntExtra("outputX", 0);
        outputY = intent.getIntExtra("outputY", 0);
        bitmap = imageUri == null ? null : decode(imageUri);
        if (bitmap == null || outputUri == null) {
            finish();
            return;
        }
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        // Both aspect extras must be positive. Otherwise the picture's own ratio is used, and the
        // first box covers the whole picture.
        float aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY
                : (float) bitmap.getWidth() / bitmap.getHeight();

        // The largest centred box of the ratio inside the picture.
        float width = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspect);
        // Example: a 1000x800 picture at 16:9 gives width min(1000, 1422) = 1000, height 562.5,
        // left 0 and top 118.75.
        float height = width / aspect;
        float left = (bitmap.getWidth() - width) / 2f;
        float top = (bitmap.getHeight() - height) / 2f;

        CropImageView imageView = (CropImageView) findViewById(R.id.crop_image);
        imageView.setImageBitmap(bitmap);
        crop = new HighlightView(imageView, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(left, top, left + width, top + height), aspect);
        // The box needs the view's image matrix before refresh() maps it into view pixels.
        crop.matrix.set(imageView.getImageMatrix());
        crop.focused = true;
        crop.refresh();
        imageView.addHighlight(crop);
        findViewById(R.id.btn_crop_save).setOnClickListener(this);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_crop_save) {
            if (saving || crop == null) {
                return;
            }
            // Set before the write and never cleared, because the activity finishes right after; a
            // second tap in the meantime returns early.
            saving = true;
            setResult(save() ? RESULT_OK : RESULT_CANCELED);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Reads the picture, subsampled by powers of two until its longest side is at most MAX_SIDE.
     * Returns null when it cannot be read.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass consumes it, and each try closes
            // its own stream.
            try (InputStream in = openInput(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                // Example: 5000x3000 gives 5000 > 2048, then 2500 > 2048, then 1250, so sample is
                // 4.
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = openInput(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Cuts the crop box out of the picture, scales it to outputX x outputY (the box size when
     * those are missing) and writes it as PNG. Returns true when the whole file was written.
     */
    private boolean save() {
        Rect source = new Rect();
        crop.cropRect.round(source);
        // Clips the rounded box to the bitmap. A box with no overlap saves nothing and returns
        // false.
        if (!source.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return false;
        }
        // outputX and outputY are used only when both are positive. With either one missing, the
        // clipped box size is kept.
        int width = outputX > 0 && outputY > 0 ? outputX : source.width();
        int height = outputX > 0 && outputY > 0 ? outputY : source.height();
        try (OutputStream out = openOutput(outputUri)) {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(bitmap, source, new Rect(0, 0, width, height),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            // PNG is lossless, so the quality value of 100 has no effect.
            boolean written = result.compress(Bitmap.CompressFormat.PNG, 100, out);
            result.recycle();
            return written;
        } catch (Exception | OutOfMemoryError e) {
            return false;
        }
    }

    /** File Uris are opened directly, others through the content resolver. */
    private InputStream openInput(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        return getContentResolver().openInputStream(uri);
    }

    private OutputStream openOutput(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(new File(uri.getPath()));
        }
        return getContentResolver().openOutputStream(uri);
    }
}
