/*
 * Shows one note passed in the launching intent: whether the customer can see it, its date, its
 * plain-text body and its author, and lets the user edit it. createUI reads the extras, builds the
 * title and calls updateFields, which binds the views and builds the action menu. The edit action
 * opens AddNoteActivity with the same note and parent extra. When that screen returns RESULT_OK
 * with a note, onActivityResult redraws, reports RESULT_OK to its own caller and closes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class NoteActivity extends BaseActivity {
  private TextView isInternalView;

  private TextView dateView;
  private TextView descView;
  private TextView userView;
  /**
   * Read from the "note" extra; when it is null, updateFields shows an error instead of filling
   * the fields.
   */
  private ParcelableNote note = null;

  /**
   * Stays 0 unless a "workOrderId" extra is given; the edit action forwards it only when it is
   * greater than 0.
   */
  private long workOrderId;

  private ParcelableCustomer customer;

  /**
   * Request code that onActivityResult matches to recognise the return from AddNoteActivity.
   */
  private static final int BACKTO_REQUEST_CODE = 23;


  @Override
  public void createUI() {
    title = getResources().getString(R.string.note_view_title);
    Bundle b = getIntent().getExtras();
    note = (ParcelableNote) b.getParcelable("note");
    layoutId = R.layout.note_view;
    setContentView(layoutId);

    // A work order id wins over a customer when both extras are present. For example, id 1234
    // gives the work-order short title, then " 1234:", then the note title.
    if (b.containsKey("workOrderId")) {
      workOrderId = b.getLong("workOrderId");
      title = getResources().getString(R.string.work_order_short_title) + " " + workOrderId + ":"
          + getResources().getString(R.string.note_view_title);
    } else if (b.containsKey("customer")) {
      customer = (ParcelableCustomer) b.getParcelable("customer");
      if (customer != null) {
        // The customer name is shortened with a limit of 15 before the note title is added; a null
        // customer keeps the plain note title.
        title = StringUtil.shortenString(customer.getCustomerName(), 15) + ":"
            + getResources().getString(R.string.note_view_title);
      }
    }

    // updateFields does not read its argument; everything shown comes from the note field.
    updateFields(queryResult);
  }

  @Override
  public void updateFields(BaseQueryResultsDTO result) {
    isInternalView = (TextView) findViewById(R.id.note_view_internal);
    dateView = (TextView) findViewById(R.id.note_view_date);
    descView = (TextView) findViewById(R.id.note_view_desc);
    userView = (TextView) findViewById(R.id.note_view_user);

    // Built before the null check, so the edit action is set up even when the note is missing.
    createActionMenu();

    if (note != null) {
      isInternalView.setText(note.isVisibleByCustomer() ? getResources().getString(R.string.customer_visible)
          : getResources().getString(R.string.not_customer_visible));
      dateView.setText(SimpleDateUtil.formatShortDateAndTime(this, note.getDate()));
      String noteTxt = note.getNote();

      // Markup is converted only when the body is non-empty and StringUtil reports HTML tags;
      // otherwise the text is shown as stored, including null.
      if (noteTxt != null && !noteTxt.isEmpty()) {
        if (StringUtil.hasHTMLTags(noteTxt)) {
          // this is text with markup
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later the framework parser renders the markup and toString keeps only
            // the characters, dropping styling; older versions fall back to stripping tags with
            // StringUtil.
            noteTxt = Html.fromHtml(noteTxt, Html.FROM_HTML_MODE_LEGACY).toString();
          } else {
            noteTxt = StringUtil.removeHtmlTags((noteTxt));
          }

        }
      }
      descView.setText(noteTxt);
      // Runs on the text just set, so it works on the plain body rather than on any markup.
      linkifyPhone(descView);
      userView.setText(note.getUserName());
    } else {
      showError();
    }

  }

  @Override
  public void createActionMenu() {
    actionMenuItems = new ActionMenuItem[3];
    actionMenuItems[0] = new ActionMenuItem(
        getDrawableId("edit", R.drawable.edit),
        PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            // go to add note activity
            Intent i = new Intent(NoteActivity.this, AddNoteActivity.class);
            // The note is sent with whichever parent extra this screen received, work order id
            // first, so the editor sees the same parent.
            i.putExtra("note", note);
            if (workOrderId > 0) {
              i.putExtra("workOrderId", workOrderId);
            } else if (customer != null) {
              i.putExtra("customer", customer);
            }
            startActivityForResult(i, BACKTO_REQUEST_CODE);
          }
        });

    super.createActionMenu();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful return from the edit request is handled; cancellations and other request
    // codes leave this screen unchanged.
    if (requestCode == BACKTO_REQUEST_CODE && resultCode == RESULT_OK) {
      ParcelableNote n = (ParcelableNote) data.getParcelableExtra("note");
      if (n != null) {
        note = n;
        updateFields(queryResult);
        // Reports success to whoever opened this screen and then closes it; the redraw just before
        // only matters while the screen is finishing.
        setResult(RESULT_OK, new Intent());
        NoteActivity.this.finish();
      }
    }
  }
}
