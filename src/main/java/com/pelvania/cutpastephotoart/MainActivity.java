/*
 * Home screen with buttons for camera, gallery, album, settings, more apps and rating. Most
 * buttons record the chosen action in id and show a loaded interstitial first, and the ad close
 * callback then runs that action. When no ad is ready, the action runs directly. Camera and
 * gallery results give an image file path that goes to FaceSwapActivity the same ad-first way,
 * with the codes 101 and 102 in id. A fresh banner and interstitial are requested on every resume.
 */
package com.pelvania.cutpastephotoart;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.pelvania.cutpastephotoart.Utils.Utils;
import com.pelvania.cutpastephotoart.croputils.FaceSwapActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Image path from the last camera or gallery result, read by the ad close callback.
	 */
	private String path;
	/**
	 * Set by createImageFile before the camera starts, and read when the camera result arrives.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Pending action for the ad close callback: either a view id, or 101 or 102 for camera or
	 * gallery results.
	 */
	private int id;

	private final int REQUEST_CAMERA = 0;
	private final int REQUEST_GALLERY = 1;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		bindView();
		init();
		addListner();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume builds a new interstitial, so an ad shown earlier is not reused.
		loadAd();
	}

	private void init() {

	}

	private void bindView() {
	}

	public void loadAd(){
		AdView ad=(AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest1 = new AdRequest.Builder().build(); 	             
	    interstitial.loadAd(adRequest1);
	    interstitial.setAdListener(new AdListener(){
	    	@Override
	    	public void onAdClosed(){
	    		// Dispatch relies on id being set before interstitial.show(). Any value not listed
	    		// here, such as the gallery button id, does nothing.
	    		switch (id) {
				case R.id.ivSetting:
					loadSetting();
					break;
				case R.id.ivListAlbum:
					loadPhotoActivity();
					break;
				case R.id.btnGetMore:
					loadGetMore();
					break;
				case R.id.btnRateUs:
					loadRateUs();
					break;
				case 101:
				case 102:
					loadFaceSwap(path);
					break;
				default:
					break;
				}
	    	}
	    });
	}

	private File createImageFile() throws IOException{
		// Pattern yyyyMMdd_HHmmss with a fixed US locale keeps the digits the same whatever the
		// device language.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		String imageFileName = "Photo_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// createTempFile puts a generated string between prefix and suffix, so each call makes a
		// new file in the public DCIM folder. It throws IOException if the file cannot be created.
		File image = File.createTempFile(imageFileName,".jpg" ,storageDir);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
	private void addListner() {
		findViewById(R.id.ivCamera).setOnClickListener(this);
		findViewById(R.id.ivSetting).setOnClickListener(this);
		findViewById(R.id.ivGallery).setOnClickListener(this);
		findViewById(R.id.ivListAlbum).setOnClickListener(this);
		findViewById(R.id.btnGetMore).setOnClickListener(this);
		findViewById(R.id.btnRateUs).setOnClickListener(this);
	}

	private void openCamera() throws IOException {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Only continues when some app can handle image capture. Otherwise the tap does nothing.
		if (intent.resolveActivity(getPackageManager()) != null) {
			File photoFile = createImageFile();
			if (photoFile != null) {
				// The camera app writes the full-size photo into this file instead of returning it
				// in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		}
	}

	private void openGallery() {
		Intent intent = new Intent();

		intent.setType("image/*");
		intent.setAction(android.content.Intent.ACTION_PICK);

		// Asks for images on the device only, leaving out remote sources.
		if (Build.VERSION.SDK_INT >= 11) {
			intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
		}
		startActivityForResult(Intent.createChooser(intent,getString(R.string.select_picture)), REQUEST_GALLERY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSetting:
			id = R.id.ivSetting;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadSetting();
			}
			break;
		// No id is set here. The camera path sets 101 once the photo result comes back.
		case R.id.ivCamera:
			try {
				openCamera();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.not_saved), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ivGallery:
			id = R.id.ivGallery;
			openGallery();
			break;
		case R.id.ivListAlbum:
			id = R.id.ivListAlbum;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadPhotoActivity();
			}
			break;
		case R.id.btnGetMore:
			id = R.id.btnGetMore;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadGetMore();
			}
			break;
		case R.id.btnRateUs:
			id = R.id.btnRateUs;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadRateUs();
			}
			break;

		default:
			break;
		}
	}

	private void loadGetMore() {
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		intentG.setData(Uri.parse("market://search?q=pub:"+ Utils.DEV_ACC_NAME));
		startActivity(intentG);
	}

	private void loadRateUs() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
	}

	private void loadSetting() {
		startActivity(new Intent(this, SettingActivity.class));
	}

	private void loadPhotoActivity() {
		startActivity(new Intent(this, PhotoAlbumActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				// If mCurrentPhotoPath is null when the result returns, the photo is not opened.
				if (mCurrentPhotoPath != null) {
					galleryAddPic();
					id = 101;
					path = mCurrentPhotoPath;
					if (interstitial != null && interstitial.isLoaded()) {
						interstitial.show();
					} else {
						loadFaceSwap(path);
					}
				}
				break;
			case REQUEST_GALLERY:
				if (data != null) {
					Cursor cursor = null;
					try {
						Uri uri = data.getData();
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						cursor = getContentResolver().query(uri,filePathColumn, null, null, null);
						// Turns the picked content Uri into a file path through the MediaStore
						// DATA column. Any exception here, such as one from a null cursor, is
						// caught, and the picture is not opened.
						cursor.moveToFirst();
						path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
						cursor.close();
						id = 102;
						if (interstitial != null && interstitial.isLoaded()) {
							interstitial.show();
						} else {
							loadFaceSwap(path);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				break;
			}
		}
	}

	private void loadFaceSwap(String string) {
		Intent intent2 = new Intent();
		intent2.setClass(this, FaceSwapActivity.class);
		intent2.putExtra("url", string);
		startActivity(intent2);
	}

	/**
	 * The media scan broadcast lets the new photo show up in the device gallery.
	 */
	private void galleryAddPic() {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(mCurrentPhotoPath);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    this.sendBroadcast(mediaScanIntent);
	}
	
}
