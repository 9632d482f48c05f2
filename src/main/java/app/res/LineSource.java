/*
 * Turns text lines into FtpFileEntry objects; by default it reads one line per response and leaves
 * line lists unfiltered.
 */
package app.res;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

public abstract class LineSource {
	public abstract FtpFileEntry parseLine(String line);

	public String readResponse(BufferedReader reader) throws IOException {
		return reader.readLine();
	}

	public List<String> filterLines(List<String> lines){
		return lines;
	}
}
