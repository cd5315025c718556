// Stand-in for the cards library's CardViewNative (the library is not served): lays out the card's header and one
// row per child; a tap on a row goes to that child's OnItemClickListener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
	private CardWithList card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public CardWithList getCard() {
		return card;
	}

	public void setCard(CardWithList card) {
		this.card = card;
		removeAllViews();
		setClickable(card.clickable);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.header.layoutId, this, false);
		card.header.setupInnerViewElements(header);
		addView(header);
		for (final CardWithList.ListObject child : card.children) {
			View row = card.setupChildView(child, inflater.inflate(card.getChildLayoutId(), this, false));
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (child.getOnItemClickListener() != null)
						child.getOnItemClickListener().onItemClick(child);
				}
			});
			addView(row);
		}
	}

	/**
	 * Only rebuilds through setCard, where the library's replaceCard also forces the inner layout
	 * to be replaced.
	 */
	public void replaceCard(CardWithList card) {
		setCard(card);
	}
}
