package com.zenvolio.emojilibrary;

import android.content.Context;

import com.zenvolio.emojilibrary.emoji.Emojicon;

/**
 * An interface encapsulating the tracking of recent used Emojis, class that
 * implement EmojiconRecents will be reported with every new used Emojis.
 * 
 */
public interface EmojiconRecents {
	/**
	 * Method to add new emoji into recent used list.
	 * 
	 * @param context context.
	 * @param emojicon the emoji.
	 */
	void addRecentEmoji(Context context, Emojicon emojicon);
}
