/*
 * Pairs an int value, kept by ValueHolder, with one character symbol.
 */
package app.res;

public final class CharSymbol extends ValueHolder {

	public final char symbol;

	public CharSymbol(int value, char symbol) {
		super(value);
		this.symbol = symbol;
	}

}
