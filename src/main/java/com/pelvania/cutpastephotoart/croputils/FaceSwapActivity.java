/*
 * Lets the user trace two face outlines on a photo, cut each one out to a temporary PNG, and then
 * hand both faces to the StickerView so they are swapped and can be blended, rotated or scaled.
 * The photo is decoded from a file path in the launch extras. StickerView reports each finished
 * outline through onCutActionListener, which opens a preview dialog. Confirming it runs
 * cutAndSave, which counts faces in mFaceCounter and calls startFaceSwap on the second. Saving
 * renders the result off the UI thread, stores it permanently, and opens the photo album, either
 * directly or after an interstitial ad is closed.
 */
package com.pelvania.cutpastephotoart.croputils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvania.cutpastephotoart.PhotoAlbumActivity;
import com.pelvania.cutpastephotoart.R;
import com.pelvania.cutpastephotoart.Utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Acts as StickerView's action listener for finished cuts and as the click handler for every
 * toolbar button registered in addListner.
 */
public class FaceSwapActivity extends Activity implements StickerView.ActionListener, View.OnClickListener{

    private StickerView mView;
    /**
     * Bounds of the first face's outline, in unzoomed, unpanned view coordinates as computed by
     * cutAndSave.
     */
    private RectF faceRect1;
    private RectF faceRect2;
    /**
     * Outline of the first face, already mapped back by cutAndSave to the coordinates that
     * faceRect1 uses.
     */
    private Path pathFace1;
    private Path pathFace2;
    private ImageView mImageViewZoom;
    private ImageView mImageViewDelete;

    private LinearLayout mLinearLayoutBottombar;
    private LinearLayout mLinearLayoutTopbar;

    /**
     * Most recent cut, shown as the preview image in the confirmation dialog.
     */
    private Bitmap mCroppedBitmap;
    /**
     * Set to 1 when cutAndSave produced a non-empty crop and to 0 otherwise. The confirmation
     * dialog is shown only when it is non-zero.
     */
    private int mImagesize;

    /**
     * Guards against stacking a second confirmation dialog while one is still open. It is reset by
     * both dialog buttons.
     */
    private boolean isAlreadyOpened;

    /**
     * Path of the file most recently written by saveOutput, read by cutAndSave straight after the
     * write.
     */
    private String filePath;

    /**
     * Counts stored faces. It is 0 before the first face of a pair and 1 after it.
     */
    private int mFaceCounter;
    private String faceFilepath1;
    private String faceFilepath2;

    private TextView tvBlend;
    private LinearLayout mMsgLayout;

    /**
     * Chooses what the shared seek bar controls. It starts at BLEND and is cycled by the ivBlend
     * button.
     */
    EditMode CURRENT_EDIT_MODE=EditMode.BLEND;

    private InterstitialAd interstitial;
    public ProgressDialog pd;

    private enum EditMode{
        ROTATE,
        SCALE,
        BLEND
    }
    private SeekBar mSeekBarBrushSize;

