/*
 * Lets a guide page report a tap to its host by passing an id.
 */
package kr.obdafen.main.player.guide2;

public interface PagerItemsClickListener {
    void onClick(int id);
}
