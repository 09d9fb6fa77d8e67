/*
 * Draws each note as a row with a short preview, its date, a font from assets and alternating
 * background shades. A confirm dialog deletes a note from both the DbNotes store and the adapter.
 * Each row's delete button carries that row's position in its tag.
 */
package secret.hide.galleryvault.safegallerylocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class NotesAdapter extends ArrayAdapter<NotesModel> {

	Activity c;
	ArrayList<NotesModel> list;
	AnyTextView textViewItem;
	String dbNumber;
	Typeface face;

	public NotesAdapter(Activity context, int resource,ArrayList<NotesModel> list,String dbNumber) {
		super(context, resource, list);
		this.c=context;
		this.list=list;
		this.dbNumber=dbNumber;
		// The font file is loaded once per adapter, not once per row.
		face = Typeface.createFromAsset(context.getAssets(), "fonts/h.ttf");
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.raw_item_notes, parent, false);
		}

		RelativeLayout it = (RelativeLayout) convertView.findViewById(R.id.note_item);
		// Even rows get the darker shade, so neighbouring rows always differ.
		if(position%2==0){
			it.setBackgroundColor(Color.parseColor("#EBEAEA"));
		}else{
			it.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}

		textViewItem=(AnyTextView)convertView.findViewById(R.id.textView1);
		textViewItem.setTypeface(face);

		final Button btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(final View mv) {

				final Dialog d = new Dialog(c);
				View view = c.getLayoutInflater().inflate(R.layout.confirm_dialog, null);  
				d.setContentView(view);

				final Button ok = (Button) view.findViewById(R.id.btnOK);
				Button cancel = (Button) view.findViewById(R.id.btnCancel);

				AnyTextView tvDesc = (AnyTextView) view.findViewById(R.id.tvDesc);
				tvDesc.setText("Delete note?");

				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
						DbNotes db = new DbNotes(c,dbNumber);
						// The tag is read when OK is pressed, so a recycled row deletes the note
						// it shows now. The database row is chosen by note text alone.
						db.removeNote(list.get((int)mv.getTag()).note);

						// ArrayAdapter.remove drops the entry from its backing list, and the
						// notify calls redraw the list without it.
						remove(list.get((int)mv.getTag()));
						setNotifyOnChange(true);
						notifyDataSetChanged();
						notifyDataSetInvalidated();
					}
				});

				cancel.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {						
						d.dismiss();
					}
				});

				d.show();
			}
		});

		final AnyTextView date = (AnyTextView) convertView.findViewById(R.id.textView2);
		String prev = list.get(position).note;
		String dateTime = list.get(position).date;

		// Texts longer than nine characters are cut to their first ten plus five dots: "Shopping
		// list" becomes "Shopping l.....".
		if(prev.length()>9){
			prev = prev.substring(0,10) + ".....";
		}

		textViewItem.setText(prev);
		date.setText(dateTime);
		date.setTypeface(face);

		btn_delete.setTag(position);

		return convertView;
	}

	
}
