/*
 * Shows each note as a list row with its plain-text body, a short date and its author name. Row
 * views are reused through a view holder stored as the view tag. The body gets the same markup
 * handling as the single-note screen: it is parsed on API 24 and later and has its tags stripped
 * before that.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class NotesListAdapter extends BaseListAdapter<ParcelableNote> {

	public NotesListAdapter(List<ParcelableNote> listItems, Context context) {
		super(listItems, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		NoteViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// three text views are cached in a new holder; recycled rows reuse the holder from their
		// tag.
		if (convertView == null) {
			 //inflate the layout
			view= inflater.inflate(R.layout.notes_list_item, null);
	      holder = new NoteViewHolder();
	      holder.noteDate = (TextView) view.findViewById(R.id.notes_item_date);
	      holder.noteText = (TextView) view.findViewById(R.id.notes_item_text);
	      holder.noteUser = (TextView) view.findViewById(R.id.notes_item_user);
	      view.setTag(holder);
		} else {
	      view = convertView;
	      holder = (NoteViewHolder)view.getTag();
		}

		ParcelableNote note = getItem(position);
		String txt = note.getNote();
		
   	if(txt != null && !txt.isEmpty()) {
   	   // see if there are html tags
         if(StringUtil.hasHTMLTags(txt)) {
       		// this is text with markup
         	if (Build.VERSION.SDK_INT >= 24) {
         		// Html.fromHtml followed by toString keeps only the rendered characters, so
         		// styling is dropped and entities become plain characters.
         		txt = Html.fromHtml(txt, Html.FROM_HTML_MODE_LEGACY).toString();
         	} else {
         		txt = StringUtil.removeHtmlTags((txt));
         	}
         	
       	}
      }
      
      holder.noteText.setText(txt);
		
		holder.noteDate.setText(SimpleDateUtil.formatShorterDate(context, note.getDate()));
		// The author name is shortened with a limit of 200.
		holder.noteUser.setText(StringUtil.shortenString(note.getUserName(), 200));
		
		return view;
	}
	
	 class NoteViewHolder {
	    TextView noteText;
	    TextView noteDate;
	    TextView noteUser;

	  }
}
