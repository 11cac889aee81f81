/*
 * A mutable pair of a drawable id and a chosen flag, which the picker adapter reads to draw an
 * icon and its cover.
 */
package com.my.true8.model;

/**
 * A player icon (drawable resource id) and whether it is chosen.
 */
public class PlayerData {
	private int playerIconResId;
	/**
	 * PlayerAdapter only reads this flag on bind and tap; whoever handles the tap has to set it.
	 */
	private boolean isChecked;

	public PlayerData() {
	}

	public PlayerData(int playerIconResId, boolean isChecked) {
		this.playerIconResId = playerIconResId;
		this.isChecked = isChecked;
	}

	public int getPlayerIconResId() {
		return playerIconResId;
	}

	public void setPlayerIconResId(int playerIconResId) {
		this.playerIconResId = playerIconResId;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
