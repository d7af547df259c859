/*
 * Data record for a saved track; duration may be null.
 */
package bravetor.realpiano.Piano.tracks;

public class Track {
	public String title;
	public String duration;
	public String path;
}
