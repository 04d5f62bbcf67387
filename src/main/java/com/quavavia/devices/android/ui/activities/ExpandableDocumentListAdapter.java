/*
 * Adapts a list of documents into an expandable list in which each document is one group, and that
 * group's single child holds the document's details. A group row shows the name in bold, plus an
 * image whose click passes the bound document to the owning DocumentListActivity's openDocument. A
 * child row shows the name, date, shortened note, type and creator. Both row builders reuse the
 * recycled convertView when one is given and inflate a layout only when it is null. List positions
 * double as ids.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;

import java.util.List;

public class ExpandableDocumentListAdapter extends BaseExpandableListAdapter
{

	/**
	 * The owning activity serves two roles: it is the Context for the inflater and for date
	 * formatting, and it receives openDocument calls from group clicks.
	 */
	private DocumentListActivity context;
	/**
	 * The list is kept by reference, and group positions index it directly, so every position
	 * asked for must lie in 0..size()-1.
	 */
	private List<ParcelableDocument> documents;
	private boolean isBuilderDocument;

	public ExpandableDocumentListAdapter(DocumentListActivity context, List<ParcelableDocument> documentList,
	        boolean isBuilderDocument)
	{
		this.context = context;
		this.documents = documentList;
		this.isBuilderDocument = isBuilderDocument;
	}

	// Each group has a single child showing the details of the group's document
	public Object getChild(int groupPosition, int childPosititon)
	{
		return documents.get(groupPosition);
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		// The id is the child position, so with one child per group every child id is 0.
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
	        ViewGroup parent)
	{

		// getChild ignores childPosition, so this is always the group's own document.
		final ParcelableDocument document = (ParcelableDocument) getChild(groupPosition, childPosition);
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.document_list_child_item, null);
		}
		final TableRow childRow = (TableRow) convertView.findViewById(R.id.trPath);
		TextView nameTxt = (TextView) convertView.findViewById(R.id.document_name);
		TextView descTxt = (TextView) convertView.findViewById(R.id.document_comment);
		TextView dateTxt = (TextView) convertView.findViewById(R.id.document_date);
		TextView documentTypeTxt = (TextView) convertView.findViewById(R.id.document_type);
		TextView userNameTxt = (TextView) convertView.findViewById(R.id.document_user);

		nameTxt.setText(document.getName());
		dateTxt.setText(document.getDocumentDate(context));
		String desc = document.getNote();
		// The note goes through StringUtil.shortenString with a limit of 50 before display, which
		// keeps long notes from crowding the child row.
		desc = StringUtil.shortenString(desc, 50);
		descTxt.setText(desc);
		documentTypeTxt.setText(document.getDocumentTypeName());
		userNameTxt.setText(document.getCreatedByName());

		return convertView;
	}

	public int getChildrenCount(int groupPosition)
	{
		return 1;
	}

	public Object getGroup(int groupPosition)
	{
		return documents.get(groupPosition);
	}

	public int getGroupCount()
	{
		return documents.size();
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		final ParcelableDocument document = (ParcelableDocument) getGroup(groupPosition);
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.document_list_parent_item, null);
		}
		TextView listTitleTextView = (TextView) convertView.findViewById(R.id.listTitle);
		ImageView openImageView = (ImageView) convertView.findViewById(R.id.openDocImg);
		listTitleTextView.setTypeface(null, Typeface.BOLD);
		listTitleTextView.setText(document.getName());
		// A new listener is attached on every bind and replaces one left on a recycled view, so a
		// click opens the document bound now rather than an earlier one.
		openImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.openDocument(document);
			}
		});
		return convertView;
	}

	public boolean hasStableIds()
	{
		// Ids come from positions and do not follow a document when the list changes, so they are
		// reported as unstable.
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

}
