/*
 * Binds each ParcelableDocument in the list to a reusable row that shows a type icon, the document
 * name and a shortened note. getView builds a row's child views only once and keeps them in a
 * DocumentViewHolder tag; when the list hands back a recycled row, it reads the holder from that
 * tag instead of looking the views up again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;

import java.util.List;

public class DocumentListAdapter extends BaseListAdapter<ParcelableDocument> {

	/**
	 * Caches a row's three child views so that recycled rows skip the findViewById lookups.
	 */
	class DocumentViewHolder {
		ImageView documentType;
		TextView documentName;
		TextView documentComment;
	}

	private int[] docTypeArray = {R.drawable.documents, R.drawable.documents,
			R.drawable.doc_pdf, R.drawable.documents, R.drawable.documents,
			R.drawable.doc_video, R.drawable.doc_video, R.drawable.documents };

	public DocumentListAdapter(List<ParcelableDocument> listItems,
			Context context) {
		super(listItems, context);

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DocumentViewHolder holder;
		if (convertView == null) {
			// Inflation happens only when the list has no recycled row to offer.
			convertView = inflater.inflate(R.layout.document_list_item, null);
			holder = new DocumentViewHolder();
			holder.documentType = (ImageView) convertView
					.findViewById(R.id.document_item_type);
			holder.documentName = (TextView) convertView
					.findViewById(R.id.document_item_name);
			holder.documentComment = (TextView) convertView
					.findViewById(R.id.document_item_comment);
			convertView.setTag(holder);
		} else {
			holder = (DocumentViewHolder) convertView.getTag();
		}

		ParcelableDocument i = getItem(position);

		// Only types 1 to 4 index into docTypeArray. A type of 0 or below, or of 5 and above, gets
		// the generic documents icon: type 2 shows doc_pdf, while type 6 shows documents.
		if (i.getDocumentType() > 0 && i.getDocumentType() < 5) {
			holder.documentType.setImageDrawable(convertView
					.getResources()
					.getDrawable(docTypeArray[i.getDocumentType()]));
		} else {
			holder.documentType.setImageDrawable(convertView.getResources()
					.getDrawable(R.drawable.documents));
		}
		holder.documentName.setText(i.getName());
		// The note goes through StringUtil.shortenString with a limit of 50, so long notes stay
		// short in the row.
		holder.documentComment.setText(StringUtil.shortenString(i.getNote(), 50));
		return convertView;
	}

}
