package app.res;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Date parser interface.
 */
public interface DateParser {
	/**
	 * Parse a date.
	 * 
	 * @param _data
	 *            the date
	 * @return the parsed date
	 */
	Calendar parse(String _data) throws ParseException;

}
