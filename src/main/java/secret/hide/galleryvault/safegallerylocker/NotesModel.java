/*
 * Holds one note's text, its date string and a selection flag.
 */
package secret.hide.galleryvault.safegallerylocker;

public class NotesModel {
	String note, date;
	boolean isChecked;	
	public NotesModel(String note,boolean isChecked,String date) {
		this.note=note;
		this.isChecked=isChecked;
		this.date=date;
	}
}
