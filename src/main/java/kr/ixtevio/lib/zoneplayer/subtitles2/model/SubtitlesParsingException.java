package kr.ixtevio.lib.zoneplayer.subtitles2.model;

/**
 * Exception raised when an error occurred in a captions parser.
 *
 */
public class SubtitlesParsingException extends Exception {



	/**
	 *  Create a new {@link SubtitlesParsingException} with the given error message as parameter.
	 * @param message
	 */
	public SubtitlesParsingException(String message) {
		super(message);
	}
}
