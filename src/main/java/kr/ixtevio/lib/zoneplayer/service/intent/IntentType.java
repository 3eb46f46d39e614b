/*
 * Defines two integer intent-type codes: TYPE_CREATE is 0 and TYPE_NEW is 1.
 */
package kr.ixtevio.lib.zoneplayer.service.intent;

public interface IntentType {
	
	int TYPE_CREATE = 0;
	int TYPE_NEW = 1;
	
}
