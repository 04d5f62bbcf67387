/*
 * Adapter that shows each note as a list row with its text, a short-formatted date, the user name
 * and a work order label. Recycled rows are reused through a view holder kept in the row's tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class LocNotesListAdapter extends BaseListAdapter<ParcelableNote>
{

	public LocNotesListAdapter(List<ParcelableNote> data, Context context)
	{
		super(data, context);
	}

	class NoteViewHolder
	{
		TextView noteText;
		TextView noteDate;
		TextView noteUser;
		TextView noteWorkOrder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NoteViewHolder holder = null;

		if (convertView == null) {
			// Only a fresh row is inflated and looked up. The holder stored as its tag lets
			// recycled rows skip findViewById.
			convertView = inflater.inflate(R.layout.loc_notes_list_item, null);
			holder = new NoteViewHolder();
			holder.noteDate = (TextView) convertView.findViewById(R.id.notes_item_date);
			holder.noteText = (TextView) convertView.findViewById(R.id.notes_item_text);
			holder.noteUser = (TextView) convertView.findViewById(R.id.notes_item_user);
			holder.noteWorkOrder = (TextView) convertView.findViewById(R.id.notes_item_work_order);
			convertView.setTag(holder);
		}
		else {
			holder = (NoteViewHolder) convertView.getTag();
		}

		ParcelableNote note = getItem(position);

		holder.noteText.setText(note.getNote());
		holder.noteDate.setText(SimpleDateUtil.formatShorterDate(this.context, note.getDate()));
		// The user name is passed through StringUtil.shortenString with a limit of 200.
		holder.noteUser.setText(StringUtil.shortenString(note.getUserName(), 200));
		// The label is the workOrder string resource, a space, then the note's work order id.
		holder.noteWorkOrder.setText(context.getResources().getString(R.string.workOrder) + " " + note.getWorkOrderId());

		return convertView;
	}

}
