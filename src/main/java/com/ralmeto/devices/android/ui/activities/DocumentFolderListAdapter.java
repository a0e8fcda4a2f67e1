/*
 * Renders each document folder as one row showing the folder name. getView reuses recycled rows
 * through a holder kept in the view tag, so the name field is looked up only when a row is first
 * inflated.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocumentFolder;

import java.util.List;

public class DocumentFolderListAdapter extends BaseListAdapter<ParcelableDocumentFolder> {

// ==============================
// Constructors
// ==============================

    public DocumentFolderListAdapter(List<ParcelableDocumentFolder> listItems, Context con) {
        super(listItems, con);
    }

// ==============================
// Methods
// ==============================

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocumentViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.document_folder_list_item, null);
            holder = new DocumentViewHolder();
            holder.documentName = (TextView) convertView.findViewById(R.id.document_folder_name);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was set as its tag when it was
            // inflated.
            holder = (DocumentViewHolder) convertView.getTag();
        }
        ParcelableDocumentFolder documentFolder = getItem(position);
        // Only the name is shown, so the none folder displays the R.string.none text.
        holder.documentName.setText(documentFolder.getFolderName());
        return convertView;
    }

// ==============================
// Inner and Anonymous Classes
// ==============================

    class DocumentViewHolder {
        TextView documentName;
    }
}
