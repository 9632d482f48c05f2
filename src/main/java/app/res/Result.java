/*
 * Outcome flag with an optional value: the no-argument and value constructors mark success, and
 * the byte constructor marks failure.
 */
package app.res;

public final class Result {

	public final boolean success;
	public final ResultValue value;

	Result() {
		this.success = true;
		this.value = null;
	}

	public Result(byte dummy) {
		this.success = false;
		this.value = null;
	}

	public Result(ResultValue value) {
		this.success = true;
		this.value = value;
	}
}
