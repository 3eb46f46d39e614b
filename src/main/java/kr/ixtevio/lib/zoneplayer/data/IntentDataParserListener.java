/*
 * Single-method callback that hands a listener an integer result code and message.
 */
package kr.ixtevio.lib.zoneplayer.data;

public interface IntentDataParserListener {

	public void onParseMessage(int resultCode, String message);
	
}
