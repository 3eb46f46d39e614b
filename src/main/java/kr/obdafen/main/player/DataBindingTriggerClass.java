/*
 * Declares an empty public class with no fields or methods.
 */
package kr.obdafen.main.player;

public class DataBindingTriggerClass {

}
