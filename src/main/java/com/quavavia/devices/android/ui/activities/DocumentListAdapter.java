/*
 * Builds one row per document for a ListView, showing an icon chosen by document type, the
 * document name, and its note cut to 50 characters. Inflated rows are reused, with a
 * DocumentViewHolder kept in the view's tag so the child views are not looked up again on each
 * bind.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;

import java.util.List;

public class DocumentListAdapter extends BaseListAdapter<ParcelableDocument> {
	/**
	 * Maps document type to icon resource, indexed by the type number. Slot 0 is never read
	 * because the bounds check below sends type 0 to the default icon.
	 */
	private int docTypeArray[] = {R.drawable.documents, R.drawable.documents, R.drawable.doc_pdf, R.drawable.documents, R.drawable.documents, R.drawable.doc_video, R.drawable.doc_video, R.drawable.documents};
	
	public DocumentListAdapter(List<ParcelableDocument> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		DocumentViewHolder holder;
		if (view == null) {
			// Inflated with no parent, and only when there is no recycled view to reuse.
			view = inflater.inflate(R.layout.document_list_item, null);
			holder = new DocumentViewHolder();
			holder.documentType = (ImageView) view.findViewById(R.id.document_item_type);
			holder.documentName = (TextView) view.findViewById(R.id.document_item_name);
			holder.documentComment = (TextView) view.findViewById(R.id.document_item_comment);

			view.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag set when it was inflated.
			holder = (DocumentViewHolder) view.getTag();
		}

		ParcelableDocument document = getItem(position);

		// Types 1 up to the last index of docTypeArray index it; for example, type 2 shows doc_pdf.
		// Type 0, negative types and types past the end of the array get the generic icon.
		if(document.getDocumentType() > 0 && document.getDocumentType() < docTypeArray.length) {
			holder.documentType.setImageDrawable(view.getResources().getDrawable(docTypeArray[document.getDocumentType()]));
		} else {
			holder.documentType.setImageDrawable(view.getResources().getDrawable(R.drawable.documents));
		}
		
		holder.documentName.setText(document.getName());

		// A long note is shortened to 50 characters so each row stays compact.
		holder.documentComment.setText(StringUtil.shortenString(document.getNote(), 50));

		return view;
	}

	/**
	 * Caches the three child views of a row so they are found only once per inflated view.
	 */
	class DocumentViewHolder {
		ImageView documentType;
		TextView documentName;
		TextView documentComment;
	}
}
