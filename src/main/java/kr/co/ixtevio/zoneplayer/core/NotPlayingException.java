/*
 * A checked exception with no message or fields of its own.
 */
package kr.co.ixtevio.zoneplayer.core;

/**
 * Thrown by the native pause, resume and seek when nothing is playing.
 */
public class NotPlayingException extends Exception {
    private static final long serialVersionUID = 1L;
}
