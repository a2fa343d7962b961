/*
 * Lists the user's saved server profiles, one row per ServerDetail, each with an edit and a delete
 * button. Edit opens UpdateServerActivity with the profile's ID passed as a string extra under
 * "UID". Delete asks for confirmation in a dialog. On yes it removes the record through
 * ServerDetailCRUD, drops the entry from the shared list, refreshes the rows and has the activity
 * rebuild its options menu.
 */
package com.branerix.mscm.shell.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.UpdateServerActivity;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.util.List;

/**
 * Class which displays servers added by the user.
 * 
 */
public class ListServerAdapter extends BaseAdapter {

	private static final String DEBUG_TAG = ListServerAdapter.class
			.getSimpleName();

	LayoutInflater inflter;
	/**
	 * Held by reference, so a confirmed delete removes the entry from the caller's list itself.
	 */
	List<ServerDetail> mProfiles;
	Activity mContext;
	/**
	 * Created anew on each confirmed delete rather than in the constructor.
	 */
	private ServerDetailCRUD serverCRUD;

	public ListServerAdapter(Activity activity, List<ServerDetail> mProfiles) {
		inflter = LayoutInflater.from(activity);
		this.mProfiles = mProfiles;
		mContext = activity;
	}

	@Override
	public int getCount() {
		return mProfiles.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		// A new row is inflated on every call and the recycled view is ignored, so each row gets
		// fresh listeners bound to its own position.
		view = inflter.inflate(R.layout.row_item_servers, null);
		TextView profileName = (TextView) view.findViewById(R.id.name);
		profileName.setText(mProfiles.get(position).getProfileName());
		ImageButton edit = (ImageButton) view.findViewById(R.id.update);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoggerUtility.i(DEBUG_TAG, "Triggered Edit Server Profile button.",
						mContext);
				Intent intent = new Intent(mContext, UpdateServerActivity.class);
				// The numeric ID is sent as text; for example an ID of 7 becomes the extra "7".
				intent.putExtra("UID", String.valueOf(mProfiles.get(position)
						.getID()));
				mContext.startActivity(intent);
			}
		});
		ImageButton delete = (ImageButton) view.findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoggerUtility.i(DEBUG_TAG, "Triggered Delete Profile button.",
						mContext);
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle(R.string.app_name);
				dialog.setMessage(R.string.message_delete_server);
				dialog.setPositiveButton(R.string.button_yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								serverCRUD = new ServerDetailCRUD(mContext);
								// The stored record is deleted before the list entry is removed,
								// because position is only valid for this profile until remove
								// shifts the later entries down.
								serverCRUD.deleteServer(mProfiles.get(position)
										.getID() + "");
								mProfiles.remove(position);
								// Triggers getView again, so rows after the removed one get
								// listeners bound to their new positions.
								ListServerAdapter.this.notifyDataSetChanged();
								dialog.dismiss();
								// Asks the activity to rebuild its options menu now that the
								// number of profiles has changed.
								mContext.invalidateOptionsMenu();
							}
						});
				dialog.setNegativeButton(R.string.button_no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				LoggerUtility
						.w(DEBUG_TAG, "Shown popup: "
								+ mContext
										.getString(R.string.message_delete_server),
								mContext);
				dialog.create().show();
			}
		});

		return view;
	}

}
