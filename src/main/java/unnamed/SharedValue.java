/*
 * Holds one static int for the whole process, starting at 0, readable directly or set through
 * setValue.
 */
package unnamed;

public final class SharedValue {

	public static int value = 0;

	public static void setValue(int value) {
		SharedValue.value = value;
	}
}
