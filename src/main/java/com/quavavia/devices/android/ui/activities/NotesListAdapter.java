/*
 * Binds each note in a list to a row view that shows its text, date and user name. getView
 * inflates notes_list_item only when no view is passed in to reuse. It stores the three TextViews
 * in a NoteViewHolder kept as the view's tag, so a reused row skips the findViewById lookups. Note
 * text that holds something shaped like an HTML tag is shown as plain text after markup is
 * removed.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class NotesListAdapter extends BaseListAdapter<ParcelableNote>
{
  public NotesListAdapter(List<ParcelableNote> notes, Context context)
  {
    super(notes, context);
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View vi = convertView;
    NoteViewHolder holder;
    // A null convertView means there is no old row to reuse, so a new one is inflated and its
    // holder is attached as the tag for later calls.
    if (convertView == null)
    {
      vi = inflater.inflate(R.layout.notes_list_item, null);
      holder = new NoteViewHolder();
      holder.noteDate = (TextView) vi.findViewById(R.id.notes_item_date);
      holder.noteText = (TextView) vi.findViewById(R.id.notes_item_text);
      holder.noteUser = (TextView) vi.findViewById(R.id.notes_item_user);
      vi.setTag(holder);
    }
    else
    {
      holder = (NoteViewHolder) vi.getTag();
    }
    ParcelableNote note = getItem(position);

    // check for html
    String noteText = String.valueOf(note.getNote());
    // matches() must match the whole string; (?s) lets "." cross line breaks, so a note with a
    // newline is checked too. String.valueOf turns a null note into "null".
    if(noteText.matches("(?s).*\\<[^>]+>.*"))
    {
      // Html.fromHtml parses the markup and toString drops the styling spans, so "<b>Done</b>" is
      // shown as "Done".
      noteText = Html.fromHtml(String.valueOf(note.getNote())).toString();
    }

    holder.noteText.setText(noteText);   
    holder.noteDate.setText(SimpleDateUtil.formatShorterDate(context, note.getDate()));
    // The user name goes through StringUtil.shortenString with a limit of 200.
    holder.noteUser.setText(StringUtil.shortenString(note.getUserName(), 200));

    return vi;
  }

  /**
   * Caches the row's three TextViews so binding a reused row only sets text.
   */
  class NoteViewHolder
  {
    TextView  noteDate;
    TextView  noteText;
    TextView  noteUser;
  }

}
