/*
 * Lets an implementing object report one float action width.
 */
package kr.ixtevio.lib.widgets.itemtouchhelper;

public interface Extension {

    float getActionWidth();

}