    /**
     * Records whether the top bar was visible when zoom mode hid it, so onDeleteClick can bring it
     * back.
     */
    private boolean isTopbarVisible;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_face_swap);

        loadAd();
        bindView();
        init();
        addListner();

        // The "url" extra is a file path, which decodeUri opens directly as a File. Without extras
        // the view stays empty.
        Bundle bundle_data = getIntent().getExtras();
        if (bundle_data != null) {

            try {
                Bitmap bitmap = decodeUri(bundle_data.getString("url"));
                mView.setBitmap(bitmap);
                mView.setMode(true);
                mView.setOnActionListener(this);

                // The range is 0 to 100 and starts at 10. Since the listener is attached
                // afterwards, this initial value is not pushed to the view.
                mSeekBarBrushSize.setMax(100);
                mSeekBarBrushSize.setProgress(10);
                mSeekBarBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (CURRENT_EDIT_MODE == EditMode.BLEND) {
                            mView.setBlurRadius(progress);
                        } else if(CURRENT_EDIT_MODE == EditMode.ROTATE){
                            // Progress 0 to 100 maps onto -180 to 180 degrees. For example,
                            // progress 75 gives (75-50)*3.6 = 90 degrees, and the clamp keeps the
                            // result inside one turn.
                            float angle = Math.max(-180, Math.min(intToAngle(progress), 180));
                            mView.setRotationAngle(angle);
                        } else if(CURRENT_EDIT_MODE == EditMode.SCALE){
                            // Progress 33 gives a scale of 1.0 and 66 gives 2.0, while the maximum
                            // of 100 gives about 3.03.
                            float scale = intToScale(progress);
                            mView.setFaceScale(scale);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

            } catch (Exception e) {
                finish();
            }

        }
    }

    /**
     * Starts loading the interstitial at creation so it may be ready by the time the user saves.
     * Closing the ad is what opens the album in that path.
     */
    public void loadAd(){
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                loadPhotoAlbum();
            }
        });
    }

    /**
     * Centres the slider on zero degrees. Progress 0 gives -50*3.6 = -180 and progress 100 gives
     * 180, while the percent==50 branch yields the same 0 as the formula.
     */
    private float intToAngle(int percent) {
        float offset = percent-50;
        float scale = 360/100f;
        if(percent==50){
            return 0;
        } else {
            return offset*scale;
        }
    }

    /**
     * Inverse of intToAngle, and both signed branches use the same formula. For example, 90
     * degrees gives round(25+50) = 75 and -90 gives 25.
     */
    private int angleToInt(float angle) {
        if(angle>0) {
            return Math.round((angle/3.6f)+50);
        } else if(angle<0) {
            return Math.round((angle/3.6f)+50);
        } else {
            return 50;
        }
    }

    /**
     * Inverse pairing with scaleToInt, with progress 33 as unit scale. A progress of 0 gives a
     * scale of 0.
     */
    private float intToScale(int percent) {
        return (float)percent/33.0f;
    }

    /**
     * A scale of 1.5 gives round(49.5) = 50. Going back, 50/33 is about 1.515, so a round trip can
     * drift slightly.
     */
    private int scaleToInt(float scale) {
        return Math.round(33*scale);
    }

    private void bindView() {
        mView = (StickerView) findViewById(R.id.sticker);
        // The view starts in cut mode, so the user's first touches trace an outline.
        mView.setCutMode();

        tvBlend = (TextView)findViewById(R.id.tvBlend);
        mMsgLayout = (LinearLayout)findViewById(R.id.linearLayout_msg);

        mLinearLayoutTopbar = (LinearLayout)findViewById(R.id.layout_topbar);
        mSeekBarBrushSize = (SeekBar) findViewById(R.id.seekbar_brushsize);
        mImageViewZoom = (ImageView)findViewById(R.id.ivZoom);

        mImageViewDelete = (ImageView)findViewById(R.id.ivCropPath);
        mLinearLayoutBottombar = (LinearLayout)findViewById(R.id.linearLayoutbottombar);
    }


    private void init() {

    }

    /**
     * Every button is routed to the single onClick switch below.
     */
    private void addListner() {
        findViewById(R.id.ivBlend).setOnClickListener(this);
        findViewById(R.id.ivZoom).setOnClickListener(this);
        findViewById(R.id.ivCropPath).setOnClickListener(this);
        findViewById(R.id.imageView_save).setOnClickListener(this);
        findViewById(R.id.imageButton_msg_close).setOnClickListener(this);
    }

    /**
     * Turns a traced outline into a cropped bitmap of just those pixels. When f is false it only
     * builds the preview. When f is true it also writes the crop to a temp file and advances the
     * face pair. The caller's rect is overwritten with the outline's bounds.
     */
    private void cutAndSave(final RectF rect, final Path path, boolean f) {
        Bitmap source = mView.getBitmap();
        final Bitmap transparentBitmap = Bitmap.createBitmap(mView.getWidth(),
                mView.getHeight(), Bitmap.Config.ARGB_8888);

        float scaleFactor = mView.getScaleFactor();
        float[] translation = mView.getTranslation();

        // Undoes the view's zoom about its centre after removing the pan. For example, with
        // scaleFactor 2 on a 1080-wide view, a point at x=740 becomes 540+(740-540)/2 = 640.
        Matrix m = new Matrix();
        m.setScale(1f / scaleFactor, 1f / scaleFactor, mView.getWidth() / 2,
                mView.getHeight() / 2);

        // Works on a copy so the view's own path is not moved.
        Path p = new Path(path);
        p.offset(-translation[0], -translation[1]);
        p.transform(m);
        p.computeBounds(rect, true);

        // Draws the picture where the view shows it, into mView.dest on a view-sized transparent
        // bitmap. Everything outside the outline is then cleared, so only the face pixels keep
        // colour.
        final Canvas c = new Canvas(transparentBitmap);
        c.save();
        c.translate(0, 0);
        c.scale(1f, 1f, mView.getWidth() / 2f, mView.getHeight() / 2f);
        c.drawBitmap(source, null, mView.dest, null);
        c.restore();
        c.clipPath(p, Region.Op.DIFFERENCE);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The canvas clip bounds serve as the upper limit for the crop's right and bottom edges.
        Rect clipBounds = c.getClipBounds();

        if (rect.width() > 0 && rect.height() > 0) {
            // Clamps the bounds so createBitmap stays inside the bitmap. For example, a rect of
            // (-5.7, 10, 200, 300) becomes (0, 10, 200, 300), and the int casts drop fractions.
            Rect r = new Rect((int) (rect.left < 0 ? 0 : rect.left),
                    (int) (rect.top < 0 ? 0 : rect.top),
                    (int) (rect.right < clipBounds.right ? rect.right : clipBounds.right),
                    (int) (rect.bottom < clipBounds.bottom ? rect.bottom : clipBounds.bottom));

            if (r.width() > 0 && r.height() > 0) {
                Bitmap b = Bitmap.createBitmap(transparentBitmap, r.left, r.top,
                        r.width(), r.height());

                // Marks that a usable preview exists, which showConfirmationDialog checks.
                mImagesize = 1;
                mCroppedBitmap = b;

                if (f) {
                    // Two cuts make one swap. The first is stored and the counter moves to 1. The
                    // second starts the swap and resets the counter to 0, so the next cut starts a
                    // new pair. A cut that could not be written is not counted.
                    if (!saveOutput(mCroppedBitmap, true)) {
                        Toast.makeText(this, getString(R.string.not_saved), Toast.LENGTH_LONG).show();
                    } else if(mFaceCounter==0){
                        faceFilepath1 = filePath;
                        // Stores the mapped copy, not the caller's path, so later clearing of the
                        // view's path does not affect it.
                        pathFace1 = p;
                        faceRect1 = new RectF(rect);
                        mFaceCounter++;
                        Toast.makeText(this, getString(R.string.firstface_copied), Toast.LENGTH_LONG).show();
                    } else if(mFaceCounter==1){
                        faceFilepath2 = filePath;
                        pathFace2 = p;
                        faceRect2 = new RectF(rect);
                        // Called before the counter is reset, while both faces' paths, rects and
                        // files are set.
                        startFaceSwap();
                        Toast.makeText(this, getString(R.string.face_swapped), Toast.LENGTH_LONG).show();
                        mFaceCounter=0;
                    }
                }
            } else {
                // The outline lay fully outside the drawable area after clamping, so no preview is
                // produced and no message is shown.
                mCroppedBitmap = null;
                mImagesize = 0;
            }
        } else {
            mCroppedBitmap = null;
            mImagesize = 0;
            Toast.makeText(this, getString(R.string.small_area), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes in two passes. The first reads only the image size, and the second decodes with a
     * power-of-two sample size before applying the EXIF rotation. A missing file throws from the
     * first open, while any later I/O error returns null.
     */
    private Bitmap decodeUri(String url) throws FileNotFoundException {
        Bitmap bitmap = null;

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        File file = new File(url);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        FileInputStream boundsStream = new FileInputStream(file);
        BitmapFactory.decodeStream(boundsStream, null, opts);

        try {
            boundsStream.close();
            ExifInterface exif = new ExifInterface(url);
            // Any orientation other than the three rotations, including flips, leaves the bitmap
            // unrotated.
            int rotation = 0;

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }

            int scale = 1;
            // The smaller screen side is the target, so the decoded image still covers the screen
            // in both directions.
            int REQUIRED_SIZE = width < height ? width : height;

            int widthTmp = opts.outWidth;
            int heightTmp = opts.outHeight;

            // Halves while both halves stay at or above the target. For example, a 4000x3000 image
            // on a 1080x1920 screen stops at 2000x1500 with scale 2, because the next step, 1000,
            // is below 1080. If the bounds could not be read, the sizes are -1 and the loop exits
            // at once with scale 1.
            while (true) {
                if (widthTmp / 2 < REQUIRED_SIZE || heightTmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                widthTmp /= 2;
                heightTmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream stream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(stream, null, o2);
            stream.close();

            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // Passing the matrix to createBitmap rotates the pixels. The unrotated copy is
                // recycled to free its memory at once.
                Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = newbitmap;
            }
        } catch (IOException e) {
            bitmap = null;
        }
        return bitmap;
    }

    @Deprecated
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * When temp is true the file goes to the temp location, which onDestroy deletes. Otherwise it
     * goes to the permanent output path. Either way, filePath is left pointing at that file, and
     * the result tells whether it was written.
     */
    private boolean saveOutput(Bitmap croppedImage, boolean temp) {

        // filePath is set before writing, so it names the target even when the write then fails.
        if (temp)
            filePath = Utils.getTempPath();
        else
            filePath = Utils.getPath();

        Uri mSaveUri = Uri.fromFile(new File(filePath));
        OutputStream outputStream = null;
        boolean saved = false;
        try {
            outputStream = getContentResolver().openOutputStream(mSaveUri);

            if (outputStream != null) {
                // The result is true only when a stream opened and the encoder reported success.
                saved = croppedImage.compress(Bitmap.CompressFormat.PNG, 100,
                        outputStream);
            }

        } catch (Exception e) {
            // the image is not saved, and false is returned
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saved;
    }

    /**
     * Builds the preview by running cutAndSave without saving, and shows the dialog only when the
     * crop is non-empty and no other dialog is open. OK repeats the cut with saving on, while
     * Cancel discards the traced outline.
     */
    private void showConfirmationDialog(final RectF rectF, final Path path) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_delete);

        Button btn_Ok = (Button) dialog.findViewById(R.id.btn_Ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.ivDialogIcon);

        // Fills mCroppedBitmap and mImagesize, which the checks and the preview below depend on.
        cutAndSave(rectF, path, false);
        imageView.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.llDailogText).setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.dpToPx(this, 200), Utils.dpToPx(this, 100));
        layoutParams.topMargin = Utils.dpToPx(this, 10);
        layoutParams.bottomMargin = Utils.dpToPx(this, 10);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(layoutParams);

        if (mImagesize != 0 && !isAlreadyOpened) {
            dialog.show();
            isAlreadyOpened = true;
        }

        imageView.setImageBitmap(mCroppedBitmap);
        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutAndSave(rectF, path, true);
                dialog.dismiss();
                isAlreadyOpened = false;
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mView.clearPath();
                dialog.dismiss();
                isAlreadyOpened = false;
            }
        });
    }

    /**
     * Switches the screen from cutting to editing the swap. It hides the bottom bar and the hint
     * and shows the top bar with the seek bar.
     */
    private void startFaceSwap() {
        mLinearLayoutBottombar.setVisibility(View.INVISIBLE);
        if(mMsgLayout.getVisibility()==View.VISIBLE) {
            mMsgLayout.setVisibility(View.GONE);
        }

        mLinearLayoutTopbar.setVisibility(View.VISIBLE);

        mView.setFace1(faceFilepath1, faceRect1, pathFace1);
        mView.setFace2(faceFilepath2, faceRect2, pathFace2);
        // Resets pan and zoom so the stored outlines, which were mapped to unpanned and unzoomed
        // coordinates, line up with the picture.
        mView.setTranslation(0, 0);
        mView.setScaleFactor(1f);
        mView.invalidate();
        mView.clearPath();
        // Turns off cut mode so further touches do not trace new outlines.
        mView.setMode(false);
        mView.setFaceEditMode(true);
    }

    public void deleteTempFiles(){
        File file = new File(Utils.project_temp_dir);
        Utils.deleteFile(file);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton_msg_close:
                mMsgLayout.setVisibility(View.GONE);
                break;

            // Cycles BLEND, then ROTATE, then SCALE, then back to BLEND. The mode is changed
            // before the slider is moved, so if the progress changes the listener re-applies the
            // current value under the new mode. For example, a 90 degree rotation sets progress
            // 75, and the listener maps it back to 90.
            case R.id.ivBlend:
                if (CURRENT_EDIT_MODE == EditMode.BLEND){
                    CURRENT_EDIT_MODE = EditMode.ROTATE;
                    tvBlend.setText(getString(R.string.rotate));
                    int progress = angleToInt(mView.getRotationAngle());
                    mSeekBarBrushSize.setProgress(progress);
                } else if (CURRENT_EDIT_MODE == EditMode.ROTATE){
                    CURRENT_EDIT_MODE = EditMode.SCALE;
                    int progress = scaleToInt(mView.getFaceScale());
                    mSeekBarBrushSize.setProgress(progress);
                    tvBlend.setText(getString(R.string.zoom));
                } else if (CURRENT_EDIT_MODE == EditMode.SCALE){
                    CURRENT_EDIT_MODE = EditMode.BLEND;
                    tvBlend.setText(getString(R.string.blend));
                    mSeekBarBrushSize.setProgress(mView.getBlurRadius());
                }
                break;

            case R.id.ivCropPath:
                onDeleteClick();
                break;
            case R.id.ivZoom:
                onZoomClick();
                break;

            case R.id.imageView_save:
                // Saving runs off the UI thread, with a progress dialog shown meanwhile.
                new BackgroundTask().execute();
                break;

        }
    }

    /**
     * Called when StickerView finishes an outline. Only the rect and the path are used to build
     * the crop.
     */
    @Override
    public void onCutActionListener(RectF rect, Path path, ArrayList<PointF> arrayList) {
        showConfirmationDialog(rect, path);
    }

    /**
     * Switches the view back to cutting. It also restores the top bar if zoom mode hid it while it
     * was showing.
     */
    public void onDeleteClick() {
        if (isTopbarVisible){
            mLinearLayoutTopbar.setVisibility(View.VISIBLE);
            isTopbarVisible = true;
        }
        mImageViewZoom.setImageResource(R.drawable.zoom_normal);
        mImageViewDelete.setImageResource(R.drawable.cut_normal);
        mView.setZoom(false);
        mView.setMode(true);
    }

    @Override
    public void onDestroy() {
        // delete temp files
        deleteTempFiles();
        super.onDestroy();
    }


    /**
     * Remembers whether the top bar was showing and hides it in both cases. It then puts the view
     * into zoom mode with cutting off.
     */
    public void onZoomClick() {
        if (mLinearLayoutTopbar.getVisibility()==View.VISIBLE){
            isTopbarVisible = true;
            mLinearLayoutTopbar.setVisibility(View.INVISIBLE);
        } else {
            isTopbarVisible = false;
            mLinearLayoutTopbar.setVisibility(View.INVISIBLE);
        }
        mImageViewZoom.setImageResource(R.drawable.zoom_normal);
        mImageViewDelete.setImageResource(R.drawable.cut_normal);
        mView.setZoom(true);
        mView.setMode(false);
    }

    private void loadPhotoAlbum() {
        Intent intent = new Intent(this, PhotoAlbumActivity.class);
        startActivity(intent);
        Toast.makeText(this, getString(R.string.your_creations), Toast.LENGTH_LONG).show();


    }

    /**
     * Shows a non-cancelable progress dialog, renders and saves the final picture on a worker
     * thread, and then reports failure or moves on to the album.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Bitmap result = mView.getResultBitmap();
            // false selects the permanent output path, so this file is not removed by the temp
            // cleanup.
            return saveOutput(result, false);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // Dismissed before the result is checked, so the dialog closes on failure too.
            if (pd != null) {
                pd.dismiss();
                pd = null;
            }
            if (!saved) {
                Toast.makeText(FaceSwapActivity.this, getString(R.string.not_saved), Toast.LENGTH_LONG).show();
                return;
            }

            // When an ad is loaded it is shown, and the album opens from onAdClosed. Otherwise the
            // album opens straight away, so it opens exactly once per saved picture.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();

            } else {

                loadPhotoAlbum();
            }
        }

        @Override
        protected void onPreExecute() {
            if (pd == null) {
                pd = new ProgressDialog(FaceSwapActivity.this);
                pd.setCancelable(false);
                pd.setTitle("Please Wait");
                pd.setMessage("Save process in progress....");
                pd.show();
            }
        }

    }
}
