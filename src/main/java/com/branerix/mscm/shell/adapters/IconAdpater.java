/*
 * Fills a grid with one cell per product in the supplied list, each cell showing a display name,
 * an icon and a click handler. getView maps the short names MPC, RAD and POU to string resources
 * and shows any other name unchanged. It then looks up a drawable named new_icon_ plus the
 * lowercased name, and builds a package name from the same lowercased name for an
 * IconClickListener. The list is held by reference, so its size at call time decides getCount.
 */
package com.branerix.mscm.shell.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.listeners.IconClickListener;
import com.branerix.mscm.shell.models.Product;

import java.util.List;

/**
 * Class which displays icons for products on the shell.
 * 
 */
public class IconAdpater extends BaseAdapter {
	
	private Activity mActivity;
	private List<Product> mData;
	/**
	 * Rewritten on every getView call before it is read, so it carries nothing from one cell to
	 * the next.
	 */
	private String completeProductName;

	public IconAdpater(List<Product> aData, Activity aActivity) {
		mActivity = aActivity;
		mData = aData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid = convertView;
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String productName = mData.get(position).getName();
		// Only these three names get a resource string; for example "POU" shows
		// R.string.point_of_use while "XYZ" is shown as "XYZ".
		if(productName.equals("MPC")){
			completeProductName = mActivity.getString(R.string.mobile_par_and_cycle_counting);
		}else if(productName.equals("RAD")){
			completeProductName = mActivity.getString(R.string.receiving_and_delivery);
		}else if(productName.equals("POU")){
			completeProductName = mActivity.getString(R.string.point_of_use);
		}else{
			completeProductName = productName;
		}

		// A recycled view is reused as it is, so the text, image and listener below must be set on
		// every call or a cell would keep another product's values.
		if (convertView == null) {
			grid = new View(mActivity);
			grid = inflater.inflate(R.layout.grid_item, null);
		} 
		TextView textView = (TextView) grid.findViewById(R.id.grid_text);
		ImageView imageView = (ImageView) grid.findViewById(R.id.grid_image);
		textView.setText(completeProductName);
		// For "RAD" this looks up the drawable new_icon_rad; getIdentifier returns 0 when no such
		// drawable exists.
		imageView.setImageResource(mActivity.getResources().getIdentifier("new_icon_" + productName.toLowerCase(), "drawable", mActivity.getPackageName()));
		
		// E.g. "RAD" gives "com.branerix.mscm.rad".
		String productPackage = "com.branerix.mscm."
				+ productName.toLowerCase();
		grid.setOnClickListener(new IconClickListener(productPackage,
				mActivity));

		return grid;
	}

}
