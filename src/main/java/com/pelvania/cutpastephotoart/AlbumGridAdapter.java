/*
 * Feeds a grid of photo thumbnails from a list of Photo_Grid_item, binding each item's path, name,
 * time and check state into a recycled row. Tapping a thumbnail opens the photo preview screen for
 * that index. If an interstitial ad is loaded, the ad is shown first and the preview waits for the
 * ad's close callback. Tapping the checkbox reports the index to an optional listener and redraws
 * the grid. The constructor starts loading the ad, so the adapter must be built with a live
 * Activity.
 */
package com.pelvania.cutpastephotoart;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvania.cutpastephotoart.Utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {
	/**
	 * Index of the last tapped thumbnail, kept in a field so the ad close callback can open the
	 * same photo once the ad is dismissed.
	 */
	protected Integer position;
	 
	/**
	 * Holder stored as the row view's tag so recycled rows skip repeated findViewById lookups.
	 */
	public final class ListItemView {
		public ImageView image;
		LinearLayout llNamePage;
		CheckBox cbImage;
		public TextView folder_name,creat_time;
	}

	Activity context;
	List<Photo_Grid_item> mlist2;

	LayoutInflater inflater;


	View.OnClickListener clickListner = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {

			// getView set this tag to the row index, so it is an Integer here.
			position = (Integer) v.getTag();
			if (interstitial != null &&interstitial.isLoaded()) {
				interstitial.show();
			} 
			else {
				startPhotoPreview(position);
			}

		}
	};
	public void loadAd(){
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getString(R.string.admob_inter));
		AdRequest adRequest1 = new AdRequest.Builder().build(); 	             
	    interstitial.loadAd(adRequest1);
	    interstitial.setAdListener(new AdListener(){
	    	@Override
	    	public void onAdClosed(){
	    		
				// Reads the shared position field, which holds the index tapped just before the ad
				// was shown.
				startPhotoPreview(position);
				
			}
	    });
	}
	OnChekedItemChangeListner listner;

	public void setOnChekedItemChangeListner(OnChekedItemChangeListner listner)
	{
		this.listner = listner;
	}

	View.OnClickListener checkClickListner = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {
			// Only the index is passed on, and the listener is left to change the item's check
			// state. The refresh below then redraws backgrounds and checkboxes from the list.
			int position = (Integer) v.getTag();
			if(listner != null)
				listner.onCheckedItemUpdate(position);
			AlbumGridAdapter.this.notifyDataSetChanged();

		}
	};

	public AlbumGridAdapter(Activity context, List<Photo_Grid_item> mlist) {
		this.context = context;
		this.mlist2 = mlist;

		inflater = LayoutInflater.from(context);
		loadAd() ;
	}

	@Override
	public int getCount() {

		return mlist2.size();
	}

	@Override
	public Photo_Grid_item getItem(int position) {

		return mlist2.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the list indices, so they follow an item only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(  final int position, View convertView, ViewGroup viewGroup) {
		ListItemView listItemView = null;

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder attached. Otherwise the holder comes back from the tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = inflater.inflate(R.layout.griditem_main, viewGroup, false);

			listItemView.image = (ImageView) convertView.findViewById(R.id.ivGriditemImageThumb);
			listItemView.folder_name = (TextView) convertView.findViewById(R.id.tvGriditemFolderName);
			listItemView.llNamePage = (LinearLayout) convertView.findViewById(R.id.llNamePage);
			listItemView.creat_time=(TextView)convertView.findViewById(R.id.tvGriditem_time);
			listItemView.cbImage = (CheckBox) convertView.findViewById(R.id.cbImage);
			convertView.setTag(listItemView); 	
			
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// A null entry skips all binding and the row is returned as it is.
		if(mlist2.get(position) != null) {
			Photo_Grid_item minfo = mlist2.get(position);
			String image_Path  = minfo.getPath();
			if(minfo.isCheck())
			{
				listItemView.image.setBackgroundResource(R.drawable.paper_shadow4);
			}
			else 
			{
				
				listItemView.image.setBackgroundResource(R.drawable.paper1_shadow);
			}
			String name = minfo.getName();

			// The stored path is a plain file path, so the file scheme is prepended for the image
			// loader.
			ImageLoader.getInstance().displayImage("file://"+ image_Path, listItemView.image,Utils.options);

			listItemView.folder_name.setText(name);
			listItemView.folder_name.setSelected(true);
			listItemView.llNamePage.setVisibility(View.GONE);
			// Tags carry the current index because recycled views are rebound to different
			// positions.
			listItemView.cbImage.setTag(position);
			listItemView.cbImage.setChecked(mlist2.get(position).isCheck());
			listItemView.cbImage.setOnClickListener(checkClickListner);
			
			listItemView.image.setTag(position);
			listItemView.image.setOnClickListener(clickListner);
			listItemView.creat_time.setText(minfo.getTime());
		}
		return convertView;
	}

	/**
	 * Sets two shared MyApplication fields, then launches the preview with request code 0, so the
	 * calling Activity's onActivityResult receives the result.
	 */
	private void startPhotoPreview(int position) {
		Intent intent = new Intent(context,PhotoPreviewpagerActivity.class);
		intent.putExtra("position", position);
		MyApplication.stateheight=100;
		MyApplication.isAdd = false;
		context.startActivityForResult(intent,0);
	}
	

	private InterstitialAd interstitial;
	public static interface OnChekedItemChangeListner 
	{
		public void onCheckedItemUpdate(int position);
	}
}
