/*
 * Shows the images saved in the project folder as a two-column grid and lets the user check
 * several of them, then share or delete the checked ones. list_folders scans Utils.project_dir for
 * names matching Utils.IMAGE_NAME_PATTERN, sorts them by name into the static mImageList and
 * builds the adapter. The adapter's check callback fills idlist and switches the toolbar into
 * selection mode. Sharing and deleting run on worker threads that post message 3 or 0 to the
 * handler, which updates the grid and dialogs on the main thread. MyApplication.isUpdate marks
 * that files changed, so onResume and onActivityResult refresh the list.
 */
package com.pelvania.cutpastephotoart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvania.cutpastephotoart.Utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PhotoAlbumActivity extends Activity implements View.OnClickListener,AlbumGridAdapter.OnChekedItemChangeListner {

	private Context context;
	/**
	 * Every grid item, in name order. It is the list handed to the adapter in list_by_grid, and
	 * each refresh clears and refills it in place before calling notifyDataSetChanged.
	 */
	public static List<Photo_Grid_item> mImageList;
	/**
	 * The checked items, holding the same objects as mImageList; unselected looks each one up with
	 * indexOf, so every entry must still be present in mImageList.
	 */
	public static List<Photo_Grid_item> idlist;
	public AlbumGridAdapter gridAdapter;
	public boolean isSearch = false, isSelect = false;
	private ImageView ivBack;
	private TextView ivSetList;
	public ImageView ivShare, ivDelete, ivBack2;
	public TextView ivSelectText;
	public LinearLayout llSelectLine;
	public RelativeLayout rlMainLayout;
	private GridView gvMain;
	private File[] files;
	private Thread mThread;
	private ProgressDialog progressDialog;
	Drawable clickid = null;
	/**
	 * Adapter position of the last ACTION_DOWN on a cell, reused on ACTION_UP and ACTION_MOVE to
	 * restore that cell's background.
	 */
	int clickid2;
	/**
	 * While true, the touch listener skips its pressed-state feedback; unselected resets it.
	 */
	boolean islongclick = false;
	Dialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_album);
		loadAd();
		context = this;

		// The folder is created before list_folders reads it. init must run before list_folders,
		// because list_folders clears mImageList.
		makefolder();

		bindView();

		init();

		addListner();

		list_folders();

		// Cleared because the list was just read from disk.
		MyApplication.isUpdate = false;
	}

	/**
	 * Case-insensitive substring match on file names, used by getResults; for example, "Art"
	 * accepts "my_art_1.png".
	 */
	public class MyFilter implements FilenameFilter {
		private String name;

		public MyFilter(String name) {
			this.name = name.toLowerCase(Locale.getDefault());
		}

		@Override
		public boolean accept(File dir, String folder_name) {
			return (folder_name.toLowerCase(Locale.getDefault()).contains(name));
		}
	}

	private void bindView() {
		ivDelete = (ImageView) findViewById(R.id.maindelete);
		ivShare = (ImageView) findViewById(R.id.mainshare);
		rlMainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		llSelectLine = (LinearLayout) findViewById(R.id.selectline);
		ivSelectText = (TextView) findViewById(R.id.selecttext);
		ivBack = (ImageView) findViewById(R.id.mainback);
		ivBack2 = (ImageView) findViewById(R.id.mainback2);
		ivSetList = (TextView) findViewById(R.id.main_setlist);
	}

	private void init() {
		mImageList = new ArrayList<>();
		idlist = new ArrayList<>();
	}

	private void addListner() {

		ivBack.setOnClickListener(this);
		ivBack2.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
	}
	public void loadAd() {
		AdView ad = findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);

		// Interstitial Ads
		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
		interstitial.setAdListener(new AdListener() {
		});
	}
	/**
	 * When listFiles returns null (folder missing or unreadable), neither the grid nor gridAdapter
	 * is created.
	 */
	public void list_folders() {
		mImageList.clear();

		files = new File(Utils.project_dir).listFiles();

		if (files != null) {

			for (int i = 0; i < files.length; i++) {
				File file = files[i];

				if (file.exists()) {
					// Only names matching the pattern become items, so other files and subfolders
					// are left out.
					if (file.getName().matches(Utils.IMAGE_NAME_PATTERN)) {
						Photo_Grid_item minfo = new Photo_Grid_item(file);
						mImageList.add(minfo);
					}
				}
			}
			// Names are ordered by String.compareTo, so "img10" sorts before "img2".
			Collections.sort(mImageList, comparator);

			list_by_grid();

		}
	}

	/**
	 * Builds a new adapter on each call; handler message 1 also lands here.
	 */
	public void list_by_grid() {

		gvMain = (GridView) findViewById(R.id.main_grid);

		gvMain.setNumColumns(2);
		gvMain.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridAdapter = new AlbumGridAdapter(this, mImageList);
		gridAdapter.setOnChekedItemChangeListner(this);
		gvMain.setAdapter(gridAdapter);
		// Gives pressed-state feedback by swapping a thumbnail's background. Returning false lets
		// the grid still handle its own clicks and long clicks.
		gvMain.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!islongclick) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// GridView only holds the visible children, so the child index is the
						// position minus getFirstVisiblePosition; position 7 with 4 first visible
						// gives child 3.
						int position = ((GridView) v).pointToPosition(x, y);
						if (position != GridView.INVALID_POSITION) {

							clickid2 = position;
							// Checked items keep their checked look, so they get no pressed
							// feedback.
							if (!mImageList.get(clickid2).isCheck()) {
								// If the cell view cannot be found, for example because the child
								// is null, the exception is swallowed and only the feedback is
								// lost.
								try {

									View v3 = ((ViewGroup) ((GridView) v)
											.getChildAt(position - ((GridView) v).getFirstVisiblePosition()))
													.findViewById(R.id.ivGriditemImageThumb);

									v3.setBackgroundResource(R.drawable.paper_shadow3);

								} catch (Exception e) {

								}

							}
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {

						// The size check guards against clickid2 still holding a position from
						// before a delete shrank the list.
						if (clickid2 < mImageList.size() && !mImageList.get(clickid2).isCheck()) {
							try {

								View v3 = ((ViewGroup) ((GridView) v)
										.getChildAt(clickid2 - ((GridView) v).getFirstVisiblePosition()))
												.findViewById(R.id.ivGriditemImageThumb);

								v3.setBackgroundResource(R.drawable.paper1_shadow);

							} catch (Exception e) {

							}

						}

					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						int position = ((GridView) v).pointToPosition(x, y);
						// Moving off the pressed item restores its normal background
						if (position != GridView.INVALID_POSITION && position != clickid2
								&& clickid2 < mImageList.size() && !mImageList.get(clickid2).isCheck()) {
							try {

								View v3 = ((ViewGroup) ((GridView) v)
										.getChildAt(clickid2 - ((GridView) v).getFirstVisiblePosition()))
												.findViewById(R.id.ivGriditemImageThumb);

								v3.setBackgroundResource(R.drawable.paper1_shadow);

							} catch (Exception e) {

							}
						}
					}

				}

				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another screen changed the files, so selection mode is left and the list is reread from
		// disk.
		if (MyApplication.isUpdate) {
			unselected();
			clear();
		}
	}

	@Override
	public void onClick(View v) {
		// mainback reloads the full list, mainback2 only leaves selection mode.
		switch (v.getId()) {
		case R.id.mainback:

			clear();

			break;

		case R.id.mainback2:

			unselected();

			break;

		case R.id.mainshare:

			saveAndShare();

			break;

		case R.id.maindelete:
			deleteImages();

			break;

		default:

			break;
		}
	}

	/**
	 * Reads the MediaStore ORIENTATION column for the Uri and returns 0 unless the query yields
	 * exactly one row; the cursor is closed in both cases.
	 */
	protected int getImageOrientation(Uri imageUri) throws IOException {
		int orientation = 0;
		Cursor cursor = getContentResolver().query(imageUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
				null, null, null);

		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			orientation = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}

		return orientation;
	}

	/**
	 * Asks for confirmation, showing the number of checked images. OK deletes them in the
	 * background, and Cancel only closes the dialog.
	 */
	private void deleteImages() {
		final Dialog builder = new Dialog(this, R.style.dialog);
		builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.dialog_delete);
		builder.show();

		TextView tvFileSize = (TextView) builder.findViewById(R.id.tv_file_size);
		TextView tvFileName = (TextView) builder.findViewById(R.id.tv_file_name);
		TextView tvTitle = (TextView) builder.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.app_name));
		tvFileName.setText(getString(R.string.are_you_sure));

		// With three items checked this reads "3 Images.".
		tvFileSize.setText(idlist.size() + " Images.");

		Button btnOk = (Button) builder.findViewById(R.id.btn_Ok);
		Button btnCancle = (Button) builder.findViewById(R.id.btn_cancel);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				progressDialog = ProgressDialog.show(context, getString(R.string.please_wait),
						getString(R.string.deleting));

				// The files are deleted off the main thread. They are removed from mImageList,
				// and the grid refreshed, only when message 0 reaches the handler.
				new Thread(new Runnable() {

					@Override
					public void run() {

						for (int i = 0; i < idlist.size(); i++) {
							Utils.deleteFile(idlist.get(i).getFile());
						}
						Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);
					}
				}).start();


				// The confirmation closes at once, while the progress dialog stays up until the
				// handler receives message 0.
				builder.dismiss();

			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				builder.dismiss();

			}
		});

	}

	/**
	 * Created during field initialisation on the activity's thread, so its messages run on the
	 * main thread, where the grid and dialogs may be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				list_by_grid();
				progressDialog.dismiss();
				break;

			case 0:
				// Deleted items leave the grid list before idlist is emptied; the order matters
				// because removeAll reads idlist.
				mImageList.removeAll(idlist);
				idlist.clear();
				MyApplication.isUpdate = true;
				// With nothing left, the project folder is deleted (File.delete only removes an
				// empty directory) and the screen closes.
				if (mImageList.size() <= 0) {
					new File(Utils.project_dir).delete();
					progressDialog.dismiss();
					finish();
				} else {

					gridAdapter.notifyDataSetChanged();
					progressDialog.dismiss();
					// idlist is already empty here, so unselected only restores the normal
					// toolbar.
					unselected();
				}
				break;

			case 3:

				progressDialog.dismiss();
				mThread = null;

				// Sends every collected file Uri at once through ACTION_SEND_MULTIPLE, via a
				// chooser titled "Export".
				Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
				email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject));
				email.putExtra(Intent.EXTRA_STREAM, fileUrisForShare);
				email.setType("image/*");
				email.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_body_for_share));
				startActivity(Intent.createChooser(email, "Export"));
				break;

			}
			super.handleMessage(msg);
		}
	};

	static Comparator<Photo_Grid_item> comparator = new Comparator<Photo_Grid_item>() {

		@Override
		public int compare(Photo_Grid_item s1, Photo_Grid_item s2) {

			return s1.getName().compareTo(s2.getName());

		}
	};

	static Comparator<Photo_Grid_item> comparator2 = new Comparator<Photo_Grid_item>() {

		@Override
		public int compare(Photo_Grid_item s1, Photo_Grid_item s2) {

			return String.valueOf(s1.getFile().lastModified()).compareTo(String.valueOf(s2.getFile().lastModified()));

		}
	};

	/**
	 * Filled by the share thread and read by handler message 3 once the thread has finished.
	 */
	ArrayList<Uri> fileUrisForShare;
	Uri dataUri;
	private File file;

	/**
	 * Collects Uris for the checked files on a worker thread, then posts message 3 so the share
	 * chooser opens on the main thread; the progress dialog can be cancelled by the user.
	 */
	private void saveAndShare() {
		progressDialog = ProgressDialog.show(context, null, getString(R.string.wait));
		progressDialog.setCancelable(true);

		fileUrisForShare = new ArrayList<>();

		mThread = new Thread(new Runnable() {

			@Override
			public void run() {

				fileUrisForShare.clear();
				for (int i = 0; i < idlist.size(); i++) {
					file = new File(idlist.get(i).getPath());
					// Checked items whose file no longer exists are left out of the share.
					if (file.exists()) {

						fileUrisForShare.add(Uri.fromFile(file));
					}
				}

				Message m = new Message();
				m.what = 3;
				handler.sendMessage(m);

			}
		});

		mThread.start();
	}
	

	/**
	 * mkdirs also creates any missing parent directories.
	 */
	public void makefolder() {
		File file = new File(Utils.project_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Hides the back button and the keyboard, then rereads the folder as list_folders does. It
	 * reuses the existing adapter, so list_by_grid must have run first.
	 */
	public void clear() {

		ivBack.setVisibility(View.GONE);

		if (((Activity) context).getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
		}

		mImageList.clear();
		files = new File(Utils.project_dir).listFiles();
		if (files != null) {
			if (files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.exists()) {

						if (file.getName().matches(Utils.IMAGE_NAME_PATTERN)) {
							Photo_Grid_item minfo = new Photo_Grid_item(file);
							mImageList.add(minfo);
						}
					}

				}
			}
		}
		Collections.sort(mImageList, comparator);

		gridAdapter.notifyDataSetChanged();
		isSearch = false;

	}

	/**
	 * Lists only the files whose names contain searchfile and that match the image pattern, then
	 * refreshes the existing adapter.
	 */
	public void getResults(String searchfile) {

		mImageList.clear();

		MyFilter mFilter = new MyFilter(searchfile);

		files = new File(Utils.project_dir).listFiles(mFilter);

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.exists()) {
				if (file.getName().matches(Utils.IMAGE_NAME_PATTERN)) {
					Photo_Grid_item minfo = new Photo_Grid_item(file);
					mImageList.add(minfo);
				}
			}
		}
		Collections.sort(mImageList, comparator);

		gridAdapter.notifyDataSetChanged();
	}

	

	/**
	 * Puts the toolbar into selection mode; the counter shows how many items are checked.
	 */
	public void selected() {
		isSelect = true;

		ivSetList.setVisibility(View.GONE);
		ivBack2.setVisibility(View.VISIBLE);
		ivSelectText.setVisibility(View.VISIBLE);
		ivSelectText.setText("" + idlist.size());
		ivShare.setVisibility(View.VISIBLE);
		ivDelete.setVisibility(View.VISIBLE);
		llSelectLine.setVisibility(View.VISIBLE);

	}

	/**
	 * Clears the check flag of each selected item before emptying idlist, because the loop reads
	 * idlist to find those items.
	 */
	public void unselected() {

		isSelect = false;
		islongclick = false;

		for (int i = 0; i < idlist.size(); i++) {
			mImageList.get(mImageList.indexOf(idlist.get(i))).setCheck(false);
			gridAdapter.notifyDataSetChanged();

		}
		idlist.clear();

		ivSetList.setVisibility(View.VISIBLE);
		ivBack2.setVisibility(View.GONE);
		ivSelectText.setText("");
		ivSelectText.setVisibility(View.GONE);
		llSelectLine.setVisibility(View.GONE);
		ivShare.setVisibility(View.GONE);
		ivDelete.setVisibility(View.GONE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first ends a search, then ends selection mode, and otherwise returns to
		// MainActivity with CLEAR_TOP and closes this screen. Returning true stops the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSearch) {
				clear();
			} else {
				if (isSelect) {
					unselected();
				} else {

					Intent i=new Intent(this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();

				}

			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the grid only when another screen flagged a change, then clears the flag so
		// the next resume skips it.
		if (MyApplication.isUpdate) {
			if (isSearch) {
				clear();
				isSearch = false;
			}
			gridAdapter.notifyDataSetChanged();
			MyApplication.isUpdate = false;

		}
	}

	@Override
	public void onCheckedItemUpdate(int Position) {

		if (isSearch) {
			clear();
		}
		if (mImageList.get(Position).isCheck()) {
			mImageList.get(Position).setCheck(false);
			gridAdapter.notifyDataSetChanged();
			idlist.remove(mImageList.get(Position));
			if (idlist.isEmpty()) {
				unselected();
				islongclick = false;

			} else {
				selected();
			}
		} else {
			mImageList.get(Position).setCheck(true);
			gridAdapter.notifyDataSetChanged();
			Photo_Grid_item minfo = mImageList.get(Position);
			idlist.add(minfo);
			selected();

		}
	}

}
