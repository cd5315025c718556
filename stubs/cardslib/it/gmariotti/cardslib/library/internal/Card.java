// Stand-in for the cards library's Card (the library is not served): called members only.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
	protected Context mContext;
	public boolean clickable = true;

	public Card(Context context) {
		mContext = context;
	}

	/** Whether a tap on the card itself is taken; its rows take theirs either way. */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
