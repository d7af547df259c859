/*
 * Plain pair of an option's title and its current value label.
 */
package bravetor.realpiano.Piano.options;

class OptionItem {
	public String title;
	public String value;

	public OptionItem(final String title, final String value) {
		this.title = title;
		this.value = value;
	}
}
